/*
 * Loads one page of channels through the fragment's repository, starting at the given offset, and
 * then updates the fragment. doTask chooses the repository call by the fragment's type. onResult
 * requeries the database and sets canLoadMore, showError resets the paging and error flags, and
 * onTaskFinished clears the loading indicators.
 */
package pl.dravenor.yoy.fragment;

import android.content.Context;

import java.io.IOException;

import pl.dravenor.yoy.api.ApiTask;
import pl.dravenor.yoy.util2.AppPreferences;

class ChannelLoadTask
        extends ApiTask<Integer, Void, Void> {

    final ChannelListFragment fragment;
    /**
     * Stays false when the type matches neither case, which stops further paging.
     */
    private boolean hasMore;

    public ChannelLoadTask(ChannelListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected Void doTask(Integer... params) throws IOException {
        Integer offset = params[0];
        String country = AppPreferences.getInstance().getBroadcastCountry();
        switch (fragment.fragmentType) {
            case 0:
                hasMore = fragment.repository.loadAllChannels(country, offset);
                break;
            case 1:
                hasMore = fragment.repository.loadBookmarkedChannels(country, offset);
                break;
        }
        fragment.channelsDownloaded = true;
        return null;
    }

    @Override
    protected void onTaskFinished() {
        if (fragment.mSwipeRefreshLayout != null) {
            fragment.mSwipeRefreshLayout.setEnabled(true);
        }
        fragment.hideLoadingIndicators();
    }

    /**
     * Only the first failure since the last success is shown. canLoadMore returns to true so that
     * scrolling can retry the same page.
     */
    @Override
    protected void showError(Exception error) {
        if (fragment.showErrors) {
            super.showError(error);
        }
        fragment.showErrors = false;
        fragment.canLoadMore = true;
    }

    @Override
    protected void onResult(Void result) {
        fragment.loadChannelsFromDatabase();
        fragment.canLoadMore = hasMore;
        fragment.showErrors = true;
    }

}
