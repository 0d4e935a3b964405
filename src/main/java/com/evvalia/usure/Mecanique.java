package com.evvalia.usure;

import com.morecubic.port1201.Composants;
import com.morecubic.port1201.Objets;
import com.evvalia.Desequilibre;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Cabine;
import com.evvalia.tuning.PiecesStyle;

import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkHooks;

/**
 * État mécanique d'un véhicule : la clé, le moteur, les deux pneus et les pièces déposées.
 */
public final class Mecanique {

    private final VehicleEntity engin;

    public Mecanique(VehicleEntity engin) { this.engin = engin; }
    private final SimpleContainer cle = new SimpleContainer(1);

    // État de service (persisté).
    private boolean cleRemise;
    private ItemStack moteur = ItemStack.f_41583_;
    private boolean moteurRemis;
    /** Usure du moteur lue au chargement, appliquée au moteur neuf lors de la remise. */
    private int usureVenue;
    private final Pneus pneus = new Pneus();

    // Pièces déposées, synchronisées aux clients (USURE_DEPOSE).
    public static final int SANS_MOTEUR = 1, SANS_ROUE_AVANT = 2, SANS_ROUE_ARRIERE = 4;
    /**
     * This is the server's copy of the removed-parts bits. manque() reads the synced copy, which
     * is the one clients see.
     */
    private int depose;

    /** La case de la clé : sans la bonne clé, le contact est coupé. */
    public SimpleContainer cle() { return cle; }

    // ---- Lecture côté client, via le SynchedEntityData ----

    /** Sur le client, lu depuis les données synchronisées ; sur le serveur, la clé posée doit
     *  ouvrir l'engin. */
    public boolean aSaCle() {
        // Only the server can check the key itself. Clients get the result through USURE_CLE,
        // which tenirLaCle keeps current.
        return engin.m_9236_().m_5776_()
                ? engin.m_20088_().m_135370_(VehicleEntity.USURE_CLE)
                : Cle.ouvre(cle.m_8020_(0), engin);
    }

    /** Heures d'usage du moteur (usure / 1200, division entière), synchronisées aux clients. */
    public int heures() { return engin.m_20088_().m_135370_(VehicleEntity.USURE_HEURES); }

    /** Intervalle (heures) entre deux entretiens du moteur monté ; 0 sans moteur. */
    public int heuresTenues() { return engin.m_20088_().m_135370_(VehicleEntity.USURE_SEUIL); }

    /** Le moteur a dépassé son intervalle d'entretien. */
    public boolean moteurUse() {
        int seuil = heuresTenues();
        // A threshold of 0 means there is no engine, so it never counts as worn.
        return seuil > 0 && heures() >= seuil;
    }

    /** Voyant moteur du tableau de bord : 0 éteint, 1 jaune (80 %), 2 rouge (entretien dû). */
    public int voyantMoteur() {
        int seuil = heuresTenues();
        if (seuil <= 0) return 0;
        // The check compares an int with a float. With a threshold of 50, the light turns yellow
        // from 40 hours and red from 50.
        return heures() >= seuil ? 2 : heures() >= seuil * Moteurs.PREVENIR ? 1 : 0;
    }

    /** Voyant pneus : une roue à plat → 2 (rouge), trois rustines ou plus sur une roue → 1 (jaune), sinon 0. */
    public int voyantPneu() {
        int c = engin.m_20088_().m_135370_(VehicleEntity.USURE_PNEUS);
        if (Pneus.creve(c, Pneus.AVANT) || Pneus.creve(c, Pneus.ARRIERE)) return 2;
        if (Pneus.rustines(c, Pneus.AVANT) >= Pneus.RUSTINES_MAX || Pneus.rustines(c, Pneus.ARRIERE) >= Pneus.RUSTINES_MAX) return 1;
        return 0;
    }

    /** Le pneu de cette roue est à plat, sur le serveur comme sur le client. */
    public boolean pneuCreve(int roue) {
        return Pneus.creve(engin.m_20088_().m_135370_(VehicleEntity.USURE_PNEUS), roue);
    }

    public Pneus pneus() { return pneus; }
    public int manque() { return engin.m_20088_().m_135370_(VehicleEntity.USURE_DEPOSE); }
    public boolean moteurPose() { return (manque() & SANS_MOTEUR) == 0; }
    public boolean rouePosee(int roue) {   // 0 = avant, 1 = arrière
        return (manque() & (roue == Pneus.AVANT ? SANS_ROUE_AVANT : SANS_ROUE_ARRIERE)) == 0;
    }

    /** Démarrer exige la clé ET tout le matériel en place (moteur + 2 roues). */
    public boolean peutDemarrer() { return aSaCle() && manque() == 0; }

    // ---- Pièces déposées ----

    /** Enlève le moteur du cadre et coupe le contact. */
    public ItemStack deposerMoteur() {
        // Removing the engine again, or removing one that is not there, returns empty.
        if ((depose & SANS_MOTEUR) != 0 || moteur.m_41619_()) return ItemStack.f_41583_;
        ItemStack sortie = moteur;
        moteur = ItemStack.f_41583_;
        depose |= SANS_MOTEUR;
        // Taking out the engine switches the ignition off.
        couper();
        synchroniser();
        return sortie;
    }

    public boolean accepteMoteur(ItemStack pile) {
        return (depose & SANS_MOTEUR) != 0 && !pile.m_41619_()
                && pile.m_150930_(Moteurs.piece(engin, Moteurs.MOTEUR));
    }

    /** Pose le moteur tiré du sac, intact. */
    public boolean poserMoteur(ItemStack pile) {
        if (!accepteMoteur(pile)) return false;
        // Only a one-item copy of the stack is kept as the fitted engine.
        moteur = pile.m_255036_(1);
        depose &= ~SANS_MOTEUR;
        synchroniser();
        return true;
    }

    private static String suffixe(int roue) { return roue == Pneus.AVANT ? Moteurs.ROUE_AVANT : Moteurs.ROUE_ARRIERE; }
    private static int bit(int roue) { return roue == Pneus.AVANT ? SANS_ROUE_AVANT : SANS_ROUE_ARRIERE; }

    /** Retire une roue avec l'état de son pneu. Rien si l'engin n'a pas cette pièce. */
    public ItemStack deposerRoue(int roue) {
        Item piece = Moteurs.piece(engin, suffixe(roue));
        // Air means this vehicle has no such part.
        if ((depose & bit(roue)) != 0 || piece == Items.f_41852_) return ItemStack.f_41583_;
        ItemStack sortie = new ItemStack(piece);
        int code = pneus.codeDe(roue);
        // A code of 0 is not written to the item, and poserRoue reads a missing value back as 0,
        // so the tyre state survives removal and refitting.
        if (code != 0) Composants.set(sortie, Garage.PNEU.get(), code);
        pneus.changer(roue);
        depose |= bit(roue);
        couper();
        synchroniser();
        return sortie;
    }

    /** Aperçu de la roue avec l'état de son pneu, pour l'affichage du garage ; vide si l'engin
     *  n'a pas cette pièce. */
    public ItemStack roueVue(int roue) {
        Item piece = Moteurs.piece(engin, suffixe(roue));
        if (piece == Items.f_41852_) return ItemStack.f_41583_;
        ItemStack pile = new ItemStack(piece);
        int code = pneus.codeDe(roue);
        if (code != 0) Composants.set(pile, Garage.PNEU.get(), code);
        return pile;
    }

    public boolean accepteRoue(int roue, ItemStack pile) {
        return (depose & bit(roue)) != 0 && !pile.m_41619_()
                && pile.m_150930_(Moteurs.piece(engin, suffixe(roue)))
                && !Desequilibre.pose(pile);
    }

    /** Pose une roue tirée du sac : son pneu revient dans l'état gravé dedans. */
    public boolean poserRoue(int roue, ItemStack pile) {
        if (!accepteRoue(roue, pile)) return false;
        // The wheel item carries the tyre state; an item without it counts as code 0.
        pneus.reprendre(roue, Composants.getOrDefault(pile, Garage.PNEU.get(), 0));
        depose &= ~bit(roue);
        synchroniser();
        return true;
    }

    private void couper() {
        if (engin.contact()) engin.basculerContact();
    }

    // ---- Actions ----

    public boolean interagir(Player joueur, InteractionHand main) {
        ItemStack tenu = joueur.m_21120_(main);
        // Engin levé sur le pont : on ouvre le garage.
        if (!joueur.m_36341_() && Pont.leve(engin)) {
            if (joueur instanceof ServerPlayer serveur)
                NetworkHooks.openScreen(serveur, new SimpleMenuProvider(
                        (id, sac, j) -> new GarageMenu(id, sac, engin),
                        Component.m_237115_("gui.moretransport_bike.garage")),
                        tampon -> tampon.m_130130_(engin.m_19879_()));
            return true;
        }
        // Sinon, avec des pièces de style et une cabine : menu de peinture.
        if (!joueur.m_36341_() && PiecesStyle.aDesPieces(engin) && Cabine.coeur(engin) != null) {
            if (joueur instanceof ServerPlayer serveur) PiecesStyle.ouvrirPeinture(serveur, engin);
            return true;
        }
        if (!tenu.m_150930_(Garage.RUSTINE.get())) return false;
        // On the client, this only reports success when a tyre is flat; the server decides the
        // actual result.
        if (engin.m_9236_().m_5776_()) return pneuCreve(Pneus.AVANT) || pneuCreve(Pneus.ARRIERE);   // client : seulement si un pneu est à plat
        // Serveur : Pneus décide si la rustine est posée.
        return switch (pneus.rustiner()) {
            case POSEE -> {
                Objets.consume(tenu, 1, joueur);
                engin.m_5496_(SoundEvents.f_12392_, 1.0F, 1.2F);
                synchroniser();
                yield true;
            }
            case A_CHANGER -> {
                joueur.m_5661_(Component.m_237110_("message.moretransport_bike.pneu_a_changer",
                        Pneus.RUSTINES_MAX), true);
                yield true;
            }
            default -> false;
        };
    }

    // ---- Accès ----

    /** Le moteur monté (vide s'il est déposé). */
    public ItemStack moteur() { return moteur; }

    /** Fixe l'usure du moteur à ce nombre d'heures. Sans effet s'il n'y a pas de moteur. */
    public void userJusqua(int heures) {
        if (moteur.m_41619_()) return;
        // One hour is 1200 wear points. For example, 5 hours sets 6000.
        Composants.set(moteur, Garage.USURE_MOTEUR.get(), heures * Moteurs.TICKS_PAR_HEURE);
        synchroniser();
    }

    /** Remet le contenu de la case de la clé à aTerre. */
    public void lacher(Consumer<ItemStack> aTerre) {
        for (ItemStack pile : cle.m_19195_()) aTerre.accept(pile);
    }

    // ---- Tick serveur ----

    /** À appeler chaque tick sur le SERVEUR. */
    public void tenir() {
        tenirLaCle();
        // This runs once per vehicle, since moteurRemis is saved. It fits a new engine unless the
        // engine was deliberately removed. The wear read from "UsureMoteur" is applied only in
        // this case.
        if (!moteurRemis) {
            moteurRemis = true;
            if (moteur.m_41619_() && (depose & SANS_MOTEUR) == 0) {
                moteur = Moteurs.neuf(engin);
                if (usureVenue > 0 && !moteur.m_41619_())
                    Composants.set(moteur, Garage.USURE_MOTEUR.get(), usureVenue);
            }
        }
        // Le moteur s'use quand le pilote avance, deux fois plus vite sous poussée.
        boolean enCharge = engin.contact() && engin.m_6688_() instanceof Player pilote && pilote.f_20902_ != 0;
        if (enCharge && !moteur.m_41619_())
            Composants.set(moteur, Garage.USURE_MOTEUR.get(), Moteurs.usure(moteur) + (engin.poussee() > 0 ? 2 : 1));
        pneus.surveiller(engin);
        // This is called every tick, but synchroniser only writes fields that have changed.
        synchroniser();
    }

    private void tenirLaCle() {
        // The key is given once, because cleRemise is saved. Removing the key later does not make
        // a new one.
        if (!cleRemise) {                       // première fois : l'engin reçoit sa clé
            cleRemise = true;
            if (cle.m_8020_(0).m_41619_()) cle.m_6836_(0, Cle.pour(engin));
        }
        // Sans la bonne clé, on coupe le contact.
        boolean en = Cle.ouvre(cle.m_8020_(0), engin);
        // USURE_CLE is written only when the value changes.
        if (engin.m_20088_().m_135370_(VehicleEntity.USURE_CLE) != en)
            engin.m_20088_().m_135381_(VehicleEntity.USURE_CLE, en);
        // Without the right key, the ignition is switched back off every tick.
        if (!en && engin.contact()) engin.basculerContact();
    }

    private void synchroniser() {
        if (manque() != depose) engin.m_20088_().m_135381_(VehicleEntity.USURE_DEPOSE, depose);
        if (engin.m_20088_().m_135370_(VehicleEntity.USURE_PNEUS) != pneus.code())
            engin.m_20088_().m_135381_(VehicleEntity.USURE_PNEUS, pneus.code());
        // Usure du moteur : compteur + intervalle, sync seulement au changement.
        int heures = moteur.m_41619_() ? 0 : Moteurs.usure(moteur) / Moteurs.TICKS_PAR_HEURE;
        int seuil = moteur.m_41619_() ? 0 : Moteurs.heures(moteur);
        if (heures() != heures) engin.m_20088_().m_135381_(VehicleEntity.USURE_HEURES, heures);
        if (heuresTenues() != seuil) engin.m_20088_().m_135381_(VehicleEntity.USURE_SEUIL, seuil);
    }

    // ---- Tick client : fumée d'un moteur usé ----

    public void tenirCoteClient() {
        if (moteurUse() && engin.enMarche() && engin.m_217043_().m_188501_() <= 0.18F)
            engin.m_9236_().m_7106_(ParticleTypes.f_123755_,
                    engin.m_20185_() + (engin.m_217043_().m_188500_() - 0.5) * 0.3,
                    engin.m_20186_() + engin.m_20206_() * 0.35,
                    engin.m_20189_() + (engin.m_217043_().m_188500_() - 0.5) * 0.3, 0, 0.03, 0);
    }

    // ---- Persistance ----

    public void ecrire(CompoundTag balise) {
        CompoundTag t = new CompoundTag();
        // An empty key slot is not saved; lire restores an empty slot when the tag is missing.
        if (!cle.m_8020_(0).m_41619_()) t.m_128365_("Cle", cle.m_8020_(0).m_41739_(new CompoundTag()));
        t.m_128379_("CleRemise", cleRemise);
        if (!moteur.m_41619_()) t.m_128365_("Moteur", moteur.m_41739_(new CompoundTag()));
        t.m_128379_("MoteurRemis", moteurRemis);
        pneus.ecrire(t);
        t.m_128405_("Depose", depose);
        balise.m_128365_("Garage", t);
    }

    public void lire(CompoundTag balise) {
        // A missing "Garage" tag reads as empty, which leaves every flag false and depose at 0.
        // The next tenir then hands out a key and an engine.
        CompoundTag t = balise.m_128469_("Garage");
        cle.m_6836_(0, t.m_128441_("Cle")
                ? Objets.parse(engin.m_9236_().m_9598_(), t.m_128469_("Cle")).orElse(ItemStack.f_41583_) : ItemStack.f_41583_);
        cleRemise = t.m_128471_("CleRemise");
        moteur = t.m_128441_("Moteur")
                ? Objets.parse(engin.m_9236_().m_9598_(), t.m_128469_("Moteur")).orElse(ItemStack.f_41583_) : ItemStack.f_41583_;
        moteurRemis = t.m_128471_("MoteurRemis");
        pneus.lire(t);
        depose = t.m_128451_("Depose");
        usureVenue = t.m_128451_("UsureMoteur");
    }
}
