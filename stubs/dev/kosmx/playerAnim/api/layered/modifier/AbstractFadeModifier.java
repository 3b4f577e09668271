// Stand-in for PlayerAnimator's AbstractFadeModifier: not the real class.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

/**
 * Only stores length and ease; PlayerAnimator's class fades animations.
 */
public abstract class AbstractFadeModifier {
    private final int length;
    private final Ease ease;

    protected AbstractFadeModifier(int length, Ease ease) {
        this.length = length;
        this.ease = ease;
    }

    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) { return new AbstractFadeModifier(length, ease) {}; }

    @Override
    public String toString() { return length + " ticks " + ease; }
}
