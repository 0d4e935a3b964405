/*
 * Builds a hollow 3×3×3 booth in which every cell is this same block, and each cell's state holds
 * its offset in the box and the shared facing. Placement checks all 27 positions and places the
 * entrance cell; on the server, the other 26 cells are then filled in. Removing any cell tears
 * down the others. Only the core state gets a block entity, so the ticker, the paint block event
 * and the screen all work through it. Other cells find the core with coeur().
 */
package com.evvalia.garage;

import com.morecubic.port1201.ItemInteractionResult;
import com.morecubic.port1201.Utilisable;

import java.util.HashMap;
import java.util.Map;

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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * La cabine de peinture : une boîte creuse de 3×3×3 cases.
 * C'EST LE CŒUR ({@code cx=1, cy=0, cz=1}) qui porte la machine ; les 26 autres cases
 * sont des coques reliées au cœur. L'orientation tourne tout.
 */
public class CabinePeintureBlock extends Block implements EntityBlock, Utilisable {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Each axis runs 0 to 2: cx goes from the counter-clockwise side to the clockwise side of
     * FACING, cy is the height, and cz is the depth from the open front (0) to the back (2).
     */
    public static final IntegerProperty CX = IntegerProperty.m_61631_("cx", 0, 2);
    public static final IntegerProperty CY = IntegerProperty.m_61631_("cy", 0, 2);
    public static final IntegerProperty CZ = IntegerProperty.m_61631_("cz", 0, 2);
    /** Vrai quand le courant suffit pour une couche. */
    public static final BooleanProperty PRETE = BooleanProperty.m_61465_("prete");

    /** Les formes ne dépendent que de l'état : on les mémorise. */
    private static final Map<BlockState, VoxelShape> FORMES = new HashMap<>();

    public CabinePeintureBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // The default state is the entrance cell (1,0,0). m_5573_ returns it with only FACING
        // changed, so the clicked position becomes the entrance.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(CX, 1).m_61124_(CY, 0).m_61124_(CZ, 0)
                .m_61124_(PRETE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING, CX, CY, CZ, PRETE);
    }

    public static boolean estLeCoeur(BlockState etat) {
        // The core is the middle column at ground level, one step in from the entrance along
        // FACING.
        return etat.m_61143_(CX) == 1 && etat.m_61143_(CY) == 0 && etat.m_61143_(CZ) == 1;
    }

    /** La case {@code cx,cy,cz} de la boîte dont {@code entree} est la case {@code cx=1, cy=0, cz=0}. */
    private static BlockPos caseDe(BlockPos entree, Direction sens, int cx, int cy, int cz) {
        // Example, facing NORTH with the entrance at (0,64,0): cell (0,0,0) is at (-1,64,0), the
        // core (1,0,1) is at (0,64,-1), and cell (2,2,2) is at (1,66,-2).
        return entree.m_5484_(sens, cz).m_5484_(sens.m_122427_(), cx - 1).m_6630_(cy);
    }

    /** Le cœur, quelle que soit la case qu'on vise. */
    public static BlockPos coeur(BlockPos ou, BlockState etat) {
        Direction sens = etat.m_61143_(FACING);
        // Undoes caseDe from the cell's own cx, cy and cz, then steps once along FACING. Example,
        // facing NORTH: cell (2,1,2) at (1,65,-2) moves 2 south, 1 west and 1 down to reach
        // (0,64,0), so the core is at (0,64,-1).
        BlockPos entree = ou.m_5484_(sens, -etat.m_61143_(CZ))
                .m_5484_(sens.m_122427_(), 1 - etat.m_61143_(CX))
                .m_6625_(etat.m_61143_(CY));
        return entree.m_121945_(sens);
    }

    @Override
    public @Nullable BlockState m_5573_(BlockPlaceContext contexte) {
        Direction sens = contexte.m_8125_();
        for (int cx = 0; cx <= 2; cx++) {
            for (int cy = 0; cy <= 2; cy++) {
                for (int cz = 0; cz <= 2; cz++) {
                    BlockPos p = caseDe(contexte.m_8083_(), sens, cx, cy, cz);
                    // All 27 positions, the clicked one included, must be replaceable. One blocked
                    // position cancels placement by returning null.
                    if (!contexte.m_43725_().m_8055_(p).m_60629_(contexte)) return null;
                }
            }
        }
        return m_49966_().m_61124_(FACING, sens);
    }

    @Override
    public void m_6402_(Level monde, BlockPos ou, BlockState etat,
                        @Nullable LivingEntity poseur, ItemStack objet) {
        super.m_6402_(monde, ou, etat, poseur, objet);
        if (monde.m_5776_()) return;

        Direction sens = etat.m_61143_(FACING);
        for (int cx = 0; cx <= 2; cx++) {
            for (int cy = 0; cy <= 2; cy++) {
                for (int cz = 0; cz <= 2; cz++) {
                    // The entrance was already set by normal placement. Every other cell copies
                    // FACING and PRETE and gets its own cx, cy and cz, so the core's state makes
                    // m_142194_ create the block entity.
                    if (cx == 1 && cy == 0 && cz == 0) continue;
                    monde.m_7731_(caseDe(ou, sens, cx, cy, cz),
                            etat.m_61124_(CX, cx).m_61124_(CY, cy).m_61124_(CZ, cz), 3);
                }
            }
        }
    }

    @Override
    public void m_6810_(BlockState etat, Level monde, BlockPos ou, BlockState remplacant, boolean bouge) {
        // Only a change to another block tears the box down. A property change such as tourner()
        // toggling PRETE keeps the cell and skips all of this.
        if (!etat.m_60713_(remplacant.m_60734_())) {
            // Les colorants tombent au sol.
            if (estLeCoeur(etat) && monde.m_7702_(ou) instanceof CabinePeintureBlockEntity cabine) {
                cabine.videSurLeSol(monde, ou);
            }
            // On retire les autres cases : la boîte entière disparaît d'un coup.
            BlockPos coeur = coeur(ou, etat);
            Direction sens = etat.m_61143_(FACING);
            BlockPos entree = coeur.m_121945_(sens.m_122424_());
            for (int cx = 0; cx <= 2; cx++) {
                for (int cy = 0; cy <= 2; cy++) {
                    for (int cz = 0; cz <= 2; cz++) {
                        BlockPos p = caseDe(entree, sens, cx, cy, cz);
                        // Each destroyed cell runs this method again. This check makes those
                        // nested passes skip cells already gone, and it leaves alone any other
                        // block standing in the frame.
                        if (p.equals(ou) || !monde.m_8055_(p).m_60713_(this)) continue;
                        // Of the cells broken here, only the core drops items.
                        monde.m_46961_(p, p.equals(coeur));
                    }
                }
            }
        }
        super.m_6810_(etat, monde, ou, remplacant, bouge);
    }

    // --- Formes : une boîte creuse ---
    // Chaque case du bord porte une paroi d'un pixel : les côtés, le fond
    // et le plafond. L'avant et le sol restent ouverts.

    private static VoxelShape forme(BlockState etat) {
        // cx 0 gets the counter-clockwise wall, cx 2 the clockwise one, cz 2 the back wall on the
        // FACING side, and cy 2 the ceiling. Example, facing NORTH: cell (0,2,2) combines the
        // west, north and top slabs. Cells with cx 1, cy below 2 and cz below 2 stay empty, and
        // the core is one of them.
        return FORMES.computeIfAbsent(etat, e -> {
            Direction sens = e.m_61143_(FACING);
            VoxelShape f = Shapes.m_83040_();
            if (e.m_61143_(CX) == 0) f = Shapes.m_83110_(f, paroi(sens.m_122428_()));
            if (e.m_61143_(CX) == 2) f = Shapes.m_83110_(f, paroi(sens.m_122427_()));
            if (e.m_61143_(CZ) == 2) f = Shapes.m_83110_(f, paroi(sens));
            if (e.m_61143_(CY) == 2) f = Shapes.m_83110_(f, paroi(Direction.UP));
            return f;
        });
    }

    private static VoxelShape paroi(Direction cote) {
        return switch (cote) {
            case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 1);
            case SOUTH -> Block.m_49796_(0, 0, 15, 16, 16, 16);
            case WEST -> Block.m_49796_(0, 0, 0, 1, 16, 16);
            case EAST -> Block.m_49796_(15, 0, 0, 16, 16, 16);
            case UP -> Block.m_49796_(0, 15, 0, 16, 16, 16);
            default -> Block.m_49796_(0, 0, 0, 16, 1, 16);
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState etat, BlockGetter monde, BlockPos ou,
                              CollisionContext contexte) {
        VoxelShape f = forme(etat);
        // Le cœur n'a pas de paroi : on lui donne un petit plancher pour qu'on puisse le viser.
        if (f.m_83281_() && estLeCoeur(etat)) return Block.m_49796_(6, 0, 6, 10, 0.5, 10);
        return f;
    }

    @Override
    public VoxelShape m_7952_(BlockState etat, BlockGetter monde, BlockPos ou) {
        // This shape is empty for every state, so no cell hides the faces of the blocks beside it.
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState etat, BlockGetter monde, BlockPos ou,
                              CollisionContext contexte) {
        return forme(etat);
    }

    @Override
    public RenderShape m_7514_(BlockState etat) { return RenderShape.MODEL; }

    // Clic droit à main nue : ouvre l'écran du cœur.
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos ou,
                                               Player joueur, BlockHitResult coup) {
        // Any targetable cell reaches the core's block entity. The screen opens only on the
        // server, and sidedSuccess gives success on the client and consume on the server.
        if (!monde.m_5776_() && monde.m_7702_(coeur(ou, etat))
                instanceof CabinePeintureBlockEntity cabine) {
            cabine.ouvrir(joueur);
        }
        return InteractionResult.m_19078_(monde.m_5776_());
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos ou, BlockState etat) {
        // The 26 shell cells have no block entity, so the ticker and m_8133_ act only at the core.
        return estLeCoeur(etat) ? new CabinePeintureBlockEntity(ou, etat) : null;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level monde, BlockState etat,
                                                                  BlockEntityType<T> genre) {
        // The client ticker drives the dust and the animation time; the server one drives PRETE
        // and the countdown.
        if (genre != Machines.CABINE_BE.get()) return null;
        return monde.m_5776_()
                ? (n, o, e, c) -> ((CabinePeintureBlockEntity) c).tournerCoteClient()
                : (n, o, e, c) -> ((CabinePeintureBlockEntity) c).tourner();
    }

    // --- Le pinceau ---

    /** Événement de bloc : lance une couche de peinture. */
    @Override
    public boolean m_8133_(BlockState etat, Level monde, BlockPos ou, int id, int parametre) {
        // peindre accepts only event id 1 and reads the low 8 bits of parametre as 3-3-2 RGB.
        // Example: 0xE0 gives r = 7*255/7 = 255 and g = b = 0, so the color is 0xFF0000.
        if (monde.m_7702_(ou) instanceof CabinePeintureBlockEntity cabine) {
            return cabine.peindre(id, parametre);
        }
        return false;
    }

    /** Clic droit : d'abord avec l'objet en main, puis à main nue. */
    @Override
    public InteractionResult m_6227_(BlockState etat, Level monde, BlockPos ou, Player joueur,
                                     InteractionHand main, BlockHitResult vise) {
        return ItemInteractionResult.utiliser(this::useItemOn, this::useWithoutItem, etat, monde, ou,
                joueur, main, vise);
    }

    // --- Utilisable ---
    @Override
    public ItemInteractionResult port$avecObjet(ItemStack objet, BlockState etat, Level monde,
                                                BlockPos ou, Player joueur, InteractionHand main,
                                                BlockHitResult vise) { return useItemOn(objet, etat, monde, ou, joueur, main, vise); }
    @Override
    public InteractionResult port$sansObjet(BlockState etat, Level monde, BlockPos ou,
                                            Player joueur, BlockHitResult vise) { return useWithoutItem(etat, monde, ou, joueur, vise); }

    // Aucun objet n'a d'usage particulier : on laisse passer au clic à main nue.
    protected ItemInteractionResult useItemOn(ItemStack objet, BlockState etat, Level monde,
                                              BlockPos ou, Player joueur, InteractionHand main,
                                              BlockHitResult vise) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
