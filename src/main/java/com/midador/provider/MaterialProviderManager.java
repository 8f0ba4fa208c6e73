package com.midador.provider;

import com.midador.config.MidaDorConfig;
import com.midador.core.LogHelper;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Manager for material providers.
 * Handles provider selection and switching.
 */
@Environment(EnvType.CLIENT)
public class MaterialProviderManager {
    /**
     * Created lazily. Only getInstance is synchronized.
     */
    private static MaterialProviderManager instance;
    
    private final Map<String, MaterialProvider> providers = new HashMap<>();
    private String activeProviderName = null;
    private MaterialProvider activeProvider = null;
    
    private MaterialProviderManager() {
    }
    
    public static synchronized MaterialProviderManager getInstance() {
        if (instance == null) {
            instance = new MaterialProviderManager();
        }
        return instance;
    }
    
    /**
     * Initialize with default providers.
     */
    public void initializeDefaults() {
        // Register providers
        registerProvider("litematica", new LitematicaMaterialProvider());
        // Both providers are registered before the config is read, so the Litematica fallback in
        // setActiveProvider is present.
        registerProvider("baritone", new BaritoneMaterialProvider());
        
        // Set active provider from config
        setActiveProvider(MidaDorConfig.getActiveProvider());
    }
    
    /**
     * Register a material provider.
     * @param name unique name for the provider
     * @param provider the provider instance
     */
    public void registerProvider(String name, MaterialProvider provider) {
        // Keys are lowercased, so lookups are case-insensitive. Registering the same name again
        // replaces the earlier provider. A null name throws.
        providers.put(name.toLowerCase(), provider);
        LogHelper.LOGGER.debug("Registered material provider: {}", name);
    }
    
    /**
     * Set the active provider by name.
     * @param name provider name
     * @return true if provider was found and set
     */
    public boolean setActiveProvider(String name) {
        // Unknown names leave the current provider active and untouched.
        String key = name.toLowerCase();
        if (!providers.containsKey(key)) {
            LogHelper.LOGGER.warn("Material provider '{}' not found. Available providers: {}", 
                name, String.join(", ", providers.keySet()));
            return false;
        }
        
        // Shutdown previous provider
        MaterialProvider oldProvider = activeProvider;
        // The previous provider is shut down even when the same one is selected again.
        if (oldProvider != null) {
            oldProvider.shutdown();
        }
        
        // Switch to new provider
        activeProviderName = key;
        // This method never calls initialize on the provider it selects.
        activeProvider = providers.get(key);
        
        // Special handling for Baritone
        if (activeProvider instanceof BaritoneMaterialProvider baritoneProvider) {
            // The old provider has already been shut down at this point. The fallback is not
            // written to config, so the config keeps its previous value, and false is returned
            // although Litematica is now active.
            if (!baritoneProvider.isAvailable()) {
                LogHelper.LOGGER.warn("Baritone provider is not available. Baritone may not be installed.");
                // Fall back to Litematica
                activeProviderName = "litematica";
                activeProvider = providers.get("litematica");
                return false;
            }
        }
        
        // Logs the name as passed, while the config stores the lowercased key.
        LogHelper.LOGGER.info("Material provider changed to {}.", name);

        // Persist the active provider to config
        MidaDorConfig.setActiveProvider(key);

        return true;
    }
    
    /**
     * Get the currently active provider.
     * @return the active MaterialProvider, or null if none
     */
    public MaterialProvider getActiveProvider() {
        return activeProvider;
    }
    
    /**
     * Get the name of the currently active provider.
     * @return provider name, or null if none
     */
    public String getCurrentProviderName() {
        return activeProviderName;
    }
    
    /**
     * Refresh the active provider's data.
     */
    public void refresh() {
        if (activeProvider != null) {
            activeProvider.refresh();
        }
    }
    
    /**
     * Shutdown the active provider.
     */
    public void shutdownActive() {
        if (activeProvider != null) {
            activeProvider.shutdown();
        }
    }
    
    /**
     * Check if Baritone is installed.
     * @return true if the registered Baritone provider reports Baritone as installed
     */
    public boolean hasBaritone() {
        // Only a BaritoneMaterialProvider under the "baritone" key counts. Anything else or
        // nothing gives false.
        MaterialProvider baritoneProvider = providers.get("baritone");
        if (baritoneProvider instanceof BaritoneMaterialProvider bp) {
            return bp.isBaritoneInstalled();
        }
        return false;
    }
    
    /**
     * Get a provider by name.
     * @param name the provider name
     * @return the provider, or null if not found
     */
    public MaterialProvider getProvider(String name) {
        return providers.get(name.toLowerCase());
    }
    
    /**
     * Reset all state.
     */
    public void reset() {
        // Does not shut down the active provider. Providers must be registered again before
        // setActiveProvider can succeed.
        providers.clear();
        activeProviderName = null;
        activeProvider = null;
    }
}
