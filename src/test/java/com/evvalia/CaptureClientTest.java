/*
 * Runs the developer capture from start to finish and checks what it leaves behind. It first
 * deletes any screenshots with the twelve expected names, sets the capture property to "moto" and
 * ticks the host until the capture sets arrete. It then checks that every screenshot exists and
 * that no VehicleEntity and no platform block remain around the origin at y 200. The finally block
 * resets the property, arrete and the game type, so a failed run does not leak into later tests.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.client.CaptureDev;
import com.evvalia.entity.VehicleEntity;
import java.io.File;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 29: the developer capture tool, from its JVM property to the client's stop (at the world spawn, y 200). */
class CaptureClientTest {
    @Test
    void laCaptureDUnEnginPrendSesPhotosPuisArreteLeJeu() {
        var hote = Hote.get();
        Minecraft jeu = Minecraft.m_91087_();
        File dossier = new File(jeu.f_91069_, "screenshots");
        List<String> photos = List.of("engin_pres_000", "engin_pres_045", "engin_pres_090", "engin_pres_135", "engin_pres_180",
                "engin_pres_225", "engin_pres_270", "engin_pres_315", "engin_dessus_045", "engin_dessus_270", "engin_loin_090", "engin_loin_315");
        // Deleting the files first means the isFile checks below can only pass on files written by
        // this run.
        photos.forEach(n -> new File(dossier, n + ".png").delete());
        // Read on each client tick, so set only for this test (VehicleEntity read it once, at the start: unset).
        System.setProperty(CaptureDev.PROPRIETE, "moto");
        try {
            // 5000 ticks is only an upper bound; the assertion relies on the capture setting
            // arrete before the ticks run out.
            hote.tick(5000);
            assertTrue(jeu.arrete, "the capture stopped the client, and the launcher's loop with it");
        } finally {
            System.clearProperty(CaptureDev.PROPRIETE);
            // The shared client and server are returned to a running state and to
            // GameType.SURVIVAL, whatever the capture did.
            jeu.arrete = false;
            jeu.f_91072_.serveur.m_143403_(GameType.SURVIVAL);
        }
        for (String n : photos) assertTrue(new File(dossier, n + ".png").isFile(), n);
        // The box spans 20 blocks either side of the origin and y 190 to 220, so any vehicle left
        // by the capture would be found.
        assertTrue(hote.level.m_45976_(VehicleEntity.class, new AABB(-20, 190, -20, 20, 220, 20)).isEmpty());
        assertTrue(hote.level.m_8055_(new BlockPos(0, 200, 0)).m_60795_(), "platform taken away");
    }
}
