/*
 * Shows the day names as a multiple-choice list, ticks the days whose bits are set in the incoming
 * mask, and returns the mask rebuilt from the ticks when OK is pressed. Leaving without OK returns
 * RESULT_CANCELED with no mask.
 */
package com.talririo.smartcall.activity.video.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.engine.ClientConstants

/** Ticks days of R.array.weeks; ALARM_WEEKS in and out, bit i (1 shl i) = day i. */
class AlarmDaysSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_days)
        title = intent.getStringExtra("title")
        // A missing extra reads as 0, so no day starts ticked.
        val weeks = intent.getIntExtra(ClientConstants.ALARM_WEEKS, 0)
        val list = findViewById<ListView>(R.id.days_list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, resources.getStringArray(R.array.weeks))
        // For example, weeks = 5 (binary 101) ticks rows 0 and 2.
        for (i in 0 until list.count) list.setItemChecked(i, weeks and (1 shl i) != 0)
        setRightBtn(R.string.OK) {
            var result = 0
            // The mask is rebuilt only from list rows, so incoming bits at or above the row count
            // are not returned.
            for (i in 0 until list.count) if (list.isItemChecked(i)) result = result or (1 shl i)
            setResult(Activity.RESULT_OK, Intent().putExtra(ClientConstants.ALARM_WEEKS, result))
            finish()
        }
    }
}
