// Stand-in for Minecraft's TextRenderer (intermediary class_327): a type only; the host prints text.
package net.minecraft;

public class class_327 {
}
