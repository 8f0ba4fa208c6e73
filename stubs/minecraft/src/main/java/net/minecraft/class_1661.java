// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots, 0-8 the hotbar.
package net.minecraft;

public class class_1661 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    /** The selected hotbar slot. */
    public int field_7545 = 0;
}
