package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Le pont élévateur, reconnu par son nom de registre ; sa propriété
 * {@code hauteur} dit s'il est levé.
 */
public final class Pont {

    private Pont() {}

    public static final ResourceLocation NOM = new ResourceLocation("moretransport_bike", "pont_elevateur");

    /** Vrai si l'engin est posé sur un pont levé à sa hauteur maximale. */
    public static boolean leve(VehicleEntity engin) {
        // The block just under the feet is checked first, then the one below it.
        BlockPos pieds = BlockPos.m_274561_(engin.m_20185_(), engin.m_20186_() - 0.05, engin.m_20189_());
        for (BlockPos ou : new BlockPos[]{pieds, pieds.m_7495_()}) {
            BlockState etat = engin.m_9236_().m_8055_(ou);
            // The lift is matched by registry name only.
            if (!BuiltInRegistries.f_256975_.m_7981_(etat.m_60734_()).equals(NOM)) continue;
            // A matching block with no integer hauteur falls through to the next position.
            Property<?> hauteur = etat.m_60734_().m_49965_().m_61081_("hauteur");
            if (hauteur instanceof IntegerProperty entier) {
                // Raised means the largest allowed value; with values 0 to 3, only 3 counts.
                int max = entier.m_6908_().stream().mapToInt(Integer::intValue).max().orElse(0);
                return etat.m_61143_(entier) >= max;
            }
        }
        return false;
    }
}
