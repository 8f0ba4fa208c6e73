package com.midador.litematica;

import com.midador.core.MidaDorManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Simple block-level placed count tracking.
 * No schematic parsing — the Litematica material list already provides
 * the correct target block identities (handled by MaterialListReader).
 */
@Environment(EnvType.CLIENT)
public class PlacementVerifier {

    public static void onBlockPlaced(class_2338 pos, class_2680 newState, class_1792 item) {
        if (!MidaDorManager.isRunning() || MidaDorManager.getTracker() == null) return;
        MidaDorManager.getTracker().addPlacedCount(item, 1);
    }

    public static void onBlockBroken(class_2338 pos, class_2680 oldState, class_1792 item) {
        if (!MidaDorManager.isRunning() || MidaDorManager.getTracker() == null) return;
        MidaDorManager.getTracker().addPlacedCount(item, -1);
    }
}
