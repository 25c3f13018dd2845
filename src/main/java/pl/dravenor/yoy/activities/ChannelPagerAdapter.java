/*
 * Supplies a two-page pager: page 0 holds the channel list and page 1 the favourites, each a
 * ChannelListFragment created with its own position index, with tab titles read from string
 * resources through the activity.
 */
package pl.dravenor.yoy.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.fragment.ChannelListFragment;

class ChannelPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    private final int pageCount;

    public ChannelPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        // The count is fixed at two, matching the only positions that getItem and getPageTitle
        // handle.
        this.pageCount = 2;
    }

    @Override
    public Fragment getItem(int position) {
        ChannelListFragment fragment = null;

        // Positions outside 0 and 1 fall through the switch and return null, as getPageTitle does
        // too.
        switch (position) {
            case 0:
                fragment = ChannelListFragment.newInstance(0);
                break;

            case 1:
                fragment = ChannelListFragment.newInstance(1);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = activity.getString(R.string.tab_channel_list);
                break;

            case 1:
                title = activity.getString(R.string.tab_favourites);
                break;
        }

        return title;
    }
}
