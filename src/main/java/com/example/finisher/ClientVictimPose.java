package com.example.finisher;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Quaternionf;

// Tilts a finisher victim around its neck while rendering. At 0-6t it tips over (instantly when it
// starts lying), at 6-14t it stays tilted, at 14-28t it rises back, then it wobbles and recoils after
// the hit at 46t; from 61t on (or when it dies) the tilt is dropped.
@EventBusSubscriber(modid = "finisher", value = Dist.CLIENT)
public class ClientVictimPose {
    /**
     * startTick is the level game time when the pose began. lying is set for state 2.
     */
    private record State(long startTick, boolean lying, float yaw) {}
    private static final Map<Integer, State> STATES = new HashMap<>();
    /**
     * Holds ids whose Pre pushed a pose, so Post pops exactly those and the pose stack stays
     * balanced.
     */
    private static final Set<Integer> PUSHED = new HashSet<>();

    public static void handle(int victimId, int state, float yaw) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // 0 clears the pose. Any other value starts or restarts it from the current game time.
        if (state == 0) STATES.remove(victimId);
        else STATES.put(victimId, new State(mc.level.getGameTime(), state == 2, yaw));
    }

    // tilt angle in degrees at tick t of the sequence
    static float angle(boolean lying, float t) {
        // Same tick marks as the camera's GE, LS, LE and H1.
        final float GE = 6, LS = 14, LE = 28, H1 = 46;
        float a;
        if (t < GE) {
            // For example, at t = 3, u = 0.5, giving 22.5°.
            float u = Math.max(0f, t / GE);
            // already lying: fully tilted at once; otherwise ease into the fall
            a = lying ? 90f : 90f * u * u;
        } else if (t < LS) {
            a = 90f;
        } else if (t < LE) {
            a = 90f * (1f - smooth((t - LS) / (LE - LS)));
        } else {
            a = 0f;
        }
        // damped wobble after rising
        if (t >= LE) a += 16f * (float) Math.exp(-(t - LE) / 7.00f) * (float) Math.sin((t - LE) * 0.60f);
        // small shake until the hit
        if (t > LE && t < H1) a += 2.5f * (float) Math.sin(t * 0.9f);
        // damped recoil after the hit
        if (t >= H1) a -= 12f * (float) Math.exp(-(t - H1) / 5f) * (float) Math.sin((t - H1) * 0.80f);
        return a;
    }

    /**
     * Runs last so the cancelled check sees the final state. A cancelled render gets no push that
     * would need popping.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPre(RenderLivingEvent.Pre<?, ?> e) {
        if (e.isCanceled() || STATES.isEmpty()) return;
        LivingEntity entity = e.getEntity();
        State s = STATES.get(entity.getId());
        if (s == null) return;
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        float t = (mc.level.getGameTime() - s.startTick) + e.getPartialTick();
        // The tilt ends at the lethal hit.
        if (t >= FinisherMod.HIT_2 || !entity.isAlive()) {
            STATES.remove(entity.getId());
            return;
        }
        float deg = angle(s.lying, t);
        // Near-zero angles skip the push, and the entity is not added to PUSHED.
        if (Math.abs(deg) < 0.01f) return;

        double yr = Math.toRadians(s.yaw);
        // (fx, fz) is the horizontal facing for `yaw`. The axis (-fz, 0, fx) is perpendicular to
        // it, so the body tips along that facing.
        float fx = (float) -Math.sin(yr), fz = (float) Math.cos(yr);
        float neck = FinisherMod.neckHeight(entity);
        PoseStack ps = e.getPoseStack();
        ps.pushPose();
        // Translate, rotate, then translate back, so the pivot is at neck height rather than the
        // feet.
        ps.translate(0, neck, 0);
        ps.mulPose(new Quaternionf().rotateAxis((float) Math.toRadians(deg), -fz, 0, fx));
        ps.translate(0, -neck, 0);
        PUSHED.add(entity.getId());
    }

    /**
     * Runs first so the pop happens before other Post listeners use the stack.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderPost(RenderLivingEvent.Post<?, ?> e) {
        // Exactly one pushPose happened in Pre for entities recorded in PUSHED — unwind symmetrically.
        if (PUSHED.remove(e.getEntity().getId())) {
            e.getPoseStack().popPose();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Clearing both prevents stale ids from affecting renders after the next login.
        STATES.clear();
        PUSHED.clear();
    }

    private static float smooth(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * x * (x * (x * 6f - 15f) + 10f);
    }
}
