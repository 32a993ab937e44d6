/*
 * Shows the grouped light prompt summary in a RecyclerView with dashed separators and an OK
 * button. onCreate turns the "devType" argument into a map of titled groups. onCreateView builds
 * the adapter from that map, switches it to style 1 for types 15 and 16, and adds a decoration
 * that spaces and underlines rows. The OK button forwards to the host activity's back handling.
 */
package com.talririo.smartcall.activity.video.setting

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.adapter.BaseRecyclerAdapter
import com.talririo.smartcall.entity.LightPromptFactory

class LightPromptTotalFragment : Fragment() {
    var lightType: Int = 0
    lateinit var rvList: RecyclerView
    lateinit var okBtn: Button
    var map: Map<String, ArrayList<LightPromptFactory.LightGroup>> = emptyMap()
    /**
     * Only initialised when the map is not empty; reading it otherwise throws, as with any unset
     * lateinit.
     */
    lateinit var mAdapter: BaseRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.arguments != null) {
            val bundle = this.arguments
            lightType = bundle?.getInt("devType") ?: 0
        }
        map = LightPromptFactory().getTotalPrompt(lightType,context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //获取fragment的布局
        val view = inflater.inflate(R.layout.fragment_light_prompt_total, container, false)
        rvList = view.findViewById(R.id.recycle_lv)
        okBtn = view.findViewById(R.id.btn_iknow)
        // Goes through the activity's onBackPressed, which in LightPromptTotalActivity also
        // finishes the activity.
        okBtn.setOnClickListener(View.OnClickListener { activity?.onBackPressed() })
        // With an empty map no layout manager or adapter is set, so the list shows nothing.
        if (map.isNotEmpty()) {
            rvList.layoutManager = LinearLayoutManager(context)
            mAdapter = BaseRecyclerAdapter(map)
            when (lightType) {
                15 -> mAdapter.setStyle(1)
                16 -> mAdapter.setStyle(1)
            }
            rvList.adapter = mAdapter
            rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // The last row is taken to be position map.size - 1. With three entries, rows
                    // 0 and 1 get 20 px below them and row 2 gets none.
                    if (parent.getChildAdapterPosition(view) != map.size - 1) {
                        outRect.bottom = 20
                    }
                }

                // onDraw runs before the rows are drawn, so each dashed line sits in the gap under
                // its row. Every attached child, the last included, gets one, spanning the width
                // inside the parent's padding.
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    val left = parent.paddingLeft.toFloat()
                    val right = (parent.width - parent.paddingRight).toFloat()
                    for (i in 0 until parent.childCount) {
                        val child = parent.getChildAt(i)
                        val params = child.layoutParams
                        val top = (child.bottom + (params as RecyclerView.LayoutParams).bottomMargin).toFloat()
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                        paint.style = Paint.Style.STROKE
                        paint.color = this@LightPromptTotalFragment.resources.getColor(R.color.dot_line_blue)
                        paint.strokeWidth = 6f
                        // 15 px dashes with 15 px gaps, with the pattern shifted by 5 px.
                        paint.pathEffect = DashPathEffect(floatArrayOf(15f, 15f, 15f, 15f), 5f)
                        val path = Path()
                        path.moveTo(left, top)
                        path.lineTo(right, top)
                        c.drawPath(path, paint)
                    }
                }
            })
        }
        return view
    }
}
