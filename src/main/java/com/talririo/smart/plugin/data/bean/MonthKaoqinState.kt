package com.talririo.smart.plugin.data.bean

import com.talririo.smart.base.BaseResponse

/** Each day of a month over all devices with a rule. */
class MonthKaoqinState : BaseResponse() {
    var data: List<DayState>? = null
}

/** state: 0 nobody due, 1 all on time, 2 someone late, early or absent. */
class DayState {
    var day: String? = null
    var state = 0
}
