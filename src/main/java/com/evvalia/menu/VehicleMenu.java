/*
 * Lays out one vehicle's container screen: its fuel slot, key slot and nine-slot chest, then the
 * player's 27 inventory slots and 9 hotbar slots. Buttons toggle ignition or the beacon light, and
 * shift-clicks move stacks between the vehicle part and the player part. Both rely on slot indices
 * set by the order in which the constructor adds slots.
 */
package com.evvalia.menu;

import com.evvalia.Vehicles;
import com.evvalia.entity.Carburant;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Menu d'un véhicule : réservoir, clé, coffre et inventaire du joueur. */
public class VehicleMenu extends AbstractContainerMenu {

	/** Boutons du menu, basculer le contact et le gyrophare. */
	public static final int CONTACT = 0, GYROPHARE = 1;

	/**
	 * Menu slot indices. They hold only while the constructor adds fuel, key, nine chest slots,
	 * then the player's slots, in that order.
	 */
	public static final int CASE_BIDON = 0, CASE_CLE = 1, PREMIERE_DU_COFFRE = 2, PREMIERE_DU_SAC = 11;

	/** Position de la case de la clé. */
	public static final int CLE_X = 8, CLE_Y = 22;

	/**
	 * Null when the entity was not found. Placeholder containers then keep the same slot count,
	 * and every validity check fails.
	 */
	@Nullable
	private final VehicleEntity vehicule;
	private final Container reservoir;

	public VehicleMenu(int id, Inventory sac, int identifiant) {
		// Looks the id up in the opening player's level. Any entity that is not a VehicleEntity
		// gives null.
		this(id, sac, sac.f_35978_.m_9236_().m_6815_(identifiant) instanceof VehicleEntity trouve ? trouve : null);
	}

	/** {@code vehicule} null si l'entité n'a pas été trouvée. */
	public VehicleMenu(int id, Inventory sac, @Nullable VehicleEntity vehicule) {
		super(Vehicles.MENU.get(), id);
		this.vehicule = vehicule;
		this.reservoir = vehicule == null ? new SimpleContainer(1) : vehicule.bidon();
		m_38897_(new Slot(reservoir, 0, 80, 22) {
			@Override
			public boolean m_5857_(ItemStack pile) {
				return Carburant.estUnBidon(pile) || pile.m_150930_(Items.f_42448_);
			}
		});
		// Case de la clé de contact.
		Container cle = vehicule == null ? new SimpleContainer(1) : vehicule.mecanique().cle();
		m_38897_(new Slot(cle, 0, CLE_X, CLE_Y) {
			@Override
			public boolean m_5857_(ItemStack pile) {
				return pile.m_150930_(Garage.CLE.get());
			}
		});
		Container coffre = vehicule == null ? new SimpleContainer(9) : vehicule.coffre();
		// Single chest row at y 68. Column 8 sits at x 8 + 8 * 18 = 152.
		for (int colonne = 0; colonne < 9; colonne++) m_38897_(new Slot(coffre, colonne, 8 + colonne * 18, 68));
		// Main inventory indices start at 9, past the hotbar. For example, row 2, column 8 maps to
		// 8 + 18 + 9 = 35.
		for (int rangee = 0; rangee < 3; rangee++)
			for (int colonne = 0; colonne < 9; colonne++)
				m_38897_(new Slot(sac, colonne + rangee * 9 + 9, 8 + colonne * 18, 106 + rangee * 18));
		for (int colonne = 0; colonne < 9; colonne++) m_38897_(new Slot(sac, colonne, 8 + colonne * 18, 164));
	}

	@Nullable
	public VehicleEntity vehicule() {
		return vehicule;
	}

	@Override
	public boolean m_6366_(Player joueur, int bouton) {
		// Refuses clicks once the vehicle is missing or the player fails the range check.
		if (vehicule == null || !m_6875_(joueur)) return false;
		return switch (bouton) {
			case CONTACT -> { vehicule.basculerContact(); yield true; }
			// Only vehicles whose profile has a beacon light accept this button.
			case GYROPHARE -> { if (!vehicule.profil().gyrophare()) yield false; vehicule.basculerGyrophare(); yield true; }
			default -> false;
		};
	}

	@Override
	public ItemStack m_7648_(Player joueur, int index) {
		Slot depart = f_38839_.get(index);
		if (!depart.m_6657_()) return ItemStack.f_41583_;
		ItemStack pile = depart.m_7993_();
		ItemStack copie = pile.m_41777_();
		// Vehicle slots 0 to 10 empty into the player's slots, filled from the end. Player stacks
		// try the key slot, then fuel, then the chest, so the filtered slots get first pick.
		if (index < PREMIERE_DU_SAC) {
			if (!m_38903_(pile, PREMIERE_DU_SAC, f_38839_.size(), true)) return ItemStack.f_41583_;
		} else if (!m_38903_(pile, CASE_CLE, PREMIERE_DU_COFFRE, false)
				&& !m_38903_(pile, CASE_BIDON, CASE_CLE, false)
				&& !m_38903_(pile, PREMIERE_DU_COFFRE, PREMIERE_DU_SAC, false)) {
			return ItemStack.f_41583_;
		}
		// A source slot left empty is cleared; otherwise it is marked changed.
		if (pile.m_41619_()) depart.m_269060_(ItemStack.f_41583_);
		else depart.m_6654_();
		depart.m_142406_(joueur, pile);
		return copie;
	}

	@Override
	public boolean m_6875_(Player joueur) {
		// A squared distance under 64 means the living vehicle is within eight blocks.
		return vehicule != null && vehicule.m_6084_() && vehicule.m_20280_(joueur) < 64.0;
	}
}
