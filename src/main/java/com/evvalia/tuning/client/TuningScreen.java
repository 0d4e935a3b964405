package com.evvalia.tuning.client;

import com.morecubic.port1201.RegisterMenuScreensEvent;
import com.morecubic.port1201.Rendu;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.TuningMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * L'établi : vue tournante du véhicule à gauche, rangées de pièces à droite.
 *
 * <p>Le cadre est dessiné en aplats de couleur, sans texture.
 */
public class TuningScreen extends AbstractContainerScreen<TuningMenu> {

    private static final int LARGEUR = 284;
    private static final int HAUTEUR = 184;

    private static final int VUE_X = 6;
    private static final int VUE_Y = 17;
    private static final int VUE_L = 150;
    /**
     * The panel height less VUE_Y: 184 - 17 - 6 = 161, leaving a 6-pixel bottom margin.
     */
    private static final int VUE_H = HAUTEUR - VUE_Y - 6;

    private static final int COL_X = 162;
    private static final int RANG_Y = 18;
    /**
     * Each row has its label at the top and its pastilles 11 pixels lower. With four rows, the
     * last pastilles span 152 to 176, inside the 184-pixel panel.
     */
    private static final int RANG_H = 41;
    /**
     * Pastilles are spaced CHOIX_L + 3 = 39 apart. Three of them end at 162 + 78 + 36 = 276,
     * within the 284-pixel width.
     */
    private static final int CHOIX_L = 36;
    private static final int CHOIX_H = 24;

    /**
     * Survol imposé de l'extérieur : emplacement et variante à traiter comme
     * survolés, le pointeur étant placé au centre de la pastille repérée par
     * {@link Choix}. {@code null} en jeu normal.
     */
    static String[] survolForce;

    public TuningScreen(TuningMenu menu, Inventory inventaire, Component titre) {
        super(menu, inventaire, titre);
        this.f_97726_ = LARGEUR;
        this.f_97727_ = HAUTEUR;
        this.f_97731_ = -10000;
    }

    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(PiecesStyle.MENU.get(), (menu, inventaire, titre) -> new TuningScreen(menu, inventaire, titre));
    }

    /**
     * Une pastille d'amélioration, là où on peut la poser. Rendu et survol
     * ont besoin des mêmes boîtes.
     *
     * @param emplacement l'emplacement auquel cette variante appartient
     */
    private record Choix(String emplacement, String variante, int x, int y) {
    }

    /** Les emplacements propres à l'engin, l'ensemble commun sinon. */
    private List<String> rangees() {
        return f_97732_.engin() == null
                ? PiecesStyle.EMPLACEMENTS
                : PiecesStyle.emplacements(f_97732_.engin());
    }

    /** Les pastilles de toutes les rangées, placées à l'écran. */
    private List<Choix> choix() {
        List<Choix> liste = new ArrayList<>();
        List<String> rangees = rangees();
        for (int r = 0; r < rangees.size(); r++) {
            String empl = rangees.get(r);
            List<String> vars = PiecesStyle.choix(empl);
            for (int k = 0; k < vars.size(); k++) {
                // Boxes hold absolute screen coordinates, so hit tests compare them directly with
                // raw pointer positions.
                liste.add(new Choix(empl, vars.get(k), f_97735_ + COL_X + k * (CHOIX_L + 3),
                        f_97736_ + RANG_Y + r * RANG_H + 11));
            }
        }
        return liste;
    }

    /**
     * The right and bottom edges are excluded, and the first matching box wins. The list is
     * rebuilt on every call, so it always follows the current rows.
     */
    private Choix survole(double x, double y) {
        for (Choix c : choix()) {
            if (x >= c.x && x < c.x + CHOIX_L && y >= c.y && y < c.y + CHOIX_H) {
                return c;
            }
        }
        return null;
    }

    /**
     * Les exemplaires d'une variante dans l'inventaire du joueur.
     * {@code -1} pour l'origine, qui ne coûte rien.
     */
    private int enStock(VehicleEntity engin, Choix c) {
        // -1 keeps the free origin apart from a real stock of 0. Display clamps it, and the
        // missing test only fires on exactly 0.
        if ("origine".equals(c.variante)) {
            return -1;
        }
        ItemStack voulu = PiecesStyle.objet(engin, c.emplacement, c.variante);
        int n = 0;
        // Counts are summed across every matching stack, so the same part split over several
        // stacks adds up.
        for (ItemStack pile : f_96541_.f_91074_.m_150109_().f_35974_) {
            if (!pile.m_41619_() && ItemStack.m_41656_(pile, voulu)) {
                n += pile.m_41613_();
            }
        }
        return n;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int sourisX, int sourisY) {
        int x = f_97735_;
        int y = f_97736_;

        /* Cadre gris à relief : bord clair en haut à gauche, sombre en bas à droite. */
        g.m_280509_(x, y, x + LARGEUR, y + HAUTEUR, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + LARGEUR - 1, y + HAUTEUR - 1, 0xFFC6C6C6);
        g.m_280509_(x + 1, y + 1, x + LARGEUR - 2, y + 2, 0xFFFFFFFF);
        g.m_280509_(x + 1, y + 1, x + 2, y + HAUTEUR - 2, 0xFFFFFFFF);
        g.m_280509_(x + 2, y + HAUTEUR - 2, x + LARGEUR - 1, y + HAUTEUR - 1, 0xFF555555);
        g.m_280509_(x + LARGEUR - 2, y + 2, x + LARGEUR - 1, y + HAUTEUR - 1, 0xFF555555);

        /* Fond sombre en dégradé de la vue du véhicule. */
        int vx = x + VUE_X;
        int vy = y + VUE_Y;
        g.m_280024_(vx, vy, vx + VUE_L, vy + VUE_H, 0xFF2B323B, 0xFF14181D);
        g.m_280509_(vx, vy + VUE_H - 34, vx + VUE_L, vy + VUE_H, 0xFF1C2127);

        VehicleEntity engin = f_97732_.engin();
        if (engin != null) {
            // The model is clipped to the view box. The matching close must follow the render, or
            // the clip stays open for the rest of the frame.
            g.m_280588_(vx, vy, vx + VUE_L, vy + VUE_H);
            // The angle is in degrees and grows 1.2 per tick, with partialTick smoothing it. For
            // example, 100 ticks gives 120°. Subtracting the entity's yaw makes the spin
            // independent of where the vehicle faces.
            float angle = (f_96541_.f_91073_.m_46467_() + partialTick) * 1.2F;
            // JOML applies the last rotation first. The spin about Y therefore happens in model
            // space, and the tilt and half turn stay fixed while the model turns.
            Quaternionf pose = new Quaternionf()
                    .rotateZ(3.1415927F)
                    .rotateX((float) Math.toRadians(-14.0))
                    .rotateY((float) Math.toRadians(angle - engin.m_146908_()));
            float echelle = 60.0F;
            // The pivot sits at the horizontal centre, 46 pixels above the view bottom, over the
            // darker 34-pixel floor band.
            Rendu.renderEntityInInventory(g, vx + VUE_L / 2.0F, vy + VUE_H - 46, echelle,
                    new Vector3f(0, 0, 0), pose, null, engin);
            g.m_280618_();
        }

        // Without a vehicle, no pastilles are drawn. The row labels still come from m_280003_.
        if (engin == null) {
            return;
        }

        Tuning tuning = Tuning.de(engin);
        Choix sous = survole(sourisX, sourisY);
        for (Choix c : choix()) {
            boolean pose = tuning.piece(c.emplacement).equals(c.variante);
            boolean dessous = c.equals(sous);
            int stock = enStock(engin, c);
            // The origin's -1 never counts as missing, and neither does any stock when the player
            // flag is set.
            boolean manque = stock == 0 && !f_96541_.f_91074_.m_150110_().f_35937_;

            g.m_280509_(c.x, c.y, c.x + CHOIX_L, c.y + CHOIX_H, dessous ? 0xFF9AA6B2 : 0xFF8B8B8B);
            g.m_280637_(c.x, c.y, CHOIX_L, CHOIX_H, pose ? 0xFF3FBF4A : dessous ? 0xFFFFFFFF : 0xFF373737);
            if (pose) {
                g.m_280637_(c.x + 1, c.y + 1, CHOIX_L - 2, CHOIX_H - 2, 0xFF3FBF4A);
            }

            // The origin has no item, so its label is centred instead: (36 - text width) / 2.
            if ("origine".equals(c.variante)) {
                Component o = Component.m_237115_("gui.moretransport_bike.tuning.origine");
                g.m_280614_(f_96547_, o, c.x + (CHOIX_L - f_96547_.m_92852_(o)) / 2, c.y + 8, 0xFFFFFFFF, true);
                continue;
            }

            /* Icône de la pièce et nombre en stock, assombri s'il en manque. */
            g.m_280480_(PiecesStyle.objet(engin, c.emplacement, c.variante), c.x + 2, c.y + 4);
            g.m_280056_(f_96547_, String.valueOf(Math.max(stock, 0)),
                    c.x + 22, c.y + 8, manque ? 0xFFFF6B6B : 0xFFFFFFFF, true);
            if (manque) {
                // The half-alpha overlay is drawn after the icon and count so it dims both.
                g.m_280509_(c.x + 1, c.y + 1, c.x + CHOIX_L - 1, c.y + CHOIX_H - 1, 0x80303030);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int sourisX, int sourisY) {
        // Unlike the Choix boxes, these positions are relative to the panel. Label row r sits 11
        // pixels above its pastilles.
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0x404040, false);
        List<String> rangees = rangees();
        for (int r = 0; r < rangees.size(); r++) {
            g.m_280614_(f_96547_, Component.m_237115_("gui.moretransport_bike.tuning." + rangees.get(r)),
                    COL_X, RANG_Y + r * RANG_H, 0x404040, false);
        }
    }

    /** Le centre d'une pastille posée, pour y poser le pointeur de force. */
    private int[] centreDe(String empl, String var) {
        for (Choix c : choix()) {
            if (c.emplacement.equals(empl) && c.variante.equals(var)) {
                return new int[]{c.x + CHOIX_L / 2, c.y + CHOIX_H / 2};
            }
        }
        // When the pair is not among the current rows, a forced hover falls back to the real
        // pointer.
        return null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int sourisX, int sourisY, float partialTick) {
        // The substitution happens before anything reads the pointer. Preview, highlight and
        // caption then all follow the forced pastille.
        if (survolForce != null) {
            int[] c = centreDe(survolForce[0], survolForce[1]);
            if (c != null) {
                sourisX = c[0];
                sourisY = c[1];
            }
        }
        VehicleEntity engin = f_97732_.engin();
        Choix sous = survole(sourisX, sourisY);

        // Every frame with nothing hovered stops the preview, so moving off a pastille reverts the
        // vehicle.
        if (engin != null && sous != null) {
            ApercuTuning.essayer(engin, sous.emplacement, sous.variante);
        } else {
            ApercuTuning.cesser();
        }

        // The background is drawn here, so the caption below lands on top of it.
        super.m_88315_(g, sourisX, sourisY, partialTick);

        if (engin != null && sous != null) {
            /* Nom de la variante survolée et son état, en bas de la vue. */
            List<Component> lignes = new ArrayList<>();
            lignes.add(Component.m_237115_("gui.moretransport_bike.tuning.variante." + sous.variante));
            // Precedence: installed, then free origin, then in stock, then to be crafted.
            if (Tuning.de(engin).piece(sous.emplacement).equals(sous.variante)) {
                lignes.add(Component.m_237115_("gui.moretransport_bike.tuning.posee"));
            } else if ("origine".equals(sous.variante)) {
                lignes.add(Component.m_237115_("gui.moretransport_bike.tuning.gratuit"));
            } else if (enStock(engin, sous) > 0) {
                lignes.add(Component.m_237110_("gui.moretransport_bike.tuning.en_stock", enStock(engin, sous)));
            } else {
                lignes.add(Component.m_237115_("gui.moretransport_bike.tuning.a_fabriquer"));
            }
            // The state line is drawn at bas + 10, and its wrap at bas + 19. A name that wraps
            // starts 9 higher, at bas - 9. Lines are wrapped to 142 pixels and capped at two pieces.
            int bas = f_97736_ + VUE_Y + VUE_H - 30;
            for (int k = 0; k < lignes.size(); k++) {
                List<FormattedCharSequence> morceaux = f_96547_.m_92923_(lignes.get(k), VUE_L - 8);
                for (int m = 0; m < morceaux.size() && m < 2; m++) {
                    g.m_280649_(f_96547_, morceaux.get(m), f_97735_ + VUE_X + 4,
                            bas + (k == 0 ? (m + 1 - Math.min(2, morceaux.size())) * 9 : 10 + m * 9), k == 0 ? 0xFFFFFFFF : 0xFFB8C4D0, false);
                }
            }
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int bouton) {
        Choix c = survole(x, y);
        // Only the left button acts. The choice travels as the number from TuningMenu.bouton, and
        // the click sound plays locally.
        if (bouton == 0 && c != null && f_97732_.engin() != null) {
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_,
                    TuningMenu.bouton(c.emplacement, c.variante));
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            return true;
        }
        return super.m_6375_(x, y, bouton);
    }

    @Override
    public void m_7861_() {
        // The preview is cleared on close so it does not stay on the vehicle after the screen is
        // gone.
        ApercuTuning.cesser();
        super.m_7861_();
    }
}
