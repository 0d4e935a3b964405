/*
 * Packs the state of a dismantled vehicle's parts into a spawn egg. It reads the engine's wear and
 * each wheel's tyre code from the removed parts, and merges the tyre codes into the packed layout
 * that Pneus.lire decodes. It then stores the result under "Garage" in the egg's entity data, next
 * to the entity type id.
 */
package com.evvalia.usure;

import com.morecubic.port1201.Composants;
import com.morecubic.port1201.CustomData;
import com.morecubic.port1201.DataComponents;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Range dans un œuf d'apparition l'état des pièces d'un engin démonté.
 */
public final class Remontage {

    private Remontage() {}

    /** Écrit l'usure du moteur et l'état des pneus dans les données d'entité de l'œuf. */
    public static void emporter(ItemStack oeuf, List<ItemStack> pieces) {
        // Stacks that are not spawn eggs are left unchanged.
        if (!(oeuf.m_41720_() instanceof SpawnEggItem genre)) return;
        CompoundTag garage = new CompoundTag();
        int pneus = 0;
        for (ItemStack piece : pieces) {
            String nom = BuiltInRegistries.f_257033_
                    .m_7981_(piece.m_41720_()).m_135815_();
            if (nom.endsWith(Moteurs.MOTEUR)) {
                // If several engines are listed, the last one's wear is kept.
                garage.m_128405_("UsureMoteur", Moteurs.usure(piece));
            } else if (nom.endsWith(Moteurs.ROUE_AVANT) || nom.endsWith(Moteurs.ROUE_ARRIERE)) {
                int train = nom.endsWith(Moteurs.ROUE_AVANT) ? Pneus.AVANT : Pneus.ARRIERE;
                int code = Composants.getOrDefault(piece,
                        Garage.PNEU.get(), 0);
                // A wheel code (bit 0 punctured, bits 1–2 patches) is repacked per axle. For
                // example, rear code 5 (punctured, two patches) gives 1<<1 | 2<<4 = 34.
                pneus |= (code & 1) << train | ((code >> 1) & 3) << (2 + 2 * train);
            }
        }
        garage.m_128405_("Pneus", pneus);
        CompoundTag donnees = new CompoundTag();
        // The id is the egg's own entity type, resolved with the egg's existing tag.
        donnees.m_128359_("id", BuiltInRegistries.f_256780_
                .m_7981_(genre.m_43228_(oeuf.m_41783_())).toString());
        donnees.m_128365_("Garage", garage);
        Composants.set(oeuf,
                DataComponents.ENTITY_DATA,
                CustomData.of(donnees));
    }
}
