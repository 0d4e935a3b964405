/*
 * Registers two server-side handlers on the event bus. When the server starts, it calls
 * Moteurs.oublier. When commands are registered, it builds the operator command /garage usure
 * <heures>. That command wears the VehicleEntity the calling player is riding up to the given
 * number of hours, then reports the result.
 */
package com.evvalia.usure;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.evvalia.entity.VehicleEntity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Événements serveur : remise à zéro des moteurs au démarrage, et la commande
 * {@code /garage usure} qui use l'engin monté sans attendre.
 */
public final class Evenements {

    private Evenements() {
    }

    /** Oublie les moteurs connus au démarrage du serveur. */
    @SubscribeEvent
    static void auDepart(ServerStartingEvent evenement) {
        Moteurs.oublier();
    }

    @SubscribeEvent
    static void commandes(RegisterCommandsEvent evenement) {
        // Only sources with permission level 2 or higher can use the command. Brigadier rejects an
        // hours value outside 0 to 1000 before executes runs, so userJusqua never sees a value
        // outside that range.
        evenement.getDispatcher().register(Commands.m_82127_("garage")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("usure")
                        .then(Commands.m_82129_("heures", IntegerArgumentType.integer(0, 1000))
                                .executes(contexte -> {
                                    ServerPlayer joueur = contexte.getSource().m_81375_();
                                    // The command only works on the entity the player is riding,
                                    // and only if it is a VehicleEntity. In any other case,
                                    // including riding nothing, it falls through to the error
                                    // message below.
                                    if (joueur.m_20202_() instanceof VehicleEntity engin) {
                                        int heures = IntegerArgumentType.getInteger(contexte, "heures");
                                        engin.mecanique().userJusqua(heures);
                                        // The feedback shows the requested hours next to
                                        // heuresTenues as read after userJusqua. It is not
                                        // broadcast to other operators.
                                        contexte.getSource().m_288197_(
                                                () -> Component.m_237110_("commands.moretransport_bike.garage.usure",
                                                        heures, engin.mecanique().heuresTenues()), false);
                                        return 1;
                                    }
                                    contexte.getSource().m_81352_(
                                            Component.m_237115_("commands.moretransport_bike.garage.en_selle"));
                                    // Returning 0 marks the command as failed, while 1 above
                                    // counts as one success.
                                    return 0;
                                }))));
    }
}
