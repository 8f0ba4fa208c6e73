// Stand-in for Minecraft's DrawContext (intermediary class_332): each drawn line is printed.
package net.minecraft;

public class class_332 {
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        System.out.println("[hud] " + text.replaceAll("§.", ""));
        return x + text.length();
    }
}
