// Stand-in for Minecraft 1.21.1's Camera: not the real class. setPosition is its only declared
// method that takes one Vec3 and returns void.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() { return position; }

    protected void setPosition(Vec3 position) { this.position = position; }
}
