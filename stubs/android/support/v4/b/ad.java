// Stand-in for the Support Library's FragmentPagerAdapter (obfuscated name ad), used by the stand-in ViewPager.
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public abstract class ad {

    private final x fm;

    public ad(x fm) {
        this.fm = fm;
    }

    /** getItem */
    public abstract Fragment a(int position);

    /** getCount */
    public abstract int b();

    /** getPageTitle */
    public CharSequence c(int position) {
        return null;
    }

    /** Reuses the fragment already added for this position, or adds a(position) into the container. */
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:pager:" + position;
        android.app.Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null) {
            return existing;
        }
        Fragment fragment = a(position);
        fm.add(container.getId(), fragment, tag);
        return fragment;
    }
}
