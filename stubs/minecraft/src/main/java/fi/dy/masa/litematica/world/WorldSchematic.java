// Stand-in for Litematica's WorldSchematic: the selected placement's blocks at world positions.
package fi.dy.masa.litematica.world;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public class WorldSchematic extends class_1937 {
    private final SchematicPlacement placement;

    WorldSchematic(SchematicPlacement placement) {
        this.placement = placement;
    }

    /**
     * Only the selected placement's blocks show here, while Litematica's schematic world holds
     * every enabled placement.
     */
    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2338 origin = placement.getOrigin();
        class_2338 relative = pos.method_10069(-origin.method_10263(), -origin.method_10264(), -origin.method_10260());
        return placement.getSchematic().getBlocks().getOrDefault(relative, class_2248.byId("air").method_9564());
    }
}
