/*
 * Lets the user toggle any number of options from a string list and returns the choice as one
 * integer bit mask. onCreate reads the list type and the incoming mask, fills the adapter with one
 * SelectItem per string and marks each item from the mask. Taps flip single items. onBackPressed
 * packs the flags back into a number under ClientConstants.SELECT_INDEX and sets it as the OK
 * result before closing.
 */
package com.talririo.smartcall.activity.video.setting

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.adapter.MySelectItmAdapter
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.engine.ClientConstants
import com.talririo.smartcall.entity.SelectItem
import com.talririo.smartcall.utils.StringUtils

class MultiSelectActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    private var list = arrayOf<String>()
    private var type = ""
    private var selectedIndex: Int? = -1
    private var mAdapter: MySelectItmAdapter? = null
    private lateinit var remindTips: TextView

    /**
     * Scans every adapter item and reports true only when none is selected. mAdapter must already
     * have been set by onCreate.
     */
    private fun isNoneSelect(): Boolean {
        for (i in 0 until mAdapter!!.count) {
            if (mAdapter!!.getItem(i)!!.isSelected) {
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_voice)
        // Must be found before initData runs, because initData writes to remindTips.
        remindTips = findViewById(R.id.remind_tips)
        type = intent.getStringExtra("type") ?: ""
        // A missing extra gives -1, which leaves every item unselected.
        selectedIndex = intent.getIntExtra(ClientConstants.SELECT_INDEX, -1)
        Log.i("MutliSelectActivity", "MutliSelectActivity index is:$selectedIndex")
        setBackBtnOnClickListener(this)
        val listView = findViewById<ListView>(R.id.voice_list)
        initData()
        mAdapter = MySelectItmAdapter(this)
        mAdapter!!.setIsRepeatSelect(true)
        for (i in list.indices) {
            val item = SelectItem()
            item.value = list[i]
            // each bit of the selected index marks one item as selected
            item.isSelected =
                    if (selectedIndex != null && selectedIndex == -1) {
                        false
                    } else {
                        // Item i is selected unless character i of the returned string is '0', so
                        // the string must be at least list.size long.
                        val binaryBits = StringUtils.binaryToDecimal(selectedIndex!!, list.size)
                        binaryBits[i] != '0'
                    }
            mAdapter!!.add(item)
        }
        listView.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        listView.onItemClickListener = this
    }

    /**
     * Only "call_reminder" fills the list, sets the title and shows the tips text. Any other type
     * leaves the list empty, so no rows appear and going back returns 0.
     */
    fun initData() {
        when (type) {
            "call_reminder" -> {
                list = resources.getStringArray(R.array.call_reminder)
                setTitle(R.string.SECURE_CALL_AND_REMINDER_3_4_0)
                remindTips.visibility = View.VISIBLE
                remindTips.text = resources.getString(R.string.SECURE_CALL_AND_REMINDER_TIPS_3_4_0)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ico_back -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        val buffer = StringBuffer()
        for (i in 0 until mAdapter!!.count) {
            buffer.append(if (mAdapter!!.getItem(i)!!.isSelected) 1 else 0)
        }
        // Item 0 becomes the most significant bit. For example, three items with the first and
        // last selected give "101", which is 5. An empty list gives 0.
        val index = if (buffer.isEmpty()) 0 else Integer.parseInt(buffer.toString(), 2)
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(Activity.RESULT_OK, intent.putExtra(ClientConstants.SELECT_INDEX, index))
        super.onBackPressed()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = mAdapter!!.getItem(position)!!
        // Flips only the tapped item and leaves the others as they are. The redraw then shows the
        // new state.
        item.isSelected = !item.isSelected
        mAdapter!!.notifyDataSetChanged()
    }
}
