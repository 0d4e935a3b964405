// Stand-in for ForgeSpawnEggItem (Forge 47): a spawn egg whose entity type is supplied once registries fill.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int fond, int taches, Properties props) {
        // Forge also adds each egg to a list used for colour and dispenser setup.
        super(null, fond, taches, props);
        this.type = type;
    }

    @Override protected EntityType<?> defaultType() { return type.get(); }
}
