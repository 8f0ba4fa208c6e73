package com.midador.smart;

import com.midador.inventory.InventoryOwnershipManager;
import com.midador.inventory.MaterialQueueManager;
import com.midador.inventory.OwnedInventorySlot;
import com.midador.inventory.QueueItem;
import com.midador.inventory.ReservedSlotManager;
import com.midador.tracker.MaterialTracker;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

/**
 * Smart Supply Engine - handles slot-specific inventory management.
 *
 * Guarantees:
 * - Never refills slots holding items not owned by MidaDor
 * - Only uses reserved slots
 */
@Environment(EnvType.CLIENT)
public class SmartSupplyEngine {

    private final MaterialTracker materialTracker;
    private final MaterialQueueManager queueManager;
    private final InventoryOwnershipManager ownershipManager;

    /** Tracked last supplied item for HUD */
    private static ItemStackInfo lastSupplied = null;

    /**
     * The tracker is fixed at construction. A null tracker makes every tick a no-op.
     */
    public SmartSupplyEngine(MaterialTracker tracker) {
        this.materialTracker = tracker;
        this.queueManager = MaterialQueueManager.getInstance();
        this.ownershipManager = InventoryOwnershipManager.getInstance();
    }

    /**
     * No throttle: every call runs a full pass over the reserved slots.
     */
    public void tick(class_1657 player) {
        if (materialTracker == null || player == null) return;

        // Update queue from tracker
        updateQueueFromTracker();

        if (queueManager.isEmpty()) {
            return; // Nothing more to supply
        }

        class_2371<class_1799> inventory = player.method_31548().field_7547;
        List<Integer> reservedSlots = ReservedSlotManager.getInstance().getReservedSlotsIds();

        if (reservedSlots.isEmpty()) {
            return; // No reserved slots configured
        }

        // Check each reserved slot
        for (int slotIndex : reservedSlots) {
            // Reserved indexes past the end of the main inventory are skipped.
            if (slotIndex >= inventory.size()) {
                continue;
            }

            class_1799 currentStack = inventory.get(slotIndex);
            OwnedInventorySlot ownedSlot = ownershipManager.getOwnedSlot(slotIndex);
            // All three are needed: a record, the owned flag and validity. Otherwise a non-empty
            // slot counts as the player's and is never changed.
            boolean isMFOwned = ownedSlot != null && ownedSlot.isOwnedByMidaDor() && ownedSlot.isValid();

            // Empty slots are filled whatever their ownership record says.
            if (currentStack.method_7960()) {
                // Slot is empty - fill it
                fillSlotWithNextItem(slotIndex, inventory);
            } else if (isMFOwned) {
                // MF-owned slot - check if we need to add more or switch items
                class_1792 currentItem = currentStack.method_7909();
                int remaining = materialTracker.getRemaining(currentItem);

                // A slot whose item is done is overwritten with the next queued item.
                if (remaining <= 0) {
                    // Item no longer needed - move to next item in queue
                    fillSlotWithNextItem(slotIndex, inventory);
                } else if (currentStack.method_7947() < remaining) {
                    // Need more - add only missing amount (up to max stack)
                    int needed = remaining - currentStack.method_7947();
                    // Example: remaining 40, holding 16, max 64 gives needed 24 and room 48, so 24
                    // are added. With remaining 100 and holding 50, only 14 fit.
                    int maxAdd = currentStack.method_7914() - currentStack.method_7947();
                    int toAdd = Math.min(needed, maxAdd);
                    if (toAdd > 0) {
                        currentStack.method_7933(toAdd);
                        // The ownership count is the whole stack after topping up, not the amount
                        // added.
                        ownershipManager.markSlotOwned(slotIndex, currentItem, currentStack.method_7947());
                        queueManager.updateSupplied(currentItem, toAdd);
                        // The HUD count here is the stack total, not the amount added.
                        lastSupplied = new ItemStackInfo(currentItem.method_7848().getString(), currentStack.method_7947());
                    }
                }
            }
            // else: slot has items not owned by MF - never touch
        }
    }

    private void updateQueueFromTracker() {
        queueManager.updateFromTracker(materialTracker.getRemainingMap());
    }

    /**
     * Check if an item has been fully supplied (remaining <= 0).
     */
    private boolean checkIfItemComplete(class_1792 item) {
        int remaining = materialTracker.getRemaining(item);
        return remaining <= 0;
    }

    /**
     * Fill a slot with the next needed item from the queue.
     */
    private void fillSlotWithNextItem(int slotIndex, class_2371<class_1799> inventory) {
        // Get next item from queue using its exact supply amount
        List<QueueItem> queue = queueManager.getQueue();

        // Skips complete, fully supplied and zero-amount items. If none is left, the slot is left
        // as it was.
        for (QueueItem item : queue) {
            if (item.isComplete() || item.isFullySupplied()) {
                continue;
            }

            int toGive = item.getExactSupplyAmount();
            if (toGive <= 0) {
                continue;
            }

            // Place item in slot
            class_1799 newStack = new class_1799(item.getItem(), toGive);
            // Overwrites the slot, then records ownership so later ticks may top it up.
            inventory.set(slotIndex, newStack);

            // Mark as owned by MF
            ownershipManager.markSlotOwned(slotIndex, item.getItem(), toGive);

            // Update queue
            queueManager.updateSupplied(item.getItem(), toGive);

            // Track for HUD
            lastSupplied = new ItemStackInfo(item.getItem().method_7848().getString(), toGive);

            return; // One stack per slot
        }
    }

    /**
     * Static, so shared by all engines and separate from QueueRefillTask's. It is null until the
     * first supply.
     */
    public static ItemStackInfo getCurrentMaterialStatic() {
        return lastSupplied;
    }

    /**
     * Lets other code set or clear what the HUD shows.
     */
    public static void setLastSupplied(ItemStackInfo info) {
        lastSupplied = info;
    }

    /** Simple class to hold item info for HUD */
    @Environment(EnvType.CLIENT)
    public static class ItemStackInfo {
        public final String name;
        public final int count;

        public ItemStackInfo(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
