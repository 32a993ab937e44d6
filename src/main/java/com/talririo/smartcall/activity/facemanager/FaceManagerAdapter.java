/*
 * Positions 0 to count-1 show the provider's persons. Position count is a load-more footer while
 * count is below the provider's total. The selection stores adapter positions, not person ids, so
 * calculateDataSetChanged or clearSelectionList must trim it after the provider's list shrinks.
 * Outside edit mode a tap goes to OnItemClickListener. Inside it a tap toggles selection and is
 * reported to SelectionChangedListener.
 */
package com.talririo.smartcall.activity.facemanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.oss.OssHelper;

import java.util.ArrayList;
import java.util.List;

/** Face grid over the provider's persons, with a load-more footer while the server holds more, and selection in edit mode. */
public class FaceManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOAD_MORE = 1;
    private final FaceManagerProvider provider;
    private final List<Integer> selection = new ArrayList<>();
    private boolean editMode;
    private SelectionChangedListener selectionChangedListener;
    private OnItemClickListener onItemClickListener;

    public FaceManagerAdapter(FaceManagerProvider provider) {
        this.provider = provider;
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public boolean isLoadMoreView(int position) {
        int count = provider.getFaceManagerListCount();
        // With 20 of 35 loaded, position 20 is the footer; with 35 of 35 loaded there is no
        // footer.
        return position == count && count < provider.getTotalFaceManagerCount();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops every selection, and the rebind hides the check boxes.
        if (!editMode) selection.clear();
        notifyDataSetChanged();
    }

    public void calculateDataSetChanged() {
        int count = provider.getFaceManagerListCount();
        // Walks backwards so removing by index does not shift entries still to be checked. With
        // count 18 and selection [3, 19, 18], it removes 18, then 19, and keeps 3.
        for (int i = selection.size() - 1; i >= 0; i--) {
            if (selection.get(i) >= count) selection.remove(i);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getSelectionList() {
        // Returns a copy, so callers can keep it while the adapter's selection changes.
        return new ArrayList<>(selection);
    }

    public void clearSelectionList(List<Integer> indexList) {
        // removeAll on Integer objects matches by value, not by index.
        if (indexList != null) selection.removeAll(indexList);
    }

    public boolean isAllSelected() {
        int count = provider.getFaceManagerListCount();
        // An empty list is never reported as all selected.
        return count > 0 && selection.size() == count;
    }

    public void select(boolean all) {
        selection.clear();
        // select(false) leaves the selection empty. The listener receives the adapter's own list,
        // not a copy.
        for (int i = 0; all && i < provider.getFaceManagerListCount(); i++) selection.add(i);
        notifyDataSetChanged();
        if (selectionChangedListener != null) selectionChangedListener.onSelectionChanged(selection, all);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMoreView(position) ? TYPE_LOAD_MORE : 0;
    }

    @Override
    public int getItemCount() {
        int count = provider.getFaceManagerListCount();
        // isLoadMoreView(count) is true exactly when more persons remain, which adds the single
        // footer row.
        return isLoadMoreView(count) ? count + 1 : count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LOAD_MORE ? R.layout.item_face_load_more : R.layout.item_face_manager;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row binds nothing.
        if (isLoadMoreView(position)) return;
        FaceOperationPresenter.Person person = provider.getFaceItemByIndex(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.face_name)).setText(person.person_name);
        CheckBox check = view.findViewById(R.id.face_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(selection.contains(position));
        Glide.with(view).load(OssHelper.applySinger(-1, person.face_url)).placeholder(R.drawable.avatar_placeholder)
                .error(R.drawable.avatar_placeholder).into((ImageView) view.findViewById(R.id.face_image));
        view.setOnClickListener(v -> {
            // The position is read at click time, because the item may have moved since it was
            // bound.
            int pos = holder.getAdapterPosition();
            if (!editMode) {
                if (onItemClickListener != null) onItemClickListener.onItemClicked(v, pos);
                return;
            }
            // The cast makes remove work by value; remove(int) would remove by index. remove
            // returns true if pos was selected, so selected becomes false; otherwise pos is added.
            boolean selected = !selection.remove((Integer) pos);
            if (selected) selection.add(pos);
            check.setChecked(selected);
            if (selectionChangedListener != null) selectionChangedListener.onSelectionChanged(selection, selected);
        });
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(List<Integer> selection, boolean selected);
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
