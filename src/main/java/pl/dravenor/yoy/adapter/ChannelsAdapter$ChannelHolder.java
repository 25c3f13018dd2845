/*
 * View holder for one channel row: the constructor binds its views with ButterKnife and routes
 * taps to the click listener with the holder's current item, and bindItem fills the views from a
 * Channel. The image loads asynchronously with Glide, while the title, sharer, bookmark indicator
 * and online status are set directly.
 */
package pl.dravenor.yoy.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.adapter.cursor.CursorViewHolder;
import pl.dravenor.yoy.model.Channel;

class ChannelsAdapter$ChannelHolder extends CursorViewHolder {

    private final Resources resources;

    @Bind(R.id.channel_img)
    ImageView mImage;

    @Bind(R.id.channel_title_portrait)
    TextView mTitle;

    @Bind(R.id.channel_shared_by)
    TextView mSharedBy;

    @Bind(R.id.channel_fav_indicator)
    View mFavIndicator;

    @Bind(R.id.channel_online)
    TextView mOnlineStatus;


    public ChannelsAdapter$ChannelHolder(View itemView, final ChannelClickListener clickListener) {
        super(itemView);
        resources = itemView.getResources();
        // This must follow super(itemView) and come before any binding, since the view fields stay
        // null until it runs.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onChannelClick((Channel)getItem());
            }
        });
    }

    protected void bindChannel(Channel channel) {
        // The placeholder shows until the photo arrives, and centerCrop fills the image view.
        Glide.with(getContext())
                .load(channel.getPhotoUrl())
                .placeholder(R.drawable.yoy_login)
                .centerCrop()
                .into(mImage);

        mTitle.setText(channel.getName());

        mSharedBy.setText(resources.getString(R.string.channel_shared_by, channel.getSharedBy()));

        // GONE rather than INVISIBLE, so a row that is not bookmarked leaves no gap for the
        // indicator.
        mFavIndicator.setVisibility(channel.isBookmarked() ? View.VISIBLE : View.GONE);

        mOnlineStatus.setText(channel.isOnline()?R.string.channel_online:R.string.channel_offline);

        int colorId = channel.isOnline()?R.color.channel_online:R.color.channel_offline;
        mOnlineStatus.setTextColor(getResources().getColor(colorId));
    }

    @Override
    protected void bindItem(Object item) {
        bindChannel((Channel) item);
    }
}
