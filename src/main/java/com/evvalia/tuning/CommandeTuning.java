/*
 * Registers a /moto essai command tree with three branches. One paints a zone, or every bodywork
 * zone, with an RGB colour and a finish. Another returns the paint to its original state, and the
 * third fits a style part in a slot. Each handler finds the target vehicle the same way, derives a
 * modified Tuning from the vehicle's current one and writes it back with poser. Handlers return 1
 * on success, and 0 after an error.
 */
package com.evvalia.tuning;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.evvalia.entity.VehicleEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Commandes d'essai du tuning : peinture des zones, retour à la peinture
 * d'origine et pose de pièces.
 */
public final class CommandeTuning {

	private CommandeTuning() {}

	@SubscribeEvent
	static void enregistrer(RegisterCommandsEvent evenement) {
		// Permission level 2 gates the whole essai branch. Without a finish argument, painting
		// uses "brillant". Zone suggestions add "tout" to Tuning.ZONES.
		evenement.getDispatcher().register(Commands.m_82127_("moto")
				.then(Commands.m_82127_("essai").requires(s -> s.m_6761_(2))
						.then(Commands.m_82127_("peinture")
								.then(Commands.m_82129_("zone", StringArgumentType.word())
										.suggests((c, b) -> SharedSuggestionProvider.m_82981_(
												Stream.concat(Tuning.ZONES.stream(), Stream.of("tout")), b))
										.then(Commands.m_82129_("couleur", StringArgumentType.word())
												.executes(c -> peindre(c, "brillant"))
												.then(Commands.m_82129_("finition", StringArgumentType.word())
														.suggests((c, b) -> SharedSuggestionProvider.m_82981_(
																Arrays.stream(Tuning.Finition.values())
																		.map(Tuning.Finition::nom), b))
														.executes(c -> peindre(c, StringArgumentType.getString(c, "finition")))))))
						.then(Commands.m_82127_("origine").executes(CommandeTuning::origine))
						.then(Commands.m_82127_("piece")
								.then(Commands.m_82129_("emplacement", StringArgumentType.word())
										.suggests((c, b) -> SharedSuggestionProvider.m_82970_(PiecesStyle.EMPLACEMENTS, b))
										.then(Commands.m_82129_("variante", StringArgumentType.word())
												.suggests((c, b) -> SharedSuggestionProvider.m_82970_(
														PiecesStyle.VARIANTES.values().stream().flatMap(Collection::stream).distinct().toList(), b))
												.executes(CommandeTuning::piece))))));
	}

	/** {@code /moto essai peinture <zone> <RRGGBB> [finition]}. */
	private static int peindre(CommandContext<CommandSourceStack> c, String finition) {
		VehicleEntity engin = engin(c);
		if (engin == null) return 0;
		int rgb;
		// Parses hex after dropping any '#': "#1E8F3A" gives 0x1E8F3A. The mask keeps the low 24
		// bits, so "11E8F3A" also ends up as 0x1E8F3A.
		try { rgb = Integer.parseInt(StringArgumentType.getString(c, "couleur").replace("#", ""), 16) & 0xFFFFFF; }
		catch (NumberFormatException e) { c.getSource().m_81352_(Component.m_237113_("Couleur attendue en RRGGBB, par exemple 1E8F3A.")); return 0; }
		String zone = StringArgumentType.getString(c, "zone");
		Tuning.Couche couche = new Tuning.Couche(rgb, Tuning.Finition.de(finition));
		// Each result is reassigned to t, so changes chain until poser writes them to the vehicle.
		Tuning t = Tuning.de(engin);
		if (zone.equals("tout")) {
			// "tout" paints only the zones that CARROSSERIE also lists, and skips the other
			// entries of ZONES.
			for (String z : Tuning.ZONES) if (Tuning.CARROSSERIE.contains(z)) t = t.peindre(z, couche);
		} else {
			// An unknown zone is reported before anything is written to the vehicle.
			if (!Tuning.ZONES.contains(zone)) {
				c.getSource().m_81352_(Component.m_237113_("Zone inconnue : " + zone));
				return 0;
			}
			t = t.peindre(zone, couche);
		}
		t.poser(engin);
		// Echoes the colour as six upper-case hex digits; for example, 0x1E8F3A prints #1E8F3A.
		// The false flag keeps the message from being broadcast to operators.
		c.getSource().m_288197_(() -> Component.m_237113_(
				"peinture " + zone + " : #" + String.format("%06X", rgb) + " " + couche.finition().nom()), false);
		return 1;
	}

	private static int origine(CommandContext<CommandSourceStack> c) {
		VehicleEntity engin = engin(c);
		if (engin == null) return 0;
		// Removes paint from the current tuning and writes the result straight back.
		Tuning.de(engin).sansPeinture().poser(engin);
		c.getSource().m_288197_(() -> Component.m_237113_("peinture d'origine"), false);
		return 1;
	}

	/** {@code /moto essai piece <emplacement> <variante>}. */
	private static int piece(CommandContext<CommandSourceStack> c) {
		VehicleEntity engin = engin(c);
		if (engin == null) return 0;
		String empl = StringArgumentType.getString(c, "emplacement");
		String var = StringArgumentType.getString(c, "variante");
		// All three checks are needed. The suggestions offer the variants of every slot, so a
		// suggested variant can still be wrong for the chosen slot or vehicle.
		if (!PiecesStyle.aDesPieces(engin) || !PiecesStyle.emplacements(engin).contains(empl) || !PiecesStyle.choix(empl).contains(var)) {
			c.getSource().m_81352_(Component.m_237113_("Piece inconnue pour cet engin : " + empl + " " + var));
			return 0;
		}
		Tuning.de(engin).avecPiece(empl, var).poser(engin);
		c.getSource().m_288197_(() -> Component.m_237113_("piece " + empl + " : " + var), false);
		return 1;
	}

	/** L'engin monté par le joueur, sinon le plus proche à moins de huit blocs. */
	@Nullable
	private static VehicleEntity engin(CommandContext<CommandSourceStack> c) {
		// Null for a source that is not a player; no message is sent in that case.
		ServerPlayer joueur = c.getSource().m_230896_();
		if (joueur == null) return null;
		// A ridden vehicle wins over any nearer one.
		if (joueur.m_20202_() instanceof VehicleEntity v) return v;
		// Searches the player's bounding box grown by 8 on each side, which is a box rather than a
		// sphere. It then keeps the candidate with the smallest squared distance.
		List<VehicleEntity> proches = joueur.m_284548_().m_45976_(VehicleEntity.class, joueur.m_20191_().m_82400_(8));
		VehicleEntity v = proches.stream().min(Comparator.comparingDouble(joueur::m_20280_)).orElse(null);
		// Only a failed search reports an error here. Callers then return 0 without a message of
		// their own.
		if (v == null) c.getSource().m_81352_(Component.m_237113_("Aucun engin a moins de huit blocs."));
		return v;
	}
}
