// Stand-in for Minecraft 1.21.1's DamageTypes: not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey IN_WALL = new ResourceKey(ResourceLocation.withDefaultNamespace("in_wall"));
    public static final ResourceKey PLAYER_ATTACK = new ResourceKey(ResourceLocation.withDefaultNamespace("player_attack"));
}
