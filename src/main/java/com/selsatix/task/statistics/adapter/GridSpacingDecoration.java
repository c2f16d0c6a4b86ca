/*
 * Adds spacing around the items of a two-column grid. Outer edges get the side spacing, and the
 * gap between the columns is split in half on each side. Every row after the first gets the middle
 * spacing above it. Both sizes are read from dimension resources once, in the constructor.
 */
package com.selsatix.task.statistics.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.res.R;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacingSide;
    private int spacingMid;


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Even positions form the left column; NO_POSITION (-1) gives -1, which is treated as the
        // right column.
        int column = itemPosition % 2;

        // With spacingMid 16 the columns end up 8 + 8 = 16 px apart; an odd value such as 15 gives
        // 7 + 7 = 14 because of integer division.
        outRect.left = column == 0 ? spacingSide : spacingMid / 2;
        outRect.right = column == 0 ? spacingMid / 2 : spacingSide;

        // The first row, positions 0 and 1, gets no top spacing. Bottom stays 0 as set by super.
        if (itemPosition != 0 && itemPosition != 1) {
            outRect.top = spacingMid;
        }
    }

    public GridSpacingDecoration(Context context) {
        spacingSide = context.getResources().getDimensionPixelSize(R.dimen.grid_user_statistics_side_space);
        spacingMid = context.getResources().getDimensionPixelSize(R.dimen.grid_user_statistics_mid_space);
    }
}
