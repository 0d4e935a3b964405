// Stand-in for HasCustomInventoryScreen (Minecraft 1.20.1 / Forge 47): the inventory key opens this ridden entity's screen.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public interface HasCustomInventoryScreen {
    void m_213583_(Player player);
}
