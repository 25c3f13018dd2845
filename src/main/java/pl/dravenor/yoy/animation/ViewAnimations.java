/*
 * Fades views in and out over 300 ms using each view's property animator. fadeIn shows the view
 * and raises alpha to 1. fadeOut lowers alpha to 0 and then hides the view unless the fade is
 * cancelled, passing every animator event on to an optional caller listener. hide is fadeOut with
 * no listener, ending as GONE.
 */
package pl.dravenor.yoy.animation;

import android.animation.Animator;
import android.view.View;

public class ViewAnimations {

    public static void fadeIn(final View view) {
        // A hidden view at full alpha starts from 0 so it visibly fades in; a partly transparent
        // view fades in from its current alpha.
        if (view.getVisibility() != View.VISIBLE && view.getAlpha() == 1.0f) {
            view.setAlpha(0.0f);
        }

        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        // A null listener replaces any listener that fadeOut left on the view's animator.
        view.animate().alpha(1.0f).setDuration(300).setListener(null);
    }

    public static void fadeOut(final View view, final Animator.AnimatorListener listener, final boolean goneOnEnd) {

        // Views that are already invisible or gone are left as they are, and the listener gets no
        // callbacks.
        if (view.getVisibility() == View.VISIBLE) {
            view.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {

                        // Set on cancel so that an interrupted fade does not hide the view when
                        // the end callback follows.
                        boolean cancelled = false;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationStart(animation);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!cancelled) {
                                view.setVisibility(goneOnEnd ? View.GONE : View.INVISIBLE);
                            }

                            if (listener != null) {
                                listener.onAnimationEnd(animation);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                            if (listener != null) {
                                listener.onAnimationCancel(animation);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationRepeat(animation);
                            }
                        }
                    });

        }
    }

    public static void hide(final View view) {
        fadeOut(view, null, true);
    }
}
