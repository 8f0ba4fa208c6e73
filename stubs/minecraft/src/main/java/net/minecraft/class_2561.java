// Stand-in for Minecraft's Text (intermediary class_2561): a plain literal string.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_2561 method_43470(String text) {
        return () -> text;
    }
}
