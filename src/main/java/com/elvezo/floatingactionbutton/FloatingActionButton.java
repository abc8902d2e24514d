/*
 * Draws a fixed-colour circle behind an icon and slides the button down out of view, or back, with
 * a 200 ms translation animation. hide keeps a flag, so a second call with the same value does
 * nothing.
 */
package com.elvezo.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

// A round button holding one icon; hide(true) slides it out below its parent, hide(false) brings it back.
public class FloatingActionButton extends ImageButton {
    private static final int COLOR = 0xFF2196F3;
    /**
     * Last state requested through hide; it starts false, so the button begins shown.
     */
    private boolean hidden;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(COLOR);
        setBackgroundDrawable(circle);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void hide(boolean hide) {
        if (hidden == hide) {
            return;
        }
        hidden = hide;
        int offset = 0;
        if (hide) {
            // The offset is the height plus the bottom margin. For example, 56 px tall with a 16
            // px margin moves the button 72 px down. Before layout, getHeight() is 0 and only the
            // margin counts.
            offset = getHeight();
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                offset += ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
            }
        }
        // hide(false) leaves offset at 0, which animates the button back to its laid-out position.
        animate().translationY(offset).setDuration(200).start();
    }
}
