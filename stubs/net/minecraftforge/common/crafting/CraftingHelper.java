// Stand-in for net.minecraftforge.common.crafting.CraftingHelper (Forge 47): the registry of recipe
// condition serializers, and the test of a file's "conditions" array.
package net.minecraftforge.common.crafting;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public final class CraftingHelper
{
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new HashMap<>();

    private CraftingHelper()
    {
    }

    public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer)
    {
        ResourceLocation id = serializer.getID();
        if (CONDITIONS.containsKey(id))
        {
            throw new IllegalStateException("Duplicate recipe condition serializer: " + id);
        }
        CONDITIONS.put(id, serializer);
        return serializer;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ICondition> JsonObject serialize(T condition)
    {
        IConditionSerializer<T> serializer = (IConditionSerializer<T>) CONDITIONS.get(condition.getID());
        if (serializer == null)
        {
            throw new JsonSyntaxException("Unknown condition type: " + condition.getID().toString());
        }
        return serializer.getJson(condition);
    }

    public static ICondition getCondition(JsonObject json)
    {
        // A missing "type" member gives a NullPointerException in this stub; Forge reads it with
        // GsonHelper, which throws JsonSyntaxException.
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        IConditionSerializer<?> serializer = CONDITIONS.get(type);
        if (serializer == null)
        {
            throw new JsonSyntaxException("Unknown condition type: " + type);
        }
        return serializer.read(json);
    }

    /** Whether every condition in the member array holds; a file without the member always loads. */
    public static boolean processConditions(JsonObject json, String memberName, ICondition.IContext context)
    {
        if (!json.has(memberName))
        {
            return true;
        }
        // A member that is not an array throws ClassCastException here, where Forge's GsonHelper
        // lookup throws JsonSyntaxException.
        JsonArray conditions = json.getAsJsonArray(memberName);
        for (JsonElement condition : conditions)
        {
            if (!getCondition(condition.getAsJsonObject()).test(context))
            {
                return false;
            }
        }
        return true;
    }
}
