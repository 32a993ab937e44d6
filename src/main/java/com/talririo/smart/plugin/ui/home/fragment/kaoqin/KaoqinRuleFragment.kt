/*
 * Shows the attendance rule for one device, identified by the "cid" fragment argument, as either a
 * filled rule panel or an empty placeholder. onCreate reads cid, alias and the week-name array,
 * and onCreateView binds the views and registers this fragment as their click listener. Each
 * onResume asks DataManager for the rule and picks the visible panel from the returned code.
 * Tapping either panel opens the same settings route with the current rule, cid and alias, marked
 * "set" from the placeholder and "edit" from the rule panel.
 */
package com.talririo.smart.plugin.ui.home.fragment.kaoqin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.talririo.jiafeigou.R
import com.talririo.smart.base.utils.FormatUtils
import com.talririo.smart.plugin.data.DataManager
import com.talririo.smart.plugin.data.bean.KaoqinRule
import com.talririo.smartcall.utils.DateFormatUtil

class KaoqinRuleFragment : Fragment(), View.OnClickListener {

    var ruleView: View? = null
    var kaoqinBean: KaoqinRule? = null
    var ruleName: TextView? = null
    var rulePerson: TextView? = null
    var workDay: TextView? = null
    var emptyView: View? = null
    /**
     * Replaced in onCreate by the "cid" argument, which may be null; getKaoqinRule applies !! to
     * it, so a fragment created without that argument throws on its first resume.
     */
    var cid: String? = ""
    var alias: String? = ""
    var workDayDes: TextView? = null
    var rulepersonDes: TextView? = null
    /**
     * Week names from resources, loaded in onCreate and passed with the rule's work_week value to
     * DateFormatUtil.setWeekStr.
     */
    var list = arrayOf<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.home_kaoqin_rule, container, false)
        emptyView = view.findViewById(R.id.empty_rule_container)
        emptyView?.findViewById<TextView>(R.id.empty_text)?.text = getString(R.string.add_rules)
        ruleView = view.findViewById(R.id.rule_view)
        ruleName = view.findViewById(R.id.rule_name)
        rulePerson = view.findViewById(R.id.rule_person)
        workDay = view.findViewById(com.talririo.jiafeigou.dobyrelease.R.id.work_day)
        workDayDes = view.findViewById(R.id.work_day_desc)
        workDayDes!!.text = "${getString(R.string.workhours)}:"
        rulepersonDes = view.findViewById(R.id.rule_person_desc)
        rulepersonDes!!.text = "${getString(R.string.attendance_number)}:"
        emptyView?.setOnClickListener(this)
        ruleView?.setOnClickListener(this)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cid = arguments?.getString("cid")
        alias = arguments?.getString("alias")
        list = resources.getStringArray(R.array.weeks)
    }

    override fun onResume() {
        super.onResume()
        // The rule is refetched on every resume, so the panels reflect a rule set or edited on the
        // settings screen once this fragment is shown again.
        getKaoqinRule()
    }

    fun getKaoqinRule() {
        DataManager.instance.getKaoqinRule(cid!!) { kaoqinRule, errCode ->
            when (errCode) {
                200 -> {
                    kaoqinBean = kaoqinRule
                    // With code 200 and a null rule, the placeholder is still hidden below while
                    // the rule panel keeps its previous visibility.
                    if (null != kaoqinBean) {
                        ruleView?.visibility = View.VISIBLE
                        ruleName?.text = kaoqinBean?.name
                        rulePerson?.text = "${kaoqinBean?.person_count}${getString(R.string.UNIT_PEOPLE)}"
                        // The work_week integer is converted by FormatUtils.intToByte before being
                        // turned into weekday text.
                        val bytes = FormatUtils.intToByte(kaoqinBean!!.work_week)
                        // The text has two lines: the weekday names, then the morning and
                        // afternoon work times separated by a space.
                        workDay?.text =
                            "${DateFormatUtil.setWeekStr(
                                context!!,
                                bytes, list
                            )}\n${kaoqinBean!!.work_time_am} ${kaoqinBean!!.work_time_pm}"
                    }

                    emptyView?.visibility = View.GONE
                }
                // no rule configured yet
                10400 -> {
                    ruleView?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Views are matched by comparing against the stored references, so only clicks on these
        // two views navigate.
        if (v == emptyView) {
            // kaoqinBean is still null here unless a rule was loaded earlier.
            ARouter.getInstance().build("/home/kaoqin_setting").withSerializable(
                "kaoqinBean",
                kaoqinBean
            ).withString("OPERATE_TYPE", "set").withString("cid", cid)
                .withString("alias", alias)
                .navigation(context)
        } else if (v == ruleView) {
            ARouter.getInstance().build("/home/kaoqin_setting").withSerializable(
                "kaoqinBean",
                kaoqinBean
            ).withString("OPERATE_TYPE", "edit").withString("cid", cid)
                .withString("alias", alias)
                .navigation(context)
        }
    }
}
