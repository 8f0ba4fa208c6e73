/*
 * Checks the shared MaterialQueueManager with a queue size of 2 and needs of dirt 1, stone 5 and
 * glass 3. The queue takes the largest needs first, up to its size. A finished item leaves on one
 * tracker update and its place is filled on the next.
 */
package com.midador.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midador.config.MidaDorConfig;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_2248;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MaterialQueueManagerTest {
    private final class_1792 stone = class_2248.byId("stone").method_8389();
    private final class_1792 glass = class_2248.byId("glass").method_8389();
    private final class_1792 dirt = class_2248.byId("dirt").method_8389();
    private final MaterialQueueManager queue = MaterialQueueManager.getInstance();

    @BeforeEach
    void queueOfTwo() {
        // The size is set before initialize, so the first fill holds at most two items.
        MidaDorConfig.setQueueSize(2);
        queue.initialize(Map.of(dirt, 1, stone, 5, glass, 3));
    }

    @AfterEach
    void defaults() {
        MidaDorConfig.resetToDefaults();
    }

    private List<class_1792> items() {
        return queue.getQueue().stream().map(QueueItem::getItem).toList();
    }

    @Test
    void largestNeedsFirstUpToTheQueueSize() {
        assertEquals(List.of(stone, glass), items());
        // Only the queued stone 5 and glass 3 are counted, giving 8. The unqueued dirt 1 is left
        // out.
        assertEquals(8, queue.getTotalRemaining());
    }

    @Test
    void finishedItemLeavesAndItsPlaceIsFilledNextUpdate() {
        // Stone is fully supplied and the tracker reports 0 left for it.
        queue.updateSupplied(stone, 5);
        queue.updateFromTracker(Map.of(stone, 0, glass, 3, dirt, 1));
        // Stone leaves, but the same update does not fill its place yet.
        assertEquals(List.of(glass), items());
        queue.updateFromTracker(Map.of(stone, 0, glass, 3, dirt, 1));
        // The next update adds dirt, and the total becomes glass 3 plus dirt 1 = 4.
        assertEquals(List.of(glass, dirt), items());
        assertEquals(4, queue.getTotalRemaining());
    }
}
