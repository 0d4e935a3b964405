package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * La fenêtre du garage : les 3 pièces démontables (moteur, roue avant, roue arrière), une
 * case de tôle qui répare l'engin, et le sac du joueur.
 */
public class GarageMenu extends AbstractContainerMenu {

    /**
     * These indices are the order of the addSlot calls below, and m_7648_ relies on slots 0 to 3
     * being the workshop slots.
     */
    public static final int CASE_MOTEUR = 0, CASE_ROUE_AVANT = 1, CASE_ROUE_ARRIERE = 2, CASE_TOLE = 3;
    // Premier emplacement du sac joueur (les 3×9 + les 9 de la hotbar) : 3 cases pièces + 1 tôle.
    public static final int PREMIERE_DU_SAC = 4;

    // Positions des cases (x, y) dans l'écran du garage.
    public static final int MOTEUR_X = 80, MOTEUR_Y = 22;
    public static final int ROUE_AVANT_X = 134, ROUE_ARRIERE_X = 26, ROUES_Y = 40;
    public static final int TOLE_X = 80, TOLE_Y = 58;

    // Points de vie rendus à l'engin par plaque fondue.
    public static final float TOLE_FER = 10, TOLE_ACIER = 20;
    // Nombre de mises à jour du menu entre deux plaques fondues.
    private static final int PAR_PLAQUE = 10;

    public static final TagKey<Item> PLAQUES_FER = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("c", "plates/iron"));
    public static final TagKey<Item> PLAQUES_ACIER = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("c", "plates/steel"));

    private final VehicleEntity engin;
    private final SimpleContainer tole = new SimpleContainer(1);
    private int fonte;
    public static final int BOUTON_STYLE = 0;

    /** Côté client : l'engin est retrouvé grâce à l'id qu'on lit dans le tampon. */
    public GarageMenu(int id, Inventory sac, int identifiant) {
        // If the id does not resolve to a VehicleEntity, engin is null, so m_6875_ is false and
        // the menu closes at once.
        this(id, sac, sac.f_35978_.m_9236_().m_6815_(identifiant) instanceof VehicleEntity e ? e : null);
    }

    public GarageMenu(int id, Inventory sac, VehicleEntity engin) {
        super(Garage.MENU.get(), id);
        this.engin = engin;
        // Only the server maps the slots onto Mecanique. The client, or a menu with no vehicle,
        // gets a plain 3-slot container whose contents arrive through menu sync.
        Container pieces = engin == null || engin.m_9236_().m_5776_() ? new SimpleContainer(3) : new Pieces(engin);
        m_38897_(new Slot(pieces, CASE_MOTEUR, MOTEUR_X, MOTEUR_Y) {
            @Override public boolean m_5857_(ItemStack s) {
                // Le client accepte tout ; le serveur décide dans Mecanique.
                return engin != null && (engin.m_9236_().m_5776_() || engin.mecanique().accepteMoteur(s));
            }
            // Each part slot holds at most one item, so taking from Pieces never needs to split a
            // stack.
            @Override public int m_6641_() { return 1; }
        });
        // The last argument selects the wheel: 0 is front and 1 is rear, matching Mecanique's
        // numbering.
        m_38897_(caseRoue(pieces, CASE_ROUE_AVANT, ROUE_AVANT_X, Pneus.AVANT));
        m_38897_(caseRoue(pieces, CASE_ROUE_ARRIERE, ROUE_ARRIERE_X, Pneus.ARRIERE));
        m_38897_(new Slot(tole, 0, TOLE_X, TOLE_Y) {
            @Override public boolean m_5857_(ItemStack s) {
                return s.m_204117_(PLAQUES_FER) || s.m_204117_(PLAQUES_ACIER);
            }
        });
        // Main inventory indices 9 to 35 go in three rows of 18 pixels. For example, row 2, column
        // 8 is index 35, drawn at x 152, y 142.
        for (int ligne = 0; ligne < 3; ligne++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(sac, col + ligne * 9 + 9, 8 + col * 18, 106 + ligne * 18));
        // Hotbar indices 0 to 8 sit on their own row at y 164.
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(sac, col, 8 + col * 18, 164));
    }

    /** Les cases des deux roues n'acceptent que la roue que Mecanique accepte pour ce train. */
    private Slot caseRoue(Container pieces, int index, int x, int roue) {
        return new Slot(pieces, index, x, ROUES_Y) {
            @Override public boolean m_5857_(ItemStack s) {
                return engin != null && (engin.m_9236_().m_5776_() || engin.mecanique().accepteRoue(roue, s));
            }
            @Override public int m_6641_() { return 1; }
        };
    }

    public VehicleEntity engin() { return engin; }

    /** Bouton de style : ouvre le menu PiecesStyle sur le même engin. */
    @Override public boolean m_6366_(Player joueur, int bouton) {
        // The style menu only opens on the server, for a player still allowed to use this menu.
        if (bouton == BOUTON_STYLE && engin != null && m_6875_(joueur) && PiecesStyle.aDesPieces(engin)
                && joueur instanceof ServerPlayer serveur) {
            PiecesStyle.ouvrir(serveur, engin);
            return true;
        }
        return false;
    }

    @Override public void m_38946_() {
        // Melting runs only on the server; the client just mirrors the plate slot.
        if (engin != null && !engin.m_9236_().m_5776_()) fondre();
        super.m_38946_();
    }

    /** Fond une plaque toutes les PAR_PLAQUE mises à jour pour réparer l'engin tant qu'il est abîmé. */
    private void fondre() {
        ItemStack plaque = tole.m_8020_(0);
        // The counter resets while the slot is empty or the vehicle is at full health, so every
        // run of repairs starts with a full wait.
        if (plaque.m_41619_() || (engin.m_21223_() >= engin.m_21233_())) {
            fonte = 0;
            return;
        }
        // The plate is melted on the PAR_PLAQUE-th consecutive update. With iron, that is 10
        // health per 10 updates.
        if (++fonte < PAR_PLAQUE) return;
        fonte = 0;
        // Steel is checked first, so an item tagged both iron and steel heals 20.
        float gagne = plaque.m_204117_(PLAQUES_ACIER) ? TOLE_ACIER : TOLE_FER;
        engin.m_5634_(gagne);
        plaque.m_41774_(1);
        tole.m_6596_();
        engin.m_5496_(SoundEvents.f_11671_, 0.6F, 1.3F);
    }

    @Override public void m_6877_(Player joueur) {
        super.m_6877_(joueur);
        // Une plaque laissée dans la case de tôle revient au joueur.
        if (!joueur.m_9236_().m_5776_()) m_150411_(joueur, tole);
    }

    public ItemStack m_7648_(Player joueur, int i) {
        Slot depuis = f_38839_.get(i);
        if (!depuis.m_6657_()) return ItemStack.f_41583_;
        ItemStack ici = depuis.m_7993_(), copie = ici.m_41777_();
        // Moving from a workshop slot fills the player's inventory starting from the end. Moving
        // from the inventory tries slots 0 to 3 in order, and each slot's m_5857_ filters what
        // fits.
        if (i < PREMIERE_DU_SAC) { if (!m_38903_(ici, PREMIERE_DU_SAC, f_38839_.size(), true)) return ItemStack.f_41583_; }
        else if (!m_38903_(ici, CASE_MOTEUR, PREMIERE_DU_SAC, false)) return ItemStack.f_41583_;
        if (ici.m_41619_()) depuis.m_269060_(ItemStack.f_41583_); else depuis.m_6654_();
        depuis.m_142406_(joueur, ici);
        return copie;
    }

    @Override public boolean m_6875_(Player joueur) {
        // The squared distance is below 64, so the player must be within 8 blocks. Lowering the
        // lift closes the menu.
        return engin != null && engin.m_6084_() && engin.m_20280_(joueur) < 64.0 && Pont.leve(engin);
    }

    /** Les pièces montées, vues comme des cases : retirer = déposer, placer une pile = poser.
     *  Pièce non compatible = refusée par Mecanique. */
    private static final class Pieces implements Container {
        private final VehicleEntity engin;
        Pieces(VehicleEntity engin) { this.engin = engin; }

        @Override public int m_6643_() { return 3; }
        /**
         * The container counts as empty only when all three "removed" bits are set.
         */
        @Override public boolean m_7983_() { return engin.mecanique().manque() == (Mecanique.SANS_MOTEUR
                | Mecanique.SANS_ROUE_AVANT | Mecanique.SANS_ROUE_ARRIERE); }

        @Override public ItemStack m_8020_(int s) {
            Mecanique m = engin.mecanique();
            return switch (s) {
                case CASE_MOTEUR -> m.moteurPose() ? m.moteur().m_41777_() : ItemStack.f_41583_;
                case CASE_ROUE_AVANT -> m.rouePosee(Pneus.AVANT) ? m.roueVue(Pneus.AVANT) : ItemStack.f_41583_;
                // Any index other than 0 or 1 is read as the rear wheel.
                default -> m.rouePosee(Pneus.ARRIERE) ? m.roueVue(Pneus.ARRIERE) : ItemStack.f_41583_;
            };
        }
        /**
         * The count is ignored, and the whole part is removed; slots hold one item each.
         */
        @Override public ItemStack m_7407_(int s, int n) { return m_8016_(s); }
        @Override public ItemStack m_8016_(int s) {
            Mecanique m = engin.mecanique();
            return switch (s) {
                case CASE_MOTEUR -> m.deposerMoteur();
                case CASE_ROUE_AVANT -> m.deposerRoue(Pneus.AVANT);
                default -> m.deposerRoue(Pneus.ARRIERE);
            };
        }
        @Override public void m_6836_(int s, ItemStack pile) {
            // Setting an empty stack means removing the part.
            if (pile.m_41619_()) { m_8016_(s); return; }
            Mecanique m = engin.mecanique();
            switch (s) {
                case CASE_MOTEUR -> m.poserMoteur(pile);
                case CASE_ROUE_AVANT -> m.poserRoue(Pneus.AVANT, pile);
                default -> m.poserRoue(Pneus.ARRIERE, pile);
            }
        }
        /**
         * There is nothing to mark dirty here, because Mecanique syncs its own state.
         */
        @Override public void m_6596_() {}
        @Override public boolean m_6542_(Player j) { return true; }
        @Override public void m_6211_() {}
    }
}
