/*
 * Checks, once the host has started, what the mod has registered under its own namespace,
 * comparing exact name sets so both extra and missing entries fail. It then checks each vehicle
 * type's default attributes and its 1000-unit tank, the command tree, the shipped montage recipes
 * and the unloaded client setting. ids reduces any registry to the paths under Vehicles.MODID for
 * these comparisons.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.client.sound.Nappes;
import com.evvalia.entity.Profil;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.morecubic.port1201.DeferredRegister;
import com.morecubic.port1201.Recettes;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import launcher.Launcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import org.junit.jupiter.api.Test;

/** Job 1: the mod starts on the dedicated-server side as the host starts it. */
class DemarrageTest {
    /**
     * The fixed vehicle names; the scanned profiles add the rest, and together they must match the
     * entity registry exactly.
     */
    static final List<String> FIXES = List.of("moto", "quad", "dirtbike", "police", "police2", "dirtbike2",
            "scoot2", "pizzascoot", "trail1", "trail2");

    @Test
    void leModDemarreRegistresEcouteursEtCommandes() {
        Launcher hote = Hote.get();
        Set<String> engins = new HashSet<>(FIXES);
        Profil.TOUS_SCANNED.forEach(p -> engins.add(p.nom()));
        // Set equality: an extra registered type fails as surely as a missing one.
        assertEquals(engins, ids(BuiltInRegistries.f_256780_));
        Set<String> objets = ids(BuiltInRegistries.f_257033_);
        assertTrue(objets.containsAll(engins), "one egg per vehicle");
        assertTrue(objets.containsAll(Vehicles.TOUTES_LES_PIECES) && objets.containsAll(Vehicles.PIECES_COMMUNES));
        assertTrue(objets.containsAll(List.of("bati_de_montage", "pont_elevateur", "cabine_peinture", "cle_moto", "rustine")));
        assertEquals(Set.of("bati_de_montage", "pont_elevateur", "cabine_peinture"), ids(BuiltInRegistries.f_256975_));
        assertEquals(Set.of("bati_de_montage", "pont_elevateur", "cabine_peinture"), ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(Set.of("vehicle", "bati_de_montage", "garage", "cabine_peinture", "tuning", "peinture"), ids(BuiltInRegistries.MENU));
        Set<String> sons = ids(BuiltInRegistries.f_256894_);
        // For each prefix with n layers, the first _c00 and the last _d(n-1) must exist; n = 12
        // requires _c00 and _d11.
        Nappes.PREFIXES.forEach((prefixe, n) -> assertTrue(sons.containsAll(List.of(prefixe + "_c00", prefixe + "_d" + String.format("%02d", n - 1)))));
        assertTrue(sons.containsAll(Nappes.EXTINCTIONS) && sons.containsAll(List.of("ralenti_450", "petarade", "crepit", "reception")));
        assertEquals(Set.of("montage"), ids(BuiltInRegistries.RECIPE_TYPE));
        assertEquals(Set.of("montage"), ids(BuiltInRegistries.RECIPE_SERIALIZER));
        // Data component types are found in the root registry under the key of
        // DeferredRegister.DATA_COMPONENT_TYPE.
        assertEquals(Set.of("engin_de_la_cle", "usure_moteur", "pneu"), ids(BuiltInRegistries.REGISTRY.m_7745_(DeferredRegister.DATA_COMPONENT_TYPE.location())));
        assertEquals(Set.of("vehicles"), ids(BuiltInRegistries.CREATIVE_MODE_TAB));

        // Vehicles' own listeners: attributes and the fuel tank for pumps, for every type.
        for (String e : engins) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(Vehicles.MODID, e));
            assertNotNull(DefaultAttributes.get(type), e);
            // An entity of each type, made in the host level, must expose a fluid handler whose
            // tank 0 holds 1000.
            assertEquals(1000, Caps.get(type.m_20615_(hote.level), Capabilities.FluidHandler.ENTITY, null).getTankCapacity(0), e);
        }

        // The handlers of Port.init: the commands, merged under one /moto.
        CommandNode<CommandSourceStack> racine = hote.server.getCommands().getDispatcher().getRoot();
        assertNotNull(racine.getChild("moto").getChild("livree"));
        assertNotNull(racine.getChild("moto").getChild("essai"));
        assertNotNull(racine.getChild("garage").getChild("usure"));

        // The data the mod ships, and the client setting, never loaded on a dedicated server.
        assertFalse(Recettes.getAllRecipesFor(hote.server.getRecipeManager(), Vehicles.MONTAGE.get()).isEmpty());
        // Reglages.SPEC stays unloaded on the server, and conduiteRealiste must still return true.
        assertFalse(Reglages.SPEC.isLoaded());
        assertTrue(Reglages.conduiteRealiste());
    }

    static Set<String> ids(Registry<?> registre) {
        // Keeps ids whose m_135827_ equals Vehicles.MODID and collects their m_135815_ into a set,
        // so duplicates collapse and other namespaces never enter the comparison.
        return registre.keySet().stream().filter(id -> id.m_135827_().equals(Vehicles.MODID))
                .map(id -> id.m_135815_()).collect(Collectors.toSet());
    }
}
