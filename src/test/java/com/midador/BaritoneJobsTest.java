/*
 * Runs the mod's Baritone material source end to end. Each test starts a new game process through
 * Host with the Baritone classes on the class path, types commands and game actions, and checks
 * the printed chat and inventory lines. The home folder holds the saved config, so a source chosen
 * in one run is read back in the next run of the same test.
 */
package com.midador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Baritone jobs, typed into the stand-in game with the Baritone stand-in installed. */
class BaritoneJobsTest {
    /**
     * JUnit gives each test method its own empty folder, so no saved setting leaks from one test
     * into another.
     */
    @TempDir
    Path home;

    @Test
    void baritoneBuildIsSuppliedUntilComplete() throws Exception {
        // Glass is placed first on the y 65 row, so two of five blocks are down and progress reads
        // 40.0% both before and during the pause. The three stone placed after resuming finish the
        // build.
        List<String> out = Host.run(home, true, "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf baritone", "/mf start",
            "tick", "/baritone litematica", "tick 40", "inv",
            "give 9 glass 2", "select 9", "place 10 65 0", "place 11 65 0", "tick 30", "/mf status",
            "/baritone pause", "tick 12", "/mf status", "/baritone resume",
            "give 9 stone 3", "place 10 64 0", "place 11 64 0", "place 12 64 0", "tick 30", "/mf status");
        assertEquals(List.of("[chat] Material source changed to Baritone.", "[chat] Waiting for Baritone build to start...",
            "[chat] Waiting for Baritone build..."), out.subList(0, 3));
        // The reserved slots hold what the builder still needs, in either order
        assertEquals(List.of("glass 2", "stone 3"), Host.linesWith(out, "[inv]").stream()
            .map(l -> l.substring("[inv] 1 ".length())).sorted().toList());
        // Five blocks minus the two glass placed leaves 3, and the pause does not change it.
        assertEquals(List.of("[chat] Remaining: 3", "[chat] Remaining: 3"),
            Host.linesWith(out, "[chat] Remaining"));
        assertEquals(List.of("[chat] Progress: 40.0%", "[chat] Progress: 40.0%"), Host.linesWith(out, "[chat] Progress"));
        assertTrue(out.contains("[chat] Baritone: Paused"));
        // Completion prints its notice, stops the finder on its own, and the last status call then
        // finds it stopped.
        assertEquals(List.of("[chat] Build Complete!", "[chat] Material Finder stopped.", "[chat] Material Finder is stopped."),
            out.subList(out.size() - 3, out.size()));
    }

    @Test
    void baritoneSourceIsRestoredAtTheNextLoad() throws Exception {
        Host.run(home, true, "/mf baritone");
        // The second process is started without any /mf baritone, yet start waits for Baritone
        // instead of counting Litematica blocks, which shows the first run saved the source under
        // home.
        assertEquals(List.of("[chat] Waiting for Baritone build to start..."), Host.run(home, true, "/mf start"));
    }

    @Test
    void debugShowsVersionsProvidersAndBaritoneState() throws Exception {
        List<String> out = Host.run(home, true, "/mf debug");
        // The whole output is the failure message, so a missing line can be seen next to what was
        // printed.
        assertTrue(out.containsAll(List.of("[chat] Version: 1.2.0", "[chat] Active Provider: Litematica", "[chat] MaLiLib detected: true",
            "[chat] Baritone installed: true", "[chat] Baritone API available: true", "[chat] Baritone initialized: true",
            "[chat] Baritone state: Idle", "[chat] Reserved Slots: 1-6")), String.join("\n", out));
    }
}
