// Stand-in for CircularReveal's SupportAnimator (io.codetail.animation): wraps the framework's reveal Animator.
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

public class SupportAnimator {
    private final Animator animator;

    /**
     * This stub always wraps the framework Animator, so a reveal here needs the platform's own
     * circular reveal, unlike CircularReveal, which also provides the reveal on older Android
     * versions.
     */
    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}
