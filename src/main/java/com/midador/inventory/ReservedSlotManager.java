/*
 * Keeps the shared set of inventory indexes reserved for the mod, derived from MidaDorConfig's
 * start, end and hotbar-only settings. The set is computed when the first instance is created and
 * again in setSlotRange, setHotbarOnly and resetToDefaults. setQueueSize only writes the config,
 * because getQueueSize reads the value from config on each call. The getters return copies, so
 * callers cannot change the set.
 */
package com.midador.inventory;

import com.midador.config.MidaDorConfig;
import com.midador.core.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ReservedSlotManager {

    private static ReservedSlotManager instance;

    /**
     * Holds 0-based indexes; setSlotRange logs them 1-based.
     */
    private final Set<Integer> reservedSlots = new HashSet<>();

    private ReservedSlotManager() {
        loadFromConfig();
    }

    public static ReservedSlotManager getInstance() {
        if (instance == null) {
            instance = new ReservedSlotManager();
        }
        return instance;
    }

    public boolean isSlotReserved(int slotIndex) {
        return reservedSlots.contains(slotIndex);
    }

    public Set<Integer> getReservedSlots() {
        return new HashSet<>(reservedSlots);
    }

    /**
     * The list follows the HashSet's iteration order, and the suppliers try slots in that order.
     */
    public List<Integer> getReservedSlotsIds() {
        return new ArrayList<>(reservedSlots);
    }

    public int getStartSlot() {
        return MidaDorConfig.getReservedSlotStart();
    }

    public int getEndSlot() {
        return MidaDorConfig.getReservedSlotEnd();
    }

    public int getQueueSize() {
        return MidaDorConfig.getQueueSize();
    }

    public boolean isHotbarOnly() {
        return MidaDorConfig.isHotbarOnly();
    }

    /**
     * Both bounds are inclusive and 0-based, so start 0 and end 5 is logged as 1-6.
     */
    public void setSlotRange(int start, int end) {
        MidaDorConfig.setReservedSlotRange(start, end);
        recalculateReservedSlots();
        LogHelper.LOGGER.info("Reserved slots updated: {}-{}", start + 1, end + 1);
    }

    public void setQueueSize(int size) {
        MidaDorConfig.setQueueSize(size);
        LogHelper.LOGGER.info("Queue size set to: {}", size);
    }

    public void setHotbarOnly(boolean hotbarOnly) {
        MidaDorConfig.setHotbarOnly(hotbarOnly);
        recalculateReservedSlots();
        LogHelper.LOGGER.info("Hotbar only: {}", hotbarOnly);
    }

    public void resetToDefaults() {
        MidaDorConfig.resetToDefaults();
        recalculateReservedSlots();
        LogHelper.LOGGER.info("Reserved slots reset to defaults: 1-6");
    }

    private void loadFromConfig() {
        recalculateReservedSlots();
    }

    // Clamps the configured range to the hotbar (0-8) or the main inventory (0-35)
    private void recalculateReservedSlots() {
        reservedSlots.clear();
        int startSlot = getStartSlot();
        int endSlot = getEndSlot();
        boolean hotbarOnly = isHotbarOnly();

        // Values out of range are dropped without an error. Start 5 and end 12 with hotbarOnly
        // gives slots 5 to 8, and an end below the start gives an empty set.
        if (hotbarOnly) {
            for (int i = startSlot; i <= endSlot; i++) {
                if (i >= 0 && i < 9) {
                    reservedSlots.add(i);
                }
            }
        } else {
            for (int i = startSlot; i <= endSlot; i++) {
                if (i >= 0 && i < 36) {
                    reservedSlots.add(i);
                }
            }
        }
    }

    public int getReservedSlotsCount() {
        return reservedSlots.size();
    }
}
