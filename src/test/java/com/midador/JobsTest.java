/*
 * Checks the Litematica material source from the player's side. Each test starts the game without
 * Baritone through Host, types commands and game actions (load, give, select, place, break, tick,
 * inv, hud), and compares the chat, inventory and HUD lines printed. The stoneAndGlass schematic
 * placed at 10 64 0 puts three stone on row y 64 and two glass at y 65, five blocks in all, and
 * the expected counts and percentages below derive from that.
 */
package com.midador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of Litematica mode, typed into the stand-in game without Baritone. */
class JobsTest {
    /**
     * A fresh folder per test means each test starts from the default config, reserved slots 1-6.
     */
    @TempDir
    Path home;

    @Test
    void modLoadsAndAnswersUnderBothNames() throws Exception {
        // Both command names reach the same status answer.
        List<String> out = Host.run(home, "/midador status", "/mf status");
        assertEquals(List.of("[chat] Material Finder is stopped.", "[chat] Material Finder is stopped."), out);
    }

    @Test
    void helpListsTheCommands() throws Exception {
        List<String> out = Host.run(home, "/mf help");
        assertEquals("[chat] Material Finder v1.2.0", out.get(0));
        assertTrue(out.contains("[chat] /midador slots set <start> <end>"));
        assertTrue(out.contains("[chat] /mf help"));
    }

    @Test
    void startSaysHowManyBlocks() throws Exception {
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf start");
        // Three stone plus two glass gives 5.
        assertEquals(List.of("[chat] Material Finder started. 5 blocks."), out);
    }

    @Test
    void startRefusesSurvivalMissingSchematicAndEmptySchematic() throws Exception {
        String empty = Host.schematic(home, "# nothing to build");
        // Survival is refused before any schematic check. Back in creative, start first fails for
        // lack of a schematic, then for a schematic whose only line is a comment. None of the
        // failed starts leaves the finder running.
        List<String> out = Host.run(home, "gamemode survival", "/mf start", "gamemode creative", "/mf start",
            "load " + empty + " 0 64 0", "/mf start", "/mf status");
        assertEquals(List.of(
            "[chat] Material Finder only works in Creative Mode.",
            "[chat] No Litematica schematic loaded.",
            "[chat] No materials found. Check that a schematic is loaded or a build plan is active.",
            "[chat] Material Finder is stopped."), out);
    }

    @Test
    void tickFillsReservedSlotsLargestNeedFirstAndLeavesPlayersOwnStack() throws Exception {
        // Slot 1 already holds the player's dirt, so it is skipped. Stone, the larger need at 3,
        // goes into slot 2 and glass with 2 into slot 3.
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "give 1 dirt 7", "/mf start", "tick", "inv");
        assertEquals(List.of("[inv] 1 dirt 7", "[inv] 2 stone 3", "[inv] 3 glass 2"), Host.linesWith(out, "[inv]"));
    }

    @Test
    void slotWhoseItemIsDoneSwitchesToTheNextNeededItem() throws Exception {
        // With only slot 1 reserved it first holds the 3 stone. Placing all three empties the
        // stone need, and the next tick switches that same slot to the 2 glass.
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf slots 1-1", "/mf start", "tick", "inv",
            "select 1", "place 10 64 0", "place 11 64 0", "place 12 64 0", "tick", "inv");
        assertEquals(List.of("[inv] 1 stone 3", "[inv] 1 glass 2"), Host.linesWith(out, "[inv]"));
    }

    @Test
    void placingEveryBlockCompletesTheBuild() throws Exception {
        // After two stone are placed, status shows 5 - 2 = 3 remaining and 2 / 5 = 40.0%. After
        // all five are placed it shows 0, and only the following tick reports completion.
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf start", "tick",
            "select 1", "place 10 64 0", "place 11 64 0", "/mf status",
            "place 12 64 0", "select 2", "place 10 65 0", "place 11 65 0", "/mf status", "tick", "/mf status");
        assertEquals(List.of("[chat] Remaining: 3", "[chat] Remaining: 0"), Host.linesWith(out, "[chat] Remaining"));
        assertTrue(out.contains("[chat] Progress: 40.0%"));
        int complete = out.indexOf("[chat] Build Complete!");
        assertTrue(complete > 0);
        assertEquals("[chat] Material Finder stopped.", out.get(complete + 1));
        // The final status, typed after completion, confirms the finder stopped itself.
        assertEquals("[chat] Material Finder is stopped.", out.get(out.size() - 1));
    }

    @Test
    void brokenBlockRaisesRemainingAndUnneededBlockChangesNothing() throws Exception {
        // Placing one stone drops remaining to 4 and breaking it raises it back to 5. Dirt placed
        // and broken at 20 64 0, outside the schematic, leaves it at 5.
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "give 9 dirt 1",
            "/mf start", "tick", "select 1", "place 10 64 0", "/mf status",
            "break 10 64 0", "/mf status", "select 9", "place 20 64 0", "break 20 64 0", "/mf status");
        assertEquals(List.of("[chat] Remaining: 4", "[chat] Remaining: 5", "[chat] Remaining: 5"), Host.linesWith(out, "[chat] Remaining"));
    }

    @Test
    void changedReservedSlotPausesAndResumeKeepsThePlayersStack() throws Exception {
        // Resume before start is refused as not paused. After the first tick, the player gives
        // dirt into reserved slot 1, which pauses the finder at the next tick.
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf resume", "/mf start", "tick",
            "give 1 dirt 5", "tick", "/mf status", "/mf resume", "tick 3", "/mf status", "inv");
        assertEquals(List.of("[chat] Material Finder is not paused.", "[chat] Material Finder started. 5 blocks.",
            "[chat] Reserved slot modified by player. Material Finder paused."), out.subList(0, 3));
        // The first status comes while paused and the second after the resume and three ticks.
        assertEquals(List.of("[chat] Status: Paused", "[chat] Status: Running"), Host.linesWith(out, "[chat] Status"));
        // Only one resume message appears because the first resume was refused.
        assertEquals(1, out.stream().filter("[chat] Material Finder resumed."::equals).count());
        // The player's dirt stays in slot 1 after resuming. These are the exact inventory lines
        // expected.
        assertEquals(List.of("[inv] 1 dirt 5", "[inv] 2 glass 2"), Host.linesWith(out, "[inv]"));
    }

    @Test
    void noFreeOrOwnedReservedSlotPauses() throws Exception {
        // The only reserved slot holds the player's dirt, so there is nowhere to put materials and
        // the finder pauses instead of overwriting it.
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf slots 1-1", "give 1 dirt 1",
            "/mf start", "tick", "/mf status");
        assertTrue(out.contains("[chat] No safe inventory slots available. Free a reserved slot or stop."));
        assertTrue(out.contains("[chat] Status: Paused"));
    }

    @Test
    void stopStopsTheFinder() throws Exception {
        // After stop, tick, inv and hud print nothing: no item is supplied and no HUD frame is
        // drawn.
        List<String> out = Host.run(home, "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf start", "/mf stop", "tick", "inv", "hud");
        assertEquals(List.of("[chat] Material Finder started. 5 blocks.", "[chat] Material Finder stopped."), out);
    }

    @Test
    void statusAnswersStoppedThenRunningWithModeRemainingAndProgress() throws Exception {
        // Before any block is placed, remaining equals the total of 5 and progress is 0.0%.
        List<String> out = Host.run(home, "/mf status", "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf start", "tick", "/mf status");
        assertEquals(List.of("[chat] Material Finder is stopped.", "[chat] Material Finder started. 5 blocks.",
            "[chat] Material Finder", "[chat] Status: Running", "[chat] Mode: Litematica",
            "[chat] Remaining: 5", "[chat] Progress: 0.0%", "[chat] Blocks: 5 / 5"), out);
    }

    @Test
    void slotsCanBeSetByRangeAndReset() throws Exception {
        // Both syntaxes set the range. The listing shows the later 3-8 and a queue size of 6, and
        // reset returns the range to 1-6.
        List<String> out = Host.run(home, "/mf slots set 2 4", "/mf slots 3-8", "/mf slots", "/mf slots reset", "/mf slots");
        assertEquals(List.of("[chat] Reserved slots set to: 2-4", "[chat] Reserved slots set to: 3-8",
            "[chat] Reserved Slots: 3-8", "[chat] Queue Size: 6",
            "[chat] Reserved slots reset to default: 1-6", "[chat] Reserved Slots: 1-6", "[chat] Queue Size: 6"), out);
    }

    @Test
    void slotsRefuseBadRanges() throws Exception {
        // Slot 0 is below the hotbar range, 7-3 is reversed and abc matches neither form. The set
        // form with 0 is refused with an integer argument's minimum-of-1 message. After all four,
        // the range is still the default 1-6.
        List<String> out = Host.run(home, "/mf slots 0-4", "/mf slots 7-3", "/mf slots abc", "/mf slots set 0 5", "/mf slots");
        assertEquals(List.of("[chat] Invalid slot range. Valid: 1-9 (hotbar only).",
            "[chat] Start slot cannot be greater than end slot.",
            "[chat] Invalid format. Use '1-6' or 'set <start> <end>'.",
            "[chat] Integer must not be less than 1, found 0",
            "[chat] Reserved Slots: 1-6", "[chat] Queue Size: 6"), out);
    }

    @Test
    void sourceSwitchIsRefusedWhileRunningOrWithoutBaritone() throws Exception {
        // Choosing Litematica while stopped is accepted. Baritone is refused because it is not
        // installed, and any switch is refused once the finder runs.
        List<String> out = Host.run(home, "/mf litematica", "/mf baritone", "load " + Host.stoneAndGlass(home) + " 10 64 0",
            "/mf start", "/mf litematica", "/mf status");
        assertEquals(List.of("[chat] Material source changed to Litematica.",
            "[chat] Baritone is not installed. Install Baritone 1.11.2 or use Litematica mode.",
            "[chat] Material Finder started. 5 blocks.",
            "[chat] Stop Material Finder before switching providers."), out.subList(0, 4));
        // Status still reports Litematica mode after the refused switch.
        assertTrue(out.contains("[chat] Mode: Litematica"));
    }

    @Test
    void hudShowsOneFrameWhileRunningAndNothingWhenStopped() throws Exception {
        // The first hud, before load and start, prints nothing. The one frame expected comes after
        // start and a tick, with 5 total and 5 remaining.
        List<String> out = Host.run(home, "hud", "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf start", "tick", "hud");
        assertEquals(List.of("[hud] Material Finder", "[hud] Status: Running", "[hud] Mode: Litematica",
            "[hud] Source: Litematica", "[hud] Reserved Slots: 1-6", "[hud] Current Material: Glass",
            "[hud] Current Amount: 2", "[hud] Queue: 2/6", "[hud] Progress: 0.0%",
            "[hud] Blocks: 5 total / 5 remaining"), Host.linesWith(out, "[hud]"));
    }

    @Test
    void slotRangeIsSavedAndUsedAfterTheNextLoad() throws Exception {
        // The first process only saves the range 2-4. The second reads it at startup.
        Host.run(home, "/mf slots 2-4");
        List<String> out = Host.run(home, "/mf slots", "load " + Host.stoneAndGlass(home) + " 10 64 0", "/mf start", "tick", "inv");
        assertEquals("[chat] Reserved Slots: 2-4", out.get(0));
        // Supply starts at slot 2, the first slot of the saved range.
        assertEquals(List.of("[inv] 2 stone 3", "[inv] 3 glass 2"), Host.linesWith(out, "[inv]"));
        // Slot 1 lies outside the saved range, so stone must not appear there.
        assertFalse(out.contains("[inv] 1 stone 3"));
    }
}
