/*
 * Stand-in for recyclerview-v7's RecyclerView, which no registry here serves: only the members
 * the app calls. It creates and binds a view for every item, lays them out in rows of the layout
 * manager's span count with the item decorations' offsets, and tells the layout manager when it
 * is attached and detached. It does not scroll or recycle.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final Recycler recycler = new Recycler();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores the flag; recyclerview-v7 keeps it to skip full relayouts when item changes leave
     * its size unchanged.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null && isAttachedToWindow()) {
            layoutManager.onDetachedFromWindow(this, recycler);
        }
        layoutManager = layout;
        layout.recyclerView = this;
        if (isAttachedToWindow()) {
            layout.onAttachedToWindow(this);
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        swapAdapter(adapter, false);
    }

    /**
     * Creates and binds a holder for every item at once with view type 0 and ignores the second
     * argument; recyclerview-v7 creates only the views its layout manager lays out and removes or
     * recycles old views as the flag says.
     */
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                addView(holder.itemView);
            }
        }
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /**
     * Here the view itself lays items out in rows, taking only the span count from a
     * GridLayoutManager and 1 otherwise; in recyclerview-v7 the layout manager measures and lays
     * out the children.
     */
    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private Rect offsets(int position) {
        Rect rect = new Rect();
        Rect offset = new Rect();
        for (ItemDecoration decoration : decorations) {
            decoration.getItemOffsets(offset, position, this);
            rect.left += offset.left;
            rect.top += offset.top;
            rect.right += offset.right;
            rect.bottom += offset.bottom;
        }
        return rect;
    }

    /** Lays the items out in rows from the top, or only measures them when layout is false. */
    private int layoutItems(int width, boolean layout) {
        int span = spanCount();
        int cellWidth = width / span;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect offset = offsets(i);
            int column = i % span;
            if (column == 0) {
                top += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + column * cellWidth + offset.left;
                child.layout(left, top + offset.top, left + child.getMeasuredWidth(), top + offset.top + child.getMeasuredHeight());
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - offset.left - offset.right), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offset.top + offset.bottom);
        }
        return top + rowHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = layoutItems(width - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutManager != null) {
            layoutManager.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutManager != null) {
            layoutManager.onDetachedFromWindow(this, recycler);
        }
    }

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }

        void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static final class Recycler {
    }
}
