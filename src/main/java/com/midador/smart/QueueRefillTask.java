package com.midador.smart;

import com.midador.core.LogHelper;
import com.midador.core.MidaDorManager;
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
 * Queue Refill Task - handles slot-specific inventory management for the queue system.
 *
 * Guarantees:
 * - Never refills slots holding items not owned by MidaDor
 * - Only uses reserved slots
 */
@Environment(EnvType.CLIENT)
public class QueueRefillTask {

    private final MaterialQueueManager queueManager;
    private final InventoryOwnershipManager ownershipManager;
    private final ReservedSlotManager reservedSlotManager;

    private long lastSupplyTime = 0;
    /**
     * Minimum gap between two refill passes.
     */
    private static final long SUPPLY_INTERVAL_MS = 200;

    /** Tracked last supplied item for HUD */
    private static ItemStackInfo lastSupplied = null;

    public QueueRefillTask() {
        this.queueManager = MaterialQueueManager.getInstance();
        this.ownershipManager = InventoryOwnershipManager.getInstance();
        this.reservedSlotManager = ReservedSlotManager.getInstance();
    }

    /**
     * One pass over the reserved slots. Empty slots are filled, owned slots are topped up or
     * switched, and any other slot is left alone.
     */
    public void tick(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastSupplyTime < SUPPLY_INTERVAL_MS) {
            return;
        }
        // Stamped before the tracker check, so a pass with no tracker still uses up the interval.
        lastSupplyTime = now;

        MaterialTracker tracker = MidaDorManager.getTracker();
        if (tracker == null) {
            return;
        }

        // Update queue from tracker
        queueManager.updateFromTracker(tracker.getRemainingMap());

        if (queueManager.isEmpty()) {
            return;
        }

        List<Integer> reservedSlots = reservedSlotManager.getReservedSlotsIds();

        if (reservedSlots.isEmpty()) {
            return;
        }

        class_2371<class_1799> inventory = player.method_31548().field_7547;

        // Process each reserved slot
        for (int slotIndex : reservedSlots) {
            // Reserved indexes past the end of the main inventory are skipped.
            if (slotIndex >= inventory.size()) {
                continue;
            }

            OwnedInventorySlot ownedSlot = ownershipManager.getOwnedSlot(slotIndex);
            // All three are needed: a record, the owned flag and validity. Otherwise a non-empty
            // slot counts as the player's.
            boolean isMFOwned = ownedSlot != null && ownedSlot.isOwnedByMidaDor() && ownedSlot.isValid();

            class_1799 currentStack = inventory.get(slotIndex);

            // Empty slots are filled whatever their ownership record says.
            if (currentStack.method_7960()) {
                // Slot is empty - fill it with next needed item
                fillSlot(slotIndex, inventory);
            } else if (isMFOwned) {
                // MF-owned slot with items - check if we need to add more
                class_1792 currentItem = currentStack.method_7909();
                int remaining = tracker.getRemaining(currentItem);

                if (remaining <= 0) {
                    // This item is no longer needed - fill with any needed item
                    fillSlot(slotIndex, inventory);
                } else if (currentStack.method_7947() < remaining) {
                    // Need more of this item - add only the missing amount
                    int needed = remaining - currentStack.method_7947();
                    // Example: remaining 40, holding 16, max 64 gives needed 24 and room 48, so 24
                    // are added. With remaining 100 and holding 50, only 14 fit.
                    int maxAdd = currentStack.method_7914() - currentStack.method_7947();
                    int toAdd = Math.min(needed, maxAdd);
                    if (toAdd > 0) {
                        currentStack.method_7933(toAdd);
                        // The ownership count is the whole stack, not just the amount added.
                        ownershipManager.markSlotOwned(slotIndex, currentItem, currentStack.method_7947());
                        queueManager.updateSupplied(currentItem, toAdd);
                        // Here the HUD shows the stack total, but in fillSlot it shows only the
                        // new stack size.
                        lastSupplied = new ItemStackInfo(currentItem.method_7848().getString(), currentStack.method_7947());
                    }
                }
            }
            // else: slot has items not owned by MF - never touch
        }
    }

    /**
     * Fill a slot with the next needed item.
     */
    private void fillSlot(int slotIndex, class_2371<class_1799> inventory) {
        // Uses the first queue item that is neither complete nor fully supplied and has a positive
        // amount. One stack per call; if none qualifies, the slot is left as it was.
        List<QueueItem> queue = queueManager.getQueue();

        for (QueueItem item : queue) {
            if (item.isComplete() || item.isFullySupplied()) {
                continue;
            }

            int toGive = item.getExactSupplyAmount();
            if (toGive <= 0) {
                continue;
            }

            // Create stack and place in slot
            class_1799 newStack = new class_1799(item.getItem(), toGive);
            // Overwrites the slot. The callers pass only empty slots or owned slots whose item is
            // no longer needed.
            inventory.set(slotIndex, newStack);

            // Mark as MF-owned
            OwnedInventorySlot ownedSlot = ownershipManager.getOwnedSlot(slotIndex);
            // Only an existing ownership record is updated; none is created here.
            if (ownedSlot != null) {
                ownedSlot.setItem(item.getItem(), toGive);
                ownedSlot.validate();
            }

            // Update queue
            queueManager.updateSupplied(item.getItem(), toGive);

            // Track for HUD
            lastSupplied = new ItemStackInfo(item.getItem().method_7848().getString(), toGive);

            LogHelper.LOGGER.debug("Refilled slot {} with {} x{}", slotIndex, toGive, item.getItem().method_7876());
            return;
        }
    }

    /**
     * Static, so shared by all instances and separate from SmartSupplyEngine's. It is null until
     * the first supply.
     */
    public static ItemStackInfo getCurrentMaterialStatic() {
        return lastSupplied;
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
