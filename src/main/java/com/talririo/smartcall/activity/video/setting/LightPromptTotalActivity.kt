/*
 * Hosts the light prompt screen. It reads the type from the "type" intent extra, picks the
 * fragment for that type, passes the type on as the "devType" argument and places the fragment in
 * the container. A back press closes the whole activity, and the pending transitions slide the
 * screen down.
 */
package com.talririo.smartcall.activity.video.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.talririo.jiafeigou.R
import com.talririo.smartcall.base.BaseActivity

class LightPromptTotalActivity : BaseActivity() {
    var lightType: Int = 0
    lateinit var tvTips: TextView
    lateinit var okBtn: Button
    lateinit var footView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightType = intent.getIntExtra("type", 0)
        setContentView(R.layout.activity_light_prompt_total)
        setTitle(R.string.WIFI_HINT)
        setBackBtnImageRes(R.drawable.btn_return_selector)
        //获取fragment的事务
        val transaction = supportFragmentManager.beginTransaction()
        var fragment: Fragment
        // Types 15 and 16 get the summary list fragment. Any other value, including the default 0,
        // gets the expandable list.
        when (lightType) {
            15 -> fragment = LightPromptTotalFragment()
            16 -> fragment = LightPromptTotalFragment()
            else -> fragment = LightPromptFragment()
        }
        val bundle = Bundle()
        bundle.putInt("devType", lightType)
        if (bundle.isEmpty.not()) {
            fragment.arguments = bundle
        }
        transaction.replace(com.qmuiteam.qmui.R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * super pops the back-stack entry added in onCreate, and finish() then closes the activity, so
     * one press leaves the screen rather than only removing the fragment.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun getOverridePendingTransitionEnter(): IntArray {
        return intArrayOf(R.anim.slide_down_in, R.anim.slide_down_out)
    }

    override fun getOverridePendingTransitionExit(): IntArray {
        return intArrayOf(0, R.anim.slide_down_out)

    }
}
