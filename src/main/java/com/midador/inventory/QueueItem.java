/*
 * Tracks one queued material. remaining is the amount still needed as last reported, and supplied
 * counts what was handed out since creation or resetSupplied. Comparing the two decides whether
 * the entry is complete and how much to supply next.
 */
package com.midador.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;

@Environment(EnvType.CLIENT)
public class QueueItem {

    private final class_1792 item;
    private int remaining;
    private int supplied;

    public QueueItem(class_1792 item, int remaining) {
        this.item = item;
        this.remaining = remaining;
        this.supplied = 0;
    }

    public class_1792 getItem() {
        return item;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        if (this.remaining != remaining) {
            this.remaining = remaining;
        }
    }

    /**
     * Lowers remaining by at most its current value and returns the amount taken. With remaining
     * 10 and amount 25, it returns 10 and leaves 0.
     */
    public int decreaseRemaining(int amount) {
        int actual = Math.min(amount, remaining);
        remaining -= actual;
        return actual;
    }

    public boolean isComplete() {
        return remaining <= 0;
    }

    public boolean isFullySupplied() {
        return supplied >= remaining;
    }

    /**
     * Never negative: remaining 100 with supplied 130 gives 0.
     */
    public int getUnsupplied() {
        return Math.max(0, remaining - supplied);
    }

    public void markSupplied(int amount) {
        this.supplied += amount;
    }

    public int getSupplied() {
        return supplied;
    }

    public void resetSupplied() {
        this.supplied = 0;
    }

    public int getStackSize() {
        return item.method_7882();
    }

    /**
     * Caps the next delivery at one stack. Unsupplied 150 with a stack size of 64 gives 64;
     * unsupplied 20 gives 20.
     */
    public int getExactSupplyAmount() {
        int unsupplied = getUnsupplied();
        if (unsupplied <= 0) {
            return 0;
        }
        return Math.min(unsupplied, item.method_7882());
    }
}
