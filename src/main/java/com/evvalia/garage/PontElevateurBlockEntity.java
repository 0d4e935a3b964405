package com.evvalia.garage;

import com.morecubic.port1201.Registres;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.energy.IEnergyStorage;

/**
 * Logique du pont élévateur : une course complète dure 60 ticks et consomme
 * 30 unités de courant par tick.
 * Levé ou baissé, la machine bascule d'un appui et finit sa course toute
 * seule ; un autre appui en cours de route renverse le sens.
 */
public class PontElevateurBlockEntity extends BlockEntity {

    /** Durée d'une course complète, en ticks. */
    public static final int DUREE = 60;

    /** Courant consommé par tick de course. */
    public static final int PAR_TICK = 30;

    /** Bornes du courant, en blocs depuis la case du plateau, face avant au nord. */
    private static final Vec3[] BORNES = {
            new Vec3(1.28125, 0.125, 1.625)
    };

    private final Courant courant = new Courant(12000, this::m_6596_);

    /** Niveau du plateau, 0 en bas, 1 haut. */
    private float hauteur;

    /** -1 descend, 1 monte, 0 immobile. */
    private int sens;

    /* Vue interpolée du niveau du plateau. */
    private float vue;
    private float vueAvant;

    public PontElevateurBlockEntity(BlockPos ou, BlockState etat) {
        super(Machines.PONT_BE.get(), ou, etat);
    }

    /** Les câbles parlent au plateau. */
    @Nullable
    public IEnergyStorage courant(@Nullable Direction cote) {
        // Returns the same storage for every side, including null.
        return courant;
    }

    /** Bornes des fils, en blocs depuis la case du plateau. */
    public Vec3[] bornes() {
        return BORNES;
    }

    /** Un appui bascule d'un sens à l'autre et lance la course. */
    public void actionner(Player joueur) {
        if (sens == 0) {
            sens = hauteur < 0.5f ? 1 : -1;   /* baissé on monte, en haut on redescend */
        } else {
            sens = -sens;                      /* en cours de route on renverse */
        }
        // This is only a warning: the course starts anyway and waits in tourner() until current
        // arrives.
        if (!courant.aAssez(PAR_TICK)) {
            joueur.m_5661_(Component.m_237115_("message.moretransport_bike.pont.courant"), true);
        }
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.5f, 0.6f);
        }
        changer();
    }

    /** Fait avancer le plateau d'un tick s'il y a assez de courant. */
    public void tourner() {
        if (sens == 0 || f_58857_ == null) {
            return;
        }
        // Without current the tick is skipped. The direction is kept, so motion resumes by itself.
        if (!courant.consommer(PAR_TICK)) {
            return;
        }
        int cranAvant = cran();
        // Moves 1/60 per tick, counted in whole steps so float drift cannot stop short of an end:
        // a full course is 60 ticks. Reaching 0 or 1 stops the course.
        hauteur = Mth.m_14036_((Math.round(hauteur * DUREE) + sens) / (float) DUREE, 0f, 1f);
        if (hauteur <= 0f || hauteur >= 1f) {
            sens = 0;
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12311_, SoundSource.BLOCKS, 0.4f, 0.7f);
        }
        int cranApres = cran();
        if (cranApres != cranAvant) {
            poserLeCran(cranApres, cranApres > cranAvant);
        }
        changer();
    }

    private int cran() {
        // For example, a height of 0.3 gives 2.4, which rounds to cran 2.
        return Math.round(hauteur * 8f);
    }

    /**
     * Pose la nouvelle hauteur sur les trois cases et, à la montée, soulève
     * ce qui se trouve sur le plateau.
     */
    private void poserLeCran(int cran, boolean monte) {
        BlockState etat = m_58900_();
        Direction face = etat.m_61143_(PontElevateurBlock.FACING);
        BlockPos[] cases = PontElevateurBlock.cases(f_58858_, face);
        // The cran changes by at most one per tick, since a step of 1/60 is about 0.13 of a cran.
        // So the previous surface is always the neighbouring cran below or above.
        double avant = f_58858_.m_123342_() + PontElevateurBlock.dessus(monte ? cran - 1 : cran + 1) / 16.0;
        double apres = f_58858_.m_123342_() + PontElevateurBlock.dessus(cran) / 16.0;
        for (BlockPos c : cases) {
            BlockState ici = f_58857_.m_8055_(c);
            if (ici.m_60713_(etat.m_60734_())) {
                f_58857_.m_7731_(c, ici.m_61124_(PontElevateurBlock.HAUTEUR, cran), 3);
            }
        }
        if (!monte) {
            return;
        }
        AABB dessus = new AABB(cases[0]).m_82367_(new AABB(cases[2]))
                .m_165887_(f_58858_.m_123342_())
                .m_165893_(f_58858_.m_123342_() + 3.0);
        for (Entity e : f_58857_.m_6249_((Entity) null, dessus, autre -> !autre.m_20159_() && !autre.m_5833_())) {
            // Lifts only entities standing between just under the base and 0.2 above the old
            // surface. They are set on the new surface, their vertical speed is cleared, and they
            // are flagged so the new motion is sent.
            if (e.m_20186_() >= f_58858_.m_123342_() - 0.1 && e.m_20186_() <= avant + 0.2) {
                e.m_6034_(e.m_20185_(), apres, e.m_20189_());
                e.m_20256_(e.m_20184_().m_82542_(1, 0, 1));
                e.f_19812_ = true;
            }
        }
    }

    /** Côté client : avance la vue du plateau et la recale sur la hauteur reçue si elle s'en écarte. */
    public void suivreCoteClient() {
        vueAvant = vue;
        float vers = sens == 0
                ? hauteur
                : Mth.m_14036_(vue + sens / (float) DUREE, 0f, 1f);
        // The client runs ahead on its own. If it drifts more than 0.05, about three ticks of
        // travel, from the server value, it snaps back.
        if (Math.abs(vers - hauteur) > 0.05f) {
            vers = hauteur;
        }
        vue = vers;
    }

    /** Niveau du plateau tel que le voit le rendu. */
    public float hauteurVue(float partiel) {
        return Mth.m_14179_(partiel, vueAvant, vue);
    }

    private void changer() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            // The old and new states are the same, so this only pushes the entity data to clients,
            // and only from the server.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /* --- Sauvegarde --- */

    @Override
    protected void m_183515_(CompoundTag balise) {
        Registres.acces();
        super.m_183515_(balise);
        balise.m_128350_("hauteur", hauteur);
        balise.m_128405_("sens", sens);
        balise.m_128405_("courant", courant.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag balise) {
        Registres.acces();
        super.m_142466_(balise);
        hauteur = balise.m_128457_("hauteur");
        sens = balise.m_128451_("sens");
        courant.poser(balise.m_128451_("courant"));
        if (f_58857_ == null || f_58857_.m_5776_()) {
            /* Vue instantanée : pas de ressaut au moment des paquets. */
            if (vue == 0 && vueAvant == 0) {
                // The first data received on the client sets both views, so the platform does not
                // slide up from zero.
                vue = vueAvant = hauteur;
            }
        }
    }

    @Override
    public CompoundTag m_5995_() {
        Registres.acces();
        CompoundTag balise = new CompoundTag();
        // The update packet carries the full save data.
        m_183515_(balise);
        return balise;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Extends 1.5 blocks each way horizontally, past both side parts.
        return new AABB(m_58899_()).m_82377_(1.5, 1, 1.5);
    }
}
