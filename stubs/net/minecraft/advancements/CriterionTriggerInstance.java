// Stand-in for net.minecraft.advancements.CriterionTriggerInstance (Minecraft 1.20.1): one
// advancement criterion, written as {"trigger": id, "conditions": {...}}.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface CriterionTriggerInstance
{
    ResourceLocation getCriterion();

    /** The "conditions" object. */
    JsonObject serializeToJson();
}
