// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client, its player,
// world and text renderer.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_327 field_1772 = new class_327();

    public class_310(class_746 player, class_638 world) {
        this.field_1724 = player;
        this.field_1687 = world;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }
}
