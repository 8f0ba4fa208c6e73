/*
 * Keeps one lazily created, shared map from each reserved slot index to an OwnedInventorySlot
 * recording what the mod last placed there. initialize rebuilds the map from ReservedSlotManager's
 * current set and copies the player's stacks into the fresh, unclaimed records. Suppliers call
 * markSlotOwned after each placement. validateAllSlots later compares the live stacks with these
 * records: it invalidates claimed slots whose item or count changed and refreshes the snapshot of
 * unclaimed ones. Slots added to the reserved set after initialize get no entry until it runs
 * again.
 */
package com.midador.inventory;

import com.midador.core.LogHelper;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

@Environment(EnvType.CLIENT)
public class InventoryOwnershipManager {

    private static InventoryOwnershipManager instance;

    /**
     * Keys are indexes into the list from method_31548().field_7547; a missing key means the slot
     * is not tracked.
     */
    private final Map<Integer, OwnedInventorySlot> ownedSlots = new HashMap<>();

    private InventoryOwnershipManager() {
    }

    public static InventoryOwnershipManager getInstance() {
        if (instance == null) {
            instance = new InventoryOwnershipManager();
        }
        return instance;
    }

    /**
     * Clearing first discards every earlier claim, so each entry starts unclaimed and valid, and
     * the sync below fills it from the player's current stack.
     */
    public void initialize(class_1657 player) {
        ownedSlots.clear();
        ReservedSlotManager slotManager = ReservedSlotManager.getInstance();

        for (int slot : slotManager.getReservedSlots()) {
            ownedSlots.put(slot, new OwnedInventorySlot(slot));
        }

        syncFromPlayerInventory(player);
        LogHelper.LOGGER.debug("Inventory ownership initialized for {} slots, synced from player", ownedSlots.size());
    }

    public boolean isSlotOwnedByMidaDor(int slotIndex) {
        OwnedInventorySlot slot = ownedSlots.get(slotIndex);
        return slot != null && slot.isOwnedByMidaDor();
    }

    /**
     * Untracked indexes report true here, which makes this the exact opposite of
     * isSlotOwnedByMidaDor for every index.
     */
    public boolean isSlotOwnedByPlayer(int slotIndex) {
        OwnedInventorySlot slot = ownedSlots.get(slotIndex);
        if (slot == null) {
            return true;
        }
        return !slot.isOwnedByMidaDor();
    }

    public OwnedInventorySlot getOwnedSlot(int slotIndex) {
        return ownedSlots.get(slotIndex);
    }

    /**
     * The map is a copy, but the OwnedInventorySlot values are the same objects, so changing them
     * changes this manager's state.
     */
    public Map<Integer, OwnedInventorySlot> getAllOwnedSlots() {
        return new HashMap<>(ownedSlots);
    }

    public void syncFromPlayerInventory(class_1657 player) {
        class_2371<class_1799> inventory = player.method_31548().field_7547;
        for (Map.Entry<Integer, OwnedInventorySlot> entry : ownedSlots.entrySet()) {
            int slotIndex = entry.getKey();
            OwnedInventorySlot slot = entry.getValue();

            // Only unclaimed slots are refreshed. Claimed ones keep what the mod recorded so later
            // comparisons can detect changes. Indexes past the list size are skipped.
            if (slotIndex < inventory.size() && !slot.isOwnedByMidaDor()) {
                class_1799 stack = inventory.get(slotIndex);
                slot.fromItemStack(slotIndex, stack);
            }
        }
    }

    /**
     * True only for a tracked, claimed slot whose live stack differs from the record. For example,
     * recorded 32 with a live stack of 31 of the same item gives true. A record with a null item
     * counts as changed as soon as anything appears in the slot.
     */
    public boolean isSlotModifiedByPlayer(int slotIndex, class_1799 currentStack) {
        OwnedInventorySlot ownedSlot = ownedSlots.get(slotIndex);
        if (ownedSlot == null) {
            return false;
        }

        if (!ownedSlot.isOwnedByMidaDor()) {
            return false;
        }

        if (ownedSlot.getItem() == null) {
            return !currentStack.method_7960();
        }

        if (currentStack.method_7960()) {
            return true;
        }

        if (currentStack.method_7909() != ownedSlot.getItem()) {
            return true;
        }

        if (currentStack.method_7947() != ownedSlot.getCount()) {
            return true;
        }

        return false;
    }

    /**
     * Each tracked slot in range gets one of three actions: a claimed slot that changed is
     * invalidated, an unclaimed slot is resynced, and an unchanged claimed slot is marked valid. A
     * slot that returns to its recorded state therefore becomes valid again.
     */
    public void validateAllSlots(class_1657 player) {
        class_2371<class_1799> inventory = player.method_31548().field_7547;
        for (Map.Entry<Integer, OwnedInventorySlot> entry : ownedSlots.entrySet()) {
            int slotIndex = entry.getKey();
            OwnedInventorySlot slot = entry.getValue();

            if (slotIndex < inventory.size()) {
                class_1799 currentStack = inventory.get(slotIndex);

                if (isSlotModifiedByPlayer(slotIndex, currentStack)) {
                    LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, owner={}, action=INVALIDATE", slotIndex, currentStack.method_7960() ? "empty" : currentStack.method_7909().method_7876(), "MATERIAL_FINDER");
                    slot.invalidate();
                } else if (!slot.isOwnedByMidaDor()) {
                    LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, owner={}, action=SYNC", slotIndex, currentStack.method_7960() ? "empty" : currentStack.method_7909().method_7876(), "PLAYER");
                    slot.fromItemStack(slotIndex, currentStack);
                } else {
                    LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, owner={}, action=VALID", slotIndex, currentStack.method_7960() ? "empty" : currentStack.method_7909().method_7876(), "MATERIAL_FINDER");
                    slot.validate();
                }
            }
        }
    }

    /**
     * Indexes missing from the map are ignored, and the valid flag is left as it was.
     */
    public void markSlotOwned(int slotIndex, class_1792 item, int count) {
        OwnedInventorySlot slot = ownedSlots.get(slotIndex);
        if (slot != null) {
            slot.setItem(item, count);
            LogHelper.LOGGER.debug("Inventory check: slot={}, item={}, count={}, owner=MATERIAL_FINDER, action=CLAIM", slotIndex, item.method_7876(), count);
        }
    }

    /**
     * True as soon as one claimed slot has been invalidated.
     */
    public boolean hasInvalidSlots() {
        for (OwnedInventorySlot slot : ownedSlots.values()) {
            if (slot.isOwnedByMidaDor() && !slot.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removed indexes become untracked, so the suppliers skip them until initialize runs again.
     */
    public void clearInvalidSlots() {
        ownedSlots.values().removeIf(slot -> !slot.isValid());
    }

    public void reset() {
        ownedSlots.clear();
    }
}
