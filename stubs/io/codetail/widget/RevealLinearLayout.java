// Stand-in for CircularReveal's RevealLinearLayout (io.codetail.widget): a plain LinearLayout, the reveal itself is the framework's.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RevealLinearLayout extends LinearLayout {

    public RevealLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
