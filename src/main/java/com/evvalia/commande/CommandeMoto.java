/*
 * Registers a "moto" command with two branches, livree and pot, each taking one word. Suggestions
 * are drawn from toutes, the merged names of every variant. Execution goes through changer, which
 * checks the name against the ridden vehicle's own variant and hands its index to the matching
 * setter. Both branches share changer and differ only by list accessor, setter and label.
 */
package com.evvalia.commande;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Commande du joueur en selle : changer la livrée ou le pot de l'engin monté.
 *
 * <p>Les suggestions sont tirées des livrées et pots de toutes les variantes.
 * Le nom doit figurer parmi ceux de la variante de l'engin monté ; sinon la
 * commande échoue avec un message.</p>
 */
public final class CommandeMoto {

    private CommandeMoto() {}

    @SubscribeEvent
    static void enregistrer(RegisterCommandsEvent evenement) {
        // Suggestions can offer names the ridden vehicle's variant lacks; changer rejects those
        // with a message.
        evenement.getDispatcher().register(Commands.m_82127_("moto")
                .then(Commands.m_82127_("livree")
                        .then(Commands.m_82129_("nom", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                        toutes(Variantes::livrees), b))
                                .executes(c -> changer(c, Variantes::livrees,
                                        VehicleEntity::changerLivree, "livree"))))
                .then(Commands.m_82127_("pot")
                        .then(Commands.m_82129_("nom", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                        toutes(Variantes::pots), b))
                                .executes(c -> changer(c, Variantes::pots,
                                        VehicleEntity::changerPot, "pot")))));
    }

    /** Tous les noms d'une famille, variantes confondues, sans doublon. */
    private static List<String> toutes(Function<Variantes, List<String>> liste) {
        // distinct keeps first-seen order: lists [a, b] and [b, c] give [a, b, c].
        return Variantes.toutes().values().stream()
                .flatMap(v -> liste.apply(v).stream())
                .distinct()
                .toList();
    }

    /**
     * Returns 1 on success and 0 on every failure, as the command's result.
     */
    private static int changer(CommandContext<CommandSourceStack> c,
                               Function<Variantes, List<String>> liste,
                               BiConsumer<VehicleEntity, Integer> poser,
                               String quoi) {
        ServerPlayer cavalier = c.getSource().m_230896_();
        // A source with no player gets 0 without any message.
        if (cavalier == null) return 0;
        if (!(cavalier.m_20202_() instanceof VehicleEntity moto)) {
            c.getSource().m_81352_(Component.m_237113_("Il faut etre en selle."));
            return 0;
        }

        Variantes variantes = Variantes.de(moto.profil());
        String nom = StringArgumentType.getString(c, "nom");
        // A null variant forces -1, so it takes the error branch. For a list [rouge, noir] and the
        // name "noir", rang is 1.
        int rang = variantes == null ? -1 : liste.apply(variantes).indexOf(nom);
        if (rang < 0) {
            c.getSource().m_81352_(Component.m_237113_(
                    "Cet engin n'a pas de " + quoi + " \"" + nom + "\"."));
            return 0;
        }
        // Only the index is stored, so the meaning of a stored value depends on the variant list
        // keeping its order.
        poser.accept(moto, rang);
        c.getSource().m_288197_(() -> Component.m_237113_(quoi + " : " + nom), false);
        return 1;
    }
}
