// Stand-in for block model rotations (Minecraft 1.20.1 / Forge 47): x then y quarter turns, clockwise as in blockstate files.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;
import org.joml.Matrix4f;

public final class BlockModelRotation {
    private final Transformation rotation;

    private BlockModelRotation(int x, int y) {
        rotation = new Transformation(new Matrix4f().rotateY((float) Math.toRadians(-y)).rotateX((float) Math.toRadians(-x)));
    }

    /**
     * Any angle gives a new rotation; the game's is an enum of quarter-turn values.
     */
    public static BlockModelRotation m_119153_(int x, int y) { return new BlockModelRotation(x, y); }
    public Transformation m_6189_() { return rotation; }
}
