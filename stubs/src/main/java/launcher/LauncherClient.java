// Launcher: the client side's steps (client setup events, the client and its integrated server, client ticks).
package launcher;

import java.io.File;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

final class LauncherClient {
    /** FMLClientSetupEvent, then the client's model, renderer, colour and reload-listener events. */
    static void setup(IEventBus modBus) {
        Minecraft mc = new Minecraft(new File("."));
        modBus.post(new FMLClientSetupEvent());
        mc.setup(modBus);
    }

    static MinecraftServer server() { return Minecraft.m_91087_().m_91092_(); }

    /** The client level and the local player, joined to the integrated server's level. */
    static void join(ServerLevel level) { Minecraft.m_91087_().rejoindre(level); }

    /** The game was asked to quit (Minecraft's stop). */
    static boolean stopped() { return Minecraft.m_91087_().arrete; }

    /** One client tick, then one frame. */
    static void tick() {
        Minecraft.m_91087_().tick();
        Minecraft.m_91087_().render(1f);
    }
}
