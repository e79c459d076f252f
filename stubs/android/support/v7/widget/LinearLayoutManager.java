/*
 * Stand-in for recyclerview-v7's LinearLayoutManager: a single column of items.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
