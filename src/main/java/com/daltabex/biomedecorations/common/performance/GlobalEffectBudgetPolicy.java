/*
 * Supplies fixed throughput limits for each quality tier, plus a counting pool that shares one
 * capacity among four priorities. Until a higher priority has used its reserved share, that share
 * is withheld from every lower priority's claims. The pool has no reset; its used and denied
 * counts only grow.
 */
package com.daltabex.biomedecorations.common.performance;

import java.util.EnumMap;

/** Global throughput ceilings for client effects. */
public final class GlobalEffectBudgetPolicy {
    public enum QualityTier {
        OFF,
        LOW,
        MEDIUM,
        HIGH
    }

    /** Lower priorities cannot claim the unused reserve of higher priorities. */
    public enum Priority {
        /**
         * Constant order is the rank: a priority's reserve is withheld only from priorities
         * declared after it. BACKGROUND ranks last, so its reserve would protect nothing.
         */
        ESSENTIAL(0.25D),
        FOCUSED(0.20D),
        AMBIENT(0.10D),
        BACKGROUND(0.0D);

        private final double reserveRatio;

        Priority(double reserveRatio) {
            this.reserveRatio = reserveRatio;
        }
    }

    public record Limits(int particlesPerTick, int queryUnitsPerPass, int verticesPerFrame) {
    }

    public static final class Pool {
        private final int capacity;
        private final EnumMap<Priority, Integer> usedByPriority = new EnumMap<>(Priority.class);
        private int used;
        private int denied;

        private Pool(int capacity) {
            this.capacity = capacity;
            for (Priority priority : Priority.values()) {
                usedByPriority.put(priority, 0);
            }
        }

        /**
         * Grants as much as fits. With capacity 100 and nothing used, an AMBIENT request for 80
         * sees 25 + 20 = 45 protected, is granted 55, and adds 25 to denied.
         */
        public int claim(Priority priority, int requested) {
            if (requested <= 0 || capacity <= 0) {
                return 0;
            }
            int available = availableFor(priority);
            int granted = Math.min(requested, available);
            used += granted;
            usedByPriority.merge(priority, granted, Integer::sum);
            denied += requested - granted;
            return granted;
        }

        /**
         * All or nothing: on failure the whole request counts as denied and nothing is consumed. A
         * zero-capacity pool rejects positive requests because availableFor returns 0.
         */
        public boolean claimAll(Priority priority, int requested) {
            if (requested <= 0) {
                return true;
            }
            if (requested > availableFor(priority)) {
                denied += requested;
                return false;
            }
            used += requested;
            usedByPriority.merge(priority, requested, Integer::sum);
            return true;
        }

        public int capacity() {
            return capacity;
        }

        public int used() {
            return used;
        }

        public int denied() {
            return denied;
        }

        public int remaining() {
            return Math.max(0, capacity - used);
        }

        public int used(Priority priority) {
            // Never null, because the constructor seeds every priority with 0.
            return usedByPriority.get(priority);
        }

        private int availableFor(Priority priority) {
            int protectedWork = 0;
            for (Priority higher : Priority.values()) {
                if (higher.ordinal() >= priority.ordinal()) {
                    break;
                }
                // Rounding up makes even small pools reserve something: capacity 10 gives
                // ESSENTIAL 3. A priority that has already used its reserve protects nothing more.
                int reserve = (int) Math.ceil(capacity * higher.reserveRatio);
                protectedWork += Math.max(0, reserve - usedByPriority.get(higher));
            }
            return Math.max(0, capacity - used - protectedWork);
        }
    }

    private GlobalEffectBudgetPolicy() {
    }

    public static Limits limits(QualityTier quality) {
        return switch (quality) {
            case OFF -> new Limits(0, 0, 0);
            case LOW -> new Limits(48, 72, 2_048);
            case MEDIUM -> new Limits(90, 128, 4_096);
            case HIGH -> new Limits(160, 240, 8_192);
        };
    }

    public static Pool pool(int capacity) {
        // Negative capacities become 0, which makes a pool that grants nothing.
        return new Pool(Math.max(0, capacity));
    }
}
