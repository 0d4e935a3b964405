/*
 * Draws the assembly bench screen and turns mouse input into menu actions. The list of assemblies,
 * the chosen block entity, its recipe and its current step all come from the menu on every call,
 * so nothing is cached here except the scroll offset. The background pass draws the list, then the
 * piece panel, then the grid. The render override picks one tooltip in order: grid cell first,
 * then list row, then the inherited hover handling. Clicks and the wheel share the list's hit
 * test, and row clicks count only while the current step is 0.
 */
package com.evvalia.client;

import com.morecubic.port1201.RecipeHolder;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.menu.BatiMontageMenu;
import com.evvalia.recette.MontageRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Table de montage : la liste des engins assemblables à gauche, la pièce attendue et l'avancement du montage courant à droite, puis les pièces du montage en grille (déjà
 * posées assombries, à poser encadrée).
 */
public class BatiMontageScreen extends AbstractContainerScreen<BatiMontageMenu> {

    /**
     * The panel is 256×208 pixels, and every other offset below is relative to its top-left
     * corner.
     */
    private static final int LARGEUR = 256;
    private static final int HAUTEUR = 208;

    /**
     * The list shows LIGNES rows of LIGNE pixels (6 × 18 = 108 px tall) inside a 100 px wide
     * column.
     */
    private static final int LISTE_X = 8;
    private static final int LISTE_Y = 20;
    private static final int LISTE_LARGEUR = 100;
    private static final int LIGNE = 18;
    private static final int LIGNES = 6;

    /**
     * The right-hand box for the current assembly is 132×108 pixels, matching the list's 108 px
     * height.
     */
    private static final int PIECE_X = 116;
    private static final int PIECE_Y = 20;
    private static final int PIECE_LARGEUR = 132;
    private static final int PIECE_HAUTEUR = 108;

    /**
     * The grid holds COLONNES × RANGEES = 39 cells of 18 px, which is 234×54 px; steps past the
     * 39th are neither drawn nor hoverable.
     */
    private static final int GRILLE_X = 11;
    private static final int GRILLE_Y = 146;
    private static final int CASE = 18;
    private static final int COLONNES = 13;
    private static final int RANGEES = 3;

    /**
     * The colours are ARGB. POSEE has alpha 0x80, so placed pieces are dimmed by a
     * half-transparent dark layer rather than hidden.
     */
    private static final int CHOISI = 0xFFCFE8FF;
    private static final int ATTENDUE = 0xFF7BD17B;
    private static final int POSEE = 0x80202020;

    /** Premier jeu affiché dans la liste (molette). */
    private int premiere;

    public BatiMontageScreen(BatiMontageMenu menu, Inventory poches, Component titre) {
        super(menu, poches, titre);
        // These two fields fix the panel size; the background frame and the title centring at the
        // foreground pass read them back.
        this.f_97726_ = LARGEUR;
        this.f_97727_ = HAUTEUR;
    }

    private List<RecipeHolder<MontageRecipe>> montages() {
        return this.f_97732_.montages();
    }

    private BatiMontageBlockEntity bati() {
        return this.f_97732_.bati();
    }

    /**
     * Returns null when the menu has no block entity; every drawing and hover method checks this
     * before touching steps.
     */
    private MontageRecipe montage() {
        BatiMontageBlockEntity bati = this.bati();
        return bati == null ? null : bati.montage();
    }

    /**
     * With no block entity the step reads as 0, which also leaves the list clickable.
     */
    private int etape() {
        BatiMontageBlockEntity bati = this.bati();
        return bati == null ? 0 : bati.etape();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partiel, int sourisX, int sourisY) {
        Panneau.tole(g, this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_);

        // Each frame is drawn 2 px outside its area on every side, hence the -2 offsets and +4
        // sizes.
        Panneau.cadre(g, this.f_97735_ + LISTE_X - 2, this.f_97736_ + LISTE_Y - 2, LISTE_LARGEUR + 4, LIGNES * LIGNE + 4);
        Panneau.cadre(g, this.f_97735_ + PIECE_X - 2, this.f_97736_ + PIECE_Y - 2, PIECE_LARGEUR + 4, PIECE_HAUTEUR + 4);

        this.dessinerListe(g);
        this.dessinerPiece(g);
        this.dessinerGrille(g);
    }

    /** La liste des engins : résultat et nom, le jeu choisi surligné. */
    private void dessinerListe(GuiGraphics g) {
        List<RecipeHolder<MontageRecipe>> liste = this.montages();
        BatiMontageBlockEntity bati = this.bati();
        // When there is no block entity, -1 matches no row, so nothing is highlighted.
        int choisi = bati == null ? -1 : bati.rangChoisi();
        // The loop stops at six rows or at the end of the list, so a short list leaves empty rows.
        for (int ligne = 0; ligne < LIGNES && this.premiere + ligne < liste.size(); ligne++) {
            int rang = this.premiere + ligne;
            int x = this.f_97735_ + LISTE_X;
            int y = this.f_97736_ + LISTE_Y + ligne * LIGNE;
            if (rang == choisi) {
                g.m_280509_(x, y, x + LISTE_LARGEUR, y + LIGNE, 0x40FFFFFF);
                g.m_280637_(x, y, LISTE_LARGEUR, LIGNE, CHOISI);
            }
            ItemStack engin = liste.get(rang).value().resultat();
            g.m_280480_(engin, x + 1, y + 1);
            // The name is trimmed to 76 px (100 − 24) because the 16 px icon at x+1 and the text
            // start at x+21 take the rest of the row.
            Component nom = Component.m_237113_(this.f_96547_.m_92834_(engin.m_41786_().getString(), LISTE_LARGEUR - 24));
            g.m_280614_(this.f_96547_, nom, x + 21, y + 5, rang == choisi ? 0xFFFFFF : 0xC6C6C6, false);
        }

        // Une mince glissière quand la liste déborde, pour rappeler que la molette défile.
        if (this.montages().size() > LIGNES) {
            // The thumb height is proportional to the visible share. With 10 assemblies it is
            // max(8, 108·6/10) = 64, leaving 44 px of travel.
            int hauteur = Math.max(8, LIGNES * LIGNE * LIGNES / this.montages().size());
            int glissiere = LIGNES * LIGNE - hauteur;
            // The offset scales the scroll position over that travel. With 10 assemblies, premiere
            // ranges 0–4, and at 4 the thumb sits at 44, touching the bottom.
            int haut = this.f_97736_ + LISTE_Y
                    + (this.montages().size() == LIGNES ? 0 : glissiere * this.premiere / (this.montages().size() - LIGNES));
            g.m_280509_(this.f_97735_ + LISTE_X + LISTE_LARGEUR + 1, haut, this.f_97735_ + LISTE_X + LISTE_LARGEUR + 3, haut + hauteur, 0xFF8B8B8B);
        }
    }

    /** Le jeu courant : son résultat, la pièce attendue, l'avancement. */
    private void dessinerPiece(GuiGraphics g) {
        MontageRecipe montage = this.montage();
        int x = this.f_97735_ + PIECE_X;
        int y = this.f_97736_ + PIECE_Y;
        if (montage == null) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.moretransport_bike.bati.aucun"), x + 6, y + 10, PIECE_LARGEUR - 12, 0x909090);
            return;
        }
        int total = montage.etapes().size();
        int etape = this.etape();
        Component titreEngin = montage.resultat().m_41786_();
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(titreEngin.getString(), PIECE_LARGEUR - 8), x + 4, y + 4, 0xFFFFFF, false);

        // A null step from the recipe is treated as the end of the assembly and shows the finished
        // message instead of a piece.
        MontageRecipe.Etape attendue = montage.etape(etape);
        if (attendue == null) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.moretransport_bike.bati.fini"), x + 6, y + 30, PIECE_LARGEUR - 12, 0x7BD17B);
        } else {
            ItemStack piece = new ItemStack(attendue.piece());
            g.m_280168_().m_85836_();
            // The item is drawn at double scale, so 16 px becomes 32 px. The offset (132 − 32) / 2
            // = 50 centres it, and the push/pop keeps the scale from leaking into later drawing.
            g.m_280168_().m_252880_(x + (PIECE_LARGEUR - 32) / 2f, y + 24, 0);
            g.m_280168_().m_85841_(2f, 2f, 1f);
            g.m_280480_(piece, 0, 0);
            g.m_280168_().m_85849_();
            g.m_280614_(this.f_96547_, Component.m_237115_("gui.moretransport_bike.bati.attendue").m_130940_(ChatFormatting.GRAY), x + 4, y + 18, 0x909090, false);
            List<FormattedCharSequence> lignes = this.f_96547_.m_92923_(piece.m_41786_(), PIECE_LARGEUR - 8);
            // At most two wrapped lines of the piece name are shown, each centred by its own
            // width.
            for (int i = 0; i < Math.min(2, lignes.size()); i++) {
                int largeur = this.f_96547_.m_92724_(lignes.get(i));
                g.m_280649_(this.f_96547_, lignes.get(i), x + (PIECE_LARGEUR - largeur) / 2, y + 62 + i * 10, 0xFFFFFF, false);
            }
        }

        // The step is capped at total so the counter never reads past the end, for example "5/5"
        // once finished.
        Component compte = Component.m_237110_("gui.moretransport_bike.bati.avancement", Math.min(etape, total), total);
        g.m_280614_(this.f_96547_, compte, x + (PIECE_LARGEUR - this.f_96547_.m_92852_(compte)) / 2, y + 88, 0xC6C6C6, false);
        int barre = PIECE_LARGEUR - 16;
        // The fill is proportional to progress, with a total of 0 giving an empty bar. For
        // example, step 2 of 5 fills 116·2/5 = 46 px.
        int rempli = total == 0 ? 0 : barre * Math.min(etape, total) / total;
        g.m_280509_(x + 8, y + 100, x + 8 + barre, y + 104, 0xFF3A3A3A);
        if (rempli > 0) {
            g.m_280509_(x + 8, y + 100, x + 8 + rempli, y + 104, 0xFF7BD17B);
        }
    }

    /** La grille des pièces nécessaires. */
    private void dessinerGrille(GuiGraphics g) {
        MontageRecipe montage = this.montage();
        if (montage == null) {
            return;
        }
        int etape = this.etape();
        List<MontageRecipe.Etape> etapes = montage.etapes();
        // Cells fill row by row: rank 15 lands in column 15 % 13 = 2 and row 15 / 13 = 1.
        for (int rang = 0; rang < Math.min(etapes.size(), COLONNES * RANGEES); rang++) {
            int x = this.f_97735_ + GRILLE_X + (rang % COLONNES) * CASE;
            int y = this.f_97736_ + GRILLE_Y + (rang / COLONNES) * CASE;
            Panneau.caseVide(g, x, y);
            g.m_280480_(new ItemStack(etapes.get(rang).piece()), x + 1, y + 1);
            // Steps before the current one are dimmed as placed, the current one is outlined in
            // ATTENDUE, and later ones are drawn plainly.
            if (rang < etape) {
                g.m_280509_(x + 1, y + 1, x + CASE - 1, y + CASE - 1, POSEE);
            } else if (rang == etape) {
                g.m_280637_(x, y, CASE, CASE, ATTENDUE);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int sourisX, int sourisY) {
        // The title is centred across the full panel width. This pass uses panel-relative
        // coordinates, so the grid label reuses GRILLE_X/Y directly.
        g.m_280614_(this.f_96547_, this.f_96539_, (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2, this.f_97729_, 0x404040, false);
        Component pieces = Component.m_237115_("gui.moretransport_bike.bati.pieces");
        g.m_280614_(this.f_96547_, pieces, GRILLE_X, GRILLE_Y - 12, 0x404040, false);
    }

    @Override
    public boolean m_6375_(double sourisX, double sourisY, int bouton) {
        int rang = this.ligneSurvolee(sourisX, sourisY);
        // Clicks outside a list row, while a piece is already placed, or when the client fields
        // are missing go to the inherited handling.
        if (rang < 0 || this.f_96541_ == null || this.f_96541_.f_91072_ == null) {
            return super.m_6375_(sourisX, sourisY, bouton);
        }
        // Cliquer un engin envoie son rang ; cliquer l'engin déjà choisi envoie le bouton 1000.
        BatiMontageBlockEntity bati = this.bati();
        boolean deja = bati != null && bati.rangChoisi() == rang;
        // The menu's id field is sent along with either the row rank, which selects that row, or
        // OUBLIER when that row is already chosen.
        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, deja ? BatiMontageMenu.OUBLIER : rang);
        return true;
    }

    @Override
    public boolean m_6050_(double sourisX, double sourisY, double dy) {
        int debordement = this.montages().size() - LIGNES;
        if (debordement > 0 && this.estDansLaListe(sourisX, sourisY)) {
            // A positive wheel delta moves the list up by one row. The result is clamped to [0,
            // debordement]; for example, 8 assemblies allow offsets 0–2.
            this.premiere = Math.max(0, Math.min(debordement, this.premiere - (int) Math.signum(dy)));
            return true;
        }
        return super.m_6050_(sourisX, sourisY, dy);
    }

    private boolean estDansLaListe(double sourisX, double sourisY) {
        return this.m_6774_(LISTE_X, LISTE_Y, LISTE_LARGEUR, LIGNES * LIGNE, sourisX, sourisY);
    }

    // La liste ne répond que tant qu'aucune pièce n'est posée.
    private int ligneSurvolee(double sourisX, double sourisY) {
        if (!this.estDansLaListe(sourisX, sourisY) || this.etape() > 0) {
            return -1;
        }
        // Rounding down makes points above the list negative, and the range check below rejects
        // them along with rows past the end.
        int ligne = (int) Math.floor((sourisY - this.f_97736_ - LISTE_Y) / LIGNE);
        int rang = this.premiere + ligne;
        return ligne >= 0 && ligne < LIGNES && rang < this.montages().size() ? rang : -1;
    }

    private int caseSurvolee(double sourisX, double sourisY) {
        MontageRecipe montage = this.montage();
        if (montage == null) {
            return -1;
        }
        int colonne = (int) Math.floor((sourisX - this.f_97735_ - GRILLE_X) / CASE);
        int rangee = (int) Math.floor((sourisY - this.f_97736_ - GRILLE_Y) / CASE);
        if (colonne < 0 || colonne >= COLONNES || rangee < 0 || rangee >= RANGEES) {
            return -1;
        }
        // Cells map back to step ranks row-major; column 2 of row 1 gives 1·13 + 2 = 15, and blank
        // cells past the last step return -1.
        int rang = rangee * COLONNES + colonne;
        return rang < montage.etapes().size() ? rang : -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        super.m_88315_(g, sourisX, sourisY, partiel);

        int caseRang = this.caseSurvolee(sourisX, sourisY);
        if (caseRang >= 0) {
            MontageRecipe montage = this.montage();
            // The recipe is non-null here because the hover test returned -1 without one.
            ItemStack piece = new ItemStack(montage.etapes().get(caseRang).piece());
            List<Component> lignes = new ArrayList<>();
            lignes.add(piece.m_41786_().m_6881_());
            int etape = this.etape();
            // Placed cells say "placed", the current cell says "to place", and later cells show
            // their 1-based rank, so rank 4 reads as 5.
            Component etat = caseRang < etape
                    ? Component.m_237115_("gui.moretransport_bike.bati.posee").m_130940_(ChatFormatting.DARK_GRAY)
                    : caseRang == etape
                            ? Component.m_237115_("gui.moretransport_bike.bati.a_poser").m_130940_(ChatFormatting.GREEN)
                            : Component.m_237110_("gui.moretransport_bike.bati.rang", caseRang + 1).m_130940_(ChatFormatting.GRAY);
            lignes.add(etat);
            g.m_280666_(this.f_96547_, lignes, sourisX, sourisY);
            return;
        }

        int ligne = this.ligneSurvolee(sourisX, sourisY);
        if (ligne >= 0) {
            // ligneSurvolee returns a list rank, not a screen row, so it indexes the assembly list
            // directly.
            MontageRecipe choisi = this.montages().get(ligne).value();
            g.m_280666_(this.f_96547_, List.of(
                    choisi.resultat().m_41786_().m_6881_(),
                    Component.m_237110_("gui.moretransport_bike.bati.total", choisi.etapes().size()).m_130940_(ChatFormatting.GRAY)),
                    sourisX, sourisY);
            return;
        }

        this.m_280072_(g, sourisX, sourisY);
    }
}
