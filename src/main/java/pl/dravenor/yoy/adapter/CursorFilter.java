/*
 * Android Filter backed by a CursorSource: performFiltering asks the source's query for a cursor
 * that matches the constraint, and publishResults passes that cursor back to the source.
 */
package pl.dravenor.yoy.adapter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters through the source's query and hands a new cursor to it; the same cursor is kept open.
 */
class CursorFilter extends Filter {
    final CursorSource source;

    CursorFilter(CursorSource source) {
        this.source = source;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return source.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Filter calls performFiltering on its own worker thread; a null cursor gives a count of
        // 0.
        Cursor cursor = source.runQuery(constraint);
        FilterResults results = new FilterResults();
        results.count = cursor != null ? cursor.getCount() : 0;
        results.values = cursor;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor newCursor = (Cursor) results.values;
        // changeCursor is not called when the query gave null or returned the cursor the source
        // already holds.
        if (newCursor != null && newCursor != source.getCursor()) {
            source.changeCursor(newCursor);
        }
    }
}
