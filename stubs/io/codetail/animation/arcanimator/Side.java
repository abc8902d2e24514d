// Stand-in for ArcAnimator's Side (io.codetail.animation.arcanimator): which side of the straight path the arc bends to.
package io.codetail.animation.arcanimator;

public enum Side {
    LEFT, RIGHT
}
