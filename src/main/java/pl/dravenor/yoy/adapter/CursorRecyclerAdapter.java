/*
 * Base RecyclerView adapter over a Cursor: the dataValid flag, set when a cursor is installed and
 * switched by CursorDataSetObserver, gates the item count, binding and ids. init and swapCursor
 * register both observers on the current cursor and resolve the id column index used for stable
 * ids; swapCursor moves the observers from the old cursor to the new one and notifies the view,
 * and changeCursor also closes the old cursor. Subclasses supply bindViewHolder, which receives
 * the cursor already moved to the row.
 */
package pl.dravenor.yoy.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable, CursorSource {

    private static final String TAG = CursorRecyclerAdapter.class.getSimpleName();
    boolean dataValid;
    private ChangeObserver changeObserver;
    private DataSetObserver dataSetObserver;
    private Cursor cursor;
    private CursorFilter cursorFilter;
    private FilterQueryProvider filterQueryProvider;
    private int columnIndex;
    private String idColumn;

    public CursorRecyclerAdapter(Cursor c, String idColumn) {
        init(c, idColumn);
    }

    @Override
    public int getItemCount() {
        return (dataValid && cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Without a FilterQueryProvider the current cursor is returned unfiltered.
        return filterQueryProvider != null ? filterQueryProvider.runQuery(constraint) : cursor;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding needs a valid cursor positioned on the row, and either failure throws rather
        // than binding stale data.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindViewHolder(holder, cursor);
    }

    public abstract void bindViewHolder(VH holder, Cursor cursor);

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null) {
            // Ids come from the id column's long value, while an invalid cursor or an unreachable
            // position yields 0.
            if (cursor.moveToPosition(position)) {
                return cursor.getLong(columnIndex);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again returns null, so changeCursor closes nothing and no
        // notification is sent.
        if (newCursor != null && newCursor.equals(cursor)) {
            return null;
        }

        Cursor oldCursor = cursor;
        if (oldCursor != null) {
            if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            // Throws IllegalArgumentException when the new cursor lacks the id column, after the
            // cursor and observers have already been switched.
            columnIndex = newCursor.getColumnIndexOrThrow(idColumn);
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            columnIndex = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            if (oldCursor != null) {
                // The old row count is removed so the view empties; with no old cursor nothing is
                // notified.
                notifyItemRangeRemoved(0, oldCursor.getCount());
            }
        }
        return oldCursor;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onContentChanged() {
    }

    @Override
    public Filter getFilter() {
        if (this.cursorFilter == null) {
            this.cursorFilter = new CursorFilter(this);
        }

        return this.cursorFilter;
    }

    void init(Cursor c, String idColumn) {
        boolean cursorPresent = c != null;
        this.cursor = c;
        this.idColumn = idColumn;
        dataValid = cursorPresent;
        columnIndex = cursorPresent ? c.getColumnIndexOrThrow(idColumn) : -1;
        // Stable ids rely on getItemId, so the values in idColumn should be unique per row.
        setHasStableIds(true);
        changeObserver = new ChangeObserver(this);
        dataSetObserver = new CursorDataSetObserver(this);
        if (cursorPresent) {
            if (changeObserver != null) c.registerContentObserver(changeObserver);
            if (dataSetObserver != null) c.registerDataSetObserver(dataSetObserver);
        }
    }
}
