/*
 * A RecyclerView scroll listener that registers itself on construction and calls the listener once
 * each time the last visible row changes to the adapter's load-more row.
 */
package com.talririo.smartcall.activity.facemanager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for the next page when the adapter's load-more footer comes into view, passing the last item's position. */
public class LoadMoreHelper extends RecyclerView.OnScrollListener {
    private OnLoadMoreListener listener;
    /**
     * Starts at -1 so that the first scroll that reaches the footer can already fire.
     */
    private int lastVisible = -1;

    public LoadMoreHelper(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Needs a LinearLayoutManager and a FaceManagerAdapter on the view; any other type throws
        // ClassCastException at these casts.
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // The last != lastVisible check fires once per arrival at the footer, not on every pixel
        // of scroll. last > 0 skips the case where the footer is the only row.
        if (last != lastVisible && last > 0 && listener != null
                && ((FaceManagerAdapter) recyclerView.getAdapter()).isLoadMoreView(last)) {
            // Passes the row above the footer: if the footer is at position 20, the listener gets
            // 19.
            listener.onLoadMore(last - 1);
        }
        lastVisible = last;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int itemPosition);
    }
}
