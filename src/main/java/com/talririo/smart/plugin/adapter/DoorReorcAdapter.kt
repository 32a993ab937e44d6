package com.talririo.smart.plugin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talririo.jiafeigou.R
import com.talririo.smart.base.utils.TimeUtils
import com.talririo.smart.plugin.data.bean.DoorAccess
import com.talririo.smartcall.oss.OssHelper

/** Door access records; with autoRefresh, showing the last item asks onLoadMore for the next page. */
class DoorReorcAdapter : RecyclerView.Adapter<DoorReorcAdapter.Holder>() {

    interface ItemClickListener {
        fun onClick(doorAccess: DoorAccess)
    }

    var autoRefresh = false
    var onLoadMore: (() -> Unit)? = null
    val list = ArrayList<DoorAccess>()
    private var itemClickListener: ItemClickListener? = null

    fun setItemCliclListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun setData(data: List<DoorAccess>, append: Boolean) {
        if (!append) list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_door_record, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val context = holder.itemView.context
        holder.name.text = if (item.person_type != 0) item.person_name else context.getString(R.string.stranger)
        holder.time.text = TimeUtils.yMdHmsFormat(item.time * 1000)
        holder.state.setText(if (item.access_type != 0) R.string.authorized else R.string.unauthorized)
        Glide.with(context).load(OssHelper.applySinger(-1, item.face_url)).into(holder.photo)
        holder.itemView.setOnClickListener { itemClickListener?.onClick(item) }
        if (autoRefresh && position == list.size - 1) onLoadMore?.invoke()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.door_photo)
        val name: TextView = view.findViewById(R.id.door_name)
        val time: TextView = view.findViewById(R.id.door_time)
        val state: TextView = view.findViewById(R.id.door_state)
    }
}
