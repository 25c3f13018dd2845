/*
 * Provides an overlay of video playback controls that fades in and out and shows the current
 * playback time. Touches on the overlay, on any added control view or on the attached VideoView
 * show or hide every registered control view together. A Handler serializes the two timed jobs:
 * message 1 auto-hides, and message 2 refreshes the time label and reschedules itself while the
 * overlay is visible and playing. The full-screen buttons only forward clicks to the listener
 * given to setMediaPlayer.
 */
package pl.dravenor.yoy.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.animation.ViewAnimations;

public class YoyPlayerController extends FrameLayout {

    private static final String TAG = YoyPlayerController.class.getSimpleName();
    private Context context;
    @Bind(R.id.controller_current_time)
    TextView mCurrentTime;
    @Bind(R.id.controller_to_fullscreen_btn)
    View mToFullScreenBtn;
    @Bind(R.id.controller_to_fullscreen_exit_btn)
    View mToFullScreenExitBtn;
    MediaController.MediaPlayerControl player;
    boolean visible;
    private boolean shownOnDown;
    private FullScreenListener fullScreenListener;

    /**
     * Message 2 reschedules itself on the next whole second of playback. For example, at position
     * 4300 ms it waits 700 ms, so the label changes near 5000 ms.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    int pos = updateProgress();
                    if (visible && player.isPlaying()) {
                        sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * A tap toggles the overlay. A down on a hidden overlay shows it with no timeout, and the
     * matching up then starts the 3000 ms auto-hide. A down on a visible overlay leaves it as is,
     * and the up hides it.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    shownOnDown = !visible;
                    if (!visible) show(0);
                    break;
                case MotionEvent.ACTION_UP:
                    if (shownOnDown) show(); else hide();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    hide();
                default:
                    break;
            }

            // Every event is consumed, so the view keeps receiving the gesture through to its up
            // event.
            return true;
        }
    };
    private List<View> controlViews;

    public YoyPlayerController(Context context) {
        super(context);
        init(context);
    }

    public YoyPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YoyPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Clears any existing children so the inflated layout is the only content.
        removeAllViews();
        LayoutInflater.from(this.context).inflate(R.layout.player_controller, this);

        ButterKnife.bind(this);

        // The controller itself is the first control view, so it fades together with any added
        // views.
        this.controlViews = new ArrayList<>(1);
        this.controlViews.add(this);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // In the layout editor it shows sample text and stays visible. At runtime it starts
        // hidden.
        if (isInEditMode()) {
            mCurrentTime.setText("12:13");
        } else {
            setVisibility(View.INVISIBLE);
            visible = false;
        }
    }

    final int updateProgress() {
        if (player == null) {
            return 0;
        } else {
            int position = player.getCurrentPosition();
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(position));
            }

            return position;
        }
    }

    /**
     * For example, 3725000 ms is 3725 s, which formats as "1:02:05". 65000 ms formats as "01:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so the builder must be emptied before each
        // call.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void show() {
        this.show(3000);
    }

    /**
     * Any other orientation value leaves both buttons unchanged.
     */
    public void updateFullScreenButtons(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mToFullScreenBtn.setVisibility(GONE);
                mToFullScreenExitBtn.setVisibility(VISIBLE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mToFullScreenBtn.setVisibility(VISIBLE);
                mToFullScreenExitBtn.setVisibility(GONE);
                break;
        }
    }

    public void removeControlView(View view) {
        view.setOnTouchListener(null);
        controlViews.remove(view);
    }

    /**
     * Touching an added view behaves like touching the overlay. When byVisibleState is set, the
     * view starts in the overlay's current visibility.
     */
    public void addControlView(View view, boolean byVisibleState) {
        view.setOnTouchListener(touchListener);
        controlViews.add(view);
        if (byVisibleState) view.setVisibility(visible ? VISIBLE : View.INVISIBLE);
    }

    public void setMediaPlayer(VideoView player, FullScreenListener fullScreenListener) {
        this.player = player;
        this.fullScreenListener = fullScreenListener;
        // Returning false lets the VideoView still handle the touch. A touch while the overlay is
        // hidden shows it with the default timeout.
        player.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (!visible) {
                    show();
                }
                return false;
            }
        });
    }

    public void hide() {
        if (visible) {
            try {
                // Stops the progress loop. The visible flag is cleared even if a fade throws.
                handler.removeMessages(2);
                for (View view : this.controlViews)
                    ViewAnimations.fadeOut(view, null, false);

            } catch (IllegalArgumentException e) {
                Log.w("MediaController", "already removed");
            }
            visible = false;
        }
    }

    /**
     * Fades in only from the hidden state. Every call restarts the progress update and resets the
     * auto-hide timer. A timeout of 0 keeps the overlay up until hide is called.
     */
    public void show(int timeout) {
        if (!this.visible) {
            updateProgress();


            for (View view : controlViews)
                ViewAnimations.fadeIn(view);

            this.visible = true;
        }

        this.handler.sendEmptyMessage(2);
        this.handler.removeMessages(1);
        if (timeout != 0) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), timeout);
        }

    }

    @OnClick(R.id.controller_to_fullscreen_btn)
    void changeToFullScreen() {
        if (fullScreenListener != null) fullScreenListener.onFullScreen();
    }

    @OnClick(R.id.controller_to_fullscreen_exit_btn)
    void changeToNormalScreen() {
        if (fullScreenListener != null) fullScreenListener.onNormalScreen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the controller itself go through the same show/hide logic as added control
        // views.
        return this.touchListener.onTouch(this, event);
    }
}
