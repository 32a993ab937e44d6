package com.talririo.smart.plugin.data.bean

import com.talririo.smart.base.BaseResponse

/** A page of check-in records, newest first; count is the number of matching records in all pages. */
class QueryKaoqinInfo : BaseResponse() {
    var data: List<CheckinRecord>? = null
    var count = 0
}

/**
 * status: 1 on time, 2 late (the day's first check-in after the morning start), 3 early (the day's last
 * check-in before the afternoon end); temperature_status: 1 normal, 2 abnormal (37.3 and above).
 */
class CheckinRecord {
    var cid: String? = null
    var person_id: String? = null
    var person_name: String? = null
    var person_type = 0
    var face_url: String? = null
    var time = 0L
    var temperature = 0f
    var temperature_status = 0
    var status = 0
}
