/*
 * Computes a vehicle's pace multiplier by multiplying every registered factor, then applying the
 * engine-wear and flat-tyre penalties read from the vehicle's Mecanique. Factors are registered
 * with ajouter while the mod is constructed; after that, facteur and peutForcer only read. The
 * wear state is synchronised data, so the server and the driving client reach the same result.
 */
package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * La puissance d'un engin : les facteurs branchés (le tuning) et l'état mécanique, lu dans les
 * données synchronisées, donc le même sur le serveur et sur le client qui conduit.
 */
public final class Puissance {

    private Puissance() {}

    /** Part de l'allure que garde un moteur au-delà de ses heures tenues. */
    private static final double MOTEUR_USE = 0.7;

    /** Branchés à la construction du mod, lus ensuite. */
    private static final List<ToDoubleFunction<VehicleEntity>> SOURCES = new ArrayList<>();

    /** Branche un facteur de puissance ; 1.0 = sans effet. */
    public static void ajouter(ToDoubleFunction<VehicleEntity> source) {
        // Sources accumulate in registration order; this is the only place the list is appended
        // to.
        SOURCES.add(source);
    }

    /** Multiplicateur de l'allure : les facteurs branchés, un moteur usé, un pneu à plat. */
    public static double facteur(VehicleEntity engin) {
        // With no sources and a sound machine the result is 1. One source returning 1.2 with a
        // worn engine gives 1.2 × 0.7 = 0.84, multiplied further by Pneus.ALLURE_CREVE if a tyre
        // is flat.
        double facteur = 1.0;
        for (ToDoubleFunction<VehicleEntity> source : SOURCES) {
            // Factors multiply, so a source returning 0 stops the vehicle whatever the others
            // return.
            facteur *= source.applyAsDouble(engin);
        }
        Mecanique mecanique = engin.mecanique();
        // Wear is a yes-or-no flag here: a worn engine always costs the same 0.7, however many
        // hours it has run.
        if (mecanique.moteurUse()) facteur *= MOTEUR_USE;
        // One flat tyre or two: the same pace.
        if (mecanique.pneuCreve(Pneus.AVANT) || mecanique.pneuCreve(Pneus.ARRIERE)) facteur *= Pneus.ALLURE_CREVE;
        // The flat-tyre penalty is applied once, whether one or both tyres are flat.
        return facteur;
    }

    /** Un moteur usé ne se force plus : ni roue arrière ni poussée. */
    public static boolean peutForcer(VehicleEntity engin) {
        // Reads the same wear flag as facteur, so a worn engine both loses pace and is refused
        // wheelies and boosts.
        return !engin.mecanique().moteurUse();
    }
}
