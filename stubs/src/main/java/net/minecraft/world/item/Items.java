// Stand-in for Items (Minecraft 1.20.1 / Forge 47): the vanilla items the mod and tests use, registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item f_41852_ = item("air", new Item(new Item.Properties()));
    public static final Item f_42446_ = item("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42448_ = item("lava_bucket", new Item(new Item.Properties().m_41487_(1)));
    /**
     * Registered as minecraft:f_42416_, its field name, not under the vanilla item's id.
     */
    public static final Item f_42416_ = item("f_42416_", new Item(new Item.Properties()));

    static {
        for (DyeColor c : DyeColor.values()) item(c.m_41065_() + "_dye", new DyeItem(c, new Item.Properties()));
    }

    private static Item item(String nom, Item item) { return Registry.register(BuiltInRegistries.f_257033_, nom, item); }
}
