/*
 * Appends sections in call order to one SpannableStringBuilder and assigns that builder to a
 * TextView at the end.
 */
package com.talririo.smartcall.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView

/** Builds a text from plain sections and sections in a Typeface style. */
class SpanUtil private constructor() {
    private val builder = SpannableStringBuilder()

    companion object {
        @JvmStatic
        fun create() = SpanUtil()
    }

    /**
     * A null section appends nothing, so optional parts can be chained without checks.
     */
    fun addSection(text: String?): SpanUtil {
        builder.append(text ?: "")
        return this
    }

    fun addStyleSection(text: String, style: Int): SpanUtil {
        val start = builder.length
        builder.append(text)
        // The span covers only the text just appended: after "ab", a styled "cd" spans 2 to 4, and
        // the exclusive ends keep later sections unstyled.
        builder.setSpan(StyleSpan(style), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun showIn(textView: TextView) {
        textView.text = builder
    }
}
