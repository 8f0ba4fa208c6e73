// Stand-in for Minecraft's World (intermediary class_1937): the blocks set in it, air elsewhere, and
// its time in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private long time = 0;

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2248.byId("air").method_9564());
    }

    /** The host's setter: setting air removes the block. */
    public void method_8501(class_2338 pos, class_2680 state) {
        if (state.method_26215()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    public long method_8510() {
        return time;
    }

    /** The host's clock: one game tick passes. */
    public void advanceTime() {
        time++;
    }
}
