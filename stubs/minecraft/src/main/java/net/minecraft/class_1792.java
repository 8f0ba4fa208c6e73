// Stand-in for Minecraft's Item (intermediary class_1792): id, translation key, name, max stack.
package net.minecraft;

import java.util.Set;

public class class_1792 {
    private static final Set<String> STACKS_OF_16 = Set.of("snowball", "egg", "ender_pearl", "oak_sign");

    private final String id;

    class_1792(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int method_7882() {
        return STACKS_OF_16.contains(id) ? 16 : 64;
    }

    public String method_7876() {
        return "block.minecraft." + id;
    }

    /** Display name: "oak_planks" reads "Oak Planks". */
    public class_2561 method_7848() {
        StringBuilder name = new StringBuilder();
        for (String word : id.split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }
}
