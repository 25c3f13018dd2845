// Stand-in for the Support Library's AppCompatActivity (obfuscated name l), built on the framework Activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

public class l extends Activity {

    /** setSupportActionBar: uses the framework action bar support. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar: wraps the framework action bar, or null when there is none. */
    public ActionBar g() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
