package com.evvalia.tuning;

import com.morecubic.port1201.DeferredHolder;
import com.morecubic.port1201.DeferredItem;
import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.NetworkHooks;

/**
 * Les pièces de style : des objets, un par préfixe d'engin, emplacement et variante, qui se
 * montent sur l'engin. Les variantes sont figées ici ; ajouter une pièce = une entrée.
 * Enregistre aussi les menus de tuning et de peinture.
 */
public final class PiecesStyle {

    private PiecesStyle() {}

    /** La variante d'usine : aucune pièce montée. */
    public static final String ORIGINE = "origine";

    /** Les emplacements de pièces. */
    public static final List<String> EMPLACEMENTS = List.of("selle", "guidon", "bulle", "garde");

    /** Les variantes posables par emplacement. */
    public static final Map<String, List<String>> VARIANTES = Map.of(
            "selle", List.of("rallye", "confort"),
            "guidon", List.of("rallye", "route"),
            "bulle", List.of("courte", "haute"),
            "garde", List.of("route", "enduro"));

    /** Chaque famille d'engin, son préfixe d'objets (modèle adventure_selle_rallye…). */
    public static final Map<String, String> PREFIXES = Map.of(
            "trail1", "adventure",
            "trail2", "routiere1200",
            "dirtbike2", "dirt_rouge",
            "dirtbike", "dirt_verte",
            "moto", "maxiscooter",
            "scoot2", "scooter50",
            "pizzascoot", "scooter50", // mêmes pièces que scoot2
            "police", "police",
            "police2", "police_lego",
            "quad", "quad");

    /** Les emplacements réels par préfixe : ce qui n'existe pas ne se monte pas. */
    public static final Map<String, List<String>> PAR_PREFIXE = Map.of(
            "adventure", EMPLACEMENTS,
            "routiere1200", EMPLACEMENTS,
            "dirt_rouge", List.of("selle", "guidon", "garde"), // pas de bulle
            "dirt_verte", List.of("selle", "guidon", "garde"),
            "maxiscooter", List.of("selle", "bulle", "garde"), // pas de guidon
            "scooter50", List.of("selle", "garde"), // ni guidon ni bulle
            "police", List.of("selle", "bulle", "garde"), // pas de guidon
            "police_lego", EMPLACEMENTS,
            "quad", List.of("selle", "guidon"));

    /**
     * Insertion order is kept, so the creative tab lists the parts in registration order.
     */
    public static final Map<String, DeferredItem<Item>> OBJETS = new LinkedHashMap<>();

    static {
        // The explicit order fixes the registration and creative-tab order, which Map.of would
        // leave unspecified. Every prefix listed must be a key of PAR_PREFIXE, or class loading
        // fails. The loops register 56 items, for example adventure_selle_rallye.
        for (String prefixe : List.of("adventure", "routiere1200", "dirt_rouge", "dirt_verte",
                "maxiscooter", "scooter50", "police", "police_lego", "quad")) {
            for (String empl : PAR_PREFIXE.get(prefixe)) {
                for (String var : VARIANTES.get(empl)) {
                    String nom = prefixe + "_" + empl + "_" + var;
                    OBJETS.put(nom, Vehicles.ITEMS.registerSimpleItem(nom));
                }
            }
        }
    }

    public static final DeferredHolder<MenuType<?>, MenuType<TuningMenu>> MENU =
            Vehicles.MENUS.register("tuning", () -> IForgeMenuType.create(
                    (id, sac, tampon) -> new TuningMenu(id, sac, tampon.m_130242_())));

    public static final DeferredHolder<MenuType<?>, MenuType<PeintureMenu>> MENU_PEINTURE =
            Vehicles.MENUS.register("peinture", () -> IForgeMenuType.create(
                    (id, sac, tampon) -> new PeintureMenu(id, sac, tampon.m_130242_())));

    public static void ouvrirPeinture(ServerPlayer joueur, VehicleEntity engin) {
        // The server hands over the entity itself; only its id crosses to the client.
        NetworkHooks.openScreen(joueur, new SimpleMenuProvider(
                (id, sac, qui) -> new PeintureMenu(id, sac, engin),
                Component.m_237115_("gui.moretransport_bike.peinture")),
                tampon -> tampon.m_130130_(engin.m_19879_()));
    }

    public static void ouvrir(ServerPlayer joueur, VehicleEntity engin) {
        NetworkHooks.openScreen(joueur, new SimpleMenuProvider(
                (id, sac, qui) -> new TuningMenu(id, sac, engin),
                Component.m_237115_("gui.moretransport_bike.tuning")),
                tampon -> tampon.m_130130_(engin.m_19879_()));
    }

    /** Force le chargement de la classe, donc l'enregistrement des objets et des menus. */
    public static void charger() {}

    /** L'onglet créatif : toutes les pièces de style. */
    public static void onglet(CreativeModeTab.Output sortie) {
        OBJETS.values().forEach(o -> sortie.m_246326_(o.get()));
    }

    /** Vrai si l'engin porte des pièces de style. */
    public static boolean aDesPieces(VehicleEntity engin) {
        return PREFIXES.containsKey(engin.profil().famille());
    }

    /** Les emplacements que cet engin possède réellement. */
    public static List<String> emplacements(VehicleEntity engin) {
        String prefixe = PREFIXES.get(engin.profil().famille());
        // A family without a prefix gets an empty list, so nothing can be mounted.
        return prefixe == null ? List.of() : PAR_PREFIXE.get(prefixe);
    }

    /** L'objet de la variante pour cet engin, ou une pile vide s'il n'existe pas. */
    public static ItemStack objet(VehicleEntity engin, String emplacement, String variante) {
        String prefixe = PREFIXES.get(engin.profil().famille());
        // A slot the prefix lacks, or an unknown variant, gives an empty stack rather than
        // failing.
        var o = prefixe == null ? null : OBJETS.get(prefixe + "_" + emplacement + "_" + variante);
        return o == null ? ItemStack.f_41583_ : new ItemStack(o.get());
    }

    /** L'emplacement et la variante de la pile, si la pile est une pièce de cet engin. */
    @Nullable
    public static String[] pose(VehicleEntity engin, ItemStack pile) {
        String prefixe = PREFIXES.get(engin.profil().famille());
        if (prefixe == null || pile.m_41619_()) return null;
        for (String empl : PAR_PREFIXE.get(prefixe)) {
            for (String var : VARIANTES.get(empl)) {
                var o = OBJETS.get(prefixe + "_" + empl + "_" + var);
                if (o != null && pile.m_150930_(o.get())) return new String[]{empl, var};
            }
        }
        return null;
    }

    /** Les choix affichés : le montage d'origine, puis les variantes. */
    public static List<String> choix(String emplacement) {
        // A new mutable list is built on each call, with the origin always at index 0.
        List<String> l = new ArrayList<>();
        l.add(ORIGINE);
        l.addAll(VARIANTES.get(emplacement));
        return l;
    }
}
