package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Une nappe de {@link MoteurANappes} : boucle placée sur le véhicule dont
 * le volume et la hauteur suivent le moteur à chaque tick. Elle s'arrête
 * quand le moteur ne tourne plus ou qu'elle reste muette trop longtemps.
 */
public class NappeSound extends AbstractTickableSoundInstance {
    /** Ticks de quasi-silence avant d'arrêter la nappe. */
    private static final int SILENCE_AVANT_DE_PARTIR = 20;

    private final MoteurANappes moteur;
    private final int rang;
    private final boolean retenu;
    private int muette;

    NappeSound(MoteurANappes moteur, SoundEvent son, int rang, boolean retenu) {
        super(son, SoundSource.NEUTRAL, SoundInstance.m_235150_());
        this.moteur = moteur;
        this.rang = rang;
        this.retenu = retenu;
        // Loops with no delay. Volume and pitch are set here so the very first play already
        // matches the engine.
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = moteur.volume(rang, retenu);
        this.f_119574_ = moteur.hauteur(rang);
        placer();
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    private void placer() {
        VehicleEntity v = moteur.vehicule;
        this.f_119575_ = v.m_20185_();
        this.f_119576_ = v.m_20186_() + v.m_20206_() * 0.5;
        this.f_119577_ = v.m_20189_();
    }

    @Override
    public void m_7788_() {
        // Once the engine stops, the layer stops at once without another update.
        if (!moteur.tourne()) {
            this.m_119609_();
            return;
        }
        placer();
        this.f_119574_ = moteur.hauteur(rang);
        this.f_119573_ = moteur.volume(rang, retenu);
        // Counts consecutive ticks below 0.004, and any louder tick resets it. The layer stops
        // only after 21 quiet ticks in a row.
        muette = this.f_119573_ < MoteurANappes.AUDIBLE ? muette + 1 : 0;
        if (muette > SILENCE_AVANT_DE_PARTIR) {
            this.m_119609_();
        }
    }
}
