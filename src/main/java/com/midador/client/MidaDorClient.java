/*
 * Sets up the client mod at start-up, in a fixed order: it loads the saved config, fills in the
 * default material providers, then attaches the mod's handlers to commands, the end of each client
 * tick, HUD drawing, and block use and break events. The config is loaded first so that any later
 * setup step that reads a setting sees saved values. The registered lambdas do no work of their
 * own; they pass each game event on to TickHandler, HudOverlay or PlacementVerifier.
 */
package com.midador.client;

import com.midador.commands.MidaDorCommand;
import com.midador.config.MidaDorConfig;
import com.midador.events.TickHandler;
import com.midador.litematica.PlacementVerifier;
import com.midador.provider.MaterialProviderManager;
import com.midador.ui.HudOverlay;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1747;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main client-side mod class for Material Finder.
 */
@Environment(EnvType.CLIENT)
public class MidaDorClient implements ClientModInitializer {

    /**
     * MOD_ID also names the logger below, so this mod's log lines appear under that name.
     */
    public static final String MOD_ID = "midador";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // The version text here is a fixed string; the same number is repeated by hand in the
        // debug and help output of MidaDorCommand.
        LOGGER.info("Initializing Material Finder v1.2.0 (Client)");

        // Read the saved config before anything reads a setting
        MidaDorConfig.loadConfig();

        // Initialize material providers
        MaterialProviderManager.getInstance().initializeDefaults();

        // Register client commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> 
            MidaDorCommand.register(dispatcher));

        // Register tick handler (fires at the end of every client tick)
        ClientTickEvents.END_CLIENT_TICK.register(TickHandler::onClientTick);

        // Register HUD overlay renderer
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            // Runs on every HUD render, passing HudOverlay the draw context and a value read from
            // the tick counter with the argument false.
            HudOverlay.render(drawContext, tickCounter.method_60637(false));
        });

        // Count placed and broken blocks for the tracker
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only uses where the held stack's item is a class_1747 are recorded. The pattern
            // variable passes that item to the verifier, together with a state obtained from it.
            if (player.method_5998(hand).method_7909() instanceof class_1747 blockItem) {
                PlacementVerifier.onBlockPlaced(hitResult.method_17777().method_10093(hitResult.method_17780()),
                    blockItem.method_7711().method_9564(), blockItem);
            }
            // The same value is returned whether or not a placement was recorded.
            return class_1269.field_5811;
        });
        // Each break is forwarded with its position, the broken state, and an item obtained from
        // that state's block.
        ClientPlayerBlockBreakEvents.AFTER.register((world, player, pos, state) ->
            PlacementVerifier.onBlockBroken(pos, state, state.method_26204().method_8389()));
    }
}
