/*
 * Makes a horizontally facing workbench block whose state lives in a BatiMontageBlockEntity at the
 * same position. Player clicks enter through m_6227_ or the two port$ hooks, and all of them reach
 * useItemOn (place a piece) or useWithoutItem (take the finished vehicle, open the menu, or remove
 * the last piece). Only the server changes the block entity, plays sounds or opens screens; the
 * client just returns a sided result. When the block is replaced by another block type, every
 * placed piece is dropped into the world.
 */
package com.evvalia.block;

import com.morecubic.port1201.ItemInteractionResult;
import com.morecubic.port1201.Objets;
import com.morecubic.port1201.Utilisable;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.menu.BatiMontageMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * Un Bâti de Montage, orienté à l'horizontale.
 *
 * <p>Une pièce en main se pose sur l'engin en cours ({@link BatiMontageBlockEntity}).
 * Main nue, l'engin fini se décroche, sinon l'écran du bâti s'ouvre ; accroupi, la
 * dernière pièce posée est retirée.
 */
public class BatiMontageBlock extends Block implements EntityBlock, Utilisable {
    /**
     * Title of the menu screen opened in useWithoutItem.
     */
    private static final Component TITRE =
            Component.m_237115_("container.moretransport_bike.bati_de_montage");

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // Le bâti s'étend selon l'axe de son orientation, aminci de 2 px de chaque côté.
    private static final VoxelShape NORD_SUD = m_49796_(2, 0, 0, 14, 16, 16);
    private static final VoxelShape EST_OUEST = m_49796_(0, 0, 2, 16, 16, 14);

    public BatiMontageBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // SOUTH is only the default; m_5573_ sets the real facing when the block is placed.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.SOUTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> batisseur) {
        batisseur.m_61104_(FACING);
    }

    @Override
    public VoxelShape m_5940_(BlockState etat, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
        // For example, a bench facing EAST is on the X axis, so it gets EST_OUEST: 16 px along X
        // and 12 px across Z.
        return etat.m_61143_(FACING).m_122434_() == Direction.Axis.X ? EST_OUEST : NORD_SUD;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext contexte) {
        // The facing comes from the placer's horizontal direction, transformed by m_122427_.
        return m_49966_().m_61124_(FACING, contexte.m_8125_().m_122427_());
    }

    /** Une pièce en main est posée sur le bâti s'il l'accepte ; un exemplaire en est consommé. */
    protected ItemInteractionResult useItemOn(ItemStack pile, BlockState etat, Level monde, BlockPos ou,
                                              Player joueur, InteractionHand main, BlockHitResult coup) {
        // Without the matching block entity there is no assembly state, so the block's default
        // handling takes over.
        if (!(monde.m_7702_(ou) instanceof BatiMontageBlockEntity bati)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Ce qui n'est la pièce d'aucun montage garde l'usage normal du bloc.
        if (!bati.estUnePiece(pile)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (bati.accepte(pile)) {
            if (!monde.m_5776_()) {
                // monter runs before the stack is consumed because it checks accepte again and
                // copies one item. Consuming a single-item stack first would leave it empty, and
                // accepte rejects empty stacks.
                bati.monter(pile);
                Objets.consume(pile, 1, joueur);
                monde.m_5594_(null, ou, SoundEvents.f_12471_, SoundSource.BLOCKS, 0.8f,
                        0.9f + monde.f_46441_.m_188501_() * 0.2f);
                // This check comes after monter, so the completion sound plays on the piece that
                // finishes the vehicle.
                if (bati.fini()) {
                    monde.m_5594_(null, ou, SoundEvents.f_12275_, SoundSource.BLOCKS, 0.6f, 1.2f);
                }
            }
            // The client gets a success result without changing anything, and the server makes the
            // real change.
            return ItemInteractionResult.sidedSuccess(monde.m_5776_());
        }
        // Déjà fini ou mauvaise pièce : on l'indique, sans rien prendre.
        if (!monde.m_5776_()) {
            monde.m_5594_(null, ou, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.7f, 0.6f);
        }
        // CONSUME stops the default interaction even though nothing was taken, so a wrong piece
        // never falls through to other behaviour.
        return ItemInteractionResult.CONSUME;
    }

    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos ou, Player joueur,
                                               BlockHitResult coup) {
        if (!(monde.m_7702_(ou) instanceof BatiMontageBlockEntity bati)) {
            return InteractionResult.PASS;
        }
        // Engin achevé, joueur debout : il est décroché et rendu au joueur, ou lâché à
        // ses pieds si l'inventaire est plein.
        if (bati.fini() && !joueur.m_6144_()) {
            if (!monde.m_5776_()) {
                ItemStack engin = bati.decrocher();
                // If the inventory cannot take the whole stack, the player drops the rest.
                if (!joueur.m_150109_().m_36054_(engin)) {
                    joueur.m_36176_(engin, false);
                }
                monde.m_5594_(null, ou, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.8f, 0.9f);
            }
            return InteractionResult.m_19078_(monde.m_5776_());
        }
        // Droit, le bâti s'ouvre comme une table : le joueur choisit ce qu'il monte.
        if (!joueur.m_6144_()) {
            if (!monde.m_5776_()) {
                // The cast to ServerPlayer is valid only because this runs when m_5776_ is false,
                // that is, on the server.
                NetworkHooks.openScreen((ServerPlayer) joueur,
                        new SimpleMenuProvider(
                                (numero, poches, qui) -> new BatiMontageMenu(numero, poches, bati),
                                TITRE),
                        ou);
            }
            return InteractionResult.m_19078_(monde.m_5776_());
        }
        // Accroupi : la dernière pièce posée est retirée et rendue au joueur.
        if (bati.etape() == 0) {
            return InteractionResult.PASS;
        }
        if (!monde.m_5776_()) {
            // demonter can return an empty stack when no copy was kept and the recipe no longer
            // gives the piece.
            ItemStack rendue = bati.demonter();
            if (!joueur.m_150109_().m_36054_(rendue)) {
                joueur.m_36176_(rendue, false);
            }
            monde.m_5594_(null, ou, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.7f, 0.8f);
        }
        return InteractionResult.m_19078_(monde.m_5776_());
    }

    @Override
    public void m_6810_(BlockState etat, Level monde, BlockPos ou, BlockState remplacant, boolean bouge) {
        // Changing only the state of the same block, such as its rotation, keeps the pieces. They
        // drop only when the block type changes.
        if (!etat.m_60713_(remplacant.m_60734_()) && monde.m_7702_(ou) instanceof BatiMontageBlockEntity bati) {
            // Each demonter call lowers etape by one, so the loop ends. With etape at 3, three
            // stacks drop at the centre of the block, one block up.
            while (bati.etape() > 0) {
                Containers.m_18992_(monde, ou.m_123341_() + 0.5, ou.m_123342_() + 1.0, ou.m_123343_() + 0.5, bati.demonter());
            }
        }
        super.m_6810_(etat, monde, ou, remplacant, bouge);
    }

    @Override
    public BlockState m_6843_(BlockState etat, Rotation rotation) {
        // Rotation turns only FACING; the shape follows on its own through m_5940_.
        return etat.m_61124_(FACING, rotation.m_55954_(etat.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState etat, Mirror miroir) {
        // The mirror is turned into a rotation of the current facing, which then goes through
        // m_6843_.
        return etat.m_60717_(miroir.m_54846_(etat.m_61143_(FACING)));
    }

    @Override
    public BlockEntity m_142194_(BlockPos ou, BlockState etat) {
        return new BatiMontageBlockEntity(ou, etat);
    }

    @Override
    public InteractionResult m_6227_(BlockState etat, Level monde, BlockPos ou, Player joueur, InteractionHand main, BlockHitResult vise) {
        // Splits a click into the item path and the bare-hand path, using the same two methods as
        // the port hooks below.
        return ItemInteractionResult.utiliser(this::useItemOn, this::useWithoutItem, etat, monde, ou, joueur, main, vise);
    }

    @Override
    public ItemInteractionResult port$avecObjet(ItemStack objet, BlockState etat, Level monde, BlockPos ou, Player joueur, InteractionHand main, BlockHitResult vise) {
        // Port hook that delegates unchanged to useItemOn.
        return useItemOn(objet, etat, monde, ou, joueur, main, vise);
    }

    @Override
    public InteractionResult port$sansObjet(BlockState etat, Level monde, BlockPos ou, Player joueur, BlockHitResult vise) {
        // Port hook that delegates unchanged to useWithoutItem.
        return useWithoutItem(etat, monde, ou, joueur, vise);
    }
}
