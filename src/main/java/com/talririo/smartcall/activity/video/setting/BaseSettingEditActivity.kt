/*
 * Single-field numeric editor for settings; only the temperature_range type sets a title and a
 * pre-filled value. A TextWatcher trims input to two decimals and toggles a clear icon.
 * onBackPressed checks the number against the range for the active unit and keeps the screen open
 * until it passes. The value then goes back as a Float in the ClientConstants.SETTING_EDIT_TEXT
 * extra with RESULT_OK.
 */
package com.talririo.smartcall.activity.video.setting

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.engine.ClientConstants
import com.talririo.smartcall.utils.DecimalUtil
import com.talririo.smartcall.utils.PreferenceUtil
import com.talririo.smartcall.utils.ToastUtil

class BaseSettingEditActivity : BaseActivity(), View.OnClickListener {
    private var mEditText: EditText? = null
    private var mClearIcon: ImageView? = null
    private var mEditInfo: TextView? = null

    private var type = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_device_setting_edit)
        mEditText = findViewById(R.id.device_edit)
        mClearIcon = findViewById(R.id.clear_icon)
        mEditInfo = findViewById(R.id.device_edit_info)
        type = intent.getStringExtra("type") ?: ""
        initData(type)
        // 设置温度观测范围
        if ("temperature_range" == type) {
            // 37.3 is used when the caller passes no value.
            val temperatureRange = intent.getFloatExtra(ClientConstants.SETTING_EDIT_TEXT, 37.3f)
            mEditText?.setText(DecimalUtil.decimalformat2pointer(temperatureRange))
        }
        // When getTempeartureUnit() returns true, the hint shows the ℉ range, otherwise the ℃
        // range; the same flag picks the bounds checked in onBackPressed.
        if (PreferenceUtil.getTempeartureUnit()) {
            mEditInfo?.text = "\u2265" + String.format(getString(R.string.temperature_range), "86.0~109.40℉")
        } else {
            mEditInfo?.text = "\u2265" + String.format(getString(R.string.temperature_range), "30~43℃")
        }
        mEditText?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The clear icon is visible only while the field holds text.
                mClearIcon?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE

                // 小数点后最多保留两位
                var str = s.toString().trim()
                var index = str.indexOf(".")

                // No dot, or a dot in the first position, skips trimming.
                if (index <= 0) {
                    return
                }
                // Removes one character after the second decimal, e.g. 37.345 has its dot at index
                // 2 and three decimals, so index 5 is deleted, leaving 37.34. Editing the Editable
                // re-runs this watcher, so longer pasted input is cut one character at a time
                // until two decimals remain.
                if (str!!.length - index - 1 > 2) {
                    s.delete(index + 3, index + 4)
                }


            }
        })
        mClearIcon?.setOnClickListener(this)
    }

    fun initData(type: String) {
        when (type) {
            "temperature_range" -> {
                setTitle(R.string.Temperature_setting)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clear_icon -> mEditText?.setText("")
        }
    }

    override fun onBackPressed() {
        // 设置温度有效范围

        if ("temperature_range" == type) {
            // Empty or unparsable input (such as a lone ".") blocks leaving the screen: back is
            // swallowed and a toast is shown instead.
            if (mEditText!!.text.toString().toFloatOrNull() == null) {
                ToastUtil.showSuccessToast(this@BaseSettingEditActivity, getString(R.string.VALUE_OUT_OF_RANGE))
                return
            }
            val temp = mEditText!!.text.toString().toFloat()
            // Bounds are inclusive: 86 and 109.4 pass in ℉, and 30 and 43 in ℃; e.g. 45 in ℃ shows
            // the out-of-range toast and the screen stays open.
            if (PreferenceUtil.getTempeartureUnit()) {
                if (temp > 109.4f) {
                    ToastUtil.showSuccessToast(this@BaseSettingEditActivity, getString(R.string.VALUE_OUT_OF_RANGE))
                    return
                }
                if (temp < 86f) {
                    ToastUtil.showSuccessToast(this@BaseSettingEditActivity, getString(R.string.VALUE_OUT_OF_RANGE))
                    return
                }
            } else {
                if (temp > 43) {
                    ToastUtil.showSuccessToast(this@BaseSettingEditActivity, getString(R.string.VALUE_OUT_OF_RANGE))
                    return
                }
                if (temp < 30) {
                    ToastUtil.showSuccessToast(this@BaseSettingEditActivity, getString(R.string.VALUE_OUT_OF_RANGE))
                    return
                }
            }
        }
        // 回传输入的数值
        if (mEditText!!.text.length > 0) {
            intent.putExtra(ClientConstants.SETTING_EDIT_TEXT, mEditText!!.text.toString().toFloat())
        }
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }
}
