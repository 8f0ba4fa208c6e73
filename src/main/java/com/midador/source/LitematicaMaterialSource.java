/*
 * Mirrors Litematica's material list. refresh has MaterialListReader fill a MaterialTracker, then
 * copies the tracker's remaining map into required. initialize just performs a first refresh. Both
 * map getters return copies of that same map. getNextSupply picks the first positive entry, in
 * iteration order, as a stack capped at method_7882.
 */
package com.midador.source;

import com.midador.litematica.MaterialListReader;
import com.midador.tracker.MaterialTracker;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Material source implementation that uses Litematica's material lists.
 */
@Environment(EnvType.CLIENT)
public class LitematicaMaterialSource implements MaterialSource {
    private final Map<class_1792, Integer> required = new HashMap<>();
    /**
     * One tracker is kept and reused on every refresh as the target that MaterialListReader writes
     * into.
     */
    private final MaterialTracker tempTracker = new MaterialTracker();
    
    @Override
    public void initialize() {
        refresh();
    }
    
    @Override
    public void refresh() {
        required.clear();
        MaterialListReader.populateTracker(tempTracker);
        // required is cleared first, so any item missing from the new remaining map drops out
        // instead of keeping a stale count.
        for (Map.Entry<class_1792, Integer> entry : tempTracker.getRemainingMap().entrySet()) {
            required.put(entry.getKey(), entry.getValue());
        }
    }
    
    @Override
    public Map<class_1792, Integer> getRequiredMaterials() {
        return new HashMap<>(required);
    }
    
    @Override
    public Map<class_1792, Integer> getRemainingMaterials() {
        return new HashMap<>(required);
    }
    
    @Override
    public class_1799 getNextSupply() {
        for (Map.Entry<class_1792, Integer> entry : required.entrySet()) {
            int count = entry.getValue();
            if (count > 0) {
                class_1792 item = entry.getKey();
                // For example, 10 needed with a method_7882 value of 64 gives a stack of 10. The
                // stored count stays unchanged.
                int toGive = Math.min(count, item.method_7882());
                return new class_1799(item, toGive);
            }
        }
        return class_1799.field_8037;
    }
    
    @Override
    public float getProgress() {
        return 0.0f;
    }
    
    @Override
    public boolean isFinished() {
        return false;
    }
    
    @Override
    public void shutdown() {
    }
}
