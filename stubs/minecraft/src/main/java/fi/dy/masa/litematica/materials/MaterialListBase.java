// Stand-in for Litematica's MaterialListBase: counts a schematic's blocks by the item that places them.
package fi.dy.masa.litematica.materials;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2680;

public class MaterialListBase {
    private final LitematicaSchematic schematic;

    public MaterialListBase(LitematicaSchematic schematic) {
        this.schematic = schematic;
    }

    public List<MaterialListEntry> getMaterialsAll() {
        Map<class_1792, Integer> counts = new LinkedHashMap<>();
        for (class_2680 state : schematic.getBlocks().values()) {
            if (!state.method_26215()) {
                counts.merge(state.method_26204().method_8389(), 1, Integer::sum);
            }
        }
        List<MaterialListEntry> entries = new ArrayList<>();
        counts.forEach((item, count) -> entries.add(new MaterialListEntry(new class_1799(item, 1), count)));
        return entries;
    }
}
