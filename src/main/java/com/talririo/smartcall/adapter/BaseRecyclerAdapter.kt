/*
 * A RecyclerView adapter over a map from section name to light groups. Each group's name and
 * states are string resource ids, resolved when a row is bound.
 */
package com.talririo.smartcall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.entity.LightPromptFactory

/**
 * One row per map entry: the section name, then each light and its states. Style 1 shows the
 * section names; style 0 (the default) leaves them out.
 */
class BaseRecyclerAdapter(private val map: Map<String, ArrayList<LightPromptFactory.LightGroup>>) : RecyclerView.Adapter<BaseRecyclerAdapter.Holder>() {
    private var style = 0
    /**
     * Snapshots the key order once, so keys added to the map later get no row.
     */
    private val keys = map.keys.toList()

    fun setStyle(style: Int) {
        this.style = style
    }

    override fun getItemCount() = keys.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_light_prompt_total, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val res = holder.itemView.resources
        holder.title.text = keys[position]
        // setStyle does not notify the adapter, so a change shows only on rows bound afterwards.
        holder.title.visibility = if (style == 1) View.VISIBLE else View.GONE
        // Each key comes from the map, so the !! holds while no entry is removed. A group named
        // Red with states A and B becomes "Red\n  · A\n  · B", and groups are joined by newlines.
        holder.content.text = map[keys[position]]!!.joinToString("\n") { group ->
            res.getString(group.name) + group.states.joinToString("") { "\n  · " + res.getString(it) }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.light_section)
        val content: TextView = view.findViewById(R.id.light_content)
    }
}
