// Stand-in for DyeItem (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> PAR_COULEUR = new EnumMap<>(DyeColor.class);
    public final DyeColor couleur;

    public DyeItem(DyeColor couleur, Properties properties) {
        super(properties);
        this.couleur = couleur;
        PAR_COULEUR.put(couleur, this);
    }

    /**
     * This touches Items first so the map above gets filled, which Minecraft already does during
     * bootstrap.
     */
    public static DyeItem m_41082_(DyeColor couleur) { Items.f_41852_.m_5456_(); return PAR_COULEUR.get(couleur); }
}
