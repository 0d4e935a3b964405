package com.evvalia.garage;

import com.morecubic.port1201.Registres;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/**
 * Le cœur de la cabine : il tient les COLORANTS et le COURANT, et anime
 * les couches de peinture.
 */
public class CabinePeintureBlockEntity extends BlockEntity implements MenuProvider {
    /** Le code d'événement de bloc qui lance une couche. */
    public static final int EVENEMENT = 1;
    /** Le courant consommé par une couche. */
    public static final int COUT = 2000;
    /** La durée d'une couche, en ticks. */
    public static final int DUREE = 100;

    /** 16 cases : une par couleur de colorant. */
    private final ItemStackHandler colorants = new ItemStackHandler(16) {
        // A stack is accepted only if it is a dye whose colour number equals the slot index. Each
        // colour has exactly one slot, and anything that isn't a dye is refused.
        @Override
        public boolean isItemValid(int rang, ItemStack pile) {
            DyeColor c = DyeColor.getColor(pile);
            return c != null && c.m_41060_() == rang;
        }

        @Override
        protected void onContentsChanged(int rang) { m_6596_(); }
    };
    /**
     * Capacity and max input are both 20 000 FE, with no outside extraction and an empty start. At
     * 2000 per coat, a full store covers 10 coats.
     */
    private final Courant courant = new Courant(20_000, this::m_6596_);

    private int travail;
    /** La couleur de la couche en cours. */
    private int couleur = 0xFFFFFF;
    private float temps;
    private float tempsAvant;

    public CabinePeintureBlockEntity(BlockPos ou, BlockState etat) {
        super(Machines.CABINE_BE.get(), ou, etat);
    }

    public IItemHandler colorants() { return colorants; }

    // --- Accès au courant et aux colorants ---
    @Nullable
    public IEnergyStorage courant(@Nullable Direction cote) { return courant; }

    /** Les colorants, vus de l'extérieur. */
    @Nullable
    public IItemHandler objets(@Nullable Direction cote) { return colorants; }

    /** Une seule borne. */
    public Vec3[] bornes() { return new Vec3[]{ new Vec3(2.5, 0.1875, 0.921875) }; }

    public int energie() { return courant.getEnergyStored(); }

    /** Ouvrir l'écran du cœur (appelé par le bloc à la main nue). */
    public void ouvrir(Player joueur) {
        // The cast holds only on the server, which is the only side the block calls this from. The
        // position is written into the buffer for the client-side menu constructor.
        NetworkHooks.openScreen((ServerPlayer) joueur, this, f_58858_);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.moretransport_bike.cabine_peinture");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory sac, Player joueur) {
        return new CabinePeintureMenu(id, sac, this);
    }

    // --- Tick ---

    /** Serveur : met à jour PRETE selon le courant et décompte la couche en cours. */
    public void tourner() {
        boolean prete = courant.aAssez(COUT);
        BlockState etat = m_58900_();
        // The state is written only when PRETE changes, which avoids a block update every tick.
        if (etat.m_61143_(CabinePeintureBlock.PRETE) != prete && f_58857_ != null) {
            f_58857_.m_7731_(f_58858_, etat.m_61124_(CabinePeintureBlock.PRETE, prete), 3);
        }
        // The server keeps its own countdown. The client counts down separately in
        // tournerCoteClient.
        if (travail > 0) travail--;
    }

    /** Lance une couche ; le paramètre code la couleur. Serveur : on paie le courant. */
    public boolean peindre(int id, int parametre) {
        if (id != EVENEMENT) return false;
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            // A shortfall in power does not stop the coat. The animation and colour are still set
            // below.
            courant.consommer(COUT);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11772_,
                    SoundSource.BLOCKS, 0.8f, 0.6f);
        }
        travail = DUREE;
        // Couleur codée sur 8 bits : 3 bits de rouge, 3 de vert, 2 de bleu.
        int code = parametre & 0xff;
        int r = ((code >> 5) & 7) * 255 / 7;
        int g = ((code >> 2) & 7) * 255 / 7;
        int b = (code & 3) * 255 / 3;
        couleur = (r << 16) | (g << 8) | b;
        return true;
    }

    /** Client : tant que ça peint, de la poussière de la couleur en cours. */
    public void tournerCoteClient() {
        // This is saved before the early return, so once idle the interpolation settles on temps.
        tempsAvant = temps;
        if (travail <= 0) return;
        travail--;
        temps += 1f;
        if (f_58857_ == null) return;
        int pigments = couleur;
        Vector3f c = new Vector3f(((pigments >> 16) & 0xff) / 255f, ((pigments >> 8) & 0xff) / 255f,
                (pigments & 0xff) / 255f);
        var poudre = new DustParticleOptions(c, 1.4f);
        for (int k = 0; k < 4; k++) {
            // Four particles per tick, within ±0.8 of the centre on x and z, and from 0.4 to 1.8
            // above the base.
            f_58857_.m_7106_(poudre,
                    f_58858_.m_123341_() + 0.5 + (f_58857_.f_46441_.m_188500_() - 0.5) * 1.6,
                    f_58858_.m_123342_() + 0.4 + f_58857_.f_46441_.m_188500_() * 1.4,
                    f_58858_.m_123343_() + 0.5 + (f_58857_.f_46441_.m_188500_() - 0.5) * 1.6,
                    0, 0, 0);
        }
    }

    // --- Animation ---
    public boolean auTravail() { return travail > 0; }
    /**
     * Linear between ticks. With tempsAvant=10, temps=11 and partiel=0.25, the result is 10.25.
     */
    public float temps(float partiel) { return tempsAvant + (temps - tempsAvant) * partiel; }

    public void videSurLeSol(Level monde, BlockPos ou) {
        for (int i = 0; i < colorants.getSlots(); i++) {
            Containers.m_18992_(monde, ou.m_123341_() + 0.5, ou.m_123342_() + 0.5,
                    ou.m_123343_() + 0.5, colorants.getStackInSlot(i));
        }
    }

    @Override
    protected void m_183515_(CompoundTag balise) {
        Registres.acces();
        super.m_183515_(balise);
        balise.m_128365_("colorants", colorants.serializeNBT());
        balise.m_128405_("courant", courant.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag balise) {
        Registres.acces();
        super.m_142466_(balise);
        colorants.deserializeNBT(balise.m_128469_("colorants"));
        // poser clamps the stored value to [0, capacity] and does not signal a change.
        courant.poser(balise.m_128451_("courant"));
    }

    @Override
    public AABB getRenderBoundingBox() {
        // The box extends 2 sideways and 3 up or down around the heart, so it covers the whole
        // cabin.
        return new AABB(m_58899_()).m_82377_(2, 3, 2);
    }
}
