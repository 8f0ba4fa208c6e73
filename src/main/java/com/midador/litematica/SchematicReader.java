/*
 * Asks Litematica's schematic placement manager whether a schematic is selected and loaded, and
 * lists every placement it holds, falling back to false or an empty list when nothing is there.
 */
package com.midador.litematica;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;

import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SchematicReader {

    public static boolean isSchematicLoaded() {
        SchematicPlacement placement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        // Counts as loaded only when a placement is selected and it has a schematic.
        return placement != null && placement.getSchematic() != null;
    }

    public static List<SchematicPlacement> getPlacements() {
        SchematicPlacementManager manager = DataManager.getSchematicPlacementManager();
        // A missing manager gives an immutable empty list, so callers never receive null from this
        // check.
        if (manager == null) return Collections.emptyList();
        return manager.getAllSchematicsPlacements();
    }
}
