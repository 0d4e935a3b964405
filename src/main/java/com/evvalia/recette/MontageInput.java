package com.evvalia.recette;

import com.morecubic.port1201.RecipeInput;

import net.minecraft.world.item.ItemStack;

/**
 * La table de montage n'a pas de grille : cette entrée est toujours vide.
 */
public record MontageInput() implements RecipeInput {

	/**
	 * Shared instance. With no components, every MontageInput is equal to RIEN.
	 */
	public static final MontageInput RIEN = new MontageInput();

	@Override
	public ItemStack m_8020_(int quelle) {
		return ItemStack.f_41583_;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public boolean m_7983_() {
		return true;
	}
}
