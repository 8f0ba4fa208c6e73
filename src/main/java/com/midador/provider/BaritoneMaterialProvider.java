/*
 * Exposes Baritone's requested materials and build status through the MaterialProvider contract by
 * delegating to the BaritoneBridge instance. Material queries call refresh first, which always
 * refreshes the bridge but re-reads the requested-materials map at most once per 500 ms window.
 * initialize sets the local initialized flag only after the bridge reports installed, API
 * available and initialized. That flag gates only isBuildActive and isBuildFinished; the other
 * status getters go straight to the bridge. shutdown clears the flag and the cache but does not
 * reset the bridge.
 */
package com.midador.provider;

import com.midador.core.LogHelper;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Baritone material provider.
 * Uses BaritoneBridge to communicate with the Baritone API.
 * Falls back gracefully if Baritone is not installed or API is unavailable.
 */
@Environment(EnvType.CLIENT)
public class BaritoneMaterialProvider implements MaterialProvider {
    /**
     * Set once in the constructor from BaritoneBridge.getInstance(); every method here delegates
     * to it.
     */
    private final BaritoneBridge bridge;
    /**
     * True only after initialize passes all its checks; read by isBuildActive and isBuildFinished,
     * cleared by shutdown.
     */
    private boolean initialized = false;
    
    // Cache
    private Map<class_1792, Integer> cachedRequested = new HashMap<>();
    /**
     * Wall-clock millis of the last map reload; starting at 0 means the first refresh always
     * reloads.
     */
    private long lastCacheTime = 0;
    /**
     * Minimum gap between map reloads. Example: calls at 1000 ms and 1300 ms share one read; a
     * call at 1500 ms reloads, because 1500 - 1000 is not below 500.
     */
    private static final long CACHE_DURATION_MS = 500;
    
    public BaritoneMaterialProvider() {
        this.bridge = BaritoneBridge.getInstance();
    }
    
    @Override
    public String getName() {
        return "Baritone";
    }
    
    @Override
    public boolean isAvailable() {
        return bridge.isInstalled() && bridge.isApiAvailable();
    }
    
    @Override
    public void initialize() {
        // The checks run in dependency order; each failure logs why and leaves the flag false, so
        // the build-state queries keep returning false.
        if (!bridge.isInstalled()) {
            LogHelper.LOGGER.warn("Baritone is not installed. Install Baritone to use Baritone mode.");
            initialized = false;
            return;
        }
        
        if (!bridge.isApiAvailable()) {
            LogHelper.LOGGER.warn("Baritone is installed but API is not available.");
            initialized = false;
            return;
        }
        
        // Try initialize once
        bridge.tryInitialize();
        
        // If the single attempt has not left the bridge initialized, the state label is logged and
        // the flag stays false; a later initialize call tries again.
        if (!bridge.isInitialized()) {
            LogHelper.LOGGER.warn("Baritone is being initialized. State: {}", bridge.getInitState().getLabel());
            initialized = false;
            return;
        }
        
        // The bridge is refreshed here, but the cached map is only reloaded by the next refresh
        // call.
        bridge.refresh();
        initialized = true;
        LogHelper.LOGGER.info("Baritone material provider initialized");
    }
    
    @Override
    public void refresh() {
        bridge.refresh();
        
        // Update cache if needed
        long now = System.currentTimeMillis();
        // Inside the window the previous map is kept, even though the bridge was just refreshed
        // above.
        if (now - lastCacheTime < CACHE_DURATION_MS) {
            return;
        }
        lastCacheTime = now;
        // The reference is replaced, not copied; the material getters copy it on the way out,
        // while getNextSupply reads it in place.
        cachedRequested = bridge.getRequestedMaterials();
    }
    
    @Override
    public Map<class_1792, Integer> getRequiredMaterials() {
        refresh();
        return new HashMap<>(cachedRequested);
    }
    
    @Override
    public Map<class_1792, Integer> getRemainingMaterials() {
        refresh();
        // For Baritone, required = remaining
        return new HashMap<>(cachedRequested);
    }
    
    @Override
    public class_1799 getNextSupply() {
        refresh();
        // Returns the first entry with a positive count in HashMap iteration order, so which item
        // comes first does not follow count or insertion order.
        for (Map.Entry<class_1792, Integer> entry : cachedRequested.entrySet()) {
            int count = entry.getValue();
            if (count > 0) {
                class_1792 item = entry.getKey();
                // Example: 200 requested of an item whose maxStack is 64 yields a stack of 64.
                int toGive = getExactSupplyAmount(item, count);
                if (toGive > 0) {
                    return new class_1799(item, toGive);
                }
            }
        }
        // The empty stack, as the interface documents, returned when the cache is empty or no
        // count is positive.
        return class_1799.field_8037;
    }
    
    @Override
    public int getExactSupplyAmount(class_1792 item, int requested) {
        // Non-positive requests give 0, which getNextSupply treats as nothing to supply.
        if (requested <= 0) return 0;
        int maxStack = item.method_7882();
        return Math.min(requested, maxStack);
    }
    
    /**
     * Unlike isBuildActive, progress, pause state and status are read from the bridge regardless
     * of the initialized flag.
     */
    @Override
    public float getProgress() {
        return bridge.getBuildProgress();
    }
    
    @Override
    public boolean isBuildActive() {
        if (!initialized) return false;
        return bridge.isBuildingActive();
    }
    
    @Override
    public boolean isBuildFinished() {
        if (!initialized) return false;
        return bridge.isFinished();
    }
    
    @Override
    public boolean isPaused() {
        return bridge.isPaused();
    }
    
    @Override
    public String getBuildState() {
        return bridge.getStatus();
    }
    
    @Override
    public void shutdown() {
        // Only local state is dropped; the bridge itself is not shut down here.
        initialized = false;
        cachedRequested.clear();
        LogHelper.LOGGER.debug("Baritone material provider shut down");
    }
    
    // ============================================================
    // Baritone-specific extras
    // ============================================================
    
    /**
     * Get the BaritoneBridge instance.
     */
    public BaritoneBridge getBridge() {
        return bridge;
    }
    
    /**
     * Check if Baritone is installed.
     */
    public boolean isBaritoneInstalled() {
        return bridge.isInstalled();
    }
    
    /**
     * Check if Baritone API is available.
     */
    public boolean isBaritoneApiAvailable() {
        return bridge.isApiAvailable();
    }
    
    /**
     * Check if Baritone is fully initialized.
     */
    public boolean isBaritoneInitialized() {
        return bridge.isInitialized();
    }
    
    /**
     * Try to initialize Baritone (one attempt only).
     */
    public void tryInitialize() {
        // Unlike initialize, this leaves the initialized flag unchanged, so isBuildActive stays
        // false until initialize succeeds.
        bridge.tryInitialize();
    }
    
    /**
     * Get Baritone initialization state.
     */
    public BaritoneBridge.InitState getInitState() {
        return bridge.getInitState();
    }
    
    /**
     * Get last Baritone initialization error (if any).
     */
    public String getInitError() {
        return bridge.getInitError();
    }
    
    /**
     * Get Baritone build status string.
     */
    public String getBaritoneStatus() {
        return bridge.getStatus();
    }
}
