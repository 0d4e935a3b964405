// Stand-in for Forge's plain energy store (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.energy;

/**
 * Lacks Forge's getMaxEnergyStored, canReceive, canExtract and NBT methods.
 */
public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;
    protected int maxReceive;
    protected int maxExtract;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract, int energy) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
        this.energy = Math.max(0, Math.min(capacity, energy));
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // Clamped at zero here; Forge returns the plain minimum, which a negative request makes
        // negative.
        int n = Math.max(0, Math.min(capacity - energy, Math.min(this.maxReceive, maxReceive)));
        if (!simulate) energy += n;
        return n;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        int n = Math.max(0, Math.min(energy, Math.min(this.maxExtract, maxExtract)));
        if (!simulate) energy -= n;
        return n;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }
}
