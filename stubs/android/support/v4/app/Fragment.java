// Stand-in for the Support Library's Fragment: the framework android.app.Fragment under the support name.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
