// Stand-in for the Support Library's FragmentManager: wraps a framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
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
