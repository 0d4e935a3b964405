// Stand-in for ForgeConfigSpec (Minecraft 1.20.1 / Forge 47): typed values kept in a plain "key = value" toml file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() { return values; }
    public boolean isLoaded() { return file != null; }

    /** Reads the file (written with the defaults when absent). */
    public void load(Path file) {
        try {
            if (Files.exists(file)) {
                for (String ligne : Files.readAllLines(file)) {
                    int egal = ligne.indexOf('=');
                    if (ligne.isBlank() || ligne.trim().startsWith("#") || egal < 0) continue;
                    String cle = ligne.substring(0, egal).trim(), valeur = ligne.substring(egal + 1).trim();
                    for (ConfigValue<?> v : values) if (v.path.equals(cle)) v.lire(valeur);
                }
            }
            this.file = file;
            save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        if (file == null) return;
        StringBuilder sb = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String c : v.comment) sb.append("#").append(c).append('\n');
            sb.append(v.path).append(" = ").append(v.get()).append("\n\n");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, sb);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = {};
        private String translation;

        public Builder comment(String... lines) { comment = lines; return this; }
        public Builder translation(String key) { translation = key; return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue v = new BooleanValue(path, defaultValue, comment, translation);
            values.add(v);
            comment = new String[0];
            translation = null;
            return v;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        final String path;
        final String[] comment;
        private final String translation;
        private T value;

        ConfigValue(String path, T defaultValue, String[] comment, String translation) {
            this.path = path;
            this.value = defaultValue;
            this.comment = comment;
            this.translation = translation;
        }

        public String getComment() { return String.join("\n", comment); }
        public String getTranslationKey() { return translation; }
        public T get() { return value; }
        public void set(T value) { this.value = value; }

        /**
         * Reads nothing in the base class, so only BooleanValue takes its value from the file.
         */
        void lire(String texte) {}
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String[] comment, String translation) { super(path, defaultValue, comment, translation); }

        /**
         * Any text other than true, in any case, reads as false, while Forge's spec puts an
         * invalid value back to its default.
         */
        @Override void lire(String texte) { set(Boolean.parseBoolean(texte)); }
    }
}
