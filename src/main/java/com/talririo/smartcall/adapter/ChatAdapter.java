/*
 * A RecyclerView adapter that picks one of two row layouts per message, by whether the server sent
 * it. It fills the avatar only on the user's rows, and shows either the text or a Glide-loaded
 * image. The list and avatar are read at bind time, so changes show after the owner notifies the
 * adapter.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.MsgChatItem;

import java.util.List;

/** Server messages on the left, the user's own on the right (with the user's avatar); text or an image. */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    private final List<MsgChatItem> list;
    /**
     * May be null, in which case the default avatar drawable is shown.
     */
    private Bitmap avator;
    private final Context context;

    public ChatAdapter(List<MsgChatItem> list, Bitmap avator, Context context) {
        this.list = list;
        this.avator = avator;
        this.context = context;
    }

    public void setAvator(Bitmap avator) {
        // Does not notify the adapter; the new bitmap appears on rows bound afterwards.
        this.avator = avator;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the server layout and 1 the user's layout; onCreateViewHolder relies on these
        // two values.
        return list.get(position).isServer ? 0 : 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_chat_server : R.layout.item_chat_mine;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MsgChatItem item = list.get(position);
        // Server rows leave their avatar view as the layout defines it.
        if (!item.isServer) {
            if (avator != null) holder.avatar.setImageBitmap(avator);
            else holder.avatar.setImageResource(R.drawable.ic_chat_avatar_default);
        }
        // A row counts as an image only when imgUrl is neither null nor empty.
        boolean isImage = item.imgUrl != null && !item.imgUrl.isEmpty();
        holder.content.setVisibility(isImage ? View.GONE : View.VISIBLE);
        holder.image.setVisibility(isImage ? View.VISIBLE : View.GONE);
        // The text is set even on image rows, where it stays hidden.
        holder.content.setText(item.content);
        // On text rows, a recycled image view is only hidden, not cleared by Glide.
        if (isImage) Glide.with(context).load(item.imgUrl).into(holder.image);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView avatar, image;
        TextView content;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.chat_avatar);
            image = itemView.findViewById(R.id.chat_image);
            content = itemView.findViewById(R.id.chat_content);
        }
    }
}
