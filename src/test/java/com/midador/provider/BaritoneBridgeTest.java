/*
 * Follows BaritoneBridge's readings of the Baritone builder through one whole build in the test
 * JVM. It sets up a world and player, selects a three-block placement at 5 64 5, then drives the
 * builder with BaritoneControl. After each step it checks the bridge's flags, status text and
 * requested materials. Each step sleeps past the bridge's refresh interval before reading, or the
 * bridge would still report the previous state.
 */
package com.midador.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import baritone.BaritoneControl;

import com.midador.Host;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bridge's readings of a Baritone build: idle, building, paused, finished. */
class BaritoneBridgeTest {
    /** The bridge reads Baritone again at most every 500 ms. */
    private static void nextRefresh() throws InterruptedException {
        // 600 ms leaves a margin over the 500 ms interval.
        Thread.sleep(600);
    }

    @Test
    void readsIdleBuildingPausedAndFinished(@TempDir Path dir) throws Exception {
        class_638 world = new class_638();
        // The object is not kept. The build below reaches the world through
        // class_310.method_1551() instead.
        new class_310(new class_746(world, new class_2338(0, 64, 0)), world);
        SchematicPlacement placement = new SchematicPlacement(LitematicaSchematic.createFromFile(
            new File(Host.schematic(dir, "0 0 0 stone", "1 0 0 stone", "0 1 0 glass"))), new class_2338(5, 64, 5));
        // The builder takes the selected placement, so selecting it must come before the build
        // call.
        DataManager.getSchematicPlacementManager().setSelectedSchematicPlacement(placement);
        BaritoneBridge bridge = BaritoneBridge.getInstance();

        assertTrue(bridge.isInitialized());
        assertTrue(bridge.isIdle());
        assertEquals("Idle", bridge.getStatus());

        BaritoneControl.buildSelectedPlacement();
        nextRefresh();
        assertTrue(bridge.isBuildingActive());
        assertEquals("Building", bridge.getStatus());
        // Nothing is placed yet, so the request is the whole schematic: two stone and one glass.
        assertEquals(Map.of(class_2248.byId("stone").method_8389(), 2, class_2248.byId("glass").method_8389(), 1),
            bridge.getRequestedMaterials());

        BaritoneControl.setPaused(true);
        nextRefresh();
        assertTrue(bridge.isPaused());
        assertEquals("Paused", bridge.getStatus());

        // Schematic offsets 0 0 0, 1 0 0 and 0 1 0 added to the origin 5 64 5 give these three
        // positions. Setting them makes every world block match.
        world.method_8501(new class_2338(5, 64, 5), class_2248.byId("stone").method_9564());
        world.method_8501(new class_2338(6, 64, 5), class_2248.byId("stone").method_9564());
        world.method_8501(new class_2338(5, 65, 5), class_2248.byId("glass").method_9564());
        // The tick recomputes the list from the world. With nothing left, the builder is replaced
        // by the finished task even though it is still paused.
        BaritoneControl.tick(world);
        nextRefresh();
        assertTrue(bridge.isFinished());
        assertFalse(bridge.isBuildingActive());
        assertEquals("Finished", bridge.getStatus());
    }
}
