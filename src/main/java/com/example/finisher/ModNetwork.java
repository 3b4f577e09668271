/*
 * Defines three server-to-client payloads and the helpers that send them during a Task. Pose and
 * animation messages go to every player tracking the entity, plus the entity itself when it is a
 * player, while camera messages go to one chosen player. register is hooked to the mod bus by
 * FinisherMod and binds each payload type and codec to a ClientHandlers method on the receiving
 * side.
 */
package com.example.finisher;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {
    /**
     * Protocol version passed to the registrar; both sides register under it.
     */
    private static final String VERSION = "1";

    /**
     * Pose modes sent in PosePayload: STOP ends the override, while the other two are chosen in
     * start() from the victim's pose.
     */
    public static final int POSE_STOP = 0;
    public static final int POSE_STANDING = 1;
    public static final int POSE_LYING = 2;

    /**
     * Builds ids in the finisher namespace, e.g. finisher:pose.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(FinisherMod.MODID, path);
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar(VERSION);
        r.playToClient(AnimPayload.TYPE, AnimPayload.CODEC,
                (p, ctx) -> ClientHandlers.anim(p.entityId(), p.anim()));
        r.playToClient(CameraPayload.TYPE, CameraPayload.CODEC,
                (p, ctx) -> ClientHandlers.camera(p.killerId(), p.victimId(), p.yaw(), p.duration()));
        r.playToClient(PosePayload.TYPE, PosePayload.CODEC,
                (p, ctx) -> ClientHandlers.pose(p.entityId(), p.mode(), p.yaw()));
    }

    public static void sendPose(LivingEntity victim, int mode, float yaw) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(victim, new PosePayload(victim.getId(), mode, yaw));
    }

    public static void playAnim(LivingEntity target, String anim) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target, new AnimPayload(target.getId(), anim));
    }

    /**
     * duration is in ticks; TOTAL starts the camera and 0 cancels it.
     */
    public static void sendCamera(ServerPlayer receiver, LivingEntity killer, LivingEntity victim,
                                  float yaw, int duration) {
        PacketDistributor.sendToPlayer(receiver,
                new CameraPayload(killer.getId(), victim.getId(), yaw, duration));
    }

    public record PosePayload(int entityId, int mode, float yaw) implements CustomPacketPayload {
        public static final Type<PosePayload> TYPE = new Type<>(id("pose"));
        /**
         * Field order in composite is the wire order for both encoding and decoding, so client and
         * server must agree on it.
         */
        public static final StreamCodec<ByteBuf, PosePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, PosePayload::entityId,
                ByteBufCodecs.VAR_INT, PosePayload::mode,
                ByteBufCodecs.FLOAT, PosePayload::yaw,
                PosePayload::new);
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record CameraPayload(int killerId, int victimId, float yaw, int duration) implements CustomPacketPayload {
        public static final Type<CameraPayload> TYPE = new Type<>(id("camera"));
        public static final StreamCodec<ByteBuf, CameraPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, CameraPayload::killerId,
                ByteBufCodecs.VAR_INT, CameraPayload::victimId,
                ByteBufCodecs.FLOAT, CameraPayload::yaw,
                ByteBufCodecs.VAR_INT, CameraPayload::duration,
                CameraPayload::new);
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record AnimPayload(int entityId, String anim) implements CustomPacketPayload {
        public static final Type<AnimPayload> TYPE = new Type<>(id("anim"));
        public static final StreamCodec<ByteBuf, AnimPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, AnimPayload::entityId,
                ByteBufCodecs.STRING_UTF8, AnimPayload::anim,
                AnimPayload::new);
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
