// Stand-in for SoundEvents (Minecraft 1.20.1 / Forge 47): vanilla sounds named by their field.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11671_ = son("f_11671_");
    public static final SoundEvent f_11677_ = son("f_11677_");
    public static final SoundEvent f_11772_ = son("f_11772_");
    public static final SoundEvent f_11778_ = son("f_11778_");
    public static final SoundEvent f_11937_ = son("f_11937_");
    public static final SoundEvent f_12019_ = son("f_12019_");
    public static final SoundEvent f_12275_ = son("f_12275_");
    public static final SoundEvent f_12311_ = son("f_12311_");
    public static final SoundEvent f_12312_ = son("f_12312_");
    public static final SoundEvent f_12392_ = son("f_12392_");
    public static final SoundEvent f_12471_ = son("f_12471_");
    public static final SoundEvent f_12490_ = son("f_12490_");
    public static final Holder<SoundEvent> f_12209_ = Holder.direct(son("f_12209_"));

    /**
     * Each id here is the field name in the minecraft namespace, unlike Minecraft, where a sound's
     * id is its dotted name.
     */
    private static SoundEvent son(String nom) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", nom)); }
}
