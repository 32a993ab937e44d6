package com.talririo.smart.plugin.ui.doorrecord.iview

/** What DoorRecordPresent tells the door record list about a load. */
interface DoorRecordView {
    fun emptyData()
    fun loadBegin()
    fun loadSuccess()
    fun loadFails()
    fun netError()
}
