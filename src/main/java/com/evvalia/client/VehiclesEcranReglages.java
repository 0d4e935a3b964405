/*
 * Creating an instance registers the settings screen, through EcranReglages.inscrire, for the mod
 * container that is active during construction.
 */
package com.evvalia.client;

import com.morecubic.port1201.EcranReglages;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;

/** Inscrit l'écran de réglages du mod actif. */
public final class VehiclesEcranReglages {
    public VehiclesEcranReglages() {
        ModContainer mod = ModLoadingContext.get().getActiveContainer();
        EcranReglages.inscrire(mod);
    }
}
