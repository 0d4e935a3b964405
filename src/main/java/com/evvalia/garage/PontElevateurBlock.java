/*
 * Builds a lift spread over three blocks in a row along its facing, with a state holding facing,
 * part (0 and 2 on either side of the middle 1) and a height step from 0 to 8. Placement needs
 * both neighbours along the facing to be replaceable; the placed block becomes the middle, and on
 * the server the two side parts are set around it. Every part resolves to the middle through
 * milieu, which alone carries the block entity and its ticker, and breaking any part removes the
 * others. Shapes follow the height step, and player use is routed to the middle block entity.
 */
package com.evvalia.garage;

import com.morecubic.port1201.ItemInteractionResult;
import com.morecubic.port1201.Utilisable;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Pont élévateur sur trois blocs en ligne. La partie du milieu est la seule à
 * porter une block entity ; les deux autres l'entourent dans le sens du bloc.
 *
 * La hauteur du plateau, en crans de 0 à 8, se lit dans la propriété HAUTEUR
 * et donne la forme de chacune des trois cases.
 */
public class PontElevateurBlock extends Block implements EntityBlock, Utilisable {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * 0 is one block against the facing from the middle, 1 the middle, 2 one block along the
     * facing.
     */
    public static final IntegerProperty PARTIE = IntegerProperty.m_61631_("partie", 0, 2);
    /**
     * Range 0 to 8 matches the nine entries of FORMES, so the property value indexes the table
     * directly.
     */
    public static final IntegerProperty HAUTEUR = IntegerProperty.m_61631_("hauteur", 0, 8);

    /** Dessous du plateau au repos, en pixels. */
    public static final float REPOS = 3f;
    /** Épaisseur du plateau. */
    public static final float EPAISSEUR = 2f;
    /** Course du plateau, en pixels. */
    public static final float COURSE = 11f;

    /** Face supérieure du plateau au cran de hauteur demandé. */
    public static float dessus(int hauteur) {
        // Height in pixels: step 0 gives 5, step 4 gives 10.5, step 8 gives 16, a full block.
        return REPOS + EPAISSEUR + COURSE * hauteur / 8f;
    }

    /** Formes du bloc, une par cran de hauteur. */
    private static final VoxelShape[] FORMES = new VoxelShape[9];

    static {
        // Built once so shape queries allocate nothing; each shape spans the full footprint from
        // the floor to the platform top.
        for (int h = 0; h <= 8; h++) {
            FORMES[h] = Block.m_49796_(0, 0, 0, 16, dessus(h), 16);
        }
    }

    public PontElevateurBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // Default state is a north-facing middle part at rest, which getStateForPlacement builds
        // on.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PARTIE, 1)
                .m_61124_(HAUTEUR, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> batisseur) {
        // All three properties must be declared here, or setting them on a state fails.
        batisseur.m_61104_(FACING, PARTIE, HAUTEUR);
    }

    /** Position du plateau, quelle que soit la case vue. */
    public static BlockPos milieu(BlockPos ou, BlockState etat) {
        Direction sens = etat.m_61143_(FACING);
        // Inverse of cases: part 0 steps along the facing and part 2 against it to reach the
        // middle; part 1 is the middle itself.
        return switch (etat.m_61143_(PARTIE)) {
            case 0 -> ou.m_121945_(sens);
            case 2 -> ou.m_121945_(sens.m_122424_());
            default -> ou;
        };
    }

    /** Les trois cases de la machine, autour du milieu. */
    public static BlockPos[] cases(BlockPos milieu, Direction sens) {
        // Ordered so the index matches PARTIE: [0] against the facing, [1] the middle, [2] along
        // the facing.
        return new BlockPos[]{milieu.m_121945_(sens.m_122424_()), milieu, milieu.m_121945_(sens)};
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext contexte) {
        Direction sens = contexte.m_8125_();
        Level monde = contexte.m_43725_();
        BlockPos ou = contexte.m_8083_();
        // Both neighbours along the facing must accept replacement; otherwise null refuses the
        // placement.
        if (monde.m_8055_(ou.m_121945_(sens)).m_60629_(contexte)
                && monde.m_8055_(ou.m_121945_(sens.m_122424_())).m_60629_(contexte)) {
            return m_49966_().m_61124_(FACING, sens);
        }
        return null;
    }

    @Override
    public void m_6402_(Level monde, BlockPos ou, BlockState etat, @Nullable LivingEntity poseur, ItemStack objet) {
        super.m_6402_(monde, ou, etat, poseur, objet);
        if (monde.m_5776_()) {
            return;
        }
        BlockPos[] cases = cases(ou, etat.m_61143_(FACING));
        // Side parts copy the middle state, facing and height included, with only PARTIE changed.
        monde.m_7731_(cases[0], etat.m_61124_(PARTIE, 0), 3);
        monde.m_7731_(cases[2], etat.m_61124_(PARTIE, 2), 3);
    }

    @Override
    public void m_6810_(BlockState etat, Level monde, BlockPos ou, BlockState remplacant, boolean bouge) {
        // The cascade runs only when the block is replaced by a different block, so height updates
        // that set a new lift state never break the machine.
        if (!etat.m_60713_(remplacant.m_60734_())) {
            // Casser une case casse aussi les autres ; seul le milieu lâche l'objet.
            BlockPos milieu = milieu(ou, etat);
            for (BlockPos c : cases(milieu, etat.m_61143_(FACING))) {
                // Skips the removed position and any position no longer holding a lift, so other
                // blocks are never broken.
                if (!c.equals(ou) && monde.m_8055_(c).m_60713_(this)) {
                    monde.m_46961_(c, c.equals(milieu));
                }
            }
        }
        super.m_6810_(etat, monde, ou, remplacant, bouge);
    }

    /**
     * Both shape queries use the same height-indexed shape, so entities rest on the platform top
     * at the current step.
     */
    @Override
    public VoxelShape m_5940_(BlockState etat, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
        return FORMES[etat.m_61143_(HAUTEUR)];
    }

    @Override
    public VoxelShape m_5939_(BlockState etat, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
        return FORMES[etat.m_61143_(HAUTEUR)];
    }

    @Override
    public VoxelShape m_7952_(BlockState etat, BlockGetter monde, BlockPos ou) {
        // This third shape query is always empty, whatever the height.
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState etat) {
        return RenderShape.MODEL;
    }

    /** Bouton de service, sur les trois blocs. */
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos ou,
                                               Player joueur, BlockHitResult coup) {
        // Work happens only on the server and is sent to the middle's block entity, so pressing
        // any of the three parts acts the same.
        if (!monde.m_5776_() && monde.m_7702_(milieu(ou, etat)) instanceof PontElevateurBlockEntity pont) {
            pont.actionner(joueur);
        }
        // The result depends only on whether the call runs on the client, not on whether the lift
        // reacted.
        return InteractionResult.m_19078_(monde.m_5776_());
    }

    @Override
    public BlockState m_6843_(BlockState etat, Rotation rotation) {
        return etat.m_61124_(FACING, rotation.m_55954_(etat.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState etat, Mirror miroir) {
        // The mirror is turned into a rotation for the current facing and applied to the whole
        // state.
        return etat.m_60717_(miroir.m_54846_(etat.m_61143_(FACING)));
    }

    /**
     * Side parts return null and reach the middle's entity through milieu.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos ou, BlockState etat) {
        // Une block entity, et seulement sur la partie du milieu.
        return etat.m_61143_(PARTIE) == 1 ? new PontElevateurBlockEntity(ou, etat) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level monde, BlockState etat, BlockEntityType<T> genre) {
        // Tickers exist only for the lift's own type; the client one advances the rendered view
        // and the server one moves the platform.
        if (genre != Machines.PONT_BE.get()) {
            return null;
        }
        return monde.m_5776_()
                ? (niveau, ou, quel, pont) -> ((PontElevateurBlockEntity) pont).suivreCoteClient()
                : (niveau, ou, quel, pont) -> ((PontElevateurBlockEntity) pont).tourner();
    }

    @Override
    public InteractionResult m_6227_(BlockState etat, Level monde, BlockPos ou, Player joueur,
                                     InteractionHand main, BlockHitResult vise) {
        // Hands both handlers and every interaction argument to ItemInteractionResult.utiliser.
        return ItemInteractionResult.utiliser(this::useItemOn, this::useWithoutItem,
                etat, monde, ou, joueur, main, vise);
    }

    /**
     * Held items are never handled here; the answer always passes on to the default block
     * interaction.
     */
    protected ItemInteractionResult useItemOn(ItemStack objet, BlockState etat, Level monde, BlockPos ou,
                                              Player joueur, InteractionHand main, BlockHitResult vise) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * Both Utilisable entry points forward to the same handlers as m_6227_, so every interaction
     * path shares one behaviour.
     */
    @Override
    public ItemInteractionResult port$avecObjet(ItemStack objet, BlockState etat, Level monde, BlockPos ou,
                                                Player joueur, InteractionHand main, BlockHitResult vise) {
        return useItemOn(objet, etat, monde, ou, joueur, main, vise);
    }

    @Override
    public InteractionResult port$sansObjet(BlockState etat, Level monde, BlockPos ou,
                                            Player joueur, BlockHitResult vise) {
        return useWithoutItem(etat, monde, ou, joueur, vise);
    }
}
