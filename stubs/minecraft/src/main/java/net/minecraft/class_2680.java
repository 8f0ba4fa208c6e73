// Stand-in for Minecraft's BlockState (intermediary class_2680): the one default state of a block.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block.getId().equals("air");
    }
}
