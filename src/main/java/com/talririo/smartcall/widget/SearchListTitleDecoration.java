/*
 * Gives the first adapter row a top gap of 32 density-scaled pixels and writes the title into that
 * gap while the row is on screen.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Draws the searched group's name as a title above the first row. */
public class SearchListTitleDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String title;
    private final int height;

    public SearchListTitleDecoration(Context context, String title) {
        this.title = title;
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the gap is 64 px; the same value also sets the text's left inset and
        // baseline.
        height = (int) (32 * density);
        paint.setColor(0xFF888888);
        paint.setTextSize(14 * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Matching by adapter position rather than child index keeps the gap on the real first
        // item after scrolling and recycling.
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? height : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        View first = parent.getChildAt(0);
        // The title is drawn only while the top attached child is adapter item 0, so it scrolls
        // away with that row.
        if (first != null && parent.getChildAdapterPosition(first) == 0) {
            // With a 64 px gap the text starts 32 px right of the row's left edge, and its
            // baseline sits about 21 px above the row's top, inside the gap.
            c.drawText(title, first.getLeft() + height / 2f, first.getTop() - height / 3f, paint);
        }
    }
}
