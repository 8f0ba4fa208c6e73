/*
 * Runs a client-side material-supply session: start, pause, resume, stop and a per-tick update,
 * with all state held in static fields. start checks that the session can run, loads the active
 * provider's required materials into a new MaterialTracker, and seeds the queue and ownership
 * managers from it. tick first validates reserved-slot ownership and pauses if a slot was changed.
 * Next, it either refreshes a Baritone provider and pushes the remaining counts into the tracker
 * and queue before running the refill task, or runs SmartSupplyEngine every refresh-rate ticks.
 * Finally, it pauses when unsupplied queue items have no safe reserved slot to go into.
 * internalStop clears and drops everything that start created.
 */
package com.midador.core;

import com.midador.config.MidaDorConfig;
import com.midador.inventory.InventoryOwnershipManager;
import com.midador.inventory.MaterialQueueManager;
import com.midador.inventory.OwnedInventorySlot;
import com.midador.inventory.ReservedSlotManager;
import com.midador.litematica.SchematicReader;
import com.midador.provider.BaritoneMaterialProvider;
import com.midador.provider.MaterialProvider;
import com.midador.provider.MaterialProviderManager;
import com.midador.smart.QueueRefillTask;
import com.midador.smart.SmartSupplyEngine;
import com.midador.tracker.MaterialTracker;
import com.midador.tracker.ProgressTracker;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class MidaDorManager {
	/**
	 * paused is set only by tick while a session is running, and internalStop clears both flags
	 * together.
	 */
	private static boolean running = false;
	private static boolean paused = false;
	private static MaterialProvider activeProvider = null;
	private static MaterialTracker materialTracker;
	private static ProgressTracker progressTracker;
	private static SmartSupplyEngine smartSupplyEngine;
	/**
	 * Fetched once from the singleton and then reused. internalStop clears it but does not null
	 * it, so getQueueManager still returns it after a stop.
	 */
	private static MaterialQueueManager queueManager;
	private static InventoryOwnershipManager ownershipManager;
	private static QueueRefillTask refillTask;

	public static void start() {
		class_310 client = class_310.method_1551();

		// Without field_1724 nothing can be checked or messaged, so start returns without saying
		// anything.
		if (client.field_1724 == null) return;

		if (!client.field_1724.method_7337()) {
			client.field_1724.method_7353(class_2561.method_43470("§cMaterial Finder only works in Creative Mode."), false);
			return;
		}

		// A paused session has to be resumed or stopped first; start will not replace it.
		if (paused) {
			client.field_1724.method_7353(class_2561.method_43470("§eMaterial Finder is paused. Use /mf resume to continue."), false);
			return;
		}

		activeProvider = MaterialProviderManager.getInstance().getActiveProvider();

		if (activeProvider == null) {
			client.field_1724.method_7353(class_2561.method_43470("§cNo active material provider selected."), false);
			return;
		}

		if (!activeProvider.isAvailable()) {
			String providerName = activeProvider.getName();
			if (providerName.equals("Baritone")) {
				client.field_1724.method_7353(class_2561.method_43470("§cBaritone is not available. Install Baritone or use Litematica mode (/mf litematica)."), false);
			} else if (providerName.equals("Litematica")) {
				client.field_1724.method_7353(class_2561.method_43470("§cNo Litematica schematic loaded."), false);
			} else {
				client.field_1724.method_7353(class_2561.method_43470("§cMaterial provider '" + providerName + "' is not available."), false);
			}
			return;
		}

		// Three Baritone cases: installed without the API aborts; installed with the API tries to
		// initialize and continues even if that is not finished yet; not installed aborts.
		// initialize is therefore reached only in the installed-with-API case.
		if (activeProvider instanceof BaritoneMaterialProvider bp) {
			if (bp.isBaritoneInstalled() && !bp.isBaritoneApiAvailable()) {
				client.field_1724.method_7353(class_2561.method_43470("§cBaritone installed but API unavailable."), false);
				return;
			}
			if (bp.isBaritoneInstalled() && bp.isBaritoneApiAvailable()) {
				bp.tryInitialize();
				if (!bp.isBaritoneInitialized()) {
					client.field_1724.method_7353(class_2561.method_43470("§eBaritone detected, initializing... Please wait."), false);
				}
			} else if (!bp.isBaritoneInstalled()) {
				client.field_1724.method_7353(class_2561.method_43470("§cBaritone is not installed."), false);
				return;
			}
			bp.initialize();
		} else {
			// Every provider other than Baritone needs a schematic loaded in SchematicReader,
			// whatever its name.
			if (!SchematicReader.isSchematicLoaded()) {
				client.field_1724.method_7353(class_2561.method_43470("§cNo Litematica schematic loaded."), false);
				return;
			}
			activeProvider.initialize();
		}

		// The provider is refreshed before getRequiredMaterials is read, so the counts are
		// current.
		activeProvider.refresh();

		// A new tracker and engine are made for each start, and the engine shares this tracker.
		materialTracker = new MaterialTracker();
		smartSupplyEngine = new SmartSupplyEngine(materialTracker);

		if (queueManager == null) {
			queueManager = MaterialQueueManager.getInstance();
		}

		if (ownershipManager == null) {
			ownershipManager = InventoryOwnershipManager.getInstance();
		}

		Map<class_1792, Integer> required = activeProvider.getRequiredMaterials();
		for (Map.Entry<class_1792, Integer> entry : required.entrySet()) {
			materialTracker.setRequired(entry.getKey(), entry.getValue());
		}

		// The queue is built from the tracker's map, not from the provider's map, so both start
		// from the same counts.
		queueManager.initialize(materialTracker.getRequiredMapForSource());
		ownershipManager.initialize(client.field_1724);

		progressTracker = new ProgressTracker(materialTracker);
		refillTask = new QueueRefillTask();
		// running is set before the zero-materials check because internalStop does nothing unless
		// running or paused is true. Without this line, the failure paths below would not tear
		// anything down.
		running = true;

		int totalRequired = materialTracker.getTotalRequired();
		// With zero materials, a non-Baritone provider stops. Baritone stops only when its build
		// is active but reports nothing. While Baritone is still initializing or waiting for a
		// build to start, the session stays running.
		if (totalRequired <= 0) {
			if (!(activeProvider instanceof BaritoneMaterialProvider bp)) {
				client.field_1724.method_7353(class_2561.method_43470("§cNo materials found. Check that a schematic is loaded or a build plan is active."), false);
				internalStop();
				return;
			}
			if (!bp.isBaritoneInitialized()) {
				client.field_1724.method_7353(class_2561.method_43470("§eBaritone detected, initializing... Please wait."), false);
			} else if (activeProvider.isBuildActive()) {
				client.field_1724.method_7353(class_2561.method_43470("§cNo materials found. Check that a build is active."), false);
				internalStop();
				return;
			} else {
				client.field_1724.method_7353(class_2561.method_43470("§7Waiting for Baritone build to start..."), false);
			}
		} else {
			client.field_1724.method_7353(class_2561.method_43470("§aMaterial Finder started. §7" + totalRequired + " blocks."), false);
		}
	}

	public static void resume() {
		class_310 client = class_310.method_1551();

		if (client.field_1724 == null) return;

		if (!paused) {
			client.field_1724.method_7353(class_2561.method_43470("§cMaterial Finder is not paused."), false);
			return;
		}

		// Invalid-slot marks are cleared and ownership is re-read from the inventory before
		// unpausing, because tick pauses again whenever hasInvalidSlots is true.
		if (running) {
			if (ownershipManager != null) {
				ownershipManager.clearInvalidSlots();
				ownershipManager.syncFromPlayerInventory(client.field_1724);
			}
			paused = false;
			client.field_1724.method_7353(class_2561.method_43470("§aMaterial Finder resumed."), false);
		}
	}

	/**
	 * Tears down without sending a chat message, which is why start's failure paths call this
	 * method. stop calls it too and adds the message. It does nothing when neither flag is set.
	 */
	private static void internalStop() {
		if (!running && !paused) return;

		running = false;
		paused = false;

		if (materialTracker != null) {
			materialTracker.clear();
		}

		if (queueManager != null) {
			queueManager.clear();
		}

		smartSupplyEngine = null;
		refillTask = null;

		if (activeProvider != null) {
			activeProvider.shutdown();
		}
		// The provider is shut down before the reference is dropped, so it can release whatever it
		// initialized.
		activeProvider = null;
		progressTracker = null;
		materialTracker = null;

		if (ownershipManager != null) {
			ownershipManager.reset();
		}
		ownershipManager = null;

		LogHelper.LOGGER.info("Stopped Material Finder");
	}

	public static void stop() {
		class_310 client = class_310.method_1551();
		// Returns before the chat message when no session exists, so repeated stops stay silent.
		if (!running && !paused) return;

		internalStop();

		if (client != null && client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470("§eMaterial Finder stopped."), false);
		}
	}

	public static void tick(class_310 client) {
		if (!running) return;

		if (paused) return;

		if (client.field_1724 == null || client.field_1687 == null) return;

		// As soon as method_7337 returns false, the session stops, which mirrors the check at
		// start.
		if (!client.field_1724.method_7337()) {
			stop();
			return;
		}

		// Validation runs before any supply work. Any invalid slot pauses the session and skips
		// the rest of this tick.
		if (ownershipManager != null) {
			ownershipManager.validateAllSlots(client.field_1724);
			if (ownershipManager.hasInvalidSlots()) {
				paused = true;
				client.field_1724.method_7353(class_2561.method_43470("§cReserved slot modified by player. Material Finder paused."), false);
				return;
			}
		}

		// The provider is read again on every tick, so a provider switch takes effect here. A null
		// provider ends the session.
		MaterialProvider provider = MaterialProviderManager.getInstance().getActiveProvider();
		if (provider == null) {
			stop();
			return;
		}

		// Update activeProvider reference if changed
		if (provider != activeProvider) {
			activeProvider = provider;
		}

		if (!provider.isAvailable()) {
			String providerName = provider.getName();
			if (providerName.equals("Baritone")) {
				client.field_1724.method_7353(class_2561.method_43470("§cBaritone is not available. Switch to Litematica mode."), false);
			} else {
				client.field_1724.method_7353(class_2561.method_43470("§c" + providerName + " is not available."), false);
			}
			stop();
			return;
		}

		if (materialTracker == null) {
			stop();
			return;
		}

		// Initialization is retried on every tick, and each tick that is still waiting sends the
		// message and skips all supply work.
		if (provider instanceof BaritoneMaterialProvider bp) {
			if (!bp.isBaritoneInitialized()) {
				bp.tryInitialize();
				if (!bp.isBaritoneInitialized()) {
					client.field_1724.method_7353(class_2561.method_43470("§7Baritone still initializing..."), false);
					return;
				}
			}

			provider.refresh();

			// Without an active build there are three outcomes: a finished build stops the
			// session, a paused build reports that, and otherwise the session keeps waiting. These
			// messages repeat on every tick while the condition holds.
			if (!provider.isBuildActive()) {
				if (provider.isBuildFinished()) {
					client.field_1724.method_7353(class_2561.method_43470("§bBuild Complete!"), false);
					stop();
					return;
				}
				if (provider.isPaused()) {
					client.field_1724.method_7353(class_2561.method_43470("§eBaritone build is paused."), false);
					return;
				}
				client.field_1724.method_7353(class_2561.method_43470("§7Waiting for Baritone build..."), false);
				return;
			}

			// The remaining counts from Baritone overwrite the tracker's state. The queue is then
			// updated from the tracker, and only after that does the refill task act on the
			// result.
			Map<class_1792, Integer> currentReq = provider.getRemainingMaterials();
			materialTracker.updateFromProvider(currentReq);

			queueManager.updateFromTracker(materialTracker.getRemainingMap());

			if (refillTask != null) {
				refillTask.tick(client.field_1724);
			}
		} else {
			int refreshRate = MidaDorConfig.getRefreshRate();
			// Example: with a rate of 5, the engine runs when method_8510 is 0, 5, 10 and so on.
			if (client.field_1687.method_8510() % refreshRate == 0) {
				if (smartSupplyEngine != null) {
					smartSupplyEngine.tick(client.field_1724);
				}

				if (MidaDorConfig.isAutoShutdown()) {
					int remaining = materialTracker.getTotalRemaining();
					// The check totalRequired > 0 keeps an empty tracker from counting as a
					// finished build. After stop, ownershipManager is null, so the safe-slot block
					// below is skipped.
					if (remaining <= 0 && materialTracker.getTotalRequired() > 0) {
						client.field_1724.method_7353(class_2561.method_43470("§bBuild Complete!"), false);
						stop();
					}
				}
			}
		}

		// The session pauses only when there is no usable reserved slot and at least one queue
		// item is neither complete nor fully supplied.
		if (queueManager != null && ownershipManager != null && !queueManager.isEmpty()) {
			boolean hasSafeSlot = checkSafeSlotsAvailable(client.field_1724);
			if (!hasSafeSlot) {
				boolean hasUnsupplied = queueManager.getQueue().stream()
					.anyMatch(qi -> !qi.isComplete() && !qi.isFullySupplied());
				if (hasUnsupplied) {
					paused = true;
					client.field_1724.method_7353(class_2561.method_43470("§cNo safe inventory slots available. Free a reserved slot or stop."), false);
				}
			}
		}
	}

	/**
	 * Walks the reserved slot ids from ReservedSlotManager and skips any id that falls beyond the
	 * inventory list. It returns true at the first slot that is empty (method_7960) or owned by
	 * MidaDor and valid. An empty reserved list gives false. Ownership is read from the singleton,
	 * not from the static field.
	 */
	private static boolean checkSafeSlotsAvailable(class_1657 player) {
		if (player == null) return false;

		class_2371<class_1799> inventory = player.method_31548().field_7547;
		List<Integer> reservedSlots = ReservedSlotManager.getInstance().getReservedSlotsIds();
		InventoryOwnershipManager ownership = InventoryOwnershipManager.getInstance();

		for (int slotIndex : reservedSlots) {
			if (slotIndex >= inventory.size()) continue;
			class_1799 stack = inventory.get(slotIndex);
			OwnedInventorySlot ownedSlot = ownership.getOwnedSlot(slotIndex);
			boolean isMFOwned = ownedSlot != null && ownedSlot.isOwnedByMidaDor() && ownedSlot.isValid();
			if (stack.method_7960() || isMFOwned) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A running session is stopped first, so the old provider gets shut down. The new provider is
	 * only selected here; the session does not restart.
	 */
	public static void switchProvider(String name) {
		if (running) {
			stop();
		}
		MaterialProviderManager.getInstance().setActiveProvider(name);
	}

	public static boolean isRunning() {
		return running;
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Null when no session has been started or after a stop.
	 */
	public static MaterialTracker getTracker() {
		return materialTracker;
	}

	public static ProgressTracker getProgress() {
		return progressTracker;
	}

	public static MaterialQueueManager getQueueManager() {
		return queueManager;
	}

	public static InventoryOwnershipManager getOwnershipManager() {
		return ownershipManager;
	}

	public static MaterialProvider getActiveProvider() {
		return activeProvider;
	}

	public static QueueRefillTask getRefillTask() {
		return refillTask;
	}
}
