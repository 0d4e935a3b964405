/*
 * Builds the model locations the vehicle renderers look up and registers them, along with the
 * screens, renderers and spawn-egg tints. A static table maps each profile's chassis, wheels and
 * fixed parts to entity model locations, plus per-livery chassis, wheels and exhaust pipes when
 * the profile has variants, each in a near form and a LOIN far form. The extra-model event
 * registers that table, the dismounted parts' block models, the suspension and shock models found
 * in the resources, and the light segments found by probing. The last two fill MOBILES and
 * SEGMENTS. segments and mobile only see discovered entries once that event has run.
 */
package com.evvalia.client;

import com.morecubic.port1201.DeferredHolder;
import com.morecubic.port1201.DeferredItem;
import com.morecubic.port1201.RegisterMenuScreensEvent;
import com.evvalia.Vehicles;
import com.evvalia.client.renderer.BatiMontageRenderer;
import com.evvalia.client.renderer.VehicleRenderer;
import com.evvalia.client.screen.VehicleScreen;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Côté client : adresses des modèles (proches et lointains), enregistrement
 *  des modèles supplémentaires, rendus, écrans de menu. */
public final class VehiclesClient {
    private VehiclesClient() {}

    /** Tous les profils, fixes et scannés. */
    private static final List<Profil> PROFILS = Stream.concat(
            Stream.of(Profil.MOTO, Profil.SCOOT2, Profil.PIZZASCOOT, Profil.QUAD,
                    Profil.DIRTBIKE, Profil.DIRTBIKE2, Profil.POLICE, Profil.POLICE2,
                    Profil.TRAIL1, Profil.TRAIL2),
            Profil.TOUS_SCANNED.stream()).toList();
    /**
     * Keyed by the bare name or by the name plus LOIN, and each value is entity/<key> in the
     * moretransport_bike namespace. Only the static block writes to it, through adresse, and a
     * repeated name rewrites the same value.
     */
    private static final Map<String, ResourceLocation> PIECES = new HashMap<>();

    static {
        // Example: a profile p with wheel model w, livery l and pipe x gives p_chassis, w,
        // p_chassis_l, w_l and p_pot_x, each also with _loin.
        for (Profil profil : PROFILS) {
            // Châssis, roues et pièces fixes de chaque profil.
            adresse(profil.nom() + "_chassis");
            for (Profil.Roue roue : profil.roues()) adresse(roue.modele());
            for (String fixe : profil.fixes()) adresse(fixe);
            // Variantes : châssis et roues par livrée, puis les pots.
            Variantes variantes = Variantes.de(profil);
            // A null result means the profile has no variants, so only its base parts get
            // addresses.
            if (variantes != null) {
                for (String livree : variantes.livrees()) {
                    adresse(profil.nom() + "_chassis_" + livree);
                    // Wheel variants take their name from the wheel's own model name plus the
                    // livery, not from the profile name.
                    for (Profil.Roue roue : profil.roues()) adresse(roue.modele() + "_" + livree);
                }
                for (String pot : variantes.pots()) adresse(profil.nom() + "_pot_" + pot);
            }
        }
    }

    /** Suffixe des modèles lointains. */
    public static final String LOIN = "_loin";

    private static void adresse(String nom) {
        // LOIN is a constant string, so it already has its value when the static block runs, even
        // though it is declared further down.
        for (String quel : new String[]{nom, nom + LOIN}) {
            PIECES.put(quel, new ResourceLocation("moretransport_bike", "entity/" + quel));
        }
    }

    /** Maillage d'une pièce, proche ou lointain. */
    public static ResourceLocation piece(String nom, boolean loin) {
        // Returns null for any name never passed to adresse. A far request does not fall back to
        // the near form.
        return PIECES.get(loin ? nom + LOIN : nom);
    }

    /** Maillage d'une pièce démontée (ressource de bloc). */
    public static ResourceLocation pieceDemontee(String nom) {
        return new ResourceLocation("moretransport_bike", "block/" + nom);
    }

    /** Les segments de feux d'un profil, dans l'ordre de leur indice ;
     *  vide si l'engin n'en a pas. */
    public static List<ResourceLocation> segments(String nom, boolean loin) {
        // Returns empty before the extra-model event has run, and also when the profile has no
        // feux_0 model.
        return SEGMENTS.getOrDefault(loin ? nom + LOIN : nom, List.of());
    }

    /** Maillage d'une pièce mobile (suspension, amortisseur) ; à défaut la
     *  version proche, sinon l'adresse d'entité du même nom. */
    public static ResourceLocation mobile(String nom, boolean loin) {
        // Lookup order for mobile("x_susp_a", true): x_susp_a_loin if it was discovered, then
        // x_susp_a, then a new entity/x_susp_a location that the event may never have registered.
        ResourceLocation m = MOBILES.get(loin ? nom + LOIN : nom);
        return m != null ? m : MOBILES.getOrDefault(nom, new ResourceLocation("moretransport_bike", "entity/" + nom));
    }

    /** Remplis à l'enregistrement des modèles supplémentaires. */
    private static final Map<String, List<ResourceLocation>> SEGMENTS = new ConcurrentHashMap<>();
    private static final Map<String, ResourceLocation> MOBILES = new ConcurrentHashMap<>();

    @SubscribeEvent
    static void modelesSupplementaires(ModelEvent.RegisterAdditional event) {
        // Registers every near and far address in the table, whether or not a model file exists
        // for it.
        for (ResourceLocation adresse : new ArrayList<>(PIECES.values())) event.register(adresse);
        // Pièces démontées au sol : modèles de bloc.
        for (String piece : Vehicles.TOUTES_LES_PIECES) {
            event.register(pieceDemontee(piece));
        }
        // Maillages mobiles découverts dans les ressources.
        ResourceManager ressources = Minecraft.m_91087_().m_91098_();
        // Both discovered maps are cleared and refilled on each registration, so models removed
        // from the resources disappear from them.
        MOBILES.clear();
        // The filter keeps .json files under models/entity whose path contains _susp_ or _amorto_
        // in any namespace, which is why the namespace is checked below.
        for (ResourceLocation r : ressources.m_214159_("models/entity",
                fichier -> fichier.m_135815_().endsWith(".json")
                        && (fichier.m_135815_().contains("_susp_") || fichier.m_135815_().contains("_amorto_")))
                .keySet()) {
            // Seuls les modèles du mod.
            if (!r.m_135827_().equals("moretransport_bike")) continue;
            // Example: models/entity/quad_susp_av.json gives the name quad_susp_av and the
            // location entity/quad_susp_av.
            String nom = r.m_135815_().substring("models/entity/".length(), r.m_135815_().length() - ".json".length());
            ResourceLocation adresse = new ResourceLocation("moretransport_bike", "entity/" + nom);
            MOBILES.put(nom, adresse);
            event.register(adresse);
        }
        // Segments de feux : indices consécutifs tant que le modèle existe.
        SEGMENTS.clear();
        for (Profil profil : PROFILS) {
            for (String suffixe : new String[]{"", LOIN}) {
                List<ResourceLocation> liste = new ArrayList<>();
                // Probing stops at the first missing index. If feux_0, feux_1 and feux_3 exist,
                // only 0 and 1 are kept. The near and far suffixes are probed separately, so their
                // counts can differ.
                for (int i = 0; ressources.m_213713_(new ResourceLocation(
                        "moretransport_bike", "models/entity/" + profil.nom() + "_feux_" + i + suffixe + ".json"))
                        .isPresent(); i++) {
                    ResourceLocation adresse = new ResourceLocation(
                            "moretransport_bike", "entity/" + profil.nom() + "_feux_" + i + suffixe);
                    liste.add(adresse);
                    event.register(adresse);
                }
                // The stored list is unmodifiable. A profile with no segments gets no key, and
                // segments then returns an empty list.
                if (!liste.isEmpty()) SEGMENTS.put(profil.nom() + suffixe, List.copyOf(liste));
            }
        }
    }

    /** Rechargement des ressources : on oublie les repères en cache. */
    @SubscribeEvent
    static void rechargements(RegisterClientReloadListenersEvent event) {
        // Calls Reperes.oublier on each client resource reload and ignores the resource manager.
        event.registerReloadListener((ResourceManagerReloadListener) ressources ->
                Reperes.oublier());
    }

    /** Écrans de menu, liés aux menus de {@link Vehicles}. */
    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(Vehicles.MENU.get(), (menu, inventaire, titre) ->
                new VehicleScreen(menu, inventaire, titre));
        event.register(Vehicles.BATI_MENU.get(), (menu, inventaire, titre) ->
                new BatiMontageScreen(menu, inventaire, titre));
    }

    /** Rendu du bâti de montage. */
    @SubscribeEvent
    static void rendusDeBlocs(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Vehicles.BATI_BE.get(),
                BatiMontageRenderer::new);
    }

    /** Teinte neutre (-1) pour tous les oeufs de spawn, fixes et scannés. */
    @SubscribeEvent
    static void couleurs(RegisterColorHandlersEvent.Item event) {
        // Returning -1 for every layer leaves the egg textures untinted. Fixed eggs are listed by
        // hand, so adding a new fixed profile means adding its egg here.
        event.register((pile, couche) -> -1,
                Vehicles.OEUF_MOTO.get(), Vehicles.OEUF_SCOOT2.get(), Vehicles.OEUF_PIZZASCOOT.get(),
                Vehicles.OEUF_QUAD.get(), Vehicles.OEUF_DIRTBIKE.get(), Vehicles.OEUF_DIRTBIKE2.get(),
                Vehicles.OEUF_POLICE.get(), Vehicles.OEUF_POLICE2.get(),
                Vehicles.OEUF_TRAIL1.get(), Vehicles.OEUF_TRAIL2.get());
        for (DeferredItem<Item> oeuf : Vehicles.OEUFS_SCANNED.values()) {
            event.register((pile, couche) -> -1, oeuf.get());
        }
    }

    /**
     * The ten fixed types are listed by hand and the scanned types come from Vehicles.SCANNED. A
     * new fixed profile needs a line here as well as in PROFILS.
     */
    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // Même rendu pour tous les profils, fixes et scannés.
        event.registerEntityRenderer(Vehicles.MOTO.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.QUAD.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.DIRTBIKE.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.POLICE.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.POLICE2.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.DIRTBIKE2.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.SCOOT2.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.PIZZASCOOT.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.TRAIL1.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.TRAIL2.get(), VehicleRenderer::new);
        for (DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> scanned : Vehicles.SCANNED.values()) {
            event.registerEntityRenderer(scanned.get(), VehicleRenderer::new);
        }
    }
}
