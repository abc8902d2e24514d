package com.elvezo.worldfmradio.radio_player_activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.blur.BlurBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows a loaded image blurred as the player's backdrop, as both image and background of the
 * KenBurnsView; the placeholder and a failed load show the blurred airlift image.
 */
class BackdropTarget implements Target {
    final RadioPlayerActivity activity;

    BackdropTarget(RadioPlayerActivity activity) {
        this.activity = activity;
        // Picasso keeps targets weakly: the view holds the latest one until it is done.
        activity.blurView.setTag(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        show(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        show(BitmapFactory.decodeResource(activity.getResources(), R.drawable.airlift));
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (placeHolderDrawable instanceof BitmapDrawable) {
            show(((BitmapDrawable) placeHolderDrawable).getBitmap());
        }
    }

    private void show(Bitmap bitmap) {
        Bitmap blurred = BlurBuilder.blur(activity, bitmap, 25);
        activity.blurView.setImageBitmap(blurred);
        activity.blurView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurred));
    }
}
