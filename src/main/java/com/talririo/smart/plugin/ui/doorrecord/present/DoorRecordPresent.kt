package com.talririo.smart.plugin.ui.doorrecord.present

import android.content.Context
import com.talririo.smart.plugin.adapter.DoorReorcAdapter
import com.talririo.smart.plugin.data.DataManager
import com.talririo.smart.plugin.data.bean.DoorAccess
import com.talririo.smart.plugin.ui.doorrecord.iview.DoorRecordView

/**
 * Loads a device's door access records for start_time..end_time ("yyyy-MM-dd", both days included) and name,
 * page by page into the adapter; saveData / restoreData keep the list from before a search.
 */
class DoorRecordPresent(context: Context?, private val view: DoorRecordView) {

    companion object {
        const val LIMIT = 20
    }

    var cid = ""
    var start_time = ""
    var end_time = ""
    var name = ""
    val adapter = DoorReorcAdapter()
    private var offset = 0L
    private var hasMore = true
    private var loading = false
    private var saved: Snapshot? = null

    private class Snapshot(val list: List<DoorAccess>, val start: String, val end: String, val name: String,
                           val offset: Long, val hasMore: Boolean)

    init {
        adapter.onLoadMore = { if (hasMore && !loading) loadData() }
    }

    fun loadData() {
        loading = true
        if (offset == 0L) view.loadBegin()
        DataManager.instance.getDoorAccessList(cid, start_time, end_time, name, offset, LIMIT) { data, code ->
            loading = false
            if (data == null || code != 200) {
                if (data == null) view.netError() else view.loadFails()
            } else {
                val page = data.data ?: emptyList()
                adapter.setData(page, offset != 0L)
                offset += page.size
                hasMore = page.size == LIMIT
                if (adapter.itemCount == 0) view.emptyData() else view.loadSuccess()
            }
        }
    }

    fun clearSearchData() {
        offset = 0L
        hasMore = true
        adapter.setData(emptyList(), false)
    }

    fun saveData() {
        saved = Snapshot(ArrayList(adapter.list), start_time, end_time, name, offset, hasMore)
    }

    fun restoreData() {
        val s = saved ?: return
        adapter.setData(s.list, false)
        start_time = s.start
        end_time = s.end
        name = s.name
        offset = s.offset
        hasMore = s.hasMore
        if (adapter.itemCount == 0) view.emptyData() else view.loadSuccess()
    }
}
