/*
 * Detects Baritone at runtime through Fabric mod IDs or by loading known class names, then reaches
 * its primary instance by reflection and rebuilds a map of required items from it. initialize must
 * run first, because refresh clears the map and refills it only once initialize has set both
 * flags. Callers always receive copies of the map. getNextSupply turns the first positive entry,
 * in map iteration order, into one stack. shutdown drops the instance and clears initialized, so
 * later refreshes leave the map empty.
 */
package com.midador.source;

import com.midador.core.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Stub implementation for Baritone integration.
 */
@Environment(EnvType.CLIENT)
public class BaritoneMaterialSource implements MaterialSource {
    /**
     * Maps each item to a count. refresh clears and refills it, and it leaves this class only as
     * copies.
     */
    private final Map<class_1792, Integer> required = new HashMap<>();
    private boolean baritoneAvailable = false;
    /**
     * initialize is the only place these are set. After shutdown, baritoneAvailable stays true
     * while initialized is false.
     */
    private boolean initialized = false;
    
    private Object baritoneInstance = null;
    /**
     * Holds the object returned by getIBaritone. It is null when the lookup failed or returned
     * null, or after shutdown, and getBaritoneMaterials then returns an empty map.
     */
    private Object iBaritone = null;
    
    @Override
    public void initialize() {
        baritoneAvailable = detectBaritone();
        if (baritoneAvailable) {
            // initialized is set before the lookup, so refresh still runs when getIBaritone
            // throws. A failure here only logs a warning and leaves iBaritone null.
            initialized = true;
            try {
                iBaritone = getIBaritone();
            } catch (Exception e) {
                LogHelper.LOGGER.warn("Could not get IBaritone instance", e);
            }
            refresh();
        }
    }
    
    private boolean detectBaritone() {
        // Two mod IDs are checked first, then two class names are tried in order, and the first
        // hit returns true.
        if (FabricLoader.getInstance().isModLoaded("baritone")) {
            LogHelper.LOGGER.debug("Baritone detected via mod ID 'baritone'");
            return true;
        }
        if (FabricLoader.getInstance().isModLoaded("baritone_bot")) {
            LogHelper.LOGGER.debug("Baritone detected via mod ID 'baritone_bot'");
            return true;
        }
        
        try {
            Class<?> baritoneApiClass = Class.forName("baritone.api.IBaritoneProvider");
            if (baritoneApiClass != null) {
                LogHelper.LOGGER.debug("Baritone API interface found");
                return true;
            }
        } catch (ClassNotFoundException e) {
            LogHelper.LOGGER.debug("Baritone API not found");
        }
        
        try {
            Class<?> baritoneClass = Class.forName("baritone.BaritoneProvider");
            if (baritoneClass != null) {
                LogHelper.LOGGER.debug("BaritoneProvider found");
                return true;
            }
        } catch (ClassNotFoundException e) {
            LogHelper.LOGGER.debug("BaritoneProvider not found");
        }
        
        return false;
    }
    
    private Object getIBaritone() throws Exception {
        try {
            Class<?> providerClass = Class.forName("baritone.BaritoneProvider");
            // Calls the static getProvider, then getPrimaryBaritone on its result. A missing
            // method gives null, but other reflection errors, such as a missing class, propagate
            // to initialize.
            Method getInstanceMethod = providerClass.getMethod("getProvider");
            Object provider = getInstanceMethod.invoke(null);
            
            Method getPrimaryMethod = provider.getClass().getMethod("getPrimaryBaritone");
            return getPrimaryMethod.invoke(provider);
        } catch (NoSuchMethodException e) {
            LogHelper.LOGGER.debug("Method not found, trying alternative approach");
            return null;
        }
    }
    
    private Map<class_1792, Integer> getBaritoneMaterials() {
        Map<class_1792, Integer> materials = new HashMap<>();
        
        if (iBaritone == null) {
            return materials;
        }
        
        try {
            Class<?> baritoneClass = iBaritone.getClass();
            LogHelper.LOGGER.debug("Baritone class: {}", baritoneClass.getName());
            
            Field[] fields = baritoneClass.getDeclaredFields();
            for (Field field : fields) {
                // Opens each declared field, including private ones, for reading. Any failure,
                // including a refused access, is caught below and only logged at debug level.
                field.setAccessible(true);
                Object value = field.get(iBaritone);
                if (value != null) {
                    LogHelper.LOGGER.debug("Field: {} -> {}", field.getName(), value.getClass().getName());
                }
            }
            
        } catch (Exception e) {
            LogHelper.LOGGER.debug("Error accessing Baritone internals", e);
        }
        
        return materials;
    }
    
    @Override
    public void refresh() {
        // Clearing comes before the guard, so a source that is uninitialized or shut down reports
        // no materials.
        required.clear();
        if (!initialized || !baritoneAvailable) {
            return;
        }
        
        Map<class_1792, Integer> materials = getBaritoneMaterials();
        required.putAll(materials);
        LogHelper.LOGGER.info("Baritone material source refreshed with {} materials", required.size());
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
                // Caps the stack at the item's method_7882 value. For example, 100 needed with a
                // value of 64 gives a stack of 64. The count held in required is not lowered.
                int toGive = Math.min(count, item.method_7882());
                return new class_1799(item, toGive);
            }
        }
        // Returned when no entry has a positive count, which includes an empty map.
        return class_1799.field_8037;
    }
    
    @Override
    public float getProgress() {
        return 0.0f;
    }
    
    @Override
    public boolean isFinished() {
        // True whenever required is empty. That covers the time before initialize and any refresh
        // that found no materials.
        return required.isEmpty();
    }
    
    @Override
    public void shutdown() {
        initialized = false;
        iBaritone = null;
    }
    
    public boolean isBaritoneAvailable() {
        return baritoneAvailable;
    }
}
