/*
 * Shows one paged list of channels, either all online channels or bookmarked ones, by asking the
 * repository for a cursor that the adapter displays. Network pages come through ChannelLoadTask,
 * which loads them through the repository and then calls loadChannelsFromDatabase. The scroll
 * listener starts the next page, and swipe refresh starts over from offset 0. Before the first
 * download the fragment waits for a sticky BooleanHolder on the event bus and shows progress
 * meanwhile; a sticky HideProgressEvent or a finished load clears the indicators. onAttach must
 * create the repository and adapter before the views are wired.
 */
package pl.dravenor.yoy.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.activities.ChannelActivity;
import pl.dravenor.yoy.activities.ChannelHost;
import pl.dravenor.yoy.adapter.ChannelClickListener;
import pl.dravenor.yoy.adapter.ChannelsAdapter;
import pl.dravenor.yoy.animation.ViewAnimations;
import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.api.RepositoryProvider;
import pl.dravenor.yoy.misc.BooleanHolder;
import pl.dravenor.yoy.misc.HideProgressEvent;
import pl.dravenor.yoy.model.Channel;
import pl.dravenor.yoy.util2.AppPreferences;

public class ChannelListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, ChannelClickListener {

    public static final String TAG = ChannelListFragment.class.getSimpleName();

    protected Context context;
    @Bind(R.id.progress)
    ProgressWheel mProgressWheel;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    ChannelRepository repository;
    ChannelsAdapter adapter;
    /**
     * Read from the arguments in onAttach: 0 selects all online channels and 1 bookmarked ones.
     * Any other value, including the -1 default, matches no case, so the adapter gets a null
     * cursor and ChannelLoadTask loads nothing.
     */
    int fragmentType;
    /**
     * Set by ChannelLoadTask once a load has returned without an exception. It is saved across
     * recreation, so onResume requeries the database and onStart skips the initial download.
     */
    boolean channelsDownloaded;
    /**
     * Prevents a second page load while one is running. The scroll listener clears it, and the
     * task restores it to whether more pages remain, or to true after an error.
     */
    boolean canLoadMore = true;
    // only the first error of a series of failed loads is shown
    boolean showErrors = true;
    private ChannelHost host;

    public ChannelListFragment() {
        // Requires empty public constructor
    }

    /**
     * Replaces the adapter's cursor with a fresh query in the saved broadcast country. When no
     * country is saved, the adapter keeps its current cursor.
     */
    final void loadChannelsFromDatabase() {
        String country = AppPreferences.getInstance().getBroadcastCountry();
        if (country != null) {
            Cursor newCursor = null;
            switch (fragmentType) {
                case 0:
                    newCursor = repository.getOnlineChannels(country);
                    break;
                case 1:
                    newCursor = repository.getBookmarkedOnlineChannels(country);
                    break;
            }
            adapter.changeCursor(newCursor);
        }
    }

    /**
     * The view checks cover a task that finishes after onDestroyView has unbound the views; the
     * adapter exists from onAttach onward.
     */
    final void hideLoadingIndicators() {
        if (mProgressWheel != null && mProgressWheel.getVisibility() == View.VISIBLE) {
            ViewAnimations.hide(mProgressWheel);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        adapter.hideProgress();
    }

    /**
     * The type is passed in the arguments bundle so it survives the framework recreating the
     * fragment through the empty constructor.
     */
    public static ChannelListFragment newInstance(int fragmentType) {
        Bundle args = new Bundle();
        args.putInt("argFragmentType", fragmentType);
        ChannelListFragment fragment = new ChannelListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = manager.getItemCount();
                int pastVisibleItems = manager.findFirstVisibleItemPosition();

                if (canLoadMore) {
                    // load the next page while 9 more items are still ahead
                    if ((totalItemCount - visibleItemCount)
                            <= (pastVisibleItems + 9)) {
                        // Example: with 50 items, 8 on screen and the first visible item at 33,
                        // 50-8=42 <= 33+9=42, so the next page is requested at offset 50, the
                        // current item count.
                        adapter.showProgress();
                        canLoadMore = false;
                        new ChannelLoadTask(ChannelListFragment.this, context).execute(totalItemCount);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The all-channels list leaves the reload to the host activity; other types reload from offset
     * 0 themselves.
     */
    @Override
    public void onRefresh() {
        if (fragmentType == 0) {
            host.refreshChannels(true);
        } else {
            new ChannelLoadTask(this, context).execute(0);
        }
    }

    /**
     * This runs before the view exists, so setupRecyclerView can later attach the adapter. The
     * arguments come from newInstance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof ChannelHost) {
            this.host = (ChannelHost) context;
        }
        fragmentType = this.getArguments().getInt("argFragmentType", -1);
        repository = RepositoryProvider.createChannelRepository(context);
        adapter = new ChannelsAdapter(context, null, repository, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            channelsDownloaded = savedInstanceState.getBoolean("stateChannelsDownloaded");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        setupRecyclerView();
    }

    @Override
    public void onChannelClick(Channel channel) {
        startActivity(ChannelActivity.createIntent(context, channel.getId(), channel.isOnline()));
    }

    /**
     * Registering here delivers any pending sticky HideProgressEvent at once. The first download
     * starts only once a BooleanHolder has been posted sticky and no load has yet succeeded for
     * this fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (EventBus.getDefault().getStickyEvent(BooleanHolder.class) != null && !channelsDownloaded) {
            new ChannelLoadTask(this, context).execute(0);
        }
    }

    /**
     * With no sticky BooleanHolder yet, the list is waiting: the refresh gesture is disabled until
     * hideProgress or a finished load turns it back on.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (EventBus.getDefault().getStickyEvent(BooleanHolder.class) == null) {
            //disable refresh layout
            mSwipeRefreshLayout.setEnabled(false);
            //show progress wheel or progress list view item
            switch (fragmentType) {
                case 1:
                    adapter.showProgress();
                    break;
                case 0:
                    mProgressWheel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Pairs with the register call in onStart, so events are handled only while the fragment is
     * started.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("stateChannelsDownloaded", channelsDownloaded);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    /**
     * Sticky, so a hide posted before registering still arrives in onStart; removing it keeps it
     * from hiding later loads. It is removed after the current start, so the other tab, which
     * registers in the same start, gets it too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hideProgress(final HideProgressEvent event) {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().removeStickyEvent(event);
            }
        });
        hideLoadingIndicators();
        mSwipeRefreshLayout.setEnabled(true);
    }

    /**
     * After any successful download, each resume queries the database again for the current rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (channelsDownloaded) {
            loadChannelsFromDatabase();
        }
    }

    /**
     * Reloads from offset 0 when the holder's value is false, and always for the all-channels
     * list; the bookmarks list ignores a true value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChannelList(BooleanHolder holder) {
        if (!holder.getValue() || fragmentType == 0) {
            new ChannelLoadTask(this, context).execute(0);
        }
    }

}
