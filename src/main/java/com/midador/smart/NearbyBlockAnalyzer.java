/*
 * Collects the items whose schematic blocks do not yet match the real world in a cube around the
 * player, using Litematica's schematic world. It returns an empty set when there is no placement
 * manager, no selected placement or no schematic world. For each position it skips those with no
 * schematic state or where method_26215 holds, then compares schematic and real states and adds
 * the schematic block's item when they differ.
 */
package com.midador.smart;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

@Environment(EnvType.CLIENT)
public class NearbyBlockAnalyzer {

    public static Set<class_1792> getNearbyRequiredItems(class_1657 player, int radius) {
        Set<class_1792> neededItems = new HashSet<>();
        
        SchematicPlacementManager manager = DataManager.getSchematicPlacementManager();
        if (manager == null) return neededItems;
        
        SchematicPlacement placement = manager.getSelectedSchematicPlacement();
        // The selected placement only has to exist; the lookups below go through the schematic
        // world.
        if (placement == null) return neededItems;

        // Get schematic world
        WorldSchematic schematicWorld = SchematicWorldHandler.getSchematicWorld();
        if (schematicWorld == null) return neededItems;

        class_2338 playerPos = player.method_24515();
        
        // Scan the cube around the player for blocks that differ from the schematic
        for (int x = -radius; x <= radius; x++) {
            // Example: radius 3 scans 7 x 7 x 7 = 343 positions; the work grows with the cube of
            // the radius, and a negative radius scans nothing.
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 targetPos = playerPos.method_10069(x, y, z);
                    
                    class_2680 schematicState = schematicWorld.method_8320(targetPos);
                    if (schematicState == null || schematicState.method_26215()) continue;
                    
                    class_2680 realState = player.method_37908().method_8320(targetPos);
                    // Compares the method_26204 result of each state rather than the whole states,
                    // so states that differ only outside that value count as matching.
                    if (realState.method_26204() != schematicState.method_26204()) {
                       class_1792 requiredItem = schematicState.method_26204().method_8389();
                       // Null items are skipped; the set keeps each item once however many
                       // positions need it.
                       if (requiredItem != null) {
                           neededItems.add(requiredItem);
                       }
                    }
                }
            }
        }
        
        return neededItems;
    }
}
