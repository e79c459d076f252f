package com.mivorio.dev750372.app907124;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * Puts a gap of the given size in dp between neighbouring cells: half of it on each side of every
 * cell.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float spacingDp) {
        // The dp value is turned into pixels before halving: 4 dp at density 2 gives 8 px, so 4 px
        // on each side. The cast drops an odd half pixel.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Cells on the grid's outer edge get the half gap too, on every side.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
