package com.evvalia.mixin;

import com.evvalia.client.CameraEnSelle;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Fait passer la distance de recul de la caméra par {@link CameraEnSelle}
 * à l'entrée de {@code getMaxZoom}.
 */
@Mixin(Camera.class)
public abstract class CameraReculMixin {

	/**
	 * Replaces the argument before the body runs, so all of getMaxZoom uses the value from
	 * CameraEnSelle.recul.
	 */
	@ModifyVariable(method = "getMaxZoom", at = @At("HEAD"), argsOnly = true)
	private double vehicles$recul(double distance) {
		return CameraEnSelle.recul(distance);
	}
}
