/*
 * Routes app start-up: with a stored token it opens MainActivity, otherwise LoginActivity, and
 * finishes itself so Back does not return to it.
 */
package pl.dravenor.yoy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pl.dravenor.yoy.util2.AppPreferences;

public class LauncherActivity extends Activity {

    private void launch(Class target) {
        startActivity(new Intent(this, target));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppPreferences.getInstance().hasToken()) {
            launch(LoginActivity.class);
        } else {
            launch(MainActivity.class);
        }
    }
}
