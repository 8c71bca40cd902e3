/*
 * Maps a quality tier to a ScanBudget that limits how often, how wide and how deep a visual
 * producer scans for decoration anchors, and how many it keeps. Higher tiers scan more often, with
 * more columns, deeper, and keep more anchors and aquatic schools. ScanBudget also estimates the
 * block checks each pass and each tick cost.
 */
package com.daltabex.biomedecorations.common.visual;

/**
 * Define los límites, intervalos de muestreo y categorías de anclas que un
 * productor de ambiente visual puede registrar.
 */
public final class DecorationAnchorPolicy {
    private DecorationAnchorPolicy() {}

    public static ScanBudget budget(QualityTier quality) {
        return switch (quality) {
            case OFF -> ScanBudget.DISABLED;
            case LOW -> new ScanBudget(40, 8, 12, 8, 1, 5);
            case MEDIUM -> new ScanBudget(24, 14, 18, 14, 2, 7);
            case HIGH -> new ScanBudget(16, 20, 24, 22, 3, 9);
        };
    }

    public enum QualityTier { OFF, LOW, MEDIUM, HIGH }

    public enum AnchorType {
        FLOWERS,
        WETLAND_PLANTS,
        BIRD_NESTS,
        FIREFLY_HABITAT,
        AQUATIC_HABITAT,
        RAIN_PUDDLES,
        WIND_DEBRIS,
        SPORE_SOURCES,
        ORGANIC_REMAINS,
        WET_LOGS,
        DRY_GROUND,
        CAVE_ROOTS
    }

    public record ScanBudget(
        int intervalTicks,
        int sampledColumns,
        int verticalDepth,
        int maximumAnchorsPerType,
        int aquaticSchoolLimit,
        int aquaticMembersPerSchool
    ) {
        /**
         * Integer.MAX_VALUE interval with zero columns makes enabled() false.
         */
        private static final ScanBudget DISABLED = new ScanBudget(
            Integer.MAX_VALUE,
            0,
            0,
            0,
            0,
            0
        );

        public int estimatedBlockChecksPerPass() {
            // For example, LOW gives 8 × 9 × (12 × 2 + 8) = 2304 checks per pass.
            return sampledColumns * 9 * (verticalDepth * 2 + 8);
        }

        public int estimatedBlockChecksPerTick() {
            // Returning early avoids the ceiling sum below, which would overflow with the disabled
            // Integer.MAX_VALUE interval.
            if (!enabled()) {
                return 0;
            }
            // Ceiling division. For example, LOW gives (2304 + 39) / 40 = 58, and HIGH gives 20 ×
            // 9 × 56 = 10080, so (10080 + 15) / 16 = 630.
            return (estimatedBlockChecksPerPass() + intervalTicks - 1) / intervalTicks;
        }

        public boolean enabled() {
            return sampledColumns > 0;
        }
    }
}
