/*
 * Places items into the reserved inventory slots that ReservedSlotManager lists, and writes only
 * to slots that InventoryOwnershipManager tracks. supplyItem works in two passes: it first tops up
 * valid owned stacks of the same item, then creates stacks in empty tracked slots, and reports
 * whether the whole count fit. supplyExact does a single pass and returns how many items it
 * placed. Both write directly into the list from player.method_31548().field_7547. Both record
 * each placement through markSlotOwned, so the ownership record matches the new count when
 * validateAllSlots runs later. A non-empty slot holding a different item is only logged and is
 * never replaced.
 */
package com.midador.inventory;

import com.midador.core.LogHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

@Environment(EnvType.CLIENT)
public class CreativeItemSupplier {

    /**
     * Returns false without touching the inventory unless player.method_7337() holds and count is
     * positive. Items placed before space runs out stay in place even when the result is false.
     * Example: count 100, maxStack 64, one owned valid slot holding 40 of the item and one empty
     * tracked slot. The first pass adds 24, leaving 76; the second places 64, leaving 12; no slots
     * remain, so the result is false.
     */
    public static boolean supplyItem(class_1657 player, class_1792 item, int count) {
        if (!player.method_7337()) {
            return false;
        }

        if (count <= 0) {
            return false;
        }

        int maxStack = item.method_7882();
        int remaining = count;
        class_2371<class_1799> inventory = player.method_31548().field_7547;
        ReservedSlotManager slotManager = ReservedSlotManager.getInstance();
        InventoryOwnershipManager ownership = InventoryOwnershipManager.getInstance();

        // First pass: top up stacks of the same item in slots still owned by the mod
        for (int i : slotManager.getReservedSlotsIds()) {
            if (remaining <= 0) break;
            // Reserved indexes come from config and can exceed the list size, so those are skipped
            // instead of read.
            if (i >= inventory.size()) continue;

            OwnedInventorySlot ownedSlot = ownership.getOwnedSlot(i);
            // Untracked slots, slots not claimed by the mod and invalidated slots are left alone
            // in this pass.
            if (ownedSlot == null || !ownedSlot.isOwnedByMidaDor() || !ownedSlot.isValid()) {
                continue;
            }

            class_1799 stack = inventory.get(i);
            if (!stack.method_7960() && stack.method_7909() == item && stack.method_7947() < maxStack) {
                // Adds only up to the free room in the stack: a stack of 50 with maxStack 64 and
                // 30 remaining gives min(30, 14) = 14.
                int toAdd = Math.min(remaining, maxStack - stack.method_7947());
                stack.method_7933(toAdd);
                // Re-records the new total so the next validateAllSlots does not treat the larger
                // count as a player edit and invalidate the slot.
                ownership.markSlotOwned(i, item, stack.method_7947());
                remaining -= toAdd;
                LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner=MATERIAL_FINDER, action=TOPUP", i, item.method_7876(), stack.method_7947());

                if (remaining <= 0) {
                    return true;
                }
            }
        }

        // Second pass: place new stacks into empty reserved slots
        for (int i : slotManager.getReservedSlotsIds()) {
            if (remaining <= 0) break;
            if (i >= inventory.size()) continue;

            OwnedInventorySlot ownedSlot = ownership.getOwnedSlot(i);
            // Here any tracked slot qualifies when it is empty, whatever its claim or valid state,
            // and markSlotOwned then claims it.
            if (ownedSlot == null) {
                continue;
            }

            class_1799 stack = inventory.get(i);
            if (stack.method_7960()) {
                int toGive = Math.min(remaining, maxStack);
                inventory.set(i, new class_1799(item, toGive));
                ownership.markSlotOwned(i, item, toGive);
                remaining -= toGive;
                LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner=MATERIAL_FINDER, action=PLACE", i, item.method_7876(), toGive);

                if (remaining <= 0) {
                    return true;
                }
            } else if (ownedSlot.isOwnedByMidaDor() && ownedSlot.isValid()) {
                // Non-empty slots are never replaced in this pass; these two branches only log who
                // holds them.
                LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner=MATERIAL_FINDER, action=SKIP", i, stack.method_7909().method_7876(), stack.method_7947());
            } else if (!stack.method_7960()) {
                LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner=PLAYER, action=IGNORE", i, stack.method_7909().method_7876(), stack.method_7947());
            }
        }

        // Reached only when part of count did not fit, so the caller sees false while the partial
        // placement remains.
        return remaining == 0;
    }

    /**
     * Returns the number of items actually placed, or 0 when method_7337() is false or count is
     * not positive. Each reserved slot is filled when empty, topped up when it is a valid owned
     * stack of the same item, or otherwise logged and left alone. Example: count 70, maxStack 64,
     * first slot empty and second owned with 60. This places 64, then adds min(6, 4) = 4, and
     * returns 68.
     */
    public static int supplyExact(class_1657 player, class_1792 item, int count) {
        if (!player.method_7337()) {
            return 0;
        }

        if (count <= 0) {
            return 0;
        }

        int maxStack = item.method_7882();
        int totalSupplied = 0;
        int remaining = count;
        class_2371<class_1799> inventory = player.method_31548().field_7547;
        ReservedSlotManager slotManager = ReservedSlotManager.getInstance();
        InventoryOwnershipManager ownership = InventoryOwnershipManager.getInstance();

        for (int i : slotManager.getReservedSlotsIds()) {
            if (remaining <= 0) break;
            if (i >= inventory.size()) continue;

            OwnedInventorySlot ownedSlot = ownership.getOwnedSlot(i);
            if (ownedSlot == null) {
                continue;
            }

            class_1799 stack = inventory.get(i);
            if (stack.method_7960()) {
                int toGive = Math.min(remaining, maxStack);
                inventory.set(i, new class_1799(item, toGive));
                ownership.markSlotOwned(i, item, toGive);
                remaining -= toGive;
                totalSupplied += toGive;
                LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner=MATERIAL_FINDER, action=PLACE", i, item.method_7876(), toGive);
            } else if (ownedSlot.isOwnedByMidaDor() && ownedSlot.isValid() && stack.method_7909() == item) {
                // slotSpace is 0 for a full stack, which adds nothing but still re-claims the slot
                // at its current count.
                int slotSpace = maxStack - stack.method_7947();
                int toAdd = Math.min(remaining, slotSpace);
                stack.method_7933(toAdd);
                ownership.markSlotOwned(i, item, stack.method_7947());
                remaining -= toAdd;
                totalSupplied += toAdd;
                LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner=MATERIAL_FINDER, action=TOPUP", i, item.method_7876(), stack.method_7947());
            } else {
                // Reached for non-empty slots that hold another item or are not both owned and
                // valid; the label reflects only the ownership flag.
                String owner = ownedSlot.isOwnedByMidaDor() ? "MATERIAL_FINDER" : "PLAYER";
                LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner={}, action=IGNORE", i, stack.method_7909().method_7876(), stack.method_7947(), owner);
            }
        }

        return totalSupplied;
    }

    /**
     * Pass-through to the shared ReservedSlotManager instance; getReservedSlotCount below works
     * the same way.
     */
    public static boolean isSlotReserved(int slotIndex) {
        return ReservedSlotManager.getInstance().isSlotReserved(slotIndex);
    }

    public static int getReservedSlotCount() {
        return ReservedSlotManager.getInstance().getReservedSlotsCount();
    }
}
