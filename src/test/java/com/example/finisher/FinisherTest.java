/*
 * JUnit checks that drive the example world through the mod's finisher: each test builds a fresh
 * world, attacks, ticks, and then inspects server entities, client animation layers, the frames
 * drawn and the payloads received. start requires the opening hit to be cancelled, which means a
 * finisher began. run keeps the Frame of each tick in order, so frame i is tick i + 1. The
 * Minecraft client and PacketDistributor.received are static and shared, so every test first
 * builds its own world; world() disconnects the previous one and resets the client's level, player
 * and view.
 */
package com.example.finisher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.example.finisher.FinisherExample.Frame;
import com.example.finisher.FinisherExample.World;
import com.mojang.authlib.GameProfile;

import org.junit.jupiter.api.Test;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

class FinisherTest {
    /**
     * Victim 2 blocks away and killer sneaking with an axe: every start condition holds, so the
     * attack must come back cancelled.
     */
    private static World start(String victim) {
        World w = FinisherExample.world(victim, 2, true, true);
        assertTrue(FinisherExample.attack(w.killer, w.victim));
        return w;
    }

    private static List<Frame> run(World w, int ticks) {
        List<Frame> frames = new ArrayList<>();
        for (int i = 0; i < ticks; i++) frames.add(w.tick());
        return frames;
    }

    /**
     * Server side only: no client copy is made, so frames and client-side handlers never see this
     * mob.
     */
    private static Mob zombie(World w, double x, double z) {
        Mob mob = new Mob(w.server, 0.6f, 1.95f);
        mob.moveTo(x, 0, z, 0, 0);
        w.server.addFreshEntity(mob);
        return mob;
    }

    /**
     * Replaces the static sink, so only payloads sent after this call are collected, and the list
     * from an earlier call stops filling.
     */
    private static List<CustomPacketPayload> received() {
        List<CustomPacketPayload> got = new ArrayList<>();
        PacketDistributor.received = got::add;
        return got;
    }

    // ---- one test a job ----

    @Test
    void j1ModLoadsWithItsThreePayloads() throws IOException {
        // A missing metadata resource gives a null stream here, and readAllBytes then throws a
        // NullPointerException.
        try (var toml = FinisherMod.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            assertTrue(new String(toml.readAllBytes(), StandardCharsets.UTF_8).contains("modId = \"" + FinisherMod.MODID + "\""));
        }
        World w = FinisherExample.world("zombie", 2, true, true);
        List<CustomPacketPayload> got = received();
        // One send of each kind with empty or zero arguments; only the payload types and their
        // order are compared.
        ModNetwork.playAnim(w.killer, "");
        ModNetwork.sendPose(w.victim, ModNetwork.POSE_STOP, 0f);
        ModNetwork.sendCamera(w.killer, w.killer, w.victim, 0f, 0);
        assertEquals(List.of(ModNetwork.AnimPayload.TYPE, ModNetwork.PosePayload.TYPE, ModNetwork.CameraPayload.TYPE),
                got.stream().map(CustomPacketPayload::type).toList());
    }

    @Test
    void j2SneakingAxeHitWithinFourBlocksStartsAFinisher() {
        World w = start("zombie");
        // Full health right after the attack shows the cancelled hit dealt nothing; no gravity, no
        // AI and slowness appear only after the first tick.
        assertEquals(20f, w.victim.getHealth());
        w.tick();
        assertTrue(w.victim.isNoGravity());
        assertTrue(((Mob) w.victim).isNoAi());
        assertTrue(w.killer.getActiveEffects().toString().contains("slowness"));
    }

    @Test
    void j3SequenceKillsAndThrowsAlongTheKillersFacingThenEnds() {
        World w = FinisherExample.world("zombie", 2, true, true);
        // The victim is moved to (-1.5, 0, 1.5), about 2.12 blocks from the killer on the
        // diagonal, still within range.
        w.victim.moveTo(-1.5, 0, 1.5, 0, 0);
        assertTrue(FinisherExample.attack(w.killer, w.victim));
        // Through tick TOTAL - 1 the killer keeps its effects; tick TOTAL kills the victim, throws
        // it and clears them.
        run(w, FinisherMod.TOTAL - 1);
        assertFalse(w.killer.getActiveEffects().isEmpty());
        w.tick();
        assertFalse(w.victim.isAlive());
        Vec3 thrown = w.victim.getDeltaMovement();
        // A horizontal throw of 0.8 split equally over -x and +z, like the victim's diagonal
        // offset, gives 0.8/√2 ≈ 0.566 on each axis; the upward part is 0.45.
        assertEquals(-0.8 / Math.sqrt(2), thrown.x, 1e-4);
        assertEquals(0.45, thrown.y, 1e-4);
        assertEquals(0.8 / Math.sqrt(2), thrown.z, 1e-4);
        assertTrue(w.killer.getActiveEffects().isEmpty());
        assertTrue(w.server.log.stream().anyMatch(l -> l.contains("big_fall")));
        // Nobody is busy: the killer starts a new finisher on a fresh target.
        Mob next = zombie(w, 0, 2);
        assertTrue(FinisherExample.attack(w.killer, next));
        w.tick();
        assertTrue(next.isNoGravity());
    }

    @Test
    void j4KillerDyingAbortsAndRestoresTheVictim() {
        World w = start("zombie");
        // After 10 ticks the victim is below the floor level of y 0, in the middle of the
        // sequence.
        run(w, 10);
        assertTrue(w.victim.getY() < 0);
        w.killer.setHealth(0);
        // A single tick after the killer's death must undo everything, on the server and on the
        // client.
        Frame f = w.tick();
        assertFalse(w.victim.isNoGravity());
        assertFalse(((Mob) w.victim).isNoAi());
        assertEquals(0, w.victim.getY());
        assertEquals(CameraType.FIRST_PERSON, f.cameraType());
        assertEquals(0f, f.tilt());
        assertTrue(FinisherExample.animations(Minecraft.getInstance().player).startsWith("none"));
    }

    @Test
    void j5SuffocationOfAParticipantIsCancelled() {
        World w = start("zombie");
        w.tick();
        // A suffocation source with no attacker: both participants refuse it, yet an ordinary
        // attack on the killer still lands and a zombie outside the finisher still takes it.
        DamageSource wall = new DamageSource(DamageTypes.IN_WALL, null);
        assertFalse(w.victim.hurt(wall, 1f));
        assertFalse(w.killer.hurt(wall, 1f));
        assertTrue(w.killer.hurt(w.killer.damageSources().playerAttack(w.killer), 1f));
        assertTrue(zombie(w, 5, 5).hurt(wall, 1f));
    }

    @Test
    void j6HeldPlayerVictimStandsUntilKilled() {
        World w = start("player");
        // Even when the pose is set to swimming just before, each tick restores standing while the
        // victim is held.
        for (int i = 0; i < 3; i++) {
            w.victim.setPose(Pose.SWIMMING);
            w.tick();
            assertEquals(Pose.STANDING, w.victim.getPose());
        }
        // After 3 + HIT_2 ticks the lethal hit has passed, so a pose set now is no longer
        // overridden.
        run(w, FinisherMod.HIT_2);
        w.victim.setPose(Pose.SWIMMING);
        w.tick();
        assertEquals(Pose.SWIMMING, w.victim.getPose());
    }

    @Test
    void j7PayloadsCrossTheirCodecsIntact() {
        World w = FinisherExample.world("zombie", 2, true, true);
        List<CustomPacketPayload> got = received();
        // The values are picked to test the codecs: a negative fractional number, an id with a
        // non-ASCII letter, and a fractional angle with a duration.
        var pose = new ModNetwork.PosePayload(w.victim.getId(), ModNetwork.POSE_LYING, -123.5f);
        var anim = new ModNetwork.AnimPayload(w.killer.getId(), "köter_chop");
        var camera = new ModNetwork.CameraPayload(w.killer.getId(), w.victim.getId(), 271.25f, 300);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(w.victim, pose);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(w.killer, anim);
        PacketDistributor.sendToPlayer(w.killer, camera);
        assertEquals(List.of(pose, anim, camera), got);
        // Equal but not the same object: the payload was encoded and decoded on its way, not
        // handed over.
        assertNotSame(pose, got.get(0));
    }

    @Test
    void j8AnimationsPlayOnBothPlayersAndAnEmptyIdFadesThem() {
        World w = start("player");
        w.tick();
        var self = Minecraft.getInstance().player;
        // Both the local player and the victim's client copy play their own animation one tick
        // after the start.
        assertTrue(FinisherExample.animations(self).startsWith("killer_chop playing"));
        assertTrue(FinisherExample.animations((AbstractClientPlayer) w.client(w.victim)).startsWith("victim_lifted playing"));
        ModNetwork.playAnim(w.killer, "");
        assertEquals("none after a fade of 5 ticks INOUTSINE", FinisherExample.animations(self));
    }

    @Test
    void j9VictimIsTiltedWhileRenderingUntilTick61() {
        World w = start("zombie");
        List<Frame> frames = run(w, 70);
        // Frame index 2 is tick 3. Index 59 is tick 60, which is still tilted, and indexes 60 to
        // 69 are ticks 61 to 70, with no tilt.
        assertEquals(22.5f, frames.get(2).tilt(), 0.01f);
        assertTrue(frames.get(59).tilt() > 0.1f);
        assertTrue(frames.subList(60, 70).stream().allMatch(f -> f.tilt() == 0f));
        // Each of the 70 renders must pop everything it pushed.
        assertTrue(frames.stream().allMatch(Frame::poseBalanced));
    }

    @Test
    void j10CinematicCameraRunsAndRestoresTheView() {
        World w = FinisherExample.world("zombie", 2, true, true);
        // Victim on +x, so facing it means a yaw of -90 in Minecraft's convention, replacing the
        // 33 set below.
        w.victim.moveTo(2, 0, 0, 0, 0);
        Minecraft mc = Minecraft.getInstance();
        // A view other than first person, so the end of the sequence must restore it, not reset
        // it.
        mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        mc.player.setYRot(33f);
        assertTrue(FinisherExample.attack(w.killer, w.victim));
        // TOTAL + 1 frames, so index TOTAL is the first tick after the sequence.
        List<Frame> frames = run(w, FinisherMod.TOTAL + 1);
        Frame mid = frames.get(30);
        assertEquals(CameraType.THIRD_PERSON_BACK, mid.cameraType());
        assertEquals(-90f, mc.player.getYRot());
        assertTrue(mid.cameraPos().distanceTo(mc.player.getEyePosition(0f)) > 1);
        assertTrue(mid.hudHidden());
        // Letterbox bars 26 pixels high on the 240-pixel-high screen.
        assertEquals(26, mid.bar());
        // Index HIT_2 - 1 is tick HIT_2, the lethal hit: a flash alpha of 107 and a field of view
        // narrowed below 60.
        Frame lethal = frames.get(FinisherMod.HIT_2 - 1);
        assertEquals(107, lethal.flash());
        assertTrue(lethal.fov() < 60);
        Frame end = frames.get(FinisherMod.TOTAL);
        assertEquals(CameraType.THIRD_PERSON_FRONT, end.cameraType());
        assertEquals(70.0, end.fov());
        assertFalse(end.hudHidden());
        assertEquals(0, end.bar());
    }

    // ---- the rules the jobs rest on ----

    @Test
    void startIsRefusedUnlessEveryConditionHolds() {
        // Each of the three worlds breaks one condition: no sneak, no axe, 4.5 blocks away. So
        // each hit is ordinary and deals HIT_DAMAGE.
        for (World w : List.of(FinisherExample.world("zombie", 2, false, true),
                FinisherExample.world("zombie", 2, true, false),
                FinisherExample.world("zombie", 4.5, true, true))) {
            assertFalse(FinisherExample.attack(w.killer, w.victim));
            assertEquals(20f - FinisherExample.HIT_DAMAGE, w.victim.getHealth());
            w.tick();
            assertFalse(w.victim.isNoGravity());
        }
        // A dead victim is refused too, while exactly 4 blocks is accepted, so the range check
        // includes its bound.
        World dead = FinisherExample.world("zombie", 2, true, true);
        dead.victim.setHealth(0);
        assertFalse(FinisherExample.attack(dead.killer, dead.victim));
        World edge = FinisherExample.world("zombie", 4, true, true);
        assertTrue(FinisherExample.attack(edge.killer, edge.victim));
    }

    @Test
    void busyKillerSwingsAreCancelledButABusyVictimCanBeHitByOthers() {
        World w = start("zombie");
        w.tick();
        Mob other = zombie(w, 1, 1);
        // The busy killer's swing is cancelled but starts nothing: the other mob takes no damage
        // and is not held.
        assertTrue(FinisherExample.attack(w.killer, other));
        w.tick();
        assertEquals(20f, other.getHealth());
        assertFalse(other.isNoGravity());
        // A bystander who meets every condition gets only an ordinary hit on the held victim, not
        // a second finisher.
        ServerPlayer bystander = new ServerPlayer(w.server, new GameProfile(UUID.randomUUID(), "Bystander"));
        bystander.setShiftKeyDown(true);
        bystander.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        w.server.addFreshEntity(bystander);
        assertFalse(FinisherExample.attack(bystander, w.victim));
        assertEquals(20f - FinisherExample.HIT_DAMAGE, w.victim.getHealth());
    }

    @Test
    void lyingVictimIsTiltedAtOnceWithNoSlam() {
        World w = start("lying-player");
        // A lying victim is tilted 90 degrees on the very first frame, where a standing one only
        // reaches 22.5 by tick 3.
        assertEquals(90f, w.tick().tilt(), 0.01f);
        // No big_fall is logged over the next LIFT_START ticks.
        run(w, FinisherMod.LIFT_START);
        assertFalse(w.server.log.stream().anyMatch(l -> l.contains("big_fall")));
    }

    @Test
    void playerVictimDropsItsHead() {
        World w = start("player");
        run(w, FinisherMod.HIT_2 + 1);
        var heads = w.server.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(1, heads.size());
        assertEquals(Items.PLAYER_HEAD, heads.get(0).getItem());
        assertEquals("Victim", heads.get(0).get(DataComponents.PROFILE).gameProfile().getName());
    }

    @Test
    void blockedDestinationFromLiftEndLeavesTheVictimInPlace() {
        World w = start("zombie");
        // Stone at (0, 2, 0) fills the space the victim would move into; it stays at y 0.6 from
        // LIFT_END through the next 12 ticks.
        w.server.setBlockAndUpdate(new BlockPos(0, 2, 0), Blocks.STONE.defaultBlockState());
        run(w, FinisherMod.LIFT_END);
        Vec3 held = w.victim.position();
        assertEquals(0.6, held.y, 1e-6);
        run(w, 12);
        assertEquals(0, held.distanceTo(w.victim.position()));
    }

    @Test
    void cameraStopsOnDurationZeroAndIgnoresAnUnknownKiller() {
        World w = start("zombie");
        run(w, 20);
        Mob stranger = zombie(w, 3, 3);
        // The stranger has no client copy, so this camera payload names an unknown killer and is
        // ignored; the running camera keeps its view and bars.
        ModNetwork.sendCamera(w.killer, stranger, w.victim, 90f, FinisherMod.TOTAL);
        Frame f = w.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, f.cameraType());
        assertEquals(26, f.bar());
        // Restarting and then sending a duration of 0 switches back to first person at once, with
        // no tick in between.
        ModNetwork.sendCamera(w.killer, w.killer, w.victim, 0f, FinisherMod.TOTAL);
        ModNetwork.sendCamera(w.killer, w.killer, w.victim, 0f, 0);
        assertEquals(CameraType.FIRST_PERSON, Minecraft.getInstance().options.getCameraType());
    }

    @Test
    void unknownAnimationIdLeavesTheCurrentOneRunning() {
        World w = start("zombie");
        w.tick();
        // With no file for this id the registry finds nothing, and the chop layer keeps playing.
        ModNetwork.playAnim(w.killer, "no_such_animation");
        assertTrue(FinisherExample.animations(Minecraft.getInstance().player).startsWith("killer_chop playing"));
    }
}
