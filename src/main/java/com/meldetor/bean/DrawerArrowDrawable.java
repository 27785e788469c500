package com.meldetor.bean;

import android.content.Context;
import android.util.LayoutDirection;

/**
 * The drawer's arrow icon, as AndroidX's appcompat draws it.
 */
public class DrawerArrowDrawable extends androidx.appcompat.graphics.drawable.DrawerArrowDrawable {

    public DrawerArrowDrawable(Context context) {
        super(context);
    }

    /**
     * Whether the arrow is laid out right to left.
     */
    public boolean isLayoutRtl() {
        // Any direction other than RTL, LTR included, counts as left to right.
        return getLayoutDirection() == LayoutDirection.RTL;
    }
}
