// Stand-in for the player renderer (Minecraft 1.20.1 / Forge 47): the player model at 15/16 scale, default skin.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class PlayerRenderer extends LivingEntityRenderer<Player, PlayerModel<Player>> {
    public static final ResourceLocation PEAU = new ResourceLocation("textures/entity/player/wide/steve.png");

    public PlayerRenderer(EntityRendererProvider.Context contexte) { super(contexte, new PlayerModel<>(), 0.9375f); }

    /**
     * Always this one skin; the game returns each player's own skin.
     */
    @Override public ResourceLocation m_5478_(Player joueur) { return PEAU; }
}
