/*
 * Sets only the bottom offset of each row, asking getSpaceBottom with the row's adapter position
 * and the total item count; the base class returns 0.
 */
package com.belratro.common.customer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目间距，子类重写 getSpaceBottom 给出每条下方的间距（px）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int getSpaceBottom(int position, int itemCount) {
        return 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This can be NO_POSITION (-1) for a row being removed, so overrides must handle -1.
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = getSpaceBottom(position, state.getItemCount());
    }
}
