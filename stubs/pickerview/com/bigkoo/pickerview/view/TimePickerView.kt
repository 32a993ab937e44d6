// Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView), not available here.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

/** A dialog with an hour and a minute wheel (as the builder's type asks); OK reports the time to the listener with the view given to show. */
class TimePickerView(private val b: TimePickerBuilder) {

    fun show(v: View?) {
        val now = Calendar.getInstance()
        val box = LinearLayout(b.context)
        fun wheel(shown: Boolean, max: Int, value: Int) = NumberPicker(b.context).apply {
            minValue = 0
            maxValue = max
            this.value = value
            wrapSelectorWheel = b.cyclic
            if (shown) box.addView(this)
        }
        val hour = wheel(b.type[3], 23, now.get(Calendar.HOUR_OF_DAY))
        val minute = wheel(b.type[4], 59, now.get(Calendar.MINUTE))
        AlertDialog.Builder(b.context).setTitle(b.title).setView(box)
                .setPositiveButton(b.submitText) { _, _ ->
                    now.set(Calendar.HOUR_OF_DAY, hour.value)
                    now.set(Calendar.MINUTE, minute.value)
                    b.listener.onTimeSelect(now.time, v)
                }
                .setNegativeButton(b.cancelText) { _, _ -> b.cancelListener?.onClick(v) }
                .create().apply {
                    setCanceledOnTouchOutside(b.outSideCancelable)
                    show()
                    if (b.submitColor != 0) getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(b.submitColor)
                    if (b.cancelColor != 0) getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(b.cancelColor)
                }
    }
}
