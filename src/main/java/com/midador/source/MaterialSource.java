/*
 * Contract for material providers: initialize and refresh build an item-to-count map, the two
 * getters expose it, getNextSupply hands out one stack and shutdown releases the source.
 * MaterialSourceManager registers implementations by name and switches between them.
 */
package com.midador.source;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Interface for modules that can provide material requirements.
 */
@Environment(EnvType.CLIENT)
public interface MaterialSource {
    void initialize();
    void refresh();
    Map<class_1792, Integer> getRequiredMaterials();
    Map<class_1792, Integer> getRemainingMaterials();
    class_1799 getNextSupply();
    float getProgress();
    boolean isFinished();
    void shutdown();
}
