/*
 * Shows one of two fragments, a record view and a rule view, in a single container for the cid
 * passed in, with two radio buttons styled to match. After router injection fills cid and alias,
 * initView builds both fragments and requests the rule, and the reply chooses which one appears.
 * Tab taps and that reply both go through changeFragment, which tracks the visible fragment in
 * current, and through setStatusBarStyle, which restyles the tabs.
 */
package com.talririo.smart.plugin.ui.home

import android.os.Bundle
import android.util.Log
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.talririo.jiafeigou.R
import com.talririo.smart.plugin.data.DataManager
import com.talririo.smart.plugin.data.bean.KaoqinRule
import com.talririo.smart.plugin.ui.BaseActivity
import com.talririo.smart.plugin.ui.home.fragment.kaoqin.KaoqinRecordFragment
import com.talririo.smart.plugin.ui.home.fragment.kaoqin.KaoqinRuleFragment

class KaoqinActivity : BaseActivity() {

    companion object {
        const val TAG = "AccessActivity"
    }

    @JvmField
    @Autowired(name = "cid")
    var msgCid: String? = ""
    @JvmField
    @Autowired(name = "alias")
    var msgAlias: String? = ""

    var kaoqinRecordFragment: KaoqinRecordFragment? = null
    var kaoqinRuleFragment: KaoqinRuleFragment? = null
    /**
     * The fragment last shown; changeFragment hides it before showing the next one.
     */
    var current: Fragment? = null
    var kaoqinBean: KaoqinRule? = null

    override fun initView() {
        // Must run before msgCid and msgAlias are read below, or they keep their empty defaults.
        ARouter.getInstance().inject(this)
        // Falls back to the cid only when alias is null; an empty alias is still used as the
        // title.
        initTilte(msgAlias ?: msgCid.toString())
        Log.i(TAG, "intent get msgCid is:" + msgCid + "msgAlias is:" + msgAlias)
        initViewTabs()

        // Both fragments are built here, before the request, because the reply hands them to
        // changeFragment, which needs a non-null fragment on first add.
        if (null == kaoqinRuleFragment) {
            kaoqinRuleFragment = KaoqinRuleFragment()
            val args = Bundle()
            args.putString("cid", msgCid)
            args.putString("alias", msgAlias)
            kaoqinRuleFragment!!.arguments = args
        }

        if (null == kaoqinRecordFragment) {
            kaoqinRecordFragment = KaoqinRecordFragment()
            val args = Bundle()
            args.putString("cid", msgCid)
            args.putString("alias", msgAlias)
            kaoqinRecordFragment!!.arguments = args
        }

        getKaoqinRule()
    }

    fun getCid(): String? {
        return msgCid
    }


    fun getKaoqinRule() {
        // Code 200 stores the rule and opens the record view; code 10400 opens the rule view; a
        // null or any other code leaves the screen as it is.
        DataManager.instance.getKaoqinRule(msgCid!!) { kaoqinRule, code ->
            if (code != null) {
                if (code == 200) {
                    kaoqinBean = kaoqinRule
                    setStatusBarStyle(1)
                    changeFragment("record", kaoqinRecordFragment)
                } else if (code == 10400) {
                    changeFragment("rule", kaoqinRuleFragment)
                    setStatusBarStyle(2)
                }
            }
        }
    }


    private fun initViewTabs() {
        // Tab taps create a missing fragment with only cid in its arguments, then show it and
        // restyle the tabs.
        findViewById<RadioGroup>(R.id.tab_rg_menu)
                .setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        com.talririo.jiafeigou.dobyrelease.R.id.tab_record -> {
                            if (null == kaoqinRecordFragment) {
                                kaoqinRecordFragment = KaoqinRecordFragment()
                                val args = Bundle()
                                args.putString("cid", msgCid)
                                kaoqinRecordFragment!!.arguments = args
                            }
                            changeFragment("record", kaoqinRecordFragment)
                            setStatusBarStyle(1)
                        }
                        com.talririo.jiafeigou.dobyrelease.R.id.tab_rule -> {
                            if (null == kaoqinRuleFragment) {
                                kaoqinRuleFragment = KaoqinRuleFragment()
                                val args = Bundle()
                                args.putString("cid", msgCid)
                                kaoqinRuleFragment!!.arguments = args
                            }

                            changeFragment("rule", kaoqinRuleFragment)
                            setStatusBarStyle(2)
                        }
                    }
                }
    }

    /**
     * A fragment already registered under tag wins over the passed one, which is then ignored.
     * Example: showing "record" then "rule" adds each on first use, hides record and shows rule;
     * switching back finds record by tag and only hides and shows.
     */
    fun changeFragment(tag: String, fragment: Fragment?) {
        val findFragment = supportFragmentManager.findFragmentByTag(tag)
        val transaction = supportFragmentManager.beginTransaction()
        var showFragment = findFragment
        if (findFragment == null) {
            showFragment = fragment
            transaction.add(R.id.fragmentContainer, fragment!!, tag)
        }
        // On the first call current is null, so nothing is hidden.
        current?.let { transaction.hide(it) }
        transaction.show(showFragment!!)

        /**
         *   解决 IllegalStateException Can not perform this action after onSaveInstanceState
         */
        transaction.commitAllowingStateLoss()

        current = showFragment
    }

    /**
     * Colours the text and puts the drawable above it, clearing the other three sides.
     */
    private fun setRbStyle(rb: RadioButton, colorRes: Int, drawableRes: Int) {
        rb.setTextColor(resources.getColor(colorRes))
        rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources.getDrawable(drawableRes), null, null)
    }

    /**
     * 1-统计，2-规则
     */
    private fun setStatusBarStyle(type: Int) {
        // Type 1 highlights the record tab and greys the rule tab, type 2 the reverse; any other
        // value changes nothing.
        when (type) {
            1 -> {
                val l: RadioButton = findViewById(R.id.tab_record)
                setRbStyle(l, R.color.tab_blue, R.drawable.kaoqin_staticstic_sel)
                val r: RadioButton = findViewById(R.id.tab_rule)
                setRbStyle(r, R.color.tab_grey, R.drawable.kaoqin_rule_unsel)
            }
            2 -> {
                val l: RadioButton = findViewById(R.id.tab_record)
                setRbStyle(l, R.color.tab_grey, R.drawable.kaoqin_staticstic_unsel)
                val r: RadioButton = findViewById(R.id.tab_rule)
                setRbStyle(r, R.color.tab_blue, R.drawable.kaoqin_rule_sel)
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.home_kaoqin_activity
    }

    override fun useCommonTitle(): Boolean {
        return true
    }


}
