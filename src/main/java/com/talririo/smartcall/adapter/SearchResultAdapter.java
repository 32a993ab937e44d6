/*
 * A RecyclerView adapter for search results. rows() flattens scenes and devices, plus title rows
 * in all mode, into one list on each call. Special scene or device rows open a narrower
 * SearchActivity, and ordinary device rows open a screen chosen by type. The two lists are read
 * live, so the owner changes them and notifies the adapter.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smart.plugin.ui.doorrecord.AccessRecordActivity;
import com.talririo.smart.plugin.ui.home.KaoqinActivity;
import com.talririo.smartcall.activity.ai.RegisterFaceActivity;
import com.talririo.smartcall.activity.main.SearchActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;

import java.util.ArrayList;
import java.util.List;

/** Scene hits then device hits; in "all" mode each non-empty section gets a title row. */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    private final List<MsgSceneData> scenes;
    private final List<MsgCidData> devices;
    private final String mode;
    private final Context context;
    /**
     * Defaults to "device", for which tapping a device row opens nothing. The value is also passed
     * on to follow-up searches.
     */
    private String type = "device";

    public SearchResultAdapter(List<MsgSceneData> scenes, List<MsgCidData> devices, String mode, Context context) {
        this.scenes = scenes;
        this.devices = devices;
        this.mode = mode;
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Rebuilt on every call. Title rows are Integer string ids. In all mode, 2 scenes and 3
     * devices give 7 rows: a title, 2 scenes, a title, 3 devices. Any other mode gives 5 rows with
     * no titles, and an empty section gets no title.
     */
    private List<Object> rows() {
        boolean all = SearchActivity.SEARCH_ALL.equals(mode);
        List<Object> rows = new ArrayList<>();
        if (all && !scenes.isEmpty()) rows.add(R.string.search_title_location);
        rows.addAll(scenes);
        if (all && !devices.isEmpty()) rows.add(R.string.search_title_device);
        rows.addAll(devices);
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a title row and 1 a result row; onCreateViewHolder picks the layout from this.
        return rows().get(position) instanceof Integer ? 0 : 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_search_title : R.layout.item_search_result;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object row = rows().get(position);
        // Clears the listener first, so a recycled holder on a title or plain scene row keeps no
        // click action from its last use.
        holder.itemView.setOnClickListener(null);
        if (row instanceof Integer) {
            holder.name.setText((Integer) row);
        } else if (row instanceof MsgSceneData) {
            MsgSceneData scene = (MsgSceneData) row;
            // A scene_id of -1 marks a "more locations" row: its vid fills the label, and its
            // scene_name becomes the next search key.
            if (scene.scene_id == -1) {
                holder.name.setText(context.getString(R.string.search_more_location, scene.vid));
                holder.itemView.setOnClickListener(v -> searchMore(SearchActivity.SEARCH_LOCATION, scene.scene_name));
            } else {
                holder.name.setText(scene.scene_name);
            }
        } else {
            MsgCidData device = (MsgCidData) row;
            // An os of -1 marks a "more devices" row: its err fills the label, and its cid becomes
            // the next search key.
            if (device.os == -1) {
                holder.name.setText(context.getString(R.string.search_more_device, device.err));
                holder.itemView.setOnClickListener(v -> searchMore(SearchActivity.SEARCH_DEVICE, device.cid));
            } else {
                holder.name.setText(TextUtils.isEmpty(device.alias) ? device.cid : device.alias);
                holder.itemView.setOnClickListener(v -> openDevice(device));
            }
        }
    }

    private void searchMore(String mode, String key) {
        // The new search keeps the current type and narrows to the tapped section's mode.
        context.startActivity(new Intent(context, SearchActivity.class).putExtra(SearchActivity.SEARCH_TYPE, type)
                .putExtra(SearchActivity.MODE_KEY, mode).putExtra(SearchActivity.SEARCH_KEY, key));
    }

    private void openDevice(MsgCidData device) {
        Class<?> target;
        // kaoqin_control and door_access_control open their screens with the device's cid and
        // alias. Any other type except register_face returns without opening anything.
        if ("kaoqin_control".equals(type)) target = KaoqinActivity.class;
        else if ("door_access_control".equals(type)) target = AccessRecordActivity.class;
        else if ("register_face".equals(type)) {
            // register_face launches face registration for this one device through its own launch
            // method instead of the shared intent below.
            RegisterFaceActivity.launch(context, device.cid, "single_register");
            return;
        } else return;
        context.startActivity(new Intent(context, target).putExtra("cid", device.cid).putExtra("alias", device.alias));
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.search_name);
        }
    }
}
