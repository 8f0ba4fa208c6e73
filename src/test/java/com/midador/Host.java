package com.midador;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the stand-in game with the mod, as a player would, and types lines into it.
 * Each run is a new game process; the config lives under the given home folder.
 */
public final class Host {
    private Host() {
    }

    /** Runs the game without Baritone installed; returns what it printed. */
    public static List<String> run(Path home, String... lines) throws Exception {
        return run(home, false, lines);
    }

    public static List<String> run(Path home, boolean withBaritone, String... lines) throws Exception {
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
            .filter(entry -> withBaritone || !Path.of(entry).getFileName().toString().startsWith("baritone"))
            .collect(Collectors.joining(File.pathSeparator));
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Duser.home=" + home, "-cp", classPath, "net.minecraft.client.main.Main")
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start();
        try (OutputStream input = game.getOutputStream()) {
            input.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!game.waitFor(60, TimeUnit.SECONDS)) {
            game.destroyForcibly();
        }
        return output.lines().collect(Collectors.toList());
    }

    /** 3 stone and 2 glass, for a placement at 10 64 0. */
    public static String stoneAndGlass(Path dir) throws IOException {
        return schematic(dir, "0 0 0 stone", "1 0 0 stone", "2 0 0 stone", "# top row", "0 1 0 glass", "1 1 0 glass");
    }

    /** The printed lines that start with the prefix, in order. */
    public static List<String> linesWith(List<String> out, String prefix) {
        return out.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** Writes a schematic in the stand-in's text format: one "x y z block_id" a line. */
    public static String schematic(Path dir, String... blocks) throws IOException {
        Path file = Files.createTempFile(dir, "schematic", ".txt");
        Files.write(file, Arrays.asList(blocks));
        return file.toString();
    }
}
