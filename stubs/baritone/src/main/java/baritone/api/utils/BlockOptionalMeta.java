// Stand-in for Baritone's BlockOptionalMeta: one block the builder still has to place.
package baritone.api.utils;

import net.minecraft.class_2248;

public class BlockOptionalMeta {
    private final class_2248 block;

    public BlockOptionalMeta(class_2248 block) {
        this.block = block;
    }

    public class_2248 getBlock() {
        return block;
    }
}
