// Stand-in for TagLoader (Minecraft 1.20.1 / Forge 47): tags of every registry from data/<ns>/tags/<kind>/**.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;

public final class TagLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Fills the tags of every registry of the registry of registries. */
    public static void loadAll(ResourceManager data) {
        for (Registry<?> r : BuiltInRegistries.REGISTRY) if (r instanceof MappedRegistry<?> m) load(data, m);
    }

    private static <T> void load(ResourceManager data, MappedRegistry<T> registre) {
        String nom = registre.key().location().m_135815_();
        // Folder names of 1.20.1: plural for blocks, items, fluids, entity types and game events.
        String dossier = "tags/" + (Set.of("block", "item", "fluid", "entity_type", "game_event").contains(nom) ? nom + "s" : nom);
        Map<ResourceLocation, List<JsonElement>> entrees = new HashMap<>();
        data.m_214159_(dossier, id -> id.m_135815_().endsWith(".json")).forEach((fichier, res) -> {
            String chemin = fichier.m_135815_();
            ResourceLocation tag = new ResourceLocation(fichier.m_135827_(), chemin.substring(dossier.length() + 1, chemin.length() - 5));
            try (Reader in = new InputStreamReader(res.m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                List<JsonElement> liste = entrees.computeIfAbsent(tag, k -> new ArrayList<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) liste.clear();
                json.getAsJsonArray("values").forEach(liste::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        registre.tags.clear();
        for (ResourceLocation tag : entrees.keySet()) resoudre(registre, tag, entrees, new HashSet<>());
    }

    private static <T> Set<T> resoudre(MappedRegistry<T> registre, ResourceLocation tag, Map<ResourceLocation, List<JsonElement>> entrees, Set<ResourceLocation> enCours) {
        Set<T> fait = registre.tags.get(tag);
        if (fait != null) return fait;
        if (!enCours.add(tag)) throw new IllegalStateException("Tag cycle through " + tag);
        Set<T> membres = new LinkedHashSet<>();
        for (JsonElement e : entrees.getOrDefault(tag, List.of())) {
            String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
            boolean requis = !e.isJsonObject() || !e.getAsJsonObject().has("required") || e.getAsJsonObject().get("required").getAsBoolean();
            boolean connu;
            if (id.startsWith("#")) {
                ResourceLocation ref = new ResourceLocation(id.substring(1));
                connu = entrees.containsKey(ref);
                if (connu) membres.addAll(resoudre(registre, ref, entrees, enCours));
            } else {
                ResourceLocation ref = new ResourceLocation(id);
                connu = registre.keySet().contains(ref);
                if (connu) membres.add(registre.m_7745_(ref));
            }
            // This stub logs a missing required entry and keeps the rest of the tag, where
            // Minecraft logs it and drops the whole tag.
            if (!connu && requis) LOGGER.error("Tag {} of {} names the missing entry {}", tag, registre.key().location(), id);
        }
        registre.tags.put(tag, membres);
        return membres;
    }
}
