/*
 * Grid layout manager that, on multi-pane screens, raises the column count so each column's width
 * comes closest to the target width split over the requested count. The caller's count is kept in
 * requestedSpanCount through setSpanCount, while recomputed counts go straight to the superclass.
 * The count is recomputed when the manager is attached to a RecyclerView and, if that view has no
 * width yet, once more after its next global layout.
 */
package com.mivorio.dev750372.app907124;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

@SuppressWarnings("UnusedDeclaration")
public class ColumnGridLayoutManager extends GridLayoutManager {

    private static final int absoluteMaxColumns = 9;

    protected int requestedSpanCount;

    /**
     * Weak, so the manager does not keep a detached RecyclerView alive; while it is empty,
     * computeSpanCount returns the request unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int requestedSpanCount) {
        RecyclerView v = recyclerViewRef.get();

        if (v == null) {
            return requestedSpanCount;
        }

        int width = v.getWidth();

        if (width == 0) {
            // Each call made before the first layout registers its own one-shot listener.
            v.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(v));

            return requestedSpanCount;
        }

        Context context = v.getContext();

        if (ScreenUtils.isMultiPane(context)) {
            int targetWidth = ScreenUtils.getTargetWidth(context);
            int targetColumnWidth = targetWidth / requestedSpanCount;
            int leastError = Integer.MAX_VALUE;
            int mostColumns = requestedSpanCount;
            int prev = leastError;

            // try increasing column counts until the column width error stops improving
            for (int i = 0; i < absoluteMaxColumns; ++i) {
                int spanCount = requestedSpanCount + i;
                int columnWidth = width / spanCount;
                int error = Math.abs(columnWidth - targetColumnWidth);

                if (error < leastError) {
                    leastError = error;
                    mostColumns = spanCount;
                } else if (error > prev) {
                    break;
                }

                prev = error;
            }

            return mostColumns;
        }

        return requestedSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);

        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // A count set from outside is the new request. Recomputations set the chosen count through
        // super, so they always start from the request.
        requestedSpanCount = spanCount;
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView v) {
            recyclerView = v;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself before recomputing so it runs once; the removal method is the older
            // name below Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // computeSpanCount reads the weak reference, so if the view was detached in the
            // meantime the requested count is restored.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
