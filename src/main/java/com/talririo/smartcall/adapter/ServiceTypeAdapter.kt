/*
 * Shows each ServiceType as one TextView with the type's icon as its top compound drawable. A tap
 * is forwarded to the single listener set through setOnItemClickListener; with no listener set,
 * taps do nothing.
 */
package com.talririo.smartcall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.main.ServiceType

/** Grid of service tiles (icon above name); a tap reports the position and its service. */
class ServiceTypeAdapter(private val context: Context, private val list: List<ServiceType>) :
        RecyclerView.Adapter<ServiceTypeAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, serviceType: ServiceType)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_service_type, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = list[position]
        holder.text.text = type.name
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, type.iconRes, 0, 0)
        /**
         * adapterPosition is read at click time, so it follows moves made since binding. It is
         * RecyclerView.NO_POSITION (-1) if the item was removed before layout.
         */
        holder.text.setOnClickListener { listener?.onItemClick(holder.adapterPosition, type) }
    }

    override fun getItemCount() = list.size
}
