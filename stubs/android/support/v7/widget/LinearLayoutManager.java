package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the Support Library's LinearLayoutManager; the framework ListView under
 * RecyclerView does the real layout, this only answers position queries.
 */
public class LinearLayoutManager {

    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public int getItemCount() {
        if (recyclerView == null || recyclerView.adapter == null) {
            return 0;
        }
        return recyclerView.adapter.getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return -1;
        }
        return recyclerView.getFirstVisiblePosition();
    }
}
