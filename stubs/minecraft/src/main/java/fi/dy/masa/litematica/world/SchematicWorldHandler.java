// Stand-in for Litematica's SchematicWorldHandler: the schematic world of the selected placement.
package fi.dy.masa.litematica.world;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

public class SchematicWorldHandler {
    public static WorldSchematic getSchematicWorld() {
        SchematicPlacement placement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        return placement == null ? null : new WorldSchematic(placement);
    }
}
