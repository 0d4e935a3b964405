// Stand-in for Forge's energy capability interface (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.energy;

public interface IEnergyStorage {
    /** Adds up to maxReceive; returns what was (or, simulated, would be) accepted. */
    int receiveEnergy(int maxReceive, boolean simulate);

    /** Takes out up to maxExtract; returns what was (or, simulated, would be) taken. */
    int extractEnergy(int maxExtract, boolean simulate);

    /**
     * Forge also declares getMaxEnergyStored, canExtract, canReceive.
     */
    int getEnergyStored();
}
