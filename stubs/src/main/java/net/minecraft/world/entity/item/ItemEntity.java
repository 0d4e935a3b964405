// Stand-in for ItemEntity (Minecraft 1.20.1 / Forge 47): a stack lying in the world; it falls to the ground.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }

    /**
     * This only falls and slows, with ground drag fixed at 0.5; vanilla also merges stacks, keeps
     * a pickup delay and despawns after 6000 ticks.
     */
    @Override public void m_8119_() {
        m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        move(m_20184_());
        m_20256_(m_20184_().m_82542_(m_20096_() ? 0.5 : 0.98, 0.98, m_20096_() ? 0.5 : 0.98));
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7380_(CompoundTag tag) { if (!stack.m_41619_()) tag.m_128365_("Item", stack.m_41739_(new CompoundTag())); }
    @Override protected void m_7378_(CompoundTag tag) { stack = ItemStack.m_41712_(tag.m_128469_("Item")); }
}
