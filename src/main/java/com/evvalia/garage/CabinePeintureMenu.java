/*
 * Screen for the booth core: 16 dye slots backed by the block entity's handler, the player's 27
 * pocket and 9 hotbar slots, and one data slot carrying energy in hundreds of FE. On the client it
 * is built from the block position read from the buffer. Shift-click moves stacks between the dye
 * slots and the player's slots.
 */
package com.evvalia.garage;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * L'écran de la cabine : les 16 cases de colorant et les poches du joueur.
 */
public class CabinePeintureMenu extends AbstractContainerMenu {
    /** La hauteur des cases de colorant. */
    public static final int RANG_Y = 22;
    /** La hauteur des poches du joueur. */
    public static final int POCHES_Y = 84;

    /**
     * This is null when no booth block entity was found at the buffer's position. A blank 16-slot
     * handler then fills the slots, and m_6875_ returns false.
     */
    @Nullable
    private final CabinePeintureBlockEntity cabine;
    /** Le courant, par tranches de 100 FE. */
    private final DataSlot energie = DataSlot.m_39401_();

    public CabinePeintureMenu(int id, Inventory sac, FriendlyByteBuf tampon) {
        this(id, sac, sac.f_35978_.m_9236_()
                .m_7702_(tampon.m_130135_()) instanceof CabinePeintureBlockEntity c ? c : null);
    }

    public CabinePeintureMenu(int id, Inventory sac, @Nullable CabinePeintureBlockEntity cabine) {
        super(Machines.CABINE_MENU.get(), id);
        this.cabine = cabine;
        IItemHandler colorants = cabine == null ? new ItemStackHandler(16) : cabine.colorants();

        // Les colorants : deux rangées de huit.
        for (int i = 0; i < 16; i++) {
            m_38897_(new SlotItemHandler(colorants, i,
                    8 + (i % 8) * 18, RANG_Y + (i / 8) * 18));
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Slot order is 0–15 dyes, 16–42 pockets and 43–51 hotbar; m_7648_ relies on
                // indexes below 16 being dyes.
                m_38897_(new Slot(sac, c + r * 9 + 9, 8 + c * 18, POCHES_Y + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) m_38897_(new Slot(sac, c, 8 + c * 18, POCHES_Y + 58));
        m_38895_(energie);
    }

    /** Le courant du bloc, en FE. */
    public int energie() { return energie.m_6501_() * 100; }

    @Override
    public void m_38946_() {
        // Example: 12,345 FE is sent as 123, and energie() reads back 12,300.
        if (cabine != null) energie.m_6422_(cabine.energie() / 100);
        super.m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player joueur, int index) {
        Slot depart = f_38839_.get(index);
        if (!depart.m_6657_()) return ItemStack.f_41583_;
        ItemStack pile = depart.m_7993_();
        ItemStack copie = pile.m_41777_();
        if (index < 16) {
            // Dyes go to the player slots starting from the end, so the hotbar fills first. Player
            // stacks go to slots 0–15, where the handler accepts a dye only in its own color's
            // slot.
            if (!m_38903_(pile, 16, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(pile, 0, 16, false)) {
            return ItemStack.f_41583_;
        }
        if (pile.m_41619_()) depart.m_269060_(ItemStack.f_41583_);
        else depart.m_6654_();
        depart.m_142406_(joueur, pile);
        return copie;
    }

    @Override
    public boolean m_6875_(Player joueur) {
        // 64 is 8 squared, so the screen stays open within 8 blocks of the core's center.
        return cabine != null && !cabine.m_58901_()
                && joueur.m_20238_(cabine.m_58899_().m_252807_()) < 64;
    }
}
