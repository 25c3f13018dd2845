/*
 * Forwards every change notification, including those the app causes itself because
 * deliverSelfNotifications returns true, to the adapter's onContentChanged.
 */
package pl.dravenor.yoy.adapter;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the adapter when the content behind its cursor changes.
 */
class ChangeObserver extends ContentObserver {
    final CursorRecyclerAdapter cursorAdapter;

    ChangeObserver(CursorRecyclerAdapter adapter) {
        // Handler() binds to the Looper of the thread that creates the observer, so onChange runs
        // on that thread, and that thread must have a Looper.
        super(new Handler());
        this.cursorAdapter = adapter;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        cursorAdapter.onContentChanged();
    }
}
