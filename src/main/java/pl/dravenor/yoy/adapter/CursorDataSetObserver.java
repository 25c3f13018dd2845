package pl.dravenor.yoy.adapter;

import android.database.DataSetObserver;

/**
 * Follows the cursor's validity and refreshes the adapter to match.
 */
class CursorDataSetObserver extends DataSetObserver {
    final CursorRecyclerAdapter cursorAdapter;

    CursorDataSetObserver(CursorRecyclerAdapter adapter) {
        this.cursorAdapter = adapter;
    }

    @Override
    public void onChanged() {
        this.cursorAdapter.dataValid = true;
        this.cursorAdapter.d();
    }

    @Override
    public void onInvalidated() {
        this.cursorAdapter.dataValid = false;
        // a() already returns 0 here because dataValid was cleared on the line above.
        this.cursorAdapter.a(0, this.cursorAdapter.a());
    }
}
