/*
 * Picks an End atmosphere profile for a point. Outside the End it returns the all-zero NONE
 * profile. Otherwise the first true biome flag wins, checked in the order highlands, midlands,
 * barrens, small islands. With no flag set, the horizontal distance from the world origin
 * separates the outer wilds from the central island, and each resulting Profile carries fixed
 * strengths between zero and one.
 */
package com.daltabex.biomedecorations.common.visual;

public final class EndAtmospherePolicy {
    /**
     * Radius from the origin; decide compares squared distance against its square so no square
     * root is taken, and a point exactly at (640, 0) counts as outer wilds because the test is
     * inclusive.
     */
    public static final double OUTER_ISLAND_DISTANCE = 640.0;

    private EndAtmospherePolicy() {
    }

    public static Profile decide(
            boolean isEnd,
            boolean endHighlands,
            boolean endMidlands,
            boolean endBarrens,
            boolean smallEndIslands,
            double originX,
            double originZ
    ) {
        if (!isEnd) {
            return Profile.NONE;
        }
        // When several biome flags are true, the earliest check decides the profile.
        if (endHighlands) {
            return new Profile(Region.HIGHLANDS, 0.46F, 1.0F, 0.48F);
        }
        if (endMidlands) {
            return new Profile(Region.MIDLANDS, 0.41F, 0.94F, 0.42F);
        }
        if (endBarrens) {
            return new Profile(Region.BARRENS, 0.29F, 0.82F, 0.30F);
        }
        if (smallEndIslands) {
            return new Profile(Region.SMALL_ISLANDS, 0.35F, 0.9F, 0.36F);
        }

        double distanceSquared = originX * originX + originZ * originZ;
        if (distanceSquared >= OUTER_ISLAND_DISTANCE * OUTER_ISLAND_DISTANCE) {
            return new Profile(Region.OUTER_WILDS, 0.37F, 0.88F, 0.35F);
        }
        return new Profile(Region.CENTRAL_ISLAND, 0.17F, 0.7F, 0.25F);
    }

    public enum Region {
        NONE,
        CENTRAL_ISLAND,
        HIGHLANDS,
        MIDLANDS,
        BARRENS,
        SMALL_ISLANDS,
        OUTER_WILDS
    }

    public record Profile(
            Region region,
            float ambientActivity,
            float skyIntensity,
            float cyanChance
    ) {
        public static final Profile NONE = new Profile(
                Region.NONE,
                0.0F,
                0.0F,
                0.0F
        );

        /**
         * Rejects any strength outside the inclusive range zero to one.
         */
        public Profile {
            if (ambientActivity < 0.0F
                    || ambientActivity > 1.0F
                    || skyIntensity < 0.0F
                    || skyIntensity > 1.0F
                    || cyanChance < 0.0F
                    || cyanChance > 1.0F) {
                throw new IllegalArgumentException("End atmosphere strengths must be between zero and one");
            }
        }

        /**
         * True for every region except NONE and CENTRAL_ISLAND, which covers each region reached
         * through a biome flag or the distance test.
         */
        public boolean outerIslands() {
            return switch (region) {
                case HIGHLANDS, MIDLANDS, BARRENS, SMALL_ISLANDS, OUTER_WILDS -> true;
                default -> false;
            };
        }
    }
}
