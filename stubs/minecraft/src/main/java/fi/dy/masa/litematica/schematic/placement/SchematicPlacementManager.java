// Stand-in for Litematica's SchematicPlacementManager: the placements and the selected one.
package fi.dy.masa.litematica.schematic.placement;

import java.util.ArrayList;
import java.util.List;

public class SchematicPlacementManager {
    private final List<SchematicPlacement> placements = new ArrayList<>();
    private SchematicPlacement selected;

    /**
     * This stub lists a repeated placement twice, while Litematica skips a placement it already
     * holds.
     */
    public void addSchematicPlacement(SchematicPlacement placement) {
        placements.add(placement);
    }

    public void setSelectedSchematicPlacement(SchematicPlacement placement) {
        selected = placement;
    }

    public SchematicPlacement getSelectedSchematicPlacement() {
        return selected;
    }

    public List<SchematicPlacement> getAllSchematicsPlacements() {
        return new ArrayList<>(placements);
    }
}
