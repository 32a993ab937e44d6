/*
 * A BaseAdapter for option rows, each a CheckedTextView with an optional description line beneath
 * it. The mode chosen through setIsRepeatSelect decides two things: radio or checkbox marks, and
 * whether the tick comes from the public index or from each item's isSelected flag.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.SelectItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Option list. Single choice ticks the row at index; with setIsRepeatSelect(true) every item whose
 * isSelected is set is ticked.
 */
public class MySelectItmAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SelectItem> mItems = new ArrayList<>();
    /**
     * Empty by default, so every description line stays hidden.
     */
    private List<SelectItem> mDescs = Collections.emptyList();
    private boolean mIsRepeatSelect;
    /**
     * Set by the caller; -1 ticks no row in single-choice mode.
     */
    public int index = -1;

    public MySelectItmAdapter(Context context) {
        mContext = context;
    }

    /** descs give each option, by position, its description; the options come through add/addAll. */
    public MySelectItmAdapter(Context context, List<SelectItem> items, List<SelectItem> descs) {
        this(context);
        mDescs = descs;
    }

    /**
     * Takes effect on rows drawn afterwards, since getView reads it on every bind.
     */
    public void setIsRepeatSelect(boolean isRepeatSelect) {
        mIsRepeatSelect = isRepeatSelect;
    }

    public void add(SelectItem item) {
        mItems.add(item);
    }

    public void addAll(List<SelectItem> items) {
        // add and addAll do not call notifyDataSetChanged; the caller has to do that when the list
        // is already shown.
        mItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SelectItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_list, parent, false);
        }
        SelectItem item = getItem(position);
        CheckedTextView value = convertView.findViewById(R.id.item_value);
        // Resolves the platform's multiple or single choice indicator from the theme on every
        // bind, so a recycled row switches correctly between modes.
        TypedArray mark = mContext.obtainStyledAttributes(new int[]{mIsRepeatSelect
                ? android.R.attr.listChoiceIndicatorMultiple : android.R.attr.listChoiceIndicatorSingle});
        value.setCheckMarkDrawable(mark.getDrawable(0));
        mark.recycle();
        value.setText(item.value);
        // In single mode with index 2, only row 2 is ticked, whatever the items' isSelected flags
        // say.
        value.setChecked(mIsRepeatSelect ? item.isSelected : position == index);
        TextView desc = convertView.findViewById(R.id.item_desc);
        // Descriptions match rows by position: with 3 descriptions and 5 items, rows 3 and 4 show
        // none.
        boolean hasDesc = position < mDescs.size();
        desc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
        // Setting null clears a recycled row's old description.
        desc.setText(hasDesc ? mDescs.get(position).diaplay : null);
        return convertView;
    }
}
