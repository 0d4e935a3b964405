// Stand-in for SoundEvent (Minecraft 1.20.1 / Forge 47): a sound id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
    /** The fixed range is not kept: nothing here is heard by distance. */
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
