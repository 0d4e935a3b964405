package com.evvalia.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Les phares, posés pour de vrai : des blocs de lumière placés dans l'air devant
 * l'engin quand le moteur tourne depuis un moment et qu'il fait sombre.
 *
 * <p>Ils ne sont reposés que si l'engin a changé de bloc ou a tourné d'au moins
 * 8 degrés. On ne pose que dans l'air, ou sur nos propres blocs de lumière. Les
 * positions prises sont gardées, pour les rendre à l'air quand elles ne sont
 * plus voulues ou quand les phares s'éteignent.</p>
 */
public final class Phares {
    /** Portées des feux et leur lumière, par ordre de proximité. */
    private static final int[] PORTEES = {4, 7, 10, 13};
    /**
     * Parallel to PORTEES: index i gives the light level of the lamp at range PORTEES[i].
     */
    private static final int[] NIVEAUX = {11, 15, 15, 15};

    /** Nombre d'appels moteur en marche avant d'allumer. */
    private static final int DELAI = 36;

    /** Les blocs lumineux déjà posés, rangés pour les récupérer. */
    private final Set<BlockPos> posees = new HashSet<>();

    private int enMarcheDepuis;
    private BlockPos dernierePosition;
    private float dernierCap;

    /** Selon l'instant, allume, éteint, ou ne fait rien. */
    public void tenir(VehicleEntity engin, ServerLevel monde) {
        // Any call with the engine off resets the count, so the delay starts over.
        enMarcheDepuis = engin.enMarche() ? enMarcheDepuis + 1 : 0;

        // Moteur pas en marche depuis assez longtemps, ou ciel trop clair : tout éteindre.
        if (enMarcheDepuis < DELAI || monde.m_7445_() < 4) {
            // This also clears dernierePosition, so the lights are laid again at once when
            // conditions return.
            eteindre(monde);
            return;
        }

        BlockPos ici = engin.m_20183_();
        float cap = engin.m_146908_();
        // Rien à refaire si l'engin n'a pas changé de bloc ni tourné de 8 degrés ou plus.
        if (ici.equals(dernierePosition)
                && Math.abs(Mth.m_14177_(cap - dernierCap)) < 8f) {
            return;
        }
        dernierePosition = ici;
        dernierCap = cap;

        // Un feu devant l'engin par portée.
        double r = Math.toRadians(cap);
        Map<BlockPos, Integer> voulues = new HashMap<>();
        for (int i = 0; i < PORTEES.length; i++) {
            // Yaw 0 points towards +Z and 90 towards -X. At x=10.5, z=10.5 with yaw 0, range 4
            // gives block x=10, z=14.
            int x = Mth.m_14107_(engin.m_20185_() - Math.sin(r)
                    * PORTEES[i]);
            int z = Mth.m_14107_(engin.m_20189_() + Math.cos(r)
                    * PORTEES[i]);
            // Au niveau de l'engin, ou jusqu'à deux blocs plus haut.
            BlockPos pos = surface(monde, new BlockPos(x,
                    Mth.m_14107_(engin.m_20186_() + 0.4), z));
            // A column that is unloaded or blocked for three blocks simply gets no lamp.
            if (pos != null) voulues.put(pos, NIVEAUX[i]);
        }

        // Rendre l'air à tout ce qui n'est plus voulu.
        for (BlockPos pos : Set.copyOf(posees)) {
            if (!voulues.containsKey(pos)) retirer(monde, pos);
        }

        for (Map.Entry<BlockPos, Integer> voulue : voulues.entrySet()) {
            BlockPos pos = voulue.getKey();
            BlockState etat = monde.m_8055_(pos);
            BlockState lumiere = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, voulue.getValue());
            // Poser dans l'air, ou mettre à jour un de nos blocs de lumière dont
            // le niveau a changé ; un bloc étranger n'est jamais touché.
            if (!etat.m_60795_() && (!posees.contains(pos)
                    || !etat.m_60713_(Blocks.f_152480_)
                    || etat.equals(lumiere))) continue;
            // Flag 2 sends the change to clients without neighbour updates.
            monde.m_7731_(pos, lumiere, 2);
            posees.add(pos);
        }
    }

    /** La première position d'air ou de lumière en montant de deux blocs au plus, ou null. */
    private BlockPos surface(ServerLevel monde, BlockPos depart) {
        // Only loaded positions are examined.
        if (!monde.m_46749_(depart)) return null;
        BlockPos pos = depart;
        for (int i = 0; i < 3; i++) {
            BlockState etat = monde.m_8055_(pos);
            if (etat.m_60795_() || etat.m_60713_(Blocks.f_152480_)) return pos;
            pos = pos.m_7494_();
        }
        return null;
    }

    /** Retire tous les blocs de lumière posés. */
    public void eteindre(ServerLevel monde) {
        for (BlockPos pos : Set.copyOf(posees)) retirer(monde, pos);
        dernierePosition = null;
    }

    private void retirer(ServerLevel monde, BlockPos pos) {
        posees.remove(pos);
        // Only a block that is still a light block goes back to air; anything placed there since
        // is kept. The position is forgotten either way.
        if (monde.m_46749_(pos) && monde.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
            monde.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
        }
    }

    /** Enregistre les positions posées dans la balise. */
    public void ecrire(CompoundTag balise) {
        // Saved as packed longs, so lamps left in the world can still be removed after a reload.
        balise.m_128365_("Lumieres", new LongArrayTag(posees.stream()
                .mapToLong(BlockPos::m_121878_).toArray()));
    }

    /** Reprend les positions posées depuis la balise. */
    public void lire(CompoundTag balise) {
        // Replaces rather than merges; resetting dernierePosition forces the lights to be laid
        // again on the next active call.
        posees.clear();
        for (long brut : balise.m_128467_("Lumieres")) {
            posees.add(BlockPos.m_122022_(brut));
        }
        dernierePosition = null;
    }
}
