/*
 * Rides vehicles on the shared host and checks their tick-by-tick motion against figures worked
 * out from the ride rules. The checks cover full speed PLEIN, steering rates, reverse, fuel use,
 * the jump key's boost or wheelie, and the rider's seat. Each test spawns its player and vehicle
 * at its own x, drives them by setting the player's input field and yaw, then ticks the host.
 * Engins.ranger removes them at the end. pas measures speed as the difference between the current
 * position and the previous tick's.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import launcher.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 4 and 6: mount, throttle, steering, reverse, fuel use, the jump key; and the rider's seat. */
class ConduiteTest {
    /** Top speed on the ground, blocks a tick: the ridden speed 0.32 over what friction takes (1 - 0.546). */
    static final double PLEIN = 0.32 / 0.454;
    /**
     * The same host for every test, so world state carries over and each test removes what it
     * spawns.
     */
    private final Launcher hote = Hote.get();

    @Test
    void monterAccelererTournerReculerConsommer() {
        ServerPlayer j = Engins.joueur(1100.5, -3.5);
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_MOTO.get(), 1100, 0);
        // One tick runs before mounting; the interaction must return CONSUME and put the player on
        // v.
        hote.tick(1);
        assertEquals(InteractionResult.CONSUME, j.interactOn(v, InteractionHand.MAIN_HAND));
        assertSame(v, j.m_20202_());

        // Engine off: the throttle does nothing; the vehicle turns toward the look at 3 degrees a tick at rest.
        j.f_20902_ = 1f;
        j.m_146922_(30);
        hote.tick(1);
        // One tick toward yaw 30 turns the heading exactly 3 degrees.
        assertEquals(3f, v.m_146908_());
        hote.tick(9);
        // Ten more ticks at 3 degrees reach 30, yet z is still the spawn's 0.5 because the engine
        // is off.
        assertEquals(0.5, v.m_20189_(), 1e-9);

        // Running: forward along the heading, up to full speed; a drop of fuel every 4 ticks.
        j.m_146922_(0);
        // Ten ticks at 3 degrees bring the heading from 30 back to 0 before starting, so the drive
        // is straight along z.
        hote.tick(10);
        Engins.demarrer(j, v, 100);
        assertTrue(v.contact());
        hote.tick(60);
        // One drop every 4 ticks: 60 ticks take 15 of the 100 given to demarrer, leaving 85.
        assertEquals(85, v.carburant());
        // The speed has settled at PLEIN = 0.32 / 0.454, about 0.705 blocks a tick.
        assertEquals(PLEIN, pas(v).f_82481_, 0.002);
        // x is unchanged, so a heading of 0 moves along z only.
        assertEquals(1100.5, v.m_20185_(), 0.01);

        // Full throttle steers 6 degrees a tick, up to the look.
        j.m_146922_(90);
        hote.tick(1);
        // With the engine running at full throttle the turn rate doubles to 6 degrees.
        assertEquals(6f, v.m_146908_());
        hote.tick(40);
        // From 6 at 6 a tick the heading reaches 90 in 14 more ticks; 40 leave it settled, moving
        // along -x at PLEIN.
        assertEquals(90f, v.m_146908_(), 1e-3f);
        assertEquals(-PLEIN, pas(v).f_82479_, 0.002);

        // Reverse: brakes to a stop first, then backs up at 0.35 of the throttle.
        j.f_20902_ = -1f;
        hote.tick(40);
        // The reverse speed is 0.35 x PLEIN, about 0.247, along +x, opposite to the heading.
        assertEquals(0.35 * PLEIN, pas(v).f_82479_, 0.002);
        j.f_20902_ = 0f;
        int reste = v.carburant();
        hote.tick(40);
        assertEquals(0, pas(v).m_82553_(), 1e-3, "engine braking to a stop");
        // Fuel is counted only while the throttle is open, so the coast to a stop uses none.
        assertEquals(reste, v.carburant(), "no fuel used off the throttle");
        Engins.ranger(1100, j, v);
    }

    @Test
    void aSecLeContactSauteEtNeRevientPas() {
        ServerPlayer j = Engins.joueur(1110.5, -3.5);
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_TRAIL2.get(), 1110, 0);
        hote.tick(1);
        j.interactOn(v, InteractionHand.MAIN_HAND);
        // Only 3 fuel: at one drop every 4 ticks the tank is empty within 12 ticks, which switches
        // the engine off.
        Engins.demarrer(j, v, 3);
        j.f_20902_ = 1f;
        hote.tick(12);
        assertEquals(0, v.carburant());
        assertFalse(v.contact());
        Engins.demarrer(j, v, 0);
        assertFalse(v.contact(), "no start on an empty tank");
        // Sixty ticks let the remaining speed die out, so the next 10 ticks show that the throttle
        // alone moves nothing.
        hote.tick(60);
        double z = v.m_20189_();
        hote.tick(10);
        assertEquals(z, v.m_20189_(), 1e-3, "the throttle does nothing");
        Engins.ranger(1110, j, v);
    }

    @Test
    void toucheDeSautPousseeOuRoueArriere() {
        ServerPlayer a = Engins.joueur(1120.5, -3.5), b = Engins.joueur(1130.5, -3.5), c = Engins.joueur(1140.5, -3.5);
        VehicleEntity moto = Engins.pondre(a, Vehicles.OEUF_MOTO.get(), 1120, 0);
        VehicleEntity cross = Engins.pondre(b, Vehicles.OEUF_DIRTBIKE.get(), 1130, 0);
        VehicleEntity scoot = Engins.pondre(c, Vehicles.OEUF_SCOOT2.get(), 1140, 0);
        hote.tick(1);
        // Each player mounts its own vehicle; the jump bar appears only once the engine runs.
        for (ServerPlayer j : new ServerPlayer[]{a, b, c}) {
            VehicleEntity v = j == a ? moto : j == b ? cross : scoot;
            j.interactOn(v, InteractionHand.MAIN_HAND);
            assertFalse(v.m_7132_(), "engine off: no jump bar");
            Engins.demarrer(j, v, 1000);
            j.f_20902_ = 1f;
        }
        // Sixty ticks at full throttle bring all three up to steady speed before the jump key is
        // tried.
        hote.tick(60);
        assertFalse(scoot.m_7132_(), "a scooter has no jump");

        // The boost: 0.32 x 1.9 at full charge, for 15 + 25 ticks, fading over the last 8; fuel twice as fast.
        int avant = moto.carburant();
        // rideJump(100) is a full charge, which gives poussee 1 after one tick.
        a.rideJump(100);
        hote.tick(1);
        assertEquals(1f, moto.poussee(), 1e-6f);
        hote.tick(19);
        // Twenty ticks in, still before the fade, the speed has risen to PLEIN x 1.9, about 1.34.
        assertEquals(PLEIN * 1.9, pas(moto).f_82481_, 0.02);
        // Twenty ticks at double use: 20 / 4 x 2 = 10 fuel.
        assertEquals(10, avant - moto.carburant());
        hote.tick(20);
        // After 40 ticks the 15 + 25 tick boost is over, and the moto never lifts its nose.
        assertEquals(0f, moto.poussee());
        assertEquals(0f, moto.cabrage());

        // The wheelie: the nose up 6 degrees a tick to 45, held while the throttle is, down 2.5 a tick after.
        b.rideJump(100);
        hote.tick(4);
        // Four ticks at 6 degrees give 24.
        assertEquals(24f, cross.cabrage(), 1e-4f);
        hote.tick(40);
        // The nose is held near 45 while the throttle stays open, and the dirtbike gets no boost.
        assertEquals(45f, cross.cabrage(), 3f);
        assertEquals(0f, cross.poussee());
        b.f_20902_ = 0f;
        hote.tick(2);
        // Two ticks at 2.5 lower it by 5, so it lies between 35 and 45.
        assertTrue(cross.cabrage() < 45f && cross.cabrage() > 35f);
        hote.tick(20);
        // 45 / 2.5 = 18 ticks to reach 0, within the 20 ticked.
        assertEquals(0f, cross.cabrage());
        Engins.ranger(1120, a, moto);
        Engins.ranger(1130, b, cross);
        Engins.ranger(1140, c, scoot);
    }

    @Test
    void lAssiseTourneAuLacetUneSeuleFois() {
        ServerPlayer j = Engins.joueur(1150.5, -3.5);
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_DIRTBIKE2.get(), 1150, 0);
        j.interactOn(v, InteractionHand.MAIN_HAND);
        j.m_146922_(90);
        // At rest the vehicle turns 3 degrees a tick, so 30 ticks reach yaw 90; 60 leave a margin.
        hote.tick(60);
        assertEquals(90f, v.m_146908_(), 1e-3f);
        // Yaw 90 (west): the seat's z offset lies along -x, turned by the yaw once.
        Vec3 hanches = v.poste().hanches();
        // At yaw 90 the seat's z offset lands on -x, so the rider's x offset is -hanches.z and its
        // z offset is 0; a second rotation would fail this.
        assertEquals(-hanches.f_82481_, j.m_20185_() - v.m_20185_(), 1e-6);
        assertEquals(0, j.m_20189_() - v.m_20189_(), 1e-6);
        // The rider's position sits HANCHES_AU_DESSUS_DES_PIEDS below the hip point of the seat.
        assertEquals(hanches.f_82480_ - VehicleEntity.HANCHES_AU_DESSUS_DES_PIEDS, j.m_20186_() - v.m_20186_(), 1e-6);
        Engins.ranger(1150, j, v);
    }

    /** The last tick's move. */
    private static Vec3 pas(VehicleEntity v) {
        // The current position minus the three previous-tick fields gives the move over the last
        // tick.
        return v.m_20182_().m_82492_(v.f_19854_, v.f_19855_, v.f_19856_);
    }
}
