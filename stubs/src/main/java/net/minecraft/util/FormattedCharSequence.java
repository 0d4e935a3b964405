// Stand-in for a formatted line of text (Minecraft 1.20.1): here its plain text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String texte();
}
