/*
 * Shows the door access records for one device (`cid`) in a list, filtered by a date range and an
 * optional name search, and supports pull-to-refresh. `DoorRecordPresent` does the loading and
 * owns the list adapter, and it reports progress back through the `DoorRecordView` callbacks,
 * which drive the loading, empty and failure layouts. `onAttach` must run first because it creates
 * the presenter and copies `cid` into it; `onViewCreated` then wires up the views and loads
 * today's records. Entering search calls `saveData` once and cancelling calls `restoreData`, while
 * a calendar result reloads with the chosen range.
 */
package com.talririo.smart.plugin.ui.doorrecord.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.talririo.jiafeigou.R
import com.talririo.smart.base.help.LoadingAndFailLayoutHelper
import com.talririo.smart.base.ui.CalenderActivity
import com.talririo.smart.base.utils.TimeUtils
import com.talririo.smart.plugin.adapter.DoorReorcAdapter
import com.talririo.smart.plugin.data.bean.DoorAccess
import com.talririo.smart.plugin.ui.doorrecord.AccessRecordActivity
import com.talririo.smart.plugin.ui.doorrecord.iview.DoorRecordView
import com.talririo.smart.plugin.ui.doorrecord.present.DoorRecordPresent
import com.talririo.smart.plugin.widget.RecyclerItemDocor
import com.talririo.smartcall.utils.SpanUtil

import kotlinx.android.synthetic.main.home_doorguard_record_fragment_layout.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DoorRecordFragment : Fragment(), DoorRecordView {

    /**
     * Set in `onAttach` by casting the host activity, so attaching this fragment to any other
     * activity throws `ClassCastException`; `showKeyboard` reads the focus and the input method
     * service from it.
     */
    lateinit var mActivity: AccessRecordActivity
    /**
     * True while the search UI is shown (cancel icon visible); the cancel icon's listener flips it
     * on every click.
     */
    private var isSearchState = false
    var cid = ""
    var alias = ""
    lateinit var doorRecordPresent: DoorRecordPresent
    var loadingAndFailLayoutHelper: LoadingAndFailLayoutHelper<FrameLayout>? = null
    /**
     * Keeps `saveData` to one call per search session: touching the field again does not repeat it
     * until cancel sets this back to true.
     */
    private var shouldSaveData = true
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as AccessRecordActivity
        // The presenter is created here, before any view exists, because `initView` binds the
        // presenter's adapter to the list.
        doorRecordPresent = DoorRecordPresent(context, this)
        arguments?.let {
            cid = it.getString("cid") ?: ""
            alias = it.getString("alias") ?: ""
        }
        // Missing arguments leave `cid` and `alias` as empty strings.
        doorRecordPresent.cid = cid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_doorguard_record_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Start and end are set to the same day, so the first load covers only today.
        doorRecordPresent.start_time = TimeUtils.yMdFormat(System.currentTimeMillis())
        doorRecordPresent.end_time = TimeUtils.yMdFormat(System.currentTimeMillis())
        // Every query path calls `clearSearchData` before `loadData`.
        doorRecordPresent.clearSearchData()
        doorRecordPresent.loadData()
    }

    private fun initView() {
        loadingAndFailLayoutHelper = LoadingAndFailLayoutHelper<FrameLayout>(contentLayout)
        guardList.layoutManager = LinearLayoutManager(context)
        guardList.adapter = doorRecordPresent.adapter
        guardList.addItemDecoration(RecyclerItemDocor(context!!))
        doorRecordPresent.adapter.autoRefresh = true
        // Pull-to-refresh resets the range to today and shows that day in `dateTv`, replacing any
        // range label set by the calendar.
        swipe_refresh.setOnRefreshListener {
            doorRecordPresent.start_time = TimeUtils.yMdFormat(System.currentTimeMillis())
            doorRecordPresent.end_time = TimeUtils.yMdFormat(System.currentTimeMillis())
            println("AAAAAA onrefresh:")
            dateTv.text = doorRecordPresent.end_time
            doorRecordPresent.clearSearchData()
            doorRecordPresent.loadData()
        }
        (guardList.adapter as DoorReorcAdapter).setItemCliclListener(object : DoorReorcAdapter.ItemClickListener {
            override fun onClick(doorAccess: DoorAccess) {
                // A nonzero `person_type` or `access_type` becomes a true flag, and the record,
                // `cid` and `alias` are passed to the detail screen.
                ARouter.getInstance().build("/home/doorrecord")
                        .withBoolean("hasReco", doorAccess.person_type != 0)
                        .withBoolean("hasAuthorized", doorAccess.access_type != 0)
                        .withParcelable("info", doorAccess)
                        .withString("cid", cid)
                        .withString("alias",alias)
                        .navigation(context)
            }

        })
        // `ACTION_UP` on the field enters search state, and the listener returns false so the
        // `EditText` still handles the touch.
        searchKeyInput.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (shouldSaveData) {
                        doorRecordPresent.saveData()
                        shouldSaveData = false
                    }
                    search_icon.visibility = View.GONE
                    cancel_icon.visibility = View.VISIBLE
                    isSearchState = true
                }
            }
            false//如果把事件在这里消耗了，softKeyBoard就不会被弹出来了
        }

        // In search state, this click clears the text, restores the data, hides the keyboard and
        // re-arms `shouldSaveData`. Otherwise it enters search the same way a touch does, then
        // shows the keyboard.
        cancel_icon.setOnClickListener {
            if (isSearchState) {
                search_icon.visibility = View.VISIBLE
                cancel_icon.visibility = View.GONE
                searchKeyInput.text.clear()
                doorRecordPresent.restoreData()
                showKeyboard(false)
                shouldSaveData = true
            } else {
                if (shouldSaveData) {
                    doorRecordPresent.saveData()
                    shouldSaveData = false
                }
                search_icon.visibility = View.GONE
                cancel_icon.visibility = View.VISIBLE
                showKeyboard(true)
            }
            // Flipped after either branch, so the next click takes the other path.
            isSearchState = !isSearchState
        }
        searchKeyInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty query triggers no load, but the keyboard is still hidden. Returning
                // false leaves the IME's default handling in place.
                if (searchKeyInput.text.toString().length != 0) {
                    doorRecordPresent.clearSearchData()
                    doorRecordPresent.name = searchKeyInput.text.toString()
                    doorRecordPresent.loadData()
                }
                showKeyboard(false)
            }
            false
        }

        // The initial label is today's date as yyyy-MM-dd. `Locale.US` keeps the digits ASCII
        // whatever the device locale.
        dateTv.text = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        dateTv.setOnClickListener {
            // Request code 1101 is matched in `onActivityResult`.
            startActivityForResult(Intent(activity, CalenderActivity::class.java), 1101)
        }
    }

    override fun emptyData() {
        loadingAndFailLayoutHelper?.loadNoData(getString(R.string.no_access_record))
    }

    override fun loadBegin() {
        loadingAndFailLayoutHelper?.loadBegin()
    }

    override fun loadSuccess() {
        // Success and failure both stop the refresh spinner, so a pull always ends.
        swipe_refresh.isRefreshing = false
        loadingAndFailLayoutHelper?.loadSuccess()
    }

    override fun loadFails() {
        swipe_refresh.isRefreshing = false
        // The retry click reloads using the presenter's current dates and name.
        loadingAndFailLayoutHelper?.loadFails(View.OnClickListener {
            doorRecordPresent.loadData()
        })
    }

    /**
     * A network error is shown exactly like any other load failure.
     */
    override fun netError() {
        loadFails()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            var begin = data!!.getStringExtra("begin")
            var end = data!!.getStringExtra("end")
            Log.e("lupy", "开始日期 $begin 结束日期 $end")
            // The label is rebuilt as begin, a styled dash, then end.
            SpanUtil.create()
                    .addSection(begin)
                    .addStyleSection("-", 1)
                    .addSection(end)
                    .showIn(dateTv)
            doorRecordPresent.start_time = begin ?: ""
            doorRecordPresent.end_time = end ?: ""
            // Choosing dates drops any typed name filter, and null extras become empty strings.
            doorRecordPresent.name = ""
            doorRecordPresent.clearSearchData()
            doorRecordPresent.loadData()
        }
    }

    /**
     * When nothing has focus, this forces the keyboard with `toggleSoftInput`; otherwise it shows
     * it for the focused view. Hiding needs a focused view's window token, so with no focus it
     * does nothing.
     */
    protected fun showKeyboard(isShow: Boolean) {
        var imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            if (mActivity.getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(mActivity.getCurrentFocus(), 0);
            }
        } else {
            if (mActivity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()!!.
                        getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
