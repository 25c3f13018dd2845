/*
 * Plays one channel's live stream and switches the screen between loading, retry, channel-offline
 * and account-inactive states. onCreate loads the channel from the repository and fills the
 * portrait and landscape info views. It then replays a saved stream URL, asks the API for a new
 * one through tryInitConnection, or shows the offline panel. The URL goes to the VideoView;
 * onPrepared starts playback and onError falls back to the retry state. Orientation changes
 * reshape the layout through applyOrientation, and bookmark actions update the menu and local
 * store first, undoing both if the API call fails.
 */
package pl.dravenor.yoy.activities;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.api.ApiTask;
import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.api.RepositoryProvider;
import pl.dravenor.yoy.misc.ChannelOfflineEvent;
import pl.dravenor.yoy.misc.SubscriptionEndedEvent;
import pl.dravenor.yoy.model.Channel;
import pl.dravenor.yoy.animation.SimpleAnimatorListener;
import pl.dravenor.yoy.animation.ViewAnimations;
import pl.dravenor.yoy.util2.BrowserLauncher;
import pl.dravenor.yoy.util2.ScreenOrientationListener;
import pl.dravenor.yoy.widget.FullScreenListener;
import pl.dravenor.yoy.widget.Relative16per9;
import pl.dravenor.yoy.widget.YoyPlayerController;

public class ChannelActivity extends BaseActivity implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, FullScreenListener {

    private static final String EXTRA_CHANNEL_ID = "extraChannelId";
    private static final String EXTRA_IS_ONLINE = "extraIsOnline";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_STREAM_URL = "stateStreamUrl";
    private static final String STATE_FIXED_ORIENTATION = "stateFixedOrientation";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.channel_video)
    VideoView mVideoView;
    @Bind(R.id.channel_player_controller)
    YoyPlayerController mPlayerController;
    @Bind(R.id.channel_video_container)
    Relative16per9 mVideoContainerFrame;

    @Bind(R.id.channel_retry)
    View mRetryBtn;
    @Bind(R.id.progress)
    ProgressWheel mProgressWheel;
    @Bind(R.id.account_inactive_container)
    View mAccountInactiveContainer;
    @Bind(R.id.channel_offline_container)
    View mChannelOfflineContainer;

    @Bind(R.id.channel_info_container_land)
    View mInfoContainerLand;
    @Bind(R.id.channel_title_land)
    TextView mTitleLand;
    @Bind(R.id.channel_shared_by_land)
    TextView mSharedByLand;
    @Bind(R.id.channel_description_land)
    TextView mDescriptionLand;

    @Bind(R.id.channel_info_container_portrait)
    View mInfoContainerPortrait;
    @Bind(R.id.channel_title_portrait)
    TextView mTitlePortrait;
    @Bind(R.id.channel_shared_by_portrait)
    TextView mSharedByPortrait;
    @Bind(R.id.channel_description_portrait)
    TextView mDescriptionPortrait;

    OrientationEventListener orientationListener;
    private boolean channelOnline;
    MenuItem addFavMenuItem;
    MenuItem removeFavMenuItem;

    /**
     * Orientation forced by the full-screen buttons, or ORIENTATION_UNDEFINED while the sensor
     * decides; the orientation listener resets it once it reports that same orientation.
     */
    int fixedOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * handler and immersive serve only the pre-KitKat navigation re-hide in applyFullscreen:
     * immersive is true while the navigation bar is showing, and the delayed task checks it before
     * hiding the bar again.
     */
    final Handler handler = new Handler();
    boolean immersive = false;

    ChannelRepository repository;

    Channel channel;
    /**
     * Last stream URL from the API; it stays null until a request succeeds and is saved across
     * recreation, so playback can resume without a new request.
     */
    String streamUrl;

    /**
     * onCreate looks the channel id up in the repository, and channelOnline decides whether
     * onCreate requests a stream or shows the offline panel at once.
     */
    public static Intent createIntent(final Context context, final long channelId, final boolean channelOnline) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_IS_ONLINE, channelOnline);
        return intent;
    }

    /**
     * Acts only on views that are VISIBLE, so a view that is already gone or invisible is not
     * animated again.
     */
    private void hideIfVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            ViewAnimations.hide(view);
        }
    }

    /**
     * applyFullscreen reads the current resource configuration, not the argument, and any value
     * other than portrait or landscape changes only the full-screen state and controller buttons.
     * In landscape the landscape info panel is handed to the player controller as a control view
     * instead of being shown directly; portrait hides it and removes it from the controller.
     */
    private void applyOrientation(int orientation) {
        applyFullscreen();
        mPlayerController.updateFullScreenButtons(orientation);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // apply portrait changes
                mVideoContainerFrame.enableAspectRatio();
                mInfoContainerPortrait.setVisibility(View.VISIBLE);
                mInfoContainerLand.setVisibility(View.GONE);
                mPlayerController.removeControlView(mInfoContainerLand);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // apply landscape changes
                mVideoContainerFrame.disableAspectRatio();
                mInfoContainerPortrait.setVisibility(View.GONE);
                mPlayerController.addControlView(mInfoContainerLand, true);
                break;
            default:
                break;
        }
    }

    /**
     * Only sets the URI; playback starts later in onPrepared, and failures arrive in onError.
     */
    final void playStream() {
        mVideoView.setVideoURI(Uri.parse(streamUrl));
    }

    /**
     * Skipped entirely when getRootView returns null, so neither the message nor the retry state
     * appears then.
     */
    final void showConnectionError() {
        if (getRootView() != null) {
            showMessage(R.string.conn_err);
            showRetryState();
        }
    }

    private void showLoading() {
        hideIfVisible(mRetryBtn);
        hideIfVisible(mAccountInactiveContainer);
        hideIfVisible(mChannelOfflineContainer);

        // The fade-in runs only if the wheel is hidden or partly faded, for example at alpha 0.4
        // after an unfinished fade-out, so calling this while already loading does not restart it.
        if (mProgressWheel.getAlpha() < 1f || mProgressWheel.getVisibility() != View.VISIBLE) {
            ViewAnimations.fadeIn(mProgressWheel);
            mProgressWheel.spin();
        }
    }

    private void hideProgress() {
        if (mProgressWheel.getVisibility() == View.VISIBLE) {
            // The wheel's stopSpinning() call runs only after the fade-out ends, so the wheel stays
            // visible until it is fully transparent.
            ViewAnimations.fadeOut(mProgressWheel, new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressWheel.stopSpinning();
                }
            }, true);
        }
    }

    /**
     * Each of the three state methods hides the other two panels and the progress wheel before
     * fading its own panel in, so the panels replace one another.
     */
    private void showRetryState() {
        hideIfVisible(mAccountInactiveContainer);
        hideIfVisible(mChannelOfflineContainer);
        hideProgress();
        ViewAnimations.fadeIn(mRetryBtn);
    }

    private void showChannelOffline() {
        hideIfVisible(mRetryBtn);
        hideIfVisible(mAccountInactiveContainer);
        hideProgress();
        ViewAnimations.fadeIn(mChannelOfflineContainer);
    }

    private void showAccountInactive() {
        hideIfVisible(mRetryBtn);
        hideIfVisible(mChannelOfflineContainer);
        hideProgress();
        ViewAnimations.fadeIn(mAccountInactiveContainer);
    }

    /**
     * The update is optimistic: the menu and the local bookmark flip at once and the API call
     * follows. If it fails, showError sets the menu, the channel object and the local flag back to
     * not bookmarked.
     */
    private void addFavourite() {
        addFavMenuItem.setVisible(false);
        removeFavMenuItem.setVisible(true);
        repository.setBookmarkLocal(channel.getId(), true);

        new ApiTask<Void, Void, Void>(this) {
            @Override
            protected Void doTask(Void... params) throws IOException {
                channel.setBookmarked(true);
                repository.bookmarkChannel(channel.getId(), true);
                return null;
            }

            @Override
            protected void showError(Exception e) {
                super.showError(e);
                if (addFavMenuItem != null) {
                    addFavMenuItem.setVisible(true);
                    removeFavMenuItem.setVisible(false);
                }
                channel.setBookmarked(false);
                repository.setBookmarkLocal(channel.getId(), false);
            }
        }.execute();
    }

    /**
     * Mirrors addFavourite: it unbookmarks at once and restores the bookmarked state if the API
     * call fails.
     */
    private void removeFavourite() {
        addFavMenuItem.setVisible(true);
        removeFavMenuItem.setVisible(false);
        repository.setBookmarkLocal(channel.getId(), false);

        new ApiTask<Void, Void, Void>(this) {
            @Override
            protected Void doTask(Void... params) throws IOException {
                channel.setBookmarked(false);
                repository.bookmarkChannel(channel.getId(), false);
                return null;
            }

            @Override
            protected void showError(Exception e) {
                super.showError(e);
                if (addFavMenuItem != null) {
                    addFavMenuItem.setVisible(false);
                    removeFavMenuItem.setVisible(true);
                }
                channel.setBookmarked(true);
                repository.setBookmarkLocal(channel.getId(), true);
            }
        }.execute();
    }

    /**
     * Walks the enabled providers from the end of the list and takes the first one with a cached
     * fix; with providers [A, B] where B has no fix, A's location is used. When no provider has a
     * fix it returns an array of two nulls, and tryInitConnection passes those nulls on as the
     * coordinates.
     */
    final Double[] getLastKnownCoordinates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (int i = providers.size()-1; i>=0; --i) {
            Location l = locationManager.getLastKnownLocation(providers.get(i));
            if (l != null) {
                bestLocation = l;
                break;
            }
        }
        Double[] coords = new Double[2];
        if (bestLocation != null) {
            coords[0] = bestLocation.getLatitude();
            coords[1] = bestLocation.getLongitude();
        }

        return coords;
    }

    /**
     * Landscape hides the status bar and navigation; portrait restores both and removes the
     * visibility listener so the pre-KitKat re-hide stops.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyFullscreen() {
        boolean fullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        View decorView = getWindow().getDecorView();
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            boolean kitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            decorView.setSystemUiVisibility(kitKat ?
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (!kitKat) {
                // without sticky immersive mode, hide the navigation again a few seconds after it shows up
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A cleared navigation flag means the bar came back, so it is marked and
                        // hidden again after 3000 ms, unless the activity is finishing or the bar
                        // was hidden again in the meantime.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            immersive = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing() && immersive) {
                                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                    }
                                }
                            }, 3000);
                        } else {
                            immersive = false;
                        }
                    }
                });
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    /**
     * Releases a lock set by onFullScreen or onNormalScreen once the listener reports the locked
     * orientation, and the request goes back to SENSOR. For example, tapping full screen in
     * portrait locks landscape; when the listener then reports landscape the lock is lifted, so
     * turning the phone back to portrait later works normally.
     */
    private void startOrientationListener() {
        orientationListener = new ScreenOrientationListener(this) {
            @Override
            public void applyOrientation(int orientation) {
                if (fixedOrientation != Configuration.ORIENTATION_UNDEFINED && orientation == fixedOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    fixedOrientation = Configuration.ORIENTATION_UNDEFINED;
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Locks sensor landscape and records it, so the orientation listener can lift the lock once
     * landscape is reported.
     */
    @Override
    public void onFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        fixedOrientation = Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onNormalScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        fixedOrientation = Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Removing the sticky event keeps EventBus from delivering it again to a later subscriber;
     * then the offline panel replaces the current state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChannelOffline(ChannelOfflineEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        showChannelOffline();
    }

    /**
     * Android calls this only when the activity handles the change itself; the layout is then
     * adjusted in place rather than recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state is read first, so the orientation lock and stream URL are known before
        // the listener starts and before the start-up path below is chosen.
        if (savedInstanceState != null) {
            streamUrl = savedInstanceState.getString(STATE_STREAM_URL);
            fixedOrientation = savedInstanceState.getInt(STATE_FIXED_ORIENTATION);
        }
        startOrientationListener();
        setContentView(R.layout.activity_channel);
        // Binding must come after setContentView and before any view field is touched below.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        repository = RepositoryProvider.createChannelRepository(this);
        // A missing extra gives id -1, which is passed to getChannel as is.
        channel = repository.getChannel(getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1));
        channelOnline = getIntent().getBooleanExtra(EXTRA_IS_ONLINE, false);
        mTitlePortrait.setText(channel.getName());
        mTitleLand.setText(channel.getName());
        mSharedByPortrait.setText(getString(R.string.channel_shared_by, channel.getSharedBy()));
        mSharedByLand.setText(getString(R.string.channel_shared_by, channel.getSharedBy()));
        mDescriptionPortrait.setText(channel.getDescription());
        mDescriptionLand.setText(channel.getDescription());

        mPlayerController.setMediaPlayer(mVideoView, this);
        // The toolbar is registered as a controller control view, just as the landscape info panel
        // is in applyOrientation.
        mPlayerController.addControlView(mToolbar, false);

        // set the correct layout
        applyOrientation(getResources().getConfiguration().orientation);

        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);

        // There are three start-up paths: a restored URL plays without a new API call, an online
        // channel requests a URL, and an offline channel shows its panel directly without
        // animation.
        if (streamUrl != null) {
            showLoading();
            playStream();
        } else if (channelOnline) {
            tryInitConnection();
        } else {
            mChannelOfflineContainer.setVisibility(View.VISIBLE);
            hideProgress();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.channel, menu);
        addFavMenuItem = menu.findItem(R.id.action_add_fav);
        removeFavMenuItem = menu.findItem(R.id.action_remove_fav);
        // One of the two items is hidden according to the channel's bookmark flag, so only the
        // matching action stays visible.
        if (channel.isBookmarked()) {
            addFavMenuItem.setVisible(false);
        } else {
            removeFavMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops the sensor callbacks started in onCreate so the listener does not keep running
        // after the activity is destroyed.
        orientationListener.disable();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showConnectionError();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            case R.id.action_add_fav:
                addFavourite();
                handled = true;
                break;
            case R.id.action_remove_fav:
                removeFavourite();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hideProgress();
        mPlayerController.show();
        mp.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_STREAM_URL, streamUrl);
        // fixedOrientation is saved so a lock survives recreation and can still be lifted by the
        // orientation listener.
        outState.putInt(STATE_FIXED_ORIENTATION, fixedOrientation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The video area stays black for the system's long animation time, then the background is
        // removed so the video surface shows through.
        mVideoView.setBackgroundColor(Color.BLACK);
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //noinspection deprecation
                mVideoView.setBackgroundDrawable(null);
            }
        }, getResources().getInteger(android.R.integer.config_longAnimTime));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSubscriptionEnded(SubscriptionEndedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        showAccountInactive();
    }

    /**
     * Bound both to the retry view and to the offline panel's button.
     */
    @OnClick({R.id.channel_retry, R.id.channel_offline_btn})
    void tryInitConnection() {
        showLoading();

        new ApiTask<Void, Void, String>(this) {
            @Override
            protected String doTask(Void... params) throws IOException {
                // The auth challenge is fetched before the stream URL. Both calls run inside the
                // background task.
                String authChallenge = repository.prepareAccess();

                // Both values may be null when no location is cached.
                Double[] coords = getLastKnownCoordinates();

                return repository.requestStreamUrl(channel.getId(), coords[0], coords[1], authChallenge);
            }

            @Override
            protected void showError(Exception e) {
                super.showError(e);
                showConnectionError();
            }

            @Override
            protected void onResult(String url) {
                // A null URL after an offline or no-subscription answer keeps that screen; any
                // other null URL offers a retry.
                if (url != null) {
                    // Stored before playing so that onSaveInstanceState can keep it.
                    streamUrl = url;
                    playStream();
                } else if (!isFinishing() && mChannelOfflineContainer.getVisibility() != View.VISIBLE
                        && mAccountInactiveContainer.getVisibility() != View.VISIBLE) {
                    showMessage(R.string.msg_api_err);
                    showRetryState();
                }
            }
        }.execute();
    }

    @OnClick(R.id.account_inactive_activate_btn)
    void activateAccount() {
        BrowserLauncher.open(this, "http://video-portal.example/premium");
    }

}
