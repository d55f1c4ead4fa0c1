/*
 * Row holder that caches looked-up views by id in a SparseArray, so each id's findViewById runs
 * once per holder; setText goes through that cache and returns the holder for chaining.
 */
package com.belratro.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder，缓存条目里查找过的 View
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        // If the cached view is not a TextView, the unchecked cast fails here with
        // ClassCastException.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
