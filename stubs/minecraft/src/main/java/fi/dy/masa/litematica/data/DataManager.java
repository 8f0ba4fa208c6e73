// Stand-in for Litematica's DataManager: holds the one placement manager.
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;

public class DataManager {
    private static final SchematicPlacementManager PLACEMENT_MANAGER = new SchematicPlacementManager();

    public static SchematicPlacementManager getSchematicPlacementManager() {
        return PLACEMENT_MANAGER;
    }
}
