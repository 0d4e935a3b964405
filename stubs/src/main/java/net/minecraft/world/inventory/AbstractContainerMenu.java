// Stand-in for AbstractContainerMenu (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Slots and data slots, clicks, shift-click moves, and broadcastChanges, which sends changed slots and data to the
// remote copy (the client's menu) when one is set.
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<DataSlot> donnees = new ArrayList<>();
    private final List<ItemStack> slotsVus = new ArrayList<>();
    private final List<Integer> donneesVues = new ArrayList<>();
    @Nullable private final MenuType<?> type;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    /** Where broadcastChanges sends changes: the client's copy of this menu. */
    @Nullable public AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> type, int id) {
        this.type = type;
        f_38840_ = id;
    }

    /**
     * Vanilla throws when the type is null; this returns it.
     */
    public MenuType<?> getType() { return type; }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        slotsVus.add(ItemStack.f_41583_);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot data) {
        donnees.add(data);
        donneesVues.add(0);
        return data;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public boolean m_6366_(Player player, int id) { return false; }
    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);
    public void m_6877_(Player player) {}

    /** Sends what changed since the last call (slots, then data slots) to the remote menu. */
    public void m_38946_() {
        // Vanilla also sends the carried stack; here only slots and data are sent.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack ici = f_38839_.get(i).m_7993_();
            if (!pareil(slotsVus.get(i), ici)) {
                slotsVus.set(i, ici.m_41777_());
                if (remote != null) remote.setItem(i, ici.m_41777_());
            }
        }
        for (int i = 0; i < donnees.size(); i++) {
            int v = donnees.get(i).m_6501_();
            if (v != donneesVues.get(i)) {
                donneesVues.set(i, v);
                if (remote != null) remote.setData(i, v);
            }
        }
    }

    private static boolean pareil(ItemStack a, ItemStack b) {
        return a.m_41619_() ? b.m_41619_() : ItemStack.m_41656_(a, b) && a.m_41613_() == b.m_41613_();
    }

    /** The remote side receives a slot's content. */
    public void setItem(int index, ItemStack stack) { f_38839_.get(index).m_5852_(stack); }

    /** The remote side receives a data slot's value. */
    public void setData(int index, int value) { donnees.get(index).m_6422_(value); }

    /** Clears the container into the player's inventory (dropping what does not fit). */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8016_(i);
            if (!player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
    }

    /** Moves the stack into slots [start, end) (backwards when reverse): first onto like stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean bouge = false;
        // Vanilla skips the merging pass for unstackable items and fills only the first fitting
        // empty slot; here the rest keeps spreading into more empty slots.
        for (int passe = 0; passe < 2 && !stack.m_41619_(); passe++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack ici = slot.m_7993_();
                if (passe == 0 && !ici.m_41619_() && ItemStack.m_41656_(ici, stack)) {
                    int n = Math.min(stack.m_41613_(), slot.getMaxStackSize(ici) - ici.m_41613_());
                    if (n > 0) {
                        ici.grow(n);
                        stack.m_41774_(n);
                        slot.m_6654_();
                        bouge = true;
                    }
                } else if (passe == 1 && ici.m_41619_() && slot.m_5857_(stack)) {
                    int n = Math.min(stack.m_41613_(), slot.getMaxStackSize(stack));
                    slot.m_5852_(stack.m_255036_(n));
                    stack.m_41774_(n);
                    bouge = true;
                }
            }
        }
        return bouge;
    }

    /**
     * A click on a slot (-999: outside the menu). QUICK_MOVE is the shift-click move. PICKUP with button 0 takes or
     * places the whole stack, with button 1 half of it or one item, merging like stacks and swapping others.
     */
    public void clicked(int index, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            // Vanilla repeats quickMoveStack while it returns a non-empty stack still matching the
            // slot; this calls it once.
            if (index >= 0) m_7648_(player, index);
            return;
        }
        if (index == -999) {
            // Vanilla drops one item for button 1; here the whole carried stack goes.
            if (!carried.m_41619_()) player.m_36176_(carried, true);
            carried = ItemStack.f_41583_;
            return;
        }
        if (index < 0) return;
        Slot slot = f_38839_.get(index);
        ItemStack ici = slot.m_7993_();
        if (carried.m_41619_()) {
            if (ici.m_41619_() || !slot.mayPickup(player)) return;
            int n = button == 0 ? ici.m_41613_() : (ici.m_41613_() + 1) / 2;
            carried = slot.m_6201_(n);
            slot.m_142406_(player, carried);
        } else if (slot.m_5857_(carried)) {
            if (ici.m_41619_()) {
                int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(carried));
                slot.m_5852_(carried.m_255036_(n));
                carried.m_41774_(n);
            } else if (ItemStack.m_41656_(ici, carried)) {
                int n = Math.min(Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(ici) - ici.m_41613_()), carried.m_41613_());
                ici.grow(n);
                carried.m_41774_(n);
                slot.m_6654_();
            } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                ItemStack pris = carried;
                carried = ici;
                slot.m_5852_(pris);
            }
            if (carried.m_41619_()) carried = ItemStack.f_41583_;
        }
    }
}
