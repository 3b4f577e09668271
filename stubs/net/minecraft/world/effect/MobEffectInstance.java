// Stand-in for Minecraft 1.21.1's MobEffectInstance: not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
    @Override
    public String toString() { return effect.value().name() + " " + amplifier + " for " + duration + " ticks"; }
}
