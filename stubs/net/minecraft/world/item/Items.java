// Stand-in for Minecraft 1.21.1's Items: not the real class.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item PLAYER_HEAD = new Item("player_head");
    public static final Item STICK = new Item("stick");
    public static final AxeItem IRON_AXE = new AxeItem("iron_axe");
}
