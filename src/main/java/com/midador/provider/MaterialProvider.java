package com.midador.provider;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Interface for material providers.
 * Abstracts the source of material requirements (Litematica, Baritone, etc.).
 */
@Environment(EnvType.CLIENT)
public interface MaterialProvider {
    
    /**
     * Get the name of this provider for display.
     * @return provider name
     */
    String getName();
    
    /**
     * Check if this provider is currently available/operational.
     * @return true if the provider can be used
     */
    boolean isAvailable();
    
    /**
     * Initialize the provider.
     */
    void initialize();
    
    /**
     * Refresh the material requirements from the source.
     */
    void refresh();
    
    /**
     * Get all required materials.
     * @return map of item to total required count
     */
    Map<class_1792, Integer> getRequiredMaterials();
    
    /**
     * Get remaining materials to place.
     * @return map of item to remaining count
     */
    Map<class_1792, Integer> getRemainingMaterials();
    
    /**
     * Get the next item stack to supply.
     * @return the next stack to supply, or the empty stack if no more needed
     */
    class_1799 getNextSupply();
    
    /**
     * Get the exact amount to supply for a given item.
     * @param item the item to get supply amount for
     * @param requested the requested amount
     * @return the exact amount that can be supplied (respects max stack size)
     */
    int getExactSupplyAmount(class_1792 item, int requested);
    
    /**
     * Get build progress as a fraction (0.0 to 1.0).
     * @return progress fraction
     */
    float getProgress();
    
    /**
     * Check if build is currently active.
     * @return true if build is running
     */
    boolean isBuildActive();
    
    /**
     * Check if build is finished/complete.
     * @return true if build is complete
     */
    boolean isBuildFinished();
    
    /**
     * Check if build is paused.
     * @return true if paused
     */
    boolean isPaused();
    
    /**
     * Get human-readable build state.
     * @return state string for display
     */
    String getBuildState();
    
    /**
     * Shutdown/cleanup when switching to another provider.
     */
    void shutdown();
}
