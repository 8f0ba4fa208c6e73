/*
 * Passes each client tick, with its class_310 client, straight to MidaDorManager.tick and keeps no
 * state of its own.
 */
package com.midador.events;

import com.midador.core.MidaDorManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class TickHandler {

    public static void onClientTick(class_310 client) {
        MidaDorManager.tick(client);
    }
}
