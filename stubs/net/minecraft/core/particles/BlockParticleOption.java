// Stand-in for Minecraft 1.21.1's BlockParticleOption: not the real class.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
    @Override
    public String toString() { return type + " " + state; }
}
