/*
 * Holds a shared, size-limited queue of materials still needed, along with per-item and overall
 * totals. initialize seeds the queue from a requirements map, taking the largest amounts first up
 * to the queue size configured in ReservedSlotManager. updateFromTracker then replaces each queued
 * amount with the tracker's figure, fills free places with other needed items and drops finished
 * entries. updateSupplied records deliveries against the first matching QueueItem. Callers receive
 * copies of the list and map, but the QueueItem objects inside the list copy are shared.
 */
package com.midador.inventory;

import com.midador.core.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;

@Environment(EnvType.CLIENT)
public class MaterialQueueManager {

    private static MaterialQueueManager instance;

    private final List<QueueItem> queue = new ArrayList<>();

    /**
     * Amount recorded when each item entered the queue; later tracker updates for items already
     * queued do not change it.
     */
    private final Map<class_1792, Integer> totalRequirements = new HashMap<>();
    /**
     * Sum of queued amounts; updateFromTracker refreshes it only when something changed.
     */
    private int totalRemaining = 0;

    private MaterialQueueManager() {
    }

    public static MaterialQueueManager getInstance() {
        if (instance == null) {
            instance = new MaterialQueueManager();
        }
        return instance;
    }

    public void initialize(Map<class_1792, Integer> requiredMaterials) {
        queue.clear();
        totalRequirements.clear();
        totalRemaining = 0;

        int queueSize = ReservedSlotManager.getInstance().getQueueSize();
        int count = 0;

        // Largest requirements go first
        List<Map.Entry<class_1792, Integer>> sorted = new ArrayList<>(requiredMaterials.entrySet());
        sorted.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));

        for (Map.Entry<class_1792, Integer> entry : sorted) {
            // Items past queueSize are dropped. With queue size 3 and requirements 500, 200, 64
            // and 10, only the first three are queued and totalRemaining becomes 764.
            if (count >= queueSize) break;

            class_1792 item = entry.getKey();
            int amount = entry.getValue();

            queue.add(new QueueItem(item, amount));
            totalRequirements.put(item, amount);
            totalRemaining += amount;
            count++;
        }

        LogHelper.LOGGER.debug("Queue initialized with {} items, {} total remaining", count, totalRemaining);
    }
    
    public List<QueueItem> getQueue() {
        return new ArrayList<>(queue);
    }

    /**
     * Peeks at the head without removing it; returns null when the queue is empty.
     */
    public QueueItem getNextItem() {
        if (queue.isEmpty()) {
            return null;
        }
        return queue.get(0);
    }

    public int getTotalRemaining() {
        return totalRemaining;
    }

    public Map<class_1792, Integer> getTotalRequirements() {
        return new HashMap<>(totalRequirements);
    }

    /**
     * Queued items missing from remainingMap are set to 0 remaining. New items are appended in the
     * map's iteration order, not by size, and only while the queue is below queueSize.
     */
    public void updateFromTracker(Map<class_1792, Integer> remainingMap) {
        boolean changed = false;
        int newTotalRemaining = 0;

        for (QueueItem item : queue) {
            class_1792 itemType = item.getItem();
            int remaining = remainingMap.getOrDefault(itemType, 0);

            if (item.getRemaining() != remaining) {
                changed = true;
            }

            item.setRemaining(remaining);
            newTotalRemaining += remaining;
        }

        Set<class_1792> queuedItems = new HashSet<>();
        for (QueueItem qi : queue) {
            queuedItems.add(qi.getItem());
        }

        int queueSize = ReservedSlotManager.getInstance().getQueueSize();

        // Fill free queue places with still-needed items not yet queued
        for (Map.Entry<class_1792, Integer> entry : remainingMap.entrySet()) {
            if (!queuedItems.contains(entry.getKey()) && queue.size() < queueSize && entry.getValue() > 0) {
                queue.add(new QueueItem(entry.getKey(), entry.getValue()));
                totalRequirements.put(entry.getKey(), entry.getValue());
                newTotalRemaining += entry.getValue();
                changed = true;
            }
        }

        // An entry is dropped once remaining is 0 or below and supplied is not less than it.
        queue.removeIf(queueItem -> queueItem.isComplete() && queueItem.isFullySupplied());

        // When nothing changed, the old total is kept. For example, one item going from 300 to 250
        // sets changed and lowers the total by 50.
        if (changed) {
            totalRemaining = newTotalRemaining;
        }
    }

    /**
     * Credits only the first queue entry for the item; an item that is not queued is ignored.
     */
    public void updateSupplied(class_1792 item, int amount) {
        for (QueueItem qi : queue) {
            if (qi.getItem() == item) {
                qi.markSupplied(amount);
                return;
            }
        }
    }

    public void clear() {
        queue.clear();
        totalRequirements.clear();
        totalRemaining = 0;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public int getQueueSize() {
        return queue.size();
    }
}
