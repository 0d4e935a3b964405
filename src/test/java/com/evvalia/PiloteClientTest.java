/*
 * Checks on the launcher's client how the rider is drawn on a vehicle and how the riding camera
 * moves. Both tests spawn a bike with AuVolant, mount it with interagir, tick HOTE and read the
 * player renderer's model parts, the recorded skin vertices, the camera and the field of view. The
 * @AfterEach method releases the throttle key, goes back to first person and clears x 5100 to
 * 5200, even after a failure.
 */
package com.evvalia;

import static com.evvalia.AuVolant.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Sommet;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 24: the rider posed on his vehicle, and the riding camera, from the launcher's client (x 5100 to 5200). */
class PiloteClientTest {
    @AfterEach
    void ranger() {
        jeu().f_91066_.f_92085_.m_7249_(false);
        jeu().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        AuVolant.ranger(new BlockPos(5100, 0, -5), new BlockPos(5200, 3, 80));
    }

    @Test
    void lePiloteTientSesPoigneesLesCoudesPliesPuisRetrouveSesBrasAPied() {
        // The renderer's one player model, whose part angles hold the pose of the last frame
        // drawn.
        PlayerModel<Player> modele = jeu().entites.joueurs.m_7200_();
        aller(5100.5, -2.5);
        VehicleEntity v = pondre(Vehicles.OEUF_MOTO.get(), new BlockPos(5100, -1, 0));
        interagir(v, false);
        jeu().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        HOTE.tick(2);
        // Bent elbows: the model's arms and sleeves are hidden, the mod draws them bent, hands on the grips.
        for (ModelPart p : new ModelPart[] {modele.f_102811_, modele.f_103375_, modele.f_102812_, modele.f_103374_}) assertFalse(p.f_104207_);
        // 160 skin vertices: two bent arms of 80 each, which main slices by b × 80.
        assertEquals(160, jeu().f_91063_.tampons.count(PlayerRenderer.PEAU.toString()));
        Vec3 poignee = v.poste().poignee();
        assertEquals(0, main(0).m_82554_(v.m_20182_().m_82549_(poignee)), 0.1);
        // The left hand must sit at the grip offset with its x mirrored, within 0.1 block.
        assertEquals(0, main(1).m_82554_(v.m_20182_().m_82520_(-poignee.f_82479_, poignee.f_82480_, poignee.f_82481_)), 0.1);
        // Limbs mirrored left and right, legs forward to the footrests, overlays on their limbs, head raised by the lean.
        miroir(modele.f_102811_, modele.f_102812_);
        miroir(modele.f_102813_, modele.f_102814_);
        // The leg's first angle below -0.3 means the legs reach forward.
        assertTrue(modele.f_102813_.f_104203_ < -0.3f, "legs forward");
        assertEquals(modele.f_102813_.f_104203_, modele.f_103377_.f_104203_);
        assertEquals(modele.f_102814_.f_104204_, modele.f_103376_.f_104204_);
        // The head's first angle must be between -1.4 and 0.
        assertTrue(modele.f_102808_.f_104203_ < 0 && modele.f_102808_.f_104203_ >= -1.4f, "head up by the lean");
        assertEquals(modele.f_102808_.f_104203_, modele.f_102809_.f_104203_);

        // On foot, the same model gets its arms back and the mod draws none.
        moi().m_8127_();
        HOTE.tick(2);
        for (ModelPart p : new ModelPart[] {modele.f_102811_, modele.f_103375_, modele.f_102812_, modele.f_103374_}) assertTrue(p.f_104207_);
        assertEquals(0, jeu().f_91063_.tampons.count(PlayerRenderer.PEAU.toString()));
        assertEquals(0, modele.f_102811_.f_104203_);
    }

    @Test
    void laCameraSEcarteSOuvreEtPencheAvecLEnginEtLaMainGaucheLacheEnRoueArriere() {
        aller(5150.5, -2.5);
        VehicleEntity v = pondre(Vehicles.OEUF_DIRTBIKE.get(), new BlockPos(5150, -1, 0));
        PlayerModel<Player> modele = jeu().entites.joueurs.m_7200_();
        Camera camera = jeu().f_91063_.m_109153_();
        jeu().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        HOTE.tick(1);
        assertEquals(4, recul(), 1e-4, "on foot");
        interagir(v, false);
        HOTE.tick(1);
        // 4 on foot × 1.5 = 6 in the saddle at rest.
        assertEquals(6, recul(), 1e-4, "in the saddle, at rest: 1.5 times");
        assertEquals(70, jeu().f_91063_.fov, 1e-6);

        Engins.demarrer(moi(), v, 900);
        jeu().f_91066_.f_92085_.m_7249_(true);
        HOTE.tick(15);
        VehicleEntity vu = (VehicleEntity) jeu().f_91074_.m_20202_();
        float allure = vu.allureVue(1);
        assertTrue(allure > 0.5f, "" + allure);
        assertEquals(70 + 10 * allure, jeu().f_91063_.fov, 1e-3, "wider with speed");
        // For example, at allure 0.8 the view is 70 + 8 = 78, and the distance is 4 × (1.5 + 0.2)
        // = 6.8.
        assertEquals(4 * (1.5 + 0.25 * allure), recul(), 1e-4, "further with speed");
        // With the FOV effects setting at 0.5 the widening halves to 5 × allure; the setting is
        // put back to 1.0 afterwards.
        jeu().f_91066_.m_231925_().m_231514_(0.5);
        HOTE.tick(1);
        assertEquals(70 + 5 * vu.allureVue(1), jeu().f_91063_.fov, 1e-3, "scaled by the FOV effects setting");
        jeu().f_91066_.m_231925_().m_231514_(1.0);

        // A turn: in first person the camera takes 40 % of the lean; a wheelie lowers it by 60 % of the pitch.
        jeu().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        jeu().f_91074_.m_146922_(60);
        HOTE.tick(1);
        assertNotEquals(0, vu.inclinaison(1));
        // In first person the camera's roll is 0.4 of the vehicle's lean.
        assertEquals(0.4f * vu.inclinaison(1), camera.roulis(), 1e-4);
        jeu().f_91072_.sauterEnSelle(100);
        HOTE.tick(4);
        assertTrue(vu.cabrage(1) > 8);
        // A wheelie pitches the camera by -0.6 of the vehicle's pitch; for example, a pitch of 10
        // gives -6.
        assertEquals(-0.6f * vu.cabrage(1), camera.tangage(), 1e-3);

        // Seen from behind the camera stays level; after 60 ticks up, the left hand lets go of its grip.
        jeu().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        HOTE.tick(1);
        assertEquals(0, camera.roulis());
        assertEquals(0, camera.tangage(), 1e-6);
        // The left arm's first two angles while it still holds the grip, compared after 70 ticks,
        // more than the 60 it takes to let go.
        float[] tenue = {modele.f_102812_.f_104203_, modele.f_102812_.f_104204_};
        HOTE.tick(70);
        assertTrue(vu.cabrage(1) > 8, "still up");
        // The two angles together must move by more than 0.5.
        assertTrue(Math.abs(modele.f_102812_.f_104203_ - tenue[0]) + Math.abs(modele.f_102812_.f_104204_ - tenue[1]) > 0.5, "left hand off");
    }

    /** How far behind the local player's eyes the camera stood in the last frame. */
    private static double recul() {
        Player moi = jeu().f_91074_;
        // The eye point is the player's position raised by its eye height.
        return jeu().f_91063_.m_109153_().position().m_82554_(moi.m_20182_().m_82520_(0, moi.m_20192_(), 0));
    }

    /** Left and right parts mirrored: same pitch, opposite yaw and roll. */
    private static void miroir(ModelPart droite, ModelPart gauche) {
        assertEquals(droite.f_104203_, gauche.f_104203_, 1e-5);
        assertEquals(-droite.f_104204_, gauche.f_104204_, 1e-5);
        assertEquals(-droite.f_104205_, gauche.f_104205_, 1e-5);
    }

    /** Where the mod drew the hand of arm b (0 right, 1 left) in the last frame: 4.5 px down the forearm, from its
     *  skin box (the third of the arm's four boxes: five faces, the last one its end). */
    private static Vec3 main(int b) {
        // The 20 vertices of arm b's third box: offsets 40 to 59 within its 80, so 40 to 59 for
        // the right arm and 120 to 139 for the left.
        List<Sommet> bras = jeu().f_91063_.tampons.liste.stream().filter(s -> s.type().toString().contains(PlayerRenderer.PEAU.toString()))
                .toList().subList(b * 80 + 40, b * 80 + 60);
        // Halfway from the box's centre to the centre of its last face, moved by the camera
        // position because the recorded vertices are relative to the camera.
        Vec3 milieu = centre(bras), bout = centre(bras.subList(16, 20));
        return milieu.m_165921_(bout, 0.5).m_82549_(jeu().f_91063_.m_109153_().position());
    }

    private static Vec3 centre(List<Sommet> l) {
        Vec3 c = Vec3.f_82478_;
        // A running mean that divides each vertex by the count; an empty list returns
        // Vec3.f_82478_ without any division.
        for (Sommet s : l) c = c.m_82520_(s.x() / l.size(), s.y() / l.size(), s.z() / l.size());
        return c;
    }
}
