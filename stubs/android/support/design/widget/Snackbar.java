// Stand-in for the Design Support Library's Snackbar, shown as a framework Toast.
package android.support.design.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Snackbar {

    private static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private Snackbar(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /** Keeps the view's context and the text of resId. */
    public static Snackbar make(View view, int resId, int duration) {
        Context context = view.getContext();
        return new Snackbar(context, context.getText(resId), duration);
    }

    public void show() {
        // Indefinite durations, kept up by the real Snackbar, give long Toasts here.
        Toast.makeText(context, text,
                duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
