// Stand-in for the local player (Minecraft 1.20.1 / Forge 47): the twin of the server player, whose input it sends.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private boolean avantVu;

    public LocalPlayer(ClientLevel niveau, ServerPlayer serveur) {
        super(niveau);
        setId(serveur.m_19879_());
        setUUID(serveur.m_20148_());
        m_7678_(serveur.m_20185_(), serveur.m_20186_(), serveur.m_20189_(), serveur.m_146908_(), serveur.m_146909_());
    }

    @Override public boolean m_7578_() { return true; }

    /** The forward key pushes the walk (or ride) input while it is held. */
    public void lireLesTouches(Options options) {
        // Only the forward key is read; the game's input also reads back, strafe, jump and sneak.
        boolean avant = options.f_92085_.isDown();
        if (avant) f_20902_ = 1f;
        else if (avantVu) f_20902_ = 0f;
        avantVu = avant;
    }
}
