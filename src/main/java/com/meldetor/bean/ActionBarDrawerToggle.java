package com.meldetor.bean;

import android.app.Activity;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer's toggle in the action bar, as AndroidX's legacy support gives it.
 */
public class ActionBarDrawerToggle extends androidx.legacy.app.ActionBarDrawerToggle {

    /**
     * Hands every argument to the AndroidX toggle unchanged; the three ints are resource ids for
     * the icon and the open and close descriptions.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
