/*
 * Binds the row views of a ChannelsAdapter$ChannelHolder: bind looks up each required view by id
 * in the source, casts it to the field's type and assigns it, and unbind clears the same fields to
 * null.
 */
package pl.dravenor.yoy.adapter;

import butterknife.ButterKnife;

import pl.dravenor.yoy.R;

public class ChannelsAdapter$ChannelHolder$$ViewBinder<T extends ChannelsAdapter$ChannelHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field name when the id is missing from the
        // inflated layout.
        target.mImage = finder.castView(finder.findRequiredView(source, R.id.channel_img, "field 'mImage'"), R.id.channel_img, "field 'mImage'");
        target.mTitle = finder.castView(finder.findRequiredView(source, R.id.channel_title_portrait, "field 'mTitle'"), R.id.channel_title_portrait, "field 'mTitle'");
        target.mSharedBy = finder.castView(finder.findRequiredView(source, R.id.channel_shared_by, "field 'mSharedBy'"), R.id.channel_shared_by, "field 'mSharedBy'");
        // mFavIndicator is a plain View, so no cast is needed.
        target.mFavIndicator = finder.findRequiredView(source, R.id.channel_fav_indicator, "field 'mFavIndicator'");
        target.mOnlineStatus = finder.castView(finder.findRequiredView(source, R.id.channel_online, "field 'mOnlineStatus'"), R.id.channel_online, "field 'mOnlineStatus'");
    }

    @Override
    public void unbind(T target) {
        target.mImage = null;
        target.mTitle = null;
        target.mSharedBy = null;
        target.mFavIndicator = null;
        target.mOnlineStatus = null;
    }
}
