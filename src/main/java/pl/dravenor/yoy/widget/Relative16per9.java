/*
 * A RelativeLayout that, while its aspect flag is on, ignores the offered height and measures
 * itself at exactly the offered width and nine sixteenths of that width. With the flag off it
 * measures as a plain RelativeLayout. Both toggles re-request layout, so the new mode takes effect
 * on the next measure pass.
 */
package pl.dravenor.yoy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Relative16per9 extends RelativeLayout {

    private boolean aspectEnabled = true;

    public Relative16per9(Context context) {
        super(context);
    }

    public Relative16per9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Relative16per9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableAspectRatio() {
        aspectEnabled = true;
        requestLayout();
    }

    public void disableAspectRatio() {
        aspectEnabled = false;
        requestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectEnabled) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates the result: an offered width of 1080 gives 607.5, so the height
            // is 607.
            int height = (int) (width * 9f / 16f);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
