package com.midador.ui;

import com.midador.core.MidaDorManager;
import com.midador.inventory.MaterialQueueManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class HudOverlay {
    public static void render(class_332 context, float tickDelta) {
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
        var provider = com.midador.provider.MaterialProviderManager.getInstance().getActiveProvider();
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

        if (provider instanceof com.midador.provider.BaritoneMaterialProvider) {
            var bp = (com.midador.provider.BaritoneMaterialProvider) provider;
            String baritoneState = bp.getBaritoneStatus();
            context.method_51433(client.field_1772,
                    "§fBaritone: §f" + baritoneState,
                    x, y, 0xFFFFFF, true);
            y += 10;
        }

        var slotManager = com.midador.inventory.ReservedSlotManager.getInstance();
        int start = slotManager.getStartSlot() + 1;
        int end = slotManager.getEndSlot() + 1;

        context.method_51433(client.field_1772,
                "§fReserved Slots: §f" + start + "-" + end,
                x, y, 0xFFFFFF, true);
        y += 10;

        var progress = MidaDorManager.getTracker();
        if (progress != null) {
            // Current material and amount
            Object currentMat = com.midador.smart.SmartSupplyEngine.getCurrentMaterialStatic();
            if (currentMat == null) currentMat = com.midador.smart.QueueRefillTask.getCurrentMaterialStatic();
            if (currentMat != null) {
                // extract name & count (supports both info classes)
                String name = null;
                int count = 0;
                if (currentMat instanceof com.midador.smart.SmartSupplyEngine.ItemStackInfo) {
                    name = ((com.midador.smart.SmartSupplyEngine.ItemStackInfo) currentMat).name;
                    count = ((com.midador.smart.SmartSupplyEngine.ItemStackInfo) currentMat).count;
                } else if (currentMat instanceof com.midador.smart.QueueRefillTask.ItemStackInfo) {
                    name = ((com.midador.smart.QueueRefillTask.ItemStackInfo) currentMat).name;
                    count = ((com.midador.smart.QueueRefillTask.ItemStackInfo) currentMat).count;
                }
                if (name != null) {
                    context.method_51433(client.field_1772, "§fCurrent Material: §f" + name, x, y, 0xFFFFFF, true);
                    y += 10;
                    context.method_51433(client.field_1772, "§fCurrent Amount: §f" + count, x, y, 0xFFFFFF, true);
                    y += 10;
                }
            }
            // queue size
            int queueSize = slotManager.getQueueSize();
            int queuedItems = MaterialQueueManager.getInstance().getQueueSize();
            context.method_51433(client.field_1772,
                    "§fQueue: §f" + queuedItems + "/" + queueSize,
                    x, y, 0xFFFFFF, true);
            y += 10;
            var p = MidaDorManager.getProgress();
            if (p != null) {
                context.method_51433(client.field_1772,
                        "§fProgress: §f" + String.format("%.1f%%", p.getProgressPercentage()),
                        x, y, 0xFFFFFF, true);
                y += 10;
            }
            context.method_51433(client.field_1772,
                    "§fBlocks: §f" +
                            progress.getTotalRequired() + " total / " +
                            progress.getTotalRemaining() + " remaining",
                    x, y, 0xFFFFFF, true);
        }
    }
}
