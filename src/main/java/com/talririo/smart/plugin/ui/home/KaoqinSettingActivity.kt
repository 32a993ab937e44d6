/*
 * Lets the user create or change a KaoqinRule for the host device named by the route's cid, then
 * save it through DataManager. initView injects the route extras and picks set or edit mode from
 * TYPE. initData then either makes a blank rule with every field shown as NO_SET, or fills the
 * fields from the passed rule. The name dialog, the time picker, the person route and the day
 * screen each write into both the view and kaoqinBean, then call checkState. checkState enables
 * Save only when no field still shows the NO_SET placeholder. Save joins the time fields and sends
 * the rule with set or edit.
 */
package com.talririo.smart.plugin.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.talririo.jiafeigou.R
import com.talririo.smart.base.dialog.TipsDialog
import com.talririo.smart.base.utils.FormatUtils
import com.talririo.smart.plugin.data.DataManager
import com.talririo.smart.plugin.data.bean.KaoqinRule
import com.talririo.smart.plugin.ui.BaseActivity
import com.talririo.smart.plugin.ui.home.model.RecognitionViewModel
import com.talririo.smartcall.activity.main.RenameDialog
import com.talririo.smartcall.activity.video.setting.AlarmDaysSelectActivity
import com.talririo.smartcall.engine.ClientConstants
import com.talririo.smartcall.utils.DateFormatUtil
import com.talririo.smartcall.widget.ConfigItemLayout
import java.text.SimpleDateFormat
import java.util.Date

@Route(path = "/home/kaoqin_setting")
class KaoqinSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * The rule being edited, changed in place by each editor. In set mode initData replaces it
     * with a blank rule. All writes go through ?., so a null rule is left untouched.
     */
    @JvmField
    @Autowired
    var kaoqinBean:KaoqinRule?=null


    /**
     * 宿主设备 cid
     */
    @JvmField
    @Autowired(name = "cid")
    var msgCid: String = ""

    /**
     * 宿主名称
     */
    @JvmField
    @Autowired(name = "alias")
    var msgAlias: String = ""

    /**
     * "set" adds a rule and "edit" updates one; any other value gets the modify title, but Save
     * then calls neither request.
     */
    @JvmField
    @Autowired(name = "OPERATE_TYPE")
    var TYPE:String=""

    /**
     * Built once by getDateDialog and shared by all four time fields; the TextView passed to
     * show() comes back as v in onTimeSelect.
     */
    var pvTime: TimePickerView? = null
    var TAG = "KaoqinSettingActivity"
    private var list = emptyArray<String>()
    /**
     * Used here only to hold the last formatted time string.
     */
    var recognitionMode = RecognitionViewModel()
    /**
     * 24-hour hour and minute, so 8:05 PM gives "20:05".
     */
    val timeFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("HH:mm")
    }

    /**
     * Request codes that onActivityResult uses to tell the day screen's result from the person
     * screen's result.
     */
    var TO_SET_DAYS = 1
    val TO_SET_PERSONS = 2


    override fun layoutRes(): Int {
        return R.layout.home_kaoqin_setting
    }

    override fun useCommonTitle(): Boolean {
        return true
    }

    override fun initView() {
        // Fills the @Autowired fields from the route extras; the title, initData and the save
        // click read TYPE and kaoqinBean.
        ARouter.getInstance().inject(this)
        if("set"==TYPE){
            initTilte(getString(R.string.add_rules))
        }else{
            initTilte(getString(R.string.ALTER)+getString(R.string.rules))
        }
        // Weekday names used by DateFormatUtil.setWeekStr; they must be loaded before initData
        // builds the work_day label.
        list=resources.getStringArray(R.array.weeks)
        initData(kaoqinBean)

        findViewById<ConfigItemLayout>(R.id.company_name).setOnClickListener(this)
        findViewById<TextView>(R.id.am_time_from).setOnClickListener(this)
        findViewById<TextView>(R.id.am_time_to).setOnClickListener(this)
        findViewById<TextView>(R.id.pm_time_from).setOnClickListener(this)
        findViewById<TextView>(R.id.pm_time_to).setOnClickListener(this)
        findViewById<ConfigItemLayout>(R.id.kaoqin_person).setOnClickListener(this)
        findViewById<ConfigItemLayout>(R.id.work_day).setOnClickListener(this)

        setBackBtnOnClickListener { finish() }
        with(getRightText()!!) {
            text = getString(R.string.SAVE)
            // Runs before the button is shown, so in set mode Save starts disabled, because every
            // field holds NO_SET.
            checkState()
            visibility = View.VISIBLE
            setOnClickListener {
                // Joins the two fields with "-", e.g. "08:30" and "12:00" give "08:30-12:00", the
                // form initData splits again.
                kaoqinBean?.work_time_am = this@KaoqinSettingActivity.findViewById<TextView>(R.id.am_time_from).text.toString() + "-" + this@KaoqinSettingActivity.findViewById<TextView>(R.id.am_time_to).text
                kaoqinBean?.work_time_pm = this@KaoqinSettingActivity.findViewById<TextView>(R.id.pm_time_from).text.toString() + "-" + this@KaoqinSettingActivity.findViewById<TextView>(R.id.pm_time_to).text
                if ("set"==TYPE){
                    setKaoqinRule()
                }else if("edit"==TYPE){
                    editKaoqinRule()
                }
                // The screen finishes once the result tip from the DataManager callback is closed.
            }
        }

        findViewById<TextView>(R.id.delete).setOnClickListener {
            // Sends only msgCid with no rule field; unlike save, the tip has no close action, so
            // the screen stays open.
            DataManager.instance.deleteKaoqinInfo(msgCid, {
                response, i ->
                        if (200==i){
                            TipsDialog.showCommonTipsDialog(response?.msg?:getString(R.string.PWD_OK_2),this)
                        }else{
                            TipsDialog.showCommonTipsDialog(response?.msg?:getString(R.string.SETTINGS_FAILED),this)

                        }
            })
        }
    }



    /**
     * Save is enabled only when all seven shown values differ from the NO_SET text; otherwise it
     * is dimmed to 0.6 alpha and ignores taps.
     */
    private fun checkState() {
        var state = (findViewById<ConfigItemLayout>(R.id.company_name).value.text != getString(R.string.NO_SET)
               && findViewById<TextView>(R.id.am_time_from).text!=getString(R.string.NO_SET)
               && findViewById<TextView>(R.id.am_time_to).text!=getString(R.string.NO_SET)
               && findViewById<TextView>(R.id.pm_time_from).text!=getString(R.string.NO_SET)
               && findViewById<TextView>(R.id.pm_time_to).text!=getString(R.string.NO_SET)
                && findViewById<ConfigItemLayout>(R.id.kaoqin_person).value.text!=getString(R.string.NO_SET)
                && findViewById<ConfigItemLayout>(R.id.work_day).value.text!=getString(R.string.NO_SET)
                )
        if (state) {
            getRightText()!!.apply {
                alpha = 1.0f
                isEnabled = true;
            }
        } else {
            getRightText()!!.apply {
                alpha = 0.6f
                isEnabled = false
            }
        }
    }


    /**
     * Finds the clicked view by comparing it against each registered view in turn.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ConfigItemLayout>(R.id.company_name)) {
            Log.i("kaoqin", "modifyAlias")
            val dialog = RenameDialog(this, findViewById<ConfigItemLayout>(R.id.company_name).value.text.toString(), getString(R.string.rule_name))
            // Stores the confirmed name in both the row and the rule before checking whether Save
            // can be enabled.
            dialog.setOnConfirmListener({
                value: String? ->
                findViewById<ConfigItemLayout>(R.id.company_name).setValueText(value)
                kaoqinBean?.name=value!!
                checkState()
            })

            if (!isFinishing) {
                dialog.setFullScreen(this)
                dialog.show()
            }
        } else if (v == findViewById<ConfigItemLayout>(R.id.kaoqin_person)) {
            // Opens person selection for this device; the result comes back under TO_SET_PERSONS
            // with person_count and person_ids extras.
            ARouter.getInstance().build("/app/access_operate_01")
                    .withString("cid", msgCid)
                    .withString("alias", msgAlias)
                    .withString("type", "kaoqin_control")
                    .navigation(this, TO_SET_PERSONS)
        } else if (v == findViewById<ConfigItemLayout>(R.id.work_day)) {
            // The bit string from intToByte is reversed and parsed back, so the day screen gets
            // work_week in the opposite bit order; onActivityResult reverses it again on return.
            var s= FormatUtils.intToByte(kaoqinBean?.work_week?:0)
            var weeks=FormatUtils.byteToInt(s.reversed().toString())
            startActivityForResult(Intent(this, AlarmDaysSelectActivity::class.java)
                    .putExtra(ClientConstants.ALARM_WEEKS, weeks)
                    .putExtra("title", getString(R.string.working_day)), TO_SET_DAYS)
        } else if (v== findViewById<TextView>(R.id.am_time_from)){
            getDateDialog().show(findViewById<TextView>(R.id.am_time_from))
        }else if (v== findViewById<TextView>(R.id.am_time_to)){
            getDateDialog().show(findViewById<TextView>(R.id.am_time_to))
        }else if (v==findViewById<TextView>(R.id.pm_time_from)){
            getDateDialog().show(findViewById<TextView>(R.id.pm_time_from))
        }else if (v==findViewById<TextView>(R.id.pm_time_to)){
            getDateDialog().show(findViewById<TextView>(R.id.pm_time_to))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TO_SET_DAYS) {
                // With no result Intent the week stays unchanged, but checkState still runs.
                val alarmWeeks = if (data == null) null else data.getIntExtra(ClientConstants.ALARM_WEEKS, 0)
                if (alarmWeeks != null) {
                    var s= FormatUtils.intToByte(alarmWeeks)
                    var weeks=FormatUtils.byteToInt(s.reversed().toString())
                    kaoqinBean?.work_week=weeks
                    // The label uses the reversed picker bits, the same order stored in work_week
                    // and read by initData.
                    findViewById<ConfigItemLayout>(R.id.work_day).setValueText(DateFormatUtil.setWeekStr(this,  FormatUtils.intToByte(alarmWeeks).reversed().toString(), list))
                }
                checkState()
            }else if(requestCode == TO_SET_PERSONS){
                // Missing extras fall back to 0 for the count.
                val person_count=if (data==null) null else data.getIntExtra("person_count",0)
                val ids=if (data==null) null else data.getStringExtra("person_ids")
                kaoqinBean?.person_count=person_count!!
                kaoqinBean?.persons=ids!!
                // Only the number of chosen persons is shown, not their ids.
                findViewById<ConfigItemLayout>(R.id.kaoqin_person).value.text=person_count.toString()
                checkState()
            }
        }
    }


    private fun initData(bean:KaoqinRule?) {
       if ("set"==TYPE){
           // Set mode ignores the bean argument and starts from zero and empty fields.
           kaoqinBean=KaoqinRule(0,"","","","",0,"","",0,0)
           findViewById<ConfigItemLayout>(R.id.company_name).setValueText(getString(R.string.NO_SET))
           findViewById<TextView>(R.id.am_time_from).text=getString(R.string.NO_SET)
           findViewById<TextView>(R.id.am_time_to).text=getString(R.string.NO_SET)
           findViewById<TextView>(R.id.pm_time_from).text=getString(R.string.NO_SET)
           findViewById<TextView>(R.id.pm_time_to).text=getString(R.string.NO_SET)
           findViewById<ConfigItemLayout>(R.id.kaoqin_person).setValueText(getString(R.string.NO_SET))
           findViewById<ConfigItemLayout>(R.id.work_day).setValueText(getString(R.string.NO_SET))
       }else {
           bean?.let {
               // Edit mode sends "none" as persons unless the person screen later returns ids.
               it.persons="none"
               findViewById<ConfigItemLayout>(R.id.company_name).setValueText(bean.name)
               // "08:30-12:00" splits into "08:30" and "12:00"; index 0 fills the start field and
               // index 1 the end field.
               var am=bean.work_time_am?.split("-")
               if (am!=null){
                   findViewById<TextView>(R.id.am_time_from).text=bean.work_time_am?.split("-")!!.get(0)
                   findViewById<TextView>(R.id.am_time_to).text=bean.work_time_am?.split("-")!!.get(1)
               }
               var pm=bean.work_time_pm?.split("-")
               if (pm!=null){
                   findViewById<TextView>(R.id.pm_time_from).text=bean.work_time_pm?.split("-")!!.get(0)
                   findViewById<TextView>(R.id.pm_time_to).text=bean.work_time_pm?.split("-")!!.get(1)
               }
               findViewById<ConfigItemLayout>(R.id.kaoqin_person).setValueText(bean.person_count.toString())
               // The stored work_week is used without reversing, matching the bit order written
               // back from the day screen.
               var s= FormatUtils.intToByte(bean.work_week)
               Log.i(TAG,"weekstr is:"+s)
               findViewById<ConfigItemLayout>(R.id.work_day).setValueText(DateFormatUtil.setWeekStr(this,s,list))

           }

       }
    }


    /**
     * Builds the picker on first use, showing only hour and minute wheels inside kaoqinContainer.
     * Cancel and outside taps close it, and cancel re-runs checkState.
     */
    fun getDateDialog(): TimePickerView{
        if (pvTime == null) {
            pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                    recognitionMode.dateDes = timeFormat.format(date)
                    // The chosen time is written only to the TextView the picker was opened for.
                    if (v != null && "" != recognitionMode.dateDes) {
                        (v as TextView).text = recognitionMode.dateDes
                        checkState()
                    }
                }
            }).addOnCancelClickListener{ v: View? -> checkState() }
                    .setType(booleanArrayOf(false, false, false, true, true, false))
                    .setCancelText(getString(R.string.CANCEL))//取消按钮文字
                    .setSubmitText(getString(R.string.OK))//确定按钮文字
                    .setDecorView(findViewById<ViewGroup>(R.id.kaoqinContainer))
                    .setTitleText("")
                    .setOutSideCancelable(true)
                    .isCyclic(true)//是否循环滚动
                    .setTitleColor(Color.BLACK) //标题文字颜色
                    .setSubmitColor(Color.parseColor("#00ADF2")) //确定按钮文字颜色
                    .setCancelColor(resources.getColor(R.color.tab_blue)) //取消按钮文字颜色
                    .isCenterLabel(true)
                    .isDialog(false)//是否显示为对话框样式
                    .build()
        }
        return pvTime!!
    }


    /**
     * Sends the rule for this device; whatever the result, the screen finishes once the tip is
     * closed. The server message is shown when present, else a local success or failure text.
     */
    fun setKaoqinRule(){
        DataManager.instance.setKaoqinInfo(msgCid,kaoqinBean,{
            response, i ->
            if (200==i){
                TipsDialog.showCommonTipsDialog(response?.msg?:getString(R.string.PWD_OK_2),this) { finish() }
            }else{
                TipsDialog.showCommonTipsDialog(response?.msg?:getString(R.string.SETTINGS_FAILED),this) { finish() }

            }

        })
    }

    /**
     * Same flow as setKaoqinRule, but calls the edit request and passes the rule as non-null.
     */
    fun editKaoqinRule(){
        DataManager.instance.editKaoqinInfo(msgCid,kaoqinBean!!,{
            response, i ->
            if (200==i){
                TipsDialog.showCommonTipsDialog(response?.msg?:getString(R.string.PWD_OK_2),this) { finish() }
            }else{
                TipsDialog.showCommonTipsDialog(response?.msg?:getString(R.string.SETTINGS_FAILED),this) { finish() }

            }
        })
    }

}
