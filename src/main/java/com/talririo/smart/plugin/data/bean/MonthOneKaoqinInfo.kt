package com.talririo.smart.plugin.data.bean

/** A person's month summary with each due day. */
class MonthOneKaoqinInfo : PersonMonthKaoqin() {
    var data: List<DayKaoqin>? = null
}

/** first_time and last_time are Unix seconds, 0 on an absent day. */
class DayKaoqin {
    var day: String? = null
    var first_time = 0L
    var last_time = 0L
    var late = false
    var early = false
    var absent = false
}
