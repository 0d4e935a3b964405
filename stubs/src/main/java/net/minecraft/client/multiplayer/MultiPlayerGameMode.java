// Stand-in for the client's game mode (Minecraft 1.20.1 / Forge 47): what the player does goes to the server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft jeu;
    public final ServerPlayer serveur;

    public MultiPlayerGameMode(Minecraft jeu, ServerPlayer serveur) {
        this.jeu = jeu;
        this.serveur = serveur;
    }

    /** A menu button of the open menu. */
    public void m_105208_(int menu, int bouton) {
        if (serveur.f_36096_ != null && serveur.f_36096_.f_38840_ == menu) serveur.clickMenuButton(bouton);
    }

    /** A click on a slot of the open menu. */
    public void clickSlot(int menu, int rang, int bouton) {
        // Always a pickup click, applied at once on the server player; the game's mode takes a
        // click type and sends a packet.
        if (serveur.f_36096_ != null && serveur.f_36096_.f_38840_ == menu) serveur.clickSlot(rang, bouton, ClickType.PICKUP);
    }

    public InteractionResult useItemOn(InteractionHand main, BlockHitResult vise) { return serveur.useItemOn(main, vise); }

    /** Right-click on an entity (its twin on the server). */
    public InteractionResult interact(Entity cible, InteractionHand main) {
        Entity la = serveur.m_9236_().m_6815_(cible.m_19879_());
        return la == null ? InteractionResult.PASS : serveur.interactOn(la, main);
    }

    /** The jump bar released while riding, with its charge (0..100). */
    public void sauterEnSelle(int charge) {
        if (jeu.f_91074_.m_20202_() instanceof PlayerRideableJumping j && j.m_7132_()) j.m_7888_(charge);
        serveur.rideJump(charge);
    }

    /** The screen of the open menu was closed. */
    public void fermer() {
        jeu.f_91074_.f_36096_ = null;
        serveur.m_6915_();
    }

    /** Each tick, the player's input goes to the server player: walk, jump, sneak, where it looks. */
    public void envoyerLesCommandes() {
        var moi = jeu.f_91074_;
        moi.lireLesTouches(jeu.f_91066_);
        // Input is copied onto the server player each tick, where the game sends movement and
        // input packets.
        serveur.xxa = moi.xxa;
        serveur.f_20902_ = moi.f_20902_;
        serveur.jumping = moi.jumping;
        serveur.setShiftKeyDown(moi.m_6144_());
        serveur.m_146922_(moi.m_146908_());
        serveur.m_146926_(moi.m_146909_());
        serveur.m_5616_(moi.f_20885_);
    }
}
