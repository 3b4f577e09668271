// Stand-in for Minecraft 1.21.1's BlockHitResult: not the real class.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    /** A null position is a miss. */
    public BlockHitResult(Vec3 location, BlockPos blockPos) {
        super(location);
        this.blockPos = blockPos;
    }

    /**
     * Minecraft's miss also takes a direction and a block position.
     */
    public static BlockHitResult miss(Vec3 location) { return new BlockHitResult(location, null); }

    @Override
    public Type getType() { return blockPos == null ? Type.MISS : Type.BLOCK; }
}
