package com.example.finisher;

// Client-only dispatch: keeps references to client classes out of common code.
final class ClientHandlers {
    private ClientHandlers() {}

    static void anim(int entityId, String animId) { ClientAnimations.play(entityId, animId); }

    static void camera(int killerId, int victimId, float yaw, int durationTicks) {
        ClientCamera.handle(killerId, victimId, yaw, durationTicks);
    }

    /**
     * `state` is passed through unchanged. ClientVictimPose treats 0 as clear and 2 as lying.
     */
    static void pose(int victimId, int state, float yaw) {
        ClientVictimPose.handle(victimId, state, yaw);
    }
}
