package com.evvalia.menu;

import com.morecubic.port1201.RecipeHolder;
import com.evvalia.Vehicles;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.recette.MontageRecipe;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Table de montage. Le menu ne porte aucun objet : le métier vit dans
 * {@link BatiMontageBlockEntity} et {@link MontageRecipe}. Il ne fait que
 * relayer les clics et donner accès aux deux côtés.
 */
public class BatiMontageMenu extends AbstractContainerMenu {

	/** Rang signalant l'oubli de la pièce en cours. */
	public static final int OUBLIER = 1000;

	/**
	 * Null when the position read from the buffer holds no table; every action below then refuses
	 * or closes.
	 */
	@Nullable
	private final BatiMontageBlockEntity bati;

	/** Ouverture côté client : la position de la table est lue dans le tampon. */
	public BatiMontageMenu(int numero, Inventory poches, FriendlyByteBuf tampon) {
		this(numero, poches, retrouver(poches, tampon.m_130135_()));
	}

	public BatiMontageMenu(int numero, Inventory poches, @Nullable BatiMontageBlockEntity bati) {
		super(Vehicles.BATI_MENU.get(), numero);
		this.bati = bati;
	}

	@Nullable
	private static BatiMontageBlockEntity retrouver(Inventory poches, BlockPos ou) {
		return poches.f_35978_.m_9236_().m_7702_(ou) instanceof BatiMontageBlockEntity b ? b : null;
	}

	@Nullable
	public BatiMontageBlockEntity bati() {
		return bati;
	}

	/** Les recettes de montage du monde de la table, vide sans table ou sans monde. */
	public List<RecipeHolder<MontageRecipe>> montages() {
		// Checks both the table and its level, so a table without a level gives an empty list
		// instead of a lookup.
		return bati == null || bati.m_58904_() == null ? List.of()
				: BatiMontageBlockEntity.montages(bati.m_58904_());
	}

	/** Le bouton pressé choisit un montage, l'indice {@link #OUBLIER} oublie la pièce en cours. */
	@Override
	public boolean m_6366_(Player joueur, int rang) {
		if (bati == null) return false;
		// OUBLIER is tested before choisir, so rank 1000 never reaches choisir as a recipe rank.
		// It must stay above any real recipe count.
		if (rang == OUBLIER) {
			bati.oublier();
			return true;
		}
		bati.choisir(rang);
		return true;
	}

	/** Rien à déplacer : pas de cases. */
	@Override
	public ItemStack m_7648_(Player joueur, int quelle) {
		return ItemStack.f_41583_;
	}

	@Override
	public boolean m_6875_(Player joueur) {
		// Closes once the table is removed or the player is more than 8 blocks from its centre. 64
		// is compared with a squared distance.
		return bati != null && !bati.m_58901_()
				&& joueur.m_20238_(bati.m_58899_().m_252807_()) <= 64.0;
	}
}
