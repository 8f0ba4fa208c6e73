// Stand-in for Litematica's SchematicPlacement: a schematic placed at an origin in the world.
package fi.dy.masa.litematica.schematic.placement;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;

import net.minecraft.class_2338;

public class SchematicPlacement {
    private final LitematicaSchematic schematic;
    private final class_2338 origin;

    public SchematicPlacement(LitematicaSchematic schematic, class_2338 origin) {
        this.schematic = schematic;
        this.origin = origin;
    }

    public LitematicaSchematic getSchematic() {
        return schematic;
    }

    public class_2338 getOrigin() {
        return origin;
    }

    /**
     * This stub builds a new list on every call, while Litematica caches one per placement.
     */
    public MaterialListBase getMaterialList() {
        return new MaterialListBase(schematic);
    }
}
