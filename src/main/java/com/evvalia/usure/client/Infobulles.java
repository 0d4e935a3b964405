/*
 * Adds wear lines to any item tooltip: engine hours when the stack carries the engine-wear
 * component, and tyre state when it carries the tyre component. The two checks are independent, so
 * a stack with both components gets both lines.
 */
package com.evvalia.usure.client;

import com.morecubic.port1201.Composants;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Moteurs;
import com.evvalia.usure.Pneus;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Les infobulles d'usure : heures du moteur et état du pneu.
 */
public final class Infobulles {
	private Infobulles() {}

	@SubscribeEvent
	static void infobulle(ItemTooltipEvent evenement) {
		ItemStack pile = evenement.getItemStack();
		// L'usure est comptée en ticks, 1200 par heure affichée.
		Integer usure = Composants.get(pile, Garage.USURE_MOTEUR.get());
		if (usure != null) {
			// Integer division drops partial hours, and these whole hours are compared with the
			// rating from Moteurs.heures.
			int heures = usure / Moteurs.TICKS_PAR_HEURE;
			int tenues = Moteurs.heures(pile);
			// Red once the hours reach the rating, gold from the Moteurs.PREVENIR share of it,
			// grey before that.
			ChatFormatting teinte = heures >= tenues ? ChatFormatting.RED
				: heures >= tenues * Moteurs.PREVENIR ? ChatFormatting.GOLD
				: ChatFormatting.GRAY;
			evenement.getToolTip().add(Component.m_237110_(
				"tooltip.moretransport_bike.moteur.heures", heures, tenues).m_130940_(teinte));
		}
		Integer pneu = Composants.get(pile, Garage.PNEU.get());
		if (pneu != null) {
			// Same bit layout as the garage: bit 0 means flat, and (pneu >> 1) & 3 is the count,
			// so 5 is flat with count 2.
			boolean creve = (pneu & 1) != 0;
			evenement.getToolTip().add(Component.m_237110_(
				creve ? "gui.moretransport_bike.garage.pneu_creve" : "gui.moretransport_bike.garage.pneu",
				pneu >> 1 & 3, Pneus.RUSTINES_MAX)
				.m_130940_(creve ? ChatFormatting.RED : ChatFormatting.GRAY));
		}
	}
}
