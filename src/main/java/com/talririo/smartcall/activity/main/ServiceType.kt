package com.talririo.smartcall.activity.main

/** One tile of the more-services grids: its icon and name. */
class ServiceType(val iconRes: Int, val name: String)
