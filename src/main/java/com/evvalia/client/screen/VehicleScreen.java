/*
 * Draws the dashboard of a vehicle menu and turns clicks on its buttons into menu button indexes.
 * Every frame the vehicle is read again through the menu, and a null vehicle counts as ignition
 * off with zero fuel. The background step draws the panel, the key slot frame, the ignition and
 * beacon buttons and a fuel bar whose width follows the remaining fuel. The label step writes the
 * fuel figure and the condition line, and the render step adds one tooltip for the area under the
 * pointer.
 */
package com.evvalia.client.screen;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.usure.Mecanique;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tableau de bord du véhicule. On y coupe ou met le contact, on y bascule le
 * gyrophare s'il y en a un, et on y lit le carburant et l'état du véhicule.
 *
 * La clé de contact se pose dans une case dédiée du panneau.
 */
public class VehicleScreen extends AbstractContainerScreen<VehicleMenu> {

    /**
     * One texture sheet holds every piece: the panel at 0,0, the slot frame at 79,21, the ignition
     * button column at u 180, the beacon column at u 204 and the gauge strip at v 200.
     */
    private static final ResourceLocation PANNEAU =
            new ResourceLocation("moretransport_bike", "textures/gui/vehicle.png");

    /** Position des boutons dans le panneau. */
    private static final int CONTACT_X = 26;
    private static final int GYRO_X = 130;
    private static final int BOUTON_Y = 21;
    /**
     * Used as the width and height of both buttons, as their hit box in survole, and as the v
     * offset of a button's lit image, whose unlit image sits at v 0.
     */
    private static final int BOUTON = 20;
    /** La jauge de carburant et l'état, à l'intérieur du bandeau du panneau. */
    private static final int JAUGE_X = 26;
    private static final int JAUGE_Y = 52;
    private static final int JAUGE_L = 124;
    private static final int JAUGE_H = 10;
    /**
     * The condition line sits just above the gauge, and its repair tooltip zone is 9 pixels tall.
     */
    private static final int ETAT_Y = 42;

    public VehicleScreen(VehicleMenu menu, Inventory sac, Component titre) {
        super(menu, sac, titre);
        // 188 is the height used when the panel is drawn, so the inventory title is placed at 188
        // - 94 = 94.
        this.f_97727_ = 188;
        this.f_97731_ = f_97727_ - 94; // position du titre de l'inventaire
    }

    /** Le véhicule du menu, ou null. */
    private VehicleEntity vehicule() {
        // May be null, so every caller checks before using it.
        return f_97732_.vehicule();
    }

    private boolean aUnGyrophare() {
        return vehicule() != null && vehicule().profil().gyrophare();
    }

    @Override
    protected void m_7286_(GuiGraphics graphismes, float partialTick, int sourisX, int sourisY) {
        int x = f_97735_;
        int y = f_97736_;
        graphismes.m_280218_(PANNEAU, x, y, 0, 0, f_97726_, f_97727_);

        VehicleEntity vehicule = vehicule();
        boolean contact = vehicule != null && vehicule.contact();
        int reste = vehicule == null ? 0 : vehicule.carburant();

        // fond de la case de la clé
        graphismes.m_280218_(PANNEAU, x + 8 - 1, y + 22 - 1, 79, 21, 18, 18);

        // les boutons changent d'image selon leur état
        graphismes.m_280218_(PANNEAU, x + CONTACT_X, y + BOUTON_Y,
                180, contact ? BOUTON : 0, BOUTON, BOUTON);
        // Passing this check also guarantees the vehicle is non-null for the beacon state read
        // inside it.
        if (aUnGyrophare()) {
            graphismes.m_280218_(PANNEAU, x + GYRO_X, y + BOUTON_Y,
                    204, vehicule.gyrophare() ? BOUTON : 0, BOUTON, BOUTON);
        }

        // la jauge de carburant se vide selon la réserve restante
        int rempli = Math.round(reste * JAUGE_L / (float) VehicleEntity.RESERVOIR);
        // The product reste * JAUGE_L is computed in int before the float division. A tank at a
        // quarter of RESERVOIR gives round(31.0) = 31 of the 124 pixels, and an empty tank draws
        // nothing.
        if (rempli > 0) {
            // The bar turns red only strictly below a quarter of the tank, and amber otherwise.
            boolean bas = reste * 4 < VehicleEntity.RESERVOIR;
            if (bas) {
                graphismes.m_280246_(0.85f, 0.25f, 0.2f, 1f);
            } else {
                graphismes.m_280246_(0.91f, 0.64f, 0.24f, 1f);
            }
            graphismes.m_280218_(PANNEAU, x + JAUGE_X, y + JAUGE_Y, 0, 200, rempli, JAUGE_H);
            // Restores a white tint so that later draws in the frame are not coloured.
            graphismes.m_280246_(1f, 1f, 1f, 1f);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphismes, int sourisX, int sourisY) {
        super.m_280003_(graphismes, sourisX, sourisY);
        VehicleEntity vehicule = vehicule();
        int reste = vehicule == null ? 0 : vehicule.carburant();
        Component niveau = Component.m_237110_("gui.moretransport_bike.carburant",
                reste, VehicleEntity.RESERVOIR);
        // Centres the fuel text within the gauge; (10 - 8) / 2 lowers it by 1 pixel from the gauge
        // top.
        int largeur = f_96547_.m_92852_(niveau);
        graphismes.m_280614_(f_96547_, niveau,
                JAUGE_X + (JAUGE_L - largeur) / 2, JAUGE_Y + (JAUGE_H - 8) / 2,
                0x3F3F3F, false);
        if (vehicule != null) {
            float etat = vehicule.etat();
            Component ligne = Component.m_237110_("gui.moretransport_bike.etat",
                    Math.round(etat * 100));
            // Condition 0.45 shows as 45 in amber; below 0.3 it is red, and from 0.6 up it is
            // green.
            int couleur = etat < 0.3f ? 0xA8281E : etat < 0.6f ? 0x9A6200 : 0x2E6B1F;
            Mecanique mecanique = vehicule.mecanique();
            // With a positive value the line is split, so the centred ligne is only used in the
            // else branch.
            if (mecanique.heuresTenues() > 0) {
                // le pourcentage à gauche, les heures moteur à droite
                Component court = Component.m_237110_(
                        "gui.moretransport_bike.etat_court", Math.round(etat * 100));
                graphismes.m_280614_(f_96547_, court, 8, ETAT_Y, couleur, false);
                Component heures = Component.m_237110_("gui.moretransport_bike.moteur_heures",
                        mecanique.heures(), mecanique.heuresTenues());
                int voyant = mecanique.voyantMoteur();
                // Right-aligned 8 pixels from the panel's right edge. A warning level of 2 or more
                // gives red, 1 gives amber, and anything else gives grey.
                graphismes.m_280614_(f_96547_, heures,
                        f_97726_ - 8 - f_96547_.m_92852_(heures), ETAT_Y,
                        voyant >= 2 ? 0xA8281E : voyant == 1 ? 0x9A6200 : 0x3F3F3F, false);
            } else {
                graphismes.m_280614_(f_96547_, ligne,
                        JAUGE_X + (JAUGE_L - f_96547_.m_92852_(ligne)) / 2, ETAT_Y, couleur, false);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphismes, int sourisX, int sourisY, float partialTick) {
        // The inherited render and m_280072_ run before the tooltip checks below.
        super.m_88315_(graphismes, sourisX, sourisY, partialTick);
        m_280072_(graphismes, sourisX, sourisY);
        VehicleEntity vehicule = vehicule();
        if (vehicule == null) {
            return;
        }
        // Only the first matching area shows a tooltip, in this order: ignition, key slot, beacon,
        // condition line. The ignition text depends on whether the engine is on and whether a key
        // is present.
        if (survole(sourisX, sourisY, CONTACT_X, BOUTON_Y)) {
            String cle;
            if (vehicule.contact()) {
                cle = "gui.moretransport_bike.contact.coupe";
            } else if (vehicule.mecanique().aSaCle()) {
                cle = "gui.moretransport_bike.contact.mettre";
            } else {
                cle = "gui.moretransport_bike.contact.sans_cle";
            }
            graphismes.m_280557_(f_96547_, Component.m_237115_(cle), sourisX, sourisY);
        } else if (f_97732_.m_38853_(1).m_7993_().m_41619_()
                && sourisX >= f_97735_ + 8 - 1 && sourisX < f_97735_ + 8 - 1 + 18
                && sourisY >= f_97736_ + 22 - 1 && sourisY < f_97736_ + 22 - 1 + 18) {
            // Shown only when the check on menu slot 1's content passes and the pointer is inside
            // the 18 by 18 frame at 7,21, the same frame the background step draws.
            graphismes.m_280557_(f_96547_, Component.m_237115_("gui.moretransport_bike.case_cle"), sourisX, sourisY);
        } else if (aUnGyrophare() && survole(sourisX, sourisY, GYRO_X, BOUTON_Y)) {
            graphismes.m_280557_(f_96547_, Component.m_237115_(vehicule.gyrophare()
                    ? "gui.moretransport_bike.gyrophare.eteindre"
                    : "gui.moretransport_bike.gyrophare.allumer"), sourisX, sourisY);
        } else if (sourisX >= f_97735_ + JAUGE_X && sourisX < f_97735_ + JAUGE_X + JAUGE_L
                && sourisY >= f_97736_ + ETAT_Y && sourisY < f_97736_ + ETAT_Y + 9) {
            graphismes.m_280557_(f_96547_,
                    Component.m_237115_("gui.moretransport_bike.etat.reparer"), sourisX, sourisY);
        }
    }

    /**
     * A half-open box measured from the panel origin; for example, the ignition button covers
     * offsets 26 to 45 on x.
     */
    private boolean survole(double sourisX, double sourisY, int x, int y) {
        return sourisX >= f_97735_ + x && sourisX < f_97735_ + x + BOUTON
                && sourisY >= f_97736_ + y && sourisY < f_97736_ + y + BOUTON;
    }

    @Override
    public boolean m_6375_(double sourisX, double sourisY, int bouton) {
        // Only the left button is handled, and only with a vehicle present; anything else goes to
        // the inherited handler.
        if (bouton == 0 && vehicule() != null) {
            Integer lequel = null;
            if (survole(sourisX, sourisY, CONTACT_X, BOUTON_Y)) {
                lequel = 0;
            } else if (aUnGyrophare() && survole(sourisX, sourisY, GYRO_X, BOUTON_Y)) {
                lequel = 1;
            }
            if (lequel != null) {
                Minecraft jeu = Minecraft.m_91087_();
                // Sends index 0 for ignition or 1 for the beacon with the menu's f_38840_, then
                // returns true so the inherited handler never sees this click.
                jeu.f_91072_.m_105208_(f_97732_.f_38840_, lequel);
                jeu.m_91106_().m_120367_(
                        SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
                return true;
            }
        }
        return super.m_6375_(sourisX, sourisY, bouton);
    }
}
