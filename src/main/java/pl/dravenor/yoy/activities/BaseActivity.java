/*
 * Shared base for activities: between onStart and onStop each one is registered on the default
 * EventBus and handles two sticky events on the main thread, a forced logout and a snackbar
 * request. Sticky delivery means an event posted while no activity is registered reaches the next
 * one to start.
 */
package pl.dravenor.yoy.activities;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import pl.dravenor.yoy.misc.ForceLogoutEvent;
import pl.dravenor.yoy.misc.LogoutEvent;
import pl.dravenor.yoy.util2.AppPreferences;

public abstract class BaseActivity extends AppCompatActivity {

    final int animDuration = 300;
    /**
     * Shows a long snackbar on the content root, with the text given as a string resource id.
     */
    public void showMessage(int text){
        Snackbar.make(getRootView(), text, Snackbar.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void forceLogout(ForceLogoutEvent event) {
        // The sticky event is dropped first so the next activity to register, such as
        // LoginActivity, does not receive it again.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
        AppPreferences.getInstance().clearSession();

        startActivity(new Intent(this, LoginActivity.class));

        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new LogoutEvent());

        finish();
    }

    protected View getRootView(){
        return findViewById(android.R.id.content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void showSnack(SnackMessageEvent event){
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
        showMessage(event.getMessageRes());
    }
}
