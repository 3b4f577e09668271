// Stand-in for PlayerAnimator's Ease: not the real enum.
package dev.kosmx.playerAnim.core.util;

/**
 * The library's Ease has many more easings; only these two exist here.
 */
public enum Ease { OUTQUAD, INOUTSINE }
