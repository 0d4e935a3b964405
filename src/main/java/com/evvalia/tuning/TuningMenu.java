package com.evvalia.tuning;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Atelier de personnalisation. Aucun emplacement d'objet : tout passe par les
 * boutons. La piece posee est prelevee dans l'inventaire du joueur ou, en
 * creatif, posee sans frais.
 */
public class TuningMenu extends AbstractContainerMenu {

    private final VehicleEntity engin;

    public TuningMenu(int id, Inventory sac, int identifiant) {
        // On the client the vehicle is looked up by entity id; anything that is not a
        // VehicleEntity leaves engin null, and every button is then refused.
        this(id, sac, sac.f_35978_.m_9236_().m_6815_(identifiant) instanceof VehicleEntity trouve ? trouve : null);
    }

    public TuningMenu(int id, Inventory sac, VehicleEntity engin) {
        super(PiecesStyle.MENU.get(), id);
        this.engin = engin;
    }

    public VehicleEntity engin() {
        return engin;
    }

    /** Indice de bouton d'un choix : 3 choix par emplacement. */
    public static int bouton(String emplacement, String variante) {
        // Each slot owns three consecutive indices, so slot 2 with variant 1 gives 2 * 3 + 1 = 7.
        return PiecesStyle.EMPLACEMENTS.indexOf(emplacement) * 3 + PiecesStyle.choix(emplacement).indexOf(variante);
    }

    @Override
    public boolean m_6366_(Player joueur, int bouton) {
        // The index is split back into a slot (bouton / 3) and a variant (bouton % 3); anything
        // outside the slot count times 3 is rejected before that.
        if (engin == null || !m_6875_(joueur) || bouton < 0 || bouton >= PiecesStyle.EMPLACEMENTS.size() * 3) {
            return false;
        }
        String empl = PiecesStyle.EMPLACEMENTS.get(bouton / 3);
        // A slot that exists in the list but not on this vehicle cannot be changed.
        if (!PiecesStyle.emplacements(engin).contains(empl)) {
            return false;
        }
        String var = PiecesStyle.choix(empl).get(bouton % 3);
        Tuning tuning = Tuning.de(engin);
        String avant = tuning.piece(empl);
        // Choosing the part already fitted costs nothing and changes nothing.
        if (avant.equals(var)) {
            return false;
        }

        // Cout : la nouvelle piece sort de l'inventaire (sauf d'origine / creatif).
        if (!"origine".equals(var) && !joueur.m_150110_().f_35937_) {
            var voulu = PiecesStyle.objet(engin, empl, var);
            int case_ = joueur.m_150109_().m_36030_(voulu);
            // The refusal comes before any item moves, so a missing part leaves both the inventory
            // and the old part untouched.
            if (voulu.m_41619_() || case_ < 0) {
                joueur.m_5661_(Component.m_237110_("message.moretransport_bike.tuning.manque",
                        voulu.m_41786_()), true);
                return false;
            }
            joueur.m_150109_().m_7407_(case_, 1);
        }
        // L'ancienne piece vient chez soi (inventaire, ou le sol a defaut de place).
        if (!"origine".equals(avant) && !joueur.m_150110_().f_35937_) {
            var rendue = PiecesStyle.objet(engin, empl, avant);
            // When the inventory cannot hold the returned part, it is dropped instead of being
            // lost.
            if (!joueur.m_150109_().m_36054_(rendue)) {
                joueur.m_36176_(rendue, false);
            }
        }

        tuning.avecPiece(empl, var).poser(engin);
        engin.m_5496_(SoundEvents.f_11677_, 0.8F, 1.0F);
        return true;
    }

    @Override
    public net.minecraft.world.item.ItemStack m_7648_(Player joueur, int index) {
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player joueur) {
        return engin != null
                && engin.m_6084_()
                && engin.m_20280_(joueur) < 64.0
                // Le vehicule doit etre sur un pont leve.
                && com.evvalia.usure.Pont.leve(engin);
    }
}
