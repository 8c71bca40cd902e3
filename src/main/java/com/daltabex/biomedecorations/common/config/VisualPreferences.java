/*
 * Holds the client's visual settings as one immutable value: a quality mode plus seventeen on/off
 * effect toggles. encode flattens the record into a string map with snake_case keys and a schema
 * version entry. decode rebuilds a record from such a map, taking each field from a
 * caller-supplied fallback when its key is missing or its text is unreadable. Passing defaults()
 * as the fallback makes absent entries take their default values.
 */
package com.daltabex.biomedecorations.common.config;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public record VisualPreferences(
        QualityMode quality,
        boolean biomeParticles,
        boolean waterEffects,
        boolean atmosphericEffects,
        boolean ambientFauna,
        boolean nightSkyEffects,
        boolean overworldSkyEffects,
        boolean netherFirestorms,
        boolean endVoidstorms,
        boolean sunRays,
        boolean underwaterCaustics,
        boolean heatHaze,
        boolean waterGlints,
        boolean swampFog,
        boolean rainMist,
        boolean caveDust,
        boolean endAurora,
        boolean ambientLighting
) {
    /**
     * Written into every encoded map under "schema_version"; decode never reads it back, so it
     * only labels the stored data.
     */
    public static final String SCHEMA_VERSION = "3";

    /**
     * MEDIUM quality with every toggle on; the arguments follow the record component order, so
     * each true lines up with one toggle, from biomeParticles through ambientLighting.
     */
    public static VisualPreferences defaults() {
        return new VisualPreferences(
                QualityMode.MEDIUM,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true
        );
    }

    public Map<String, String> encode() {
        // Map.copyOf at the end returns an unmodifiable map with unspecified iteration order, so
        // callers cannot rely on the insertion order built up here.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("schema_version", SCHEMA_VERSION);
        // Locale.ROOT keeps the text locale-independent, so MEDIUM always becomes "medium";
        // parseQuality reverses this by uppercasing.
        values.put("quality", quality.name().toLowerCase(Locale.ROOT));
        values.put("biome_particles", Boolean.toString(biomeParticles));
        values.put("water_effects", Boolean.toString(waterEffects));
        values.put("atmospheric_effects", Boolean.toString(atmosphericEffects));
        values.put("ambient_fauna", Boolean.toString(ambientFauna));
        values.put("night_sky_effects", Boolean.toString(nightSkyEffects));
        values.put("overworld_sky_effects", Boolean.toString(overworldSkyEffects));
        values.put("nether_firestorms", Boolean.toString(netherFirestorms));
        values.put("end_voidstorms", Boolean.toString(endVoidstorms));
        values.put("sun_rays", Boolean.toString(sunRays));
        values.put("underwater_caustics", Boolean.toString(underwaterCaustics));
        values.put("heat_haze", Boolean.toString(heatHaze));
        values.put("water_glints", Boolean.toString(waterGlints));
        values.put("swamp_fog", Boolean.toString(swampFog));
        values.put("rain_mist", Boolean.toString(rainMist));
        values.put("cave_dust", Boolean.toString(caveDust));
        values.put("end_aurora", Boolean.toString(endAurora));
        values.put("ambient_lighting", Boolean.toString(ambientLighting));
        return Map.copyOf(values);
    }

    /**
     * Each key is read independently, so a map holding only "quality"="high" yields HIGH with
     * every toggle copied from fallback. Keys not read here, including schema_version, are
     * ignored.
     */
    public static VisualPreferences decode(Map<String, String> values, VisualPreferences fallback) {
        return new VisualPreferences(
                parseQuality(values.get("quality"), fallback.quality),
                parseBoolean(values, "biome_particles", fallback.biomeParticles),
                parseBoolean(values, "water_effects", fallback.waterEffects),
                parseBoolean(values, "atmospheric_effects", fallback.atmosphericEffects),
                parseBoolean(values, "ambient_fauna", fallback.ambientFauna),
                parseBoolean(values, "night_sky_effects", fallback.nightSkyEffects),
                parseBoolean(values, "overworld_sky_effects", fallback.overworldSkyEffects),
                parseBoolean(values, "nether_firestorms", fallback.netherFirestorms),
                parseBoolean(values, "end_voidstorms", fallback.endVoidstorms),
                parseBoolean(values, "sun_rays", fallback.sunRays),
                parseBoolean(values, "underwater_caustics", fallback.underwaterCaustics),
                parseBoolean(values, "heat_haze", fallback.heatHaze),
                parseBoolean(values, "water_glints", fallback.waterGlints),
                parseBoolean(values, "swamp_fog", fallback.swampFog),
                parseBoolean(values, "rain_mist", fallback.rainMist),
                parseBoolean(values, "cave_dust", fallback.caveDust),
                parseBoolean(values, "end_aurora", fallback.endAurora),
                parseBoolean(values, "ambient_lighting", fallback.ambientLighting)
        );
    }

    /**
     * Returns the fallback both for a missing key (null) and for a name that matches no constant
     * after uppercasing, such as "ultra"; "High" and "HIGH" both give HIGH.
     */
    private static QualityMode parseQuality(String raw, QualityMode fallback) {
        if (raw == null) {
            return fallback;
        }
        try {
            return QualityMode.valueOf(raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return fallback;
        }
    }

    /**
     * Accepts only "true" or "false" in any letter case; anything else, such as null, "1", "yes"
     * or " true" with a space, keeps the fallback rather than becoming false.
     */
    private static boolean parseBoolean(Map<String, String> values, String key, boolean fallback) {
        String raw = values.get(key);
        if ("true".equalsIgnoreCase(raw)) {
            return true;
        }
        if ("false".equalsIgnoreCase(raw)) {
            return false;
        }
        return fallback;
    }

    /**
     * encode stores the lowercase constant name, so renaming a constant makes stored values of the
     * old name fall back on decode.
     */
    public enum QualityMode {
        OFF,
        AUTO,
        LOW,
        MEDIUM,
        HIGH
    }
}
