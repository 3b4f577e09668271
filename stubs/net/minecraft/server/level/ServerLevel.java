// Stand-in for Minecraft 1.21.1's ServerLevel: not the real class. Each sound and particle burst
// prints one line, so a run shows what a player would hear and see.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** host: every line printed so far. */
    public final List<String> log = new ArrayList<>();

    /**
     * Only logs; the real one sends the sound to nearby players.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        print(String.format(Locale.ROOT, "sound %s at %d %d %d volume %.2f pitch %.2f",
                sound, pos.x(), pos.y(), pos.z(), volume, pitch));
    }

    /**
     * Only logs and returns void; the real one returns the receiving player count.
     */
    public <T extends ParticleOptions> void sendParticles(T options, double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        print(String.format(Locale.ROOT, "particles %s x%d at %.2f %.2f %.2f", options, count, x, y, z));
    }

    private void print(String line) {
        log.add(line);
        System.out.println("  " + line);
    }
}
