package com.evvalia.tuning.client;

import com.morecubic.port1201.Objets;
import com.morecubic.port1201.Rendu;
import com.evvalia.tuning.PeintureMenu;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Écran de peinture : une vue pivotante de l'engin à gauche, avec les kits et
 *  les livrées dessous ; à droite les zones, les colorants, la finition, le
 *  film et les boutons pour peindre ou revenir à l'origine. La vue montre
 *  l'aperçu du résultat, pas ce qui est posé. */
public class PeintureScreen extends AbstractContainerScreen<PeintureMenu> {
    private static final int LARGEUR = 300;
    private static final int HAUTEUR = 282;
    /**
     * Layout in pixels, relative to the top-left corner of the window.
     */
    private static final int VUE_X = 6, VUE_Y = 17, VUE_L = 150, VUE_H = 259;
    private static final int COL_X = 162;

    /** Livrée et kit imposés à l'aperçu quand aucun bouton n'est survolé. */
    static Integer livreeForcee;
    static String kitForce;

    public PeintureScreen(PeintureMenu menu, Inventory inv, Component titre) {
        super(menu, inv, titre);
        this.f_97726_ = LARGEUR;
        this.f_97727_ = HAUTEUR;
        // Libellé de l'inventaire repoussé hors de l'écran.
        this.f_97731_ = -10000;
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    static void ecrans(com.morecubic.port1201.RegisterMenuScreensEvent event) {
        event.register(PiecesStyle.MENU_PEINTURE.get(), (menu, inv, titre) -> new PeintureScreen(menu, inv, titre));
    }

    /** Une case cliquable de l'onglet, déclarée en coordonnées écran. */
    private record Bouton(int numero, int x, int y, int l, int h) {
        boolean sous(double sx, double sy) {
            // Half-open bounds: the right and bottom edges belong to the next cell.
            return sx >= x && sx < x + l && sy >= y && sy < y + h;
        }
    }

    /**
     * Button numbers are sent to the menu and must stay in separate ranges: zones 0+, dyes 20–35,
     * finishes 40+, paint 50, origin 51, liveries 60+, films 70+, kits 80+.
     */
    private List<Bouton> zones() {
        var b = new ArrayList<Bouton>();
        for (int i = 0; i < PeintureMenu.CIBLES.size(); i++) {
            if (!cibleUtile(PeintureMenu.CIBLES.get(i))) continue;
            // The number and position keep the index into CIBLES, so a hidden target leaves a gap
            // in the grid and its number still maps back.
            b.add(new Bouton(PeintureMenu.ZONE + i, f_97735_ + COL_X + 66 * (i % 2), f_97736_ + 16 + 14 * (i / 2), 64, 12));
        }
        return b;
    }

    /** Une cible ne se propose qu'à l'engin qui la porte : les lampes s'il a des
     *  phares, la vitre si son atlas en décrit une. */
    private boolean cibleUtile(String cible) {
        var engin = f_97732_.engin();
        if (engin == null) return true;   // sans engin, tout se propose
        if (cible.equals("led")) return engin.profil().phares();
        if (cible.equals("vitre")) {
            var d = AtlasTuning.donnees(engin.profil().nom());
            return d != null && d.vitre() != null;
        }
        return true;
    }

    private List<Bouton> colorants() {
        var b = new ArrayList<Bouton>();
        for (int i = 0; i < 16; i++) {
            // Dye i is DyeColor id i: eight per row, two rows.
            b.add(new Bouton(PeintureMenu.COLORANT + i, f_97735_ + COL_X + 16 * (i % 8), f_97736_ + 100 + 16 * (i / 8),
                    15, 15));
        }
        return b;
    }

    private List<Bouton> finitions() {
        var b = new ArrayList<Bouton>();
        for (int i = 0; i < Tuning.Finition.values().length; i++) {
            b.add(new Bouton(PeintureMenu.FINITION + i, f_97735_ + COL_X + 66 * (i % 2), f_97736_ + 160 + 14 * (i / 2), 64, 12));
        }
        return b;
    }

    private List<Bouton> films() {
        var b = new ArrayList<Bouton>();
        for (int i = 0; i < Tuning.FILMS.size(); i++) {
            b.add(new Bouton(PeintureMenu.FILM + i, f_97735_ + COL_X + 66 * (i % 2), f_97736_ + 202 + 14 * (i / 2), 64, 12));
        }
        return b;
    }

    /** Les kits, à la largeur de leur libellé, rangés sous la vue et renvoyés à
     *  la ligne quand la largeur de la vue est atteinte. */
    private List<Bouton> kits() {
        var b = new ArrayList<Bouton>();
        // Kits start 5 rows of 14 above the bottom of the view: 17 + 259 − 72 = 204 from the top.
        int x = f_97735_ + VUE_X + 3, y = f_97736_ + VUE_Y + VUE_H - 14 * 5 - 2;
        for (int i = 0; i < Tuning.KITS.size(); i++) {
            int l = f_96547_.m_92852_(Component.m_237115_(
                    "gui.moretransport_bike.peinture.kit." + nomKit(i))) + 6;
            // Wraps when the button would pass the inner right edge of the view (150 − 3). Each
            // row is 14 high: a 12-pixel button plus a 2-pixel gap.
            if (x + l > f_97735_ + VUE_X + VUE_L - 3) { x = f_97735_ + VUE_X + 3; y += 14; }
            b.add(new Bouton(PeintureMenu.KIT + i, x, y, l, 12));
            x += l + 2;
        }
        return b;
    }

    /**
     * The empty kit name uses the "origine" translation key.
     */
    private static String nomKit(int i) { return Tuning.KITS.get(i).isEmpty() ? "origine" : Tuning.KITS.get(i); }

    private Bouton peindre() {
        return new Bouton(PeintureMenu.PEINDRE, f_97735_ + COL_X, f_97736_ + 248, 64, 16);
    }

    private Bouton origine() {
        return new Bouton(PeintureMenu.ORIGINE, f_97735_ + COL_X + 66, f_97736_ + 248, 64, 16);
    }

    /** Les livrées de l'engin, en bas de la vue ; aucune si l'engin n'a pas de
     *  variantes. */
    private List<Bouton> livrees() {
        var b = new ArrayList<Bouton>();
        var v = f_97732_.engin() == null ? null : com.evvalia.entity.Variantes.de(f_97732_.engin().profil());
        if (v == null) return b;
        // Liveries take the last 2 rows: 17 + 259 − 30 = 246 from the top.
        int x = f_97735_ + VUE_X + 3, y = f_97736_ + VUE_Y + VUE_H - 14 * 2 - 2;
        for (int i = 0; i < v.livrees().size(); i++) {
            int l = f_96547_.m_92895_(nomLivree(v.livrees().get(i))) + 6;
            if (x + l > f_97735_ + VUE_X + VUE_L - 3) { x = f_97735_ + VUE_X + 3; y += 14; }
            b.add(new Bouton(PeintureMenu.LIVREE + i, x, y, l, 12));
            x += l + 2;
        }
        return b;
    }

    private static String nomLivree(String nom) {
        String s = nom.replace('_', ' ');
        // The name must not be empty. Underscores become spaces and the first letter is
        // capitalised, so "a_b" becomes "A b".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * A click goes to the first button in this order that contains the pointer.
     */
    private List<Bouton> tous() {
        var b = new ArrayList<>(zones());
        b.addAll(colorants());
        b.addAll(finitions());
        b.addAll(films());
        b.addAll(kits());
        b.add(peindre());
        b.add(origine());
        b.addAll(livrees());
        return b;
    }

    private boolean abordable() {
        var cout = f_97732_.cout();
        // No cost computed means the paint is not affordable.
        if (cout == null) return false;
        for (int i = 0; i < 16; i++) {
            // Every one of the 16 dyes must be in stock in the required quantity.
            if (cout[i] > f_97732_.stock(net.minecraft.world.item.DyeColor.m_41053_(i))) return false;
        }
        return true;
    }

    /** Vrai si une zone est choisie et qu'il y a un mélange ou un changement de
     *  film à appliquer. */
    private boolean aFaire() {
        return !f_97732_.zones().isEmpty() && (!f_97732_.melange().isEmpty() || f_97732_.changementsDeFilm() > 0);
    }

    private int total() {
        var cout = f_97732_.cout();
        // Without a dye cost, the total is the number of film changes. With one, only the dyes are
        // counted.
        if (cout == null) return f_97732_.changementsDeFilm();
        int n = 0;
        for (int c : cout) n += c;
        return n;
    }

    @Override
    public void m_88315_(GuiGraphics g, int sx, int sy, float partialTick) {
        // Aperçu : la livrée survolée (ou imposée) d'abord, sinon le kit
        // survolé (ou imposé) sur le résultat prévu, sinon le résultat prévu.
        var engin = f_97732_.engin();
        if (engin != null) {
            Integer survolee = livreeForcee;
            // A hovered button overrides the imposed value; the button number minus 60 is the
            // livery index.
            for (var b : livrees()) if (b.sous(sx, sy)) survolee = b.numero() - PeintureMenu.LIVREE;
            String kit = kitForce;
            for (var b : kits()) if (b.sous(sx, sy)) kit = Tuning.KITS.get(b.numero() - PeintureMenu.KIT);
            // A livery preview starts from the current tuning without its paint, not from the
            // planned result.
            if (survolee != null) ApercuTuning.essayerPeinture(engin, Tuning.de(engin).sansPeinture(), survolee);
            else if (kit != null) {
                // Le kit remplace celui du résultat prévu, lampes et vitre gardées.
                var t = f_97732_.apres();
                ApercuTuning.essayerPeinture(engin, t.avecHabillage(new Tuning.Habillage(kit, t.habillage().led(), t.habillage().vitre())), -1);
            } else ApercuTuning.essayerPeinture(engin, f_97732_.apres(), -1);
        }
        // The preview is set before super so the view drawn in the background shows it.
        super.m_88315_(g, sx, sy, partialTick);
        // Drawn after super so the dye tooltip sits above the whole window.
        for (var b : colorants()) {
            if (!b.sous(sx, sy)) continue;
            var c = net.minecraft.world.item.DyeColor.m_41053_(b.numero() - PeintureMenu.COLORANT);
            g.m_280557_(f_96547_, Component.m_237110_(
                    "gui.moretransport_bike.peinture.colorant",
                    Component.m_237115_("color.minecraft." + c.m_41065_()),
                    f_97732_.stock(c)), sx, sy);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int sx, int sy) {
        int x = f_97735_, y = f_97736_;
        // Cadre : le noir, le fond, le liseré clair au nord-ouest, l'ombre
        // au sud-est.
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, 0xFFC6C6C6);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 2, y + 2, 0xFFFFFFFF);
        g.m_280509_(x + 1, y + 1, x + 2, y + f_97727_ - 2, 0xFFFFFFFF);
        g.m_280509_(x + 2, y + f_97727_ - 2, x + f_97726_ - 1, y + f_97727_ - 1, 0xFF555555);
        g.m_280509_(x + f_97726_ - 2, y + 2, x + f_97726_ - 1, y + f_97727_ - 1, 0xFF555555);

        // La vue, dans un puits sombre sous le titre.
        int vx = x + VUE_X, vy = y + VUE_Y;
        g.m_280024_(vx, vy, vx + VUE_L, vy + VUE_H, 0xFF2B323B, 0xFF14181D);
        var engin = f_97732_.engin();
        if (engin != null) {
            // Clips the entity to the view well; released again by m_280618_ below.
            g.m_280588_(vx, vy, vx + VUE_L, vy + VUE_H);
            // Rotation continue de 1,2° par tick.
            float angle = (f_96541_.f_91073_.m_46467_() + partialTick) * 1.2F;
            // Half turn about Z, a 14° tilt, then the spin. Subtracting the entity's yaw makes the
            // spin independent of where it faces.
            var pose = new org.joml.Quaternionf().rotateZ((float) Math.PI)
                    .rotateX((float) Math.toRadians(-14))
                    .rotateY((float) Math.toRadians(angle - engin.m_146908_()));
            // Centred horizontally, 104 pixels above the bottom of the view, at scale 60.
            Rendu.renderEntityInInventory(g, vx + VUE_L / 2f, vy + VUE_H - 104, 60, new org.joml.Vector3f(), pose, null, engin);
            g.m_280618_();
        }

        for (var b : zones()) {
            String z = PeintureMenu.CIBLES.get(b.numero() - PeintureMenu.ZONE);
            puce(g, b, f_97732_.zones().contains(z), b.sous(sx, sy),
                    Component.m_237115_("gui.moretransport_bike.peinture.zone." + z));
        }

        for (var b : colorants()) {
            var colorant = net.minecraft.world.item.DyeColor.m_41053_(b.numero() - PeintureMenu.COLORANT);
            boolean pris = f_97732_.melange().contains(colorant);
            // La couleur du colorant, puis le cadre d'état ; voilée si le stock est vide.
            g.m_280509_(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(), 0xFF000000 | Objets.getTextureDiffuseColor(colorant));
            g.m_280637_(b.x(), b.y(), b.l(), b.h(), pris ? 0xFFFFFFFF : b.sous(sx, sy) ? 0xFFE0E0E0 : 0xFF373737);
            if (pris) g.m_280637_(b.x() + 1, b.y() + 1, b.l() - 2, b.h() - 2, 0xFF000000);
            // The translucent veil (alpha 0xA0) marks a dye that is out of stock.
            if (f_97732_.stock(colorant) == 0) g.m_280509_(b.x() + 1, b.y() + 1, b.x() + b.l() - 1, b.y() + b.h() - 1, 0xA0303030);
        }

        int rgb = f_97732_.couche().rgb();
        g.m_280509_(x + COL_X, y + 134, x + COL_X + 30, y + 146,
                f_97732_.melange().isEmpty() ? 0xFF8B8B8B : 0xFF000000 | rgb);
        g.m_280637_(x + COL_X, y + 134, 30, 12, 0xFF373737);

        for (var b : finitions()) {
            var finition = Tuning.Finition.values()[b.numero() - PeintureMenu.FINITION];
            puce(g, b, f_97732_.finition() == finition, b.sous(sx, sy),
                    Component.m_237115_("gui.moretransport_bike.peinture.finition." + finition.nom()));
        }
        for (var b : films()) {
            String film = Tuning.FILMS.get(b.numero() - PeintureMenu.FILM);
            puce(g, b, f_97732_.film().equals(film), b.sous(sx, sy),
                    Component.m_237115_("gui.moretransport_bike.peinture.film." + (film.isEmpty() ? "aucun" : film)));
        }

        // Painting needs something to apply, enough dyes, and a ready menu.
        boolean peut = aFaire() && abordable() && f_97732_.prete();
        var p = peindre();
        g.m_280509_(p.x(), p.y(), p.x() + p.l(), p.y() + p.h(), peut ? (p.sous(sx, sy) ? 0xFF3C8A4A : 0xFF2E6B3A) : 0xFF6E6E6E);
        g.m_280637_(p.x(), p.y(), p.l(), p.h(), 0xFF1E2E22);
        var tp = Component.m_237110_("gui.moretransport_bike.peinture.peindre", total());
        g.m_280614_(f_96547_, tp, p.x() + (p.l() - f_96547_.m_92852_(tp)) / 2, p.y() + 4, 0xFFFFFFFF, false);

        puce(g, origine(), false, origine().sous(sx, sy),
                Component.m_237115_("gui.moretransport_bike.peinture.origine"));

        // Kits : éclaircis sous le curseur, cadre vert pour celui que porte l'engin.
        for (var b : kits()) {
            int i = b.numero() - PeintureMenu.KIT;
            boolean pose = engin != null && Tuning.de(engin).habillage().kit().equals(
                    Tuning.KITS.get(i));
            g.m_280509_(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(), b.sous(sx, sy) ? 0xC0506070 : 0xA0303840);
            g.m_280637_(b.x(), b.y(), b.l(), b.h(), pose ? 0xFF3FBF4A : 0xFF101418);
            g.m_280614_(f_96547_, Component.m_237115_(
                    "gui.moretransport_bike.peinture.kit." + nomKit(i)), b.x() + 3, b.y() + 2, 0xFFE0E8F0, false);
        }
        // Livrées : cadre vert pour celle posée, si l'engin n'est pas repeint.
        for (var b : livrees()) {
            // livrees() is empty without an entity, so engin is not null when profil() is read below.
            boolean posee = engin != null && engin.livree() == b.numero() - PeintureMenu.LIVREE
                    && !Tuning.de(engin).peint();
            g.m_280509_(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(), b.sous(sx, sy) ? 0xC0506070 : 0xA0303840);
            g.m_280637_(b.x(), b.y(), b.l(), b.h(), posee ? 0xFF3FBF4A : 0xFF101418);
            var v = com.evvalia.entity.Variantes.de(engin.profil());
            g.m_280056_(f_96547_, nomLivree(v.livrees().get(b.numero() - PeintureMenu.LIVREE)),
                    b.x() + 3, b.y() + 2, 0xFFE0E8F0, false);
        }
    }

    /** Une case d'option : allumée si prise, éclaircie sous le curseur. */
    private void puce(GuiGraphics g, Bouton b, boolean prise, boolean dessous, Component texte) {
        g.m_280509_(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(),
                prise ? 0xFF4E8F57 : (dessous ? 0xFF9AA6B2 : 0xFF8B8B8B));
        g.m_280637_(b.x(), b.y(), b.l(), b.h(), prise ? 0xFF2B5A32 : 0xFF373737);
        g.m_280614_(f_96547_, texte, b.x() + (b.l() - f_96547_.m_92852_(texte)) / 2, b.y() + 2, 0xFFFFFFFF, false);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int sx, int sy) {
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.moretransport_bike.peinture.zones"),
                COL_X, 6, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.moretransport_bike.peinture.melange"),
                COL_X, 90, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237110_("gui.moretransport_bike.peinture.cout", total()),
                COL_X + 34, 136, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.moretransport_bike.peinture.finition"),
                COL_X, 150, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.moretransport_bike.peinture.film"),
                COL_X, 192, 0x404040, false);

        // Pourquoi le bouton de peinture est grisé.
        var etat = !f_97732_.prete() ? "gui.moretransport_bike.peinture.sans_courant"
                : (aFaire() && !abordable() ? "gui.moretransport_bike.peinture.manque"
                : (!aFaire() ? "gui.moretransport_bike.peinture.rien" : null));
        if (etat != null) g.m_280614_(f_96547_, Component.m_237115_(etat),
                COL_X, 268, (f_97732_.prete() && !aFaire()) ? 0x606060 : 0xA8281E, false);

        g.m_280614_(f_96547_, Component.m_237115_("gui.moretransport_bike.peinture.kits"),
                VUE_X + 3, 193, 0xFFB8C4D0, false);
        if (f_97732_.engin() != null && com.evvalia.entity.Variantes.de(f_97732_.engin().profil()) != null) {
            g.m_280614_(f_96547_, Component.m_237115_("gui.moretransport_bike.peinture.livrees"),
                    VUE_X + 3, 235, 0xFFB8C4D0, false);
        }
    }

    /** Clic gauche sur une case : appliqué au menu local puis envoyé au serveur. */
    @Override
    public boolean m_6375_(double sx, double sy, int bouton) {
        // Only the left button triggers the cells; every other click goes to super.
        if (bouton == 0) {
            for (var b : tous()) {
                if (b.sous(sx, sy)) {
                    // Applied to the local menu and sent with the same number, so the client and
                    // server menus decode the same ranges.
                    f_97732_.m_6366_(f_96541_.f_91074_, b.numero());
                    f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, b.numero());
                    f_96541_.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(
                            net.minecraft.sounds.SoundEvents.f_12490_, 1));
                    return true;
                }
            }
        }
        return super.m_6375_(sx, sy, bouton);
    }

    @Override
    public void m_7861_() {
        // Quitter l'écran arrête l'aperçu de peinture.
        ApercuTuning.cesserPeinture();
        super.m_7861_();
    }
}
