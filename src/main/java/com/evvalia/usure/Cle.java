package com.evvalia.usure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.morecubic.port1201.ByteBufCodecs;
import com.morecubic.port1201.Composants;
import com.morecubic.port1201.StreamCodec;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * La clé d'un véhicule : gravée, elle est liée à un engin par son UUID ;
 * vierge, elle n'est liée à rien.
 */
public class Cle extends Item {

    /**
     * Le lien porté par la clé : l'engin par son UUID, et la clé de traduction
     * de son modèle pour l'info-bulle.
     */
    public record Engin(UUID id, String modele) {
        /**
         * The stream order is UUID then model string. Both sides must encode in this same order.
         */
        public static final StreamCodec<FriendlyByteBuf, Engin> FLUX = StreamCodec.composite(
                ByteBufCodecs.UUID_CODEC, Engin::id,
                ByteBufCodecs.STRING_UTF8, Engin::modele,
                Engin::new);

        /**
         * The stored field names are "id" and "modele". Renaming them leaves already saved keys
         * unreadable.
         */
        public static final Codec<Engin> CODEC = RecordCodecBuilder.create(c -> c.group(
                UUIDUtil.f_235867_.fieldOf("id").forGetter(Engin::id),
                Codec.STRING.fieldOf("modele").forGetter(Engin::modele)
        ).apply(c, Engin::new));
    }

    public Cle(Item.Properties proprietes) {
        // The stack size is forced to 1, whatever properties are passed in.
        super(proprietes.m_41487_(1));
    }

    /** Une clé gravée pour cet engin. */
    public static ItemStack pour(Entity engin) {
        ItemStack pile = new ItemStack(Garage.CLE.get());
        Composants.set(pile, Garage.ENGIN_DE_LA_CLE.get(),
                new Engin(engin.m_20148_(), engin.m_6095_().m_20675_()));
        return pile;
    }

    /** Vrai si la pile est une clé gravée pour cet engin. */
    public static boolean ouvre(ItemStack pile, Entity engin) {
        // The item is checked first, so other items carrying the same component never open
        // anything.
        if (!pile.m_150930_(Garage.CLE.get())) {
            return false;
        }
        Engin lien = Composants.get(pile, Garage.ENGIN_DE_LA_CLE.get());
        // A blank key, which has no component, never opens an engine.
        return lien != null && lien.id().equals(engin.m_20148_());
    }

    @Override
    public void m_7373_(ItemStack pile, @Nullable Level contexte, List<Component> lignes, TooltipFlag drapeau) {
        Engin lien = Composants.get(pile, Garage.ENGIN_DE_LA_CLE.get());
        if (lien == null) {
            lignes.add(Component.m_237115_("tooltip.moretransport_bike.cle.vierge").m_130940_(ChatFormatting.GRAY));
            return;
        }
        // The tag is the first four UUID characters in upper case, and ROOT keeps the result
        // independent of locale. For example, "3f2a…" becomes "3F2A".
        String marque = lien.id().toString().substring(0, 4).toUpperCase(Locale.ROOT);
        lignes.add(Component.m_237110_("tooltip.moretransport_bike.cle.engin",
                Component.m_237115_(lien.modele()), marque).m_130940_(ChatFormatting.GRAY));
    }
}
