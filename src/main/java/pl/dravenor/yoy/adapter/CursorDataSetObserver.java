/*
 * Forwards cursor data-set events to a CursorRecyclerAdapter, switching its dataValid flag and
 * issuing the matching RecyclerView notification.
 */
package pl.dravenor.yoy.adapter;

import android.database.DataSetObserver;

class CursorDataSetObserver extends DataSetObserver {
    final CursorRecyclerAdapter cursorAdapter;

    CursorDataSetObserver(CursorRecyclerAdapter adapter) {
        this.cursorAdapter = adapter;
    }

    @Override
    public void onChanged() {
        // Validity is restored before the full refresh so that getItemCount reports the cursor's
        // rows again.
        this.cursorAdapter.dataValid = true;
        this.cursorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        // The row count is read before dataValid is cleared, after which getItemCount() returns 0.
        int count = this.cursorAdapter.getItemCount();
        this.cursorAdapter.dataValid = false;
        this.cursorAdapter.notifyItemRangeRemoved(0, count);
    }
}
