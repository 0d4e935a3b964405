// Replacement for com.morecubic.port1201: the frame's partial tick, written from its callers.
package com.morecubic.port1201;

import net.minecraft.client.Minecraft;

public final class DeltaTracker {
    private final Minecraft minecraft;

    private DeltaTracker(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static DeltaTracker of(Minecraft minecraft) {
        return new DeltaTracker(minecraft);
    }

    /** The partial tick the renderer uses for this frame (frozen while paused). */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return minecraft.m_91296_();
    }
}
