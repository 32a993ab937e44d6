package com.talririo.smart.plugin.data.bean

import com.talririo.smart.base.BaseResponse

/** One device's attendance on one day: the persons due (total) and how many were on time, late, early or absent. */
class DayKaoqinInfo : BaseResponse() {
    var day: String? = null
    var total = 0
    var normal = 0
    var late = 0
    var early = 0
    var absent = 0
}
