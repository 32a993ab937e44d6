/*
 * Shows the light prompts for one device type as an expandable list with every group opened.
 * onCreate reads the type from the "devType" argument and builds the groups. onCreateView then
 * hands those groups to the adapter, so the data exists before the view is built.
 */
package com.talririo.smartcall.activity.video.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import androidx.fragment.app.Fragment

import com.talririo.jiafeigou.R
import com.talririo.smartcall.adapter.LightPromptAdapter
import com.talririo.smartcall.entity.LightPromptFactory

class LightPromptFragment : Fragment() {
    var lightType: Int = 0
    lateinit var lv: ExpandableListView
    var list: ArrayList<LightPromptFactory.LightGroup> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.arguments != null) {
            val bundle = this.arguments
            // Missing arguments or a missing key leave the type at 0.
            lightType = bundle?.getInt("devType") ?: 0
        }
        list = LightPromptFactory().getPrompt(lightType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //获取fragment的布局
        val view = inflater.inflate(R.layout.activity_light_prompt, container, false)
        lv = view.findViewById(R.id.lv_light)

        if (list.isNotEmpty()) {
            lv.setAdapter(LightPromptAdapter(context, list))
            // Each group index is expanded so all children show at once. With an empty list no
            // adapter is set and the list stays blank.
            for (i in list.indices) {
                lv.expandGroup(i)
            }
        }
        return view
    }

}
