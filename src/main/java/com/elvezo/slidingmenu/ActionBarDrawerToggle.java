/*
 * Listens to a DrawerLayout and drives a DrawerArrowDrawable's progress from the drawer's slide
 * offset, so the icon morphs between bars and arrow as the drawer moves. syncState reads whether
 * the start drawer is open and sets progress to 0 or 1. It then installs the drawable as the
 * action bar's home-as-up indicator, with a matching content description. It needs the activity's
 * action bar to exist and is repeated on configuration changes.
 */
package com.elvezo.slidingmenu;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// Keeps a DrawerArrowDrawable, shown as the action bar's up indicator, in step with the drawer.
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final DrawerArrowDrawable mDrawerImage;
    /**
     * String resource ids. The open description is used while the drawer is closed, and the close
     * description while it is open.
     */
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerImage,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDrawerImage = drawerImage;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        boolean open = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        mDrawerImage.setProgress(open ? 1f : 0f);
        // Cast requires the activity to be an AppCompatActivity; any other Activity throws
        // ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(mDrawerImage);
            actionBar.setHomeActionContentDescription(open ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // slideOffset runs from 0 (closed) to 1 (open), so the icon follows the drag; setProgress
        // clamps anything outside that range.
        mDrawerImage.setProgress(slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mDrawerImage.setProgress(1f);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mDrawerImage.setProgress(0f);
    }

    /**
     * Needs no handling, because progress already follows the slide, open and close callbacks.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
