/*
 * Turns one JSON definition into an immutable rule that ties trigger blocks and placement contexts
 * to a weighted list of companion blocks, then answers the random questions a placer asks of it.
 * parse checks the fields one after another and throws a JsonParseException prefixed with the
 * composition id at the first bad value. Only parse calls the private constructor, so every
 * instance has passed those checks. At placement time a caller uses matches, then passesChance,
 * then reads pattern, count and radius, and draws blocks with pickCompanion, which relies on
 * totalWeight being the positive sum computed during parsing.
 */
package com.daltabex.biomedecorations.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class DecorationComposition {

    /**
     * Situations a composition may declare; parseEnum upper-cases the JSON text first, so
     * "surface" and "Surface" both become SURFACE.
     */
    public enum Context {
        SURFACE,
        WATER,
        CAVE,
        NETHER,
        END,
        TREE_GROUND,
        CANOPY
    }

    /**
     * Shape the placer gives the companions around the trigger, parsed with the same
     * case-insensitive rule as Context.
     */
    public enum Pattern {
        SCATTER,
        TRAIL,
        SHORELINE,
        SLOPE
    }

    private final ResourceLocation id;
    private final int priority;
    /**
     * Never empty after parsing; duplicate block ids in the JSON collapse into one entry because
     * the working set is a HashSet.
     */
    private final Set<Block> triggers;
    private final Set<Context> contexts;
    private final float chance;
    private final Pattern pattern;
    /**
     * Together with maxCount this holds 1 <= minCount <= maxCount <= 16; when max is omitted it
     * equals min, so the count is fixed.
     */
    private final int minCount;
    private final int maxCount;
    private final int radius;
    /**
     * Kept in JSON order, which decides which block each draw in pickCompanion lands on.
     */
    private final List<WeightedBlock> companions;
    /**
     * Always at least 1, because companions is non-empty and each weight is positive; sums that
     * would overflow an int are rejected during parsing.
     */
    private final int totalWeight;

    private DecorationComposition(
            ResourceLocation id,
            int priority,
            Set<Block> triggers,
            Set<Context> contexts,
            float chance,
            Pattern pattern,
            int minCount,
            int maxCount,
            int radius,
            List<WeightedBlock> companions,
            int totalWeight
    ) {
        this.id = id;
        this.priority = priority;
        // The fields hold unmodifiable copies, so the getters can return them directly and parse's
        // working collections cannot change an instance.
        this.triggers = Set.copyOf(triggers);
        this.contexts = Set.copyOf(contexts);
        this.chance = chance;
        this.pattern = pattern;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.radius = radius;
        this.companions = List.copyOf(companions);
        this.totalWeight = totalWeight;
    }

    /**
     * Defaults for omitted keys are priority 0, chance 1.0, count.min 1, count.max equal to min,
     * radius 3 and weight 1. The count object itself is required even though both of its keys are
     * optional, so "count": {} yields exactly one companion.
     */
    public static DecorationComposition parse(ResourceLocation id, JsonObject json) {
        int priority = optionalInt(json, "priority", 0, id);

        Set<Block> triggers = parseBlocks(requiredArray(json, "triggers", id), id, "triggers");
        if (triggers.isEmpty()) {
            throw error(id, "triggers no puede estar vacío");
        }

        EnumSet<Context> contexts = EnumSet.noneOf(Context.class);
        // Each element must be a string naming a Context; repeated names fold into the EnumSet.
        for (JsonElement element : requiredArray(json, "contexts", id)) {
            contexts.add(parseEnum(Context.class, requiredString(element, id, "contexts"), id, "contexts"));
        }
        if (contexts.isEmpty()) {
            throw error(id, "contexts no puede estar vacío");
        }

        float chance = optionalFloat(json, "chance", 1.0F, id);
        // The isFinite test is needed because NaN fails both range comparisons and would otherwise
        // be accepted.
        if (!Float.isFinite(chance) || chance < 0.0F || chance > 1.0F) {
            throw error(id, "chance debe estar entre 0.0 y 1.0");
        }

        Pattern pattern = parseEnum(
                Pattern.class,
                requiredString(json.get("pattern"), id, "pattern"),
                id,
                "pattern"
        );

        JsonObject count = requiredObject(json, "count", id);
        int minCount = optionalInt(count, "min", 1, id);
        // The default is the min read just above, so {"min": 3} means exactly three companions.
        int maxCount = optionalInt(count, "max", minCount, id);
        if (minCount < 1 || maxCount < minCount || maxCount > 16) {
            throw error(id, "count debe cumplir 1 <= min <= max <= 16");
        }

        int radius = optionalInt(json, "radius", 3, id);
        if (radius < 1 || radius > 8) {
            throw error(id, "radius debe estar entre 1 y 8");
        }

        JsonArray companionElements = requiredArray(json, "companions", id);
        if (companionElements.isEmpty()) {
            throw error(id, "companions no puede estar vacío");
        }

        List<WeightedBlock> companions = new ArrayList<>();
        int totalWeight = 0;
        for (JsonElement element : companionElements) {
            if (!element.isJsonObject()) {
                throw error(id, "Cada companion debe ser un objeto");
            }
            JsonObject companion = element.getAsJsonObject();
            Block block = resolveBlock(
                    requiredString(companion.get("block"), id, "companions.block"),
                    id,
                    "companions.block"
            );
            int weight = optionalInt(companion, "weight", 1, id);
            if (weight <= 0) {
                throw error(id, "Los pesos de companions deben ser positivos");
            }
            try {
                // addExact throws on overflow instead of wrapping to a negative total, which would
                // break the bounded draw in pickCompanion.
                totalWeight = Math.addExact(totalWeight, weight);
            } catch (ArithmeticException exception) {
                throw error(id, "La suma de pesos es demasiado grande");
            }
            companions.add(new WeightedBlock(block, weight));
        }

        return new DecorationComposition(
                id,
                priority,
                triggers,
                contexts,
                chance,
                pattern,
                minCount,
                maxCount,
                radius,
                companions,
                totalWeight
        );
    }

    public ResourceLocation id() {
        return id;
    }

    public int priority() {
        return priority;
    }

    public Set<Block> triggers() {
        return triggers;
    }

    /**
     * Both conditions must hold: a known trigger in an undeclared context does not match.
     */
    public boolean matches(Block trigger, Context context) {
        return triggers.contains(trigger) && contexts.contains(context);
    }

    public boolean passesChance(RandomSource random) {
        // The comparison is inclusive, so a draw exactly equal to chance passes.
        return random.m_188501_() <= chance;
    }

    public Pattern pattern() {
        return pattern;
    }

    public int count(RandomSource random) {
        // The draw is bounded by the span max - min + 1 and added to min; with min 2 and max 5 the
        // span is 4.
        return minCount + random.m_188503_(maxCount - minCount + 1);
    }

    public int radius() {
        return radius;
    }

    public Block pickCompanion(RandomSource random) {
        // Subtracts weights in list order until the draw goes negative. With weights [3, 1] the
        // total is 4; a draw of 2 becomes -1 at the first entry and returns it, while a draw of 3
        // becomes 0, then -1 at the second entry.
        int target = random.m_188503_(totalWeight);
        for (WeightedBlock companion : companions) {
            target -= companion.weight();
            if (target < 0) {
                return companion.block();
            }
        }
        // Reached only if the draw is not below the sum of the weights.
        throw new IllegalStateException("Pesos inválidos en la composición " + id);
    }

    /**
     * The first element that is not a string or not a known block aborts the whole parse.
     */
    private static Set<Block> parseBlocks(JsonArray array, ResourceLocation id, String field) {
        Set<Block> blocks = new HashSet<>();
        for (JsonElement element : array) {
            blocks.add(resolveBlock(requiredString(element, id, field), id, field));
        }
        return blocks;
    }

    private static Block resolveBlock(String raw, ResourceLocation id, String field) {
        // An identifier that cannot be parsed, a registry miss returning null and a lookup equal
        // to Blocks.f_50016_ are all reported as errors, so no composition keeps such a block.
        ResourceLocation blockId = ResourceLocation.m_135820_(raw);
        if (blockId == null) {
            throw error(id, "Identificador inválido en " + field + ": " + raw);
        }
        Block block = ForgeRegistries.BLOCKS.getValue(blockId);
        if (block == null || block == Blocks.f_50016_) {
            throw error(id, "Bloque desconocido en " + field + ": " + blockId);
        }
        return block;
    }

    private static JsonArray requiredArray(JsonObject json, String field, ResourceLocation id) {
        JsonElement element = json.get(field);
        if (element == null || !element.isJsonArray()) {
            throw error(id, field + " debe ser un array");
        }
        return element.getAsJsonArray();
    }

    private static JsonObject requiredObject(JsonObject json, String field, ResourceLocation id) {
        JsonElement element = json.get(field);
        if (element == null || !element.isJsonObject()) {
            throw error(id, field + " debe ser un objeto");
        }
        return element.getAsJsonObject();
    }

    private static String requiredString(JsonElement element, ResourceLocation id, String field) {
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw error(id, field + " debe ser texto");
        }
        return element.getAsString();
    }

    /**
     * Only a missing key gives the fallback; a key that is present but cannot be read as an int,
     * such as an object or a JSON null, raises an error naming the field.
     */
    private static int optionalInt(JsonObject json, String field, int fallback, ResourceLocation id) {
        JsonElement element = json.get(field);
        if (element == null) {
            return fallback;
        }
        try {
            return element.getAsInt();
        } catch (RuntimeException exception) {
            throw error(id, field + " debe ser un entero");
        }
    }

    private static float optionalFloat(JsonObject json, String field, float fallback, ResourceLocation id) {
        JsonElement element = json.get(field);
        if (element == null) {
            return fallback;
        }
        try {
            return element.getAsFloat();
        } catch (RuntimeException exception) {
            throw error(id, field + " debe ser un número");
        }
    }

    /**
     * Upper-casing with Locale.ROOT keeps the result independent of the default locale, whose case
     * rules could otherwise change letters such as 'i'.
     */
    private static <T extends Enum<T>> T parseEnum(
            Class<T> type,
            String raw,
            ResourceLocation id,
            String field
    ) {
        try {
            return Enum.valueOf(type, raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw error(id, "Valor inválido en " + field + ": " + raw);
        }
    }

    /**
     * Returns the exception rather than throwing it, so call sites write throw error(...) and the
     * compiler sees that they end there.
     */
    private static JsonParseException error(ResourceLocation id, String message) {
        return new JsonParseException("Composición " + id + ": " + message);
    }

    /**
     * One companion and its relative weight.
     */
    private record WeightedBlock(Block block, int weight) {
    }
}
