// Stand-in for Baritone's builder task baritone.jk: builds a Litematica placement and keeps the list
// of blocks still to place, the schematic's blocks whose world block differs.
package baritone;

import baritone.api.utils.BlockOptionalMeta;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public class jk extends co {
    private final SchematicPlacement placement;
    private List<BlockOptionalMeta> toPlace = new ArrayList<>();
    private boolean paused = false;

    jk(SchematicPlacement placement, class_1937 world) {
        this.placement = placement;
        recompute(world);
    }

    void recompute(class_1937 world) {
        class_2338 origin = placement.getOrigin();
        List<BlockOptionalMeta> list = new ArrayList<>();
        for (Map.Entry<class_2338, class_2680> block : placement.getSchematic().getBlocks().entrySet()) {
            class_2338 pos = block.getKey().method_10069(origin.method_10263(), origin.method_10264(), origin.method_10260());
            if (world.method_8320(pos).method_26204() != block.getValue().method_26204()) {
                list.add(new BlockOptionalMeta(block.getValue().method_26204()));
            }
        }
        toPlace = list;
    }

    boolean isDone() {
        return toPlace.isEmpty();
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    boolean a() {
        return false;
    }

    /** False while paused. */
    boolean b() {
        return !paused;
    }
}
