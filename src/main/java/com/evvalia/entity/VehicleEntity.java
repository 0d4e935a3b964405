package com.evvalia.entity;

import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.morecubic.port1201.Objets;
import com.evvalia.Reglages;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.usure.Mecanique;
import com.evvalia.usure.Puissance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.network.NetworkHooks;

public class VehicleEntity extends Mob implements PlayerRideableJumping, MenuProvider, Carburant.Reservoir, HasCustomInventoryScreen
{
    /** Armé quand la propriété système « vehicles.capture » est définie : mode capture. */
    private static final boolean EN_CAPTURE = System.getProperty("vehicles.capture") != null;

    /** Ticks en l'air au-delà desquels le moteur est vu tourner à vide. */
    private static final int EN_L_AIR = 4;

    /** Part de l'allure gardée au sol : élan vu côté client, et allure rendue à l'atterrissage. */
    private static final double GARDE_AU_SOL = 0.546;

    /** Part de l'allure au sol gardée à chaque tick passé en l'air. */
    private static final double TRAINEE_EN_L_AIR = 0.995;

    /** Ticks après le démarrage pendant lesquels le régime reste relevé. */
    private static final int COUP_DE_GAZ_AU_DEMARRAGE = 15;

    private static final float CHUTE_AU_RUPTEUR = 0.05f;

    /** Chute amortie : cinq blocs de marge et dégâts divisés par deux. */
    @Override
    protected int m_5639_(float chute, float mult)
    {
        // A fall of 8 blocks with multiplier 1 reaches the parent as 3 blocks with multiplier 0.5.
        return super.m_5639_(chute - 5f, mult * 0.5f);
    }

    /** Hauteur des hanches au-dessus des pieds : le point d'assise est recalé d'autant. */
    public static final double HANCHES_AU_DESSUS_DES_PIEDS = 0.703125D;

    /** Vitesse de base (attribut de déplacement). */
    private static final double VITESSE = 0.32D;

    public static final int RESERVOIR = 1000;

    /** Ticks entre deux gouttes consommées sous les gaz. */
    private static final int TICKS_PAR_GOUTTE = 4;

    /** Carburant transvasé par tick depuis le bidon. */
    private static final int TRANSVASEMENT = 10;
    private static final int PLEIN_DE_LAVE = 1000;

    /** Carburant encore au fond du seau, en attente de verser. */
    private int aVerser;

    private final Profil profil;

    private float rotationRoue;
    private float rotationRouePrecedente;

    /** Cabrage courant en degrés (0 = à plat). Synchronisé. */
    private static final EntityDataAccessor<Float> CABRAGE =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135029_);

    /** Charge d'élan en cours (0..1) et temps de maintien restant. */
    private float chargeEnCours;
    private int tientEncore;
    private float cabragePrecedent;

    /** Poussée courante (0..1) : burst à l'élan, puis décroît. Synchronisée pour l'anim client. */
    private static final EntityDataAccessor<Float> POUSSEE =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135029_);

    /** Régime au ralenti (0..1). */
    private static final float RALENTI = 0.18f;
    /** Allure (blocs/tick) qui remplit toute la boîte. */
    private static final double ALLURE_PLEIN_GAZ = 0.38;
    /** Régime au bas de chaque rapport. */
    private static final float BAS_DE_RAPPORT = 0.42f;
    /** Allure sous laquelle le moteur est au ralenti, point mort. */
    private static final double DEBRAYE = 0.02;

    private static final float POUSSEE_MAX = 0.9f;
    private static final int POUSSEE_COURTE = 15;
    private static final int POUSSEE_LONGUE = 25;
    /** Retombée en fin de poussée (en ticks) pour éviter un pop de vitesse trop brutal. */
    private static final int EXTINCTION = 8;
    private float pousseeForce;
    private int pousseeRestante;

    private static final EntityDataAccessor<Integer> CARBURANT =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);

    /** Contact mis : sans lui, le moteur ne tourne pas. */
    private static final EntityDataAccessor<Boolean> CONTACT =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135035_);

    private final Mecanique mecanique = new Mecanique(this);

    public Mecanique mecanique()
    {
        return mecanique;
    }

    private final Phares phares = new Phares();
    /** Tick client où le contact a été mis. */
    private int allumeAuTick = -0x40000000;

    /** Le gyrophare. */
    private static final EntityDataAccessor<Boolean> GYROPHARE =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135035_);

    /** Les couches : la livrée posée dessus, et l'échappement (synchronisées : les deux côtés dessinent). */
    private static final EntityDataAccessor<Integer> LIVREE =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> POT =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);

    /** Le réglage, en balise brute. */
    public static final EntityDataAccessor<CompoundTag> TUNING =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135042_);

    /** L'usure, synchronisée pour l'affichage. */
    public static final EntityDataAccessor<Boolean> USURE_CLE =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Integer> USURE_HEURES =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> USURE_SEUIL =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> USURE_PNEUS =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> USURE_DEPOSE =
            SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);

    private final SimpleContainer bidon = new SimpleContainer(1);

    public static final int CASES_DU_COFFRE = 9;
    private final SimpleContainer coffre = new SimpleContainer(CASES_DU_COFFRE);

    /** Ticks écoulés depuis la dernière goutte consommée. */
    private int compteGouttes;

    /** Gaz appliqués (-0,35 en recul .. 1). */
    private float gaz;
    private static final float OUVERTURE = 0.045f;
    private static final float FREIN = 0.09f;
    private static final float FREIN_MOTEUR = 0.022f;
    private static final float RECUL = 0.03f;
    private static final float RECUL_MAX = 0.35f;
    private static final float BRAQUAGE_ARRET = 3.0f;
    private static final float BRAQUAGE_VIF = 9.0f;
    private static final float BRAQUAGE_A_FOND = 6.0f;

    private float inclinaison;
    private float inclinaisonPrecedente;
    private static final float INCLINAISON_MAX = 32.0f;
    private static final float ROULIS_DE_CAISSE_MAX = 6.0f;
    private float allureVue;
    private float allureVuePrecedente;
    private int surLaRoueArriere;
    private static final int AVANT_DE_LACHER = 60;
    private static final int AVANT_DE_BAISSER = 120;
    private float mainLachee;
    private float mainLacheePrecedente;
    private float mainBaissee;
    private float mainBaisseePrecedente;

    private float gazVu;
    private float gazVuPrecedent;
    private double allurePrecedente;
    private int rapportVu;
    private int coupure;
    private static final int COUPURE_AU_PASSAGE = 3;
    private float regimeVu;
    private float regimeVuPrecedent;
    private int rebond;
    private boolean coupeAuRupteur;
    private static final float MONTEE_PAR_TICK = 0.09f;
    private static final float PATINAGE = 0.6f;
    private int enLAir;
    private int demarre;
    private float galop;

    private boolean enRoueArriere;
    private static final double SOLIDITE = 80.0;
    private static final double BLINDAGE = 10.0;
    private static final double SUSPENSION = 8.0;
    private static final double AMORTI = 0.5;
    /** Allure au sol du dernier tick posé, gardée en l'air. */
    private double allureAuSol;

    @Override
    public void m_7350_(EntityDataAccessor<?> donnee)
    {
        super.m_7350_(donnee);
        // Côté client : on retient le tick où le contact a été mis (pas au chargement).
        if (CONTACT.equals(donnee) && m_9236_().m_5776_())
        {
            // The sentinel -0x40000000 (-1073741824) puts the start far in the past without
            // overflowing: depuisAllumage stays below 2^31 as long as the tick count stays below
            // 2^30. Only a change seen after tick 5 counts as a fresh start, so contact restored
            // on load does not replay the start-up.
            allumeAuTick = contact() && f_19797_ > 5 ? f_19797_ : -0x40000000;
        }
    }

    public float depuisAllumage(float partialTick)
    {
        // The result is a large positive number when the contact was never seen turning on. With
        // contact at tick 100 and tick 130 at partialTick 0.5, it returns 30.5.
        return f_19797_ - allumeAuTick + partialTick;
    }

    @Override
    public void m_142687_(Entity.RemovalReason raison)
    {
        if (m_9236_() instanceof ServerLevel monde)
        {
            // Placed lights are cleared server-side before removal so none stay behind.
            phares.eteindre(monde);
        }
        super.m_142687_(raison);
    }

    public VehicleEntity(EntityType<? extends VehicleEntity> type, Level level, Profil profil)
    {
        super(type, level);
        this.profil = profil;
        this.poste = Poste.de(profil);
    }

    private final Poste poste;

    public Poste poste()
    {
        return poste;
    }

    public Profil profil()
    {
        return profil;
    }

    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        // Every synced key must be defined here. A value read before definition fails.
        f_19804_.m_135372_(CABRAGE, 0f);
        f_19804_.m_135372_(CARBURANT, 0);
        f_19804_.m_135372_(CONTACT, false);
        f_19804_.m_135372_(GYROPHARE, false);
        f_19804_.m_135372_(LIVREE, 0);
        f_19804_.m_135372_(POT, 0);
        f_19804_.m_135372_(POUSSEE, 0f);
        f_19804_.m_135372_(USURE_CLE, false);
        f_19804_.m_135372_(USURE_HEURES, 0);
        f_19804_.m_135372_(USURE_SEUIL, 0);
        f_19804_.m_135372_(USURE_PNEUS, 0);
        f_19804_.m_135372_(USURE_DEPOSE, 0);
        f_19804_.m_135372_(TUNING, new CompoundTag());
    }

    public static AttributeSupplier.Builder attributs()
    {
        // These base values are set again in m_7378_ and must match them.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, SOLIDITE)
                .m_22268_(Attributes.f_22284_, BLINDAGE)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22279_, VITESSE)
                .m_22268_(ForgeMod.STEP_HEIGHT_ADDITION.get(), 0.4);
    }

    @Override
    public boolean m_6673_(DamageSource source)
    {
        // Certains types de dégâts n'atteignent jamais la caisse.
        if (source.m_276093_(DamageTypes.f_268722_)
                || source.m_276093_(DamageTypes.f_268612_)
                || source.m_276093_(DamageTypes.f_268613_)
                || source.m_276093_(DamageTypes.f_268585_)
                || source.m_276093_(DamageTypes.f_268469_)
                || source.m_276093_(DamageTypes.f_268444_)
                || source.m_276093_(DamageTypes.f_268434_)
                || source.m_276093_(DamageTypes.f_268576_))
        {
            return true;
        }
        // Ses propres passagers ne l'abîment pas.
        Entity auteur = source.m_7639_();
        // Damage caused by one of its passengers is ignored.
        if (auteur != null && m_20363_(auteur))
        {
            return true;
        }
        return super.m_6673_(source);
    }

    @Override
    public boolean m_6469_(DamageSource source, float degats)
    {
        // Un joueur en créatif détruit la caisse d'un coup.
        if (source.m_19390_())
        {
            degats = Float.MAX_VALUE;
        }
        return super.m_6469_(source, degats);
    }

    /** Ne disparaît jamais au loin. */
    @Override
    public boolean m_6785_(double distance)
    {
        return false;
    }

    /** État de la caisse (0..1). */
    public float etat()
    {
        return m_21223_() / m_21233_();
    }

    /** Sous 30 % d'état, la caisse fume, d'autant plus souvent qu'elle est abîmée. */
    private void fumerSiAbime()
    {
        float etat = etat();
        // Below 30%, smoke appears with a chance of (0.3 - state) × 2 per tick: 0.2 at 20%, 0.6
        // when wrecked.
        if (etat >= 0.3f || f_19796_.m_188501_() > (0.3f - etat) * 2f)
        {
            return;
        }
        // Below 15%, a different particle is used.
        m_9236_().m_7106_(etat < 0.15f
                        ? ParticleTypes.f_123755_
                        : ParticleTypes.f_123762_,
                m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.4,
                m_20186_() + m_20206_() * 0.5,
                m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.4,
                0, 0.04, 0);
    }

    @Override
    public LivingEntity m_6688_()
    {
        return m_146895_() instanceof Player player ? player : null;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand)
    {
        // La mécanique a priorité.
        if (mecanique.interagir(player, hand))
        {
            // The mechanic handles the click first. Mounting and the menu are then skipped.
            return InteractionResult.m_19078_(m_9236_().m_5776_());
        }
        // The client reports success without acting. The server decides.
        if (m_9236_().m_5776_())
        {
            return InteractionResult.SUCCESS;
        }
        if (player.m_36341_())
        {
            // Accroupi, on ouvre l'inventaire du véhicule plutôt que de monter.
            if (player instanceof ServerPlayer serveur)
            {
                // The entity id is written for the client so its menu can find this vehicle.
                NetworkHooks.openScreen(serveur, this,
                        tampon -> tampon.m_130130_(m_19879_()));
            }
            return InteractionResult.CONSUME;
        }
        player.m_20329_(this);
        return InteractionResult.CONSUME;
    }

    /** Ouvre l'inventaire du véhicule pour l'un de ses passagers. */
    @Override
    public void m_213583_(Player player)
    {
        // Only the server opens the screen, and only for a player riding this vehicle.
        if (m_9236_().m_5776_() || !(player instanceof ServerPlayer serveur) || !m_20363_(player))
        {
            return;
        }
        NetworkHooks.openScreen(serveur, this,
                tampon -> tampon.m_130130_(m_19879_()));
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory sac, Player player)
    {
        return new VehicleMenu(id, sac, this);
    }

    @Override
    public Component m_5446_()
    {
        return m_6095_().m_20676_();
    }

    public SimpleContainer bidon()
    {
        return bidon;
    }

    public SimpleContainer coffre()
    {
        return coffre;
    }

    @Override
    protected void m_7472_(DamageSource source, int pillage, boolean recent)
    {
        super.m_7472_(source, pillage, recent);
        // Le bidon et le coffre se vident au sol.
        for (SimpleContainer contenu : List.of(bidon, coffre))
        {
            // Both containers empty onto the ground before the mechanic drops its own parts.
            for (ItemStack pile : contenu.m_19195_())
            {
                m_19983_(pile);
            }
        }
        // La mécanique lâche aussi ce qu'elle porte.
        mecanique.lacher(this::m_19983_);
    }

    @Override
    public int carburant()
    {
        return f_19804_.m_135370_(CARBURANT);
    }

    @Override
    public int capacite()
    {
        return RESERVOIR;
    }

    @Override
    public int ajouter(int combien, boolean pourDeVrai)
    {
        // A negative request or a full tank gives 0. With 950 in the tank, asking for 100 accepts
        // 50. With pourDeVrai false, the amount is only computed and the tank is left unchanged.
        int entre = Math.max(0, Math.min(combien, RESERVOIR - carburant()));
        if (pourDeVrai && entre > 0)
        {
            f_19804_.m_135381_(CARBURANT, carburant() + entre);
        }
        return entre;
    }

    public boolean contact()
    {
        return f_19804_.m_135370_(CONTACT);
    }

    public boolean gyrophare()
    {
        return f_19804_.m_135370_(GYROPHARE);
    }

    public void basculerContact()
    {
        // Le contact ne se met qu'avec du carburant et une mécanique en état de démarrer.
        f_19804_.m_135381_(CONTACT, !contact() && carburant() > 0 && mecanique.peutDemarrer());
    }

    public void basculerGyrophare()
    {
        f_19804_.m_135381_(GYROPHARE, !gyrophare());
    }

    public int livree()
    {
        return f_19804_.m_135370_(LIVREE);
    }

    public int pot()
    {
        return f_19804_.m_135370_(POT);
    }

    public void changerLivree(int rang)
    {
        f_19804_.m_135381_(LIVREE, rang);
    }

    public void changerPot(int rang)
    {
        f_19804_.m_135381_(POT, rang);
    }

    public CompoundTag tuningBrut()
    {
        return f_19804_.m_135370_(TUNING);
    }

    public void changerTuning(CompoundTag balise)
    {
        f_19804_.m_135381_(TUNING, balise);
    }

    /** Le moteur tourne (contact + carburant) — condition de l'avance. */
    public boolean enMarche()
    {
        return contact() && carburant() > 0;
    }

    /**
     * Remplit le réservoir depuis le bidon (seau de lave ou récipient de fluide), puis consomme le
     * carburant sous les gaz.
     */
    private void tenirLeReservoir()
    {
        ItemStack pile = bidon.m_8020_(0);
        int reste = carburant();
        // Un seau de lave : son contenu passe en attente et le seau vide reste dans le bidon.
        if (pile.m_150930_(Items.f_42448_) && aVerser <= 0 && reste < RESERVOIR)
        {
            // The lava bucket turns into waiting fuel only when nothing is already waiting and the
            // tank has room, so a second bucket is not taken early.
            aVerser = PLEIN_DE_LAVE;
            bidon.m_6836_(0, new ItemStack(Items.f_42446_));
            pile = bidon.m_8020_(0);
        }
        // Le carburant en attente coule peu à peu dans le réservoir.
        if (aVerser > 0 && reste < RESERVOIR)
        {
            // Pouring is capped by the per-tick rate, the amount still waiting and the room left.
            // With 995 in the tank and 1000 waiting, 5 flows in and 995 stays waiting.
            int coule = Math.min(TRANSVASEMENT, Math.min(aVerser, RESERVOIR - reste));
            aVerser -= coule;
            f_19804_.m_135381_(CARBURANT, reste + coule);
            reste += coule;
        }
        IFluidHandlerItem recipient = Caps.get(pile, Capabilities.FluidHandler.ITEM);
        if (recipient != null && reste < RESERVOIR)
        {
            int verse = Carburant.tirer(recipient, Math.min(TRANSVASEMENT, RESERVOIR - reste));
            // Rien à tirer au détail : on tente d'en prendre un seau entier.
            if (verse <= 0 && aVerser <= 0)
            {
                // A whole bucket is drawn only when nothing could be drawn in small amounts and
                // nothing is waiting.
                aVerser = Carburant.tirerUnSeau(recipient);
            }
            if (verse > 0 || aVerser > 0)
            {
                // The slot gets the container back after a draw, because draining can change the
                // held item.
                bidon.m_6836_(0, recipient.getContainer());
            }
            if (verse > 0)
            {
                f_19804_.m_135381_(CARBURANT, reste + verse);
                reste += verse;
            }
        }

        // Sous les gaz, contact mis : une goutte tous les TICKS_PAR_GOUTTE ticks, deux fois plus
        // souvent en poussée.
        boolean enCharge = contact() && m_6688_() instanceof Player pilote && pilote.f_20902_ != 0f;
        // The counter resets when the throttle is released, so short taps may never use fuel.
        if (!enCharge)
        {
            compteGouttes = 0;
            return;
        }
        // A drop every 4 ticks normally and every 2 ticks during a boost. A full tank of 1000
        // lasts 4000 ticks of throttle, or 2000 ticks under boost.
        int seuil = poussee() > 0 ? TICKS_PAR_GOUTTE / 2 : TICKS_PAR_GOUTTE;
        if (++compteGouttes < seuil)
        {
            return;
        }
        compteGouttes = 0;
        // The drop is taken from the level after this tick's refill, and never goes below 0.
        int apres = Math.max(0, reste - 1);
        f_19804_.m_135381_(CARBURANT, apres);
        // An empty tank switches the contact off, so the rider must switch it back on after
        // refuelling.
        if (apres == 0)
        {
            // Réservoir à sec : le contact saute.
            f_19804_.m_135381_(CONTACT, false);
        }
    }

    /** Le véhicule tourne vers le regard du pilote, à une vitesse de braquage bornée. */
    @Override
    protected void m_274498_(Player pilote, Vec3 poussee)
    {
        super.m_274498_(pilote, poussee);
        if (EN_CAPTURE)
        {
            return;
        }
        float ecart = Mth.m_14177_(pilote.m_146908_() - m_146908_());
        float max = braquage();
        // The vehicle turns a third of the gap toward the rider's look each tick, within the
        // steering limit. With a 30° gap and gaz 0: 10° clamped to 3°.
        float pas = Mth.m_14036_(ecart * 0.33f, -max, max);
        m_19915_(m_146908_() + pas, pilote.m_146909_() * 0.5f);
        // Body and head are aligned on the vehicle's yaw so they do not lag behind.
        this.f_20883_ = this.f_20885_ = m_146908_();
    }

    /** Vitesse max de braquage (°/tick) selon les gaz. */
    private float braquage()
    {
        float allure = Math.abs(gaz);
        // Steering is 3°/tick at rest, 9°/tick at gaz 0.4, and back to 6°/tick at full throttle.
        // At gaz 0.2 it is 6°/tick.
        return allure < 0.4f
                ? Mth.m_14179_(allure / 0.4f, BRAQUAGE_ARRET, BRAQUAGE_VIF)
                : Mth.m_14179_((allure - 0.4f) / 0.6f, BRAQUAGE_VIF, BRAQUAGE_A_FOND);
    }

    /** L'assise suit le cabrage. */
    @Override
    protected void m_19956_(Entity passager, Entity.MoveFunction placer)
    {
        this.placerLePassager(passager, placer);
        if (passager instanceof LivingEntity vivant)
        {
            vivant.f_20883_ = this.f_20883_; // le corps du passager suit celui du véhicule
        }
    }

    @Override
    protected Vec3 m_274312_(Player pilote, Vec3 poussee)
    {
        // Only forward and backward come from gaz. Sideways input is dropped.
        tenirLesGaz(pilote);
        // gaz peut être négatif : le véhicule recule.
        return new Vec3(0, 0, this.gaz);
    }

    /** Rampe les gaz vers la commande du pilote, ou vers zéro quand il lâche. */
    private void tenirLesGaz(Player pilote)
    {
        // Moteur arrêté, la commande ne fait rien.
        float demande = enMarche() ? pilote.f_20902_ : 0f;
        if (demande > 0f)
        {
            // Throttle gains 0.045 per tick at 0 and 0.027 near 1. Pressing forward while
            // reversing first brakes by 0.09 per tick, down to 0 and not past it.
            gaz = gaz < 0f
                    ? Math.min(0f, gaz + FREIN)
                    : Math.min(1f, gaz + OUVERTURE * (1f - 0.4f * gaz));
        } else if (demande < 0f)
        {
            // Reverse brakes forward throttle to 0 first, then backs up by 0.03 per tick down to
            // -0.35.
            gaz = gaz > 0f ? Math.max(0f, gaz - FREIN) : Math.max(-RECUL_MAX, gaz - RECUL);
        } else
        {
            // Lâché : frein moteur vers l'arrêt.
            gaz = gaz > 0f ? Math.max(0f, gaz - FREIN_MOTEUR) : Math.min(0f, gaz + FREIN_MOTEUR);
        }
        // While blocked by a wall, throttle above 0.3 loses 30% each tick.
        if (f_19862_ && Math.abs(gaz) > 0.3f)
        {
            gaz *= 0.7f; // contre un obstacle, les gaz retombent
        }
    }

    /**
     * Conduite réaliste (pilote, hors de l'eau, côté qui contrôle) : l'allure prise au sol se garde
     * en l'air, puis en partie à l'atterrissage.
     */
    @Override
    public void m_7023_(Vec3 poussee)
    {
        boolean simule = m_6109_()
                && m_6688_() != null
                && !m_20069_()
                && Reglages.conduiteRealiste();
        if (!simule)
        {
            // Outside the simulated case the stored speed is cleared, so a later jump does not
            // reuse stale speed.
            allureAuSol = 0.0;
            super.m_7023_(poussee);
            return;
        }

        boolean posee = m_20096_();
        double x0 = m_20185_();
        double z0 = m_20189_();
        // posee is read before the parent move and compared after it. That comparison is how a
        // landing in this tick is detected.
        if (!posee && allureAuSol > 0.0)
        {
            // En l'air : l'allure horizontale reprend celle du sol, qui s'use un peu à chaque tick.
            Vec3 elan = m_20184_();
            double h = elan.m_165924_();
            if (h > 0.0001)
            {
                // The direction of motion is kept and only the horizontal speed is reset to the
                // ground speed. The 0.0001 check avoids dividing by zero when there is no
                // horizontal motion.
                m_20334_(elan.f_82479_ / h * allureAuSol, elan.f_82480_, elan.f_82481_ / h * allureAuSol);
            }
            // After 20 ticks in the air, 0.995^20 ≈ 0.905 of the ground speed remains.
            allureAuSol *= TRAINEE_EN_L_AIR;
        }

        super.m_7023_(poussee);

        if (m_20096_())
        {
            if (!posee && allureAuSol > 0.0)
            {
                // À l'atterrissage, on ne garde qu'une part de l'allure.
                Vec3 elan = m_20184_();
                double h = elan.m_165924_();
                if (h > 0.0001)
                {
                    // Landing at a ground speed of 0.3 leaves 0.3 × 0.546 ≈ 0.164.
                    double garde = allureAuSol * GARDE_AU_SOL;
                    m_20334_(elan.f_82479_ / h * garde, elan.f_82480_, elan.f_82481_ / h * garde);
                }
            }
            // The ground speed is the horizontal distance actually moved this tick, not the
            // velocity, so collisions that blocked movement are counted.
            allureAuSol = Math.hypot(m_20185_() - x0, m_20189_() - z0);
        }
    }

    /** Vitesse de conduite : attribut, relevé par la poussée et par la mécanique. */
    @Override
    protected float m_245547_(Player pilote)
    {
        // At full boost (1), speed is 0.32 × 1.9 = 0.608 before the mechanical factor.
        return (float) (m_21133_(Attributes.f_22279_) * (1.0f + poussee() * POUSSEE_MAX) * Puissance.facteur(this));
    }

    @Override
    public void m_8119_()
    {
        // Previous values are taken before the parent tick so interpolation spans exactly this
        // tick.
        this.rotationRouePrecedente = this.rotationRoue;
        this.cabragePrecedent = cabrage();
        super.m_8119_();
        // Without a rider, the throttle drops at once.
        if (m_6688_() == null)
        {
            gaz = 0f;
        }

        // Sound, visuals and ground following run on the client only. Fuel, wheelie, boost and
        // lights run on the server.
        if (m_9236_().m_5776_())
        {
            observerLeDeplacement();
            suivreLeSol();
            fairetournerLesRoues();
            pencherEnVirage();
            suivreLesGaz();
            fumerALaReprise();
            fumerSiAbime();
            mecanique.tenirCoteClient();
        } else
        {
            tenirLeCabrage();
            tenirLaPoussee();
            tenirLeReservoir();
            mecanique.tenir();
            if (profil.phares())
            {
                phares.tenir(this, (ServerLevel) m_9236_());
            }
        }
    }

    /** Fumée à l'arrière pendant la poussée. */
    private void fumerALaReprise()
    {
        float force = poussee();
        if (force <= 0.05f)
        {
            return;
        }
        double lacet = Math.toRadians(m_146908_());
        // Smoke comes out behind the wheelie pivot, scaled with the vehicle.
        double arriere = -profil.pivotDuCabrage().f_82481_ * profil.echelle();
        double x = m_20185_() + Math.sin(lacet) * arriere;
        double z = m_20189_() - Math.cos(lacet) * arriere;
        for (int i = 0; i < 2; i++)
        {
            m_9236_().m_7106_(ParticleTypes.f_123762_,
                    x + (f_19796_.m_188500_() - 0.5) * 0.2,
                    m_20186_() + 0.15 + f_19796_.m_188500_() * 0.1,
                    z + (f_19796_.m_188500_() - 0.5) * 0.2,
                    0, 0.02, 0);
        }
    }

    @Override
    public void m_7888_(int charge)
    {
    }

    @Override
    public boolean m_7132_()
    {
        // A jump charge is accepted only on the ground, with the engine running, a rider and
        // enough power.
        return profil.elan() != Profil.Elan.AUCUN
                && m_20096_()
                && enMarche()
                && m_6688_() != null
                && Puissance.peutForcer(this);
    }

    @Override
    public void m_7199_(int charge)
    {
        if (charge <= 0)
        {
            return;
        }
        // A charge of 100 or more gives full force. A charge of 50 gives 0.5.
        float force = Math.min(1f, charge / 100f);
        if (profil.elan() == Profil.Elan.POUSSEE)
        {
            pousseeForce = force;
            // A boost lasts 15 + round(force × 25) ticks: 40 ticks at force 1, 28 at force 0.5.
            pousseeRestante = POUSSEE_COURTE + Math.round(force * POUSSEE_LONGUE);
            return; // poussée : pas de cabrage
        }
        // At force 1 the nose is held up for 30 ticks before the input has to keep it there.
        chargeEnCours = force;
        // Plus la charge est longue, plus le nez monte haut et longtemps.
        tientEncore = 10 + Math.round(force * 20);
        enRoueArriere = true;
    }

    /** Capture uniquement : impose le cabrage. */
    public void cabrerPourCapture(float degres)
    {
        if (!EN_CAPTURE)
        {
            return;
        }
        // Dividing by at least 1 avoids a zero or tiny cabrageMax blowing up the charge.
        chargeEnCours = degres / Math.max(1f, profil.cabrageMax());
        enRoueArriere = degres > 0f;
        f_19804_.m_135381_(CABRAGE, degres);
    }

    /** Capture uniquement : impose l'inclinaison. */
    public void pencherPourCapture(float degres)
    {
        if (EN_CAPTURE)
        {
            inclinaisonPrecedente = degres;
            inclinaison = degres;
        }
    }

    public void m_8012_()
    {
    }

    /** Ressort : le maintien élève le nez, le relâché le fait retomber. */
    private void tenirLeCabrage()
    {
        if (EN_CAPTURE)
        {
            return;
        }
        if (tientEncore > 0)
        {
            tientEncore--;
        } else if (enRoueArriere)
        {
            // La roue arrière ne tient que pilote sur les gaz, moteur en marche, au sol, sans obstacle.
            boolean tenu = m_6688_() instanceof Player pilote
                    && pilote.f_20902_ > 0
                    && enMarche()
                    && m_20096_()
                    && !this.f_19862_;
            enRoueArriere = tenu;
        }
        float vise = 0f;
        if (enRoueArriere)
        {
            // Target angle is charge × cabrageMax. Once the forced hold ends, a two-frequency
            // wobble of up to ±2.5° is added.
            vise = chargeEnCours * profil.cabrageMax();
            if (tientEncore <= 0)
            {
                // Le nez oscille ; deux fréquences pour ne pas sonner comme une sinusoïde.
                vise += Mth.m_14031_(f_19797_ * 0.17f) * 1.5f
                        + Mth.m_14031_(f_19797_ * 0.071f) * 1f;
            }
        }

        float ou = cabrage();
        // Montée vive, retombée douce.
        float pas = (vise > ou ? 6.0f : 2.5f);
        // The nose rises at most 6° and falls at most 2.5° per tick, and never goes below 0. A
        // negative wobble target just lowers it toward 0.
        float apres = Math.max(0f, ou + Math.max(-pas, Math.min(pas, vise - ou)));
        // Changes of 0.01° or less are not written, which avoids syncing noise.
        if (Math.abs(apres - ou) > 0.01f)
        {
            f_19804_.m_135381_(CABRAGE, apres);
        }
    }

    /** Décompte de la poussée, qui s'éteint en douceur sur ses derniers ticks. */
    private void tenirLaPoussee()
    {
        if (pousseeRestante <= 0)
        {
            if (poussee() != 0f)
            {
                f_19804_.m_135381_(POUSSEE, 0f);
            }
            return;
        }
        pousseeRestante--;
        // Moteur arrêté : la poussée s'éteint.
        if (!enMarche())
        {
            // With the engine off, the remaining time drops to 0 and part becomes 0, so 0 is
            // written this tick.
            pousseeRestante = 0;
        }
        // Over the last 8 ticks the boost fades linearly. With 4 ticks left it is at half force.
        float part = pousseeRestante >= EXTINCTION ? 1f : pousseeRestante / (float) EXTINCTION;
        f_19804_.m_135381_(POUSSEE, pousseeForce * part);
    }

    /** Régime moteur (0..1). */
    public float regime()
    {
        return Math.min(1f, regimeSansButee());
    }

    /** Régime sans butée : la poussée peut le porter au-delà de 1. */
    private float regimeSansButee()
    {
        if (!enMarche())
        {
            return 0f;
        }
        double allure = elanVu().m_165924_();
        if (allure < DEBRAYE)
        {
            return RALENTI;
        }
        int rapports = Math.max(1, profil.rapports());
        float part = partDeLaBoite();
        // Worked example with 4 gears and part 0.6: 2.4 in the gearbox, gear 2, 0.4 into it. tour
        // is 0.42 + 0.58 × 0.4 = 0.652, and the rpm is 0.18 + 0.82 × 0.652 ≈ 0.715.
        float dansLaBoite = part * rapports;
        int rapport = (int) Math.min(rapports - 1, Math.floor(dansLaBoite));
        float dedans = Math.min(1f, dansLaBoite - rapport);
        // At full speed with 4 gears, dedans is 1 × 0.75, which gives rpm ≈ 0.881. Only a boost
        // can then reach 1. A single gear skips this cut and reaches 1 at full speed.
        if (rapports > 1 && rapport == rapports - 1)
        {
            dedans *= DERNIER_RAPPORT; // le dernier rapport monte moins haut
        }
        // The boost adds up to 0.12, so regimeSansButee can go above 1. That is what suivreLesGaz
        // checks to trigger the rev limiter.
        float tour = BAS_DE_RAPPORT + (1f - BAS_DE_RAPPORT) * dedans;
        // La poussée relève le régime.
        return RALENTI + (1f - RALENTI) * tour + poussee() * 0.12f;
    }

    /** Rapport engagé (0 à l'arrêt ou moteur coupé). */
    public int rapport()
    {
        double allure = elanVu().m_165924_();
        // Below DEBRAYE (0.02 blocks per tick), or with the engine off, the gear is 0 (neutral).
        if (!enMarche() || allure < DEBRAYE)
        {
            return 0;
        }
        int rapports = Math.max(1, profil.rapports());
        return (int) Math.min(rapports - 1, Math.floor(partDeLaBoite() * rapports));
    }

    /** Part de la boîte parcourue ; côté client, bornée par la boîte vue. */
    private float partDeLaBoite()
    {
        float vraie = (float) Math.min(1, elanVu().m_165924_() / ALLURE_PLEIN_GAZ);
        // On the client the gear cannot run ahead of the displayed gearbox, so shifts are heard
        // one after another.
        return m_9236_().m_5776_() ? Math.min(vraie, boiteVue) : vraie;
    }

    /** Ticks pour passer la première ; chaque rapport suivant dure 1,35 fois plus. */
    private static final float DUREE_PREMIERE = 20f;
    private static final float DERNIER_RAPPORT = 0.75f;

    private float boiteVue;

    /** La boîte vue rejoint l'allure réelle d'un rapport à l'autre, jamais plus vite qu'elle. */
    private void avancerLaBoite()
    {
        float vraie = (float) Math.min(1, elanVu().m_165924_() / ALLURE_PLEIN_GAZ);
        // A drop in speed is followed at once. Only the climb is spread over time.
        if (vraie <= boiteVue)
        {
            boiteVue = vraie;
            return;
        }
        int rapports = Math.max(1, profil.rapports());
        int rapport = (int) Math.min(rapports - 1, Math.floor(boiteVue * rapports));
        // Each gear lasts 1.35 times the one before. With 4 gears, each tick fills 1/80 of the
        // gearbox in first gear (20 ticks per gear), and then 27, about 36.5 and about 49.2 ticks
        // for the next gears.
        float duree = DUREE_PREMIERE * (float) Math.pow(1.35, rapport);
        float remplissage = 1f / (rapports * duree);
        boiteVue = Math.min(vraie, boiteVue + remplissage);
    }

    /** Côté client : gaz, passages de rapport et rupteur tels qu'on les entend. */
    private void suivreLesGaz()
    {
        avancerLaBoite();
        gazVuPrecedent = gazVu;
        double allure = elanVu().m_165924_();
        float cible;
        // Only the local rider's own input is known. For other players, the throttle is inferred
        // from speed gains or losses larger than 0.0005 per tick, and held in between.
        if (m_6688_() instanceof Player pilote && pilote.m_7578_())
        {
            // Le pilote local : ses propres gaz.
            cible = enMarche() && pilote.f_20902_ > 0 ? 1f : 0f;
        } else
        {
            // Sinon, les gaz se devinent à l'allure qui monte ou descend.
            double ecart = allure - allurePrecedente;
            if (ecart > 0.0005)
            {
                cible = 1f;
            } else if (ecart < -0.0005)
            {
                cible = 0f;
            } else
            {
                cible = gazVu;
            }
        }
        allurePrecedente = allure;
        // Un passage de rapport coupe brièvement les gaz.
        int engage = rapport();
        // Only a shift up triggers the 3-tick throttle cut. A shift down does not.
        boolean passage = engage > rapportVu;
        if (passage)
        {
            coupure = COUPURE_AU_PASSAGE;
        }
        rapportVu = engage;
        // The airtime counter resets on ground or in water.
        enLAir = m_20096_() || m_20069_() ? 0 : enLAir + 1;
        // The engine counts as running free after more than 4 ticks in the air with the throttle
        // open. It then aims just above the limit (1.02).
        boolean libre = enLAir > EN_L_AIR && cible > 0.5f;
        boolean contreLaButee = cible > 0.5f
                && (regimeSansButee() >= 1f || (libre && regimeVu >= 0.97f));
        rebond = contreLaButee ? rebond + 1 : 0;
        // While held at the limit, every third tick (3, 6, 9, …) cuts the throttle for at least
        // one tick. This makes the rev limiter stutter.
        coupeAuRupteur = contreLaButee && rebond % 3 == 0;
        if (coupeAuRupteur)
        {
            coupure = Math.max(coupure, 1);
        }
        boolean coupe = coupure > 0;
        if (coupe)
        {
            coupure--;
            cible = 0f;
        }
        // Les gaz retombent plus vite qu'ils ne montent.
        gazVu += (cible - gazVu) * (cible < gazVu ? 0.6f : 0.35f);
        suivreLeRegime(cible > 0.5f, coupe, libre);
    }

    /** Le régime entendu rejoint le régime visé : montée bornée par tick, descente proportionnelle. */
    private void suivreLeRegime(boolean tire, boolean coupe, boolean libre)
    {
        regimeVuPrecedent = regimeVu;
        demarre = enMarche() ? demarre + 1 : 0;
        float vise = regime();
        // At gear 0 with the throttle open, the rpm aims at least 0.6, so revving in place is
        // heard.
        if (tire && rapport() == 0 && vise < 0.6f)
        {
            vise = 0.6f;
        }
        if (libre)
        {
            vise = 1.02f; // en l'air, le moteur s'emballe
        }
        // For the first 14 ticks after starting, without throttle, the rpm is held at 0.3 or more.
        if (demarre > 0 && demarre < COUP_DE_GAZ_AU_DEMARRAGE && !tire)
        {
            vise = Math.max(vise, 0.3f); // coup de gaz au démarrage
        }
        if (vise <= RALENTI + 0.01f)
        {
            // Le ralenti flotte un peu.
            galop += (f_19796_.m_188501_() - 0.5f) * 0.006f - galop * 0.15f;
            // galop drifts randomly but is pulled back by 15% each tick, so the idle wobbles
            // around its value without drifting away.
            vise += galop;
        }
        if (coupeAuRupteur)
        {
            vise = 0.95f;
        }
        float ecart = vise - regimeVu;
        if (ecart > 0f)
        {
            // The rpm rises at most 0.09 per tick. From idle 0.18 to 1 takes about 10 ticks.
            regimeVu += Math.min(ecart, MONTEE_PAR_TICK);
        } else
        {
            // The rpm falls by 30% of the gap each tick, or 60% during a cut, so it drops faster
            // than it rises.
            regimeVu += ecart * (coupe ? 0.6f : 0.3f);
        }
    }

    /** Régime entendu, interpolé. */
    public float regimeEntendu(float tick)
    {
        return Mth.m_14179_(tick, regimeVuPrecedent, regimeVu);
    }

    public int enLAir()
    {
        return enLAir;
    }

    public boolean coupeAuRupteur()
    {
        return coupeAuRupteur;
    }

    public float gazVu(float tick)
    {
        return Mth.m_14179_(tick, gazVuPrecedent, gazVu);
    }

    public float poussee()
    {
        return f_19804_.m_135370_(POUSSEE);
    }

    public float cabrage()
    {
        return f_19804_.m_135370_(CABRAGE);
    }

    /** Cabrage interpolé pour l'anim client. */
    public float cabrage(float partialTick)
    {
        return cabragePrecedent + (cabrage() - cabragePrecedent) * partialTick;
    }

    /** Place le passager à son assise, pivotée au lacet du véhicule. */
    private void placerLePassager(Entity passager, Entity.MoveFunction deplacer)
    {
        if (!this.m_20363_(passager))
        {
            return;
        }
        Vec3 siege = this.getPassengerAttachmentPoint(passager, this.m_6972_(this.m_20089_()), 1f);
        Vec3 attache = Objets.attacheVehicule(passager);
        deplacer.m_20372_(passager,
                this.m_20185_() + siege.f_82479_ - attache.f_82479_,
                this.m_20186_() + siege.f_82480_ - attache.f_82480_,
                this.m_20189_() + siege.f_82481_ - attache.f_82481_);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passager, EntityDimensions dimensions, float echelle)
    {
        // 1. Point d'assise, tourné autour du pivot au cabrage.
        Vec3 hanches = poste.hanches();
        // The seat is set from the hips down to the feet, then raised by the passenger's own
        // attachment height.
        double assiseY = hanches.f_82480_ - HANCHES_AU_DESSUS_DES_PIEDS
                + Objets.attacheVehicule(passager).f_82480_;
        double assiseZ = hanches.f_82481_;
        float angle = cabrage();
        Vec3 pivot = profil.pivotVehicule();
        double moyeuY = pivot.f_82480_ * profil.echelle();
        double moyeuZ = pivot.f_82481_ * profil.echelle();
        double dy = assiseY - moyeuY;
        double dz = assiseZ - moyeuZ;
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Rotation of the seat around the wheel hub in the Y/Z plane. At 90° the seat moves to y =
        // hub + dz and z = hub - dy.
        double y = moyeuY + dy * cos + dz * sin;
        double z = moyeuZ + dz * cos - dy * sin;
        // 2. Tourne au lacet du véhicule.
        double lacet = Math.toRadians(m_146908_());
        // Yaw is applied after the wheelie rotation, so the wheelie always acts along the
        // vehicle's length.
        return new Vec3(-Math.sin(lacet) * z, y, Math.cos(lacet) * z);
    }

    private void fairetournerLesRoues()
    {
        Vec3 pas = m_20182_().m_82492_(f_19854_, f_19855_, f_19856_);
        // A squared step under 1e-7 counts as standing still.
        if (pas.m_82556_() < 1.0E-7)
        {
            return; // à l'arrêt, les roues ne tournent pas
        }
        double lacet = Math.toRadians(m_146908_());
        Vec3 avant = new Vec3(-Math.sin(lacet), 0.0, Math.cos(lacet));
        double parcouru = pas.f_82479_ * avant.f_82479_ + pas.f_82481_ * avant.f_82481_;
        // Degrees turned equal distance over circumference × 360. With radius 0.5, moving 0.314
        // blocks turns the wheel about 36°. Moving backward turns it backward.
        rotationRoue += (float) (parcouru / (2.0 * Math.PI * profil.rayonReel()) * 360.0);
    }

    /** Inclinaison en virage, et mains du pilote lâchées puis baissées en roue arrière prolongée. */
    private void pencherEnVirage()
    {
        inclinaisonPrecedente = inclinaison;
        allureVuePrecedente = allureVue;
        mainLacheePrecedente = mainLachee;
        mainBaisseePrecedente = mainBaissee;
        // Counts ticks with the nose above 8°. After 60 ticks the hands let go, and after 120 they
        // drop.
        surLaRoueArriere = cabrage() > 8f ? surLaRoueArriere + 1 : 0;
        // The hands come back twice as fast as they let go (0.2 against 0.1 per tick).
        mainLachee = this.surLaRoueArriere > AVANT_DE_LACHER
                ? Math.min(1f, mainLachee + 0.1f) : Math.max(0f, mainLachee - 0.2f);
        mainBaissee = this.surLaRoueArriere > AVANT_DE_BAISSER
                ? Math.min(1f, mainBaissee + 0.06f)
                : surLaRoueArriere > 0 ? mainBaissee : Math.max(0f, mainBaissee - 0.2f);
        if (EN_CAPTURE)
        {
            return;
        }
        Vec3 pas = m_20182_().m_82492_(f_19854_, f_19855_, f_19856_);
        double lacet = Math.toRadians(m_146908_());
        double parcouru = -pas.f_82479_ * Math.sin(lacet) + pas.f_82481_ * Math.cos(lacet);
        float part = (float) Mth.m_14008_(parcouru / ALLURE_PLEIN_GAZ, 0.0, 1.0);
        allureVue += (part - allureVue) * 0.15f;

        float virage = Mth.m_14177_(m_146908_() - f_19859_);
        // Leaning vehicles bank into the turn: 2° of yaw per tick at full speed gives 12°, capped
        // at 32°. Others roll slightly outward, capped at 6°.
        float vise = this.profil.penche()
                ? Mth.m_14036_(virage * part * 6.0f, -INCLINAISON_MAX, INCLINAISON_MAX) // se penche dans le virage
                : Mth.m_14036_(-virage * part * 1.2f, -ROULIS_DE_CAISSE_MAX, ROULIS_DE_CAISSE_MAX);
        inclinaison += (vise - inclinaison) * 0.2f;
    }

    public float mainLachee(float tick)
    {
        return Mth.m_14179_(tick, mainLacheePrecedente, mainLachee);
    }

    public float mainBaissee(float tick)
    {
        return Mth.m_14179_(tick, mainBaisseePrecedente, mainBaissee);
    }

    /** Inclinaison latérale (°). */
    public float inclinaison(float partialTick)
    {
        return Mth.m_14179_(partialTick, inclinaisonPrecedente, inclinaison);
    }

    /** Le déplacement réel de la caisse, observé d'un tick sur l'autre (blocs). */
    private Vec3 deplacement = Vec3.f_82478_;

    /** Part de l'allure gardée en l'air, pour l'élan vu côté client. */
    private static final double GARDE_EN_L_AIR = 0.91;

    /** Le déplacement du tick : mesuré si on contrôle la caisse, tiré des deux derniers paquets sinon. */
    private void observerLeDeplacement()
    {
        // A squared move above 9 (more than 3 blocks) is treated as a teleport and ignored.
        Vec3 d;
        if (m_6109_())
        {
            d = new Vec3(m_20185_() - f_19854_, m_20186_() - f_19855_, m_20189_() - f_19856_);
        } else
        {
            // Between packets, the last packet delta is reused for at most 2 ticks, then the
            // vehicle is taken as stopped.
            d = f_19797_ - dernierPaquet <= 2 ? entreDeuxPaquets : Vec3.f_82478_;
        }
        // Plus de 3 blocs d'un coup = une téléportation, pas un déplacement.
        deplacement = d.m_82556_() > 9.0 ? Vec3.f_82478_ : d;
    }

    private Vec3 entreDeuxPaquets = Vec3.f_82478_;
    private int dernierPaquet = -0x40000000;
    private Vec3 dernierePosition;

    @Override
    public void m_6453_(double x, double y, double z, float lacet, float tangage, int pas, boolean teleporte)
    {
        super.m_6453_(x, y, z, lacet, tangage, pas, teleporte);
        Vec3 ici = new Vec3(x, y, z);
        if (dernierePosition != null)
        {
            entreDeuxPaquets = ici.m_82546_(dernierePosition);
        }
        dernierePosition = ici;
        dernierPaquet = f_19797_;
    }

    public Vec3 deplacement()
    {
        return deplacement;
    }

    /** Élan du véhicule ; côté client sans contrôle, estimé d'après le déplacement observé. */
    public Vec3 elanVu()
    {
        if (!m_9236_().m_5776_() || m_6109_())
        {
            return m_20184_();
        }
        // Remote clients scale the observed move by 0.546 on the ground and 0.91 in the air to
        // estimate velocity.
        double garde = m_20096_() ? GARDE_AU_SOL : GARDE_EN_L_AIR;
        return new Vec3(deplacement.f_82479_ * garde, deplacement.f_82480_,
                deplacement.f_82481_ * garde);
    }

    /** Le sol sous les essieux, mémorisé d'un tick sur l'autre. */
    private double solAvant = Double.NaN;
    private double solAvantPrecedent;
    private double solArriere = Double.NaN;
    private double solArrierePrecedent;

    private double cibleAvant;
    private double cibleArriere;
    private float marcheAvant;
    private float marcheArriere;

    private double chuteAvant;
    private double chuteArriere;
    /** Écart de hauteur cherché au-dessus et au-dessous de la caisse. */
    private static final double SOL_ECART_MAX = 1.05;
    /** Pente max entre les essieux. */
    private static final double PENTE_MAX = Math.toRadians(28);
    /** Accélération de la chute du sol suivi, par tick. */
    private static final double PESANTEUR = 0.08;

    /** Suit le sol sous chaque essieu : montée lissée, descente en chute accélérée. */
    private void suivreLeSol()
    {
        double[] essieux = this.profil.essieux();
        double y = m_20186_();
        double lacet = Math.toRadians(m_146908_());
        double ax = -Math.sin(lacet);
        double az = Math.cos(lacet);
        // Seulement posé au sol et sans monture.
        boolean pose = m_20096_() && !m_20159_();
        double av = pose
                ? sol(m_20185_() + ax * essieux[0], m_20189_() + az * essieux[0], y)
                : y;
        double ar = pose
                ? sol(m_20185_() + ax * essieux[1], m_20189_() + az * essieux[1], y)
                : y;
        // NaN marks the first call. Both axles start at the current sample so nothing rises or
        // falls from a stale height.
        if (Double.isNaN(solAvant))
        {
            cibleAvant = av;
            solAvant = av;
            cibleArriere = ar;
            solArriere = ar;
        }
        // Hauteur de la marche franchie depuis le tick précédent, au-delà d'une petite marge.
        marcheAvant = pose ? (float) Math.max(0, av - cibleAvant - 0.1) : 0f;
        marcheArriere = pose ? (float) Math.max(0, ar - cibleArriere - 0.1) : 0f;
        // The targets are updated only after the step is measured, so the step compares with the
        // previous tick.
        cibleAvant = av;
        cibleArriere = ar;
        solAvantPrecedent = solAvant;
        solArrierePrecedent = solArriere;
        // A falling axle speeds up by 0.08 per tick: after 3 ticks it has dropped 0.08 + 0.16 +
        // 0.24 = 0.48, never below the sampled ground.
        if (av < solAvant)
        {
            chuteAvant += PESANTEUR;
            solAvant = Math.max(av, solAvant - chuteAvant);
        } else
        {
            chuteAvant = 0;
            solAvant = monter(solAvant, av);
        }
        if (ar < solArriere)
        {
            chuteArriere += PESANTEUR;
            solArriere = Math.max(ar, solArriere - chuteArriere);
        } else
        {
            chuteArriere = 0;
            solArriere = monter(solArriere, ar);
        }
    }

    /** Monte de moitié de l'écart à chaque tick. */
    private static double monter(double de, double vers)
    {
        double ecart = vers - de;
        // Gaps under 0.001 snap to the target so the value settles instead of halving forever.
        if (ecart < 0.001) return vers;
        return de + ecart * 0.5;
    }

    /** Le sol le plus haut sous ce point, à portée du véhicule. */
    private double sol(double x, double z, double y)
    {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // With y = 64.0, this scans blocks 65 down to 61: floor(62.95) - 1.
        for (int by = Mth.m_14107_(y + SOL_ECART_MAX); by >= Mth.m_14107_(y - SOL_ECART_MAX) - 1; by--)
        {
            p.m_122178_(bx, by, bz);
            VoxelShape forme = m_9236_().m_8055_(p).m_60812_(m_9236_(), p);
            if (forme.m_83281_()) continue;
            double dessus = by + forme.m_83297_(Direction.Axis.Y);
            if (dessus > y + SOL_ECART_MAX) continue; // trop haut pour être un sol
            // The result is never lower than y - 1.05, even when the block top is.
            return Math.max(dessus, y - SOL_ECART_MAX);
        }
        return y - SOL_ECART_MAX;
    }

    /** Hauteur du sol sous chaque essieu, relative au véhicule, pente bornée. */
    public double[] solVu(float partialTick)
    {
        // Zeros before the first ground sample or when realistic driving is off.
        if (Double.isNaN(solAvant) || !Reglages.conduiteRealiste())
        {
            return new double[]{0.0, 0.0};
        }
        double y = Mth.m_14139_(partialTick, f_19791_, m_20186_());
        double av = Mth.m_14139_(partialTick, solAvantPrecedent, solAvant) - y;
        double ar = Mth.m_14139_(partialTick, solArrierePrecedent, solArriere) - y;
        // Wheelbase is at least 0.3 so the slope limit never collapses to zero.
        double empattement = Math.max(0.3, this.profil.essieux()[0] - this.profil.essieux()[1]);
        double max = Math.tan(PENTE_MAX) * empattement;
        // The front axle is clamped around the rear: tan 28° ≈ 0.532 per block of wheelbase, so
        // 1.2 blocks allows ±0.64.
        av = ar + Mth.m_14008_(av - ar, -max, max);
        return new double[]{av, ar};
    }

    /** Marche franchie sous l'essieu {@code avant} ou arrière — nulle hors conduite réaliste. */
    public float marche(boolean avant)
    {
        if (!Reglages.conduiteRealiste())
        {
            return 0f;
        }
        return avant ? marcheAvant : marcheArriere;
    }

    /** Part d'allure vue (0..1). */
    public float allureVue(float partialTick)
    {
        return Mth.m_14179_(partialTick, allureVuePrecedente, allureVue);
    }

    public float rotationRoue(float partialTick)
    {
        return rotationRouePrecedente + (rotationRoue - rotationRouePrecedente) * partialTick;
    }

    @Override
    protected void m_8099_()
    {
        // Aucun but d'IA.
    }

    @Override
    public boolean m_6094_()
    {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag balise)
    {
        super.m_7380_(balise);
        balise.m_128405_("Carburant", carburant());
        balise.m_128405_("AVerser", aVerser);
        balise.m_128379_("Contact", contact());
        balise.m_128379_("Gyrophare", gyrophare());
        balise.m_128405_("Livree", livree());
        balise.m_128405_("Pot", pot());
        // An empty can slot is not written, which is why loading treats its absence as empty.
        if (!bidon.m_8020_(0).m_41619_())
        {
            balise.m_128365_("Bidon", bidon.m_8020_(0).m_41739_(new CompoundTag()));
        }
        balise.m_128365_("Coffre", coffre.m_7927_());
        phares.ecrire(balise);
        mecanique.ecrire(balise);
        balise.m_128365_("Tuning", tuningBrut().m_6426_());
    }

    @Override
    public void m_7378_(CompoundTag balise)
    {
        super.m_7378_(balise);
        // Attributes are reset on every load to the same values as attributs().
        this.m_21051_(Attributes.f_22276_).m_22100_(SOLIDITE);
        this.m_21051_(Attributes.f_22284_).m_22100_(BLINDAGE);
        this.m_21051_(Attributes.f_22278_).m_22100_(1.0D);
        // Fuel above the tank size is cut to 1000. Waiting fuel is kept within 0 to 1000.
        f_19804_.m_135381_(CARBURANT, Math.min(RESERVOIR, balise.m_128451_("Carburant")));
        aVerser = Math.max(0, Math.min(RESERVOIR, balise.m_128451_("AVerser")));
        f_19804_.m_135381_(CONTACT, balise.m_128471_("Contact"));
        f_19804_.m_135381_(GYROPHARE, balise.m_128471_("Gyrophare"));
        f_19804_.m_135381_(LIVREE, balise.m_128451_("Livree"));
        f_19804_.m_135381_(POT, balise.m_128451_("Pot"));
        // A missing or unreadable can slot loads as empty.
        bidon.m_6836_(0, balise.m_128441_("Bidon")
                ? Objets.parse(m_9236_().m_9598_(), balise.m_128469_("Bidon"))
                        .orElse(ItemStack.f_41583_)
                : ItemStack.f_41583_);
        coffre.m_7797_(balise.m_128437_("Coffre", Tag.TAG_COMPOUND));
        phares.lire(balise);
        mecanique.lire(balise);
        f_19804_.m_135381_(TUNING, balise.m_128469_("Tuning"));
    }

    public static EntityType.Builder<VehicleEntity> type(Profil profil)
    {
        return EntityType.Builder.<VehicleEntity>m_20704_((type, level) -> new VehicleEntity(type, level, profil), MobCategory.MISC)
                .m_20699_(profil.largeur(), profil.hauteur()).m_20702_(10).m_20717_(1);
    }
}
