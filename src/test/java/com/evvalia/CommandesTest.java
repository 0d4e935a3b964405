/*
 * Drives the mod's commands through the server's own dispatcher, using command sources built from
 * a player at a chosen permission level. Each check reads back the command's return value, its
 * last feedback message or a tab-completion list. Each test places its player and vehicles at its
 * own x coordinate. Every entity goes into faits and the player's x into zone, so nettoyer can
 * hand them all to Engins.ranger after each test. A return of 1 is success and 0 is refusal,
 * whether the dispatcher rejected the syntax or the command itself declined.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;
import java.util.ArrayList;
import java.util.List;
import launcher.Launcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 9 to 11: /moto livree|pot, /moto essai, /garage usure, typed by a player into the server's dispatcher. */
class CommandesTest {
    /**
     * One host is shared by every test in the class, so each test must undo its own changes, which
     * nettoyer does.
     */
    private static final Launcher HOTE = Hote.get();
    /**
     * Every entity a test created, in creation order, so they can all be removed together
     * afterwards.
     */
    private final List<Entity> faits = new ArrayList<>();
    /**
     * Set by joueur to the x of the latest player; with one player per test it names that test's
     * area.
     */
    private int zone;

    @Test
    void livreeEtPotDeLEnginMonte() {
        ServerPlayer joueur = joueur(2000);
        VehicleEntity moto = moto(joueur, 2002);
        CommandSourceStack s = new CommandSourceStack(joueur, 0);
        // Level 0 is enough for livree and pot; this first attempt fails only because the player
        // is not yet riding.
        assertEquals(0, taper(s, "/moto livree blanche"));
        assertEquals("Il faut etre en selle.", dernier(s));
        joueur.interactOn(moto, InteractionHand.MAIN_HAND);
        assertEquals(1, taper(s, "/moto livree blanche"));
        assertEquals("livree : blanche", dernier(s));
        assertEquals(1, taper(s, "/moto pot sport"));
        assertEquals("pot : sport", dernier(s));
        assertEquals(List.of(1, 1), List.of(moto.livree(), moto.pot()));
        // An unknown pot name leaves the pot at 1, as checked next, and is echoed in quotes in the
        // refusal.
        assertEquals(0, taper(s, "/moto pot blanche"));
        assertEquals("Cet engin n'a pas de pot \"blanche\".", dernier(s));
        assertEquals(1, moto.pot());
        // Suggestions come from the ridden vehicle's choices: after a trailing space every pot
        // name is offered, after "b" only the matching livree.
        assertEquals(List.of("origine", "sport"), suggerer(s, "moto pot "));
        assertEquals(List.of("blanche"), suggerer(s, "moto livree b"));
        // The dispatcher refuses a missing or extra word; the console fails without a message.
        assertEquals(0, taper(s, "/moto livree"));
        assertEquals(0, taper(s, "/moto livree blanche origine"));
        CommandSourceStack console = HOTE.server.createCommandSourceStack();
        // The console has no player, so the command returns 0 without adding any message, and the
        // livree stays at 1.
        assertEquals(0, taper(console, "/moto livree origine"));
        assertTrue(console.messages.isEmpty());
        assertEquals(1, moto.livree());
    }

    @Test
    void essaisDePeintureEtDePiecesSurLEnginLePlusProche() {
        ServerPlayer joueur = joueur(2040);
        VehicleEntity proche = moto(joueur, 2043), loin = moto(joueur, 2046);
        CommandSourceStack s = new CommandSourceStack(joueur, 2);
        // At level 2 essai is available; with nobody riding it acts on the nearest vehicle, proche
        // at 3 blocks (2043 - 2040) against loin at 6.
        assertEquals(1, taper(s, "/moto essai peinture caisse #1e8f3a mat"));
        // The colour is echoed upper-cased with a leading '#', and the mat finish is kept.
        assertEquals("peinture caisse : #1E8F3A mat", dernier(s));
        assertEquals(new Tuning.Couche(0x1E8F3A, Tuning.Finition.MAT), Tuning.de(proche).peinture().get("caisse"));
        assertTrue(Tuning.de(loin).peinture().isEmpty());
        // Without a finish word the coat is brillant, and tout paints every zone in
        // Tuning.CARROSSERIE.
        assertEquals(1, taper(s, "/moto essai peinture tout 102030"));
        assertEquals("peinture tout : #102030 brillant", dernier(s));
        // Compared as lists, so the paint map must keep its zones in the order of
        // Tuning.CARROSSERIE.
        assertEquals(Tuning.CARROSSERIE, List.copyOf(Tuning.de(proche).peinture().keySet()));
        assertEquals(0, taper(s, "/moto essai peinture selles 102030"));
        assertEquals("Zone inconnue : selles", dernier(s));
        // vert is refused because the colour must be six hex digits.
        assertEquals(0, taper(s, "/moto essai peinture selle vert"));
        assertEquals("Couleur attendue en RRGGBB, par exemple 1E8F3A.", dernier(s));
        // The ridden vehicle wins over the nearest one.
        joueur.interactOn(loin, InteractionHand.MAIN_HAND);
        assertEquals(1, taper(s, "/moto essai peinture jante 102030 nacre"));
        assertEquals(Tuning.Finition.NACRE, Tuning.de(loin).peinture().get("jante").finition());
        assertEquals(1, taper(s, "/moto essai piece selle rallye"));
        assertEquals("piece selle : rallye", dernier(s));
        assertEquals(0, taper(s, "/moto essai piece guidon route"));
        assertEquals("Piece inconnue pour cet engin : guidon route", dernier(s));
        // origine resets the paint only; the selle part fitted just before is still rallye
        // afterwards.
        assertEquals(1, taper(s, "/moto essai origine"));
        assertEquals("peinture d'origine", dernier(s));
        assertEquals("rallye", Tuning.de(loin).piece("selle"));
        assertEquals(List.of("brillant", "mat", "metallise", "nacre"), suggerer(s, "moto essai peinture caisse 102030 "));
        assertEquals(List.of("selle"), suggerer(s, "moto essai piece s"));
        // Below level 2 the dispatcher neither runs nor offers the node.
        CommandSourceStack joueur0 = new CommandSourceStack(joueur, 0);
        assertEquals(0, taper(joueur0, "/moto essai peinture caisse 102030"));
        assertEquals(List.of("livree", "pot"), suggerer(joueur0, "moto "));
        // The refused level-0 command changed nothing, and loin is empty again because essai
        // origine cleared its jante coat.
        assertTrue(Tuning.de(proche).peinture().size() == 4 && Tuning.de(loin).peinture().isEmpty());
        joueur.m_8127_();
        joueur.m_6021_(2100, 0, 0);
        // After the two calls above, essai origine finds no vehicle within eight blocks and
        // returns 0.
        assertEquals(0, taper(s, "/moto essai origine"));
        assertEquals("Aucun engin a moins de huit blocs.", dernier(s));
    }

    @Test
    void usureDuMoteurDeLEnginMonte() {
        ServerPlayer joueur = joueur(2150);
        VehicleEntity moto = moto(joueur, 2152);
        HOTE.tick(1); // the vehicle fits its engine on its first tick
        CommandSourceStack s = new CommandSourceStack(joueur, 2);
        assertEquals(0, taper(s, "/garage usure 12"));
        assertEquals("You must ride a vehicle", dernier(s));
        joueur.interactOn(moto, InteractionHand.MAIN_HAND);
        assertEquals(1, taper(s, "/garage usure 12"));
        // The feedback repeats the hours just set and the engine's heuresTenues, read after the
        // command.
        assertEquals(12, moto.mecanique().heures());
        assertTrue(moto.mecanique().heuresTenues() > 0);
        assertEquals("Engine set to 12 h of " + moto.mecanique().heuresTenues() + " h", dernier(s));
        // Out of range or below level 2: refused by the dispatcher.
        assertEquals(0, taper(s, "/garage usure 1001"));
        // Level 1 is below the required 2, so even a valid 0 is refused and the hours stay at 12.
        assertEquals(0, taper(new CommandSourceStack(joueur, 1), "/garage usure 0"));
        assertEquals(12, moto.mecanique().heures());
        // At level 2, 0 is accepted, so the lower bound is inclusive.
        assertEquals(1, taper(s, "/garage usure 0"));
        assertEquals(0, moto.mecanique().heures());
    }

    @AfterEach
    void nettoyer() {
        // Removes every entity this test created around zone, then ticks once before the next
        // test.
        Engins.ranger(zone, faits.toArray(Entity[]::new));
        HOTE.tick(1);
    }

    private ServerPlayer joueur(int x) {
        // Records x in zone as a side effect, so the last player created decides where nettoyer
        // clears.
        ServerPlayer j = Engins.joueur(zone = x, 0);
        faits.add(j);
        return j;
    }

    /** The player puts a moto down at x with its egg. */
    private VehicleEntity moto(ServerPlayer j, int x) {
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_MOTO.get(), x, 0);
        faits.add(v);
        return v;
    }

    private static int taper(CommandSourceStack s, String ligne) {
        // The line keeps its leading slash; the int returned is the command's result, 0 on any
        // refusal.
        return HOTE.server.getCommands().performPrefixedCommand(s, ligne);
    }

    private static List<String> suggerer(CommandSourceStack s, String ligne) {
        var d = HOTE.server.getCommands().getDispatcher();
        // Here the line has no slash; the suggestions future is joined so the list can be compared
        // at once.
        return d.getCompletionSuggestions(d.parse(ligne, s)).join().getList();
    }

    private static String dernier(CommandSourceStack s) {
        // Assumes at least one message; with an empty list the index is -1 and get throws.
        return s.messages.get(s.messages.size() - 1).getString();
    }
}
