// Stand-in for SoundEvent (Minecraft 1.20.1 / Forge 47): a sound id with an optional fixed range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    /** Fixed range in blocks, or a negative value for a range that grows with the volume. */
    public final float portee;

    private SoundEvent(ResourceLocation location, float portee) { this.location = location; this.portee = portee; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, -1); }
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location, range); }

    public ResourceLocation getLocation() { return location; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
