package com.midador.litematica;

import com.midador.tracker.MaterialTracker;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

/**
 * Reads the Litematica material list from the selected schematic placement
 * and populates a MaterialTracker with the required totals.
 */
@Environment(EnvType.CLIENT)
public class MaterialListReader {

    /**
     * Clears the tracker, then reads the material list of the selected
     * schematic placement and populates the tracker with item→total counts.
     * Leaves the tracker empty if no placement or material list is available.
     */
    public static void populateTracker(MaterialTracker tracker) {
        // Clear old data first
        tracker.clear();

        SchematicPlacement placement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        if (placement == null) {
            return;
        }

        MaterialListBase materialList = placement.getMaterialList();
        if (materialList == null) {
            return;
        }

        List<MaterialListEntry> materials = materialList.getMaterialsAll();
        if (materials.isEmpty()) {
            return;
        }

        for (MaterialListEntry entry : materials) {
            class_1799 stack = entry.getStack();
            if (stack != null && !stack.method_7960()) {
                int required = entry.getCountTotal();
                tracker.setRequired(stack.method_7909(), required);
                // Seed with 0 so it appears in tracking even if not placed yet
                tracker.updatePlacedCount(stack.method_7909(), 0);
            }
        }
    }
}
