package pl.dravenor.yoy.activities;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Runs any SQL against the app database; index 0 of the result holds the rows, index 1 a message.
 */
public interface RawQueryRunner {
    /**
     * Index 0 is null when the query gives no rows or fails.
     */
    ArrayList<Cursor> runRawQuery(String query);
}
