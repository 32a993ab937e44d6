/*
 * Screen that only sets its layout, turns on the shared title bar and puts a fixed heading in it.
 */
package com.talririo.smart.plugin.ui.home

import com.talririo.jiafeigou.R
import com.talririo.smart.plugin.ui.BaseActivity

class GeneratorActivity : BaseActivity() {
    override fun layoutRes(): Int {
        return R.layout.home_generator_activity_layout
    }

    override fun initView() {
        titleTv?.text = "生成考勤"
    }

    override fun useCommonTitle(): Boolean {
        return true
    }
}
