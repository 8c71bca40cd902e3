// Stand-in for net.minecraft.locale.Language (Minecraft 1.20.1): the loaded translations; a key
// with no translation reads as itself.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language
{
    /**
     * Starts empty until inject; the game's default instance loads its bundled en_us strings.
     */
    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> translations;

    private Language(Map<String, String> translations)
    {
        this.translations = translations;
    }

    public static Language getInstance()
    {
        return instance;
    }

    public static void inject(Map<String, String> translations)
    {
        instance = new Language(new HashMap<>(translations));
    }

    public String getOrDefault(String key)
    {
        return translations.getOrDefault(key, key);
    }

    public boolean has(String key)
    {
        return translations.containsKey(key);
    }
}
