// Stand-in for the player model (Minecraft 1.20.1 / Forge 47): head, limbs and their overlays, pivots in pixels.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_ = new ModelPart(0, 0, 0), f_102809_ = new ModelPart(0, 0, 0);
    public final ModelPart f_102811_ = new ModelPart(-5, 2, 0), f_102812_ = new ModelPart(5, 2, 0);
    public final ModelPart f_102813_ = new ModelPart(-1.9f, 12, 0), f_102814_ = new ModelPart(1.9f, 12, 0);
    public final ModelPart f_103375_ = new ModelPart(-5, 2, 0), f_103374_ = new ModelPart(5, 2, 0);
    public final ModelPart f_103377_ = new ModelPart(-1.9f, 12, 0), f_103376_ = new ModelPart(1.9f, 12, 0);

    @Override
    public void m_6973_(T entite, float balancement, float amplitude, float age, float lacetTete, float tangageTete) {
        f_102808_.f_104204_ = lacetTete * ((float) Math.PI / 180f);
        f_102808_.f_104203_ = tangageTete * ((float) Math.PI / 180f);
        // The limbs are reset to zero and the swing, amplitude and age arguments are ignored; the
        // game's model swings arms and legs while walking.
        for (ModelPart p : new ModelPart[]{f_102811_, f_102812_, f_102813_, f_102814_}) p.f_104203_ = p.f_104204_ = p.f_104205_ = 0;
        f_102809_.m_104315_(f_102808_);
        f_103375_.m_104315_(f_102811_);
        f_103374_.m_104315_(f_102812_);
        f_103377_.m_104315_(f_102813_);
        f_103376_.m_104315_(f_102814_);
    }
}
