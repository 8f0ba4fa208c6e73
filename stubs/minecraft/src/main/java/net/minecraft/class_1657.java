// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): game mode, chat, inventory, world
// and position.
package net.minecraft;

public class class_1657 {
    private final class_1661 inventory = new class_1661();
    private final class_1937 world;
    private final class_2338 pos;
    private boolean creative = true;

    public class_1657(class_1937 world, class_2338 pos) {
        this.world = world;
        this.pos = pos;
    }

    public boolean method_7337() {
        return creative;
    }

    /** The host's game mode switch. */
    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /** Prints a chat line with its formatting codes removed. */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[chat] " + message.getString().replaceAll("§.", ""));
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2338 method_24515() {
        return pos;
    }

    /** The main hand holds the selected hotbar slot. */
    public class_1799 method_5998(class_1268 hand) {
        return inventory.field_7547.get(inventory.field_7545);
    }
}
