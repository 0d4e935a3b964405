// Stand-in for the host's block loot tables (Minecraft 1.20.1 / Forge 47): data/<ns>/loot_tables/blocks/*.json.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class LootTables {
    private static final String DOSSIER = "loot_tables/blocks";
    private static final Map<ResourceLocation, JsonObject> BLOCS = new HashMap<>();

    public static void load(ResourceManager data) {
        BLOCS.clear();
        data.m_214159_(DOSSIER, id -> id.m_135815_().endsWith(".json")).forEach((f, res) -> {
            String p = f.m_135815_();
            try (Reader in = new InputStreamReader(res.m_215507_(), StandardCharsets.UTF_8)) {
                BLOCS.put(new ResourceLocation(f.m_135827_(), p.substring(DOSSIER.length() + 1, p.length() - 5)), JsonParser.parseReader(in).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /**
     * What the broken state drops, or null when its block has no table. Each roll of a pool whose conditions hold
     * gives the first item entry whose conditions hold (weights and functions are not read); the only condition
     * read is block_state_property, others hold.
     */
    @Nullable
    public static List<ItemStack> drops(BlockState state) {
        JsonObject table = BLOCS.get(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()));
        if (table == null) return null;
        List<ItemStack> l = new ArrayList<>();
        for (JsonElement p : table.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!tient(pool, state)) continue;
            // Rolls must be a plain integer here; a number-provider object, which the game's
            // tables allow, makes getAsInt throw.
            for (int r = pool.get("rolls").getAsInt(); r > 0; r--) {
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entree = e.getAsJsonObject();
                    if (!entree.get("type").getAsString().equals("minecraft:item") || !tient(entree, state)) continue;
                    l.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entree.get("name").getAsString()))));
                    break;
                }
            }
        }
        return l;
    }

    private static boolean tient(JsonObject o, BlockState state) {
        if (!o.has("conditions")) return true;
        for (JsonElement c : o.getAsJsonArray("conditions")) {
            JsonObject cond = c.getAsJsonObject();
            if (!cond.get("condition").getAsString().equals("minecraft:block_state_property") || !cond.has("properties")) continue;
            for (Map.Entry<String, JsonElement> e : cond.getAsJsonObject("properties").entrySet()) {
                Property<?> prop = state.m_60734_().m_49965_().m_61081_(e.getKey());
                // A property value given as a min/max range object, which the game's condition
                // allows, makes getAsString throw here; a property the block lacks just fails the
                // condition instead of being rejected when the table loads.
                if (prop == null || !String.valueOf(state.m_61143_(prop)).equalsIgnoreCase(e.getValue().getAsString())) return false;
            }
        }
        return true;
    }
}
