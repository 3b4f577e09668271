// Stand-in for Minecraft 1.21.1's Blocks: not the real class.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block REDSTONE_BLOCK = new Block("redstone_block");
}
