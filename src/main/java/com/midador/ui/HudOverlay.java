/*
 * Draws a column of status text lines while the manager runs, reading provider, reserved slots,
 * current material, queue sizes, progress and block totals from several singletons on each call.
 * Every line uses the same x and a shared y that advances by 10 after each line, so optional lines
 * push the later ones down.
 */
package com.midador.ui;

import com.midador.core.MidaDorManager;
import com.midador.inventory.MaterialQueueManager;
import com.midador.inventory.ReservedSlotManager;
import com.midador.provider.BaritoneMaterialProvider;
import com.midador.provider.MaterialProviderManager;
import com.midador.smart.QueueRefillTask;
import com.midador.smart.SmartSupplyEngine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class HudOverlay {
    public static void render(class_332 context, float tickDelta) {
        // Nothing is drawn while the manager is not running.
        if (!MidaDorManager.isRunning()) return;

        class_310 client = class_310.method_1551();
        int x = 10;
        int y = 10;

        context.method_51433(client.field_1772,
                "§6Material Finder",
                x, y, 0xFFFFFF, true);
        y += 10;

        String runningStatus = MidaDorManager.isPaused() ? "§ePaused" : "§aRunning";
        context.method_51433(client.field_1772,
                "§fStatus: " + runningStatus,
                x, y, 0xFFFFFF, true);
        y += 10;

        // Active detection mode (based on active provider)
        var provider = MaterialProviderManager.getInstance().getActiveProvider();
        // Falls back to "unknown" when no provider is active; the same name feeds both the Mode
        // and Source lines.
        String providerName = "unknown";
        if (provider != null) providerName = provider.getName();
        context.method_51433(client.field_1772,
                "§fMode: §f" + providerName,
                x, y, 0xFFFFFF, true);
        y += 10;

        context.method_51433(client.field_1772,
                "§fSource: §f" + providerName,
                x, y, 0xFFFFFF, true);
        y += 10;

        // This line appears only for the Baritone provider, so the lines below sit 10 lower when
        // it is shown.
        if (provider instanceof BaritoneMaterialProvider bp) {
            String baritoneState = bp.getBaritoneStatus();
            context.method_51433(client.field_1772,
                    "§fBaritone: §f" + baritoneState,
                    x, y, 0xFFFFFF, true);
            y += 10;
        }

        var slotManager = ReservedSlotManager.getInstance();
        // Slot indices are shown one-based: a start slot of 0 prints as 1.
        int start = slotManager.getStartSlot() + 1;
        int end = slotManager.getEndSlot() + 1;

        context.method_51433(client.field_1772,
                "§fReserved Slots: §f" + start + "-" + end,
                x, y, 0xFFFFFF, true);
        y += 10;

        var tracker = MidaDorManager.getTracker();
        // Without a tracker, the material, queue, progress and block lines are all skipped.
        if (tracker != null) {
            // Current material and amount
            Object currentMat = SmartSupplyEngine.getCurrentMaterialStatic();
            // The supply engine's material takes precedence; the refill task is asked only when
            // the engine has none.
            if (currentMat == null) currentMat = QueueRefillTask.getCurrentMaterialStatic();
            if (currentMat != null) {
                // extract name & count (supports both info classes)
                String name = null;
                int count = 0;
                if (currentMat instanceof SmartSupplyEngine.ItemStackInfo info) {
                    name = info.name;
                    count = info.count;
                } else if (currentMat instanceof QueueRefillTask.ItemStackInfo info) {
                    name = info.name;
                    count = info.count;
                }
                // An object of any other type leaves name null, so neither material line is drawn.
                if (name != null) {
                    context.method_51433(client.field_1772, "§fCurrent Material: §f" + name, x, y, 0xFFFFFF, true);
                    y += 10;
                    context.method_51433(client.field_1772, "§fCurrent Amount: §f" + count, x, y, 0xFFFFFF, true);
                    y += 10;
                }
            }
            // queue size
            int queueSize = slotManager.getQueueSize();
            // Shown as queued items over the reserved slot manager's queue size.
            int queuedItems = MaterialQueueManager.getInstance().getQueueSize();
            context.method_51433(client.field_1772,
                    "§fQueue: §f" + queuedItems + "/" + queueSize,
                    x, y, 0xFFFFFF, true);
            y += 10;
            var progress = MidaDorManager.getProgress();
            if (progress != null) {
                // Formatted to one decimal place, so 68.75 renders as 68.8%.
                context.method_51433(client.field_1772,
                        "§fProgress: §f" + String.format("%.1f%%", progress.getProgressPercentage()),
                        x, y, 0xFFFFFF, true);
                y += 10;
            }
            // Block totals come straight from the tracker, not through the progress object.
            context.method_51433(client.field_1772,
                    "§fBlocks: §f" +
                            tracker.getTotalRequired() + " total / " +
                            tracker.getTotalRemaining() + " remaining",
                    x, y, 0xFFFFFF, true);
        }
    }
}
