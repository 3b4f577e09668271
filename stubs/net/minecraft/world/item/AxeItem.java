// Stand-in for Minecraft 1.21.1's AxeItem: not the real class.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(String name) { super(name); }
}
