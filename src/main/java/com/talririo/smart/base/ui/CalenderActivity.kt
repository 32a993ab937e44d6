/*
 * Shows a calendar picker under the common title bar. The right title text acts as a done button:
 * it reads the selected start and end days from the DayPickerView and returns them as "begin" and
 * "end" extras with RESULT_OK. If either day is null or empty, it finishes without returning them.
 * Once laid out, the picker scrolls to its last month.
 */
package com.talririo.smart.base.ui

import android.app.Activity
import android.view.View
import com.talririo.smart.base.R
import com.talririo.smart.base.widget.calendarview.DayPickerView
import com.talririo.smart.plugin.ui.BaseActivity

class CalenderActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.home_calender_activity

    override fun useCommonTitle(): Boolean = true

    override fun initView() {

        titleTv?.text = "选择日期"
        rightText?.run {
            text = "完成"
            visibility = View.VISIBLE
            setOnClickListener {
                val begin = this@CalenderActivity.findViewById<DayPickerView>(R.id.dpv_calendar).selectStartDay
                val end = this@CalenderActivity.findViewById<DayPickerView>(R.id.dpv_calendar).selectEndDay
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                if (begin.isNullOrEmpty() || end.isNullOrEmpty()) {
                    finish()
                    return@setOnClickListener
                }
                intent.putExtra("begin", begin)
                intent.putExtra("end", end)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            this@CalenderActivity.findViewById<DayPickerView>(R.id.dpv_calendar).post {
                // Scroll to the last month; 12 is assumed when no adapter is set
                val itemCount = this@CalenderActivity.findViewById<DayPickerView>(R.id.dpv_calendar).adapter?.itemCount ?: 12
                // With 12 items this scrolls to position 11.
                this@CalenderActivity.findViewById<DayPickerView>(R.id.dpv_calendar).smoothScrollToPosition(itemCount - 1)
            }
        }
    }
}
