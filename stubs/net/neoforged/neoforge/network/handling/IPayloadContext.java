// Stand-in for NeoForge's IPayloadContext: not the real interface.
package net.neoforged.neoforge.network.handling;

/**
 * Empty, unlike NeoForge's context, which offers the player, enqueueWork and reply.
 */
public interface IPayloadContext {}
