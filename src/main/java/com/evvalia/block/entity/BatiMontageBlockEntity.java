package com.evvalia.block.entity;

import com.morecubic.port1201.Objets;
import com.morecubic.port1201.Recettes;
import com.morecubic.port1201.RecipeHolder;
import com.morecubic.port1201.Registres;
import com.evvalia.Desequilibre;
import com.evvalia.Vehicles;
import com.evvalia.recette.MontageRecipe;
import com.evvalia.usure.Remontage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Le bâti qui tient l'engin en cours de montage : le montage choisi
 * ({@link MontageRecipe}), l'étape atteinte et les pièces déjà posées.
 */
public class BatiMontageBlockEntity extends BlockEntity {
    /** Nombre de pièces déjà posées. */
    private int etape;
    /** Les exemplaires posés, dans l'ordre du montage. */
    private final List<ItemStack> posees = new ArrayList<>();
    /** L'engin choisi, s'il y en a un. Null, le bâti le devine à la première pièce posée. */
    @Nullable
    private ResourceLocation choix;

    /**
     * The fields start at their defaults: no piece placed and no vehicle chosen.
     */
    public BatiMontageBlockEntity(BlockPos ou, BlockState etat) {
        super(Vehicles.BATI_BE.get(), ou, etat);
    }

    public int etape() {
        return etape;
    }

    /**
     * Le rang du montage retenu dans la liste ordonnée (voir {@link #montages}).
     * -1 tant qu'aucun n'a été choisi.
     */
    public int rangChoisi() {
        if (choix == null || f_58857_ == null) return -1;
        List<RecipeHolder<MontageRecipe>> liste = montages(f_58857_);
        for (int rang = 0; rang < liste.size(); rang++) {
            if (liste.get(rang).id().equals(choix)) return rang;
        }
        return -1;
    }

    /** Choisit l'engin à monter, par son rang dans la liste. Seulement avant la première pièce. */
    public void choisir(int rang) {
        // The choice is locked once a piece is placed. Out-of-range ranks are ignored.
        if (f_58857_ == null || etape > 0) return;
        List<RecipeHolder<MontageRecipe>> liste = montages(f_58857_);
        if (rang < 0 || rang >= liste.size()) return;
        choix = liste.get(rang).id();
        changer();
    }

    /** L'engin oublié : le bâti redevient vierge, libre de monter n'importe quoi. */
    public void oublier() {
        if (etape > 0) return; // on ne change pas un engin en cours
        choix = null;
        changer();
    }

    /** Tous les montages, triés par identifiant. */
    public static List<RecipeHolder<MontageRecipe>> montages(Level monde) {
        List<RecipeHolder<MontageRecipe>> liste =
                new ArrayList<>(Recettes.getAllRecipesFor(
                        monde.m_7465_(), Vehicles.MONTAGE.get()));
        // Sorting by id keeps a rank meaning the same recipe on every call while the recipe set is
        // unchanged. The menu relies on this.
        liste.sort(Comparator.comparing(r -> r.id().toString()));
        return liste;
    }

    @Nullable
    public MontageRecipe montage() {
        if (choix == null || f_58857_ == null) return null;
        for (RecipeHolder<MontageRecipe> rangee : montages(f_58857_)) {
            // Null if the chosen id no longer matches any loaded recipe.
            if (rangee.id().equals(choix)) return rangee.value();
        }
        return null;
    }

    @Nullable
    public MontageRecipe.Etape attendue() {
        MontageRecipe recette = montage();
        return recette == null ? null : recette.etape(etape);
    }

    public boolean accepte(ItemStack pile) {
        // A finished vehicle takes nothing more until it is taken off.
        if (pile.m_41619_() || f_58857_ == null || fini()) return false;
        // Ce que Desequilibre signale comme posé est refusé.
        if (Desequilibre.pose(pile)) return false;
        if (choix != null) {
            MontageRecipe.Etape etape = attendue();
            // With a choice whose recipe is missing, attendue is null and every piece is refused.
            return etape != null && pile.m_150930_(etape.piece());
        }
        // Encore aucun choix : toute première pièce d'un montage est acceptée.
        for (RecipeHolder<MontageRecipe> rangee : montages(f_58857_)) {
            MontageRecipe.Etape premiere = rangee.value().etape(0);
            if (premiere != null && pile.m_150930_(premiere.piece())) return true;
        }
        return false;
    }

    /** Cet objet est-il une pièce d'un quelconque montage ? */
    public boolean estUnePiece(ItemStack pile) {
        if (pile.m_41619_() || f_58857_ == null) return false;
        for (RecipeHolder<MontageRecipe> rangee : montages(f_58857_)) {
            // Every step of every recipe counts, whatever the frame's current state.
            for (MontageRecipe.Etape etape : rangee.value().etapes()) {
                if (pile.m_150930_(etape.piece())) return true;
            }
        }
        return false;
    }

    public boolean fini() {
        MontageRecipe recette = montage();
        // Always false without a recipe. A recipe with no steps counts as finished at step 0.
        return recette != null && etape >= recette.etapes().size();
    }

    public void monter(ItemStack pile) {
        // accepte is checked again here so callers cannot skip the rules.
        if (f_58857_ == null || !accepte(pile)) return;
        if (choix == null) {
            for (RecipeHolder<MontageRecipe> rangee : montages(f_58857_)) {
                MontageRecipe.Etape premiere = rangee.value().etape(0);
                // When several recipes share a first piece, the one with the lowest id wins.
                if (premiere != null && pile.m_150930_(premiere.piece())) {
                    choix = rangee.id();
                    break;
                }
            }
        }
        if (montage() == null) return;
        etape++;
        // Exactly one copy is kept, whatever the size of the stack.
        posees.add(pile.m_255036_(1));
        changer();
    }

    /**
     * L'engin achevé, sorti du bâti : une copie du résultat du montage, qui emporte
     * les pièces posées ({@link Remontage#emporter}). Le bâti se réinitialise, prêt à
     * un autre montage. Vide si rien n'est achevé.
     */
    public ItemStack decrocher() {
        MontageRecipe recette = montage();
        if (!fini() || recette == null) return ItemStack.f_41583_;
        // The copy keeps the recipe's own result stack unchanged.
        ItemStack engin = recette.resultat().m_41777_();
        Remontage.emporter(engin, posees);
        // posees is cleared only after Remontage.emporter has been given it.
        posees.clear();
        etape = 0;
        choix = null;
        changer();
        return engin;
    }

    /** Retire la dernière pièce mise et la rend, pour corriger le montage en cours. */
    public ItemStack demonter() {
        MontageRecipe recette = montage();
        // Without a recipe (gone from the data) the kept copies still come back.
        if (etape == 0) return ItemStack.f_41583_;
        etape--;
        // posees can be shorter than etape when saved entries failed to load. Example: etape 3 and
        // three pieces gives etape 2, and the third piece is returned.
        if (posees.size() > etape) {
            ItemStack rendue = posees.remove(posees.size() - 1);
            // Les exemplaires en trop sont écartés.
            while (posees.size() > etape) posees.remove(posees.size() - 1);
            changer();
            return rendue;
        }
        // Pas d'exemplaire gardé : on rend la pièce prévue par la recette.
        MontageRecipe.Etape etapePiece = recette == null ? null : recette.etape(etape);
        changer();
        return etapePiece == null ? ItemStack.f_41583_ : new ItemStack(etapePiece.piece());
    }

    private void changer() {
        // Marks the data for saving. On the server the update below also resends the data to
        // clients.
        m_6596_();
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // ---- Synchronisation et conservation ----

    @Override
    public CompoundTag m_5995_() {
        Registres.acces();
        CompoundTag etiquette = new CompoundTag();
        // Clients receive the full saved data: etape, pieces and choice.
        m_183515_(etiquette);
        return etiquette;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void m_142466_(CompoundTag etiquette) {
        RegistryAccess acces = Registres.acces();
        super.m_142466_(etiquette);
        // Negative saved values are clamped to 0.
        etape = Math.max(0, etiquette.m_128451_("etape"));
        posees.clear();
        // Type 10 is the compound tag. Entries that fail to parse are dropped, so posees may end
        // up shorter than etape.
        for (Tag t : etiquette.m_128437_("posees", 10)) {
            Objets.parse(acces, t).ifPresent(posees::add);
        }
        // A missing key means no choice, matching the save, which omits it when null.
        choix = etiquette.m_128441_("montage")
                ? ResourceLocation.m_135820_(etiquette.m_128461_("montage"))
                : null;
    }

    @Override
    protected void m_183515_(CompoundTag etiquette) {
        Registres.acces();
        super.m_183515_(etiquette);
        etiquette.m_128405_("etape", etape);
        ListTag liste = new ListTag();
        for (ItemStack pile : posees) {
            liste.add(pile.m_41739_(new CompoundTag()));
        }
        etiquette.m_128365_("posees", liste);
        if (choix != null) etiquette.m_128359_("montage", choix.toString());
    }

    public AABB getRenderBoundingBox() {
        // The block's 1×1×1 box grows by 2, 3 and 2 on each side, giving 5×7×5, so what is drawn
        // above the frame is not culled early.
        return new AABB(m_58899_()).m_82377_(2, 3, 2);
    }
}
