/*
 * Builds the material list from the loaded schematic by having MaterialListReader fill a private
 * MaterialTracker, then copying the tracker's remaining map into required. Only refresh and
 * initialize reread; the material getters and getNextSupply use whatever was last loaded. Progress
 * and the finished state come from the tracker's totals, and getBuildState tests its conditions in
 * a fixed order so the first match wins. isAvailable depends only on a schematic being loaded, not
 * on initialize.
 */
package com.midador.provider;

import com.midador.core.LogHelper;
import com.midador.litematica.MaterialListReader;
import com.midador.litematica.SchematicReader;
import com.midador.tracker.MaterialTracker;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Litematica material provider.
 * Uses the existing MaterialListReader to get materials from loaded schematics.
 * This is the fallback provider when Baritone is not available.
 */
@Environment(EnvType.CLIENT)
public class LitematicaMaterialProvider implements MaterialProvider {
    /**
     * Snapshot of the tracker's remaining counts as of the last refresh; emptied by refresh and
     * shutdown.
     */
    private final Map<class_1792, Integer> required = new HashMap<>();
    /**
     * Reused tracker, cleared before each populate so the list is rebuilt from scratch every
     * refresh.
     */
    private final MaterialTracker tempTracker = new MaterialTracker();
    /**
     * Set by initialize, cleared by shutdown; without it the build-state methods report inactive,
     * unfinished or Uninitialized.
     */
    private boolean initialized = false;
    
    @Override
    public String getName() {
        return "Litematica";
    }
    
    @Override
    public boolean isAvailable() {
        // Available only while a schematic is loaded
        return SchematicReader.isSchematicLoaded();
    }
    
    @Override
    public void initialize() {
        // Materials are loaded before the flag is set, so isBuildActive reflects real data as soon
        // as it can return true.
        refresh();
        initialized = true;
        LogHelper.LOGGER.debug("Litematica material provider initialized");
    }
    
    @Override
    public void refresh() {
        required.clear();
        tempTracker.clear();
        MaterialListReader.populateTracker(tempTracker);
        
        // Copy remaining materials to our map
        for (Map.Entry<class_1792, Integer> entry : tempTracker.getRemainingMap().entrySet()) {
            // Entries are copied with no filtering of zero counts; getNextSupply skips
            // non-positive counts itself.
            required.put(entry.getKey(), entry.getValue());
        }
    }
    
    @Override
    public Map<class_1792, Integer> getRequiredMaterials() {
        return new HashMap<>(required);
    }
    
    @Override
    public Map<class_1792, Integer> getRemainingMaterials() {
        // For Litematica, required = remaining
        return new HashMap<>(required);
    }
    
    @Override
    public class_1799 getNextSupply() {
        // No refresh happens here, unlike the Baritone provider; the first positive count in
        // HashMap order wins and is capped by getExactSupplyAmount.
        for (Map.Entry<class_1792, Integer> entry : required.entrySet()) {
            int count = entry.getValue();
            if (count > 0) {
                class_1792 item = entry.getKey();
                int toGive = getExactSupplyAmount(item, count);
                if (toGive > 0) {
                    return new class_1799(item, toGive);
                }
            }
        }
        return class_1799.field_8037;
    }
    
    @Override
    public int getExactSupplyAmount(class_1792 item, int requested) {
        if (requested <= 0) return 0;
        int maxStack = item.method_7882();
        return Math.min(requested, maxStack);
    }
    
    @Override
    public float getProgress() {
        // Use tracker's placed count
        int total = tempTracker.getTotalRequired();
        // Guards against dividing by zero when nothing is required. Example: 30 placed of 120
        // required gives 0.25.
        if (total <= 0) return 0f;
        int placed = tempTracker.getTotalPlaced();
        return (float) placed / total;
    }
    
    @Override
    public boolean isBuildActive() {
        return initialized && !required.isEmpty();
    }
    
    @Override
    public boolean isBuildFinished() {
        if (!initialized) return false;
        // Requiring a positive total keeps an empty material list from counting as finished.
        return tempTracker.getTotalRemaining() <= 0 && tempTracker.getTotalRequired() > 0;
    }
    
    @Override
    public boolean isPaused() {
        // Litematica doesn't have a paused state
        return false;
    }
    
    @Override
    public String getBuildState() {
        if (!initialized) return "Uninitialized";
        if (!SchematicReader.isSchematicLoaded()) return "No schematic loaded";
        if (required.isEmpty()) return "No materials";
        // Order matters: a missing schematic is reported before the materials are looked at, and
        // Finished only shows once the list is non-empty.
        if (isBuildFinished()) return "Finished";
        return "Running";
    }
    
    @Override
    public void shutdown() {
        required.clear();
        tempTracker.clear();
        initialized = false;
        LogHelper.LOGGER.debug("Litematica material provider shut down");
    }
}
