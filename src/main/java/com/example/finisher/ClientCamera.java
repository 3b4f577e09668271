package com.example.finisher;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

// ============================================================================
//  FINISHER CAMERA  —  cinematic sequence controller (client)
// ----------------------------------------------------------------------------
//  The camera orbits a focus point in front of the killer following a
//  keyframed shot plan, blends in from and out to the normal view, is pulled
//  in front of blocks, and adds shake, FOV punch, letterbox bars and flashes.
// ============================================================================
@EventBusSubscriber(modid = "finisher", value = Dist.CLIENT)
public class ClientCamera {

    // ---- Tunable knobs ----
    private static final int H1 = 46, H2 = 61, END = 86;
    /**
     * Length in ticks of the blend-in from the start and the blend-out before `duration`.
     */
    private static final float BLEND_IN = 10f, BLEND_OUT = 10f;
    /**
     * LE (28) is the tick by which focusPoint has fully risen, and `handle` samples the focus
     * there.
     */
    private static final int GE = 6, LS = 14, LE = 28;     // hit tick H1 = 46


    // cinematic shot plan: t(tick), angle(deg: 0=side, +90=forward), dist, height, roll, fov, tracking
    private record Shot(float t, float angle, float dist, float height, float roll, float fov, float track) {}
    /**
     * Keyframes must be in ascending t, because `sample` scans them in order and interpolates
     * between neighbours. After the last keyframe (86 = END), it holds.
     */
    private static final Shot[] SHOTS = {
        //   t    angle  dist  height  roll  fov   track
        new Shot(0f, 25, 3.2f, 0.40f, 0f, 1.00f, 0f),
        new Shot(8f, 35, 3.2f, 1.10f, 0f, 0.95f, 0f),
        new Shot(14f, 30, 3.3f, 0.90f, 2f, 0.95f, 0f),
        new Shot(28f, 15, 3.8f, -0.70f, 0f, 1.00f, 0f),
        new Shot(42f, 35, 2.7f, -0.35f, -5f, 0.95f, 0f),
        new Shot(46f, 38, 2.5f, -0.30f, -6f, 0.94f, 0f),
        new Shot(49f, -40, 2.4f, 0.35f, 4f, 1.00f, 0f),
        new Shot(59f, -28, 2.0f, 0.30f, 6f, 0.92f, 0f),
        new Shot(61f, -26, 1.9f, 0.30f, 6f, 0.90f, 0f),
        new Shot(67f, 5, 3.6f, 0.60f, 0f, 1.05f, 1f),
        new Shot(76f, 15, 4.5f, 1.00f, 0f, 1.00f, 1f),
        new Shot(86f, 15, 4.5f, 1.00f, 0f, 1.00f, 1f),
    };

    // ---- state ----
    private static boolean active = false;
    /**
     * The ids stay -1 until the first `handle`.
     */
    private static int ticks = 0, duration = 0, killerId = -1, victimId = -1;
    private static float lockYaw, lockPitch;        // rotation the local player is frozen at
    private static Vec3 forward = new Vec3(0, 0, 1), side = new Vec3(1, 0, 0);
    private static double smoothDist = -1;          // smoothed free distance (collision)
    private static long lastFrameNanos = 0;
    private static float currentFovMul = 1f;
    private static CameraType previousType = CameraType.FIRST_PERSON;
    /**
     * Stays null if no matching method is found, and then `onCameraAngles` leaves the camera
     * alone.
     */
    private static Method setPositionMethod;

    static {
        // Locate Camera's setPosition(Vec3) by signature and make it accessible, so its name doesn't matter.
        for (var m : Camera.class.getDeclaredMethods()) {
            // The first declared method taking one Vec3 and returning void is the one used.
            if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == Vec3.class
                    && m.getReturnType() == void.class) {
                m.setAccessible(true);
                setPositionMethod = m;
                break;
            }
        }
    }

    // ========================= Lifecycle / Events =========================
    public static void handle(int killerId, int victimId, float swingYaw, int duration) {
        // A non-positive duration means stop, not start.
        if (duration <= 0) { stop(); return; }
        var mc = Minecraft.getInstance();
        var level = mc.level;
        if (level == null || mc.player == null) return;

        Entity killer = level.getEntity(killerId);
        // If the killer is unknown, the request is dropped and any running sequence continues
        // unchanged.
        if (killer == null) return;

        ClientCamera.killerId = killerId;
        ClientCamera.victimId = victimId;
        ClientCamera.duration = duration;
        // A restart resets the timeline, the collision smoothing and the frame timer, so nothing
        // carries over from the previous sequence.
        ticks = 0;
        smoothDist = -1;
        lastFrameNanos = 0;

        // horizontal direction of the swing
        Vec3 fwd = Vec3.directionFromRotation(0, swingYaw);
        // Drop the vertical part so `forward` stays horizontal and of unit length.
        fwd = new Vec3(fwd.x, 0, fwd.z).normalize();
        forward = fwd;       // toward the target
        // This is `forward` turned 90° about the vertical axis. For example, forward (0,0,1) gives
        // side (-1,0,0).
        side = new Vec3(-forward.z, 0, forward.x);          // perpendicular; may be mirrored below

        // camera side: analyse open space around the focus and choose the wider side.
        Vec3 focus0 = focusPoint(killer, 1f, LE);
        double bestScore = -1.0;
        Vec3 bestSide = side;
        for (int sgn : new int[] {1, -1}) {
            Vec3 s = side.scale(sgn);
            double score = 0;
            // Probe three of the shot angles on each side, each ray capped at 4.5 blocks, so a
            // score is at most 13.5.
            for (float a : new float[] {15f, 38f, -40f}) {
                score += freeDistance(level, killer, focus0, dirFor(s, a, 0.3f), 4.5);
            }
            // The mirrored side must beat the first side by more than 0.01, so ties keep sgn = 1.
            if (score > bestScore + 0.01) { bestScore = score; bestSide = s; }
        }
        side = bestSide;

        // rotation anchor: the killer faces the swing, anyone else faces back toward it
        boolean firstPerson = mc.player.getId() == killerId;
        lockYaw = firstPerson ? swingYaw : swingYaw + 180f;
        lockPitch = firstPerson ? 0f : -20f;

        // Record the view to restore only on a fresh start. Otherwise a restart would save
        // THIRD_PERSON_BACK.
        if (!active) {
            previousType = mc.options.getCameraType();
        }
        active = true;
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
    }

    public static void stop() {
        if (active) {
            active = false;
            var mc = Minecraft.getInstance();
            mc.options.setCameraType(previousType);
        }
        // Cleared even when inactive, so the FOV multiplier always returns to 1.
        duration = 0;
        currentFovMul = 1f;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post e) {
        if (!active) return;
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.level.getEntity(killerId) == null) {
            stop();
            return;
        }
        // Ticks do not advance while paused, so the sequence freezes instead of running out.
        if (!mc.isPaused()) ticks++;
        if (ticks >= duration) {
            stop();
            return;
        }

        // keep the third-person perspective for the whole sequence
        if (mc.options.getCameraType() != CameraType.THIRD_PERSON_BACK) mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);

        // The rotation is locked per tick here and again per frame in `onRenderTick`, because the
        // view can change between ticks.
        lockRotation(mc.player); // freeze the rotation every tick
    }

    @SubscribeEvent
    public static void onRenderTick(RenderFrameEvent.Pre e) {
        if (!active) return;
        var p = Minecraft.getInstance().player;
        if (p != null) lockRotation(p);
    }

    // local-player rotation lock (view, head and body)
    private static void lockRotation(LocalPlayer p) {
        p.setYRot(lockYaw);
        // Setting the previous-tick values as well leaves no difference for interpolation to
        // animate.
        p.yRotO = lockYaw;
        p.setXRot(lockPitch);
        p.xRotO = lockPitch;
        p.setYHeadRot(lockYaw);
        p.yHeadRotO = lockYaw;
        p.yBodyRot = lockYaw;
        p.yBodyRotO = lockYaw;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (!active || setPositionMethod == null) return;
        var mc = Minecraft.getInstance();
        var level = mc.level;
        var player = mc.player;
        if (level == null || player == null) return;
        Entity killer = level.getEntity(killerId);
        if (killer == null) return;
        Entity victim = level.getEntity(victimId);

        float pt = (float) e.getPartialTick();
        // The partial tick is ignored while paused so the shot holds still. The time is clamped to
        // `duration`.
        float time = Math.min(ticks + (mc.isPaused() ? 0f : pt), duration);

        // dt for the collision spring filter
        long now = System.nanoTime();
        // The first frame assumes about 16 ms, and gaps are capped at 0.1 s so a stall cannot jump
        // the spring.
        float dt = lastFrameNanos == 0 ? 0.016f : Math.min(0.1f, (now - lastFrameNanos) / 1e9f);
        lastFrameNanos = now;

        // "home" camera we blend in/out from
        Vec3 homePos;
        float homeYaw, homePitch;
        // Blend from the player's eyes if the sequence began in first person. Otherwise, blend
        // from the camera as already placed for this frame.
        if (previousType == CameraType.FIRST_PERSON) {
            homePos = player.getEyePosition(pt);
            homeYaw = player.getViewYRot(pt);
            homePitch = player.getViewXRot(pt);
        } else {
            homePos = e.getCamera().getPosition();
            homeYaw = e.getYaw();
            homePitch = e.getPitch();
        }

        // ---- cinematic shot plan + focus ----
        Shot s = sample(time);
        Vec3 focus = focusPoint(killer, pt, time);
        // tracking: as the shot's track value rises, the look target slides from the focus to the
        // victim's body and the orbit centre moves partway toward their midpoint.
        Vec3 lookAt = focus;
        Vec3 sphereCenter = focus;
        // In SHOTS, track only becomes non-zero after tick 61. At track 1, the view aims at
        // mid-body, and the orbit centre sits a quarter of the way from the focus to the victim.
        if (victim != null && s.track > 0.001f) {
            Vec3 v = victim.getPosition(pt).add(0, victim.getBbHeight() * 0.5, 0);
            lookAt = lerp(focus, v, s.track);
            sphereCenter = lerp(focus, focus.add(v).scale(0.5), s.track * 0.5);
        }

        // orbit direction from side/angle, then collision pull-in
        Vec3 dir = dirFor(side, s.angle, 0f);
        // The height is added after the orbit distance. For example, dist 3.2 and height 0.4 give
        // a wantLen of about 3.22.
        Vec3 want = sphereCenter.add(dir.scale(s.dist)).add(0, s.height, 0);
        Vec3 off = want.subtract(sphereCenter);
        double wantLen = off.length();
        Vec3 offDir = off.normalize();
        double freeT = freeDistance(level, killer, sphereCenter, offDir, wantLen);
        // The first frame seeds the filter with the raw value.
        if (smoothDist < 0) smoothDist = freeT;
        // pull in immediately, push out smoothly
        smoothDist = freeT < smoothDist ? freeT : smoothDist + (freeT - smoothDist) * Math.min(1f, dt * 6f);
        // The camera is never closer than 0.6 and never farther than the wanted distance.
        double camDist = Math.max(0.6, Math.min(wantLen, smoothDist));

        Vec3 camPos = sphereCenter.add(offDir.scale(camDist));

        // ---- camera direction onto lookAt (+ shake) ----
        // every blow adds a decaying trauma impulse; shake = trauma² => soft at low trauma, strong on hits.
        float trauma = 0;
        // Blow times match the shot plan, and the sum is capped at 1.
        trauma += impulse(time, 1f, 0.20f, 0.06f);
        trauma += impulse(time, GE, 0.45f, 0.07f);
        trauma += impulse(time, LS, 0.15f, 0.05f);
        trauma += impulse(time, H1, 0.60f, 0.07f);
        trauma += impulse(time, H2, 1.00f, 0.05f);
        trauma = Math.min(1f, trauma);
        // Squaring keeps small trauma subtle. For example, 0.5 gives 0.25.
        float shake = trauma * trauma;
        float yawShake = shake * 3.0f * noise(time, 1.7f, 2.9f);
        float pitchShake = shake * 2.4f * noise(time + 13, 2.3f, 3.7f);
        float rollShake = shake * 2.5f * noise(time + 29, 1.9f, 3.1f);
        // small vertical handheld bob
        camPos = camPos.add(0, shake * 0.06 * noise(time + 41, 2.6f, 4.1f), 0);

        Vec3 d = lookAt.subtract(camPos);
        double horizontal = Math.sqrt(d.x * d.x + d.z * d.z);
        // Mojang camera: yRot = atan2(z,x)*180/π - 90 ; xRot = -(atan2(y,horizontal)*180/π)
        float cineYaw = (float) (Mth.atan2(d.z, d.x) * (180.0 / Math.PI)) - 90f + yawShake;
        float cinePitch = (float) (-(Mth.atan2(d.y, horizontal) * (180.0 / Math.PI))) + pitchShake;
        float cineRoll = s.roll + rollShake;
        // At tick 61, the tick-46 pulse is about 0.007, so punch is about 0.84 and the FOV narrows
        // by roughly 16%.
        float punch = 1f - 0.10f * expPulse(time, H1, 3.0f) - 0.16f * expPulse(time, H2, 4.0f);
        float cineFov = s.fov * punch;

        // ---- blend in/out ----
        float w = blendWeight(time);
        Vec3 finalPos = lerp(homePos, camPos, w);
        // wrapDegrees takes the short way round. For example, home 170 and cine -170 blend through
        // 180, not through 0.
        float finalYaw = homeYaw + Mth.wrapDegrees(cineYaw - homeYaw) * w;
        float finalPitch = Mth.lerp(w, homePitch, cinePitch);
        float finalRoll = cineRoll * w;
        // Stored for `onFov`, which runs as a separate event.
        currentFovMul = Mth.lerp(w, 1f, cineFov);

        try {
            setPositionMethod.invoke(e.getCamera(), finalPos);
        } catch (Exception ex) {
            return; // a failed reflection call leaves the camera untouched
        }
        e.setYaw(finalYaw);
        e.setPitch(finalPitch);
        e.setRoll(finalRoll);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Scales only when the event used the configured FOV.
        if (!active || !e.usedConfiguredFov()) return;
        e.setFOV(e.getFOV() * currentFovMul);
    }

    // hide HUD while active
    @SubscribeEvent
    public static void onOverlay(RenderGuiLayerEvent.Pre e) {
        // Cancels every GUI layer. The bars and flashes are drawn in RenderGuiEvent.Post, which
        // this does not cancel.
        if (active) e.setCanceled(true);
    }

    // letterbox bars (smoothly over the first/last 8 ticks) + red flashes at the hits
    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post e) {
        if (!active) return;
        var mc = Minecraft.getInstance();
        float pt = e.getPartialTick().getGameTimeDeltaPartialTick(false);
        float time = Math.min(ticks + (mc.isPaused() ? 0f : pt), duration);

        GuiGraphics g = e.getGuiGraphics();
        int w = g.guiWidth(), h = g.guiHeight();
        float bars = smooth(Mth.clamp(time / 8f, 0f, 1f))
                * (1f - smooth(Mth.clamp((time - (duration - 8f)) / 8f, 0f, 1f)));
        // The bars reach up to 11% of GUI height. For example, h = 240 gives 26 px each.
        int bar = Math.round(h * 0.11f * bars);
        if (bar > 0) {
            g.fill(0, 0, w, bar, 0xFF000000);
            g.fill(0, h - bar, w, h, 0xFF000000);
        }
        // first hit flash (H1=46) + lethal flash (H2=61)
        float flash = 0.18f * expPulse(time, H1, 2.5f) + 0.42f * expPulse(time, H2, 4.0f);
        if (flash > 0.01f) {
            int a = Math.round(Mth.clamp(flash, 0f, 1f) * 255);
            // Alpha goes in the top byte over dark red. At tick 61 the flash is about 0.42, which
            // gives alpha 107.
            g.fill(0, 0, w, h, (a << 24) | 0x8A0000);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        stop();
    }

    // ========================= Math =========================
    // orbit centre: in front of the killer along the swing direction; between ticks 14 and 28 it
    // rises from waist to head height and moves closer to the killer.
    private static Vec3 focusPoint(Entity killer, float pt, float time) {
        Vec3 pos = killer.getPosition(pt);
        // smooth clamps, so climb is 0 before tick 14 and 1 after tick 28. At tick 21 it is 0.5,
        // giving height 1.175 and ahead 0.55.
        float climb = smooth((time - LS) / (LE - LS));
        double oy = Mth.lerp(climb, 0.70, 1.65);
        double ahead = Mth.lerp(climb, 0.75, 0.35);
        return new Vec3(pos.x + forward.x * ahead, pos.y + oy, pos.z + forward.z * ahead);
    }

    // camera direction: lateral*cos(angle) + forward*sin(angle) + height, unit.
    private static Vec3 dirFor(Vec3 side, float angleDeg, float height) {
        double a = Math.toRadians(angleDeg);
        // Angle 0 is pure side and 90 is pure forward. Negative angles swing behind the killer.
        Vec3 v = side.scale(Math.cos(a)).add(forward.scale(Math.sin(a))).add(0, height, 0);
        return v.normalize();
    }

    private static double freeDistance(ClientLevel level, Entity killer, Vec3 from, Vec3 dir, double max) {
        Vec3 to = from.add(dir.scale(max));
        HitResult hit = level.clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, killer));
        if (hit.getType() == HitResult.Type.MISS) return max;
        // Stops 0.3 short of the hit, but never below 0.6, even when the block is nearer than
        // that.
        return Math.max(0.6, from.distanceTo(hit.getLocation()) - 0.3);
    }

    private static Shot sample(float t) {
        // Times before the first keyframe return it unchanged.
        if (t <= SHOTS[0].t) return SHOTS[0];
        for (int i = 0; i < SHOTS.length - 1; i++) {
            Shot a = SHOTS[i], b = SHOTS[i + 1];
            if (t <= b.t) {
                // The max guards against two keyframes sharing the same t.
                float u = smooth((t - a.t) / Math.max(0.0001f, b.t - a.t));
                return new Shot(t,
                        Mth.lerp(u, a.angle, b.angle), Mth.lerp(u, a.dist, b.dist),
                        Mth.lerp(u, a.height, b.height), Mth.lerp(u, a.roll, b.roll),
                        Mth.lerp(u, a.fov, b.fov), Mth.lerp(u, a.track, b.track));
            }
        }
        return SHOTS[SHOTS.length - 1];
    }

    private static float blendWeight(float t) {
        float in = smooth(Mth.clamp(t / BLEND_IN, 0f, 1f));
        // With duration 86, the weight rises over ticks 0–10 and falls over ticks 76–86. A
        // duration under 20 makes the two ramps overlap, so the weight never reaches 1.
        float out = 1f - smooth(Mth.clamp((t - (duration - BLEND_OUT)) / BLEND_OUT, 0f, 1f));
        return in * out;
    }

    private static float smooth(float x) {
        x = Mth.clamp(x, 0f, 1f);
        // Smootherstep 6x⁵−15x⁴+10x³, which has zero slope and curvature at 0 and 1.
        return x * x * x * (x * (x * 6f - 15f) + 10f);
    }

    // a single trauma blow: jumps to amp0 at tick t0, then decays linearly by decayPerTick
    private static float impulse(float t, float t0, float amp0, float decayPerTick) {
        if (t < t0) return 0f;
        return Math.max(0f, amp0 - (t - t0) * decayPerTick);
    }

    // exp(-dt/tau) pulse (flash/zoom-punch): peak 1 at t0, then smooth decay with time constant tau
    private static float expPulse(float t, float t0, float tau) {
        if (t < t0) return 0f;
        return (float) Math.exp(-(t - t0) / tau);
    }

    // sum of two sines with different frequencies = organic handheld wobble in [-1, 1]
    private static float noise(float t, float f1, float f2) {
        // Dividing by 1.5, the largest possible sum, keeps the result within [-1, 1].
        return (Mth.sin(t * f1) + 0.5f * Mth.sin(t * f2 + 1.3f)) / 1.5f;
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, double s) {
        return new Vec3(Mth.lerp(s, a.x, b.x), Mth.lerp(s, a.y, b.y), Mth.lerp(s, a.z, b.z));
    }

}
