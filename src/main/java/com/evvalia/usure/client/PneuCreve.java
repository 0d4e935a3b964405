package com.evvalia.usure.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Pneus;

/**
 * Au rendu des roues : roue déposée, et pneu crevé aplati.
 */
public final class PneuCreve {
	private PneuCreve() {}

	/** 0 = avant, 1 = arrière, d'après le nom du modèle de la roue. */
	private static int train(Profil.Roue roue) {
		// Any wheel model name containing "arriere" is rear. Every other name counts as front.
		return roue.modele().contains("arriere") ? Pneus.ARRIERE : Pneus.AVANT;
	}

	public static boolean deposee(VehicleEntity engin, Profil.Roue roue) {
		return !engin.mecanique().rouePosee(train(roue));
	}

	/** La part de hauteur que garde un pneu crevé. */
	private static final float TASSEMENT = 0.8f;

	/**
	 * Aplatit la roue contre le sol : la mise à l'échelle se fait autour du point
	 * de contact, la roue ne s'enfonce pas.
	 */
	public static void ecraser(PoseStack pose, VehicleEntity engin, Profil.Roue roue) {
		int train = train(roue);
		if (!engin.mecanique().pneuCreve(train)) return;
		Profil profil = engin.profil();
		// This is the ground contact height in model units. A hub at 0.5 with radius 0.6 and scale
		// 2 gives 0.2.
		float sol = (float) (roue.moyeu().f_82480_ - profil.rayonReel() / profil.echelle());
		// Move, scale, then move back: this order scales about the contact height. Height drops by
		// 20% while the bottom stays put.
		pose.m_252880_(0f, sol, 0f);
		pose.m_85841_(1f, TASSEMENT, 1f);
		pose.m_252880_(0f, -sol, 0f);
	}
}
