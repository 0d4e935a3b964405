/*
 * Drives a scooter and a trail bike on a test strip and watches the client's sound manager:
 * entendus lists every sound started, in order, and joues the ones playing now. Before an action a
 * test records the size of entendus, then uses depuis to see only the sounds started since. Loop
 * levels are read through volume, the loudest playing sound whose path starts with a prefix. A
 * held key acts as the throttle, and each test clears its strip in finally, the second also
 * putting stone back under the track.
 */
package com.evvalia;

import static com.evvalia.AuVolant.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import org.junit.jupiter.api.Test;

/** Job 27: start sound, idle and load loops or layered samples following the rpm, tyre and wind loops, one-shots; all stop when the vehicle goes. */
class SonsClientTest {
    @Test
    void bouclesDeRalentiEtDeChargePneusVentEtReception() {
        aller(6300.5, -3.5);
        VehicleEntity v = pondre(Vehicles.OEUF_SCOOT2.get(), new BlockPos(6300, -1, 0));
        try {
            interagir(v, false);
            // The count taken before the contact, so depuis sees only the sounds it starts.
            int n = entendus().size();
            Engins.demarrer(moi(), v, 900);
            // 20 ticks let the start sound play and the loops settle at idle.
            HOTE.tick(20);
            // The start sound at the profile's tone (1.2); at idle the idle loop is heard, not the load loop.
            SoundInstance depart = depuis(n, "demarrage_moto").get(0);
            assertEquals(0.7f, depart.volume());
            assertEquals(1.2f, depart.pitch());
            SoundInstance ralenti = joue("ralenti_scooter"), charge = joue("charge_scooter");
            assertTrue(ralenti.volume() > 0.3f && charge.volume() < 0.01f);
            // The load loop's pitch at idle, compared with its pitch after full throttle.
            float auRalenti = charge.pitch();

            // Full throttle: the load loop takes over, higher; tyres on stone and the rider's wind, unplaced.
            gaz(40);
            assertEquals(0f, ralenti.volume(), 1e-3);
            assertTrue(charge.volume() > 0.6f && charge.pitch() > auRalenti);
            assertTrue(volume("pneu_route") > 0.4f && volume("pneu_terre") < 1e-3f);
            AbstractSoundInstance vent = (AbstractSoundInstance) joue("vent");
            // The wind loop follows the listener: it is placed relative to them and not weakened
            // by distance.
            assertTrue(vent.volume() > 0.05f && vent.relative() && vent.attenuation() == SoundInstance.Attenuation.NONE);

            // Engine off while rolling: the engine loops stop, the tyres go on.
            Engins.demarrer(moi(), v, 0);
            HOTE.tick(2);
            // That same load loop instance must have left the playing set, while the tyres keep
            // rolling.
            assertTrue(!jeu().m_91106_().joues.contains(charge) && volume("pneu_route") > 0);

            // Dropped from 8 blocks: the landing, louder for a longer fall.
            n = entendus().size();
            // Lifted to y 8 and given 30 ticks to fall and land.
            v.m_6034_(v.m_20185_(), 8, v.m_20189_());
            HOTE.tick(30);
            float force = depuis(n, "reception").get(0).volume();
            assertTrue(force > 0.35f && force <= 1f);

            // The vehicle gone: every loop of the mod stops.
            v.m_146870_();
            HOTE.tick(2);
            // No playing sound is left whose namespace is the mod's id.
            assertTrue(jeu().m_91106_().joues.stream().noneMatch(s -> s.son().getLocation().m_135827_().equals(Vehicles.MODID)));
        } finally {
            ranger(new BlockPos(6298, 0, -5), new BlockPos(6302, 10, 40));
        }
    }

    @Test
    void nappesSelonLeRegimeSurTerreEtBruitsDeLaBoite() {
        // A strip of soft ground (gravel-like footsteps) under the track.
        Block terre = new Block(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56739_));
        for (int z = -4; z < 90; z++) HOTE.level.m_7731_(new BlockPos(6340, -1, z), terre.m_49966_(), 3);
        aller(6340.5, -3.5);
        VehicleEntity v = pondre(Vehicles.OEUF_TRAIL1.get(), new BlockPos(6340, -1, 0));
        try {
            interagir(v, false);
            Engins.demarrer(moi(), v, 900);
            HOTE.tick(11);
            // The layers wait for the start sound; then, throttle closed, only off-throttle layers play.
            assertEquals(0f, volume("routiere1200_"));
            HOTE.tick(10);
            // By tick 21 an off-throttle layer (d) plays and no on-load layer (c) does.
            assertTrue(volume("routiere1200_d00") > 0.2f && volume("routiere1200_c") == 0f);

            // Full throttle: mostly on-load layers, all pitched to one rpm over their native rpm (1000, 4500, 8000);
            // a gearbox clunk at each shift up; tyres on dirt.
            int n = entendus().size();
            float charge = 0, retenue = 0;
            jeu().f_91066_.f_92085_.m_7249_(true);
            for (int i = 0; i < 100; i++) {
                HOTE.tick(1);
                // Sums the loudest on-load and off-throttle level on every tick; on-load must
                // outweigh off-throttle three to one.
                charge += volume("routiere1200_c");
                retenue += volume("routiere1200_d");
            }
            jeu().f_91066_.f_92085_.m_7249_(false);
            assertTrue(charge > 3 * retenue);
            // Keeps on-load layers pitched between 0.5 and 1.92, and reads their native rpm from
            // the digit at index 15, right after "routiere1200_c": c1 at pitch 0.8 gives 0.8 ×
            // 4500 = 3600 rpm; the first and last must agree within 1 rpm.
            double[] tr = jeu().m_91106_().joues.stream().filter(s -> s.son().getLocation().m_135815_().startsWith("routiere1200_c"))
                    .filter(s -> s.pitch() > 0.5f && s.pitch() < 1.92f)
                    .mapToDouble(s -> s.pitch() * new float[] {1000, 4500, 8000}[s.son().getLocation().m_135815_().charAt(15) - '0']).toArray();
            assertTrue(tr.length > 0 && Math.abs(tr[0] - tr[tr.length - 1]) < 1);
            assertFalse(depuis(n, "boite").isEmpty());
            // Every gearbox clunk since the count plays at exactly 0.45.
            assertTrue(depuis(n, "boite").stream().allMatch(s -> s.volume() == 0.45f));
            assertTrue(volume("pneu_terre") > 0.3f && volume("pneu_route") < 1e-3f);

            // Throttle released at high rpm: exhaust pops; then the engine stops with its own sound.
            // Meanwhile onto the road after long on dirt: the road loop fades in.
            for (int z = -4; z < 90; z++) HOTE.level.m_7731_(new BlockPos(6340, -1, z), Blocks.STONE.m_49966_(), 3);
            n = entendus().size();
            HOTE.tick(15);
            assertFalse(depuis(n, "petarade").isEmpty());
            assertTrue(volume("pneu_route") > 0.1f);
            n = entendus().size();
            Engins.demarrer(moi(), v, 0);
            HOTE.tick(2);
            // Cutting the engine starts its own stop sound at 0.8, and every layer falls silent.
            assertEquals(0.8f, depuis(n, "routiere1200_extinction").get(0).volume());
            assertEquals(0f, volume("routiere1200_"));
        } finally {
            ranger(new BlockPos(6338, 0, -5), new BlockPos(6342, 3, 95));
            // Done in finally, so the track is stone again even when an assertion fails.
            for (int z = -4; z < 90; z++) HOTE.level.m_7731_(new BlockPos(6340, -1, z), Blocks.STONE.m_49966_(), 3);
        }
    }

    private static List<SoundInstance> entendus() { return jeu().m_91106_().entendus; }

    /** The sounds of this name started since the n-th. */
    private static List<SoundInstance> depuis(int n, String nom) {
        // Only sounds started after the n-th, matched on their exact path.
        return entendus().subList(n, entendus().size()).stream().filter(s -> s.son().getLocation().m_135815_().equals(nom)).toList();
    }

    /** The playing sound of this name. */
    private static SoundInstance joue(String nom) {
        // Throws when no sound of that name is playing.
        return jeu().m_91106_().joues.stream().filter(s -> s.son().getLocation().m_135815_().equals(nom)).findFirst().orElseThrow();
    }

    /** The loudest playing sound whose name starts so (0 when none plays). */
    private static float volume(String debut) {
        // A prefix match, so volume("routiere1200_") covers every layer of that engine.
        return (float) jeu().m_91106_().joues.stream().filter(s -> s.son().getLocation().m_135815_().startsWith(debut))
                .mapToDouble(SoundInstance::volume).max().orElse(0);
    }

    /** Full throttle for so many ticks, then released. */
    private static void gaz(int ticks) {
        // The key stays down for that many ticks, then is released.
        jeu().f_91066_.f_92085_.m_7249_(true);
        HOTE.tick(ticks);
        jeu().f_91066_.f_92085_.m_7249_(false);
    }
}
