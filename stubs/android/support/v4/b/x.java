// Stand-in for the Support Library's FragmentManager (obfuscated name x): wraps a framework FragmentManager.
package android.support.v4.b;

import android.app.FragmentManager;

public class x {

    private final FragmentManager fm;

    public x(FragmentManager fm) {
        this.fm = fm;
    }

    /** The fragment added under this tag, or null. */
    public android.app.Fragment findFragmentByTag(String tag) {
        return fm.findFragmentByTag(tag);
    }

    /** Adds the fragment into the container id under the tag (commit(), not commitNow). */
    public void add(int containerId, android.app.Fragment fragment, String tag) {
        fm.beginTransaction().add(containerId, fragment, tag).commit();
    }
}
