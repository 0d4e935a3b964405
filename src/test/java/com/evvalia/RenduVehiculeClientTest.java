/*
 * Draws each vehicle through its registered renderer and inspects the client's last frame.
 * parModele works out which vertices belong to which model: it walks the models asked for, in
 * request order, and takes four vertices per quad from the cutout buffer. monde turns a
 * camera-relative vertex into world coordinates, and the machine test reuses both helpers. The
 * tests check near and far meshes, beacon pulses, lights ramping up after the contact, fork travel
 * and wheel geometry, and the paint, livery and parts set by commands. Every test places its
 * vehicles between x 5000 and 5100 and clears that strip with ranger.
 */
package com.evvalia;

import static com.evvalia.AuVolant.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.client.renderer.VehicleRenderer;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.VehicleMenu;
import com.mojang.blaze3d.platform.NativeImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Sommet;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 22: a frame of each vehicle through its registered renderer, as the local player sees it (x 5000 to 5100). */
class RenduVehiculeClientTest {
    @Test
    void chaqueTypeSeDessineDePresPuisDeLoinEtLeGyrophareClignote() {
        aller(5013.5, -2.5);
        List<VehicleEntity> engins = new ArrayList<>();
        // One vehicle per entry in FIXES, three blocks apart along x, so each is drawn on its own.
        for (int i = 0; i < DemarrageTest.FIXES.size(); i++)
            engins.add(pondre(Engins.objet(DemarrageTest.FIXES.get(i)), new BlockPos(5000 + 3 * i, -1, 2)));
        for (VehicleEntity v : engins) {
            assertInstanceOf(VehicleRenderer.class, jeu().entites.renderers.get(v.m_6095_()), v.profil().nom());
            // A vehicle with a beacon has it switched on through its menu button; the menu is then
            // closed so that the frame draws the world.
            if (v.profil().gyrophare()) {
                Engins.ouvrir(moi(), v);
                moi().clickMenuButton(VehicleMenu.GYROPHARE);
                moi().m_6915_();
            }
        }
        HOTE.tick(1);
        // The first pass is close up; after moving 37.5 blocks away the same models are checked
        // for their far meshes, and the player stays there for the beacon check.
        for (boolean loin : new boolean[] {false, true}) {
            List<String> vus = demandes();
            for (VehicleEntity v : engins) {
                // Only the moto's models carry a livery suffix, _origine; far meshes add _loin,
                // for example moto_chassis_origine_loin.
                String nom = v.profil().nom(), livree = nom.equals("moto") ? "_origine" : "", bout = loin ? "_loin" : "";
                for (String m : parties(v, livree)) {
                    assertTrue(vus.contains(m + bout), m + bout);
                    assertFalse(vus.contains(m + (loin ? "" : "_loin")), "far meshes only past 20 blocks");
                }
            }
            aller(5013.5, -40);
        }
        // Two police beacons, a halo and a core each, pulsing once every 20 ticks.
        List<Integer> halos = new ArrayList<>();
        for (int t = 0; t < 20; t++) {
            HOTE.tick(1);
            List<Sommet> l = jeu().f_91063_.tampons.liste.stream().filter(s -> s.type().toString().contains("gyrophare")).toList();
            // 16 vertices are four quads: a halo and a core for each of the two beacons.
            assertEquals(16, l.size());
            // The first vertex is taken as a halo; over one 20-tick pulse its alpha reaches 140 at
            // most and 39 at least.
            halos.add(l.get(0).couleur() >>> 24);
        }
        assertEquals(140, halos.stream().mapToInt(a -> a).max().getAsInt());
        assertEquals(39, halos.stream().mapToInt(a -> a).min().getAsInt());
        ranger(new BlockPos(5000, 0, -5), new BlockPos(5100, 2, 20));
    }

    @Test
    void lesFeuxSAllumentSelonLeursReperesApresLeContact() {
        aller(5040.5, -2.5);
        VehicleEntity v = pondre(Vehicles.OEUF_MOTO.get(), new BlockPos(5040, -1, 0));
        HOTE.tick(6);
        // Opaque grey 0x38 on every colour channel, which is 56/255 ≈ 22 % of full brightness.
        assertEquals(0xFF383838, parModele().get("moto_feux_0").get(0).couleur(), "off: 22 %");
        Engins.demarrer(moi(), v, 500);
        List<Integer> gris = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            HOTE.tick(1);
            // The lights are grey, so the low byte alone gives their brightness on each of the
            // eight frames.
            gris.add(parModele().get("moto_feux_0").get(0).couleur() & 0xFF);
        }
        // The curve of reperes/moto.json: dark at 0, full at 6 ticks after the contact.
        assertTrue(gris.get(0) > 0x38 && gris.get(0) < 0xFF, gris.toString());
        for (int t = 1; t < 8; t++) assertTrue(gris.get(t) >= gris.get(t - 1), gris.toString());
        assertEquals(0xFF, gris.get(7));
        ranger(new BlockPos(5000, 0, -5), new BlockPos(5100, 2, 20));
    }

    @Test
    void laSuspensionSuitLaChargeLesRouesTournentEtLePneuCreveSAplatit() {
        aller(5060.5, -2.5);
        VehicleEntity v = pondre(Vehicles.OEUF_MOTO.get(), new BlockPos(5060, -1, 0));
        interagir(v, false);
        HOTE.tick(6);
        Engins.demarrer(moi(), v, 800);
        // A block placed 12 blocks ahead on the moto's path; it is put back to stone at the end of
        // the test.
        HOTE.level.m_46597_(new BlockPos(5060, -1, 12), Blocks.f_152588_.m_49966_());
        // Held down for all 40 ticks as the throttle, then released after the loop.
        jeu().f_91066_.f_92085_.m_7249_(true);
        // The fork's direction in the frame's own axes, pointing down and forward, of length about
        // 1 (0.906² + 0.423² ≈ 0.9998).
        Vec3 axe = new Vec3(0, -0.906, 0.423);
        boolean detendue = false;
        for (int t = 0; t < 40; t++) {
            HOTE.tick(1);
            Map<String, List<Sommet>> m = parModele();
            // The fork slides along its axis in the frame's own axes: load off while speeding up, the front extends.
            List<Sommet> ch = m.get("moto_chassis_origine");
            // ez and ex are two chassis edges from its first vertex, taken as the frame's z and x
            // directions; ey is their cross product, ez × ex.
            Vec3 o = monde(ch.get(0)), ez = monde(ch.get(1)).m_82546_(o), ex = monde(ch.get(3)).m_82546_(o);
            Vec3 ey = new Vec3(ez.f_82480_ * ex.f_82481_ - ez.f_82481_ * ex.f_82480_, ez.f_82481_ * ex.f_82479_ - ez.f_82479_ * ex.f_82481_,
                    ez.f_82479_ * ex.f_82480_ - ez.f_82480_ * ex.f_82479_);
            Vec3 d = monde(m.get("moto_susp_avant_origine").get(0)).m_82546_(o);
            // The fork's offset is expressed in the frame's axes by dot products; it must have no
            // x part, and its (y, z) part must be parallel to the axis, which makes the 2D cross
            // product zero.
            Vec3 f = new Vec3(d.m_82526_(ex), d.m_82526_(ey), d.m_82526_(ez));
            assertEquals(0, Math.abs(f.f_82479_) + Math.abs(f.f_82480_ * axe.f_82481_ - f.f_82481_ * axe.f_82480_), 1e-4, "along the fork");
            // Extension shows as more than 0.01 along the axis; it only has to happen on one of
            // the 40 ticks.
            detendue |= f.m_82526_(axe) > 0.01;
            // Wheel corners stay on their circles about the hub, or on them once the flat tyre's 80 % squash is undone.
            Vec3 ici = jeu().f_91073_.m_6815_(v.m_19879_()).m_20182_(), moyeu = ici.m_82520_(0, 0.25, 0.75);
            boolean creve = v.mecanique().pneuCreve(0);
            List<Double> rayons = new ArrayList<>(), tels = new ArrayList<>();
            for (Sommet s : m.get("moto_roue_avant_origine")) {
                Vec3 p = monde(s);
                tels.add(Math.hypot(p.f_82480_ - moyeu.f_82480_, p.f_82481_ - moyeu.f_82481_));
                // A flat tyre is drawn squashed to 80 % in height about the entity's y, and
                // dividing by 0.8 undoes that: a point drawn 0.6 above comes back to 0.75.
                double y = creve ? ici.f_82480_ + (p.f_82480_ - ici.f_82480_) / 0.8 : p.f_82480_;
                rayons.add(Math.hypot(y - moyeu.f_82480_, p.f_82481_ - moyeu.f_82481_));
            }
            // Quad corners lie at (0.75, 0.75) or (0.75, 0.25) from the hub, giving radii of about
            // 1.061 and 0.791; checking radii instead of positions allows for the wheel's spin.
            for (double r : rayons) assertTrue(Math.abs(r - Math.hypot(0.75, 0.75)) < 1e-3 || Math.abs(r - Math.hypot(0.75, 0.25)) < 1e-3, rayons + " " + creve);
            // On the last tick with the tyre flat, the drawn radii must differ from the unsquashed
            // ones.
            if (creve && t == 39) assertNotEquals(rayons, tels, "squashed");
        }
        assertTrue(detendue);
        assertTrue(v.mecanique().pneuCreve(0), "the front tyre went over the dripstone");
        jeu().f_91066_.f_92085_.m_7249_(false);
        HOTE.level.m_46597_(new BlockPos(5060, -1, 12), Blocks.STONE.m_49966_());
        ranger(new BlockPos(5000, 0, -5), new BlockPos(5100, 2, 20));
    }

    @Test
    void peintureStyleLivreeEtPotSeVoientSurLaMoto() {
        aller(5080.5, -2.5);
        VehicleEntity v = pondre(Vehicles.OEUF_MOTO.get(), new BlockPos(5080, -1, 0));
        interagir(v, false);
        assertTrue(demandes().contains("moto_moteur_origine"), "the fitted engine");
        assertFalse(demandes().contains("moto_style_selle_rallye"));

        // Paints every part 1E8F3A, with a metallic finish; any command result other than 1 fails
        // the test.
        commande("/moto essai peinture tout 1E8F3A metallise");
        HOTE.tick(1);
        // The chassis wears the livery sprite: it is drawn with the composite, and the metallic paint's soft reflection.
        var textures = jeu().m_91097_().textures;
        // Among the composite textures, the one drawn with exactly four vertices in this frame is
        // the chassis livery sprite.
        ResourceLocation compose = textures.keySet().stream().filter(r -> r.m_135815_().startsWith("tuning/compose_"))
                .filter(r -> jeu().f_91063_.tampons.count(r.toString()) == 4).findFirst().orElseThrow();
        List<Sommet> reflet = jeu().f_91063_.tampons.liste.stream().filter(s -> s.type().toString().contains("matcap_doux")).toList();
        assertEquals(4, reflet.size());
        int c = reflet.get(0).couleur();
        // The middle byte of the vertex colour must be the largest of the three colour bytes,
        // matching the green paint.
        assertTrue((c >> 8 & 0xFF) > (c >> 16 & 0xFF) && (c >> 8 & 0xFF) > (c & 0xFF), "tinted by the green paint");
        // Every pixel of the bodywork: the paint (grain 1.0), plus a sparkle of 8 to 16.8 on a few.
        NativeImage img = ((DynamicTexture) textures.get(compose)).image;
        int paillettes = 0;
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) {
                // The image's low byte holds the paint's 0x1E, so e is the sparkle added equally
                // to every channel; with e = 10 the pixel must be 0xFF449928.
                int p = img.m_84985_(x, y), e = (p & 0xFF) - 0x1E;
                assertEquals(0xFF000000 | 0x3A + e << 16 | 0x8F + e << 8 | 0x1E + e, p, x + "," + y);
                assertTrue(e == 0 || e >= 8 && e <= 16, "sparkle " + e);
                if (e > 0) paillettes++;
            }
        // 4.5 % of the 256 pixels is about 11.5; the bounds of 1 to 39 leave room for chance.
        assertTrue(paillettes > 0 && paillettes < 40, "about 4.5 %: " + paillettes);
        assertEquals(128, ((DynamicTexture) textures.get(new ResourceLocation(Vehicles.MODID, "tuning/matcap_net"))).image.width());

        // Each command must succeed; one more tick then draws the new seat, livery and exhaust.
        commande("/moto essai piece selle rallye");
        commande("/moto livree blanche");
        commande("/moto pot sport");
        HOTE.tick(1);
        assertTrue(demandes().containsAll(List.of("moto_style_selle_rallye", "moto_chassis_blanche", "moto_pot_sport",
                "moto_roue_avant_blanche")), demandes().toString());
        ranger(new BlockPos(5000, 0, -5), new BlockPos(5100, 2, 20));
    }

    /** The chassis and the wheels of a vehicle, with its livery's suffix. */
    private static List<String> parties(VehicleEntity v, String livree) {
        // Wheel models are named by each wheel's modele() from the profile, not by the vehicle's
        // name.
        List<String> l = new ArrayList<>(List.of(v.profil().nom() + "_chassis" + livree));
        for (var roue : v.profil().roues()) l.add(roue.modele() + livree);
        return l;
    }

    private static void commande(String ligne) {
        CommandSourceStack s = new CommandSourceStack(moi(), 2);
        // Run at permission level 2; a result other than 1 fails, with the messages sent to the
        // source as the reason.
        assertEquals(1, HOTE.server.getCommands().performPrefixedCommand(s, ligne), s.messages.toString());
    }

    /** The models asked in the last frame, by file name. */
    private static List<String> demandes() {
        // Everything up to the last slash is dropped, so models are compared by bare file name.
        return jeu().m_91304_().demandes.stream().map(r -> r.m_135815_().replaceFirst(".*/", "")).toList();
    }

    /** The cutout vertices of the last frame, by the model that drew them (models draw in the order they are asked). */
    static Map<String, List<Sommet>> parModele() {
        // A snapshot of this frame's requests, in the order in which the models drew.
        List<ResourceLocation> noms = List.copyOf(jeu().m_91304_().demandes);
        Iterator<Sommet> s = jeu().f_91063_.tampons.liste.stream().filter(v -> v.type() == RenderType.m_110463_()).iterator();
        Map<String, List<Sommet>> m = new HashMap<>();
        // For each asked model, four cutout vertices per quad of its getQuads(null, ...) list are
        // taken in turn; a model asked twice gets both sets under one name, and next() throws if
        // the buffer runs short.
        for (ResourceLocation n : noms)
            for (int k = 4 * jeu().m_91304_().getModel(n).getQuads(null, null, null, null, null).size(); k > 0; k--)
                m.computeIfAbsent(n.m_135815_().replaceFirst(".*/", ""), x -> new ArrayList<>()).add(s.next());
        return m;
    }

    /** Where a vertex is in the world (the frame draws from the camera). */
    static Vec3 monde(Sommet s) {
        // Vertices are stored relative to the camera, so adding the camera position gives world
        // coordinates.
        return jeu().f_91063_.m_109153_().position().m_82520_(s.x(), s.y(), s.z());
    }
}
