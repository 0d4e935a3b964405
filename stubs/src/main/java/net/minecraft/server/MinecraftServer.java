// Stand-in for MinecraftServer (Minecraft 1.20.1 / Forge 47): one level, the commands, the recipes, the players, ticked on demand.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final Commands commands = new Commands();
    private final RecipeManager recipes = new RecipeManager();
    private final PlayerList players = new PlayerList();
    private final Queue<Runnable> taches = new ArrayDeque<>();
    private ServerLevel overworld;

    public Commands getCommands() { return commands; }
    public RecipeManager getRecipeManager() { return recipes; }
    public PlayerList m_6846_() { return players; }
    public void setOverworld(ServerLevel level) { overworld = level; }
    /** No mobs spawn here, so the difficulty changes nothing. */
    public void m_129827_(Difficulty difficulty, boolean forced) {}

    /** The console: every permission. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(null, 4); }

    /** Runs on the server thread at the start of the next tick. */
    public void execute(Runnable task) { taches.add(task); }

    public void tickServer() {
        for (Runnable r; (r = taches.poll()) != null; ) r.run();
        overworld.tick();
    }
}
