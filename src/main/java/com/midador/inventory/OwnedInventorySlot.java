/*
 * Records, for one inventory index, which item and count were last seen or placed there, whether
 * the mod has claimed the slot, and whether that claim still matches the live slot. Ownership is
 * only ever switched on, by setItem, markOwned or the three-argument constructor. valid starts
 * true and is changed by invalidate and validate.
 */
package com.midador.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public class OwnedInventorySlot {

    private final int slotIndex;
    private class_1792 item;
    private int count;
    private boolean valid = true;
    private boolean owned = false;

    public OwnedInventorySlot(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public OwnedInventorySlot(int slotIndex, class_1792 item, int count) {
        this.slotIndex = slotIndex;
        this.item = item;
        this.count = count;
        this.owned = true;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public class_1792 getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setItem(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        this.owned = true;
    }

    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        this.valid = false;
    }

    public void validate() {
        this.valid = true;
    }

    public boolean isOwnedByMidaDor() {
        return owned;
    }

    public void markOwned() {
        this.owned = true;
        this.valid = true;
    }

    /**
     * A null item yields class_1799.field_8037; otherwise a new stack is built from the stored
     * item and count.
     */
    public class_1799 createItemStack() {
        if (item == null) {
            return class_1799.field_8037;
        }
        return new class_1799(item, count);
    }

    /**
     * Copies item and count from the stack, or sets them to null and 0 when it is empty; the
     * ownership and validity flags stay as they are.
     */
    public void fromItemStack(int slotIndex, class_1799 stack) {
        if (!stack.method_7960()) {
            this.item = stack.method_7909();
            this.count = stack.method_7947();
        } else {
            this.item = null;
            this.count = 0;
        }
    }

    /**
     * Falls back to 64 when no item is recorded.
     */
    public int getMaxStackSize() {
        if (item == null) {
            return 64;
        }
        return item.method_7882();
    }
}
