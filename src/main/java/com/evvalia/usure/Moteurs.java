package com.evvalia.usure;

import com.morecubic.port1201.Composants;
import com.morecubic.port1201.Recettes;
import com.morecubic.port1201.RecipeHolder;
import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.recette.MontageRecipe;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Les moteurs des engins : pièces de montage, durée de vie et usure.
 */
public final class Moteurs {

    private Moteurs() {}

    /** Une heure de conduite, en ticks. */
    public static final int TICKS_PAR_HEURE = 1200;
    /**
     * At 1200 ticks per hour, an iron engine lasts 48000 ticks, and the PREVENIR warning comes
     * after 32 hours.
     */
    public static final int HEURES_FER = 40;
    public static final int HEURES_ACIER = 60;
    public static final int HEURES_PRECISION = 80;

    /** Seuil d'usure moteur signalé au joueur (80 % de la vie prévue). */
    public static final float PREVENIR = 0.8f;
    private static final TagKey<Item> FER = etiquette("fer");
    private static final TagKey<Item> PRECISION = etiquette("precision");

    private static TagKey<Item> etiquette(String palier) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("moretransport_bike", "moteurs/" + palier));
    }

    /** Variantes dont les pièces se cherchent sous une autre famille. */
    private static final Map<String, String> VARIANTES = Map.of("pizzascoot", "scoot2");
    /**
     * Cache keyed by family name plus suffix. A failed lookup is cached too, as the empty item, so
     * a piece added later is found only after oublier clears the cache.
     */
    private static final Map<String, Item> TROUVES = new HashMap<>();

    /** Vide le cache des pièces déjà trouvées. */
    public static void oublier() {
        TROUVES.clear();
    }

    public static ItemStack neuf(VehicleEntity engin) {
        Item piece = piece(engin, MOTEUR);
        // When no assembly recipe yields this family's engine, the result is an empty stack rather
        // than an engine.
        if (piece == Items.f_41852_) return ItemStack.f_41583_;
        ItemStack moteur = new ItemStack(piece);
        // A new engine starts at zero wear.
        Composants.set(moteur, Garage.USURE_MOTEUR.get(), 0);
        return moteur;
    }

    /** Suffixes des noms de pièces. */
    public static final String MOTEUR = "_moteur";
    public static final String ROUE_AVANT = "_roue_avant";
    public static final String ROUE_ARRIERE = "_roue_arriere";

    /** Les pièces propres à la famille, retrouvées dans ses montages. */
    public static Item piece(VehicleEntity engin, String suffixe) {
        String famille = engin.profil().famille();
        // pizzascoot pieces are looked up under scoot2; every other family uses its own name.
        String nom = VARIANTES.getOrDefault(famille, famille);
        return TROUVES.computeIfAbsent(nom + suffixe, n -> chercher(engin.m_9236_(), nom, suffixe));
    }

    private static Item chercher(Level monde, String nom, String suffixe) {
        for (RecipeHolder<MontageRecipe> holder : Recettes.getAllRecipesFor(
                monde.m_7465_(), Vehicles.MONTAGE.get())) {
            ResourceLocation produit = BuiltInRegistries.f_257033_.m_7981_(holder.value().resultat().m_41720_());
            // Only the path of the result's id is compared, so a result from any namespace with
            // that path matches.
            if (!produit.m_135815_().equals(nom)) continue;
            for (MontageRecipe.Etape etape : holder.value().etapes()) {
                // The first step whose piece path ends with the suffix wins, so the order of the
                // steps decides.
                if (BuiltInRegistries.f_257033_.m_7981_(etape.piece()).m_135815_().endsWith(suffixe)) {
                    return etape.piece();
                }
            }
        }
        return Items.f_41852_;
    }

    /** Durée de vie du moteur, déduite de son métal. */
    public static int heures(ItemStack moteur) {
        // Iron is tested before precision, so an engine with both tags gets 40 hours; an untagged
        // engine gets steel's 60.
        if (moteur.m_204117_(FER)) return HEURES_FER;
        if (moteur.m_204117_(PRECISION)) return HEURES_PRECISION;
        return HEURES_ACIER;
    }

    public static int usure(ItemStack moteur) {
        // A stack without the component reads as zero wear, like a new engine.
        return Composants.getOrDefault(moteur, Garage.USURE_MOTEUR.get(), 0);
    }
}
