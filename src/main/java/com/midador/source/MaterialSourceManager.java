package com.midador.source;

import com.midador.core.LogHelper;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Manages registration and selection of material source modules.
 */
@Environment(EnvType.CLIENT)
public class MaterialSourceManager {
    private static MaterialSourceManager instance;
    
    private final Map<String, MaterialSource> sources = new HashMap<>();
    private String activeSourceName = null;
    private MaterialSource activeSource = null;
    
    private MaterialSourceManager() {
    }
    
    public static MaterialSourceManager getInstance() {
        if (instance == null) {
            instance = new MaterialSourceManager();
        }
        return instance;
    }
    
    /**
     * Initialize default sources: LitematicaMaterialSource and BaritoneMaterialSource.
     */
    public void initializeDefaults() {
        registerSource("litematica", new LitematicaMaterialSource());
        registerSource("baritone", new BaritoneMaterialSource());
        setActiveSource("litematica");
    }
    
    /**
     * Register a material source with the given name.
     */
    public void registerSource(String name, MaterialSource source) {
        sources.put(name.toLowerCase(), source);
        LogHelper.LOGGER.debug("Registered material source: {}", name);
    }
    
    /**
     * Set the active material source by name.
     * @return true if the source was found and set, false otherwise
     */
    public boolean setActiveSource(String name) {
        String key = name.toLowerCase();
        if (sources.containsKey(key)) {
            MaterialSource oldSource = activeSource;
            if (oldSource != null) {
                oldSource.shutdown();
            }
            activeSourceName = key;
            activeSource = sources.get(key);
            LogHelper.LOGGER.info("Material source changed to {}.", name);
            return true;
        }
        LogHelper.LOGGER.warn("Material source '{}' not found. Available sources: {}", name, String.join(", ", sources.keySet()));
        return false;
    }
    
    /**
     * Get the currently active material source.
     */
    public MaterialSource getActiveSource() {
        return activeSource;
    }
    
    /**
     * Get the name of the currently active material source.
     */
    public String getCurrentSourceName() {
        return activeSourceName;
    }
    
    /**
     * Refresh the active material source.
     */
    public void refresh() {
        if (activeSource != null) {
            activeSource.refresh();
        }
    }
    
    /**
     * Shutdown the active material source.
     */
    public void shutdownActive() {
        if (activeSource != null) {
            activeSource.shutdown();
        }
    }
    
    /**
     * Check if baritone is available.
     */
    public boolean hasBaritone() {
        MaterialSource baritoneSource = sources.get("baritone");
        if (baritoneSource instanceof BaritoneMaterialSource baritone) {
            return baritone.isBaritoneAvailable();
        }
        return false;
    }
}
