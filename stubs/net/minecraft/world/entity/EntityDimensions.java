// Stand-in for Minecraft 1.21.1's EntityDimensions: not the real class.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {}
