/*
 * Turns one JSON decoration profile into an immutable rule and, during generation, decides whether
 * that rule applies and which block it yields. parse checks every field through small required and
 * optional helpers. Each problem becomes a JsonParseException that names the profile, and parse
 * builds biome and block selectors from plain ids or '#'-prefixed tags. matches tests, in order,
 * surface mode, the three biome lists, the height range, the temperature range, precipitation and
 * finally supports. BiomeDecorationProfiles calls matches first and calls pick only on a match;
 * pick applies density and then draws from the weighted decorations.
 */
package com.daltabex.biomedecorations.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.daltabex.biomedecorations.common.distribution.WeightedPicker;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class BiomeDecorationProfile {
    /**
     * The loader keeps one profile list per Placement constant, so a profile is only ever
     * considered for the placement it declares.
     */
    public enum Placement { SURFACE, WATER, CAVE, NETHER, END }

    /**
     * A profile matches only the modes listed in surface_modes; when that field is absent the set
     * is GROUND alone.
     */
    public enum SurfaceMode { GROUND, WALL, CEILING, TRUNK, WATER_SURFACE }

    private final ResourceLocation id;
    private final Placement placement;
    private final Set<SurfaceMode> surfaceModes;
    private final int priority;
    /**
     * If non-empty, at least one of these selectors must match the biome; if empty, this list
     * imposes no condition.
     */
    private final List<BiomeSelector> anyBiomes;
    /**
     * Every selector here must match; an empty list passes trivially.
     */
    private final List<BiomeSelector> requiredBiomes;
    /**
     * No selector here may match; this check runs after the two lists above.
     */
    private final List<BiomeSelector> excludedBiomes;
    /**
     * Inclusive bounds; Integer.MIN_VALUE and Integer.MAX_VALUE are the defaults when height or
     * its keys are absent, which leaves that side unbounded.
     */
    private final int minY;
    private final int maxY;
    private final float minTemperature;
    private final float maxTemperature;
    private final Precipitation precipitation;
    /**
     * An empty list accepts any support state, and it is consulted only when matches is called
     * with checkSupport true.
     */
    private final List<BlockSelector> allowedSupports;
    /**
     * Validated to lie in 0.0 through 1.0 inclusive; pick compares one random draw against it.
     */
    private final float density;
    private final WeightedPicker<Block> decorations;

    private BiomeDecorationProfile(ResourceLocation id, Placement placement, Set<SurfaceMode> surfaceModes,
    int priority, List<BiomeSelector> anyBiomes, List<BiomeSelector> requiredBiomes, List<BiomeSelector> excludedBiomes,
    int minY, int maxY, float minTemperature, float maxTemperature, Precipitation precipitation,
    List<BlockSelector> allowedSupports, float density, WeightedPicker<Block> decorations) {
        this.id = id;
        this.placement = placement;
        // The copies keep the profile immutable even though parse passes in a mutable EnumSet and
        // ArrayLists.
        this.surfaceModes = Set.copyOf(surfaceModes);
        this.priority = priority;
        this.anyBiomes = List.copyOf(anyBiomes);
        this.requiredBiomes = List.copyOf(requiredBiomes);
        this.excludedBiomes = List.copyOf(excludedBiomes);
        this.minY = minY;
        this.maxY = maxY;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
        this.precipitation = precipitation;
        this.allowedSupports = List.copyOf(allowedSupports);
        this.density = density;
        this.decorations = decorations;
    }

    /**
     * Validates fields in a fixed order, so the first invalid field is the one reported. Every
     * failure surfaces as a JsonParseException, which the loader catches per file.
     */
    public static BiomeDecorationProfile parse(ResourceLocation id, JsonObject json) {
        Placement placement = parseEnum(Placement.class, requiredString(json, "placement"), id, "placement");
        Set<SurfaceMode> surfaceModes = parseSurfaceModes(json, id);
        int priority = optionalInt(json, "priority", 0);
        List<BiomeSelector> anyBiomes = parseBiomeSelectors(json, "biomes", id);
        List<BiomeSelector> requiredBiomes = parseBiomeSelectors(json, "required_biomes", id);
        List<BiomeSelector> excludedBiomes = parseBiomeSelectors(json, "excluded_biomes", id);

        JsonObject height = optionalObject(json, "height");
        // Example: "height": {"min": 10} yields minY 10 and maxY Integer.MAX_VALUE, so any
        // position at 10 or above passes.
        int minY = height == null ? Integer.MIN_VALUE : optionalInt(height, "min", Integer.MIN_VALUE);
        int maxY = height == null ? Integer.MAX_VALUE : optionalInt(height, "max", Integer.MAX_VALUE);
        // Equal bounds are allowed and restrict matching to a single level.
        if (minY > maxY) throw error(id, "height.min no puede ser mayor que height.max");

        JsonObject climate = optionalObject(json, "climate");
        // -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float, not the
        // most negative one.
        float minTemperature = climate == null ? -Float.MAX_VALUE : optionalFloat(climate, "min_temperature", -Float.MAX_VALUE);
        float maxTemperature = climate == null ? Float.MAX_VALUE : optionalFloat(climate, "max_temperature", Float.MAX_VALUE);
        if (minTemperature > maxTemperature) {
            throw error(id, "climate.min_temperature no puede ser mayor que climate.max_temperature");
        }
        // Without a climate object precipitation is ANY; inside one the default text "any"
        // upper-cases to the same constant.
        Precipitation precipitation = climate == null ? Precipitation.ANY :
            parseEnum(Precipitation.class, optionalString(climate, "precipitation", "any"), id, "climate.precipitation");

        List<BlockSelector> allowedSupports = parseBlockSelectors(json, "allowed_supports", id);
        float density = optionalFloat(json, "density", 1.0F);
        if (!Float.isFinite(density) || density < 0.0F || density > 1.0F) {
            throw error(id, "density debe estar entre 0.0 y 1.0");
        }

        JsonArray choices = requiredArray(json, "decorations", id);
        // Rejecting an empty list means every parsed profile has at least one candidate block.
        if (choices.isEmpty()) throw error(id, "decorations no puede estar vacío");
        List<WeightedPicker.Entry<Block>> decorations = new ArrayList<>();
        for (JsonElement element : choices) {
            if (!element.isJsonObject()) throw error(id, "Cada entrada de decorations debe ser un objeto");
            JsonObject choice = element.getAsJsonObject();
            ResourceLocation blockId = parseId(requiredString(choice, "block"), id, "decorations.block");
            Block block = ForgeRegistries.BLOCKS.getValue(blockId);
            // Both a null lookup result and Blocks.f_50016_ are treated as an unknown block.
            if (block == null || block == Blocks.f_50016_) throw error(id, "Bloque desconocido en decorations: " + blockId);
            int weight = optionalInt(choice, "weight", 1);
            // An omitted weight counts as 1; zero and negative weights are rejected here, before
            // WeightedPicker sees them.
            if (weight <= 0) throw error(id, "El peso de " + blockId + " debe ser positivo");
            decorations.add(new WeightedPicker.Entry<>(block, weight));
        }
        // Any IllegalArgumentException from the constructor, including one raised while building
        // the WeightedPicker, is rewrapped so it carries the profile id like every other load
        // error.
        try {
            return new BiomeDecorationProfile(id, placement, surfaceModes, priority, anyBiomes, requiredBiomes,
                excludedBiomes, minY, maxY, minTemperature, maxTemperature, precipitation, allowedSupports, density,
                new WeightedPicker<>(decorations));
        } catch (IllegalArgumentException exception) {
            throw error(id, exception.getMessage());
        }
    }

    public ResourceLocation id() { return id; }
    public Placement placement() { return placement; }
    public int priority() { return priority; }

    /**
     * Cheap set and list checks run before the biome lookups, and the first failing condition
     * returns false. When checkSupport is false, the support argument is never read and may be
     * null.
     */
    boolean matches(Holder<Biome> biome, BlockPos pos, BlockState support, SurfaceMode surfaceMode, boolean checkSupport) {
        if (!surfaceModes.contains(surfaceMode)) return false;
        // Example: with biomes ["a:x", "#a:t"], a biome matching neither entry is rejected, and
        // one matching either passes this step.
        if (!anyBiomes.isEmpty() && anyBiomes.stream().noneMatch(selector -> selector.matches(biome))) return false;
        if (requiredBiomes.stream().anyMatch(selector -> !selector.matches(biome))) return false;
        if (excludedBiomes.stream().anyMatch(selector -> selector.matches(biome))) return false;
        // The coordinate from m_123342_ must lie within minY..maxY inclusive.
        if (pos.m_123342_() < minY || pos.m_123342_() > maxY) return false;
        float temperature = biome.m_203334_().m_47554_();
        // Temperature bounds are inclusive on both sides.
        if (temperature < minTemperature || temperature > maxTemperature) return false;
        if (!precipitation.matches(biome.m_203334_(), pos)) return false;
        // Short-circuit order matters here: checkSupport false skips the selectors entirely, so a
        // null support is never passed to them.
        return !checkSupport || allowedSupports.isEmpty() ||
            allowedSupports.stream().anyMatch(selector -> selector.matches(support));
    }

    /**
     * With applyDensity set, the draw is compared against density, and a draw above it returns
     * null with no block chosen. Example: density 0.25 and a draw of 0.6 give null.
     */
    Block pick(RandomSource random, boolean applyDensity) {
        if (applyDensity && random.m_188501_() > density) return null;
        return decorations.pick(random::m_188503_);
    }

    /**
     * A missing field gives an empty list, which matches treats as no condition. Each string is a
     * selector: "ns:path" targets one biome key, and "#ns:path" targets a biome tag after the '#'
     * is stripped. Anything other than a string aborts the whole profile.
     */
    private static List<BiomeSelector> parseBiomeSelectors(JsonObject json, String field, ResourceLocation profileId) {
        JsonArray array = optionalArray(json, field, profileId);
        if (array == null) return List.of();
        List<BiomeSelector> selectors = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                throw error(profileId, field + " solo admite identificadores de bioma");
            }
            String raw = element.getAsString();
            boolean tag = raw.startsWith("#");
            ResourceLocation selectorId = parseId(tag ? raw.substring(1) : raw, profileId, field);
            selectors.add(tag
                ? new BiomeTagSelector(TagKey.m_203882_(Registries.f_256952_, selectorId))
                : new BiomeIdSelector(ResourceKey.m_135785_(Registries.f_256952_, selectorId)));
        }
        return selectors;
    }

    /**
     * Unlike the biome lists, a present but empty surface_modes array is an error, because it
     * would leave the profile unable to match anything. Repeated names collapse in the EnumSet.
     */
    private static Set<SurfaceMode> parseSurfaceModes(JsonObject json, ResourceLocation profileId) {
        JsonArray array = optionalArray(json, "surface_modes", profileId);
        if (array == null) return EnumSet.of(SurfaceMode.GROUND);
        EnumSet<SurfaceMode> modes = EnumSet.noneOf(SurfaceMode.class);
        for (JsonElement element : array) {
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                throw error(profileId, "surface_modes solo admite texto");
            }
            modes.add(parseEnum(SurfaceMode.class, element.getAsString(), profileId, "surface_modes"));
        }
        if (modes.isEmpty()) throw error(profileId, "surface_modes no puede estar vacío");
        return modes;
    }

    /**
     * Tag entries are stored without any lookup. Plain ids must resolve to a registered block
     * other than Blocks.f_50016_, or the profile fails to load.
     */
    private static List<BlockSelector> parseBlockSelectors(JsonObject json, String field, ResourceLocation profileId) {
        JsonArray array = optionalArray(json, field, profileId);
        if (array == null) return List.of();
        List<BlockSelector> selectors = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                throw error(profileId, field + " solo admite identificadores de bloque");
            }
            String raw = element.getAsString();
            boolean tag = raw.startsWith("#");
            ResourceLocation selectorId = parseId(tag ? raw.substring(1) : raw, profileId, field);
            if (tag) {
                selectors.add(new BlockTagSelector(TagKey.m_203882_(Registries.f_256747_, selectorId)));
                continue;
            }
            Block block = ForgeRegistries.BLOCKS.getValue(selectorId);
            if (block == null || block == Blocks.f_50016_) {
                throw error(profileId, "Bloque desconocido en " + field + ": " + selectorId);
            }
            selectors.add(new BlockIdSelector(block));
        }
        return selectors;
    }

    /**
     * A null result from ResourceLocation.m_135820_ is reported as an invalid identifier, naming
     * the field and the raw text.
     */
    private static ResourceLocation parseId(String raw, ResourceLocation profileId, String field) {
        ResourceLocation parsed = ResourceLocation.m_135820_(raw);
        if (parsed == null) throw error(profileId, "Identificador inválido en " + field + ": " + raw);
        return parsed;
    }

    /**
     * Same as optionalArray, except that absence is an error.
     */
    private static JsonArray requiredArray(JsonObject json, String field, ResourceLocation profileId) {
        JsonArray result = optionalArray(json, field, profileId);
        if (result == null) throw error(profileId, "Falta el campo requerido " + field);
        return result;
    }

    /**
     * Absence returns null so callers can choose a default; a present value that is not an array
     * is rejected.
     */
    private static JsonArray optionalArray(JsonObject json, String field, ResourceLocation profileId) {
        JsonElement element = json.get(field);
        if (element == null) return null;
        if (!element.isJsonArray()) throw error(profileId, field + " debe ser un array");
        return element.getAsJsonArray();
    }

    /**
     * Absence returns null, which parse turns into the unbounded height and climate defaults.
     */
    private static JsonObject optionalObject(JsonObject json, String field) {
        JsonElement element = json.get(field);
        if (element == null) return null;
        if (!element.isJsonObject()) throw new JsonParseException(field + " debe ser un objeto");
        return element.getAsJsonObject();
    }

    /**
     * Absence and non-string values produce the same message.
     */
    private static String requiredString(JsonObject json, String field) {
        JsonElement element = json.get(field);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new JsonParseException("Falta el texto requerido " + field);
        }
        return element.getAsString();
    }

    private static String optionalString(JsonObject json, String field, String fallback) {
        JsonElement element = json.get(field);
        if (element == null) return fallback;
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new JsonParseException(field + " debe ser texto");
        }
        return element.getAsString();
    }

    /**
     * Gson conversion failures, such as text or an array given instead of a number, are rewrapped
     * as JsonParseException so the loader's catch handles them.
     */
    private static int optionalInt(JsonObject json, String field, int fallback) {
        JsonElement element = json.get(field);
        if (element == null) return fallback;
        try {
            return element.getAsInt();
        } catch (RuntimeException exception) {
            throw new JsonParseException(field + " debe ser un entero", exception);
        }
    }

    /**
     * NaN and infinite values are rejected like non-numeric input, so later range comparisons only
     * ever see finite numbers.
     */
    private static float optionalFloat(JsonObject json, String field, float fallback) {
        JsonElement element = json.get(field);
        if (element == null) return fallback;
        try {
            float value = element.getAsFloat();
            if (!Float.isFinite(value)) throw new NumberFormatException("no es finito");
            return value;
        } catch (RuntimeException exception) {
            throw new JsonParseException(field + " debe ser un número finito", exception);
        }
    }

    /**
     * Matching is case-insensitive through Locale.ROOT upper-casing: "water_surface" and
     * "Water_Surface" both give WATER_SURFACE. An unknown name is reported with its original text.
     */
    private static <T extends Enum<T>> T parseEnum(Class<T> type, String raw, ResourceLocation profileId, String field) {
        try {
            return Enum.valueOf(type, raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw error(profileId, "Valor inválido en " + field + ": " + raw);
        }
    }

    /**
     * Returns rather than throws, so call sites write "throw error(...)" and the compiler sees the
     * branch end.
     */
    private static JsonParseException error(ResourceLocation id, String message) {
        return new JsonParseException("Perfil " + id + ": " + message);
    }

    /**
     * Selector abstractions let plain ids and tags sit in the same list and be tested uniformly.
     */
    private interface BiomeSelector { boolean matches(Holder<Biome> biome); }
    private interface BlockSelector { boolean matches(BlockState state); }

    /**
     * Matches one specific biome key, built from an entry without '#'.
     */
    private record BiomeIdSelector(ResourceKey<Biome> key) implements BiomeSelector {
        @Override public boolean matches(Holder<Biome> biome) { return biome.m_203565_(key); }
    }

    /**
     * Matches any biome in the tag, built from an entry with a '#' prefix.
     */
    private record BiomeTagSelector(TagKey<Biome> tag) implements BiomeSelector {
        @Override public boolean matches(Holder<Biome> biome) { return biome.m_203656_(tag); }
    }

    /**
     * Matches states of the one block resolved during parsing.
     */
    private record BlockIdSelector(Block block) implements BlockSelector {
        @Override public boolean matches(BlockState state) { return state.m_60713_(block); }
    }

    /**
     * Tag membership is checked against the state at match time, since parsing did no lookup for
     * tags.
     */
    private record BlockTagSelector(TagKey<Block> tag) implements BlockSelector {
        @Override public boolean matches(BlockState state) { return state.m_204336_(tag); }
    }

    /**
     * NONE depends only on the biome, while RAIN and SNOW compare the value the biome computes for
     * the given position.
     */
    private enum Precipitation {
        ANY {
            @Override boolean matches(Biome biome, BlockPos pos) { return true; }
        },
        NONE {
            @Override boolean matches(Biome biome, BlockPos pos) { return !biome.m_264473_(); }
        },
        RAIN {
            @Override boolean matches(Biome biome, BlockPos pos) {
                return biome.m_264600_(pos) == Biome.Precipitation.RAIN;
            }
        },
        SNOW {
            @Override boolean matches(Biome biome, BlockPos pos) {
                return biome.m_264600_(pos) == Biome.Precipitation.SNOW;
            }
        };

        abstract boolean matches(Biome biome, BlockPos pos);
    }
}
