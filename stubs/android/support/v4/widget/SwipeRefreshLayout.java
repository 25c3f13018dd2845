package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the Support Library's SwipeRefreshLayout, built on the framework FrameLayout.
 * A pull down on a child that cannot scroll up starts a refresh; while refreshing a small
 * circle is drawn at the top.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float TRIGGER_DP = 64f;

    private OnRefreshListener listener;
    private boolean refreshing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final float triggerDistance;
    private final float density;
    private float downY;
    private boolean tracking;
    private boolean triggered;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * density;
        paint.setColor(0xFF009688);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            invalidate();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean canStart() {
        if (!isEnabled() || refreshing) {
            return false;
        }
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    private void startGesture(float y) {
        downY = y;
        tracking = true;
        triggered = false;
    }

    private void checkPull(float y) {
        if (!tracking || triggered || !canStart()) {
            return;
        }
        // This fires during the move, as soon as the pull passes the trigger. The real layout
        // starts the refresh only when the finger lifts.
        if (y - downY > triggerDistance) {
            triggered = true;
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev.getY());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && canStart() && ev.getY() - downY > touchSlop) {
                    checkPull(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                checkPull(ev.getY());
                tracking = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev.getY());
                return canStart();
            case MotionEvent.ACTION_MOVE:
                checkPull(ev.getY());
                return tracking;
            case MotionEvent.ACTION_UP:
                checkPull(ev.getY());
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return tracking;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A fixed filled circle, where the real layout shows a spinning progress indicator.
        if (refreshing) {
            float radius = 12f * density;
            canvas.drawCircle(getWidth() / 2f, getPaddingTop() + 8f * density + radius, radius, paint);
        }
    }
}
