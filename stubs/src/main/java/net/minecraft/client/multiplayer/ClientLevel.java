// Stand-in for the client level (Minecraft 1.20.1 / Forge 47): the twin of the server level, kept in step by it.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serveur;
    private final RecipeManager recettes;

    public ClientLevel(ServerLevel serveur) {
        super(true);
        this.serveur = serveur;
        recettes = serveur.m_7465_().sentToClient();
    }

    /** The recipes the server sent when the client joined. */
    @Override public RecipeManager m_7465_() { return recettes; }

    public Iterable<Entity> m_104735_() { return getEntities(); }

    /** Daylight for rendering: 1 at noon down to 0.2 at midnight. */
    public float m_104805_(float partiel) { return 1f - m_7445_() / 11f * 0.8f; }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent son, SoundSource source, float volume, float hauteur, boolean differe) {
        // Ignores the delay flag; the game's level delays far sounds by their distance when it is
        // set.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(son, source, volume, hauteur, RandomSource.m_216327_(), x, y, z));
    }

    /** A sound made by the local player is heard at once; others come from the server. */
    @Override
    public void m_6263_(@Nullable Player joueur, double x, double y, double z, SoundEvent son, SoundSource source, float volume, float hauteur) {
        if (joueur != null && joueur == Minecraft.m_91087_().f_91074_) m_7785_(x, y, z, son, source, volume, hauteur, false);
    }

    /** The client's clock follows the server's. */
    @Override
    public void tick() {
        super.tick();
        // Copied from the server level each tick; the game's client advances its own clock and
        // corrects it from packets.
        gameTime = serveur.m_46467_();
        dayTime = serveur.getDayTime();
    }
}
