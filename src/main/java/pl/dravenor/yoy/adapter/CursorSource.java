package pl.dravenor.yoy.adapter;

import android.database.Cursor;

/**
 * Cursor operations the filter uses on its adapter.
 */
interface CursorSource {

    /**
     * Runs a query with the specified constraint.
     *
     * @param constraint the constraints used to filter the query
     * @return the Cursor on the loaded dataset
     */
    Cursor runQuery(CharSequence constraint);

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    Cursor getCursor();

    /**
     * Converts the cursor into a CharSequence. Subclasses should override this
     * method to convert their results. The default implementation returns an
     * empty String for null values or the default String representation of
     * the value.
     *
     * @param cursor the cursor to convert to a CharSequence
     * @return a CharSequence representing the value
     */
    CharSequence convertToString(Cursor cursor);

    /**
     * Replaces the current cursor with the given one and closes the old cursor.
     *
     * @param newCursor the new cursor to use
     */
    void changeCursor(Cursor newCursor);
}
