package com.midador.provider;

import com.midador.core.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_310;

/**
 * Bridge to read Baritone state via reflection.
 * Baritone is optional — if not present, reflection fails gracefully.
 *
 * Initialization uses lazy retry: if Baritone is loaded, the provider is
 * obtained from baritone.c, the primary Baritone instance from the provider,
 * and the current task is looked up through fields on each refresh.
 */
@Environment(EnvType.CLIENT)
public class BaritoneBridge {

    private static BaritoneBridge instance;

    // ── Init state tracking ─────────────────────────────────
    /**
     * State machine for Baritone initialization.
     * Provides explicit visibility into which stage of the chain failed.
     */
    @Environment(EnvType.CLIENT)
    public enum InitState {
        /** Baritone not installed, not loaded, or core API classes unavailable */
        NOT_AVAILABLE("Not installed"),
        /** Waiting for the retry cooldown before the next initialization attempt */
        WAITING_FOR_BARITONE("Waiting for Baritone"),
        /** Currently attempting to obtain the Baritone instance */
        INITIALIZING("Initializing"),
        /** Baritone instance obtained */
        READY("Ready"),
        /** Init failed with a specific error message */
        FAILED("Initialization failed");

        private final String label;
        InitState(String label) { this.label = label; }
        public String getLabel() { return label; }
    }

    private boolean baritoneInstalled = false;   // mod loaded check
    private boolean apiAvailable = false;         // core Baritone API classes loadable
    private InitState initState = InitState.NOT_AVAILABLE;
    private String initError = null;               // last init error detail
    private long lastInitAttempt = 0;

    private static final long INIT_RETRY_DELAY_MS = 5000;

    /** True once the Baritone instance has been obtained */
    private boolean initialized = false;

    // ── Cached instances ───────────────────────────────────────────
    private Object baritoneInstance = null;     // primary Baritone instance
    private Object taskExecutor = null;          // baritone.lb field of the Baritone instance
    private Object currentTask = null;           // baritone.co field of the task executor
    private Object builderInstance = null;       // the actual active builder
    private String lastTaskName = null;

    // ── Refresh cooldown ─────────────────────────────────────────
    private long lastRefreshTime = 0;
    private static final long REFRESH_INTERVAL_MS = 500;

    // ── Constructor ──────────────────────────────────────────────
    private BaritoneBridge() {
        // lazy init — first refresh attempts initialization
    }

    // ── Singleton access ─────────────────────────────────────────
    public static synchronized BaritoneBridge getInstance() {
        if (instance == null) {
            instance = new BaritoneBridge();
        }
        return instance;
    }

    // ── Status queries ───────────────────────────────────────────

    /**
     * Lightweight check: is the baritone mod loaded via FabricLoader?
     */
    public boolean isInstalled() {
        if (!baritoneInstalled) {
            baritoneInstalled = FabricLoader.getInstance().isModLoaded("baritone");
        }
        return baritoneInstalled;
    }

    /**
     * Checks whether the core Baritone API classes can be loaded.
     * This is a deeper availability check than isInstalled() — if the
     * mod is installed but the API classes aren't reachable, this returns false.
     */
    public boolean isApiAvailable() {
        if (apiAvailable) return true;
        if (!isInstalled()) return false;

        try {
            // Verify core Baritone API classes can be loaded
            Class.forName("baritone.c");
            Class.forName("baritone.api.IBaritoneProvider");
            Class.forName("baritone.BaritoneProvider");
            Class.forName("baritone.api.utils.BlockOptionalMeta");
            apiAvailable = true;
            LogHelper.LOGGER.debug("Baritone API classes found");
        } catch (ClassNotFoundException e) {
            LogHelper.LOGGER.debug("Baritone API classes not found: {}", e.getMessage());
        }

        return apiAvailable;
    }

    /** Returns the current initialization state. */
    public InitState getInitState() {
        return initState;
    }

    /** Returns last init error message, or null if none. */
    public String getInitError() {
        return initError;
    }

    /**
     * Returns true if the Baritone instance is obtained, attempting
     * initialization if needed. Builder access is handled separately
     * via refresh() + isBuilding().
     */
    public boolean isInitialized() {
        // If baritone instance exists, we're good — builder can appear later
        if (baritoneInstance != null) return true;

        // Already marked ready (fully initialized in previous call)
        if (initState == InitState.READY) return true;

        // Try to initialize
        if (!isApiAvailable()) return false;

        tryInitialize();

        return baritoneInstance != null;
    }

    /**
     * Attempt initialization with a retry cooldown.
     *
     * Updates initState and initError for meaningful user feedback.
     */
    public void tryInitialize() {
        long now = System.currentTimeMillis();
        if (initState == InitState.READY && baritoneInstance != null) return;
        if (now - lastInitAttempt < INIT_RETRY_DELAY_MS) {
            // Too soon to retry
            if (initState == InitState.FAILED) return; // keep failed state during cooldown
            initState = InitState.WAITING_FOR_BARITONE;
            return;
        }
        lastInitAttempt = now;
        initState = InitState.INITIALIZING;
        initError = null;

        // Quick mod-load check first
        if (!isInstalled()) {
            initState = InitState.NOT_AVAILABLE;
            initError = "Baritone mod not loaded";
            return;
        }
        // Then API availability
        if (!isApiAvailable()) {
            initState = InitState.NOT_AVAILABLE;
            initError = "Baritone API classes not found";
            return;
        }

        try {
            // Get IBaritoneProvider via static a() on baritone.c
            Class<?> baritoneC = Class.forName("baritone.c");
            Class<?> providerType = Class.forName("baritone.api.IBaritoneProvider");
            Method getProviderMethod = findStaticMethodByReturnType(baritoneC, "a", providerType);
            if (getProviderMethod == null) {
                initState = InitState.FAILED;
                initError = "Could not find static a() on baritone.c returning IBaritoneProvider";
                LogHelper.LOGGER.debug("Baritone init: getProviderMethod not found on baritone.c");
                return;
            }
            getProviderMethod.setAccessible(true);
            Object provider = getProviderMethod.invoke(null);
            if (provider == null) {
                initState = InitState.FAILED;
                initError = "BaritoneProvider.a() returned null";
                LogHelper.LOGGER.debug("Baritone init: provider is null");
                return;
            }

            // Get primary baritone via a() on the provider
            Object baritone = getPrimaryBaritone(provider);
            if (baritone == null) {
                initState = InitState.FAILED;
                initError = "Could not obtain BaritoneImpl from provider";
                LogHelper.LOGGER.debug("Baritone init: primary baritone (baritone.d) not found");
                return;
            }
            baritoneInstance = baritone;

            // Fully initialized — builder lookup is deferred to refresh()
            initialized = true;
            initState = InitState.READY;
            initError = null;
            LogHelper.LOGGER.info("Baritone instance obtained successfully");

        } catch (Throwable e) {
            initState = InitState.FAILED;
            initError = e.getClass().getSimpleName() + ": " + e.getMessage();
            LogHelper.LOGGER.debug("Baritone initialization error", e);
        }
    }

    // ── Reflection helpers ────────────────────────────────────────

    /** Find a declared method with given name and return type (no args). */
    private Method findStaticMethodByReturnType(Class<?> clazz, String name, Class<?> returnType) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 0
                    && m.getReturnType().equals(returnType)) {
                return m;
            }
        }
        return null;
    }

    /** Calls the provider's no-arg a() returning baritone.d or baritone.a. */
    private Object getPrimaryBaritone(Object provider) {
        try {
            Class<?> providerClass = provider.getClass();
            for (Method m : providerClass.getDeclaredMethods()) {
                if (m.getName().equals("a") && m.getParameterCount() == 0) {
                    Class<?> retType = m.getReturnType();
                    if (retType.getName().equals("baritone.d")
                            || retType.getName().equals("baritone.a")) {
                        m.setAccessible(true);
                        return m.invoke(provider);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            LogHelper.LOGGER.debug("Error getting primary Baritone", e);
            return null;
        }
    }

    /** Find a field of the given type from an object, searching public then declared fields. */
    private Object getFieldByType(Object obj, Class<?> type) {
        if (obj == null) return null;
        try {
            Class<?> clazz = obj.getClass();
            // Check public fields first
            for (Field f : clazz.getFields()) {
                if (f.getType().equals(type)) {
                    return f.get(obj);
                }
            }
            // Check declared fields
            for (Field f : clazz.getDeclaredFields()) {
                if (f.getType().equals(type)) {
                    f.setAccessible(true);
                    return f.get(obj);
                }
            }
            return null;
        } catch (Exception e) {
            LogHelper.LOGGER.debug("Error accessing field of type {}", type.getName(), e);
            return null;
        }
    }

    /** Find field by declared name. */
    private Object getFieldByName(Object obj, String name) {
        if (obj == null) return null;
        try {
            Field f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets the first declared field of the given type. */
    private boolean setFieldByType(Object obj, Class<?> type, Object value) {
        if (obj == null) return false;
        try {
            for (Field f : obj.getClass().getDeclaredFields()) {
                if (f.getType().equals(type)) {
                    f.setAccessible(true);
                    f.set(obj, value);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogHelper.LOGGER.debug("Error setting field of type {}", type.getName(), e);
            return false;
        }
    }

    /** Find a method by name, parameter count and compatible parameter types. */
    private Method findMethodByName(Class<?> clazz, String name, int paramCount, Class<?>... paramTypes) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == paramCount) {
                if (paramTypes != null && paramTypes.length > 0) {
                    Class<?>[] actualParams = m.getParameterTypes();
                    boolean match = true;
                    for (int i = 0; i < paramTypes.length; i++) {
                        if (!actualParams[i].isAssignableFrom(paramTypes[i])
                                && !paramTypes[i].isAssignableFrom(actualParams[i])) {
                            match = false;
                            break;
                        }
                    }
                    if (match) return m;
                } else {
                    return m;
                }
            }
        }
        return null;
    }

    /** Get a no-arg method by name and return type for a given object. */
    private Method findMethodByReturnType(Object obj, String name, Class<?> returnType) {
        if (obj == null) return null;
        try {
            Class<?> clazz = obj.getClass();
            for (Method m : clazz.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 0
                        && m.getReturnType().equals(returnType)) {
                    return m;
                }
            }
        } catch (Exception e) { /* ignore */ }
        return null;
    }

    // ── Refresh ──────────────────────────────────────────────────

    /**
     * Re-discover the current task from the Baritone instance each time.
     *
     * Called at most every REFRESH_INTERVAL_MS to avoid excessive
     * reflection overhead from repeated getStatus() queries.
     */
    public void refresh() {
        // Cooldown — skip if called too soon after last refresh
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < REFRESH_INTERVAL_MS) return;
        lastRefreshTime = now;

        if (baritoneInstance == null) {
            tryInitialize();
            if (baritoneInstance == null) {
                // Still null after retry — clear stale references
                taskExecutor = null;
                currentTask = null;
                builderInstance = null;
                return;
            }
        }

        try {
            // Chain: Baritone instance → task executor → current task
            Class<?> lbClass = loadClass("baritone.lb");
            if (lbClass != null) {
                taskExecutor = getFieldByType(baritoneInstance, lbClass);
                if (taskExecutor != null) {
                    Class<?> coClass = loadClass("baritone.co");
                    if (coClass != null) {
                        currentTask = getFieldByType(taskExecutor, coClass);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.LOGGER.debug("Error refreshing Baritone state", e);
        }
    }

    private Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // ── State queries ─────────────────────────────────────────────

    /**
     * Returns true if Baritone is available and its instance is obtained.
     */
    public boolean isReady() {
        refresh();
        return isInitialized() && baritoneInstance != null;
    }

    /**
     * Returns true if the current task is one of the builder task classes,
     * unless its boolean a() returns true.
     */
    public boolean isBuilding() {
        refresh();
        if (currentTask == null) return false;

        try {
            Boolean result = callMethodReturningBoolean(currentTask, "a");
            if (result != null && result) {
                return false;
            }
        } catch (Exception e) { /* ignore */ }

        // Secondary: check if the task class is a builder process
        return isCurrentTaskBuilder();
    }

    /**
     * Helper: try to call a zero-arg, boolean-returning method by name.
     * Returns null if method not found or error.
     */
    private Boolean callMethodReturningBoolean(Object obj, String name) {
        if (obj == null) return null;
        try {
            Method m = findMethodByReturnType(obj, name, boolean.class);
            if (m == null) return null;
            m.setAccessible(true);
            Object result = m.invoke(obj);
            return result instanceof Boolean ? (Boolean) result : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true ONLY if the current task is a builder/botch task class.
     * This is stricter than isBuilding() and avoids false positives
     * from other processes.
     */
    public boolean isBuildingActive() {
        refresh();
        if (currentTask == null) return false;

        Class<?> taskClass = currentTask.getClass();
        String taskClassName = taskClass.getName();
        if (taskClassName.equals("baritone.jk") || taskClassName.equals("baritone.cp")) {
            // It's a builder/botch — cache as confirmed builder
            builderInstance = currentTask;
            return true;
        }

        if (taskClassName.equals("baritone.a")) {
            // baritone.a — never building
            return false;
        }

        Boolean done = callMethodReturningBoolean(currentTask, "a");
        if (done != null && done) return false;

        // Everything else → NOT building
        builderInstance = null;
        return false;
    }

    /** Returns true if the current task's class is one of the builder task classes. */
    private boolean isCurrentTaskBuilder() {
        if (currentTask == null) return false;
        String taskClassName = currentTask.getClass().getName();
        return taskClassName.equals("baritone.jk")
            || taskClassName.equals("baritone.cp")
            || taskClassName.equals("baritone.kr");
    }

    /**
     * Returns true if the current task's boolean b() returns false.
     */
    public boolean isPaused() {
        refresh();
        if (currentTask == null) return false;
        try {
            Class<?> taskClass = currentTask.getClass();
            Method[] methods = taskClass.getDeclaredMethods();
            for (Method m : methods) {
                if (m.getName().equals("b") && m.getParameterCount() == 0
                        && m.getReturnType() == boolean.class) {
                    m.setAccessible(true);
                    return !(boolean) m.invoke(currentTask);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true if there is no current task or it is not a builder task.
     */
    public boolean isIdle() {
        refresh();
        // No builder process → idle
        return currentTask == null || !isCurrentTaskBuilder();
    }

    /**
     * Returns true if the current task's boolean a() returns true.
     */
    public boolean isFinished() {
        refresh();
        if (currentTask == null) return false;
        Boolean done = callMethodReturningBoolean(currentTask, "a");
        if (done != null && done) return true;
        return false;
    }

    /**
     * Returns the current status of Baritone.
     * Detects building state, paused state, and active tasks.
     */
    public String getStatus() {
        refresh();

        if (!isInstalled()) return "Not installed";
        if (!isApiAvailable()) return "API unavailable";

        if (baritoneInstance != null) {
            // Check if builder is finished first (so we don't show "Building" forever)
            if (currentTask == null) return "Idle";
            if (isFinished()) return "Finished";
            if (isPaused()) return "Paused";
            if (isBuildingActive()) return "Building";
            String taskName = getCurrentTaskName();
            if (taskName != null) return "Running (" + taskName + ")";
            return "Active";
        }

        // Not yet initialized — show meaningful state
        if (initState == InitState.WAITING_FOR_BARITONE) return "Waiting for Baritone";
        if (initState == InitState.INITIALIZING) return "Initializing";
        if (initState == InitState.FAILED) return "Init failed: " + (initError != null ? initError : "unknown");
        return "Not initialized";
    }

    /**
     * Try to get a readable name of the current task, falling back to the last known name.
     */
    public String getCurrentTaskName() {
        refresh();
        if (currentTask == null) return null;
        try {
            Class<?> taskClass = currentTask.getClass();
            // Try calling b() (display name)
            for (Method m : taskClass.getDeclaredMethods()) {
                if (m.getName().equals("b") && m.getParameterCount() == 0
                        && m.getReturnType() == String.class) {
                    m.setAccessible(true);
                    Object result = m.invoke(currentTask);
                    if (result != null) {
                        lastTaskName = result.toString();
                        return lastTaskName;
                    }
                }
            }
        } catch (Exception e) { /* ignore */ }
        return lastTaskName;
    }

    /**
     * Attempt to get the list of requested materials from the active Baritone builder.
     */
    public Map<class_1792, Integer> getRequestedMaterials() {
        refresh();
        Map<class_1792, Integer> materials = new HashMap<>();

        if (currentTask == null) return materials;

        try {
            Class<?> builderInterface = loadClass("baritone.cp");
            if (builderInterface != null && builderInterface.isInstance(currentTask)) {
                builderInstance = currentTask; // cache it
            }

            if (builderInstance == null || !isCurrentTaskBuilder()) {
                builderInstance = currentTask;
            }

            // Try to find a List field holding block states
            Object blockStatesObj = getFieldByType(builderInstance, List.class);
            if (blockStatesObj instanceof List<?> blockStates) {
                for (Object bs : blockStates) {
                    if (bs == null) continue;
                    try {
                        // A block state's getBlock() is method_26204 at runtime; other entries keep getBlock()
                        Object blockObj = bs instanceof class_2680 state ? state.method_26204()
                                : bs.getClass().getMethod("getBlock").invoke(bs);
                        if (blockObj instanceof class_2248 block) {
                            class_1792 item = block.method_8389();
                            if (item != null) {
                                materials.merge(item, 1, Integer::sum);
                            }
                        }
                    } catch (Exception e) {
                        // entry cannot be resolved to a block — skip it
                    }
                }
            }

            // Fallback: inspect the layer data to get remaining block count
            if (materials.isEmpty()) {
                Class<?> ddType = loadClass("baritone.dd");
                if (ddType != null) {
                    Object layerData = getFieldByType(builderInstance, ddType);
                    if (layerData != null) {
                        Integer total = callIntMethod(layerData, "a");   // total
                        Integer placed = callIntMethod(layerData, "b");  // placed
                        if (total != null && placed != null) {
                            // Item comes from the builder's ItemStack field
                            class_1799 stack = (class_1799) getFieldByType(builderInstance, class_1799.class);
                            if (stack != null && !stack.method_7960()) {
                                class_1792 item = stack.method_7909();
                                int remaining = total - placed;
                                if (remaining > 0) {
                                    materials.put(item, remaining);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogHelper.LOGGER.debug("Error reading Baritone materials", e);
        }

        return materials;
    }

    /** Helper to call an int() method without arguments. */
    private Integer callIntMethod(Object obj, String name) {
        if (obj == null) return null;
        try {
            Class<?> clazz = obj.getClass();
            for (Method m : clazz.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 0
                        && m.getReturnType() == int.class) {
                    m.setAccessible(true);
                    return (int) m.invoke(obj);
                }
            }
        } catch (Exception e) { /* ignore */ }
        return null;
    }

    /**
     * Get item → remaining count map by comparing Baritone requirements
     * with the player's main inventory.
     */
    public Map<class_1792, Integer> getMissingMaterials() {
        Map<class_1792, Integer> requested = getRequestedMaterials();
        Map<class_1792, Integer> missing = new HashMap<>();

        class_1657 player = class_310.method_1551().field_1724;
        if (player == null) return missing;

        class_1661 inv = player.method_31548();
        for (Map.Entry<class_1792, Integer> entry : requested.entrySet()) {
            class_1792 item = entry.getKey();
            int needed = entry.getValue();

            int have = 0;
            for (int i = 0; i < inv.field_7547.size(); i++) {
                class_1799 stack = inv.field_7547.get(i);
                if (!stack.method_7960() && stack.method_7909() == item) {
                    have += stack.method_7947();
                }
            }

            if (have < needed) {
                missing.put(item, needed - have);
            }
        }

        return missing;
    }

    /**
     * Returns the current progress of the active build.
     * Uses reflection on the builder object.
     */
    public float getBuildProgress() {
        refresh();
        if (currentTask == null) return 0f;

        // Try a() returning double
        try {
            Class<?> clazz = currentTask.getClass();
            for (Method m : clazz.getDeclaredMethods()) {
                if (m.getName().equals("a") && m.getParameterCount() == 0
                        && m.getReturnType() == double.class) {
                    m.setAccessible(true);
                    Object result = m.invoke(currentTask);
                    if (result instanceof Double progress) return progress.floatValue();
                }
            }
        } catch (Exception e) { /* ignore */ }

        return 0f;
    }

    // Reset state

    public void reset() {
        baritoneInstance = null;
        taskExecutor = null;
        currentTask = null;
        builderInstance = null;
        initialized = false;
        initState = InitState.NOT_AVAILABLE;
        initError = null;
        lastInitAttempt = 0;
        LogHelper.LOGGER.debug("BaritoneBridge reset");
    }

    // Check if build is completed/idle (for auto-stop)
    public boolean isBuildFinishedOrIdle() {
        refresh();
        if (currentTask == null) {
            // No task at all — nothing is building
            return true;
        }
        if (isFinished()) return true;
        return false; // builder still active
    }
}
