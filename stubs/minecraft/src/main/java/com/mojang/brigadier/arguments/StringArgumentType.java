// Stand-in for Brigadier's StringArgumentType: one word, or a quoted phrase.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /**
     * This stub returns the word as given, while Brigadier removes the quotes and escapes.
     */
    @Override
    public String parse(String word) {
        return word;
    }
}
