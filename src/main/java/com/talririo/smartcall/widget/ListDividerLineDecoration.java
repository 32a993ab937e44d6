/*
 * Reserves a gap below each row and paints a light grey line into it, spanning the list's width
 * inside its horizontal padding.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A thin grey line under every list row. */
public class ListDividerLineDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public ListDividerLineDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
        // One density-independent pixel rounded down, but never below 1 pixel: density 2.75 gives
        // 2 and density 0.75 gives 1.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, which creates the gap that onDraw fills.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // One rectangle per attached child, starting at its bottom edge and as tall as the
            // reserved gap.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
