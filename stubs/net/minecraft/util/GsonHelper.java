// Stand-in for net.minecraft.util.GsonHelper (Minecraft 1.20.1).
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper
{
    private GsonHelper()
    {
    }

    /** convertToJsonObject: the element as an object, or a syntax error naming the member. */
    public static JsonObject m_13918_(JsonElement element, String memberName)
    {
        if (element != null && element.isJsonObject())
        {
            return element.getAsJsonObject();
        }
        String kind = element == null || element.isJsonNull() ? "null" : element.isJsonArray() ? "an array"
                : "a " + element.getClass().getSimpleName();
        throw new JsonSyntaxException("Expected " + memberName + " to be a JsonObject, was " + kind);
    }
}
