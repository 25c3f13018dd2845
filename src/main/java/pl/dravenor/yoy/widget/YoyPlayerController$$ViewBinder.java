/*
 * Butter Knife ViewBinder for YoyPlayerController: bind finds three required views in source,
 * stores them in the target's fields and gives the two full-screen buttons click handlers. unbind
 * clears those fields. findRequiredView fails when an id is missing, and the description string
 * names the field and method in that error.
 */
package pl.dravenor.yoy.widget;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import pl.dravenor.yoy.R;

/**
 * Binds the player controller's time label and its two full-screen buttons with their clicks.
 */
public class YoyPlayerController$$ViewBinder<T extends YoyPlayerController> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.controller_current_time, "field 'mCurrentTime'");
        // castView converts the view to the declared type of mCurrentTime; the two buttons are
        // stored as plain View with no cast.
        target.mCurrentTime = finder.castView(view, R.id.controller_current_time, "field 'mCurrentTime'");
        view = finder.findRequiredView(source, R.id.controller_to_fullscreen_btn, "field 'mToFullScreenBtn' and method 'changeToFullScreen'");
        target.mToFullScreenBtn = view;
        // DebouncingOnClickListener drops clicks that follow each other too quickly, so a double
        // tap calls changeToFullScreen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeToFullScreen();
            }
        });
        view = finder.findRequiredView(source, R.id.controller_to_fullscreen_exit_btn, "field 'mToFullScreenExitBtn' and method 'changeToNormalScreen'");
        target.mToFullScreenExitBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeToNormalScreen();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay set on the views.
        target.mCurrentTime = null;
        target.mToFullScreenBtn = null;
        target.mToFullScreenExitBtn = null;
    }
}
