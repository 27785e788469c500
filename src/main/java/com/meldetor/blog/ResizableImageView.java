package com.meldetor.blog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * ImageView that scales its height to the drawable's aspect ratio and limits tall images relative
 * to screen height.
 */
public class ResizableImageView extends ImageView {

Context context;
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Drawable d = getDrawable();

    if(d!=null){
        // ceil not round - avoid thin vertical gaps along the left/right edges
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            Display display = wm.getDefaultDisplay();

        display.getSize(size);
            int screenHeight =size.y;
            // Images taller than half the screen are cut to 40% of it, e.g. a 2000px display gives
            // 1000 minus 200, so 800.
            if(height > screenHeight/2) { // If Image is long in height, reduce its height

                height = screenHeight / 2 - screenHeight * 10 / 100;
                // The width follows the new height by the drawable's width over height, so the
                // image shrinks in proportion.
                width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
            }

setMeasuredDimension(width, height);
} else{ super.onMeasure(widthMeasureSpec, heightMeasureSpec);}}}
