// Stand-in for Minecraft 1.21.1's DataComponentType: not the real interface.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
