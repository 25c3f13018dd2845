/*
 * Holder for the adapter's loading row; it shows a fixed layout, and binding a Channel leaves it
 * unchanged.
 */
package pl.dravenor.yoy.adapter;

import android.view.View;

import pl.dravenor.yoy.adapter.cursor.CursorViewHolder;
import pl.dravenor.yoy.model.Channel;

class ProgressHolder extends CursorViewHolder {
    public ProgressHolder(View view) {
        super(view);
    }

    protected void bindChannel(Channel channel) {
        //no op
    }

    @Override
    protected void bindItem(Object item) {
        bindChannel((Channel) item);
    }
}
