// Stand-in for the Kotlin Android Extensions synthetic views of layout home_doorguard_record_fragment_layout (plugin gone from Kotlin 1.8+).
package kotlinx.android.synthetic.main.home_doorguard_record_fragment_layout

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talririo.jiafeigou.R

/**
 * Finds each view anew and throws when no view exists; the plugin caches lookups and gives null.
 */
val Fragment.contentLayout: FrameLayout get() = requireView().findViewById(R.id.contentLayout)
val Fragment.guardList: RecyclerView get() = requireView().findViewById(R.id.guardList)
val Fragment.swipe_refresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh)
val Fragment.dateTv: TextView get() = requireView().findViewById(R.id.dateTv)
val Fragment.searchKeyInput: EditText get() = requireView().findViewById(R.id.searchKeyInput)
val Fragment.search_icon: View get() = requireView().findViewById(R.id.search_icon)
val Fragment.cancel_icon: View get() = requireView().findViewById(R.id.cancel_icon)
