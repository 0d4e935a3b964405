package com.evvalia.client;

import com.morecubic.port1201.DeltaTracker;
import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * La caméra du joueur monté sur un engin :
 * <ul>
 * <li><b>Le recul</b> : la distance de la vue à la troisième personne grandit avec l'allure.</li>
 * <li><b>L'ouverture</b> : le champ de vision s'élargit avec l'allure.</li>
 * <li><b>Le balancier</b> : en première personne, la caméra reprend une part du roulis et du cabrage de l'engin.</li>
 * </ul>
 */
public final class CameraEnSelle {

    private CameraEnSelle() {}

    /** Le facteur de recul de la caméra au repos. */
    private static final float RECUL = 1.5F;

    /** Le recul ajouté à pleine allure. */
    private static final float RECUL_A_FOND = 0.25F;

    /** L'élargissement du champ de vision à pleine allure. */
    private static final float CHAMP_A_FOND = 10F;

    /** Les parts du roulis et du cabrage de l'engin que la caméra recopie. */
    private static final float PART_DU_ROULIS = 0.4F;
    private static final float PART_DU_CABRAGE = 0.6F;

    /** Le véhicule que monte le joueur quand la caméra est la sienne, sinon {@code null}. */
    private static VehicleEntity monture() {
        Minecraft jeu = Minecraft.m_91087_();
        // This is non-null only when the camera is the local player itself riding a VehicleEntity.
        // Viewing through another entity gives null.
        return (jeu.f_91074_ != null && jeu.m_91288_() == jeu.f_91074_ && jeu.f_91074_.m_20202_() instanceof VehicleEntity engin)
                ? engin
                : null;
    }

    /** L'instant partiel de la frame courante. */
    private static float instant() {
        return DeltaTracker.of(Minecraft.m_91087_()).getGameTimeDeltaPartialTick(true);
    }

    /**
     * Le recul de la caméra tierce personne, allongé avec l'allure de l'engin monté.
     *
     * @param distance la distance de recul demandée.
     * @return la distance corrigée.
     */
    public static double recul(double distance) {
        VehicleEntity engin = monture();
        // A ridden vehicle always pulls the camera back. With allure 0 the factor is 1.5 and with
        // allure 1 it is 1.75, so a distance of 4 becomes 6 or 7.
        return engin == null ? distance : distance * (RECUL + RECUL_A_FOND * engin.allureVue(instant()));
    }

    /**
     * L'élargissement du champ de vision avec l'allure.
     *
     * @param event l'événement "calcul du champ de vision".
     */
    @SubscribeEvent
    static void champ(ViewportEvent.ComputeFov event) {
        // The width is left untouched when the FOV is not the configured one.
        if (!event.usedConfiguredFov()) {
            return;
        }
        VehicleEntity engin = monture();
        if (engin == null) {
            return;
        }
        // Le réglage des effets de champ de vision du joueur dose l'effet.
        double effets = Minecraft.m_91087_().f_91066_.m_231925_().m_231551_();
        float allure = engin.allureVue((float) event.getPartialTick());
        // Example: allure 1 with the setting at 1 adds 10 degrees. With the setting at 0 the view
        // width does not change.
        event.setFOV(event.getFOV() + allure * CHAMP_A_FOND * effets);
    }

    /**
     * Le balancier. Vue première personne seulement : à la troisième personne, le modèle se voit et bouge avec, la caméra reste stable pour l'encadrer.
     *
     * @param event l'événement "calcul des angles de la caméra".
     */
    @SubscribeEvent
    static void angles(ViewportEvent.ComputeCameraAngles event) {
        VehicleEntity engin = monture();
        if (engin == null || !Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()) {
            return;
        }
        float t = (float) event.getPartialTick();

        // Seulement une part des angles de l'engin.
        event.setRoll(event.getRoll() + engin.inclinaison(t) * PART_DU_ROULIS);
        // Roll is added but pitch is subtracted. The two shares differ, 40% and 60%.
        event.setPitch(event.getPitch() - engin.cabrage(t) * PART_DU_CABRAGE);
    }
}
