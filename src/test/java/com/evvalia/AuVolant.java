/*
 * Drives the running game client through its local player in tests: moving it, clicking blocks and
 * entities, and clicking or hovering in the open screen at panel-relative coordinates. Actions go
 * through the client's interaction handler, whose serveur field gives the matching server player
 * that receives state changes. Any step the world must react to advances HOTE by one tick.
 */
package com.evvalia;

import com.evvalia.entity.VehicleEntity;
import java.util.List;
import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Issue 13's client helper (x 6000..6400): the local player, whose server twin receives its actions; clicks in the open screen. */
final class AuVolant {
    /**
     * The shared launcher from Hote, used to advance ticks and to reach the level.
     */
    static final Launcher HOTE = Hote.get();

    private AuVolant() {}

    static Minecraft jeu() { return Minecraft.m_91087_(); }

    /**
     * The server-side player behind the client's interaction handler; position, hand, sneaking and
     * inventory are set on it.
     */
    static ServerPlayer moi() { return jeu().f_91072_.serveur; }

    /** The player stands at (x, 0, z) facing south, on foot, empty-handed, with no screen open. */
    static void aller(double x, double z) {
        // Passing null closes any open screen before the player moves.
        jeu().m_91152_(null);
        // Yaw 0 and pitch 0 on the client player give the south-facing, level view the doc
        // describes.
        jeu().f_91074_.m_146922_(0);
        jeu().f_91074_.m_146926_(0);
        // Leaves any mount and empties the main hand before moving, so the player arrives on foot
        // and empty-handed.
        moi().m_8127_();
        moi().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        moi().m_6034_(x, 0, z);
        // One tick lets the move reach the client before the next action.
        HOTE.tick(1);
    }

    /** Right-click on the top of the block at pos with this in hand, sneaking or not. */
    static void clic(ItemStack tenu, BlockPos pos, boolean accroupi) {
        moi().m_21008_(InteractionHand.MAIN_HAND, tenu);
        // Sneaking is set only around the click and always reset afterwards, so later helpers
        // start upright.
        moi().setShiftKeyDown(accroupi);
        // The hit is at the block's centre on its UP face, which is a click on its top.
        jeu().f_91072_.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        moi().setShiftKeyDown(false);
    }

    /** The vehicle hatched from the egg used, sneaking, on top of the block at pos. */
    static VehicleEntity pondre(Item oeuf, BlockPos pos) {
        clic(new ItemStack(oeuf), pos, true);
        HOTE.tick(1);
        // Takes the first VehicleEntity found within a 1-block margin of pos. If the egg hatched
        // nothing there, get(0) throws.
        return HOTE.level.m_45976_(VehicleEntity.class, new AABB(pos).m_82400_(1)).get(0);
    }

    /** Right-click on the entity as the client sees it. */
    static void interagir(Entity e, boolean accroupi) {
        moi().setShiftKeyDown(accroupi);
        // Looks the entity up by id in the client level, so the click targets the client's copy
        // rather than the server object passed in.
        jeu().f_91072_.interact(jeu().f_91073_.m_6815_(e.m_19879_()), InteractionHand.MAIN_HAND);
        moi().setShiftKeyDown(false);
    }

    /** A left click at (x, y) of the open screen's l×h panel, centred in the window. */
    static boolean cliquer(int l, int h, int x, int y) {
        // Converts panel coordinates to window ones by centring. A 176 × 166 panel in a 320 × 240
        // window has its origin at (72, 37), so panel (10, 20) becomes (82, 57). Button 0 is the
        // left click.
        return jeu().f_91080_.m_6375_((jeu().largeur - l) / 2 + x, (jeu().hauteur - h) / 2 + y, 0);
    }

    /** The mouse at (x, y) of the l×h panel for one tick and frame: the texts and tooltips drawn. */
    static List<String> survoler(int l, int h, int x, int y) {
        // The mouse is placed before the tick, so that tick's frame draws at this position; the
        // list returned is whatever the gui recorded during it.
        jeu().sourisX = (jeu().largeur - l) / 2 + x;
        jeu().sourisY = (jeu().hauteur - h) / 2 + y;
        HOTE.tick(1);
        return jeu().f_91063_.gui.textes;
    }

    /** Closes the screen, empties the pockets, removes the blocks and the entities (but players) between a and b. */
    static void ranger(BlockPos a, BlockPos b) {
        jeu().m_91152_(null);
        // Resets the stored mouse position so a later hover starts from the corner.
        jeu().sourisX = jeu().sourisY = 0;
        moi().m_8127_();
        // Clears the whole inventory, not just the hand.
        moi().m_150109_().m_6211_();
        // Both corners are included, so the box a..b is cleared to air block by block.
        for (BlockPos p : BlockPos.m_121940_(a, b)) HOTE.level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        // Players are excluded so the local player survives the cleanup.
        HOTE.level.m_6249_(null, new AABB(a).m_82367_(new AABB(b)), e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        HOTE.tick(1);
    }
}
