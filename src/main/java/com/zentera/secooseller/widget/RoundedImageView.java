/*
 * Clips the image to a rectangle with 8 dp rounded corners, rebuilding a path from the view's
 * current size before every draw.
 */
package com.zentera.secooseller.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * Set in the field initialiser, which runs after the super constructor, so the value is fixed
     * per view; on a density-2 screen it is 16 px.
     */
    private final float radius = 8 * getResources().getDisplayMetrics().density;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset so that each draw's path holds one rectangle, not all the earlier ones.
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw rounds the image, while the background, which is drawn
        // before onDraw, stays square.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
