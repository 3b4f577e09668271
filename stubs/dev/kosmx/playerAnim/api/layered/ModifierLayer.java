// Stand-in for PlayerAnimator's ModifierLayer: not the real class. A replaced animation gives way
// at once; the fade is kept for the host to read.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private AbstractFadeModifier fade;

    public T getAnimation() { return animation; }

    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
        this.fade = fade;
        this.animation = animation;
    }

    @Override
    public boolean isActive() { return animation != null && animation.isActive(); }

    @Override
    public void tick() { if (animation != null) animation.tick(); }

    // host: the last fade
    public AbstractFadeModifier getFade() { return fade; }
}
