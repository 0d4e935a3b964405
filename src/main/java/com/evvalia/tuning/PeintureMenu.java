package com.evvalia.tuning;

import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

/**
 * Le menu de la cabine de peinture : choix des cibles, du mélange de colorants, de la finition,
 * du film, des kits et des livrées d'usine.
 *
 * <p>Les contrôles de l'écran passent par le clic de bouton standard du conteneur
 * ({@code m_6366_}). Les interrupteurs (cibles, colorants, finitions, films) ne font que choisir :
 * c'est le bouton « Peindre » qui consomme les colorants de la cabine et pose la peinture.
 * Hors portée ou sans cabine, le menu se ferme seul ({@link #m_6875_}).</p>
 */
public class PeintureMenu extends AbstractContainerMenu {

    /** Boutons 0.. : bascule d'une cible de {@link #CIBLES}. */
    public static final int ZONE = 0;
    /** Boutons 20..35 : ajoute ou retire un colorant du mélange. */
    public static final int COLORANT = 20;
    /** Boutons 40.. : la finition, selon son index. */
    public static final int FINITION = 40;
    /** Peindre : consomme les colorants, pose la peinture ou le film. */
    public static final int PEINDRE = 50;
    /** Tout reprendre à l'usine (origine à toutes les zones + retrait de l'accastillage). */
    public static final int ORIGINE = 51;
    /** Livrées d'usine du profil : 60 + l'index de la livrée. */
    public static final int LIVREE = 60;
    /** Films : 70..74, l'index du film dans {@link Tuning#FILMS}. */
    public static final int FILM = 70;
    /** Accastillage : kits posés d'un clic, 80..83, l'index du kit dans {@link Tuning#KITS}. */
    public static final int KIT = 80;

    /** Les cibles de peinture : les zones, puis la vitre et les LED. */
    public static final String VITRE = "vitre";
    public static final String LED = "led";

    /**
     * A target's button is ZONE plus its position here: the eight paintable zones, then the glass,
     * then the LED, giving buttons 0..9. The zone range is tested first in the button handler, so
     * more than 20 targets would swallow the dye buttons.
     */
    public static final List<String> CIBLES;
    static {
        List<String> c = new ArrayList<>(Tuning.ZONES);
        c.add(VITRE);
        c.add(LED);
        CIBLES = List.copyOf(c);
    }

    /** Au plus trois colorants dans un mélange. */
    public static final int MELANGE_MAX = 3;

    /** Le forfait d'un kit : 4 colorants quelconques pris dans le stock. */
    public static final int FORFAIT_KIT = 4;
    /** Le forfait d'une livrée d'usine : 6 colorants quelconques pris dans le stock. */
    public static final int FORFAIT_LIVREE = 6;

    private final VehicleEntity engin;
    private final Set<String> zones = new LinkedHashSet<>();
    private final List<DyeColor> melange = new ArrayList<>();
    private Tuning.Finition finition = Tuning.Finition.BRILLANT;
    private String film = "";
    /** Le stock de la cabine, recopié côté serveur pour l'écran du client. */
    private final DataSlot[] stock = new DataSlot[16];
    /** 1 si la cabine est prête. */
    private final DataSlot prete = DataSlot.m_39401_();

    public PeintureMenu(int id, Inventory sac, int identifiant) {
        // If the id is not a vehicle, the menu holds null. Every button then returns false, and
        // the validity check closes the menu.
        this(id, sac, sac.f_35978_.m_9236_().m_6815_(identifiant) instanceof VehicleEntity trouve ? trouve : null);
    }

    public PeintureMenu(int id, Inventory sac, VehicleEntity engin) {
        super(PiecesStyle.MENU_PEINTURE.get(), id);
        this.engin = engin;
        // Slots are registered in the same order on both sides: the 16 stock slots, then the ready
        // flag.
        for (int i = 0; i < 16; i++) {
            this.stock[i] = m_38895_(DataSlot.m_39401_());
        }
        m_38895_(prete);
        // La carrosserie entière par défaut.
        zones.addAll(Tuning.CARROSSERIE);
        // Le film par défaut suit le film actuel de la carrosserie.
        if (engin != null) {
            // The default film comes from the first bodywork zone. If that zone is unpainted, no
            // film is selected.
            Tuning.Couche c = Tuning.de(engin).peinture().get(Tuning.CARROSSERIE.get(0));
            this.film = c == null ? "" : c.film();
        }
    }

    public VehicleEntity engin() { return engin; }
    public Set<String> zones() { return zones; }
    public List<DyeColor> melange() { return melange; }
    public Tuning.Finition finition() { return finition; }
    public String film() { return film; }

    /** Le nombre de colorants {@code c} en stock, tel que vu par l'écran. */
    public int stock(DyeColor c) { return stock[c.m_41060_()].m_6501_(); }

    /** Vrai si la cabine est prête, tel que vu par l'écran. */
    public boolean prete() { return prete.m_6501_() != 0; }

    /** Le nombre de zones cliquées dont le film ne correspond pas au film choisi (mélange vide). */
    public int changementsDeFilm() {
        // Only zones that already have a layer count, so a film never lands on unpainted bodywork.
        // The glass and the LED never count. With a mix, the film travels inside couche() and is
        // paid through the mix.
        if (engin == null || !melange.isEmpty()) return 0;
        Tuning t = Tuning.de(engin);
        int n = 0;
        for (String z : zones) {
            Tuning.Couche c = t.peinture().get(z);
            if (c != null && !c.film().equals(film)) n++;
        }
        return n;
    }

    private int[] stockActuel() {
        int[] n = new int[16];
        for (int i = 0; i < n.length; i++) n[i] = stock[i].m_6501_();
        return n;
    }

    /** Le coût du bouton « Peindre » : mélange vide, un colorant quelconque par zone dont le film
     *  change (rien pour retirer un film) ; sinon chaque colorant du mélange une fois par zone. */
    public int[] cout() {
        if (melange.isEmpty()) {
            int n = changementsDeFilm();
            // forfait returns null when the stock is short, so callers must accept a null cost.
            return n == 0 || film.isEmpty() ? new int[16] : forfait(stockActuel(), n);
        }
        int[] besoin = new int[16];
        // Each surface takes one of every dye in the mix. Example: red and blue over 3 targets
        // need 3 red and 3 blue. The glass and the LED count as surfaces.
        for (DyeColor c : melange) besoin[c.m_41060_()] += zones.size();
        return besoin;
    }

    /** La couche entrée par les boutons. */
    public Tuning.Couche couche() {
        return new Tuning.Couche(Melange.couleur(melange), finition, film);
    }

    /** Le tuning tel qu'il serait après avoir cliqué « Peindre ». */
    public Tuning apres() {
        Tuning t = Tuning.de(engin);
        if (melange.isEmpty()) {
            // Mélange vide : seul le film change, teinte et finition restent.
            for (String z : zones) {
                Tuning.Couche c = t.peinture().get(z);
                if (c != null && !c.film().equals(film)) {
                    t = t.peindre(z, new Tuning.Couche(c.rgb(), c.finition(), film));
                }
            }
            return t;
        }
        // Only real zones take the whole layer. The glass and the LED keep just the colour, with
        // no finish or film, and the kit is carried over.
        for (String z : zones) if (Tuning.ZONES.contains(z)) t = t.peindre(z, couche());
        var h = t.habillage();
        int rgb = couche().rgb();
        return t.avecHabillage(new Tuning.Habillage(h.kit(),
                zones.contains(LED) ? rgb : h.led(),
                zones.contains(VITRE) ? rgb : h.vitre()));
    }

    @Override
    public void m_38946_() {
        // Côté serveur : recopie le stock et l'état de la cabine dans les DataSlot avant la diffusion.
        if (engin != null && !engin.m_9236_().m_5776_()) {
            BlockPos coeur = Cabine.coeur(engin);
            int[] n = coeur == null ? new int[16] : Cabine.stock(engin.m_9236_(), coeur);
            // Counts above Short.MAX_VALUE are clamped, so the screen shows at most 32767 for a
            // bin.
            for (int i = 0; i < 16; i++) stock[i].m_6422_(Math.min(n[i], Short.MAX_VALUE));
            prete.m_6422_(coeur != null && Cabine.prete(engin.m_9236_(), coeur) ? 1 : 0);
        }
        super.m_38946_();
    }

    @Override
    public boolean m_6366_(Player joueur, int bouton) {
        if (engin == null) return false;
        // Les interrupteurs et réglages : client et serveur.
        if (bouton >= ZONE && bouton < ZONE + CIBLES.size()) {
            String z = CIBLES.get(bouton - ZONE);
            if (!zones.remove(z)) zones.add(z);
            return true;
        }
        if (bouton >= COLORANT && bouton < COLORANT + 16) {
            DyeColor c = DyeColor.m_41053_(bouton - COLORANT);
            // Clicking a dye already in the mix removes it, so a dye never appears twice. A fourth
            // new dye is ignored, yet the click still reports success.
            if (!melange.remove(c) && melange.size() < MELANGE_MAX) melange.add(c);
            return true;
        }
        if (bouton >= FINITION && bouton < FINITION + Tuning.Finition.values().length) {
            // The button follows the enum's ordinal, so reordering Finition remaps buttons 40..43.
            finition = Tuning.Finition.values()[bouton - FINITION];
            return true;
        }
        if (bouton >= FILM && bouton < FILM + Tuning.FILMS.size()) {
            film = Tuning.FILMS.get(bouton - FILM);
            return true;
        }
        // The buttons from here on take effect only on the server. The client reports success and
        // waits for the server's result.
        if (joueur.m_9236_().m_5776_()) return true;
        BlockPos coeur = Cabine.coeur(engin);
        if (coeur == null) return false;
        // L'origine n'exige pas que la cabine soit prête.
        if (bouton == ORIGINE) {
            // This is free and keeps the style parts; it drops all paint and the kit and tints.
            Tuning.de(engin).sansPeinture().poser(engin);
            Cabine.peindre(engin.m_9236_(), coeur, 0xFFFFFF);
            return true;
        }
        // Peindre, kits et livrées exigent une cabine prête ; sinon, on explique.
        if (!Cabine.prete(engin.m_9236_(), coeur)) {
            joueur.m_5661_(Component.m_237115_("message.moretransport_bike.peinture.courant"), true);
            return false;
        }
        if (bouton == PEINDRE) {
            if (zones.isEmpty() || (melange.isEmpty() && changementsDeFilm() == 0)) return false;
            // Les films se paient au forfait ; le mélange teinte au colorant par surface.
            int[] besoin = melange.isEmpty() && !film.isEmpty()
                    ? forfait(Cabine.stock(engin.m_9236_(), coeur), changementsDeFilm()) : cout();
            // Payment comes before anything is set, so a refusal leaves the vehicle as it was.
            if (besoin == null || !Cabine.payer(engin.m_9236_(), coeur, besoin)) {
                joueur.m_5661_(Component.m_237115_("message.moretransport_bike.peinture.colorants"), true);
                return false;
            }
            Tuning t = apres();
            t.poser(engin);
            // La couleur de la cabine : celle de la première zone cliquée, ou, à défaut, la teinte posée.
            Tuning.Couche c = t.peinture().get(zones.iterator().next());
            Cabine.peindre(engin.m_9236_(), coeur, c != null ? c.rgb() : couche().rgb());
            engin.m_5496_(SoundEvents.f_11778_, 0.8f, 1.2f);
            return true;
        }
        // Le kit d'un clic : le forfait, et c'est posé ; le kit vide retire le kit sans frais.
        if (bouton >= KIT && bouton < KIT + Tuning.KITS.size()) {
            String kit = Tuning.KITS.get(bouton - KIT);
            Tuning t = Tuning.de(engin);
            if (!kit.isEmpty()) {
                int[] besoin = forfait(Cabine.stock(engin.m_9236_(), coeur), FORFAIT_KIT);
                if (besoin == null || !Cabine.payer(engin.m_9236_(), coeur, besoin)) {
                    joueur.m_5661_(Component.m_237115_("message.moretransport_bike.peinture.colorants"), true);
                    return false;
                }
            }
            // The empty kit skips payment and removes the kit. The LED and glass tints are kept
            // either way.
            t.avecHabillage(new Tuning.Habillage(kit, t.habillage().led(), t.habillage().vitre())).poser(engin);
            Cabine.peindre(engin.m_9236_(), coeur, 0xFFFFFF);
            engin.m_5496_(SoundEvents.f_11778_, 0.8f, 1.2f);
            return true;
        }
        // La livrée d'usine : le forfait, la livrée, puis retour de la peinture à l'origine.
        Variantes variantes = Variantes.de(engin.profil());
        // Button 60 + i reaches this point only if no earlier range has claimed it: films hold
        // 70..74 and kits 80..83. A profile without liveries ends in false.
        if (bouton >= LIVREE && variantes != null && bouton < LIVREE + variantes.livrees().size()) {
            int[] besoin = forfait(Cabine.stock(engin.m_9236_(), coeur), FORFAIT_LIVREE);
            if (besoin == null || !Cabine.payer(engin.m_9236_(), coeur, besoin)) {
                joueur.m_5661_(Component.m_237115_("message.moretransport_bike.peinture.colorants"), true);
                return false;
            }
            engin.changerLivree(bouton - LIVREE);
            // The paint is reset after the livery change, so the livery shows without the old
            // layers over it.
            Tuning.de(engin).sansPeinture().poser(engin);
            Cabine.peindre(engin.m_9236_(), coeur, 0xFFFFFF);
            engin.m_5496_(SoundEvents.f_11778_, 0.8f, 1.2f);
            return true;
        }
        return false;
    }

    /** Un forfait de {@code combien} colorants quelconques, pris un à un dans le bac le plus
     *  fourni ; null si le stock ne suffit pas. */
    static int[] forfait(int[] stock, int combien) {
        // Each unit comes from the bin holding the most at that moment, and ties go to the lower
        // index. The copy leaves the caller's array untouched. Example: bin 0 holds 5, bin 11
        // holds 3, and 4 dyes are due. The picks are 0, 0, then 0 on the 3-3 tie, then 11, giving
        // besoin[0]=3 and besoin[11]=1. A count of 0 returns all zeros.
        int[] reste = stock.clone();
        int[] besoin = new int[16];
        for (int k = 0; k < combien; k++) {
            int meilleur = -1;
            for (int i = 0; i < 16; i++) if (reste[i] > 0 && (meilleur < 0 || reste[i] > reste[meilleur])) meilleur = i;
            if (meilleur < 0) return null;
            reste[meilleur]--;
            besoin[meilleur]++;
        }
        return besoin;
    }

    @Override
    public ItemStack m_7648_(Player joueur, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player joueur) {
        return engin != null && engin.m_6084_() && engin.m_20280_(joueur) < 64.0
                && Cabine.coeur(engin) != null;
    }
}
