package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Les pneus avant et arrière d'un engin.
 *
 * <p>Un pneu crève sur un bloc qui crève, ou parfois en roulant hors route.
 * Un pneu crevé se répare par une rustine, au plus {@link #RUSTINES_MAX} par
 * roue, ou se change.
 */
public final class Pneus {

    public static final int AVANT = 0;
    public static final int ARRIERE = 1;
    /** Nombre maximal de rustines par roue. */
    public static final int RUSTINES_MAX = 3;

    private final boolean[] creve = new boolean[2];
    private final int[] rustines = new int[2];

    /** Code compact : un bit crevé par roue, puis deux bits de rustines par roue. */
    public int code() {
        // Worked example: front punctured with 1 patch and rear intact with 3 gives 1 | 1<<2 |
        // 3<<4 = 53.
        return (creve[AVANT] ? 1 : 0) | (creve[ARRIERE] ? 2 : 0)
                | (rustines[AVANT] << 2) | (rustines[ARRIERE] << 4);
    }

    public static boolean creve(int code, int roue) {
        return (code & (1 << roue)) != 0;
    }

    public static int rustines(int code, int roue) {
        // Front patches sit in bits 2–3 and rear patches in bits 4–5.
        return (code >> (2 + 2 * roue)) & 3;
    }

    /** Chance de base de crever hors route. */
    private static final float HASARD = 1.3888889e-05F;

    /** En deçà de ce déplacement par tick, l'engin ne roule pas et ne crève pas. */
    private static final double ROULE = 0.03;

    public static final TagKey<Block> CREVENT = etiquette("crevent");
    public static final TagKey<Block> HORS_ROUTE = etiquette("hors_route");

    private static TagKey<Block> etiquette(String nom) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("moretransport_bike", nom));
    }

    private Vec3 avant;

    /** Examine, côté serveur, le sol sous les deux roues d'un engin qui roule. */
    public void surveiller(VehicleEntity engin) {
        Vec3 ici = engin.m_20182_();
        // The first call has no earlier position, so the step is zero and this tick is skipped.
        Vec3 pas = avant == null ? Vec3.f_82478_ : ici.m_82546_(avant);
        avant = ici;
        // Nothing happens below ROULE, off the ground, or on the client.
        if (pas.m_165924_() < ROULE || !engin.m_20096_() || !(engin.m_9236_() instanceof ServerLevel monde)) return;
        double lacet = Math.toRadians(engin.m_146908_());
        Vec3 devant = new Vec3(-Math.sin(lacet), 0, Math.cos(lacet));
        // Half the wheelbase is the pivot's z offset times the scale, taken positive.
        double demi = Math.abs(engin.profil().pivotVehicule().f_82481_ * engin.profil().echelle());
        // Off road, each wheel draws on its own at HASARD / 2 per tick, and only over a block
        // tagged as off road 0.2 below the vehicle.
        for (int roue = AVANT; roue <= ARRIERE; roue++) {
            // A wheel that is already punctured is not tested again.
            if (creve[roue]) continue;
            // The contact point lies half the wheelbase ahead for the front wheel and behind for
            // the rear.
            Vec3 contact = ici.m_82549_(devant.m_82490_(roue == AVANT ? demi : -demi));
            // Crève sur un bloc tranchant, ou parfois hors route.
            if (pique(monde, contact, devant)
                    || (monde.m_8055_(BlockPos.m_274561_(contact.f_82479_, ici.f_82480_ - 0.2, contact.f_82481_))
                            .m_204336_(HORS_ROUTE)
                        && engin.m_217043_().m_188501_() < HASARD / 2)) {
                crever(engin, monde, roue, contact);
            }
        }
    }

    /** Cherche un bloc qui crève sous la roue, devant, derrière, un peu plus haut ou plus bas. */
    private static boolean pique(ServerLevel monde, Vec3 contact, Vec3 devant) {
        // Six blocks are tested: the contact point and 0.55 ahead and behind it, each 0.2 above
        // and 0.2 below the contact height.
        for (Vec3 p : new Vec3[]{contact, contact.m_82549_(devant.m_82490_(0.55)),
                contact.m_82546_(devant.m_82490_(0.55))}) {
            for (double dy : new double[]{-0.2, 0.2}) {
                if (monde.m_8055_(BlockPos.m_274561_(p.f_82479_, contact.f_82480_ + dy, p.f_82481_))
                        .m_204336_(CREVENT)) return true;
            }
        }
        return false;
    }

    private void crever(VehicleEntity engin, ServerLevel monde, int roue, Vec3 contact) {
        creve[roue] = true;
        monde.m_6263_(null, contact.f_82479_, contact.f_82480_, contact.f_82481_,
                SoundEvents.f_11937_, SoundSource.NEUTRAL, 1f, 0.6f);
        monde.m_8767_(ParticleTypes.f_123759_, contact.f_82479_, contact.f_82480_ + 0.25, contact.f_82481_,
                8, 0.15, 0.1, 0.15, 0.02);
    }

    /**
     * Punctures at the vehicle's own position; does nothing on the client.
     */
    public void creverPourEssai(VehicleEntity engin, int roue) {
        if (engin.m_9236_() instanceof ServerLevel monde) {
            crever(engin, monde, roue, engin.m_20182_());
        }
    }

    public static final double ALLURE_CREVE = 0.3;

    /** Résultat d'une pose de rustine. */
    public enum Rustine { POSEE, A_CHANGER, RIEN_A_FAIRE }

    /**
     * Pose une rustine sur le premier pneu crevé qui en accepte encore une ;
     * {@link Rustine#A_CHANGER} si les pneus crevés sont à bout.
     */
    public Rustine rustiner() {
        boolean unCreve = false;
        for (int roue = AVANT; roue <= ARRIERE; roue++) {
            if (!creve[roue]) continue;
            unCreve = true;
            // The front wheel is tried first; a wheel already at RUSTINES_MAX stays punctured and
            // the rear wheel gets its chance.
            if (rustines[roue] < Pneus.RUSTINES_MAX) {
                creve[roue] = false;
                rustines[roue]++;
                return Rustine.POSEE;
            }
        }
        // A_CHANGER is returned only when every punctured wheel already has three patches.
        return unCreve ? Rustine.A_CHANGER : Rustine.RIEN_A_FAIRE;
    }

    /** Code d'une roue : bit 0 crevé, puis le nombre de rustines. */
    public int codeDe(int roue) {
        // The per-wheel layout differs from code(): a punctured wheel with 2 patches gives 1 |
        // 2<<1 = 5.
        return (creve[roue] ? 1 : 0) | (rustines[roue] << 1);
    }

    public void reprendre(int roue, int code) {
        creve[roue] = (code & 1) != 0;
        // The patch count is read from two bits and capped at RUSTINES_MAX.
        rustines[roue] = Math.min(RUSTINES_MAX, (code >> 1) & 3);
    }

    /** Un pneu neuf, sans rustine. */
    public void changer(int roue) {
        creve[roue] = false;
        rustines[roue] = 0;
    }

    public void ecrire(CompoundTag garage) {
        garage.m_128405_("Pneus", code());
    }

    public void lire(CompoundTag garage) {
        // A missing Pneus key reads as 0, meaning both tyres are intact with no patch.
        int code = garage.m_128451_("Pneus");
        for (int roue = AVANT; roue <= ARRIERE; roue++) {
            creve[roue] = creve(code, roue);
            rustines[roue] = rustines(code, roue);
        }
    }
}
