/*
 * Abstract drawable whose progress, clamped to 0..1, interpolates a stroked three-line path from
 * three bars to an arrow. draw rebuilds the path around the origin on each call. It then centres
 * the path in the bounds and mirrors it horizontally when the subclass reports right-to-left
 * layout. All sizes are density-scaled dp values fixed at construction.
 */
package com.elvezo.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// Three bars (progress 0) that turn into an arrow pointing to the start edge (progress 1).
public abstract class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int size;
    private final float barLength, barGap, arrowHead, arrowShaft;
    private float progress;

    public DrawerArrowDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 24 dp square; for example, density 2 gives 48 px for both intrinsic width and height.
        size = Math.round(24 * density);
        barLength = 18 * density;
        barGap = 5 * density;
        arrowHead = 9 * density;
        arrowShaft = 16 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        // Square caps extend each line by half of the 2 dp stroke at both ends.
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * Supplied by the subclass; true mirrors the drawing so the arrow points right.
     */
    public abstract boolean isLayoutRtl();

    public void setProgress(float progress) {
        // Clamped so callers can pass raw offsets; invalidateSelf asks the host view to redraw.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    private float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example at progress 0.5 with density 1: shaft 17, head 13.5, angle 22.5 degrees, and
        // offset 2.5 from the lerp below.
        float shaft = lerp(barLength, arrowShaft, progress);
        float head = lerp(barLength, arrowHead, progress);
        double angle = Math.toRadians(lerp(0f, 45f, progress));
        float headX = (float) (head * Math.cos(angle));
        float headY = (float) (head * Math.sin(angle));
        float offset = lerp(barGap, 0f, progress);
        // The shaft is centred on x = 0, and both outer lines start at its left end.
        float left = -shaft / 2;

        // At progress 0 the outer lines are horizontal 18 dp bars, 5 dp above and below the middle
        // one. At 1 they meet the shaft's left end at 45 degrees and form the arrow head.
        path.rewind();
        path.moveTo(left, 0);
        path.lineTo(shaft / 2, 0);
        // Negative y is up on the canvas, so this is the upper line.
        path.moveTo(left, -offset);
        path.lineTo(left + headX, -offset - headY);
        path.moveTo(left, offset);
        path.lineTo(left + headX, offset + headY);

        canvas.save();
        // The path is built around (0, 0), so translating to the bounds' exact centre centres it.
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        if (isLayoutRtl()) {
            canvas.scale(-1f, 1f);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the strokes leave the rest of the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
