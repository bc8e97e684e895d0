/*
 * Lays out a grid in which any item whose adapter view type is 0 fills a whole row starting at
 * column 0, and every other item takes one cell.
 */
package com.calladex.cloud.activity;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calladex.cloud.activity.adapter.StoryRoomSearchAdapter;

public class GridWithProgressLayoutManager extends GridLayoutManager {

    public GridWithProgressLayoutManager(Context context, int spanCount, final StoryRoomSearchAdapter adapter) {
        super(context, spanCount);

        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter != null && adapter.getItemViewType(position) == 0 ? spanCount : 1;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                // Other items get their position modulo the span count: with 3 spans, position 5
                // goes to column 2.
                return adapter != null && adapter.getItemViewType(position) == 0 ? 0 : position % spanCount;
            }
        });
    }
}
