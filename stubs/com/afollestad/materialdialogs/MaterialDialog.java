// Stand-in for Material Dialogs (com.afollestad.materialdialogs): the Builder hands title, content or view and buttons on to android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;

/**
 * Unlike the library, whose MaterialDialog is a plain Dialog with its own layout, this one is an
 * AlertDialog, so its title, message and buttons live in the platform's alert views.
 */
public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private View customView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColor;
        private int negativeColor;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(view);
                view = scrollView;
            }
            this.customView = view;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(context.getResources().getColor(colorRes));
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            // A custom view silently replaces the content here, whereas the library throws
            // IllegalStateException when both content and a custom view are set.
            if (customView != null) {
                dialog.setView(customView);
            } else {
                dialog.setMessage(content);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                    }
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onNegative != null) onNegative.onClick(dialog, DialogAction.NEGATIVE);
                    }
                });
            }
            dialog.show();
            if (positiveColor != 0) { // 0 keeps the theme's colour, as the library does
                dialog.getButton(BUTTON_POSITIVE).setTextColor(positiveColor);
            }
            if (negativeColor != 0) {
                dialog.getButton(BUTTON_NEGATIVE).setTextColor(negativeColor);
            }
            return dialog;
        }
    }
}
