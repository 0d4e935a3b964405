/*
 * Builds the garage container screen: it draws the panel, the four part slots with a veiled image
 * of the expected part in each empty one, a status line, and a style button that shows only when
 * the vehicle has style parts. The menu supplies the vehicle through engin(); when that is null,
 * the ghosts, status text and slot tooltips are skipped. A left click on the style button is sent
 * to the menu as BOUTON_STYLE instead of being handled as a slot click. Each frame, render draws
 * the base screen first, then the button, the item tooltip, the empty-slot names and, over a
 * mounted wheel, its tyre line.
 */
package com.evvalia.usure.client;

import com.morecubic.port1201.Composants;
import com.morecubic.port1201.RegisterMenuScreensEvent;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.usure.Garage;
import com.evvalia.usure.GarageMenu;
import com.evvalia.usure.Mecanique;
import com.evvalia.usure.Moteurs;
import com.evvalia.usure.Pneus;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * L'écran du garage : les pièces de l'engin, son état, et le bouton de style
 * quand l'engin a des pièces de style.
 */
public class GarageScreen extends AbstractContainerScreen<GarageMenu> {
	/**
	 * One texture holds both the panel, drawn from (0,0) at full panel size, and the 18×18 slot
	 * frame taken from u=176.
	 */
	private static final ResourceLocation PANNEAU = new ResourceLocation("moretransport_bike", "textures/gui/garage.png");
	// Hauteur de la ligne d'état dans le panneau.
	private static final int ETAT_Y = 82;

	public GarageScreen(GarageMenu menu, Inventory sac, Component titre) {
		super(menu, sac, titre);
		this.f_97727_ = 188;
		// The second field is derived from the height (188 − 94 = 94), so it moves if the height
		// changes.
		this.f_97731_ = this.f_97727_ - 94;
	}

	@SubscribeEvent
	static void ecrans(RegisterMenuScreensEvent event) {
		// Pairs the garage menu type with this screen, so each opened menu gets a new
		// GarageScreen.
		event.register(Garage.MENU.get(), (menu, inventaire, titre) -> new GarageScreen(menu, inventaire, titre));
	}

	@Override
	protected void m_7286_(GuiGraphics g, float partialTick, int sourisX, int sourisY) {
		g.m_280218_(PANNEAU, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
		// Le cadre des quatre cases de pièces.
		for (int rang = 0; rang < 4; rang++) {
			// Slots 0 to 3 are taken as the part slots, so the menu must keep them at those
			// indices.
			Slot slot = f_97732_.m_38853_(rang);
			// The slot position is the 16×16 item's corner, so the 18-pixel frame starts one pixel
			// up and left to surround it.
			g.m_280218_(PANNEAU, f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, 176, 0, 18, 18);
		}
		VehicleEntity engin = f_97732_.engin();
		if (engin == null) return;
		// Dans les cases vides, la pièce attendue en fantôme.
		fantome(g, GarageMenu.CASE_MOTEUR, Moteurs.piece(engin, Moteurs.MOTEUR));
		fantome(g, GarageMenu.CASE_ROUE_AVANT, Moteurs.piece(engin, Moteurs.ROUE_AVANT));
		fantome(g, GarageMenu.CASE_ROUE_ARRIERE, Moteurs.piece(engin, Moteurs.ROUE_ARRIERE));
		// The plate part is looked up by name in another namespace rather than through Moteurs.
		fantome(g, GarageMenu.CASE_TOLE, BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("moreindustry_workshop", "plaque_d_acier")));
	}

	/** La pièce attendue, voilée, dans une case vide. */
	private void fantome(GuiGraphics g, int rang, Item piece) {
		Slot slot = f_97732_.m_38853_(rang);
		// A filled slot, or a piece equal to Items.f_41852_, gets no ghost.
		if (slot.m_6657_() || piece == Items.f_41852_) return;
		int x = f_97735_ + slot.f_40220_;
		int y = f_97736_ + slot.f_40221_;
		g.m_280203_(new ItemStack(piece), x, y);
		// Drawn after the item, this half-transparent grey fill (alpha 0x80) covers it and marks
		// it as a hint rather than a real stack.
		g.m_285944_(RenderType.m_285811_(), x, y, x + 16, y + 16, 0x808B8B8B);
	}

	@Override
	protected void m_280003_(GuiGraphics g, int sourisX, int sourisY) {
		super.m_280003_(g, sourisX, sourisY);
		VehicleEntity engin = f_97732_.engin();
		if (engin == null) return;
		Mecanique m = engin.mecanique();
		float etat = engin.etat();
		// L'état, et les heures moteur quand le moteur en tient.
		Component ligne = Component.m_237110_("gui.moretransport_bike.etat_court", Math.round(etat * 100));
		// The thresholds are strict: 0.29 is red, exactly 0.3 is amber, and 0.6 or above is green.
		g.m_280614_(f_96547_, ligne, 8, ETAT_Y, etat < 0.3F ? 0xA8281E : etat < 0.6F ? 0x9A6200 : 0x2E6B1F, false);
		// Hours appear only when the engine has a rating above zero.
		if (m.heuresTenues() > 0) {
			Component heures = Component.m_237110_("gui.moretransport_bike.moteur_heures", m.heures(), m.heuresTenues());
			int voyant = m.voyantMoteur();
			// Right-aligned: x = panel width − 8 − text width keeps an 8-pixel right margin. A
			// warning level of 2 or more is red, 1 amber, otherwise grey.
			g.m_280614_(f_96547_, heures, f_97726_ - 8 - f_96547_.m_92852_(heures), ETAT_Y,
				voyant >= 2 ? 0xA8281E : voyant == 1 ? 0x9A6200 : 0x3F3F3F, false);
		}
	}

	/** Les infobulles des cases vides. */
	private static final String[] NOMS = {
		"gui.moretransport_bike.garage.moteur",
		"gui.moretransport_bike.garage.roue_avant",
		"gui.moretransport_bike.garage.roue_arriere",
		"gui.moretransport_bike.garage.tole"
	};

	/** Position et taille du bouton de style. */
	private static final int STYLE_X = 124, STYLE_Y = 4, STYLE_L = 46, STYLE_H = 13;

	/** Le bouton de style n'apparaît que si l'engin a des pièces de style. */
	private boolean aUnStyle() {
		// This is checked on every click and every frame, so the button appears or disappears as
		// soon as the vehicle's parts change.
		return f_97732_.engin() != null && PiecesStyle.aDesPieces(f_97732_.engin());
	}

	private boolean surStyle(double x, double y) {
		// The ranges are half-open and absolute: the button spans panel left + 124 up to + 169 and
		// panel top + 4 up to + 16.
		return x >= f_97735_ + STYLE_X && x < f_97735_ + STYLE_X + STYLE_L
			&& y >= f_97736_ + STYLE_Y && y < f_97736_ + STYLE_Y + STYLE_H;
	}

	@Override
	public boolean m_6375_(double x, double y, int bouton) {
		// Le bouton de style est le bouton 0 du menu.
		if (bouton == 0 && aUnStyle() && surStyle(x, y)) {
			// Passes the menu's container id and BOUTON_STYLE to the client's game mode, which
			// relays container button clicks to the menu.
			f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, GarageMenu.BOUTON_STYLE);
			f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
			// Returning true consumes the click so the base screen does not also treat it as a
			// slot click.
			return true;
		}
		return super.m_6375_(x, y, bouton);
	}

	@Override
	public void m_88315_(GuiGraphics g, int sourisX, int sourisY, float partialTick) {
		// The base render comes first, so the button and tooltips are drawn over the slots.
		super.m_88315_(g, sourisX, sourisY, partialTick);
		if (aUnStyle()) {
			int x = f_97735_ + STYLE_X, y = f_97736_ + STYLE_Y;
			// The button is lighter under the mouse.
			g.m_280509_(x, y, x + STYLE_L, y + STYLE_H, surStyle(sourisX, sourisY) ? 0xFF3C6EA8 : 0xFF2E5684);
			g.m_280637_(x, y, STYLE_L, STYLE_H, 0xFF1A2F4A);
			Component style = Component.m_237115_("gui.moretransport_bike.garage.style");
			// The label is centred with integer division: a 30-pixel label sits at x + (46 − 30) /
			// 2 = x + 8.
			g.m_280614_(f_96547_, style, x + (STYLE_L - f_96547_.m_92852_(style)) / 2, y + 3, 0xFFFFFFFF, false);
		}
		// The stack tooltip is drawn before the extra lines below, which go on top of it.
		this.m_280072_(g, sourisX, sourisY);
		VehicleEntity engin = f_97732_.engin();
		if (engin == null) return;
		// Index i of NOMS names menu slot i, so the array order must follow the slot order.
		for (int rang = 0; rang < NOMS.length; rang++) {
			Slot slot = f_97732_.m_38853_(rang);
			if (slot.m_6657_()) continue;
			// Unlike surStyle, this hover test takes coordinates relative to the panel.
			if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, sourisX, sourisY)) {
				g.m_280557_(f_96547_, Component.m_237115_(NOMS[rang]), sourisX, sourisY);
			}
		}
		// Sur une roue montée : crevaison et usure du pneu.
		for (int rang = 0; rang <= 1; rang++) {
			// Turn 0 checks the front wheel slot and turn 1 the rear.
			Slot slot = f_97732_.m_38853_(rang == 0 ? GarageMenu.CASE_ROUE_AVANT : GarageMenu.CASE_ROUE_ARRIERE);
			if (!slot.m_6657_() || !m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, sourisX, sourisY)) continue;
			// A wheel without the tyre component reads as 0: not flat and a count of 0. Bit 0 is
			// the flat flag and bits 1–2 the count, so code 5 is flat with count 2.
			int code = Composants.getOrDefault(slot.m_7993_(), Garage.PNEU.get(), 0);
			Component phrase = (code & 1) != 0
				? Component.m_237110_("gui.moretransport_bike.garage.pneu_creve", code >> 1 & 3, Pneus.RUSTINES_MAX)
				: Component.m_237110_("gui.moretransport_bike.garage.pneu", code >> 1 & 3, Pneus.RUSTINES_MAX);
			// Sous l'infobulle de l'objet.
			g.m_280557_(f_96547_, phrase, sourisX, sourisY + 14);
		}
	}
}
