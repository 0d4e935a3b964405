package com.evvalia.garage;

import net.minecraftforge.energy.EnergyStorage;

/**
 * Le stock de courant de la cabine, en Forge Energy.
 */
public class Courant extends EnergyStorage {
    private final Runnable quandChange;

    public Courant(int capacite, Runnable quandChange) {
        // Extraction from outside is always zero, so only consommer draws power.
        super(capacite, capacite, 0, 0);
        this.quandChange = quandChange;
    }

    public void poser(int valeur) {
        // This is used when loading, so it does not call quandChange.
        energy = Math.max(0, Math.min(valeur, capacity));
    }

    public boolean aAssez(int combien) {
        // When power isn't required, the cabin is always ready.
        return !Machines.courantRequis() || energy >= combien;
    }

    /** Consomme si possible : vrai si le courant suffisait ou n'est pas requis. */
    public boolean consommer(int combien) {
        if (!Machines.courantRequis()) return true;
        if (combien <= 0) return true;
        if (energy < combien) return false;
        energy -= combien;
        // The callback runs only when energy actually changed.
        quandChange.run();
        return true;
    }
}
