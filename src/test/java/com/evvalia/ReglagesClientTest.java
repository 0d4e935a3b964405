/*
 * Checks the conduiteRealiste client setting from start to finish. It must be loaded and must
 * match the saved toml file, and flipping it through the mod's config screen must rewrite that
 * file. Its effect on the frame is read by counting skin-textured vertices of a rider on a moto
 * seen from behind. The first flip happens only when the setting is off, so both states are always
 * seen, and the test ends with it on, the rider off the moto and the camera back in first person.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import java.nio.file.Files;
import java.nio.file.Path;
import launcher.Launcher;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraftforge.client.ConfigScreenHandler;
import org.junit.jupiter.api.Test;

/** Job 28: the client setting conduiteRealiste, loaded with the client config, changed through the mod's config screen. */
class ReglagesClientTest {
    private static final Path FICHIER = Path.of("config", "moretransport_bike-client.toml");

    @Test
    void leReglageSeChangeALEcranSEnregistreEtPlieLesCoudes() throws Exception {
        Launcher hote = Hote.get();
        Minecraft jeu = Minecraft.m_91087_();
        assertTrue(Reglages.SPEC.isLoaded());
        // The file is read back as plain text, so the key must be written exactly as "name =
        // value", with Java's true or false spelling.
        assertTrue(Files.readString(FICHIER).contains("conduiteRealiste = " + Reglages.conduiteRealiste()));

        // A rider seen from behind: his arms are drawn by the mod when his elbows bend.
        VehicleEntity moto = Vehicles.MOTO.get().m_20615_(hote.level);
        moto.m_7678_(2, 0, 2, 0, 0);
        hote.level.m_7967_(moto);
        jeu.f_91072_.serveur.m_7998_(moto, true);
        jeu.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);

        // Flipped only when off, so the next check always runs with the setting on, whatever the
        // file held.
        if (!Reglages.conduiteRealiste()) basculer(jeu);
        hote.tick(2);
        assertTrue(bras(jeu) > 0, "bent elbows, drawn arms");

        // Off: saved, the rider's arms stay straight (the model's own).
        basculer(jeu);
        assertFalse(Reglages.conduiteRealiste());
        assertTrue(Files.readString(FICHIER).contains("conduiteRealiste = false"));
        hote.tick(2);
        assertEquals(0, bras(jeu));

        // This third flip leaves the setting on, whichever value the file started with; the
        // cleanup that follows lets later tests start with no rider, no moto and a first-person
        // camera.
        basculer(jeu);
        jeu.f_91072_.serveur.m_8127_();
        moto.m_146870_();
        jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        hote.tick(1);
    }

    /** Opens the config screen from the mod list's factory, flips the setting, then Done. */
    private static void basculer(Minecraft jeu) {
        Screen ecran = Hote.get().mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                .screenFunction().apply(jeu, null);
        jeu.m_91152_(ecran);
        // Both clicks are at the screen's horizontal middle: y 45 as the setting's row and 24
        // pixels lower as Done; each must report the click as handled.
        assertTrue(ecran.m_6375_(jeu.largeur / 2.0, 45, 0));
        assertTrue(ecran.m_6375_(jeu.largeur / 2.0, 45 + 24, 0));
    }

    /** Vertices drawn with the player's skin in the last frame: only the mod's bent arms (the host draws no model). */
    private static int bras(Minecraft jeu) {
        return jeu.f_91063_.tampons.count(PlayerRenderer.PEAU.toString());
    }
}
