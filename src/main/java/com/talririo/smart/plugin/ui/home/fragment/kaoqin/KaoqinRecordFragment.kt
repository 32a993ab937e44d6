package com.talririo.smart.plugin.ui.home.fragment.kaoqin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talririo.jiafeigou.R
import com.talririo.smart.base.utils.TimeUtils
import com.talririo.smart.plugin.data.DataManager

/** The records tab: today's attendance on the device given by the "cid" argument. */
class KaoqinRecordFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.home_kaoqin_record, container, false)

    override fun onResume() {
        super.onResume()
        val day = TimeUtils.yMdFormat(System.currentTimeMillis())
        DataManager.instance.getDayKaoqinInfo(day, arguments?.getString("cid")) { info, code ->
            val root = view ?: return@getDayKaoqinInfo
            root.findViewById<TextView>(R.id.record_day).text = day
            root.findViewById<TextView>(R.id.record_summary).text =
                    if (info == null || code != 200) getString(R.string.load_failed)
                    else getString(R.string.kaoqin_day_summary, info.total, info.normal, info.late, info.early, info.absent)
        }
    }
}
