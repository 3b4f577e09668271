// Stand-in for Minecraft 1.21.1's MobEffects: not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> JUMP = Holder.direct(new MobEffect("jump_boost"));
}
