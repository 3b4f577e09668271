// Stand-in for Minecraft 1.21.1's BlockState: not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block block) {
    /**
     * Only plain air counts here, while Minecraft's isAir also holds for cave air and void air.
     */
    public boolean isAir() { return block == Blocks.AIR; }

    @Override
    public String toString() { return block.toString(); }
}
