/*
 * Picks one value from a list with probability proportional to positive integer weights. The
 * constructor copies and validates the list once and caches the weight sum. pick asks a
 * caller-supplied generator for a number below that sum and walks the cumulative weights to the
 * entry it lands in. Because randomness comes from the caller, a seeded or fixed generator gives
 * repeatable picks.
 */
package com.daltabex.biomedecorations.common.distribution;

import java.util.List;
import java.util.Objects;
import java.util.function.IntUnaryOperator;

/** Weighted selector with validation done once, at construction time. */
public final class WeightedPicker<T> {
    private final List<Entry<T>> entries;
    private final int totalWeight;

    public WeightedPicker(List<Entry<T>> entries) {
        if (entries == null || entries.isEmpty()) {
            throw new IllegalArgumentException("entries no puede estar vacío");
        }
        // The copy rejects null elements and isolates this table from later changes to the
        // caller's list.
        this.entries = List.copyOf(entries);
        int sum = 0;
        for (Entry<T> entry : this.entries) {
            Objects.requireNonNull(entry, "entry");
            Objects.requireNonNull(entry.value(), "entry.value");
            if (entry.weight() <= 0) {
                throw new IllegalArgumentException("Todos los pesos deben ser positivos");
            }
            try {
                // addExact turns a sum past Integer.MAX_VALUE into a rejected table instead of a
                // negative total.
                sum = Math.addExact(sum, entry.weight());
            } catch (ArithmeticException exception) {
                throw new IllegalArgumentException("La suma de pesos es demasiado grande", exception);
            }
        }
        this.totalWeight = sum;
    }

    /** @param boundedRandom must return an integer in [0, totalWeight). */
    public T pick(IntUnaryOperator boundedRandom) {
        Objects.requireNonNull(boundedRandom, "boundedRandom");
        int target = boundedRandom.applyAsInt(totalWeight);
        if (target < 0 || target >= totalWeight) {
            throw new IllegalArgumentException("El generador devolvió un valor fuera del límite");
        }
        // Example: weights 3 and 1 give a total of 4; target 2 becomes -1 at the first entry and
        // picks it, while target 3 becomes 0 and then -3, picking the second.
        for (Entry<T> entry : entries) {
            target -= entry.weight();
            if (target < 0) {
                return entry.value();
            }
        }
        throw new IllegalStateException("Tabla ponderada inconsistente");
    }

    public int totalWeight() {
        return totalWeight;
    }

    public List<Entry<T>> entries() {
        return entries;
    }

    public record Entry<T>(T value, int weight) {
    }
}
