/*
 * Checks that MaterialProviderManager, after initializeDefaults, answers false to an unknown
 * provider name. It keeps the very same Litematica provider object active.
 */
package com.midador.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class MaterialProviderManagerTest {
    @Test
    void unknownNameIsRefusedAndTheActiveProviderKept() {
        MaterialProviderManager manager = MaterialProviderManager.getInstance();
        manager.initializeDefaults();
        MaterialProvider active = manager.getActiveProvider();
        assertFalse(manager.setActiveProvider("nosuch"));
        assertSame(active, manager.getActiveProvider());
        assertEquals("Litematica", active.getName());
    }
}
