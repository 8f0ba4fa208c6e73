// Stand-in for Litematica's MaterialListEntry: one item and how many blocks need it.
package fi.dy.masa.litematica.materials;

import net.minecraft.class_1799;

public class MaterialListEntry {
    private final class_1799 stack;
    private final int countTotal;

    public MaterialListEntry(class_1799 stack, int countTotal) {
        this.stack = stack;
        this.countTotal = countTotal;
    }

    public class_1799 getStack() {
        return stack;
    }

    public int getCountTotal() {
        return countTotal;
    }
}
