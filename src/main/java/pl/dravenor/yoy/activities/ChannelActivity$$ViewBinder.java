/*
 * Wires ChannelActivity's view fields and click handlers to the views found in the given source,
 * and clears those fields again. bind looks up each view by id and casts it to the field's type
 * where that type is narrower than View. It also attaches debounced click listeners that call
 * tryInitConnection or activateAccount on the target. unbind sets the same sixteen fields back to
 * null. bind needs the activity's layout in place first, because every lookup is a required one.
 */
package pl.dravenor.yoy.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import pl.dravenor.yoy.R;

public class ChannelActivity$$ViewBinder<T extends ChannelActivity> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from source, so a
        // layout without one of these ids stops binding at that view, and the fields bound before
        // it stay set.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.channel_video, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.channel_video, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.channel_player_controller, "field 'mPlayerController'");
        target.mPlayerController = finder.castView(view, R.id.channel_player_controller, "field 'mPlayerController'");
        view = finder.findRequiredView(source, R.id.channel_video_container, "field 'mVideoContainerFrame'");
        target.mVideoContainerFrame = finder.castView(view, R.id.channel_video_container, "field 'mVideoContainerFrame'");
        // The retry view is kept as a plain View field and also gets the click handler, so one
        // lookup serves both the field and the method.
        view = finder.findRequiredView(source, R.id.channel_retry, "field 'mRetryBtn' and method 'tryInitConnection'");
        target.mRetryBtn = view;
        // DebouncingOnClickListener ignores further clicks until the first has been handled, so a
        // quick double tap on retry starts only one connection attempt.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tryInitConnection();
            }
        });
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgressWheel'");
        target.mProgressWheel = finder.castView(view, R.id.progress, "field 'mProgressWheel'");
        view = finder.findRequiredView(source, R.id.account_inactive_container, "field 'mAccountInactiveContainer'");
        target.mAccountInactiveContainer = view;
        view = finder.findRequiredView(source, R.id.channel_offline_container, "field 'mChannelOfflineContainer'");
        target.mChannelOfflineContainer = view;
        view = finder.findRequiredView(source, R.id.channel_info_container_land, "field 'mInfoContainerLand'");
        target.mInfoContainerLand = view;
        view = finder.findRequiredView(source, R.id.channel_title_land, "field 'mTitleLand'");
        target.mTitleLand = finder.castView(view, R.id.channel_title_land, "field 'mTitleLand'");
        view = finder.findRequiredView(source, R.id.channel_shared_by_land, "field 'mSharedByLand'");
        target.mSharedByLand = finder.castView(view, R.id.channel_shared_by_land, "field 'mSharedByLand'");
        view = finder.findRequiredView(source, R.id.channel_description_land, "field 'mDescriptionLand'");
        target.mDescriptionLand = finder.castView(view, R.id.channel_description_land, "field 'mDescriptionLand'");
        view = finder.findRequiredView(source, R.id.channel_info_container_portrait, "field 'mInfoContainerPortrait'");
        target.mInfoContainerPortrait = view;
        view = finder.findRequiredView(source, R.id.channel_title_portrait, "field 'mTitlePortrait'");
        target.mTitlePortrait = finder.castView(view, R.id.channel_title_portrait, "field 'mTitlePortrait'");
        view = finder.findRequiredView(source, R.id.channel_shared_by_portrait, "field 'mSharedByPortrait'");
        target.mSharedByPortrait = finder.castView(view, R.id.channel_shared_by_portrait, "field 'mSharedByPortrait'");
        view = finder.findRequiredView(source, R.id.channel_description_portrait, "field 'mDescriptionPortrait'");
        target.mDescriptionPortrait = finder.castView(view, R.id.channel_description_portrait, "field 'mDescriptionPortrait'");
        // The offline button has no field; only its click listener is set, and it calls the same
        // tryInitConnection as the retry view.
        view = finder.findRequiredView(source, R.id.channel_offline_btn, "method 'tryInitConnection'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tryInitConnection();
            }
        });
        // Like the offline button, the activate button is looked up only to attach a listener,
        // here one that calls activateAccount.
        view = finder.findRequiredView(source, R.id.account_inactive_activate_btn, "method 'activateAccount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.activateAccount();
            }
        });
    }

    /**
     * Nulls every field that bind assigned, in the same order, but leaves the click listeners on
     * the views, and those listeners still reference the target.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mVideoView = null;
        target.mPlayerController = null;
        target.mVideoContainerFrame = null;
        target.mRetryBtn = null;
        target.mProgressWheel = null;
        target.mAccountInactiveContainer = null;
        target.mChannelOfflineContainer = null;
        target.mInfoContainerLand = null;
        target.mTitleLand = null;
        target.mSharedByLand = null;
        target.mDescriptionLand = null;
        target.mInfoContainerPortrait = null;
        target.mTitlePortrait = null;
        target.mSharedByPortrait = null;
        target.mDescriptionPortrait = null;
    }
}
