// Stand-in for CircularReveal's RevealFrameLayout (io.codetail.widget): a plain FrameLayout, the reveal itself is the framework's.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
