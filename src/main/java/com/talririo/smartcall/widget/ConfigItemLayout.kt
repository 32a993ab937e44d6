/*
 * Inflates the settings-row layout into itself, fills the title from XML attributes and, when
 * asked, swaps the value text for a switch; the setters then act on the value text or the switch
 * directly.
 */
package com.talririo.smartcall.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.talririo.jiafeigou.R

/** A settings row: a title (app:cil_title) and either a value text or, with app:cil_switch="true", a switch. */
class ConfigItemLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Public, so callers can reach the value text itself as well as through setValueText.
     */
    val value: TextView
    private val switch: Switch

    init {
        // Inflation must come first, since the lookups below find the children it adds.
        inflate(context, R.layout.layout_config_item, this)
        value = findViewById(R.id.cil_value)
        switch = findViewById(R.id.cil_switch)
        val a = context.obtainStyledAttributes(attrs, R.styleable.ConfigItemLayout)
        findViewById<TextView>(R.id.cil_title).text = a.getString(R.styleable.ConfigItemLayout_cil_title)
        // Only the true case changes visibility; without the attribute the layout's own visibility
        // settings stand.
        if (a.getBoolean(R.styleable.ConfigItemLayout_cil_switch, false)) {
            switch.visibility = VISIBLE
            value.visibility = GONE
        }
        // The styled attributes are released once read, as TypedArray requires.
        a.recycle()
    }

    fun setValueText(text: String?) {
        value.text = text
    }

    fun setChecked(checked: Boolean) {
        switch.isChecked = checked
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        switch.setOnCheckedChangeListener(listener)
    }
}
