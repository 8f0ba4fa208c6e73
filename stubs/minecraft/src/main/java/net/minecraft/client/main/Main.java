// Stand-in for the game's own part: creates the client, a creative player at 0 64 0 in an empty client
// world, loads the mods through the loader stand-in, then runs typed lines until end of input or "quit".
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;

public class Main {
    private final class_638 world = new class_638();
    private final class_746 player = new class_746(world, new class_2338(0, 64, 0));
    private final class_310 client = new class_310(player, world);
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();

    /**
     * The launch arguments are ignored here, unlike the game's own entry point, which parses its
     * launch options from them; this one instead reads commands from standard input until the
     * input ends or a line reads quit.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main();
        FabricLoader.getInstance().runClientEntrypoints();
        ClientCommandRegistrationCallback.EVENT.invoker().register(game.dispatcher, new net.minecraft.class_7157() { });
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            try {
                game.run(line.trim());
            } catch (RuntimeException | java.io.IOException e) {
                System.out.println("[host] " + e.getMessage());
            }
        }
    }

    private void run(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), text -> player.method_7353(text, false));
            } catch (CommandSyntaxException e) {
                System.out.println("[chat] " + e.getMessage());
            }
            return;
        }
        String[] w = line.split("\\s+");
        class_2371<class_1799> slots = player.method_31548().field_7547;
        switch (w[0]) {
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    Thread.sleep(50);
                    world.advanceTime();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            // The tick counter passed in always returns 0 for the partial tick, whatever
            // ignoreFreeze says, while the game's render tick counter returns the fraction of a
            // tick elapsed since the last tick.
            case "hud" -> HudRenderCallback.EVENT.invoker().onHudRender(new class_332(), ignoreFreeze -> 0f);
            case "inv" -> {
                for (int i = 0; i < slots.size(); i++) {
                    class_1799 stack = slots.get(i);
                    if (!stack.method_7960()) {
                        System.out.println("[inv] " + (i + 1) + " " + stack.method_7909().getId() + " " + stack.method_7947());
                    }
                }
            }
            case "select" -> player.method_31548().field_7545 = slot(w[1], 9);
            case "place" -> {
                class_2338 pos = pos(w, 1);
                class_3965 hit = new class_3965(pos.method_10093(class_2350.field_11033), class_2350.field_11036);
                class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit);
                class_1799 held = player.method_5998(class_1268.field_5808);
                if (result == class_1269.field_5811 && !held.method_7960() && held.method_7909() instanceof class_1747 item) {
                    world.method_8501(pos, item.method_7711().method_9564());
                }
            }
            case "break" -> {
                class_2338 pos = pos(w, 1);
                class_2680 old = world.method_8320(pos);
                if (old.method_26215()) return;
                world.method_8501(pos, class_2248.byId("air").method_9564());
                ClientPlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, old);
            }
            case "give" -> slots.set(slot(w[1], 36), new class_1799(class_2248.byId(w[2]).method_8389(), Integer.parseInt(w[3])));
            case "clear" -> slots.set(slot(w[1], 36), class_1799.field_8037);
            case "gamemode" -> player.setCreative(w[1].equals("creative"));
            case "load" -> {
                SchematicPlacementManager manager = DataManager.getSchematicPlacementManager();
                SchematicPlacement placement = new SchematicPlacement(LitematicaSchematic.createFromFile(new File(w[1])), pos(w, 2));
                manager.addSchematicPlacement(placement);
                manager.setSelectedSchematicPlacement(placement);
            }
            default -> System.out.println("[host] unknown line: " + line);
        }
    }

    private static int slot(String word, int max) {
        int slot = Integer.parseInt(word);
        if (slot < 1 || slot > max) throw new IllegalArgumentException("slot must be 1-" + max);
        return slot - 1;
    }

    private static class_2338 pos(String[] words, int from) {
        return new class_2338(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
