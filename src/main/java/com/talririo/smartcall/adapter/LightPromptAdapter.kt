/*
 * A BaseExpandableListAdapter whose groups are light colours and whose children are the states of
 * each colour. Group and child rows use the platform's simple one-line layouts, and both reuse
 * convertView through text().
 */
package com.talririo.smartcall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talririo.smartcall.entity.LightPromptFactory

/** Light colours as groups, in their own colour, with their states as children. */
class LightPromptAdapter(private val context: Context?, private val list: List<LightPromptFactory.LightGroup>) : BaseExpandableListAdapter() {

    override fun getGroupCount() = list.size

    /**
     * Each state is a string resource id, which setText(Int) in getChildView resolves.
     */
    override fun getChildrenCount(groupPosition: Int) = list[groupPosition].states.size

    override fun getGroup(groupPosition: Int) = list[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int) = list[groupPosition].states[childPosition]

    /**
     * Group and child ids are plain positions.
     */
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = true

    /**
     * States are for display only and cannot be selected.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = text(convertView, parent, android.R.layout.simple_expandable_list_item_1)
        view.setText(list[groupPosition].name)
        // color is a colour resource id, resolved through ContextCompat against the parent's
        // context.
        view.setTextColor(ContextCompat.getColor(parent.context, list[groupPosition].color))
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = text(convertView, parent, android.R.layout.simple_list_item_1)
        view.setText(getChild(groupPosition, childPosition))
        return view
    }

    private fun text(convertView: View?, parent: ViewGroup, layout: Int) =
            (convertView ?: LayoutInflater.from(context ?: parent.context).inflate(layout, parent, false)) as TextView
}
