/*
 * Builds a Forge client config spec holding one boolean, conduiteRealiste, which defaults to true,
 * and exposes it through a static getter that answers true until the spec has loaded.
 */
package com.evvalia;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Reglages {
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.BooleanValue CONDUITE_REALISTE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        CONDUITE_REALISTE = builder.comment("Realistic riding: momentum kept in the air, each wheel on its own ground (the bike tilts on",
                        "steps), bent elbows for the rider, deeper fork dive when braking. Off: the 0.3.0 riding.")
                .translation("moretransport_bike.configuration.conduiteRealiste")
                .define("conduiteRealiste", true);
        // CONDUITE_REALISTE must be defined on the builder before build(), because the spec holds
        // only the values declared up to that call.
        SPEC = builder.build();
    }

    private Reglages() {}

    /** Default true before the config loads. */
    public static boolean conduiteRealiste() {
        return !SPEC.isLoaded() || CONDUITE_REALISTE.get();
    }
}
