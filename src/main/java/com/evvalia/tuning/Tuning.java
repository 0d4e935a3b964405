package com.evvalia.tuning;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Puissance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;

/**
 * Le tuning d'un engin : les couches de peinture par zone, les pièces de style par emplacement
 * et l'habillage (kit, teinte des LED et de la vitre). Immuable ; lu depuis et écrit vers le NBT
 * de l'engin.
 *
 * <p>Un film fait partie de la couche de sa zone : le changer laisse la couleur et la finition
 * intactes.</p>
 */
public record Tuning(Map<String, Couche> peinture, Map<String, String> pieces, Habillage habillage) {

    /** Les films posables ; la chaîne vide = sans film. */
    public static final List<String> FILMS = List.of("", "carbone", "camouflage", "hexagones", "brosse");

    /** Les kits d'accastillage ; la chaîne vide = sans kit. */
    public static final List<String> KITS = List.of("", "course", "flammes", "damier");

    /**
     * A tint of -1 means none: ecrire leaves it out, and lire restores -1 when the key is absent.
     */
    public record Habillage(String kit, int led, int vitre) {
        public static final Habillage ORIGINE = new Habillage("", -1, -1);
    }

    /** Les zones peignables. */
    public static final List<String> ZONES = List.of("caisse", "flancs", "garde", "cadre", "selle", "jante", "deco1", "deco2");

    /** Les zones de la carrosserie. */
    public static final List<String> CARROSSERIE = List.of("caisse", "flancs", "garde", "cadre");

    public static final Tuning ORIGINE = new Tuning(Map.of(), Map.of(), Habillage.ORIGINE);

    /**
     * The name is what gets saved and the ordinal picks the button, so renaming a constant turns
     * saved layers into BRILLANT.
     */
    public enum Finition {
        BRILLANT,
        MAT,
        METALLISE,
        NACRE;

        public String nom() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** La finition nommée, ou {@link #BRILLANT} si le nom est inconnu. */
        public static Finition de(String nom) {
            for (Finition f : values()) {
                if (f.nom().equals(nom)) return f;
            }
            return BRILLANT;
        }
    }

    public record Couche(int rgb, Finition finition, String film) {
        /** Une couche sans film. */
        public Couche(int rgb, Finition finition) {
            this(rgb, finition, "");
        }
    }

    public Tuning {
        // The maps are copied, so later changes to the caller's maps cannot reach the record, and
        // insertion order is kept.
        peinture = Collections.unmodifiableMap(new LinkedHashMap<>(peinture));
        pieces = Collections.unmodifiableMap(new LinkedHashMap<>(pieces));
    }

    /** Charge les pièces de style et branche le facteur de puissance du tuning. */
    public static void charger() {
        PiecesStyle.charger();
        Puissance.ajouter(engin -> de(engin).facteurPuissance());
    }

    /** Cache par engin : le tuning lu, relu seulement quand la balise change. */
    private static final Map<VehicleEntity, Object[]> LUS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Le tuning de l'engin, lu depuis sa balise brute ; {@link #poser} l'y écrit par
     *  {@code changerTuning}. */
    public static Tuning de(VehicleEntity engin) {
        CompoundTag balise = engin.tuningBrut();
        Object[] lu = LUS.get(engin);
        // The cache is reused only when tuningBrut returns the very same tag instance. An equal
        // but new tag forces a fresh read.
        if (lu != null && lu[0] == balise) return (Tuning) lu[1];
        Tuning t = lire(balise);
        LUS.put(engin, new Object[]{balise, t});
        return t;
    }

    public static Tuning lire(CompoundTag balise) {
        // An empty tag is the origin, matching ecrire, which writes the origin as an empty tag.
        if (balise.m_128456_()) return ORIGINE;
        Map<String, Couche> peinture = new LinkedHashMap<>();
        CompoundTag p = balise.m_128469_("tuning_peinture");
        // Only keys named in ZONES or EMPLACEMENTS are read; any other key in the tag is ignored.
        for (String zone : ZONES) {
            if (p.m_128441_(zone)) {
                CompoundTag c = p.m_128469_(zone);
                // Only the low 24 bits are kept: 0xFF123456 reads as 0x123456.
                peinture.put(zone, new Couche(c.m_128451_("rgb") & 0xFFFFFF,
                        Tuning.Finition.de(c.m_128461_("finition")), c.m_128461_("film")));
            }
        }
        Map<String, String> pieces = new LinkedHashMap<>();
        CompoundTag pp = balise.m_128469_("tuning_pieces");
        for (String empl : PiecesStyle.EMPLACEMENTS) {
            if (pp.m_128441_(empl)) pieces.put(empl, pp.m_128461_(empl));
        }
        Habillage h = Habillage.ORIGINE;
        if (balise.m_128441_("tuning_habillage")) {
            CompoundTag hb = balise.m_128469_("tuning_habillage");
            h = new Habillage(hb.m_128461_("kit"),
                    hb.m_128441_("led") ? hb.m_128451_("led") : -1,
                    hb.m_128441_("vitre") ? hb.m_128451_("vitre") : -1);
        }
        return new Tuning(peinture, pieces, h);
    }

    /** Le tuning d'origine s'écrit comme une balise vide. */
    public CompoundTag ecrire() {
        CompoundTag balise = new CompoundTag();
        if (!peinture.isEmpty()) {
            CompoundTag p = new CompoundTag();
            peinture.forEach((zone, c) -> {
                CompoundTag t = new CompoundTag();
                t.m_128405_("rgb", c.rgb());
                t.m_128359_("finition", c.finition().nom());
                if (!c.film().isEmpty()) t.m_128359_("film", c.film());
                p.m_128365_(zone, t);
            });
            balise.m_128365_("tuning_peinture", p);
        }
        if (!pieces.isEmpty()) {
            CompoundTag pp = new CompoundTag();
            pieces.forEach(pp::m_128359_);
            balise.m_128365_("tuning_pieces", pp);
        }
        if (!habillage.equals(Habillage.ORIGINE)) {
            CompoundTag hb = new CompoundTag();
            hb.m_128359_("kit", habillage.kit());
            if (habillage.led() >= 0) hb.m_128405_("led", habillage.led());
            if (habillage.vitre() >= 0) hb.m_128405_("vitre", habillage.vitre());
            balise.m_128365_("tuning_habillage", hb);
        }
        return balise;
    }

    public void poser(VehicleEntity engin) {
        engin.changerTuning(ecrire());
    }

    public Tuning peindre(String zone, Couche couche) {
        Map<String, Couche> p = new LinkedHashMap<>(peinture);
        p.put(zone, couche);
        return new Tuning(p, pieces, habillage);
    }

    public Tuning sansPeinture() {
        // Style parts survive; the kit and tints go back to origin.
        return new Tuning(Map.of(), pieces, Habillage.ORIGINE);
    }

    public Tuning avecHabillage(Habillage h) {
        return new Tuning(peinture, pieces, h);
    }

    /** Vrai si l'engin porte une peinture, un kit ou une teinte de vitre. */
    public boolean compose() {
        // A LED tint alone does not count.
        return !peinture.isEmpty() || !habillage.kit().isEmpty() || habillage.vitre() >= 0;
    }

    /** Le montage d'un emplacement, « origine » = sans pièce de style. */
    public String piece(String emplacement) {
        return pieces.getOrDefault(emplacement, PiecesStyle.ORIGINE);
    }

    public Tuning avecPiece(String emplacement, String variante) {
        Map<String, String> p = new LinkedHashMap<>(pieces);
        if (PiecesStyle.ORIGINE.equals(variante)) p.remove(emplacement);
        else p.put(emplacement, variante);
        return new Tuning(peinture, p, habillage);
    }

    /** Vrai si une zone au moins est peinte. */
    public boolean peint() {
        return !peinture.isEmpty();
    }

    /** Le facteur de puissance du tuning : {@code 1.0} = sans effet. */
    public double facteurPuissance() {
        return 1.0;
    }

    /** La clé de l'atlas de skins : même peinture, même kit et même vitre = même texture. */
    public String empreinteAtlas() {
        StringBuilder s = new StringBuilder();
        // The LED is left out of the key. Zones appear in map order, which for a tag read by lire
        // is ZONES order. Example: caisse at 0xFF0000, glossy, with no film, no kit and no glass
        // tint gives "caisse:ff0000:0:;kit:;vitre:ffffffff".
        peinture.forEach((zone, c) -> s.append(zone).append(':').append(Integer.toHexString(c.rgb()))
                .append(':').append(c.finition().ordinal()).append(':').append(c.film()).append(';'));
        s.append("kit:").append(habillage.kit()).append(";vitre:").append(Integer.toHexString(habillage.vitre()));
        return s.toString();
    }
}
