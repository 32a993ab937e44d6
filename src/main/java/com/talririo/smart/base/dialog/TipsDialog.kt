/*
 * Shows a one-off message dialog with an OK button. The companion method inflates the layout,
 * fills in the message, creates and shows an AlertDialog, then widens and dims its window and
 * wires up the button and the dismiss callback.
 */
package com.talririo.smart.base.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talririo.smart.base.R

class TipsDialog : DialogFragment() {


    companion object {


        /**
         * Builds a fresh dialog per call and keeps no reference; the OK button dismisses it, and
         * onDismiss, when given, runs then.
         */
        fun showCommonTipsDialog(str: String, context: Context, onDismiss: (() -> Unit)? = null) {
            @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.common_info_dialog, null)
            val title = view.findViewById<TextView>(R.id.title)
            val ok = view.findViewById<TextView>(R.id.ok)
            title.text = str

            val builder = AlertDialog.Builder(context)
            builder.setView(view)
            val dialog = builder.create()
            val window = dialog.window
            // checkNotNull throws IllegalStateException if the dialog has no window, before
            // anything is shown.
            checkNotNull(window)

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            val dm = context.resources.displayMetrics //获取屏幕分辨率,显示大小
            val width = dm.widthPixels //获取屏幕宽度
            // Width is 80% of the screen width, truncated by toInt(), e.g. 1080 px gives 864.
            window.setLayout((width * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

            val lp = window.attributes
            lp.dimAmount = 0.2f
            // 设置对话框背景为透明度
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = lp
            ok.setOnClickListener { dialog.dismiss() }
            // Fires on any dismissal, not only the OK click; with no callback it does nothing.
            dialog.setOnDismissListener { onDismiss?.invoke() }


        }
    }
}
