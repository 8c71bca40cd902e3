// Stand-in for net.minecraft.data.DataProvider (Minecraft 1.20.1): one generator of files, run by
// DataGenerator; saveStable writes JSON the way the host's data generator does.
package net.minecraft.data;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface DataProvider
{
    /** "type" first, "parent" second, every other key in natural order, as the host sorts keys. */
    Comparator<String> KEY_COMPARATOR = Comparator.<String>comparingInt(key -> switch (key)
    {
        case "type" -> 0;
        case "parent" -> 1;
        default -> 2;
    }).thenComparing(Comparator.naturalOrder());

    void run(CachedOutput output);

    /** Unique among the providers of one generator. */
    String getName();

    /** Keys sorted, two-space indent, no HTML escaping ("=" in block-state keys stays as is). */
    static void saveStable(CachedOutput output, JsonElement json, Path path)
    {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        output.writeIfNeeded(path, gson.toJson(sortKeys(json)).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement sortKeys(JsonElement json)
    {
        if (json.isJsonObject())
        {
            JsonObject sorted = new JsonObject();
            json.getAsJsonObject().entrySet().stream()
                    .sorted(Map.Entry.comparingByKey(KEY_COMPARATOR))
                    .forEach(entry -> sorted.add(entry.getKey(), sortKeys(entry.getValue())));
            return sorted;
        }
        if (json.isJsonArray())
        {
            JsonArray array = new JsonArray();
            json.getAsJsonArray().forEach(element -> array.add(sortKeys(element)));
            return array;
        }
        return json;
    }
}
