// Stand-in for Minecraft's Direction (intermediary class_2350): the faces the host uses.
package net.minecraft;

public enum class_2350 {
    field_11033(-1),
    field_11036(1);

    final int offsetY;

    class_2350(int offsetY) {
        this.offsetY = offsetY;
    }
}
