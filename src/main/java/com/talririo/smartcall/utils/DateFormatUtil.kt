package com.talririo.smartcall.utils

import android.content.Context
import com.talririo.jiafeigou.R
import java.util.TimeZone

object DateFormatUtil {

    /** Names of the days whose character in [bits] is '1' (character i = weekNames[i]), or "not set" for none. */
    fun setWeekStr(context: Context, bits: String, weekNames: Array<String>): String {
        val days = weekNames.filterIndexed { i, _ -> i < bits.length && bits[i] == '1' }
        return if (days.isEmpty()) context.getString(R.string.NO_SET) else days.joinToString(" ")
    }

    /** This device's offset from GMT in seconds. */
    fun getGMTDeviationTime(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
}
