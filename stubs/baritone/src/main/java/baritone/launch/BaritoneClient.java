// Stand-in for Baritone's client start: follows the builder on every tick and adds the commands
// /baritone litematica, /baritone pause and /baritone resume.
package baritone.launch;

import baritone.BaritoneControl;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;

public class BaritoneClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> BaritoneControl.tick(client.field_1687));
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
            ClientCommandManager.literal("baritone")
                .then(ClientCommandManager.literal("litematica").executes(context -> {
                    context.getSource().sendFeedback(class_2561.method_43470(BaritoneControl.buildSelectedPlacement()));
                    return 1;
                }))
                .then(ClientCommandManager.literal("pause").executes(context -> {
                    context.getSource().sendFeedback(class_2561.method_43470(BaritoneControl.setPaused(true)));
                    return 1;
                }))
                .then(ClientCommandManager.literal("resume").executes(context -> {
                    context.getSource().sendFeedback(class_2561.method_43470(BaritoneControl.setPaused(false)));
                    return 1;
                }))));
    }
}
