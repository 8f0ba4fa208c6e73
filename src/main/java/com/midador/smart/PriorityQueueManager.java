/*
 * Orders the tracker's still-needed items for supply: items required near the player come first,
 * then the rest, each group by remaining count descending. Items with zero or negative remaining
 * are dropped before sorting.
 */
package com.midador.smart;

import com.midador.config.MidaDorConfig;
import com.midador.tracker.MaterialTracker;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1792;

@Environment(EnvType.CLIENT)
public class PriorityQueueManager {
    public static List<class_1792> getPriorityMaterials(class_1657 player, MaterialTracker tracker) {
        // The scan radius comes from config, and the whole cube is rescanned on every call.
        Set<class_1792> nearbyItems = NearbyBlockAnalyzer.getNearbyRequiredItems(player, MidaDorConfig.getSmartSupplyRadius());
        
        List<class_1792> remainingItems = tracker.getRemainingMap().entrySet().stream()
            .filter(e -> e.getValue() > 0)
            .map(Map.Entry::getKey)
            .collect(Collectors.toList());
            
        // Nearby items first, then by remaining count descending
        remainingItems.sort((a, b) -> {
            boolean aNearby = nearbyItems.contains(a);
            boolean bNearby = nearbyItems.contains(b);
            
            if (aNearby && !bNearby) return -1;
            if (!aNearby && bNearby) return 1;
            
            // b is compared to a so larger remaining counts sort first: 64 remaining sorts before
            // 10.
            return Integer.compare(tracker.getRemaining(b), tracker.getRemaining(a));
        });
        
        return remainingItems;
    }
}
