/*
 * Holds the mod's settings in static fields and persists them to a small JSON-style text file.
 * Each setter clamps its input where needed and then calls saveConfig at once, so every change
 * reaches the disk. loadConfig reads the whole file into one string, and parseConfig pulls each
 * value out by searching for its quoted key rather than by using a JSON library. saveConfig writes
 * all eleven fields in a fixed layout, one key per line, which is the layout the parse helpers
 * expect to find.
 */
package com.midador.config;

import com.midador.core.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class MidaDorConfig {
	private static int smartSupplyRadius = 64;
	private static int inventoryRefreshRate = 1;
	private static boolean autoShutdown = true;
	private static boolean autoCleanup = true;
	private static boolean smartHotbar = true;
	private static boolean debugLogging = false;
	private static int reservedSlotStart = 0;
	private static int reservedSlotEnd = 5;
	private static int queueSize = 6;
	private static boolean hotbarOnly = true;
	private static String activeProvider = "litematica";

	public static int getSmartSupplyRadius() {
		return smartSupplyRadius;
	}

	/**
	 * MidaDorManager.tick uses this value as a modulus on method_8510, so 1 runs supply work on
	 * every tick and 5 runs it on every fifth tick.
	 */
	public static int getRefreshRate() {
		return inventoryRefreshRate;
	}

	public static boolean isAutoShutdown() {
		return autoShutdown;
	}

	public static boolean isAutoCleanup() {
		return autoCleanup;
	}

	public static boolean isSmartHotbar() {
		return smartHotbar;
	}

	public static boolean isDebugLogging() {
		return debugLogging;
	}

	public static int getReservedSlotStart() {
		return reservedSlotStart;
	}

	public static int getReservedSlotEnd() {
		return reservedSlotEnd;
	}

	public static int getQueueSize() {
		return queueSize;
	}

	public static boolean isHotbarOnly() {
		return hotbarOnly;
	}

	public static String getActiveProvider() {
		return activeProvider;
	}

	/**
	 * Both ends are clamped to 0..maxSlot, and maxSlot depends on the current hotbarOnly value. If
	 * start ends up larger than end, the two are swapped. Example with hotbarOnly: (12, 3) clamps
	 * to (8, 3) and is then stored as 3..8. Changing hotbarOnly later does not re-clamp a range
	 * that is already stored.
	 */
	public static void setReservedSlotRange(int start, int end) {
		int maxSlot = hotbarOnly ? 8 : 35;
		start = Math.max(0, Math.min(start, maxSlot));
		end = Math.max(0, Math.min(end, maxSlot));
		if (start > end) {
			int temp = start;
			start = end;
			end = temp;
		}
		reservedSlotStart = start;
		reservedSlotEnd = end;
		saveConfig();
	}

	public static void setQueueSize(int size) {
		// Clamped to 1..9, so 0 is stored as 1 and 15 as 9.
		size = Math.max(1, Math.min(size, 9));
		queueSize = size;
		saveConfig();
	}

	public static void setHotbarOnly(boolean hotbarOnly) {
		MidaDorConfig.hotbarOnly = hotbarOnly;
		saveConfig();
	}

	public static void setActiveProvider(String provider) {
		activeProvider = provider;
		saveConfig();
	}

	/**
	 * Only five fields are reset here. smartSupplyRadius, inventoryRefreshRate, autoShutdown,
	 * autoCleanup, smartHotbar and debugLogging keep their current values.
	 */
	public static void resetToDefaults() {
		reservedSlotStart = 0;
		reservedSlotEnd = 5;
		queueSize = 6;
		hotbarOnly = true;
		activeProvider = "litematica";
		saveConfig();
	}

	public static void loadConfig() {
		File configFile = getConfigFile();
		// When there is no file yet, the current in-memory values are written out, so the next
		// load finds a complete file.
		if (!configFile.exists()) {
			saveConfig();
			return;
		}
		// The lines are joined back together with '\n', so the parsers see a single string. Any
		// read error is logged at debug level, and the fields keep their current values.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8))) {
			StringBuilder content = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				content.append(line).append('\n');
			}
			parseConfig(content.toString());
		} catch (Exception e) {
			LogHelper.LOGGER.debug("Could not load config, using defaults", e);
		}
	}

	/**
	 * The fields are assigned in this order. If one value fails to parse, the fields assigned
	 * before it keep their new values and the rest keep whatever they held before. Each key
	 * includes its quotes, so the search matches only the quoted key name.
	 */
	private static void parseConfig(String content) {
		try {
			smartSupplyRadius = parseInt(content, "\"smartSupplyRadius\"", 64);
			inventoryRefreshRate = parseInt(content, "\"inventoryRefreshRate\"", 1);
			autoShutdown = parseBoolean(content, "\"autoShutdown\"", true);
			autoCleanup = parseBoolean(content, "\"autoCleanup\"", true);
			smartHotbar = parseBoolean(content, "\"smartHotbar\"", true);
			debugLogging = parseBoolean(content, "\"debugLogging\"", false);
			reservedSlotStart = parseInt(content, "\"reservedSlotStart\"", 0);
			reservedSlotEnd = parseInt(content, "\"reservedSlotEnd\"", 5);
			queueSize = parseInt(content, "\"queueSize\"", 6);
			hotbarOnly = parseBoolean(content, "\"hotbarOnly\"", true);
			activeProvider = parseString(content, "\"activeProvider\"", "litematica");
		} catch (Exception e) {
			LogHelper.LOGGER.debug("Error parsing config, using defaults", e);
		}
	}

	/**
	 * Finds the first occurrence of the key and the first ':' after it. The value text ends at the
	 * next ',', or at '}' when no comma follows. Example: "queueSize": 6, gives " 6", which trims
	 * to 6. Text that is not a number makes Integer.parseInt throw, and parseConfig catches that.
	 */
	private static int parseInt(String content, String key, int defaultValue) {
		int idx = content.indexOf(key);
		if (idx == -1) return defaultValue;
		int colonIdx = content.indexOf(':', idx);
		if (colonIdx == -1) return defaultValue;
		int commaIdx = content.indexOf(',', colonIdx);
		if (commaIdx == -1) commaIdx = content.indexOf('}', colonIdx);
		String numStr = content.substring(colonIdx + 1, commaIdx).trim();
		return Integer.parseInt(numStr);
	}

	/**
	 * The value ends at whichever comes first, ',' or '}', and at the end of the content if
	 * neither follows. Boolean.parseBoolean returns false for any text other than "true" in any
	 * case, so this never throws.
	 */
	private static boolean parseBoolean(String content, String key, boolean defaultValue) {
		int idx = content.indexOf(key);
		if (idx == -1) return defaultValue;
		int colonIdx = content.indexOf(':', idx);
		if (colonIdx == -1) return defaultValue;
		int endIdx = content.indexOf(',', colonIdx);
		int braceIdx = content.indexOf('}', colonIdx);
		if (endIdx == -1 || (braceIdx != -1 && braceIdx < endIdx)) endIdx = braceIdx;
		if (endIdx == -1) endIdx = content.length();
		String boolStr = content.substring(colonIdx + 1, endIdx).trim();
		return Boolean.parseBoolean(boolStr);
	}

	/**
	 * Returns the text between the first two '"' found after the colon. Example: "activeProvider":
	 * "litematica" gives litematica.
	 */
	private static String parseString(String content, String key, String defaultValue) {
		int idx = content.indexOf(key);
		if (idx == -1) return defaultValue;
		int colonIdx = content.indexOf(':', idx);
		if (colonIdx == -1) return defaultValue;
		int startQuote = content.indexOf('"', colonIdx);
		if (startQuote == -1) return defaultValue;
		int endQuote = content.indexOf('"', startQuote + 1);
		if (endQuote == -1) return defaultValue;
		return content.substring(startQuote + 1, endQuote);
	}

	private static File getConfigFile() {
		// The path is taken from the user.home system property, giving
		// <home>/.midador/midador.json.
		File configDir = new File(System.getProperty("user.home"), ".midador");
		return new File(configDir, "midador.json");
	}

	public static void saveConfig() {
		File configFile = getConfigFile();
		File configDir = configFile.getParentFile();
		try {
			// The directory is created on demand, so the first save works on a fresh machine.
			if (configDir != null && !configDir.exists()) {
				configDir.mkdirs();
			}
			// Every line except the last ends with a comma, and the closing brace sits on its own
			// line. parseInt and parseBoolean depend on those separators to find where a value
			// ends.
			String content = "{\n" +
				"  \"smartSupplyRadius\": " + smartSupplyRadius + ",\n" +
				"  \"inventoryRefreshRate\": " + inventoryRefreshRate + ",\n" +
				"  \"autoShutdown\": " + autoShutdown + ",\n" +
				"  \"autoCleanup\": " + autoCleanup + ",\n" +
				"  \"smartHotbar\": " + smartHotbar + ",\n" +
				"  \"debugLogging\": " + debugLogging + ",\n" +
				"  \"reservedSlotStart\": " + reservedSlotStart + ",\n" +
				"  \"reservedSlotEnd\": " + reservedSlotEnd + ",\n" +
				"  \"queueSize\": " + queueSize + ",\n" +
				"  \"hotbarOnly\": " + hotbarOnly + ",\n" +
				"  \"activeProvider\": \"" + activeProvider + "\"\n" +
				"}\n";
			try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(configFile), StandardCharsets.UTF_8)) {
				writer.write(content);
			}
		} catch (Exception e) {
			LogHelper.LOGGER.error("Could not save config", e);
		}
	}
}
