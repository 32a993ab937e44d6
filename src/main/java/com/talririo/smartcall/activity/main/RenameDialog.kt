/*
 * A dialog that prefills a text field with value and shows title. Cancel closes it; OK passes the
 * trimmed text to the listener and then closes it.
 */
package com.talririo.smartcall.activity.main

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talririo.jiafeigou.R

/** Edits one text value; OK hands a non-blank value to the confirm listener. */
class RenameDialog(context: Context, value: String, title: String) : Dialog(context) {

    /**
     * While no listener is set, OK with text only dismisses the dialog.
     */
    private var confirmListener: ((String?) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_rename)
        findViewById<TextView>(R.id.rename_title).text = title
        val input = findViewById<EditText>(R.id.rename_input)
        input.setText(value)
        // The whole prefilled value is selected, so typing replaces it.
        input.selectAll()
        findViewById<TextView>(R.id.rename_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.rename_ok).setOnClickListener {
            val text = input.text.toString().trim()
            // Blank input leaves the dialog open and calls no listener.
            if (text.isNotEmpty()) {
                // The text passed is trimmed and non-empty, never null, despite the nullable
                // parameter type.
                confirmListener?.invoke(text)
                dismiss()
            }
        }
    }

    fun setOnConfirmListener(listener: (String?) -> Unit) {
        confirmListener = listener
    }

    fun setFullScreen(activity: Activity) {
        // Makes the dialog as wide as the activity's display and lets its height wrap the content.
        window?.setLayout(activity.resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
