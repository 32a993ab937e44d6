package com.talririo.smart.base

import java.io.Serializable

/** The head of every cloud reply: code 200 on success, msg tells why not. */
open class BaseResponse : Serializable {
    var code: Int = 0
    var msg: String? = null
}
