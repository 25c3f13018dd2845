// Stand-in for the Support Library's FragmentPagerAdapter, used by the stand-in ViewPager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Reuses the fragment already added for this position, or adds getItem(position) into the container. */
    public Object instantiateItem(ViewGroup container, int position) {
        // The real adapter's tag holds the pager's view id, not "pager".
        String tag = "android:switcher:pager:" + position;
        android.app.Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null) {
            return existing;
        }
        Fragment fragment = getItem(position);
        fm.add(container.getId(), fragment, tag);
        return fragment;
    }
}
