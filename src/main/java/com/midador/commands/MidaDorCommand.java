/*
 * Builds the client chat command tree and registers it twice, under "midador" and the short alias
 * "mf", so both roots accept the same subcommands. Subcommands start, stop or resume
 * MidaDorManager, switch the active material provider (refused while running), change the reserved
 * hotbar slot range through ReservedSlotManager, or print status, debug and help text. Users give
 * slot numbers from 1, while the code stores them from 0; both ways of setting slots end in
 * setSlotRange, which validates the values before applying them. Executors return 1 when they act
 * and 0 when they reject the request, though provider switches can return 1 without switching.
 */
package com.midador.commands;

import com.midador.core.MidaDorManager;
import com.midador.inventory.MaterialQueueManager;
import com.midador.inventory.QueueItem;
import com.midador.inventory.ReservedSlotManager;
import com.midador.litematica.SchematicReader;
import com.midador.provider.BaritoneMaterialProvider;
import com.midador.provider.LitematicaMaterialProvider;
import com.midador.provider.MaterialProvider;
import com.midador.provider.MaterialProviderManager;
import com.midador.smart.QueueRefillTask;
import com.midador.tracker.MaterialTracker;
import com.midador.tracker.ProgressTracker;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class MidaDorCommand {

    /**
     * Both roots are built by the same method, so any change in registerCommands applies to both
     * aliases.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        registerCommands(dispatcher, "midador");
        registerCommands(dispatcher, "mf");
    }

    /**
     * The whole tree hangs from one literal root. Under "slots", Brigadier tries a matching
     * literal child ("reset", "set") before the "range" argument, so those words are not read as a
     * range.
     */
    private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher, String name) {
        dispatcher.register(
            ClientCommandManager.literal(name)
                .then(ClientCommandManager.literal("start")
                    .executes(context -> {
                        // This executor sends no feedback itself, and the same holds for stop and
                        // resume.
                        MidaDorManager.start();
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("stop")
                    .executes(context -> {
                        MidaDorManager.stop();
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("status")
                    .executes(context -> {
                        printStatus(context);
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("slots")
                    .then(ClientCommandManager.literal("reset")
                        .executes(context -> {
                            ReservedSlotManager.getInstance().resetToDefaults();
                            // The reported range is fixed text and is not read back from the
                            // manager after the reset.
                            context.getSource().sendFeedback(class_2561.method_43470("§aReserved slots reset to default: 1-6"));
                            return 1;
                        })
                    )
                    .then(ClientCommandManager.literal("set")
                        .then(ClientCommandManager.argument("start", IntegerArgumentType.integer(1, 9))
                            .then(ClientCommandManager.argument("end", IntegerArgumentType.integer(1, 9))
                                .executes(context -> {
                                    // The argument bounds limit input to 1..9, and subtracting 1
                                    // turns it into an index of 0..8. For example, "set 3 7" gives
                                    // start 2 and end 6. setSlotRange still checks that start is
                                    // not after end.
                                    int start = IntegerArgumentType.getInteger(context, "start") - 1;
                                    int end = IntegerArgumentType.getInteger(context, "end") - 1;
                                    return setSlotRange(context, start, end);
                                })
                            )
                        )
                    )
                    // /mf slots 1-6 shorthand
                    .then(ClientCommandManager.argument("range", StringArgumentType.string())
                        .executes(context -> {
                            String range = StringArgumentType.getString(context, "range");
                            return parseAndApplyRange(context, range);
                        })
                    )
                    .executes(context -> {
                        printSlotsStatus(context);
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("litematica")
                    .executes(context -> {
                        // Switching providers is refused while running, and the command returns 0
                        // without touching the provider manager.
                        if (MidaDorManager.isRunning()) {
                            context.getSource().sendFeedback(class_2561.method_43470("§cStop Material Finder before switching providers."));
                            return 0;
                        }
                        // The result only decides whether a confirmation is printed; the command
                        // returns 1 even if the switch failed.
                        boolean success = MaterialProviderManager.getInstance().setActiveProvider("litematica");
                        if (success) {
                            context.getSource().sendFeedback(class_2561.method_43470("§aMaterial source changed to Litematica."));
                        }
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("baritone")
                    .executes(context -> {
                        if (MidaDorManager.isRunning()) {
                            context.getSource().sendFeedback(class_2561.method_43470("§cStop Material Finder before switching providers."));
                            return 0;
                        }
                        // Three checks run in order: is the provider registered (a null means it
                        // is not), does it report itself available, and does the switch succeed.
                        MaterialProviderManager pm = MaterialProviderManager.getInstance();
                        MaterialProvider baritoneProvider = pm.getProvider("baritone");
                        if (baritoneProvider == null) {
                            context.getSource().sendFeedback(class_2561.method_43470("§cBaritone provider not available."));
                            return 0;
                        }
                        if (!baritoneProvider.isAvailable()) {
                            context.getSource().sendFeedback(class_2561.method_43470("§cBaritone is not installed. Install Baritone 1.11.2 or use Litematica mode."));
                            return 0;
                        }
                        boolean success = pm.setActiveProvider("baritone");
                        if (success) {
                            context.getSource().sendFeedback(class_2561.method_43470("§aMaterial source changed to Baritone."));
                        } else {
                            // A failed switch after the availability check passed is reported as
                            // not ready, yet the command still returns 1.
                            context.getSource().sendFeedback(class_2561.method_43470("§cBaritone detected but not ready. Waiting for Baritone to initialize."));
                        }
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("resume")
                    .executes(context -> {
                        MidaDorManager.resume();
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("debug")
                    .executes(context -> {
                        printDebug(context);
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("help")
                    .executes(context -> {
                        printHelp(context);
                        return 1;
                    })
                )
        );
    }

    /**
     * Details are printed only while running; a null active provider is shown as "unknown".
     */
    private static void printStatus(CommandContext<FabricClientCommandSource> context) {
        if (MidaDorManager.isRunning()) {
            MaterialProvider provider = MaterialProviderManager.getInstance().getActiveProvider();
            String providerName = "unknown";
            if (provider != null) {
                providerName = provider.getName();
            }

            context.getSource().sendFeedback(class_2561.method_43470("§6Material Finder"));
            // Paused is shown as a state within running, since this branch is only reached when
            // isRunning is true.
            String status = MidaDorManager.isPaused() ? "§ePaused" : "§aRunning";
            context.getSource().sendFeedback(class_2561.method_43470("Status: " + status));
            context.getSource().sendFeedback(class_2561.method_43470("§7Mode: §f" + providerName));

            // The Baritone-specific line appears only when the active provider is a
            // BaritoneMaterialProvider.
            if (provider instanceof BaritoneMaterialProvider baritoneProvider) {
                String baritoneStatus = baritoneProvider.getBaritoneStatus();
                context.getSource().sendFeedback(class_2561.method_43470("§7Baritone: §f" + baritoneStatus));
            }

            MaterialTracker tracker = MidaDorManager.getTracker();
            ProgressTracker progress = MidaDorManager.getProgress();
            // The progress block needs both tracker and progress to be non-null. Within it, the
            // current-material line is skipped when there is no current material.
            if (tracker != null && progress != null) {
                QueueRefillTask.ItemStackInfo currentMaterial = QueueRefillTask.getCurrentMaterialStatic();
                if (currentMaterial != null) {
                    context.getSource().sendFeedback(class_2561.method_43470("§7Current: §f" + currentMaterial.name + " §7(" + currentMaterial.count + ")"));
                }
                context.getSource().sendFeedback(class_2561.method_43470("§7Remaining: §f" + tracker.getTotalRemaining()));
                context.getSource().sendFeedback(class_2561.method_43470("§7Progress: §f" + String.format("%.1f%%", progress.getProgressPercentage())));
                context.getSource().sendFeedback(class_2561.method_43470("§7Blocks: §f" + tracker.getTotalRequired() + " §7/ §f" + tracker.getTotalRemaining()));
            }
        } else {
            context.getSource().sendFeedback(class_2561.method_43470("§cMaterial Finder is stopped."));
        }
    }

    /**
     * Slots are stored from 0 and shown from 1, so a stored range of 0..5 prints as "1-6".
     */
    private static void printSlotsStatus(CommandContext<FabricClientCommandSource> context) {
        ReservedSlotManager manager = ReservedSlotManager.getInstance();
        int start = manager.getStartSlot();
        int end = manager.getEndSlot();
        int queueSize = manager.getQueueSize();

        context.getSource().sendFeedback(class_2561.method_43470("§aReserved Slots: " + (start + 1) + "-" + (end + 1)));
        context.getSource().sendFeedback(class_2561.method_43470("§7Queue Size: §f" + queueSize));
    }

    /**
     * Prints diagnostics in a fixed order and never rejects, so its executor always returns 1.
     */
    private static void printDebug(CommandContext<FabricClientCommandSource> context) {
        // Version info
        context.getSource().sendFeedback(class_2561.method_43470("§6Material Finder Debug"));
        context.getSource().sendFeedback(class_2561.method_43470("§7Version: §f1.2.0"));
        context.getSource().sendFeedback(class_2561.method_43470("§7Minecraft: §f1.21.1"));

        // Provider info
        MaterialProvider provider = MaterialProviderManager.getInstance().getActiveProvider();
        String providerName = provider != null ? provider.getName() : "none";
        context.getSource().sendFeedback(class_2561.method_43470("§7Active Provider: §f" + providerName));

        // Litematica detection
        MaterialProvider liteProvider = MaterialProviderManager.getInstance().getProvider("litematica");
        // Litematica counts as detected if its provider reports itself available or a schematic is
        // loaded. The OR stops early, so isSchematicLoaded is not called when the provider already
        // reported true.
        boolean litematicaDetected = false;
        boolean malilibDetected = false;
        if (liteProvider instanceof LitematicaMaterialProvider) {
            litematicaDetected = liteProvider.isAvailable();
        }
        try {
            litematicaDetected = litematicaDetected || SchematicReader.isSchematicLoaded();
        } catch (Exception ignored) {}
        try {
            // Probing by class name finds MaLiLib without a compile-time dependency on it; a
            // missing class leaves the flag false.
            Class.forName("fi.dy.masa.malilib.MaLiLib");
            malilibDetected = true;
        } catch (ClassNotFoundException e) {
            malilibDetected = false;
        }
        context.getSource().sendFeedback(class_2561.method_43470("§7Litematica detected: §f" + litematicaDetected));
        context.getSource().sendFeedback(class_2561.method_43470("§7MaLiLib detected: §f" + malilibDetected));

        // Baritone detection
        MaterialProvider baritoneProvider = MaterialProviderManager.getInstance().getProvider("baritone");
        // These defaults are printed when the "baritone" provider is missing or is not a
        // BaritoneMaterialProvider, because instanceof is false for null.
        boolean baritoneInstalled = false;
        boolean baritoneApiAvailable = false;
        boolean baritoneInitialized = false;
        String baritoneState = "N/A";
        String baritoneInitState = "N/A";
        String baritoneError = "";
        if (baritoneProvider instanceof BaritoneMaterialProvider bp) {
            baritoneInstalled = bp.isBaritoneInstalled();
            baritoneApiAvailable = bp.isBaritoneApiAvailable();
            baritoneInitialized = bp.isBaritoneInitialized();
            baritoneState = bp.getBaritoneStatus();
            baritoneInitState = bp.getInitState().getLabel();
            baritoneError = bp.getInitError();
        }
        context.getSource().sendFeedback(class_2561.method_43470("§7Baritone installed: §f" + baritoneInstalled));
        context.getSource().sendFeedback(class_2561.method_43470("§7Baritone API available: §f" + baritoneApiAvailable));
        context.getSource().sendFeedback(class_2561.method_43470("§7Baritone initialized: §f" + baritoneInitialized));
        context.getSource().sendFeedback(class_2561.method_43470("§7Baritone state: §f" + baritoneState));
        context.getSource().sendFeedback(class_2561.method_43470("§7Baritone init state: §f" + baritoneInitState));
        // The error line is printed only when there is non-empty error text.
        if (baritoneError != null && !baritoneError.isEmpty()) {
            context.getSource().sendFeedback(class_2561.method_43470("§7Baritone error: §c" + baritoneError));
        }
        context.getSource().sendFeedback(class_2561.method_43470("§7Active provider: §f" + providerName));

        // Material request listener
        String requestListener = "N/A";
        // This checks the active provider, not the one looked up by name above, so it stays "N/A"
        // whenever another provider is active. Otherwise it shows READY once initialized, else the
        // init state label if the API is available, else "Unavailable".
        if (provider instanceof BaritoneMaterialProvider bp) {
            if (bp.isBaritoneInitialized()) {
                requestListener = "READY";
            } else if (bp.isBaritoneApiAvailable()) {
                requestListener = bp.getInitState().getLabel();
            } else {
                requestListener = "Unavailable";
            }
        }
        context.getSource().sendFeedback(class_2561.method_43470("§7Material request listener: §f" + requestListener));

        // Reserved slots
        ReservedSlotManager rsm = ReservedSlotManager.getInstance();
        context.getSource().sendFeedback(class_2561.method_43470("§7Reserved Slots: §f" + (rsm.getStartSlot() + 1) + "-" + (rsm.getEndSlot() + 1)));

        // Current material
        MaterialTracker tracker = MidaDorManager.getTracker();
        // Current material lines appear only while a tracker exists, showing "none" and 0 when no
        // material is current.
        if (tracker != null) {
            context.getSource().sendFeedback(class_2561.method_43470("§7Current Material: §f" + (QueueRefillTask.getCurrentMaterialStatic() != null ? QueueRefillTask.getCurrentMaterialStatic().name : "none")));
            context.getSource().sendFeedback(class_2561.method_43470("§7Current Quantity: §f" + (QueueRefillTask.getCurrentMaterialStatic() != null ? QueueRefillTask.getCurrentMaterialStatic().count : 0)));
        }

        // Queue contents
        MaterialQueueManager queueManager = MidaDorManager.getQueueManager();
        // With a queue manager present, each queue entry is listed with its item name and
        // remaining count.
        if (queueManager != null) {
            context.getSource().sendFeedback(class_2561.method_43470("§7Queue contents:"));
            for (QueueItem item : queueManager.getQueue()) {
                context.getSource().sendFeedback(class_2561.method_43470("§7  - §f" + item.getItem().method_7848().getString() + " §7x§f" + item.getRemaining()));
            }
        }
    }

    /**
     * The help text is static, so new or renamed subcommands have to be added here by hand for
     * both roots.
     */
    private static void printHelp(CommandContext<FabricClientCommandSource> context) {
        context.getSource().sendFeedback(class_2561.method_43470("§6Material Finder v1.2.0"));
        context.getSource().sendFeedback(class_2561.method_43470("§6Available commands:"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador start"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador stop"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador status"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador litematica"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador baritone"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador slots"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador slots set <start> <end>"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador slots <start>-<end>"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador slots reset"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador resume"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador debug"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/midador help"));
        context.getSource().sendFeedback(class_2561.method_43470(""));
        context.getSource().sendFeedback(class_2561.method_43470("§6Aliases (mf):"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf start"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf stop"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf status"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf litematica"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf baritone"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf slots"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf slots set <start> <end>"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf slots <start>-<end>"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf slots reset"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf resume"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf debug"));
        context.getSource().sendFeedback(class_2561.method_43470("§7/mf help"));
    }

    /**
     * The text is trimmed and split on '-' and must give exactly two numeric parts. For example,
     * "2-5" gives start 1 and end 4. "1-2-3" gives three parts and is rejected. "-3" gives an
     * empty first part, which makes parseInt throw. "3-" gives a single part, because split drops
     * trailing empty strings.
     */
    private static int parseAndApplyRange(CommandContext<FabricClientCommandSource> context, String rangeStr) {
        rangeStr = rangeStr.trim();

        if (rangeStr.contains("-")) {
            String[] parts = rangeStr.split("-");
            if (parts.length == 2) {
                try {
                    int start = Integer.parseInt(parts[0].trim()) - 1;
                    int end = Integer.parseInt(parts[1].trim()) - 1;
                    return setSlotRange(context, start, end);
                } catch (NumberFormatException e) {
                    context.getSource().sendFeedback(class_2561.method_43470("§cInvalid format. Use '1-6' or 'set <start> <end>'."));
                    return 0;
                }
            }
        }

        // Reached when there is no '-' or the part count is not two.
        context.getSource().sendFeedback(class_2561.method_43470("§cInvalid format. Use '1-6' or 'set <start> <end>'."));
        return 0;
    }

    /**
     * Takes 0-based indices. Bounds are checked before order, so "0-4" (start -1) fails with the
     * range message rather than the ordering one.
     */
    private static int setSlotRange(CommandContext<FabricClientCommandSource> context, int start, int end) {
        if (start < 0 || end < 0 || start >= 9 || end >= 9) {
            context.getSource().sendFeedback(class_2561.method_43470("§cInvalid slot range. Valid: 1-9 (hotbar only)."));
            return 0;
        }

        if (start > end) {
            context.getSource().sendFeedback(class_2561.method_43470("§cStart slot cannot be greater than end slot."));
            return 0;
        }

        int slotCount = end - start + 1;
        if (slotCount > 9) {
            context.getSource().sendFeedback(class_2561.method_43470("§cMaximum 9 reserved slots allowed."));
            return 0;
        }

        if (slotCount < 1) {
            context.getSource().sendFeedback(class_2561.method_43470("§cMinimum 1 reserved slot required."));
            return 0;
        }

        // The manager is updated only after every check passes; the feedback converts back to
        // 1-based numbers.
        ReservedSlotManager.getInstance().setSlotRange(start, end);
        context.getSource().sendFeedback(class_2561.method_43470("§aReserved slots set to: " + (start + 1) + "-" + (end + 1)));
        return 1;
    }
}
