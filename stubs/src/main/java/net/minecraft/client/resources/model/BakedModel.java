// Stand-in for a baked model (Minecraft 1.20.1 / Forge 47): its quads, by culling side.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Only the Forge quad query; the game's interface has many more methods.
 */
public interface BakedModel {
    /** Forge: the quads culled by that side (null: the unculled ones). */
    List<BakedQuad> getQuads(BlockState etat, Direction cote, RandomSource hasard, ModelData donnees, RenderType type);
}
