/*
 * Lists, per profile name, the liveries and exhausts a player can choose. The index into each list
 * is the value the vehicle synchronises. livree and pot turn an index back into a name, falling
 * back to the first entry when the index is out of range.
 */
package com.evvalia.entity;

import java.util.List;
import java.util.Map;

/**
 * Les livrées et les pots d'un profil ; le rang dans la liste est la valeur synchronisée par
 * l'engin. La première livrée est celle d'usine.
 */
public record Variantes(List<String> livrees, List<String> pots) {

    /** Par nom de profil ; un profil absent n'a ni livrée ni pot à choisir. */
    private static final Map<String, Variantes> TOUTES = Map.of(
            "moto", new Variantes(List.of("origine", "blanche"), List.of("origine", "sport")));

    /**
     * Returns the shared Map.of table itself, which cannot be modified.
     */
    public static Map<String, Variantes> toutes() {
        return TOUTES;
    }

    /** Null quand le profil n'a pas de variantes. */
    public static Variantes de(Profil profil) {
        // Only moto has an entry, so every other profile gets null.
        return TOUTES.get(profil.nom());
    }

    /** La livrée de ce rang ; hors bornes (rang lu d'une sauvegarde), celle d'usine. */
    public String livree(int rang) {
        return rang >= 0 && rang < livrees.size() ? livrees.get(rang) : livrees.get(0);
    }

    /**
     * Same fallback as livree: -1 or any index past the end gives pots.get(0). With the moto
     * lists, rang 5 gives origine.
     */
    public String pot(int rang) {
        return rang >= 0 && rang < pots.size() ? pots.get(rang) : pots.get(0);
    }
}
