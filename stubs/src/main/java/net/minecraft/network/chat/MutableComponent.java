// Stand-in for MutableComponent (Minecraft 1.20.1 / Forge 47).
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /** Literal text, or the translation key when args is not null. */
    public final String text;
    @Nullable public final Object[] args;
    @Nullable public ChatFormatting style;

    MutableComponent(String text, @Nullable Object[] args) {
        this.text = text;
        this.args = args;
    }

    /**
     * A second call replaces the first format here; Minecraft adds each format to the style, so
     * bold then red stays bold.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = format;
        return this;
    }

    @Override
    public String getString() {
        if (args == null) return text;
        String modele = Language.getInstance().getOrDefault(text);
        Object[] valeurs = new Object[args.length];
        for (int i = 0; i < args.length; i++) valeurs[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            return String.format(modele, valeurs);
        } catch (IllegalFormatException e) {
            return modele;
        }
    }

    @Override public String toString() { return getString(); }
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.text.equals(text) && java.util.Arrays.equals(m.args, args) && m.style == style;
    }
    @Override public int hashCode() { return Objects.hash(text, style); }
}
