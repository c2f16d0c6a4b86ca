/*
 * Adds space under each item in a RecyclerView by replacing the default bottom offset with the
 * bottomSpace field.
 */
package com.selsatix.task.statistics.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpace = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = this.bottomSpace;
    }
}
