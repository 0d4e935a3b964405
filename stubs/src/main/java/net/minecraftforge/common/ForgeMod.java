// Stand-in for ForgeMod (Forge 47): Forge's own attributes.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Plain Supplier here; Forge declares a RegistryObject.
 */
public final class ForgeMod {
    private static final Attribute MONTEE = new Attribute("forge.step_height_addition", 0);
    /** Added to the 0.6-block step a living entity climbs. */
    public static final Supplier<Attribute> STEP_HEIGHT_ADDITION = () -> MONTEE;
}
