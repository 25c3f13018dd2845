// Stand-in for the Support Library's ViewPager: one child frame per page, only the current one visible.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    /** Page frames keep their ids when the screen is recreated, so restored page fragments find them again. */
    private static final int FIRST_PAGE_ID = 0x00FF0000;

    private FragmentPagerAdapter adapter;
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes a page frame per item and instantiates every page, then shows item 0. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        if (adapter == null) {
            return;
        }
        // All pages are built at once. The real ViewPager builds only the pages near the current
        // one.
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(FIRST_PAGE_ID + i);
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.instantiateItem(page, i);
        }
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /** Shows that page, hides the others. */
    public void setCurrentItem(int item) {
        current = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
        }
    }

    public int getCurrentItem() {
        return current;
    }
}
