// Stand-in for net.minecraft.advancements.critereon.InventoryChangeTrigger (Minecraft 1.20.1): the
// minecraft:inventory_changed trigger, met when the player holds items matching every predicate.
package net.minecraft.advancements.critereon;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public class InventoryChangeTrigger
{
    static final ResourceLocation ID = new ResourceLocation("inventory_changed");

    public static class TriggerInstance implements CriterionTriggerInstance
    {
        private final List<JsonObject> items;

        /** Each predicate is an item predicate's JSON, {"items": [id]} or {"tag": id}. */
        public TriggerInstance(JsonObject... items)
        {
            this.items = List.of(items);
        }

        @Override
        public ResourceLocation getCriterion()
        {
            return ID;
        }

        @Override
        public JsonObject serializeToJson()
        {
            JsonObject conditions = new JsonObject();
            if (!items.isEmpty())
            {
                JsonArray array = new JsonArray();
                items.forEach(item -> array.add(item.deepCopy()));
                conditions.add("items", array);
            }
            return conditions;
        }
    }
}
