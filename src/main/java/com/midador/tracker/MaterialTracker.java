/*
 * Keeps per-key required, remaining and placed counts for a build, so that placed plus remaining
 * equals required after setRequired or updatePlacedCount. Counts arrive either as local placement
 * changes through addPlacedCount and updatePlacedCount, which clamp to the required total, or as
 * whole remaining snapshots through updateFromProvider. The summed totals feed progress and
 * overlay readers, and clear empties all three maps together.
 */
package com.midador.tracker;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;

@Environment(EnvType.CLIENT)
public class MaterialTracker {
    private final Map<class_1792, Integer> required = new HashMap<>();
    private final Map<class_1792, Integer> remaining = new HashMap<>();
    private final Map<class_1792, Integer> placed = new HashMap<>();

    /**
     * Overwrites any earlier entry, so setting a key again restarts it with nothing placed.
     */
    public void setRequired(class_1792 item, int count) {
        this.required.put(item, count);
        this.remaining.put(item, count);
        this.placed.put(item, 0);
    }

    /**
     * Adds to both required and remaining but leaves an existing placed count alone, so progress
     * already recorded for the key is kept.
     */
    public void addRequired(class_1792 item, int count) {
        this.required.put(item, this.required.getOrDefault(item, 0) + count);
        this.remaining.put(item, this.remaining.getOrDefault(item, 0) + count);
        this.placed.putIfAbsent(item, 0);
    }

    public void updatePlacedCount(class_1792 item, int count) {
        // Keys never given a requirement are ignored, so no placed or remaining entry is created
        // for them.
        if (!required.containsKey(item)) return;

        int max = required.get(item);
        // Clamps to 0..required: with 64 required, a count of 70 stores placed 64 and remaining 0,
        // and -5 stores placed 0 and remaining 64.
        int clampedCount = Math.max(0, Math.min(count, max));

        placed.put(item, clampedCount);
        remaining.put(item, max - clampedCount);
    }

    public void updateFromProvider(Map<class_1792, Integer> remainingMap) {
        // A material the provider no longer lists has nothing left to place
        for (class_1792 item : remaining.keySet()) {
            if (!remainingMap.containsKey(item)) {
                remaining.put(item, 0);
                placed.put(item, required.getOrDefault(item, 0));
            }
        }
        for (Map.Entry<class_1792, Integer> entry : remainingMap.entrySet()) {
            class_1792 item = entry.getKey();
            int newRemaining = entry.getValue();
            // A material first listed after the start: the build's count when first seen is its total
            required.putIfAbsent(item, Math.max(0, newRemaining));
            int currentRemaining = remaining.getOrDefault(item, 0);
            int totalReq = required.getOrDefault(item, 0);

            // Unchanged counts are skipped; a key first seen with 0 remaining matches the default
            // 0, so it gets a required entry but no remaining or placed entry.
            if (newRemaining != currentRemaining) {
                remaining.put(item, Math.max(0, newRemaining));
                // Belangrijk: bereken placed opnieuw indien nodig voor consistentie
                if (totalReq > 0) {
                    // Placed is derived from the snapshot: with 64 required and 20 reported,
                    // placed becomes 44; a negative report stores remaining 0 and placed equal to
                    // required.
                    placed.put(item, totalReq - remaining.get(item));
                }
            }
        }
    }

    public void addPlacedCount(class_1792 item, int amount) {
        if (!required.containsKey(item)) return;

        int current = placed.getOrDefault(item, 0);
        // Goes through updatePlacedCount so the new sum is clamped and remaining recomputed the
        // same way.
        updatePlacedCount(item, current + amount);
    }

    public int getRequired(class_1792 item) {
        return required.getOrDefault(item, 0);
    }

    public int getRemaining(class_1792 item) {
        return remaining.getOrDefault(item, 0);
    }

    public int getPlaced(class_1792 item) {
        return placed.getOrDefault(item, 0);
    }

    /**
     * Sums every entry; an empty tracker yields 0.
     */
    public int getTotalRequired() {
        return required.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int getTotalRemaining() {
        return remaining.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int getTotalPlaced() {
        return placed.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Returns the map itself rather than a copy, unlike getRequiredMapForSource.
     */
    public Map<class_1792, Integer> getRemainingMap() {
        return remaining;
    }

    public Map<class_1792, Integer> getRequiredMapForSource() {
        // Belangrijk: retourneer een KOPIE zodat verandering aan de returned map
        // de interne state niet beïnvloedt.
        return new HashMap<>(required);
    }

    public void clear() {
        required.clear();
        remaining.clear();
        placed.clear();
    }
}
