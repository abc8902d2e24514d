// Stand-in for Material Dialogs' DialogAction (com.afollestad.materialdialogs): the button a callback is called for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
