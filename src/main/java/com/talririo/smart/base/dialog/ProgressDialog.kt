/*
 * Shows a modal progress dialog held in static state. showProgressDialog inflates the layout,
 * stores the title, bar and dialog in companion fields, then sizes and dims the window.
 * loadSuccess dismisses the stored dialog, and loadFailWithPrompt swaps the spinner for a text
 * message inside the same dialog. Both must follow showProgressDialog, since the lateinit views
 * are only set there.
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talririo.smart.base.R

class ProgressDialog : DialogFragment() {


    companion object {
        var context: Context? = null
        var dialog: AlertDialog? = null
        lateinit var title: TextView
        lateinit var progressBar: ProgressBar


        fun showProgressDialog(context: Context, str: String) {
            this.context = context
            @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.common_info_progress_dialog, null)
            title = view.findViewById<TextView>(R.id.title)
            progressBar = view.findViewById<ProgressBar>(R.id.progressBar)

            title.text = str
            progressBar.visibility = View.VISIBLE
            // The title starts hidden even though its text is set; loadFailWithPrompt reveals it.
            title.visibility = View.GONE

            val builder = AlertDialog.Builder(context)
            builder.setView(view)
            dialog = builder.create()
            val window = dialog!!.window

            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.show()
            checkNotNull(window)
            val dm = this.context!!.resources.displayMetrics //获取屏幕分辨率,显示大小
            val width = dm.widthPixels //获取屏幕宽度
            // Width is 80% of the screen width, truncated by toInt(), e.g. 1080 px gives 864;
            // height wraps the content.
            window.setLayout((width * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

            val lp = window.attributes
            // 0.2 darkens the area behind the dialog only slightly; FLAG_DIM_BEHIND turns the
            // dimming on.
            lp.dimAmount = 0.2f
            // 设置对话框背景为透明度
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = lp
        }

        fun loadSuccess() {
            dialog?.dismiss()
        }

        fun loadFailWithPrompt(textRes: String) {
            progressBar.visibility = View.GONE
            title.visibility = View.VISIBLE
            title.text = textRes
        }
    }
}
