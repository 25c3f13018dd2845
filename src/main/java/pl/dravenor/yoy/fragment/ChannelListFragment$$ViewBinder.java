/*
 * Looks up the progress wheel, swipe refresh layout and recycler view by id in the source, casts
 * each to its field's type and stores it on the target, failing with the field's name when a view
 * is missing; unbind nulls the same three fields.
 */
package pl.dravenor.yoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import pl.dravenor.yoy.R;

public class ChannelListFragment$$ViewBinder<T extends ChannelListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressWheel'");
    target.mProgressWheel = finder.castView(view, R.id.progress, "field 'mProgressWheel'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mProgressWheel = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
