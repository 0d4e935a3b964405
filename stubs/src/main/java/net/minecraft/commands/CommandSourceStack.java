// Stand-in for CommandSourceStack (Minecraft 1.20.1 / Forge 47): who runs a command, with a permission level; keeps the replies.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
    @Nullable private final Entity entity;
    private final int permission;
    /** Success and failure messages sent to this source, in order (failures in red). */
    public final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(@Nullable Entity entity, int permission) {
        this.entity = entity;
        this.permission = permission;
    }

    @Nullable public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean m_6761_(int level) { return permission >= level; }

    /**
     * Only a MutableComponent is turned red; the game colours every failure message red.
     */
    public void m_81352_(Component message) { messages.add(message instanceof MutableComponent m ? m.m_130940_(ChatFormatting.RED) : message); }

    /**
     * broadcastToOps is ignored, while the game may also relay the message to online operators
     * when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { messages.add(message.get()); }
}
