// Stand-in for NetworkHooks (Forge 47): opens a menu on the server; the extra data goes to the client's menu factory.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { openScreen(player, provider, b -> b.writeBlockPos(pos)); }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extra) {
        if (player.f_36096_ != null) player.m_6915_();
        AbstractContainerMenu menu = provider.m_7208_(player.nextContainerCounter(), player.m_150109_(), player);
        if (menu == null) return;
        // No size check here; Forge throws IllegalArgumentException when the extra data is empty
        // or over 32600 bytes.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extra.accept(buf);
        player.openMenu(menu, provider.m_5446_(), buf);
    }
}
