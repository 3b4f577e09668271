// Stand-in for Minecraft 1.21.1's ResolvableProfile: not the real class.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile gameProfile) {}
