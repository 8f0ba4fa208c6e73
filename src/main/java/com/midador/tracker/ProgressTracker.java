/*
 * Reads totals from a shared MaterialTracker on every call and turns them into block counts and a
 * placed percentage; it keeps no counts of its own.
 */
package com.midador.tracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ProgressTracker {
    private final MaterialTracker materialTracker;

    public ProgressTracker(MaterialTracker materialTracker) {
        this.materialTracker = materialTracker;
    }

    public void update() {
    }

    public int getRemainingBlocks() {
        return materialTracker.getTotalRemaining();
    }

    public int getPlacedBlocks() {
        return materialTracker.getTotalPlaced();
    }

    public int getTotalBlocks() {
        return materialTracker.getTotalRequired();
    }

    public double getProgressPercentage() {
        int total = getTotalBlocks();
        // With nothing required the result is 0 rather than NaN from 0/0; otherwise 44 placed of
        // 64 gives 68.75.
        if (total == 0) return 0.0;
        return (double) getPlacedBlocks() / total * 100.0;
    }
}
