/*
 * Describes one assembly recipe: a result stack and an ordered list of steps, each naming an
 * expected part item and a model location. A map codec reads it from data-pack JSON, and a stream
 * codec carries it over the network; the nested serializer hands out both. It never matches a
 * crafting input, so callers fetch it by type and walk its steps by index.
 */
package com.evvalia.recette;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.morecubic.port1201.ByteBufCodecs;
import com.morecubic.port1201.Codecs;
import com.morecubic.port1201.Recettes;
import com.morecubic.port1201.SerialiseurRecette;
import com.morecubic.port1201.StreamCodec;
import com.evvalia.Vehicles;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Un assemblage pièce par pièce : un résultat et la liste des étapes, lus en
 * data pack.
 */
public record MontageRecipe(ItemStack resultat, List<Etape> etapes) implements Recipe<MontageInput> {

	/** Identifiant fourni par {@link Recettes}. */
	@Override
	public ResourceLocation m_6423_() {
		return Recettes.id(this);
	}

	/** Une étape : la pièce attendue et le modèle associé. */
	public record Etape(Item piece, ResourceLocation modele) {

		/**
		 * In JSON, the part is read under "item" through the item registry's by-name codec, and
		 * the model under "modele".
		 */
		public static final Codec<Etape> CODEC = RecordCodecBuilder.create(m -> m.group(
				BuiltInRegistries.f_257033_.m_194605_().fieldOf("item").forGetter(Etape::piece),
				ResourceLocation.f_135803_.fieldOf("modele").forGetter(Etape::modele)
		).apply(m, Etape::new));

		/**
		 * On the network, the part is written as an item registry entry, then the model location,
		 * in that order.
		 */
		public static final StreamCodec<FriendlyByteBuf, Etape> FLUX = StreamCodec.composite(
				ByteBufCodecs.registry(Registries.f_256913_), Etape::piece,
				ByteBufCodecs.RESOURCE_LOCATION, Etape::modele,
				Etape::new);
	}

	/**
	 * Recipe JSON keys are "result" and "etapes". The field order here must match the record's
	 * constructor arguments.
	 */
	public static final MapCodec<MontageRecipe> CODEC = RecordCodecBuilder.mapCodec(m -> m.group(
			Codecs.ITEM_STACK.fieldOf("result").forGetter(MontageRecipe::resultat),
			Etape.CODEC.listOf().fieldOf("etapes").forGetter(MontageRecipe::etapes)
	).apply(m, MontageRecipe::new));

	/**
	 * Sends the result stack, then the step list, mirroring the fields of CODEC.
	 */
	public static final StreamCodec<FriendlyByteBuf, MontageRecipe> FLUX = StreamCodec.composite(
			ByteBufCodecs.ITEM_STACK, MontageRecipe::resultat,
			Etape.FLUX.apply(ByteBufCodecs.list()), MontageRecipe::etapes,
			MontageRecipe::new);

	/** L'étape de ce rang, ou null hors bornes. */
	@Nullable
	public Etape etape(int rang) {
		// Negative or too-large ranks give null; for example, rank 3 of a three-step list.
		return rang >= 0 && rang < etapes.size() ? etapes.get(rang) : null;
	}

	/** Ne correspond jamais à une entrée : le montage ne part pas d'une grille. */
	@Override
	public boolean m_5818_(MontageInput entree, Level monde) {
		return false;
	}

	/** Une copie du résultat. */
	@Override
	public ItemStack m_5874_(MontageInput entree, RegistryAccess registres) {
		// Returns a copy, so the caller can change it without touching the recipe's own stack.
		return resultat.m_41777_();
	}

	/** Pas de grille à borner. */
	@Override
	public boolean m_8004_(int largeur, int hauteur) {
		return true;
	}

	/** Le résultat lui-même, sans copie. */
	@Override
	public ItemStack m_8043_(RegistryAccess registres) {
		// Shares the stored stack, so callers must not modify it.
		return resultat;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return Vehicles.MONTAGE_SERIALISEUR.get();
	}

	@Override
	public RecipeType<?> m_6671_() {
		return Vehicles.MONTAGE.get();
	}

	public static class Serialiseur implements SerialiseurRecette<MontageRecipe> {

		@Override
		public MapCodec<MontageRecipe> codec() {
			return CODEC;
		}

		@Override
		public StreamCodec<FriendlyByteBuf, MontageRecipe> streamCodec() {
			return FLUX;
		}
	}
}
