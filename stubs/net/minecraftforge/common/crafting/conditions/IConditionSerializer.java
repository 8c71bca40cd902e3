// Stand-in for net.minecraftforge.common.crafting.conditions.IConditionSerializer (Forge 47): writes
// a condition to JSON and reads it back; its id is the JSON's "type".
package net.minecraftforge.common.crafting.conditions;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface IConditionSerializer<T extends ICondition>
{
    void write(JsonObject json, T value);

    T read(JsonObject json);

    ResourceLocation getID();

    default JsonObject getJson(T value)
    {
        JsonObject json = new JsonObject();
        write(json, value);
        json.addProperty("type", getID().toString());
        return json;
    }
}
