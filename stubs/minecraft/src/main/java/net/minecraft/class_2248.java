// Stand-in for Minecraft's Block (intermediary class_2248): one block per id, made on demand with
// its block item and its one default state.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2248 {
    private static final Map<String, class_2248> BLOCKS = new HashMap<>();

    private final String id;
    private final class_1747 item;
    private final class_2680 defaultState;

    private class_2248(String id) {
        this.id = id;
        this.item = new class_1747(id, this);
        this.defaultState = new class_2680(this);
    }

    /** The host's lookup: the same id always gives the same block. */
    public static synchronized class_2248 byId(String id) {
        return BLOCKS.computeIfAbsent(id, class_2248::new);
    }

    public String getId() {
        return id;
    }

    public class_1792 method_8389() {
        return item;
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
