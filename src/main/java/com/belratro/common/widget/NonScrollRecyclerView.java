/*
 * RecyclerView that measures its height as AT_MOST a very large bound, so it sizes itself to all
 * its rows and leaves scrolling to the parent.
 */
package com.belratro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 展开全部条目的 RecyclerView（放在滚动容器里，自身不滚动）
 */
public class NonScrollRecyclerView extends RecyclerView {

    public NonScrollRecyclerView(Context context) {
        super(context);
    }

    public NonScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting by 2 keeps the size within 30 bits, because MeasureSpec packs the mode into the
        // top 2 bits and a full Integer.MAX_VALUE would spill into them.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
