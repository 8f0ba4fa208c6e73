/*
 * Checks MaterialTracker's per-item and total counts, where remaining is required minus placed.
 */
package com.midador.tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_2248;

import org.junit.jupiter.api.Test;

class MaterialTrackerTest {
    private final class_1792 stone = class_2248.byId("stone").method_8389();
    private final class_1792 glass = class_2248.byId("glass").method_8389();
    private final MaterialTracker tracker = new MaterialTracker();

    @Test
    void placedCountsStayBetweenZeroAndRequired() {
        tracker.setRequired(stone, 3);
        // The 5 is capped at the required 3, so 0 remain. The later -10 is floored at 0 placed.
        // Glass has no requirement, so placing one counts nothing.
        tracker.addPlacedCount(stone, 5);
        assertEquals(3, tracker.getPlaced(stone));
        assertEquals(0, tracker.getRemaining(stone));
        tracker.addPlacedCount(stone, -10);
        assertEquals(0, tracker.getPlaced(stone));
        assertEquals(3, tracker.getRemaining(stone));
        tracker.addPlacedCount(glass, 1);
        assertEquals(0, tracker.getPlaced(glass));
    }

    @Test
    void totalsAddUpOverItems() {
        tracker.setRequired(stone, 3);
        tracker.setRequired(glass, 2);
        // addRequired adds to stone's 3, making 5. The total required is 5 + 2 = 7, and with 1
        // glass placed, 7 - 1 = 6 remain.
        tracker.addRequired(stone, 2);
        tracker.addPlacedCount(glass, 1);
        assertEquals(7, tracker.getTotalRequired());
        assertEquals(1, tracker.getTotalPlaced());
        assertEquals(6, tracker.getTotalRemaining());
    }

    @Test
    void providerUpdateZeroesMaterialsItNoLongerLists() {
        tracker.setRequired(stone, 3);
        tracker.setRequired(glass, 2);
        // Stone's remaining 1 means 3 - 1 = 2 placed. Glass is not listed, so it is treated as
        // done: 0 remaining, and all 2 of its required count as placed.
        tracker.updateFromProvider(Map.of(stone, 1));
        assertEquals(Map.of(stone, 1, glass, 0), tracker.getRemainingMap());
        assertEquals(2, tracker.getPlaced(stone));
        assertEquals(2, tracker.getPlaced(glass));
    }
}
