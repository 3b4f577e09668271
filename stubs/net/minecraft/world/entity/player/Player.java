// Stand-in for Minecraft 1.21.1's Player: not the real class.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/**
 * Sleeping and dying defer to LivingEntity; Minecraft sizes players 0.2 by 0.2.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, 0.6f, 1.8f);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return pose == Pose.SWIMMING || pose == Pose.FALL_FLYING ? new EntityDimensions(0.6f, 0.6f) : super.getDimensions(pose);
    }
}
