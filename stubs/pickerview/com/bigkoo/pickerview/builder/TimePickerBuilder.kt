// Stand-in for Android-PickerView's TimePickerBuilder (com.contrarywind:Android-PickerView), not available here.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

/** Collects the options of a [TimePickerView]; decor view, title colour, centre label and dialog mode are not used (it always shows as a dialog). */
class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener) {
    var cancelListener: View.OnClickListener? = null
    var type = booleanArrayOf(true, true, true, false, false, false)
    var cancelText = "Cancel"
    var submitText = "OK"
    var title = ""
    var outSideCancelable = true
    var cyclic = false
    var submitColor = 0
    var cancelColor = 0

    fun addOnCancelClickListener(l: View.OnClickListener) = apply { cancelListener = l }
    fun setType(t: BooleanArray) = apply { type = t }
    fun setCancelText(s: String) = apply { cancelText = s }
    fun setSubmitText(s: String) = apply { submitText = s }
    fun setDecorView(v: ViewGroup?) = this
    fun setTitleText(s: String) = apply { title = s }
    fun setOutSideCancelable(b: Boolean) = apply { outSideCancelable = b }
    fun isCyclic(b: Boolean) = apply { cyclic = b }
    fun setTitleColor(c: Int) = this
    fun setSubmitColor(c: Int) = apply { submitColor = c }
    fun setCancelColor(c: Int) = apply { cancelColor = c }
    fun isCenterLabel(b: Boolean) = this
    fun isDialog(b: Boolean) = this
    fun build() = TimePickerView(this)
}
