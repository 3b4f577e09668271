// Stand-in for Minecraft 1.21.1's DustParticleOptions: not the real class.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Scale is not clamped; the real one clamps it to 0.01 to 4.
 */
public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    @Override
    public String toString() { return "dust " + color.x + "," + color.y + "," + color.z + " size " + scale; }
}
