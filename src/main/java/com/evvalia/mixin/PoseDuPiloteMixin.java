/*
 * Appends a call to PosePilote.appliquer at the end of the player model's animation setup, passing
 * the model and the animated entity. Because it runs last, the rider pose set there overrides the
 * arm and body angles the setup just computed.
 */
package com.evvalia.mixin;

import com.evvalia.client.PosePilote;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * À la fin de {@code setupAnim} du modèle du joueur, après la copie des calques,
 * {@link PosePilote} pose le pilote (ou rend ses bras aux autres joueurs).
 */
@Mixin(PlayerModel.class)
public abstract class PoseDuPiloteMixin {

	/**
	 * Targets the method by the name m_6973_ as it stands. The handler's parameters mirror that
	 * method's signature, and only the entity is read.
	 */
	@Inject(method = "m_6973_", at = @At("TAIL"))
	private void vehicles$pose(LivingEntity entite, float balancement, float amplitude, float age,
			float lacetTete, float tangageTete, CallbackInfo info) {
		// The cast through Object lets the mixin class, which is not a PlayerModel at compile
		// time, pass itself as the model.
		PosePilote.appliquer((PlayerModel<?>) (Object) this, entite);
	}
}
