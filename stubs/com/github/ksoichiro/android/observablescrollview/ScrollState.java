// Stand-in for Android-ObservableScrollView's ScrollState (com.github.ksoichiro.android.observablescrollview).
package com.github.ksoichiro.android.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
