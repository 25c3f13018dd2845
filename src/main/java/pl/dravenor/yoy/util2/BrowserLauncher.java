package pl.dravenor.yoy.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page in the device's browser.
 */
public class BrowserLauncher {

    public static void open(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
