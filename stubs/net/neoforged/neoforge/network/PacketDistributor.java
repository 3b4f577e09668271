// Stand-in for NeoForge's PacketDistributor: not the real class. The one client in this process
// receives a payload as bytes: it is encoded with its registered codec, decoded anew and handed to
// its handler.
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** host: sees each payload as the client receives it, before its handler runs. */
    public static Consumer<CustomPacketPayload> received = payload -> {};

    /** Reaches the client only when the player is the client's own player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        var self = Minecraft.getInstance().player;
        if (self != null && self.getId() == player.getId()) deliver(payload);
    }

    /** Reaches the client whenever it is in a world. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        // Ignores the entity, while NeoForge sends to each player tracking it, and to the entity
        // itself if it is a player.
        if (Minecraft.getInstance().level != null) deliver(payload);
    }

    private static void deliver(CustomPacketPayload payload) {
        var registered = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        if (registered == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        deliver(registered, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registered<T> registered, CustomPacketPayload payload) {
        ByteBuf buf = Unpooled.buffer();
        registered.codec().encode(buf, (T) payload);
        T copy = registered.codec().decode(buf);
        received.accept(copy);
        // The handler gets an empty context, unlike NeoForge's, which offers the player and
        // enqueueWork.
        registered.handler().handle(copy, new IPayloadContext() {});
    }
}
