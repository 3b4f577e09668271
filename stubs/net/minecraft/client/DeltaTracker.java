// Stand-in for Minecraft 1.21.1's DeltaTracker: not the real interface.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
