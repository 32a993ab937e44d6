/*
 * Reserves a strip under every item and paints it, so both overrides must use the same height:
 * getItemOffsets pushes the next item down by height pixels, and onDraw fills that gap below each
 * child that is laid out.
 */
package com.talririo.smart.plugin.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A thin grey line under each item. */
class RecyclerItemDocor(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Density is cut to whole pixels with a floor of 1, so density 2.75 gives 2 and density 0.75
     * gives 1 instead of 0.
     */
    private val height = Math.max(1, context.resources.displayMetrics.density.toInt())
    private val paint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            c.drawRect(v.left.toFloat(), v.bottom.toFloat(), v.right.toFloat(), (v.bottom + height).toFloat(), paint)
        }
    }
}
