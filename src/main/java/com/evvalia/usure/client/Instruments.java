/*
 * Draws a vehicle's dashboard in world space: a screen laid out on three anchor corners, and the
 * key item in the ignition. dessiner draws each part only when Reperes gives its anchor. ecran
 * builds a local frame where the screen is 100 units wide and draws coloured quads and text in it.
 * The quads sit at depth 0, 2 and 3 and the text at 4, so later layers stay in front. Each part
 * pushes the pose and pops it on every exit path.
 */
package com.evvalia.usure.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.evvalia.client.Reperes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Mecanique;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Les instruments de bord : l'écran et la clé au contact.
 */
public final class Instruments {
	// Largeur de l'écran en unités de dessin.
	private static final float LARGEUR = 100f;
	/**
	 * The number of tachometer segments; the layout below divides the width by it.
	 */
	private static final int PAVES = 12;
	/**
	 * Colours are ARGB, with alpha in the high byte.
	 */
	private static final int FOND = 0xF0061224;
	private static final int LIBELLE = 0xFF7FA6C8;
	private static final int CHIFFRE = 0xFFE8F4FF;
	private static final int ETEINT = 0xFF2A3D52;
	private static final int VERT = 0xFF4CD964;
	private static final int ORANGE = 0xFFFF9F0A;
	private static final int ROUGE = 0xFFFF3B30;

	private Instruments() {}

	public static void dessiner(PoseStack pose, MultiBufferSource tampons, VehicleEntity engin, Reperes reperes, Font police, float partialTick, int lumiere) {
		if (reperes == null) return;
		if (reperes.ecran() != null) ecran(pose, tampons, engin, reperes, police, partialTick);
		if (reperes.cle() != null) cle(pose, tampons, engin, reperes, lumiere);
	}

	// --- l'écran -------------------------------------------------------------------

	private static void ecran(PoseStack pose, MultiBufferSource tampons, VehicleEntity engin, Reperes reperes, Font police, float partialTick) {
		// Only corners 0 (top-left), 1 (top-right) and 3 (bottom-left) are read.
		Vec3[] c = reperes.ecran();
		Vec3 droite = c[1].m_82546_(c[0]);
		Vec3 bas = c[3].m_82546_(c[0]);
		float largeur = (float) droite.m_82553_();
		// La hauteur vient des repères eux-mêmes : écran carré ou large, les deux marchent.
		float hauteur = (float) (bas.m_82553_() / largeur * LARGEUR);

		pose.m_85836_();
		pose.m_85837_(c[0].f_82479_, c[0].f_82480_, c[0].f_82481_);
		// Down is negated so the frame's second axis points up the screen.
		tourner(pose, droite.m_82541_(), bas.m_82541_().m_82490_(-1));
		float s = largeur / LARGEUR;
		// With a width of 0.5, s = 0.005 maps 100 units onto it. Negating y makes drawing y grow
		// downward, like text coordinates.
		pose.m_85841_(s, -s, s);
		// This matrix, taken after the move, turn and scale, places every quad and text on the
		// screen.
		Matrix4f m = pose.m_85850_().m_252922_();

		Mecanique mecanique = engin.mecanique();
		if (!engin.contact()) {
			// Contact coupé : OFF, seulement si la clé est là.
			if (mecanique.aSaCle()) {
				texte(police, m, tampons, "OFF", LARGEUR * 0.42f, hauteur / 2f - 4f, 0xFF2A3440, 1f);
			}
			// The pop before returning keeps the pose stack balanced.
			pose.m_85849_();
			return;
		}

		pave(tampons, m, 0, 0, LARGEUR, hauteur, 0, FOND);

		// Vitesse horizontale : blocs par tick × 20 × 3,6 pour des km/h.
		double parTick = Math.hypot(engin.m_20185_() - engin.f_19854_, engin.m_20189_() - engin.f_19856_);
		// Only horizontal movement since the previous tick counts: 0.5 blocks per tick gives 0.5 ×
		// 20 × 3.6 = 36 km/h.
		int kmh = (int) Math.round(parTick * 20 * 3.6);
		texte(police, m, tampons, String.valueOf(kmh), 6f, 5f, CHIFFRE, 3f);
		texte(police, m, tampons, Component.m_237115_("gui.moretransport_bike.ecran.kmh").getString(), 70f, 19f, LIBELLE, 1f);
		// Le voyant de la clé.
		texte(police, m, tampons, Component.m_237115_("gui.moretransport_bike.ecran.cle").getString(), 70f, 6f,
			mecanique.aSaCle() ? VERT : ROUGE, 1f);

		// Le compte-tours : douze pavés et leurs écarts, marges de 6 comprises.
		float y = hauteur * 0.47f;
		// Segment width = (100 − 12 − 11 × 1.5) / 12 ≈ 5.96, with a 1.5 gap. The last segment ends
		// at 6 + 11 × 7.46 + 5.96 ≈ 94, leaving a 6-unit margin.
		float l = (LARGEUR - 12f - (PAVES - 1) * 1.5f) / PAVES, ecart = LARGEUR * 0.015f;
		// A revs share of 0.5 rounds to 6 lit segments.
		int allumes = Math.round(engin.regimeEntendu(partialTick) * PAVES);
		for (int i = 0; i < PAVES; i++) {
			// Lit segments 0–6 are green, 7–9 yellow and 10–11 red.
			int couleur = i >= allumes ? ETEINT : i < 7 ? VERT : i < 10 ? 0xFFFFCC00 : ROUGE;
			float x = 6f + i * (l + ecart);
			pave(tampons, m, x, y, x + l, y + 6f, 2f, couleur);
		}

		float x0 = 30f, x1 = 70f;
		// Fuel is a share of 1000 capped at 1: 250 gives 0.25, which is not below 0.25, so that
		// bar is orange.
		float essence = Math.min(1f, engin.carburant() / 1000f);
		barre(police, tampons, m, "gui.moretransport_bike.ecran.essence", hauteur * 0.66f, x0, x1, essence,
			essence < 0.25f ? ROUGE : ORANGE);
		float etat = engin.etat();
		barre(police, tampons, m, "gui.moretransport_bike.ecran.etat", hauteur * 0.83f, x0, x1, etat,
			etat < 0.3f ? ROUGE : etat < 0.6f ? ORANGE : VERT);
		voyant(police, tampons, m, "gui.moretransport_bike.ecran.moteur", hauteur * 0.66f, mecanique.voyantMoteur());
		voyant(police, tampons, m, "gui.moretransport_bike.ecran.pneu", hauteur * 0.83f, mecanique.voyantPneu());

		pose.m_85849_();
	}

	private static void barre(Font police, MultiBufferSource tampons, Matrix4f m, String libelle, float y, float x0, float x1, float part, int couleur) {
		texte(police, m, tampons, Component.m_237115_(libelle).getString(), 4f, y - 1f, LIBELLE, 1f);
		pave(tampons, m, x0, y, x1, y + 6f, 2f, ETEINT);
		// The fill at depth 3 covers the dark track at depth 2. Its width is 40 × part, so 0.5
		// fills 20 units; a negative part draws nothing.
		pave(tampons, m, x0, y, x0 + (x1 - x0) * Math.max(0f, part), y + 6f, 3f, couleur);
	}

	/** Un libellé coloré selon le niveau du voyant. */
	private static void voyant(Font police, MultiBufferSource tampons, Matrix4f m, String nom, float y, int niveau) {
		// Level 2 or more is red, 1 orange, and 0 the dim unlit colour.
		int couleur = niveau >= 2 ? ROUGE : niveau == 1 ? ORANGE : ETEINT;
		texte(police, m, tampons, Component.m_237115_(nom).getString(), 74f, y - 1f, couleur, 1f);
	}

	/** Oriente la pose sur le repère de l'écran. */
	private static void tourner(PoseStack pose, Vec3 droite, Vec3 haut) {
		Vector3f x = droite.m_252839_();
		Vector3f y = haut.m_252839_();
		// The normal is right × up, so it points out of the screen face.
		Vector3f z = new Vector3f(x).cross(y).normalize();
		// L'axe haut est recalculé pour un repère orthonormé.
		y = new Vector3f(z).cross(x).normalize();
		// The three unit axes form the rotation matrix's columns, turning model x, y and z onto
		// the screen's right, up and normal.
		pose.m_252781_(new Quaternionf().setFromNormalized(new Matrix3f(x, y, z)));
	}

	/** Le texte, un peu devant le fond, en pleine lumière. */
	private static void texte(Font police, Matrix4f m, MultiBufferSource tampons, String texte, float x, float y, int couleur, float taille) {
		// The z of 4 puts text in front of the quads, and the scale enlarges it from its top-left
		// corner; the speed uses size 3.
		Matrix4f n = new Matrix4f(m).translate(x, y, 4f).scale(taille, taille, 1f);
		// Sans ombre.
		police.m_271703_(texte, 0, 0, couleur, false, n, tampons, Font.DisplayMode.POLYGON_OFFSET, 0, 0xF000F0);
	}

	/**
	 * Each quad is sent twice with opposite vertex order, so one of the two faces is visible from
	 * either side.
	 */
	private static void pave(MultiBufferSource tampons, Matrix4f m, float x0, float y0, float x1, float y1, float z, int couleur) {
		int l = 0xF000F0;
		VertexConsumer vc = tampons.m_6299_(RenderType.m_269058_());
		vc.m_252986_(m, x0, y0, z).m_193479_(couleur).m_85969_(l).m_5752_();
		vc.m_252986_(m, x0, y1, z).m_193479_(couleur).m_85969_(l).m_5752_();
		vc.m_252986_(m, x1, y1, z).m_193479_(couleur).m_85969_(l).m_5752_();
		vc.m_252986_(m, x1, y0, z).m_193479_(couleur).m_85969_(l).m_5752_();
		// Et l'autre face : l'écran se lit des deux côtés.
		vc.m_252986_(m, x1, y0, z).m_193479_(couleur).m_85969_(l).m_5752_();
		vc.m_252986_(m, x1, y1, z).m_193479_(couleur).m_85969_(l).m_5752_();
		vc.m_252986_(m, x0, y1, z).m_193479_(couleur).m_85969_(l).m_5752_();
		vc.m_252986_(m, x0, y0, z).m_193479_(couleur).m_85969_(l).m_5752_();
	}

	// --- la clé --------------------------------------------------------------------

	/** L'objet clé, dessiné dans le contact. */
	private static void cle(PoseStack pose, MultiBufferSource tampons, VehicleEntity engin, Reperes reperes, int lumiere) {
		// Pas de clé, rien à dessiner.
		if (!engin.mecanique().aSaCle()) return;

		// Offsets and size are multiplied by 1 / echelle: with echelle 2, the scale is 0.055 and
		// the lift 0.0225.
		float k = 1f / engin.profil().echelle();
		Vec3 p = reperes.cle();
		Vector3f sens = reperes.sensCle().m_252839_().normalize();
		pose.m_85836_();
		pose.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
		// The key model's +Y axis is turned onto the key direction from the anchors.
		pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 1, 0), sens));
		// Quart de tour autour de l'axe de la clé.
		pose.m_252781_(Axis.f_252436_.m_252977_(90));
		pose.m_252880_(0f, 0.045f * k, 0f);
		pose.m_85841_(0.11f * k, 0.11f * k, 0.11f * k);
		// The key renders as a fixed-display item at the vehicle's light level, seeded with the
		// entity's level and id.
		Minecraft.m_91087_().m_91291_().m_269128_(
			new ItemStack(Garage.CLE.get()), ItemDisplayContext.FIXED, lumiere,
			OverlayTexture.f_118083_, pose, tampons, engin.m_9236_(), engin.m_19879_());
		pose.m_85849_();
	}
}
