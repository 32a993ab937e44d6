/*
 * An ArrayAdapter that draws scene tiles from item_scene. The last position is drawn as the add
 * tile and its item is ignored. Every other tile shows the scene's name and cover and is selected
 * when it matches the enabled scene in DevicePropsManager.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.EditSceneActivity;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.DevicePropsManager;

/** Scene tiles with their covers: the enabled scene is marked, and the last item is the add tile. */
public class SceneAdapter extends ArrayAdapter<MsgSceneData> {

    public SceneAdapter(Context context, java.util.List<MsgSceneData> list) {
        // The layout id 0 is never used, since getView inflates item_scene itself.
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_scene must be a TextView, or this cast throws.
        TextView tile = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_scene, parent, false));
        // Because the last position always becomes the add tile, callers must end the list with a
        // placeholder scene.
        if (position == getCount() - 1) {
            tile.setText(R.string.ADD_SCENE);
            // The add tile's selection and cover are reset, because a recycled tile may still
            // carry a scene's state.
            tile.setSelected(false);
            tile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            MsgSceneData scene = getItem(position);
            // The enabled scene is read again on every bind, so notifying the adapter is enough to
            // move the mark.
            MsgSceneData enabled = DevicePropsManager.getInstance().getEnableSceneData();
            tile.setText(scene.scene_name);
            tile.setSelected(enabled != null && enabled.scene_id == scene.scene_id);
            tile.setCompoundDrawablesWithIntrinsicBounds(EditSceneActivity.coverRes(getContext(), scene.image_id), 0, 0, 0);
        }
        return tile;
    }
}
