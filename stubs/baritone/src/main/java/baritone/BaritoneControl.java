// Stand-in for Baritone's own control of its builder: starts, pauses and follows the current task.
package baritone;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import net.minecraft.class_1937;
import net.minecraft.class_310;

public final class BaritoneControl {
    private BaritoneControl() {
    }

    private static lb executor() {
        return ((BaritoneProvider) c.a()).a().executor;
    }

    public static String buildSelectedPlacement() {
        SchematicPlacement placement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        if (placement == null) {
            return "[Baritone] No schematic placement selected";
        }
        executor().current = new jk(placement, class_310.method_1551().field_1687);
        return "[Baritone] Building the selected placement";
    }

    public static String setPaused(boolean paused) {
        if (!(executor().current instanceof jk builder)) {
            return "[Baritone] Not building";
        }
        builder.setPaused(paused);
        return paused ? "[Baritone] Paused" : "[Baritone] Resumed";
    }

    /** Recomputes the builder's list from the world; a builder with nothing left is finished. */
    public static void tick(class_1937 world) {
        lb executor = executor();
        if (executor.current instanceof jk builder) {
            builder.recompute(world);
            if (builder.isDone()) {
                executor.current = new kr();
            }
        }
    }
}
