// Stand-in for Android-PickerView's OnTimeSelectListener (com.contrarywind:Android-PickerView), not available here.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
