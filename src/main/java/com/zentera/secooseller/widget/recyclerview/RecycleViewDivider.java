/*
 * Reserves a gap to the right of and below every item, the last ones included, and fills both gaps
 * with the paint's colour on each draw. The horizontal bar can be inset by marginStart and
 * marginEnd.
 */
package com.zentera.secooseller.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Coloured gaps between the items: dividerWidth to the right of each, dividerHeight below it.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int marginStart;
    private final int marginEnd;
    private final int dividerWidth;
    private final int dividerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int marginStart, int marginEnd, int dividerWidth,
                              int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every position gets the same offsets, so a grid has even gaps between its columns and
        // its rows.
        outRect.set(0, 0, dividerWidth, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // With left 0, right 100, bottom 50, margins of 10 and a dividerHeight of 2, this
            // fills x 10..90 and y 50..52.
            c.drawRect(child.getLeft() + marginStart, child.getBottom(), child.getRight() - marginEnd, child.getBottom() + dividerHeight, paint);
            // Runs down to bottom + dividerHeight so that the corner where the two bars meet is
            // filled too.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerWidth, child.getBottom() + dividerHeight, paint);
        }
    }
}
