// Stand-in for Language (Minecraft 1.20.1 / Forge 47): en_us translations from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static Language instance;
    private final Map<String, String> textes = new HashMap<>();

    /**
     * The stub always returns the en_us texts it read on first use, while Minecraft's client swaps
     * in the language picked in its options.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            new ResourceManager("assets").m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json")).values().forEach(r -> {
                try (Reader in = new InputStreamReader(r.m_215507_(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                    o.entrySet().forEach(e -> instance.textes.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return instance;
    }

    /** The translation, or the key itself. */
    public String getOrDefault(String key) { return textes.getOrDefault(key, key); }
}
