// Stand-in for ArcAnimator (io.codetail.animation.arcanimator): moves a view's centre along a circular arc with a ValueAnimator.
package io.codetail.animation.arcanimator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class ArcAnimator {
    private final View target;
    private final float endX;
    private final float endY;
    private final float degree;
    private final Side side;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    private ArcAnimator(View target, float endX, float endY, float degree, Side side) {
        this.target = target;
        this.endX = endX;
        this.endY = endY;
        this.degree = degree;
        this.side = side;
    }

    public static ArcAnimator createArcAnimator(View view, float endX, float endY, float degree, Side side) {
        return new ArcAnimator(view, endX, endY, degree, side);
    }

    public ArcAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void addListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void start() {
        final float startX = target.getX() + target.getWidth() / 2f;
        final float startY = target.getY() + target.getHeight() / 2f;
        double chord = Math.hypot(endX - startX, endY - startY);
        double half = Math.toRadians(degree) / 2;
        final boolean straight = chord == 0 || Math.sin(half) == 0;
        double toCentre = straight ? 0 : chord / 2 / Math.tan(half);
        double sign = side == Side.LEFT ? 1 : -1;
        // the circle's centre sits on the chord's perpendicular bisector
        final double centreX = straight ? 0 : (startX + endX) / 2 - sign * (endY - startY) / chord * toCentre;
        final double centreY = straight ? 0 : (startY + endY) / 2 + sign * (endX - startX) / chord * toCentre;
        final double radius = straight ? 0 : chord / 2 / Math.abs(Math.sin(half));
        final double startAngle = Math.atan2(startY - centreY, startX - centreX);
        double turn = Math.atan2(endY - centreY, endX - centreX) - startAngle;
        turn = Math.atan2(Math.sin(turn), Math.cos(turn));
        final double sweep = Math.signum(turn) * Math.toRadians(degree);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                double x, y;
                if (straight || t >= 1f) {
                    x = startX + (endX - startX) * t;
                    y = startY + (endY - startY) * t;
                } else {
                    double angle = startAngle + sweep * t;
                    x = centreX + radius * Math.cos(angle);
                    y = centreY + radius * Math.sin(angle);
                }
                target.setX((float) x - target.getWidth() / 2f);
                target.setY((float) y - target.getHeight() / 2f);
            }
        });
        animator.start();
    }
}
