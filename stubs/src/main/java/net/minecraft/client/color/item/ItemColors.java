// Stand-in for the item tints (Minecraft 1.20.1 / Forge 47): -1 (no tint) unless a handler says otherwise.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemColors {
    public final Map<Item, ItemColor> couleurs = new HashMap<>();

    public int getColor(ItemStack pile, int couche) {
        ItemColor c = couleurs.get(pile.m_41720_());
        return c == null ? -1 : c.getColor(pile, couche);
    }
}
