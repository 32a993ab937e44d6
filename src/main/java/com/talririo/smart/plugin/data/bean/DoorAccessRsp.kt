package com.talririo.smart.plugin.data.bean

import com.talririo.smart.base.BaseResponse

/** A page of door access records, newest first; count is the number of matching records in all pages. */
open class DoorAccessRsp : BaseResponse() {
    var data: List<DoorAccess>? = null
    var count = 0
}
