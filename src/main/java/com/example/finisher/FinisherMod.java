/*
 * Runs a scripted execution on the server: when a sneaking player holding an axe attacks a living
 * target within reach, the normal hit is replaced by a Task. Each server tick advances every Task
 * by one step. A step pins the victim at a computed neck position in front of the killer and plays
 * sounds and particles at fixed tick numbers. The Task then deals a small hit followed by a lethal
 * one, throws the body and counts out an aftermath. The static TASKS list is the shared state:
 * busy() scans it to keep entities out of a second Task and to cancel wall damage while held.
 * ModNetwork drives the client-side pose, animation and camera, and PoseFix.HELD keeps held
 * players upright.
 */
package com.example.finisher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(FinisherMod.MODID)
public class FinisherMod {
    public static final String MODID = "finisher";

    /**
     * Tick numbers counted from 0 on a Task's first tick: the victim is dragged down until
     * GRAB_END, rests at the ground until LIFT_START, rises until LIFT_END, takes the first hit at
     * HIT_1 and dies at HIT_2.
     */
    public static final int GRAB_END = 6;
    public static final int LIFT_START = 14;
    public static final int LIFT_END = 28;
    public static final int HIT_1 = 46;
    public static final int HIT_2 = 61;
    public static final int AFTERMATH = 25;
    /**
     * After the kill at tick 61, the counter keeps running until TOTAL, which gives 24 aftermath
     * ticks (t 62 through 85); TOTAL also sets the effect and camera durations.
     */
    public static final int TOTAL = 86;

    /**
     * Distances in blocks measured from the killer's position along its facing; HOLD_SIDE is a
     * sideways offset, and the two THROW values are the velocity given to the body at the kill.
     */
    private static final double LIFT_HEIGHT = 0.60;
    private static final double HOLD_DISTANCE = 0.65;
    private static final double HOLD_SIDE = 0.25;
    private static final double GROUND_DISTANCE = 0.95;
    private static final double THROW_STRENGTH = 0.8;
    private static final double THROW_UP = 0.45;
    private static final boolean CINEMATIC_CAMERA = true;

    /**
     * Maximum killer-to-victim distance at which an attack starts a Task.
     */
    private static final double MAX_DISTANCE = 4.0;

    /**
     * Active sequences; a Task is added by the attack handler and removed when its tick() returns
     * true.
     */
    private static final List<Task> TASKS = new ArrayList<>();

    /**
     * Instance handlers go on the game bus, while payload registration must go on the mod bus.
     */
    public FinisherMod(IEventBus modBus) {
        NeoForge.EVENT_BUS.register(this);
        modBus.addListener(ModNetwork::register);
    }

    /** 목 높이: 서 있는 자세 기준 키의 80%. */
    public static float neckHeight(Entity e) {
        // For a standing height of 1.8 blocks this gives 1.44; using STANDING dimensions gives
        // crouching or swimming victims the upright neck height.
        return e.getDimensions(Pose.STANDING).height() * 0.80f;
    }

    /**
     * Linear scan that matches the entity in either role, so nobody can be killer or victim in two
     * Tasks at once.
     */
    private static boolean busy(LivingEntity e) {
        for (Task t : TASKS) if (t.victim == e || t.killer == e) return true;
        return false;
    }

    // ---- 이벤트 ----

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer killer)) return;
        if (!(e.getTarget() instanceof LivingEntity victim) || victim == killer) return;
        // A killer mid-sequence has every attack cancelled so it cannot land ordinary hits during
        // the animation.
        if (busy(killer)) { e.setCanceled(true); return; }
        // An attack on a victim already held by someone else is left to vanilla handling,
        // uncancelled.
        if (busy(victim)) return;
        if (!killer.isShiftKeyDown()) return;
        if (!(killer.getMainHandItem().getItem() instanceof AxeItem)) return;
        if (!victim.isAlive() || victim.distanceTo(killer) > MAX_DISTANCE) return;

        // Cancelling removes the vanilla hit; all damage now comes from the Task's own hit() and
        // kill().
        e.setCanceled(true);
        TASKS.add(new Task(killer, victim));
    }

    @SubscribeEvent
    public void onIncomingDamage(LivingIncomingDamageEvent e) {
        // Only suffocation damage is blocked, for both participants of any Task; the victim is
        // placed at computed positions that are not collision-checked before LIFT_END.
        if (!e.getSource().is(DamageTypes.IN_WALL)) return;
        if (busy(e.getEntity())) e.setCanceled(true);
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post e) {
        // Calls tick() once on each Task; a true result drops it from the list.
        TASKS.removeIf(Task::tick);
    }

    /**
     * Returns 0 at x=0 and 1 at x=1 but overshoots in between, e.g. x=0.8 gives about 1.0465,
     * which makes the lift rise past its target before settling.
     */
    private static double easeOutBack(double x) {
        double c1 = 1.70158;
        double c3 = c1 + 1.0;
        return 1.0 + c3 * Math.pow(x - 1.0, 3) + c1 * Math.pow(x - 1.0, 2);
    }

    /**
     * Clamps to [0,1] and applies smoothstep: 0.25 becomes 0.15625 and 0.5 stays 0.5.
     */
    private static double smooth(double x) {
        x = Math.max(0, Math.min(1, x));
        return x * x * (3 - 2 * x);
    }

    /**
     * Not clamped: x=0 returns a, x=1 returns b.
     */
    private static Vec3 lerp(Vec3 a, Vec3 b, double x) {
        return a.add(b.subtract(a).scale(x));
    }

    // ---- Task: 붙잡기 → 들어올리기 → 도끼 2회 시퀀스 ----

    private static class Task {
        final ServerPlayer killer;
        final LivingEntity victim;
        /**
         * Captured at construction, so the neck offset stays fixed for the whole sequence.
         */
        final float neckH;
        /**
         * Set in start() from the victim's pose; it picks the starting height, the drag curve and
         * whether the landing effects play.
         */
        boolean lying;
        Vec3 neckStart;
        /**
         * The killer's feet Y at the start, used as the floor for every later position.
         */
        double groundY;
        float yaw;
        /**
         * Extra forward hold distance after a non-lethal hit, decayed each tick.
         */
        double recoil = 0;
        /**
         * Set by kill(); afterwards tick() only runs the aftermath countdown.
         */
        boolean dead = false;
        int t = 0;

        Task(ServerPlayer killer, LivingEntity victim) {
            this.killer = killer;
            this.victim = victim;
            this.neckH = neckHeight(victim);
        }

        /**
         * Returns true when the Task is finished and must be removed.
         */
        boolean tick() {
            // A dead or removed victim counts as broken only before the kill, since afterwards
            // death is expected.
            boolean broken = !killer.isAlive() || killer.hasDisconnected()
                    || victim.level() != killer.level()
                    || (!dead && (!victim.isAlive() || victim.isRemoved()));
            if (broken) { abort(); return true; }
            // The cast holds because the victim is in the same level as a ServerPlayer.
            ServerLevel level = (ServerLevel) victim.level();

            if (dead) {
                aftermath(level);
                // Ends with cleanup() only; clients receive no stop messages here, because the
                // camera was sent with duration TOTAL.
                if (++t >= TOTAL) { cleanup(); return true; }
                return false;
            }
            // start() must run before the first hold(), which reads neckStart, groundY and yaw.
            if (t == 0) start(level);

            hold(level);

            // Landing thud and dust for victims that were standing, using the block under the
            // killer at groundY.
            if (t == GRAB_END && !lying) {
                level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_BIG_FALL, SoundSource.PLAYERS, 1.2f, 0.7f);
                level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 0.9f, 0.6f);
                BlockState below = level.getBlockState(killer.blockPosition().below());
                if (!below.isAir())
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, below),
                            victim.getX(), groundY + 0.1, victim.getZ(), 30, 0.5, 0.05, 0.5, 0.15);
            }
            if (t == LIFT_START) {
                level.playSound(null, victim.blockPosition(), SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 1.0f, 0.6f);
                level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 0.5f, 0.6f);
            }
            // Breathing sounds at t 36 and 45, the only multiples of 9 between the lift and the
            // first hit.
            if (t > LIFT_END && t < HIT_1 && t % 9 == 0) {
                level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_BREATH, SoundSource.PLAYERS, 0.5f, 0.6f + level.random.nextFloat() * 0.2f);
            }
            // Wind-up swishes five ticks before each hit (46 and 61).
            if (t == 41 || t == 56) {
                level.playSound(null, killer.blockPosition(), SoundEvents.PLAYER_ATTACK_NODAMAGE, SoundSource.PLAYERS, 0.8f, 0.6f);
            }

            if (t == HIT_1) hit(level, false);
            // kill() sets dead on the same tick, so the next tick goes to the aftermath branch.
            if (t == HIT_2) { hit(level, true); kill(level); }

            // After a hit sets 0.25, hold() sees 0.15 on the next tick, then 0.09, 0.054, and so
            // on.
            recoil *= 0.6;
            t++;
            return false;
        }

        private void start(ServerLevel level) {
            double dx = victim.getX() - killer.getX();
            double dz = victim.getZ() - killer.getZ();
            // Subtracting 90 turns the math angle from +X into a yaw where 0 faces +Z. For a victim
            // straight along +Z, atan2(1, 0) = 90°, so yaw = 0.
            yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
            // The floor is taken from the killer, not the victim, so a lying or airborne victim is
            // brought to the killer's level.
            groundY = killer.getY();
            Pose pose = victim.getPose();
            // Treated as lying: these poses start the drag from 0.25 above the feet instead of
            // from neck height.
            lying = pose == Pose.SWIMMING || pose == Pose.SLEEPING
                    || pose == Pose.DYING || pose == Pose.FALL_FLYING;

            neckStart = victim.position().add(0, lying ? 0.25 : neckH, 0);

            // Without gravity and AI the entity stays where hold() places it each tick; kill() or
            // cleanup() restores both.
            victim.setNoGravity(true);
            if (victim instanceof Mob mob) mob.setNoAi(true);
            // Registers held players with PoseFix so their pose stays standing.
            if (victim instanceof Player) PoseFix.HELD.add(victim.getId());

            // Both killer effects and the victim's slowness run five ticks past TOTAL, and
            // cleanup() removes them when the Task ends.
            int dur = TOTAL + 5;
            killer.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, dur, 10, false, false));
            killer.addEffect(new MobEffectInstance(MobEffects.JUMP, dur, 128, false, false));
            if (victim instanceof ServerPlayer) {
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, dur, 10, false, false));
            }

            level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1f, 0.5f);

            // Pose and animations go to every tracking client; the camera goes to the killer and,
            // for player victims, to the victim as well.
            ModNetwork.sendPose(victim, lying ? ModNetwork.POSE_LYING : ModNetwork.POSE_STANDING, yaw);
            ModNetwork.playAnim(victim, "victim_lifted");
            ModNetwork.playAnim(killer, "killer_chop");
            ModNetwork.sendCamera(killer, killer, victim, yaw, TOTAL);
            if (victim instanceof ServerPlayer vp) ModNetwork.sendCamera(vp, killer, victim, yaw, TOTAL);

            // Keeps the killer in place but turns it to face the victim at level pitch.
            killer.connection.teleport(killer.getX(), killer.getY(), killer.getZ(), yaw, 0f);
        }

        /**
         * 목 위치 결정.
         * - 0~5:    시작 위치에서 바닥 쪽으로 끌어내림
         * - 6~13:   바닥 위치에서 유지
         * - 14~27:  들어올린 위치로 이동 (easeOutBack으로 살짝 오버슈트 후 정착)
         * - 28~45:  가벼운 흔들림 (반항)
         * - 46~:    들어올린 위치에서 정지
         */
        private void hold(ServerLevel level) {
            // Forward vector from yaw; side is the horizontal perpendicular, so yaw 0 gives
            // forward +Z and side +X.
            double yawRad = Math.toRadians(yaw);
            double fx = -Math.sin(yawRad), fz = Math.cos(yawRad);
            double sideX = fz, sideZ = -fx;

            // The drag target: 0.95 ahead, half the side offset, and 0.25 above the floor.
            Vec3 ground = new Vec3(
                    killer.getX() + fx * GROUND_DISTANCE + sideX * HOLD_SIDE * 0.5,
                    groundY + 0.25,
                    killer.getZ() + fz * GROUND_DISTANCE + sideZ * HOLD_SIDE * 0.5
            );
            // Recoil pushes the held position further forward right after a hit.
            double dist = HOLD_DISTANCE + recoil;
            // Neck height puts the victim's feet exactly LIFT_HEIGHT (0.6) above the floor.
            Vec3 held = new Vec3(
                    killer.getX() + fx * dist + sideX * HOLD_SIDE,
                    groundY + LIFT_HEIGHT + neckH,
                    killer.getZ() + fz * dist + sideZ * HOLD_SIDE
            );

            Vec3 neck;
            if (t < GRAB_END) {
                // p runs 1/6 to 1 over t 0 to 5, so the neck reaches ground at t 5; standing
                // victims accelerate with p², lying ones ease with smoothstep.
                double p = (t + 1) / (double) GRAB_END;
                neck = lerp(neckStart, ground, lying ? smooth(p) : p * p);
            } else if (t < LIFT_START) {
                neck = ground;
            } else if (t < LIFT_END) {
                // 들어올리는 부분 — 높이는 easeOutBack으로 살짝 오버슈트 후 정착
                double p = (t - LIFT_START + 1) / (double) (LIFT_END - LIFT_START);
                Vec3 xz = lerp(ground, held, smooth(p));
                // At p=1 the eased argument is 1 and easeOutBack returns 1, so the height lands on
                // held.y; before that it can exceed it.
                double yPath = (held.y - ground.y) * easeOutBack(smooth(p) * 0.85 + p * 0.15);
                neck = new Vec3(xz.x, ground.y + yPath, xz.z);
            } else {
                // 붙잡힌 상태에서 버팀 — HIT_1 전까지만 반항, 이후 정지
                boolean struggling = t < HIT_1;
                // Small sideways (0.025) and vertical (0.02) sway at different frequencies, zero
                // from HIT_1 on.
                double s = struggling ? Math.sin(t * 0.9) * 0.025 : 0;
                double b = struggling ? Math.sin(t * 0.45) * 0.02 : 0;
                neck = held.add(sideX * s, b, sideZ * s);
            }

            // Converts the neck point back to the feet position that the teleport needs.
            double hx = neck.x, hy = neck.y - neckH, hz = neck.z;

            if (t >= LIFT_END) {
                AABB box = victim.getBoundingBox().move(hx - victim.getX(), hy - victim.getY(), hz - victim.getZ());
                // If the moved bounding box would hit blocks, the victim stays where it is for
                // this tick.
                if (!level.noCollision(victim, box)) {
                    hx = victim.getX(); hy = victim.getY(); hz = victim.getZ();
                }
            }

            // Turns the victim back toward the killer with a slightly raised head.
            float faceYaw = yaw + 180f;
            victim.setDeltaMovement(Vec3.ZERO);
            victim.fallDistance = 0;
            // Players are moved through their connection so their own client follows; other
            // entities are moved directly along with body and head rotation.
            if (victim instanceof ServerPlayer sp) {
                sp.connection.teleport(hx, hy, hz, faceYaw, -20f);
            } else {
                victim.moveTo(hx, hy, hz, faceYaw, -20f);
                victim.setYBodyRot(faceYaw);
                victim.setYHeadRot(faceYaw);
            }
            // Flags the entity so its zeroed velocity is sent to clients.
            victim.hurtMarked = true;
        }

        private void hit(ServerLevel level, boolean lethal) {
            killer.swing(InteractionHand.MAIN_HAND, true);
            double x = victim.getX(), y = victim.getY() + neckH, z = victim.getZ();

            level.playSound(null, victim.blockPosition(),
                    lethal ? SoundEvents.PLAYER_ATTACK_CRIT : SoundEvents.PLAYER_ATTACK_STRONG,
                    SoundSource.PLAYERS, 1.3f, lethal ? 0.7f : 0.9f);
            level.playSound(null, victim.blockPosition(), SoundEvents.AXE_STRIP, SoundSource.PLAYERS, 1.0f, 0.6f);

            DustParticleOptions blood = new DustParticleOptions(new org.joml.Vector3f(0.6f, 0f, 0f), 1.6f);
            DustParticleOptions darkBlood = new DustParticleOptions(new org.joml.Vector3f(0.3f, 0f, 0f), 2.2f);
            // The lethal hit uses 70 blood particles and 35 dark ones, the first hit 25 and 12.
            int n = lethal ? 70 : 25;
            level.sendParticles(blood, x, y, z, n, 0.25, 0.25, 0.25, 0.10);
            level.sendParticles(darkBlood, x, y, z, n / 2, 0.15, 0.35, 0.15, 0.05);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    x, y, z, lethal ? 40 : 12, 0.2, 0.2, 0.2, 0.15);
            level.sendParticles(ParticleTypes.CRIT, x, y, z, lethal ? 25 : 10, 0.3, 0.3, 0.3, 0.4);
            if (lethal) {
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, x, y, z, 1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, x, y, z, 8, 0.2, 0.2, 0.2, 0.2);
            } else {
                // Clearing invulnerableTime lets the token damage register despite recent hits,
                // which triggers the hurt reaction; velocity is zeroed again to cancel its
                // knockback.
                victim.invulnerableTime = 0;
                victim.hurt(killer.damageSources().playerAttack(killer), 0.01f);
                victim.setDeltaMovement(Vec3.ZERO);
                recoil = 0.25;
            }
        }

        private void kill(ServerLevel level) {
            // Gravity, AI and the held pose are restored before the killing blow so the body can
            // fall and be thrown.
            victim.setNoGravity(false);
            if (victim instanceof Mob mob) mob.setNoAi(false);
            PoseFix.HELD.remove(victim.getId());
            victim.invulnerableTime = 0;
            // invulnerableTime is cleared so the 1000 damage cannot be ignored as a repeat hit.
            victim.hurt(killer.damageSources().playerAttack(killer), 1000f);
            if (victim instanceof Player p) {
                // Player victims drop a head item carrying their own profile.
                ItemStack head = new ItemStack(Items.PLAYER_HEAD);
                head.set(DataComponents.PROFILE, new ResolvableProfile(p.getGameProfile()));
                victim.spawnAtLocation(head);
            }

            double yawRad = Math.toRadians(yaw);
            Vec3 away = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
            // Throws the body along the killer's facing at 0.8 horizontally and 0.45 upward.
            victim.setDeltaMovement(away.x * THROW_STRENGTH, THROW_UP, away.z * THROW_STRENGTH);
            victim.hurtMarked = true;
            level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 1.2f, 0.7f);
            level.playSound(null, victim.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.35f, 1.8f);

            dead = true;
        }

        private void aftermath(ServerLevel level) {
            // Blood drips at 60% of body height until ten ticks before TOTAL, and only while the
            // entity still exists.
            if (!victim.isRemoved() && t < TOTAL - 10) {
                level.sendParticles(new DustParticleOptions(new org.joml.Vector3f(0.55f, 0f, 0f), 1.3f),
                        victim.getX(), victim.getY() + victim.getBbHeight() * 0.6, victim.getZ(),
                        4, 0.12, 0.12, 0.12, 0.01);
            }
        }

        private void abort() {
            // An empty animation name is sent to stop the animations on clients.
            ModNetwork.playAnim(killer, "");
            ModNetwork.playAnim(victim, "");
            ModNetwork.sendPose(victim, ModNetwork.POSE_STOP, yaw);
            // A camera duration of 0 ends the override; it is sent only to players still
            // connected.
            if (!killer.hasDisconnected()) ModNetwork.sendCamera(killer, killer, victim, yaw, 0);
            if (victim instanceof ServerPlayer vp && !vp.hasDisconnected())
                ModNetwork.sendCamera(vp, killer, victim, yaw, 0);
            cleanup();
        }

        private void cleanup() {
            // A victim that did not die gets gravity and AI back and is raised to the floor if it
            // ended below it.
            if (!dead) {
                victim.setNoGravity(false);
                if (victim instanceof Mob mob) mob.setNoAi(false);
                if (victim.getY() < groundY) victim.teleportTo(victim.getX(), groundY, victim.getZ());
            }
            PoseFix.HELD.remove(victim.getId());
            killer.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            killer.removeEffect(MobEffects.JUMP);
            if (victim instanceof ServerPlayer vp) vp.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        }
    }
}
