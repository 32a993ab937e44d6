package com.talririo.smart.plugin.data.bean

import java.io.Serializable

/**
 * A device's attendance rule. Times are "HH:mm-HH:mm"; work_week holds Monday in bit 6 down to Sunday in
 * bit 0; persons are comma-separated person ids; timezone is the offset from GMT in seconds.
 */
class KaoqinRule(var code: Int, var msg: String?, var name: String?, var work_time_am: String?, var work_time_pm: String?,
                 var work_week: Int, var persons: String?, var cid: String?, var person_count: Int, var timezone: Int) : Serializable
