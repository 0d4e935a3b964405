// Stand-in for ItemStack (Minecraft 1.20.1 / Forge 47): item, count and NBT tag, saved as {id, Count, tag}.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(saved.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128441_("tag")) s.tag = saved.m_128469_("tag").m_6426_();
        return s;
    }

    public CompoundTag m_41739_(CompoundTag into) {
        into.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        // Vanilla writes Count as a byte and reads it back as one; here it is an int.
        into.m_128405_("Count", count);
        if (tag != null) into.m_128365_("tag", tag.m_6426_());
        return into;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void m_41774_(int n) { count -= n; }
    public void grow(int n) { count += n; }
    public int getMaxStackSize() { return m_41720_().maxStackSize; }

    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void m_41751_(@Nullable CompoundTag t) { tag = t; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public boolean m_204117_(TagKey<Item> t) { return t.contains(m_41720_()); }

    public ItemStack m_41777_() { return m_255036_(count); }

    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, n);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }

    public Component m_41786_() { return m_41720_().getName(this); }

    /** The tooltip shown for this stack: its name, the item's own lines, then Forge's ItemTooltipEvent. */
    public java.util.List<Component> getTooltipLines(@Nullable net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        // Vanilla also adds enchantment, attribute and advanced-mode lines and colours the name by
        // rarity.
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, lines));
        return lines;
    }

    /**
     * Vanilla also checks adventure-mode placement rules and counts the use statistic; here it
     * only delegates.
     */
    public InteractionResult m_41661_(UseOnContext context) { return m_41720_().useOn(context); }
    public InteractionResult onItemUseFirst(UseOnContext context) { return m_41720_().onItemUseFirst(this, context); }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
