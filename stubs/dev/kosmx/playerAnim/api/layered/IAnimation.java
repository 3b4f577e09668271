// Stand-in for PlayerAnimator's IAnimation: not the real interface. The host ticks it once a
// client tick.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();

    void tick();
}
