/*
 * Recycler adapter that shows channels read from a cursor, each row mapped to a Channel through
 * ChannelRepository, with an optional loading row appended after the last channel. showProgress
 * and hideProgress toggle that row; the position check, item count, view type and id all consult
 * the same flag, so cursor rows keep positions 0 to n-1 and the progress row takes position n.
 */
package pl.dravenor.yoy.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.adapter.cursor.CursorAdapter;
import pl.dravenor.yoy.adapter.cursor.CursorViewHolder;
import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.model.Channel;

public class ChannelsAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    private final ChannelClickListener clickListener;
    private boolean progressShown = false;
    private final ChannelRepository channelMapper;

    public ChannelsAdapter(Context context, Cursor c, ChannelRepository channelRepository, ChannelClickListener clickListener) {
        super(c, "id");
        inflater = LayoutInflater.from(context);
        this.channelMapper = channelRepository;
        this.clickListener = clickListener;
    }

    private boolean isProgressPosition(int position) {
        // With 5 cursor rows and the flag set, positions 0 to 4 are channels and 5 is the progress
        // row; without the flag no position matches.
        return progressShown && position == super.getItemCount();
    }

    @Override
    public int getItemCount() {
        int cnt = super.getItemCount();
        if(progressShown) {
            return cnt + 1;
        } else {
            return cnt;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 10 marks the progress row, and createChannelHolder checks the same value to inflate
        // item_progress instead of item_channel.
        return isProgressPosition(position) ? 10 : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holderType) {
        return createChannelHolder(parent, holderType);
    }

    protected Channel mapCursor(Cursor cursor) {
        return this.channelMapper.toChannel(cursor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelHolder((CursorViewHolder) holder, position);
    }

    public void bindChannelHolder(CursorViewHolder<Channel> holder, int position) {
        // The progress row is never bound, since no cursor row exists at that position.
        if (!isProgressPosition(position)) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for the progress row instead of asking the cursor for a row past its end.
        return isProgressPosition(position) ? -1 : super.getItemId(position);
    }

    @Override
    protected Object readItem(Cursor cursor) {
        return mapCursor(cursor);
    }

    public CursorViewHolder<Channel> createChannelHolder(ViewGroup parent, int viewType) {
        return viewType == 10
                ? new ProgressHolder(inflater.inflate(R.layout.item_progress, parent, false))
                : new ChannelsAdapter$ChannelHolder(inflater.inflate(R.layout.item_channel, parent, false), clickListener)
                ;
    }

    public void showProgress() {
        // The new progress row sits just past the cursor rows.
        progressShown = true;

        notifyItemInserted(super.getItemCount());
    }

    public void hideProgress() {
        // The flag is cleared first, so the new count is the position of the removed row.
        progressShown = false;

        notifyItemRemoved(getItemCount());
    }
}
