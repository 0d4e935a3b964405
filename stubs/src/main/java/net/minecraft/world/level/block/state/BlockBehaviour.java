// Stand-in for BlockBehaviour (Minecraft 1.20.1 / Forge 47): the block properties and the overridable behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    public final Properties proprietes;

    protected BlockBehaviour(Properties proprietes) { this.proprietes = proprietes; }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        /** Air: nothing there. Replaceable: placing a block overwrites it. Collision: entities stand on it. */
        public boolean air, remplacable, collision = true;

        public static Properties m_284310_() { return new Properties(); }

        /**
         * This setter, m_60978_, m_60955_ and the two taking a predicate keep nothing and only
         * return this, while the game's Properties store colour, strength, occlusion and the
         * predicates.
         */
        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60978_(float strength) { return this; }
        /** The block's sound set (steps, breaking; the tyres' ground). */
        public SoundType son = new SoundType();

        public Properties m_60918_(SoundType sound) { son = sound; return this; }
        public Properties m_60955_() { return this; }
        public Properties m_60971_(StatePredicate p) { return this; }
        public Properties m_60960_(StatePredicate p) { return this; }

        /** Air or light: no collision, replaced by placement. */
        public Properties vide(boolean air) { this.air = air; remplacable = true; collision = false; return this; }
    }
}
