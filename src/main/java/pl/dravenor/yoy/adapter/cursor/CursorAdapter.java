/*
 * Binds cursor rows to typed view holders: for each row the parent adapter calls bindViewHolder,
 * the subclass turns the row into an item in readItem, and the holder receives it through setItem.
 */
package pl.dravenor.yoy.adapter.cursor;

import android.database.Cursor;

import pl.dravenor.yoy.adapter.CursorRecyclerAdapter;

public abstract class CursorAdapter<T, VH extends CursorViewHolder<T>> extends CursorRecyclerAdapter<VH> {
    // -- Constructor

    public CursorAdapter(Cursor cursor, String idColumn) {
        super(cursor, idColumn);
    }

    // -- CursorRecyclerAdapter implementation

    @Override
    public void bindViewHolder(VH viewHolder, Cursor cursor) {
        // A null cursor binds a null item, so every holder's bindItem has to accept null.
        final T item = cursor != null ? readItem(cursor) : null;
        viewHolder.setItem(item);
    }

    // -- Abstract stuff

    protected abstract T readItem(Cursor cursor);
}
