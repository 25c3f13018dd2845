/*
 * Manages the local SQLite database holding the channels table. One shared helper from getInstance
 * creates the table on first open, drops and recreates it on upgrade, and empties it in
 * clearChannels. runRawQuery runs any SQL string and returns two cursors: the result at index 0,
 * or null when there are no rows, and a one-column message cursor at index 1 with "Success" or the
 * error text.
 */
package pl.dravenor.yoy.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import pl.dravenor.yoy.activities.RawQueryRunner;

public class DatabaseHelper extends SQLiteOpenHelper implements RawQueryRunner {
    // -- Database name / version

    private static final String DATABASE_NAME = "yoy.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which discards all stored channel
     * rows.
     */
    private static final int DATABASE_VERSION = 7;
    
    // -- Singleton instance

    private static DatabaseHelper instance;

    // -- Constructor

    private DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // -- Instance getter

    public static DatabaseHelper getInstance(Context context) {
        // The context of the first call builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }
    
    // -- SQLiteOpenHelper implementation
    
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // _id is the local row key, while id carries a UNIQUE constraint, so inserting a second
        // row with the same id value violates it.
        final String CREATE_STATEMENT = "CREATE TABLE channels ("
            + "_id INTEGER PRIMARY KEY,"
            + "id INTEGER UNIQUE,"
            + "name TEXT,"
            + "photo_url TEXT,"
            + "country TEXT,"
            + "shared_by TEXT,"
            + "is_bookmarked INTEGER,"
            + "is_online INTEGER,"
            + "description TEXT,"
            + "all_channels_list TEXT "
            + ");";
        db.execSQL(CREATE_STATEMENT);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Stored rows are discarded, not migrated, whatever oldVersion is.
        db.execSQL("DROP TABLE IF EXISTS channels");
        onCreate(db);
    }

    // -- RawQueryRunner implementation
    
    @Override
    public ArrayList<Cursor> runRawQuery(String query) 
    {
        // A writable handle lets the query text change data as well as read it.
        SQLiteDatabase db = this.getWritableDatabase();

        // The message column is named exactly "mesage", and callers reading it by name must use
        // this spelling.
        String[] columns = new String[] { "mesage" };
        ArrayList < Cursor > cursors = new ArrayList< Cursor >(2);
        MatrixCursor messageCursor = new MatrixCursor(columns);
        // Both slots are filled with null first so set(0) and set(1) can index them; slot 0 is the
        // result cursor and slot 1 the message cursor.
        cursors.add(null);
        cursors.add(null);

        try 
        {            
            Cursor c = db.rawQuery(query,null);

            // "Success" is recorded as soon as rawQuery returns, before rows are counted, so an
            // empty result still reports success.
            messageCursor.addRow(new Object[] { "Success" });

            cursors.set(1,messageCursor);
            // A cursor with no rows is closed and left out, so callers see null at index 0 for
            // empty results.
            if (null != c && c.getCount() > 0) 
            {        
                cursors.set(0,c);
                // The cursor is handed back already on its first row; from here the caller owns it
                // and is the one to close it.
                c.moveToFirst();               

                return cursors ;
            }           
            if (c != null) c.close();
            return cursors;
        } catch(SQLException sqlEx){
            Log.d("printing exception", sqlEx.getMessage());
            // Concatenating with "" turns a null exception message into the text "null" instead of
            // a null cell.
            messageCursor.addRow(new Object[] { "" + sqlEx.getMessage() });
            cursors.set(1,messageCursor);
            return cursors;
        } catch(Exception ex)
        {
            // Any other exception is reported the same way, with its message in the message cursor
            // and slot 0 left null.
            Log.d("printing exception", ex.getMessage());
            messageCursor.addRow(new Object[] { "" + ex.getMessage() });
            cursors.set(1,messageCursor);
            return cursors;
        }
    }
    
     /**
      * Deletes every row inside a transaction, leaving the table and its schema in place.
      */
     public void clearChannels() 
     {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        // Remove all records
        db.delete("channels", null, null);

        // Finish transaction        
        db.setTransactionSuccessful();
        // The transaction was marked successful, so ending it commits the delete; without that
        // mark the delete would be rolled back.
        db.endTransaction();
     }
}
