// Stand-in for Litematica's LitematicaSchematic: blocks by position relative to the origin, read from
// a plain text file with one block a line, "x y z block_id"; "#" starts a comment.
package fi.dy.masa.litematica.schematic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public class LitematicaSchematic {
    private final Map<class_2338, class_2680> blocks = new LinkedHashMap<>();

    /**
     * Bad lines throw IOException here, while Litematica's loader reports a failure by returning
     * null.
     */
    public static LitematicaSchematic createFromFile(File file) throws IOException {
        LitematicaSchematic schematic = new LitematicaSchematic();
        int lineNumber = 0;
        for (String line : Files.readAllLines(file.toPath())) {
            lineNumber++;
            String content = line.replaceFirst("#.*", "").trim();
            if (content.isEmpty()) continue;
            String[] parts = content.split("\\s+");
            if (parts.length != 4) {
                throw new IOException(file + ":" + lineNumber + ": expected 'x y z block_id'");
            }
            try {
                class_2338 pos = new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                schematic.blocks.put(pos, class_2248.byId(parts[3]).method_9564());
            } catch (NumberFormatException e) {
                throw new IOException(file + ":" + lineNumber + ": bad coordinate", e);
            }
        }
        return schematic;
    }

    public Map<class_2338, class_2680> getBlocks() {
        return Collections.unmodifiableMap(blocks);
    }
}
