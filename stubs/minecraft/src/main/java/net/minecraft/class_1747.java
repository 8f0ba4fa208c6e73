// Stand-in for Minecraft's BlockItem (intermediary class_1747): the item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    class_1747(String id, class_2248 block) {
        super(id);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }
}
