/*
 * Binding adapters that turn a Boolean layout attribute into a View's visibility.
 */
package com.talririo.smart.base.databinding

import android.view.View
import androidx.databinding.BindingAdapter

object DatabindingComponent {

    @JvmStatic
    @BindingAdapter("bind:gone")
    fun bindVisibleOrGone(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("bind:invisible")
    fun bindVisibleOrInvisible(view: View, visible: Boolean) {
        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
