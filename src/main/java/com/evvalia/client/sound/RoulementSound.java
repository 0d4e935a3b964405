package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Boucle de roulement d'un véhicule : pneus sur terre, pneus sur route, ou
 * vent pour le joueur monté. Le volume suit l'allure du véhicule et, pour
 * les pneus, le genre de sol sous lui.
 */
public class RoulementSound extends AbstractTickableSoundInstance {
    public enum Genre {
        /**
         * Each son string is a name under moretransport_bike. de returns null if it is not
         * registered.
         */
        TERRE("pneu_terre"), ROUTE("pneu_route"), VENT("vent");

        final String son;

        Genre(String son) {
            this.son = son;
        }
    }

    private static final float ALLURE_MOYENNE = 0.25f;
    /**
     * Loops reach full strength at this allure. For example, allure 0.225 gives plein 0.5.
     */
    private static final float ALLURE_PLEINE = 0.45f;
    private static final float VOLUME_PNEUS = 0.55f;
    private static final float VOLUME_VENT = 0.12f;

    private final VehicleEntity vehicule;
    private final Genre genre;
    /** Part de ce genre de sol sous le véhicule, lissée d'un tick à
     *  l'autre pour fondre le passage entre terre et route. */
    private float partDuSol;
    private int muet;

    private RoulementSound(VehicleEntity vehicule, Genre genre, SoundEvent son) {
        super(son, SoundSource.NEUTRAL, SoundInstance.m_235150_());
        this.vehicule = vehicule;
        this.genre = genre;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.0f;
        if (genre == Genre.VENT) {
            // Joué relativement à l'auditeur, sans atténuation.
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        } else {
            // Pas de rampe depuis le silence : on part du sol actuel.
            partDuSol = surLaTerre() == (genre == Genre.TERRE) ? 1f : 0f;
            placer();
        }
        // One update before the first play sets volume and pitch, so the loop does not start at
        // the wrong level.
        m_7788_();
    }

    /** @return la boucle, ou {@code null} si son son n'est pas enregistré. */
    static RoulementSound de(VehicleEntity vehicule, Genre genre) {
        SoundEvent son = BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("moretransport_bike", genre.son));
        return son == null ? null : new RoulementSound(vehicule, genre, son);
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    private void placer() {
        this.f_119575_ = vehicule.m_20185_();
        this.f_119576_ = vehicule.m_20186_() + 0.2;
        this.f_119577_ = vehicule.m_20189_();
    }

    /** Vrai si le bloc sous le véhicule a un son de pas de sol meuble. */
    private boolean surLaTerre() {
        BlockPos sous = BlockPos.m_274561_(vehicule.m_20185_(), vehicule.m_20186_() - 0.2, vehicule.m_20189_());
        BlockState bloc = vehicule.m_9236_().m_8055_(sous);
        SoundType son = bloc.getSoundType(vehicule.m_9236_(), sous, vehicule);
        return son == SoundType.f_56740_ || son == SoundType.f_56739_
                || son == SoundType.f_56746_ || son == SoundType.f_56747_
                || son == SoundType.f_154672_ || son == SoundType.f_222469_
                || son == SoundType.f_154669_ || son == SoundType.f_154668_
                || son == SoundType.f_154681_
                || son == SoundType.f_56716_ || son == SoundType.f_56717_
                || son == SoundType.f_56710_ || son == SoundType.f_56752_
                || son == SoundType.f_56758_ || son == SoundType.f_56759_
                || son == SoundType.f_271168_ || son == SoundType.f_276658_
                || son == SoundType.f_222471_ || son == SoundType.f_222468_;
    }

    @Override
    public void m_7788_() {
        // Stopping here when the vehicle is gone lets the owner's map drop this loop.
        if (!vehicule.m_6084_() || vehicule.m_213877_()) {
            this.m_119609_();
            return;
        }
        float allure = (float) vehicule.elanVu().m_165924_();
        float plein = Mth.m_14036_(allure / ALLURE_PLEINE, 0.0f, 1.0f);

        if (genre == Genre.VENT) {
            // Le vent n'existe que pour le joueur monté sur ce véhicule.
            Minecraft jeu = Minecraft.m_91087_();
            if (jeu.f_91074_ != null && jeu.f_91074_.m_20202_() == vehicule) {
                // Volume grows with the square of plein: at plein 0.5 it is 0.12 × 0.25 = 0.03.
                // Pitch goes from 0.75 at rest to 1.25 from ALLURE_PLEINE up.
                this.f_119573_ = VOLUME_VENT * plein * plein;
                this.f_119574_ = 0.75f + 0.5f * plein;
            } else {
                this.m_119609_();
            }
            return;
        }

        placer();
        // Off the ground or when m_20069_ is true, both tyre loops aim for 0 and fade out
        // together.
        boolean auSol = vehicule.m_20096_() && !vehicule.m_20069_();
        // Fondu vers 1 si le sol sous le véhicule est de ce genre, vers 0 sinon.
        float vise = auSol && surLaTerre() == (genre == Genre.TERRE) ? 1f : 0f;
        // Each tick closes 20% of the gap, e.g. 0, 0.2, 0.36, 0.488, so a change of surface fades
        // over several ticks.
        partDuSol += (vise - partDuSol) * 0.2f;
        // The square root makes tyres loud early: plein 0.25 already gives half of VOLUME_PNEUS.
        this.f_119573_ = VOLUME_PNEUS * (float) Math.sqrt(plein) * partDuSol;
        // Pitch is 0.55 at rest and 1.0 at allure 0.25. It clamps at 1.8 from allure about 0.69.
        this.f_119574_ = Mth.m_14036_(0.55f + 0.45f * allure / ALLURE_MOYENNE, 0.5f, 1.8f);
        // Quiet means too slow or off the ground, whatever the surface: the loop of the other
        // surface stays, silent, to fade in when the ground changes under the vehicle.
        muet = !auSol || VOLUME_PNEUS * (float) Math.sqrt(plein) < 0.004f ? muet + 1 : 0;
        // Stops after 41 quiet ticks in a row, twice the limit of NappeSound. Any other tick
        // resets the count.
        if (muet > 40) {
            this.m_119609_();
        }
    }
}
