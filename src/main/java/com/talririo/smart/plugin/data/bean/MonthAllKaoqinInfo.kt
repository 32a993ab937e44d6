package com.talririo.smart.plugin.data.bean

import com.talririo.smart.base.BaseResponse

/** A page of the persons' month summaries; count is the number of persons in all pages. */
class MonthAllKaoqinInfo : BaseResponse() {
    var data: List<PersonMonthKaoqin>? = null
    var count = 0
}

/** A person's days in a month: on time, late, left early and absent (late and early days both count). */
open class PersonMonthKaoqin : BaseResponse() {
    var person_id: String? = null
    var person_name: String? = null
    var face_url: String? = null
    var normal = 0
    var late = 0
    var early = 0
    var absent = 0
}
