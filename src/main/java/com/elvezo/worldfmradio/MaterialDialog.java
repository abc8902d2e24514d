/*
 * Fluent wrapper that collects settings on an AlertDialog.Builder and creates the dialog only on
 * the first show. Setters therefore affect the dialog only when they are called before that first
 * show.
 */
package com.elvezo.worldfmradio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

// ListOfStations' small dialog: a title, a content view and one button, on an AlertDialog.
public class MaterialDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialog setContentView(View view) {
        builder.setView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // dialog is set by this point, since a click can only come from a shown dialog.
                // The listener receives the positive button's view.
                listener.onClick(dialog.getButton(which));
            }
        });
        return this;
    }

    public void show() {
        // Later calls show the same dialog again.
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
