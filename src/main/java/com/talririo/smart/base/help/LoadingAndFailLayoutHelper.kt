package com.talririo.smart.base.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talririo.jiafeigou.R

/** Lays a loading / no data / failed-with-retry view over the content of [container]. */
class LoadingAndFailLayoutHelper<T : ViewGroup>(container: T) {

    private val layout: View = LayoutInflater.from(container.context).inflate(R.layout.layout_loading_fail, container, false)
    private val progress: View = layout.findViewById(R.id.lf_progress)
    private val text: TextView = layout.findViewById(R.id.lf_text)
    private val retry: View = layout.findViewById(R.id.lf_retry)

    init {
        container.addView(layout)
        layout.visibility = View.GONE
    }

    private fun show(loading: Boolean, message: String?, onRetry: View.OnClickListener?) {
        layout.visibility = View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        text.visibility = if (message == null) View.GONE else View.VISIBLE
        text.text = message
        retry.visibility = if (onRetry == null) View.GONE else View.VISIBLE
        retry.setOnClickListener(onRetry)
    }

    fun loadBegin() = show(true, null, null)

    fun loadSuccess() {
        layout.visibility = View.GONE
    }

    fun loadNoData(message: String) = show(false, message, null)

    fun loadFails(onRetry: View.OnClickListener) = show(false, layout.context.getString(R.string.load_failed), onRetry)
}
