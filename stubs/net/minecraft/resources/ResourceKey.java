// Stand-in for Minecraft 1.21.1's ResourceKey: not the real class.
package net.minecraft.resources;

public record ResourceKey(ResourceLocation location) {}
