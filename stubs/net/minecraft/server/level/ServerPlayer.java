// Stand-in for Minecraft 1.21.1's ServerPlayer: not the real class.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final Connection connection = new Connection();

    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }

    public boolean hasDisconnected() { return connection.disconnected; }

    /** Stand-in for the player's connection: a teleport places the player at once. */
    public class Connection {
        private boolean disconnected;

        public void teleport(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }

        // host: the world closes
        public void disconnect() { disconnected = true; }
    }
}
