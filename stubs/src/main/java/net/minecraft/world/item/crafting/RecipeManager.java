// Stand-in for RecipeManager (Minecraft 1.20.1 / Forge 47): recipes read from data/<ns>/recipes/**.json through the serializer named by "type".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<ResourceLocation, Recipe<?>> recettes = new LinkedHashMap<>();

    /** Reads every recipe file; a file without a known serializer or with bad JSON is logged and skipped. */
    public void load(ResourceManager data) {
        recettes.clear();
        data.m_214159_("recipes", id -> id.m_135815_().endsWith(".json")).forEach((fichier, res) -> {
            String chemin = fichier.m_135815_();
            ResourceLocation id = new ResourceLocation(fichier.m_135827_(), chemin.substring("recipes/".length(), chemin.length() - 5));
            try (Reader in = new InputStreamReader(res.m_215507_(), StandardCharsets.UTF_8)) {
                // Forge's "conditions" key is not read here, whereas the real manager skips a
                // recipe whose conditions fail.
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                RecipeSerializer<?> serialiseur = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(type);
                if (serialiseur == null) throw new JsonParseException("Invalid or unsupported recipe type '" + type + "'");
                recettes.put(id, serialiseur.m_6729_(id, json));
            } catch (IOException | IllegalArgumentException | JsonParseException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        });
        LOGGER.info("Loaded {} recipes", recettes.size());
    }

    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableCollection(recettes.values()); }

    /** The recipes as a client receives them: written into one buffer by their serializers, read back under their ids. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RecipeManager sentToClient() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(recettes.size());
        recettes.forEach((id, r) -> {
            RecipeSerializer s = r.m_7707_();
            buf.m_130085_(BuiltInRegistries.RECIPE_SERIALIZER.m_7981_(s)).m_130085_(id);
            s.m_6178_(buf, r);
        });
        RecipeManager recu = new RecipeManager();
        for (int n = buf.m_130242_(); n > 0; n--) {
            RecipeSerializer<?> s = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(buf.m_130281_());
            ResourceLocation id = buf.m_130281_();
            recu.recettes.put(id, s.m_8005_(id, buf));
        }
        return recu;
    }
}
