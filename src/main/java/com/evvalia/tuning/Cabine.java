package com.evvalia.tuning;

import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.CabinePeintureBlockEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.items.IItemHandler;

/**
 * Lecture de la cabine de peinture {@code moretransport_bike:cabine_peinture} :
 * position du cœur, état {@code prete}, colorants en stock et paiement.
 */
public final class Cabine {

	private Cabine() {}

	public static final ResourceLocation NOM = new ResourceLocation("moretransport_bike", "cabine_peinture");

	/**
	 * Le cœur de la cabine sous l'engin, retrouvé d'après l'orientation et le
	 * décalage ({@code cx}, {@code cy}, {@code cz}) de l'état ; null hors cabine.
	 */
	@Nullable
	public static BlockPos coeur(VehicleEntity engin) {
		Level monde = engin.m_9236_();
		// The 0.1 lifts the sample point so a slightly low height still reads the block the
		// vehicle stands in. For example, y 63.98 reads block 64, not 63.
		BlockPos pieds = BlockPos.m_274561_(engin.m_20185_(), engin.m_20186_() + 0.1, engin.m_20189_());
		BlockState etat = monde.m_8055_(pieds);
		if (!BuiltInRegistries.f_256975_.m_7981_(etat.m_60734_()).equals(NOM)) return null;
		Direction sens = valeur(etat, "facing", DirectionProperty.class, Direction.NORTH);
		int cx = valeur(etat, "cx", IntegerProperty.class, 1);
		int cy = valeur(etat, "cy", IntegerProperty.class, 0);
		int cz = valeur(etat, "cz", IntegerProperty.class, 1);
		// Walks back from the feet to the entrance: cz against facing, 1 - cx along
		// sens.m_122427_(), and cy vertically. With the defaults (cx 1, cy 0, cz 1), the offsets
		// cancel once the step forward below is taken, and the heart is the block at the feet.
		BlockPos entree = pieds.m_5484_(sens, -cz).m_5484_(sens.m_122427_(), 1 - cx).m_6625_(cy);
		return entree.m_121945_(sens);
	}

	/** Valeur de la propriété {@code nom} si elle existe et est du bon genre, sinon {@code défaut}. */
	private static <T extends Comparable<T>> T valeur(BlockState etat, String nom, Class<?> genre, T défaut) {
		Property<?> propriété = etat.m_60734_().m_49965_().m_61081_(nom);
		// The property type is checked before the cast, so a property of another kind falls back
		// to défaut.
		return (propriété != null && genre.isInstance(propriété)) ? (T) etat.m_61143_(propriété) : défaut;
	}

	/** Vrai si l'état {@code prete} de la cabine est vrai. */
	public static boolean prete(Level monde, BlockPos coeur) {
		BlockState etat = monde.m_8055_(coeur);
		return valeur(etat, "prete", BooleanProperty.class, false);
	}

	/** Le handler d'items de la cabine, ou null. */
	@Nullable
	public static IItemHandler colorants(Level monde, BlockPos coeur) {
		return Caps.get(monde, Capabilities.ItemHandler.BLOCK, coeur, null);
	}

	/** Quantité en stock par index de {@link DyeColor}. */
	public static int[] stock(Level monde, BlockPos coeur) {
		// One entry per DyeColor index, 16 in all. The array stays all zero when the cabin has no
		// item handler.
		int[] n = new int[16];
		IItemHandler h = colorants(monde, coeur);
		if (h == null) return n;
		for (int i = 0; i < h.getSlots(); i++) {
			ItemStack pile = h.getStackInSlot(i);
			DyeColor c = DyeColor.getColor(pile);
			// Stacks that are not dyes are ignored. Same-colour stacks in several slots add up.
			if (c != null) n[c.m_41060_()] += pile.m_41613_();
		}
		return n;
	}

	/** Prélève {@code besoin} (par index {@link DyeColor#m_41060_}) si tout est là, sinon ne touche à rien. */
	public static boolean payer(Level monde, BlockPos coeur, int[] besoin) {
		int[] stock = stock(monde, coeur);
		// The totals are checked first, so a shortfall returns false before anything is extracted.
		for (int i = 0; i < 16; i++) if (besoin[i] > stock[i]) return false;
		IItemHandler h = colorants(monde, coeur);
		if (h == null) return false;
		int[] reste = besoin.clone();
		for (int i = 0; i < h.getSlots(); i++) {
			DyeColor c = DyeColor.getColor(h.getStackInSlot(i));
			if (c != null && reste[c.m_41060_()] > 0) {
				// Only what was actually extracted is subtracted, so a partial extraction leaves
				// the remainder to later slots.
				reste[c.m_41060_()] -= h.extractItem(i, reste[c.m_41060_()], false).m_41613_();
			}
		}
		return true;
	}

	/** Envoie à la cabine la couleur réduite sur un octet (3 bits rouge, 3 vert, 2 bleu) par un événement de bloc. */
	public static void peindre(Level monde, BlockPos coeur, int rrggbb) {
		// Keeps the top bits of each channel. For example, 0xFF8040 gives 7 << 5 | 4 << 2 | 1 =
		// 0xF1.
		int code = (rrggbb >> 21 & 7) << 5 | (rrggbb >> 13 & 7) << 2 | (rrggbb >> 6 & 3);
		monde.m_7696_(coeur, monde.m_8055_(coeur).m_60734_(), CabinePeintureBlockEntity.EVENEMENT, code);
	}

	/** Dans l'ordre des index du tableau de {@link #stock}. */
	public static final List<DyeColor> COULEURS = List.of(DyeColor.values());
}
