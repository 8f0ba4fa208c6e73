/*
 * Checks that MidaDorConfig's settings survive a round trip through its JSON file under
 * user.home/.midador. Each test writes or edits that file, calls loadConfig, and reads the
 * getters. Resetting after each test keeps changed values from reaching the next test.
 */
package com.midador.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MidaDorConfigTest {
    private final Path file = Path.of(System.getProperty("user.home"), ".midador", "midador.json");

    @AfterEach
    void defaults() {
        MidaDorConfig.resetToDefaults();
    }

    @Test
    void savedFileIsReadBack() throws Exception {
        // The range is given as 6 then 2, and the expected start 2 and end 6 show it comes back in
        // ascending order.
        MidaDorConfig.setReservedSlotRange(6, 2);
        MidaDorConfig.setActiveProvider("baritone");
        String saved = Files.readString(file);
        // Reset, then put the saved text back, so the values checked can only have come from the
        // file.
        MidaDorConfig.resetToDefaults();
        Files.writeString(file, saved);
        MidaDorConfig.loadConfig();
        assertEquals(2, MidaDorConfig.getReservedSlotStart());
        assertEquals(6, MidaDorConfig.getReservedSlotEnd());
        assertEquals("baritone", MidaDorConfig.getActiveProvider());
    }

    @Test
    void missingKeyKeepsItsDefault() throws Exception {
        Files.writeString(file, "{\n  \"queueSize\": 3,\n  \"autoShutdown\": false,\n  \"reservedSlotEnd\": 7\n}\n");
        MidaDorConfig.loadConfig();
        assertEquals(3, MidaDorConfig.getQueueSize());
        assertEquals(false, MidaDorConfig.isAutoShutdown());
        assertEquals(7, MidaDorConfig.getReservedSlotEnd());
        // Keys absent from the file keep their defaults: start 0 and provider litematica, as
        // asserted.
        assertEquals(0, MidaDorConfig.getReservedSlotStart());
        assertEquals("litematica", MidaDorConfig.getActiveProvider());
    }
}
