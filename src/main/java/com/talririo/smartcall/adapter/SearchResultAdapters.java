/*
 * Binds a list of mixed items to search-result rows. A FaceOperationPresenter.Person shows its
 * name and face image and opens PersonDetailActivity. Any other item is cast to MsgCidData and
 * shows its alias or cid. The type string decides what a device tap does. In the "register_face"
 * type, setEditMode turns taps into toggles on a shared list of cids, and each change tells the
 * ItemSelectListener whether anything is selected.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.smart.plugin.ui.doorrecord.AccessRecordActivity;
import com.talririo.smart.plugin.ui.home.KaoqinActivity;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.activity.ai.RegisterFaceActivity;
import com.talririo.smartcall.activity.facemanager.PersonDetailActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.oss.OssHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of devices (MsgCidData) or persons (FaceOperationPresenter.Person). A device tap opens the
 * service named by the type; in "register_face" edit mode taps select devices instead.
 */
public class SearchResultAdapters<T> extends RecyclerView.Adapter<SearchResultAdapters.Holder> {
    private final List<T> list;
    private final Context context;
    /**
     * Starts empty, so until setType is called a device tap matches no branch and does nothing.
     * setType does not refresh rows, and the register flag is captured at bind time, so rows bound
     * earlier keep the old behaviour until they are rebound.
     */
    private String type = "";
    private boolean editMode;
    /**
     * Holds device cids, not positions, so a selection survives scrolling and recycling.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ItemSelectListener itemSelectListener;

    public SearchResultAdapters(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every mode change drops the selection and reports false, so the listener never sees a
        // stale selection from the previous mode.
        selected.clear();
        if (itemSelectListener != null) itemSelectListener.onItemSelect(false);
        // Rebinds all rows so checkboxes appear or hide together with the new mode.
        notifyDataSetChanged();
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public List<String> getSelectedRegisterDevice() {
        // Returns the live list, not a copy; later toggles and setEditMode clear it in place.
        return selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_results, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Anything that is not a Person must be a MsgCidData, or the cast below throws
        // ClassCastException.
        T item = list.get(position);
        if (item instanceof FaceOperationPresenter.Person) {
            FaceOperationPresenter.Person person = (FaceOperationPresenter.Person) item;
            holder.name.setText(person.person_name);
            holder.desc.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // The placeholder shows while the image loads and also when loading fails.
            Glide.with(context).load(OssHelper.applySinger(-1, person.face_url))
                    .placeholder(R.drawable.avatar_placeholder).error(R.drawable.avatar_placeholder).into(holder.icon);
            holder.itemView.setOnClickListener(v -> context.startActivity(
                    new Intent(context, PersonDetailActivity.class).putExtra("person_id", person)));
            return;
        }
        MsgCidData device = (MsgCidData) item;
        holder.icon.setVisibility(View.GONE);
        // Falls back to the cid when the alias is null or empty, e.g. alias "" with cid "abc"
        // shows "abc".
        holder.name.setText(TextUtils.isEmpty(device.alias) ? device.cid : device.alias);
        boolean register = "register_face".equals(type);
        holder.desc.setVisibility(register ? View.VISIBLE : View.GONE);
        // The count text is set even when the line is hidden, so a recycled row never keeps
        // another device's count.
        holder.desc.setText(context.getString(R.string.registered_face_count, device.face_count));
        holder.check.setVisibility(register && editMode ? View.VISIBLE : View.GONE);
        // Recycled holders take their checked state from selected, not from the previous row.
        holder.check.setChecked(selected.contains(device.cid));
        holder.itemView.setOnClickListener(v -> {
            if (register && editMode) {
                // remove returns false when the cid was absent, so one tap adds it and the next
                // removes it: tapping "a" twice leaves selected empty.
                if (!selected.remove(device.cid)) selected.add(device.cid);
                holder.check.setChecked(selected.contains(device.cid));
                // Reports true while at least one device is selected, false once the last one is
                // removed.
                if (itemSelectListener != null) itemSelectListener.onItemSelect(!selected.isEmpty());
            } else if (register) {
                RegisterFaceActivity.launch(context, device.cid, "single_register");
            } else if ("kaoqin_control".equals(type) || "door_access_control".equals(type)) {
                context.startActivity(new Intent(context, "kaoqin_control".equals(type) ? KaoqinActivity.class : AccessRecordActivity.class)
                        .putExtra("cid", device.cid).putExtra("alias", device.alias));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ItemSelectListener {
        void onItemSelect(boolean selected);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.result_icon);
            name = itemView.findViewById(R.id.result_name);
            desc = itemView.findViewById(R.id.result_desc);
            check = itemView.findViewById(R.id.result_check);
        }
    }
}
