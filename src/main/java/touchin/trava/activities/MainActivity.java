/*
 * Runs the app's main screen: a navigation drawer whose buttons switch the content fragment
 * through a SidebarItemsManager, an action bar with search and menu items, a status line, a user
 * tooltip and a collapsible miniplayer. Outside state arrives in onGlobalEvent, which stores the
 * new track or player state and calls the matching update* methods that rewrite view text and
 * visibility. onResume reruns those updaters so the screen matches the current User, Subscription
 * and Settings state. Fragments report back through onFragmentChanged, which sets the miniplayer
 * and tooltip flags from the FragmentType annotation on each fragment class.
 */
package touchin.trava.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import touchin.trava.R;
import touchin.trava.activities.base.BaseSherlockActivity;
import touchin.trava.activities.sidebar.SidebarItem;
import touchin.trava.activities.sidebar.SidebarItemsManager;
import touchin.trava.activities.sidebar.TabSidebarItem;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.DebugFragment;
import touchin.trava.fragments.ListenedTracksFragment;
import touchin.trava.fragments.PlayerFragment;
import touchin.trava.fragments.SearchFragment;
import touchin.trava.fragments.SettingsFragment;
import touchin.trava.fragments.TabGroupFragment;
import touchin.trava.fragments.TopFragment;
import touchin.trava.fragments.UserFragment;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.tabfragments.TabCatalogFragment;
import touchin.trava.fragments.tabfragments.TabMixerFragment;
import touchin.trava.fragments.tabfragments.TabPlaylistsFragment;
import touchin.trava.fragments.tabfragments.TabUserMusicFragment;
import touchin.trava.player.PlayerState;
import touchin.trava.player.TrackProgress;
import touchin.trava.requests.playlistsrequests.PlaylistsRequest;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.CustomTypeface;
import touchin.trava.views.Helpers;
import touchin.trava.views.TabGroup;
import touchin.trava.views.images.LoadingImageView;
import touchin.trava.views.images.TravaImageUrlParameters;

/**
 * Each entry lines up with a branch of onGlobalEvent: the connectivity action is matched by intent
 * action, the others through GlobalEvent values.
 */
@GlobalEvents({ConnectivityManager.CONNECTIVITY_ACTION, "UserChangedName", "SubscriptionChangedName",
               "IsAutonomousChanged", "PlayerStateChangedName", "PlayerTrackChangedName",
               "PlayerTrackProgressChangedName"})
public class MainActivity extends BaseSherlockActivity implements FragmentManager.OnBackStackChangedListener, SearchView.OnQueryTextListener {

    // Intent action that onNewIntent only records as a push click in the statistics; it causes no
    // navigation.
    public static final String START_FROM_PUSH = "FromPush";
    // Intent action that opens TabPlaylistsFragment, checked in onCreate for a fresh start and in
    // onNewIntent when an existing instance is reused.
    public static final String START_TRACK_LIST = "TrackList";

    // Static, so it is shared by every instance and readable through isActivityResumed() without an
    // activity reference; true only between the end of onResume and onPause.
    private static boolean isResumed = false;

    // Maps sidebar buttons to fragment classes; setFragment delegates to it, and
    // beforePushFragment and onFragmentChanged keep its highlighted button in step with the shown
    // screen.
    private final SidebarItemsManager sidebarItemsManager = new SidebarItemsManager(this);

    // Kept as one instance so the delayed post in onGlobalEvent can be cancelled by identity, both
    // there and in onDestroy.
    private final Runnable updatePlayerStateAction = new Runnable() {

        @Override
        public void run() {
            updatePlayerState();
        }

    };

    // A single listener attached to all five miniplayer controls in onCreate, feeding every touch
    // to gestureDetector so a fling anywhere on the miniplayer is seen.
    private View.OnTouchListener gestureListener;//Миниплеер

    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TextView appStatus;
    private View userTooltip;
    // Package-private because MiniplayerAnimation resizes this view through its layout params.
    View miniplayer;

    // Last track from PlayerTrackChanged, null when none is loaded; MyGestureDetector ignores
    // flings while it is null and updateMiniplayerTooltip checks whether it is a DeviceTrack.
    ITrack currentTrack;
    GestureDetector gestureDetector;
    // Null until the first PlayerStateChanged event; only updatePlayerState reads it, and that
    // runs only from the runnable posted after this field is assigned.
    private PlayerState currentPlayerState;

    // Gets first refusal of back presses; onFragmentChanged clears it on each screen change other
    // than TabGroupFragment, so a fragment must register again through
    // setBackStackDependentFragment after it becomes current.
    private BaseFragment backStackDependentFragment;

    // True while a track is loaded; updateMiniplayerVisibility combines it with
    // isPlayerIndependent.
    private boolean isMiniplayerVisible = false;
    // Set from the current fragment's FragmentType; when true the miniplayer shrinks even with a
    // track loaded.
    private boolean isPlayerIndependent = false;
    // Only permits the tooltip; updateUserTooltip still hides it for a signed-in user with an
    // available subscription.
    private boolean isUserTooltipVisible = false;
    View sideBar;

    // Launcher-style PendingIntent (MAIN action, LAUNCHER category) that brings the app forward
    // like its icon, with request code 0 and no flags.
    public static PendingIntent getActivityStartIntent(Context context) {
        return PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class).addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN), 0);
    }

    // CLEAR_TOP with SINGLE_TOP makes a running instance on top receive the intent in onNewIntent
    // instead of starting a new one, so actions such as START_TRACK_LIST are handled there.
    public static PendingIntent getActivityStartIntent(Context context, String action) {
        return PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .setAction(action), 0);

    }

    public static boolean isActivityResumed() {
        return isResumed;
    }

    // Does for the pre-Honeycomb compat action bar what setDrawerIndicatorEnabled does in
    // onBackStackChanged: an empty back stack shows the menu icon in the up slot, any entry shows
    // a back arrow. Both view lookups can come back null, so each is checked before use.
    private void updateHomeIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // pre-Honeycomb ActionBarSherlock home icon
            ImageView homeView = (ImageView) findViewById(R.id.abs__home);
            if (homeView != null) {
                ImageView iconView = (ImageView) ((View) (homeView.getParent())).findViewById(R.id.abs__up);
                if (iconView != null) {
                    iconView.setImageResource(getSupportFragmentManager().getBackStackEntryCount() == 0 ? R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark
                            : R.drawable.abs__ic_ab_back_holo_dark);
                }
            }
        }
    }

    // Explains why a track can't play. A DeviceTrack never gets a tooltip; for any other track or
    // none, a signed-out user gets the login text and a signed-in one without a subscription gets
    // the subscribe text. The login branch returns first, so a signed-out user with no
    // subscription sees only the login text.
    private void updateMiniplayerTooltip() {
        TextView tooltip = (TextView) miniplayer.findViewById(R.id.miniplayer_tooltip);
        if (currentTrack == null || !(currentTrack instanceof DeviceTrack)) {
            if (!User.isAuthorized()) {
                tooltip.setText(R.string.miniplayer_login_to_play);
                tooltip.setVisibility(View.VISIBLE);
                return;
            } else if (!Subscription.isAvailable()) {
                tooltip.setText(R.string.miniplayer_subscribe_to_play);
                tooltip.setVisibility(View.VISIBLE);
                return;
            }
        }
        // INVISIBLE rather than GONE keeps the tooltip's space in the layout.
        tooltip.setVisibility(View.INVISIBLE);
    }

    // Starts a fresh animation on every call, even when nothing changed: it grows to full height
    // only when a track is loaded and the current fragment allows the player, otherwise it shrinks
    // toward the 1dp height.
    private void updateMiniplayerVisibility() {
        miniplayer.startAnimation(new MiniplayerAnimation(this, isMiniplayerVisible && !isPlayerIndependent));
    }

    // Runs from updatePlayerStateAction 50 ms after the last state event, first re-enabling the
    // button and seek bar that onGlobalEvent disabled, then showing each state's icon, spinner and
    // seek bar.
    void updatePlayerState() {
        ImageView playPause = (ImageView) miniplayer.findViewById(R.id.player_bt_play_pause);
        View seekBar = miniplayer.findViewById(R.id.player_seekbar);
        View waitingSpinner = miniplayer.findViewById(R.id.player_media_preloader);
        playPause.setEnabled(true);
        seekBar.setEnabled(true);
        // A state not listed falls to default and leaves the views as they were, apart from the
        // re-enabling above.
        switch (currentPlayerState) {
            case Playing: {
                playPause.setImageResource(R.drawable.bt_pause);
                playPause.setVisibility(View.VISIBLE);
                waitingSpinner.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
                break;
            }
            case Paused: {
                playPause.setImageResource(R.drawable.bt_play);
                playPause.setVisibility(View.VISIBLE);
                waitingSpinner.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
                break;
            }
            // Stopped keeps the play icon but hides the seek bar with INVISIBLE so its space stays
            // reserved.
            case Stopped: {
                playPause.setImageResource(R.drawable.bt_play);
                playPause.setVisibility(View.VISIBLE);
                waitingSpinner.setVisibility(View.GONE);
                seekBar.setVisibility(View.INVISIBLE);
                break;
            }
            // GONE frees the button's slot for the spinner; the icon is not changed here because
            // every other state sets its own.
            case Waiting: {
                playPause.setVisibility(View.GONE);
                waitingSpinner.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    // Autonomous mode disables the catalog-backed buttons: listened tracks and mixer also need a
    // signed-in user, while catalog and top need only online mode. The other sidebar buttons are
    // never disabled here.
    private void updateSideBarItems() {
        findViewById(R.id.action_view_listened_tracks_button).setEnabled(User.isAuthorized() && !Settings.isAutonomous());
        findViewById(R.id.action_view_mix_button).setEnabled(User.isAuthorized() && !Settings.isAutonomous());
        findViewById(R.id.action_view_search_catalog_button).setEnabled(!Settings.isAutonomous());
        findViewById(R.id.action_view_top_button).setEnabled(!Settings.isAutonomous());
    }

    // Shows either the available card with a remaining-time label or the unavailable card; both
    // need a current user and an available subscription to show the first.
    private void updateSubscriptionState() {
        User user = User.getCurrentUser();
        if (user != null && Subscription.isAvailable()) {
            // This branch shows a fixed label instead of a day count.
            if (user.isMegafon()) {
                ((TextView) sideBar.findViewById(R.id.sidebar_subscription_days_left)).setText("ТО");
            } else {
                // Count plus the word from Helpers.formatDaysCount; 5 days gives "5 " followed by
                // that word.
                int daysLeft = Subscription.getRemainingDays();
                ((TextView) sideBar.findViewById(R.id.sidebar_subscription_days_left)).setText(daysLeft + " " + Helpers.formatDaysCount(daysLeft));
            }
            findViewById(R.id.sidebar_subscription_available).setVisibility(View.VISIBLE);
            findViewById(R.id.sidebar_subscription_unavailable).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sidebar_subscription_available).setVisibility(View.GONE);
            findViewById(R.id.sidebar_subscription_unavailable).setVisibility(View.VISIBLE);
        }
    }

    // Hidden when the current fragment does not allow it or the user is signed in with a
    // subscription; otherwise a signed-out user gets the login texts and a signed-in user gets
    // texts chosen by isMegafon and isHaveTrial.
    private void updateUserTooltip() {
        User user = User.getCurrentUser();
        if (!isUserTooltipVisible || (user != null && Subscription.isAvailable())) {
            userTooltip.setVisibility(View.GONE);
        } else {
            if (user == null) {
                ((TextView) userTooltip.findViewById(R.id.tooltip_text)).setText(R.string.user_tooltip_login);
                ((TextView) userTooltip.findViewById(R.id.tooltip_button)).setText(R.string.user_tooltip_login_sub);
            } else {
                if (Subscription.isAvailable()) {
                    return;
                }
                if (user.isMegafon()) {
                    ((TextView) userTooltip.findViewById(R.id.tooltip_text)).setText(R.string.user_tooltip_megafon);
                    ((TextView) userTooltip.findViewById(R.id.tooltip_button)).setText(R.string.user_tooltip_mts_sub);
                } else if (user.isHaveTrial()) {
                    ((TextView) userTooltip.findViewById(R.id.tooltip_text)).setText(R.string.user_tooltip_trial);
                    ((TextView) userTooltip.findViewById(R.id.tooltip_button)).setText(R.string.user_tooltip_mts_sub);
                } else {
                    ((TextView) userTooltip.findViewById(R.id.tooltip_text)).setText(R.string.user_tooltip_mts);
                    ((TextView) userTooltip.findViewById(R.id.tooltip_button)).setText(R.string.user_tooltip_mts_sub);
                }
            }
            userTooltip.setVisibility(View.VISIBLE);
        }
    }

    //=========================================================
    //BaseActivity
    //=========================================================

    @Override
    protected void beforePushFragment(FragmentTransaction transaction) {
        // Clears the sidebar highlight in the same transaction as the push, so no sidebar button
        // stays selected while a pushed screen is shown.
        sidebarItemsManager.deselectItem(transaction);
    }

    //=========================================================
    //Activity callbacks
    //=========================================================

    @Override
    public void onBackPressed() {
        // The registered fragment returns true when it consumed the press; only with none
        // registered, or on false, does the default back handling run.
        if (backStackDependentFragment == null || !backStackDependentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // The drawer indicator shows only at root level; with entries on the back stack the home
        // button acts as up, matching the branch in onOptionsItemSelected.
        drawerToggle.setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount() == 0);
        updateHomeIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported on every onCreate, including recreation, since savedInstanceState is not
        // checked here.
        UserAction.Launch.check(Screen.Splash);

        drawerLayout = (DrawerLayout) LayoutInflater.from(this).inflate(R.layout.drawer_layout, null);
        setContentView(drawerLayout);

        // Rebuilding the options menu on open and close reruns onCreateOptionsMenu; opening also
        // records the SideBar screen.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark,
                R.string.abs__action_bar_home_description, R.string.abs__action_bar_home_description) {
            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                Screen.SideBar.check();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        sideBar = findViewById(R.id.sidebar_container);
        sideBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore clicks for prevent close
            }
        });
        // Opens the profile as a root screen unless its sidebar button is already selected, in
        // which case it only closes the drawer rather than reloading the same screen.
        sideBar.findViewById(R.id.sidebar_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sideBar.findViewById(R.id.action_view_user_profile_button).isSelected()) {
                    setFragment(UserFragment.class);
                } else {
                    drawerLayout.closeDrawer(sideBar);
                }
            }
        });
        // Same rule as the login button, for the unavailable-subscription card.
        sideBar.findViewById(R.id.sidebar_subscription_unavailable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sideBar.findViewById(R.id.action_view_user_profile_button).isSelected()) {
                    setFragment(UserFragment.class);
                } else {
                    drawerLayout.closeDrawer(sideBar);
                }
            }
        });

        // Each entry pairs a destination with its sidebar button; TabSidebarItem entries also name
        // their TabGroup. setFragment resolves fragment classes through this list.
        sidebarItemsManager.addSidebarItem(new SidebarItem(UserFragment.class), sideBar.findViewById(R.id.action_view_user_profile_button));
        sidebarItemsManager.addSidebarItem(new SidebarItem(ListenedTracksFragment.class), sideBar.findViewById(R.id.action_view_listened_tracks_button));
        sidebarItemsManager.addSidebarItem(new TabSidebarItem(TabGroup.UserMusicGroup, TabUserMusicFragment.class), sideBar.findViewById(R.id.action_view_user_music_button));
        sidebarItemsManager.addSidebarItem(new TabSidebarItem(TabGroup.PlaylistsGroup, TabPlaylistsFragment.class), sideBar.findViewById(R.id.action_view_playlists_button));
        sidebarItemsManager.addSidebarItem(new TabSidebarItem(TabGroup.CatalogGroup, TabCatalogFragment.class), sideBar.findViewById(R.id.action_view_search_catalog_button));
        sidebarItemsManager.addSidebarItem(new TabSidebarItem(TabGroup.MixerGroup, TabMixerFragment.class), sideBar.findViewById(R.id.action_view_mix_button));
        sidebarItemsManager.addSidebarItem(new SidebarItem(TopFragment.class), sideBar.findViewById(R.id.action_view_top_button));
        sidebarItemsManager.addSidebarItem(new SidebarItem(SettingsFragment.class), sideBar.findViewById(R.id.action_view_settings_button));

        // Checks for a mail handler before starting, since startActivity with no match throws
        // ActivityNotFoundException; otherwise a toast is shown and the drawer stays open. The
        // body adds device info and, when one is set, the statistic key.
        findViewById(R.id.action_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto: info@app.example"));
                if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    intent.setType("text");
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            "замечание от пользователя мобильного приложения Пример версии " + App.getBuildVersion());
                    Integer statisticKey = Settings.getStatisticKey();
                    intent.putExtra(Intent.EXTRA_TEXT, Device.getStringInfo() + (statisticKey != null ? "\nStatisticKey: " + statisticKey :
                            "") + "\n=====\nПожалуйста, не удаляйте эту информацию, она поможет нам быстрее найти ответ\n=====\n\n\n");
                    // Intent.setType above clears the mailto data given to the constructor, so it
                    // is set again; setData in turn clears that type, leaving a SENDTO intent with
                    // only the mailto URI.
                    intent.setData(Uri.parse("mailto: info@app.example"));
                    startActivity(intent);
                    Screen.Feedback.check();
                    drawerLayout.closeDrawer(sideBar);
                } else {
                    Toast.makeText(MainActivity.this, "Почтовый клиент не настроен. Пишите нам на info@app.example", Toast.LENGTH_SHORT).show();
                }
            }
        });

        appStatus = (TextView) findViewById(R.id.app_status);
        userTooltip = findViewById(R.id.user_tooltip);
        // Pushes the profile on top of the current screen, unlike the sidebar login button, which
        // replaces the root through setFragment.
        userTooltip.findViewById(R.id.tooltip_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pushFragment(UserFragment.class);
            }

        });

        miniplayer = findViewById(R.id.miniplayer_container);
        ((ProgressBar) miniplayer.findViewById(R.id.player_seekbar)).setMax(Settings.TRACK_PROGRESS_SIZE);
        miniplayer.findViewById(R.id.miniplayer_track_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.pushFragment(PlayerFragment.class);
            }
        });

        // The three controls only send commands to the media player service; the miniplayer
        // changes when the resulting player events come back through onGlobalEvent.
        miniplayer.findViewById(R.id.player_bt_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getMediaPlayerService().prev();
            }
        });

        miniplayer.findViewById(R.id.player_bt_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getMediaPlayerService().playOrPause();
            }
        });

        miniplayer.findViewById(R.id.player_bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getMediaPlayerService().next();
            }
        });
        miniplayer.findViewById(R.id.player_media_preloader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        miniplayer.findViewById(R.id.miniplayer_tooltip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.pushFragment(UserFragment.class);
            }
        });


        gestureDetector = new GestureDetector(MainActivity.this, new MyGestureDetector(MainActivity.this));
        // The detector returns true only for a handled fling; since MyGestureDetector.onDown
        // returns false, a touch down is not consumed here and the views' click listeners still
        // fire.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        miniplayer.findViewById(R.id.miniplayer_track_info).setOnTouchListener(gestureListener);
        miniplayer.findViewById(R.id.player_bt_prev).setOnTouchListener(gestureListener);
        miniplayer.findViewById(R.id.player_bt_next).setOnTouchListener(gestureListener);
        miniplayer.findViewById(R.id.player_bt_play_pause).setOnTouchListener(gestureListener);
        miniplayer.findViewById(R.id.player_media_preloader).setOnTouchListener(gestureListener);


        // Picks the first screen only on a fresh start; after recreation the fragment manager has
        // already restored the shown fragment. START_TRACK_LIST or autonomous mode opens
        // playlists, anything else opens the top list.
        if (savedInstanceState == null) {
            if ((getIntent().getAction() != null && getIntent().getAction().equals(START_TRACK_LIST)) || Settings.isAutonomous()) {
                setFragment(TabPlaylistsFragment.class);
            } else {
                setFragment(TopFragment.class);
            }
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Called once by hand after registering so the indicator and home icon match a back stack
        // restored after recreation, which may not be empty.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);

        // The debug item is removed from every built menu.
        menu.removeItem(R.id.action_debug);

        // In autonomous mode the search item is dropped; IsAutonomousChanged calls
        // invalidateOptionsMenu so the menu is rebuilt when the mode flips.
        if (!Settings.isAutonomous()) {
            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            TextView searchText = (TextView) searchView.findViewById(R.id.abs__search_src_text);
            searchText.setTypeface(CustomTypeface.RobotoLight.getTypeface());
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(sideBar);
                }
            });
        } else {
            menu.removeItem(R.id.action_search);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending player-state update so it cannot run after the activity is gone.
        getPostHandler().removeCallbacks(updatePlayerStateAction);
    }

    // Calls for TabGroupFragment return at once, leaving the flags, back handler and sidebar
    // highlight as they were.
    public void onFragmentChanged(Class fragmentClass) {
        if (fragmentClass.equals(TabGroupFragment.class)) {
            return;
        }
        backStackDependentFragment = null;
        drawerLayout.closeDrawer(sideBar);
        // Every other reported class must carry a FragmentType annotation, because its fields are
        // read without a null check.
        FragmentType type = (FragmentType) fragmentClass.getAnnotation(FragmentType.class);
        isPlayerIndependent = !type.isWithPlayer();
        isUserTooltipVisible = type.isWithUserTooltip();
        type.screen().check();

        // Order matters: the flags set above are read by updateMiniplayerVisibility and
        // updateUserTooltip below.
        sidebarItemsManager.checkItemOnSelect(fragmentClass);

        updateMiniplayerVisibility();
        updateUserTooltip();

        hideSoftInput();
        updateSideBarItems();
    }

    //=========================================================
    //GlobalEventsHandler
    //=========================================================

    @Override
    protected void onGlobalEvent(GlobalEvent event, Intent intent) {
        super.onGlobalEvent(event, intent);

        // Connectivity is the only branch matched by raw intent action; the others compare the
        // GlobalEvent.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            updateAppStatus();

        } else if (event.equals(GlobalEvent.UserChanged)) {

            updateAuthStatus();

            updateSideBarItems();
            updateMiniplayerTooltip();
            updateUserTooltip();

            // Cached playlist responses belong to the previous user, so they are dropped from the
            // request cache on a user change.
            getSpiceRemoteManager().removeDataFromCache(PlaylistsRequest.class);

        } else if (event.equals(GlobalEvent.SubscriptionChanged)) {

            updateSubscriptionState();
            updateMiniplayerTooltip();
            updateUserTooltip();

        } else if (event.equals(GlobalEvent.IsAutonomousChanged)) {

            updateAppStatus();
            updateSideBarItems();

            invalidateOptionsMenu();

            if (Settings.isAutonomous()) {
                hideSoftInput();
            }

        } else if (event.equals(GlobalEvent.PlayerStateChanged)) {

            // Debounces state changes: each event cancels the pending repaint, disables the
            // play/pause button and seek bar, and reposts. Waiting then Playing 20 ms apart draws
            // only Playing, 50 ms after the second event.
            currentPlayerState = GlobalEvent.PlayerStateChanged.getData(intent);
            getPostHandler().removeCallbacks(updatePlayerStateAction);
            miniplayer.findViewById(R.id.player_bt_play_pause).setEnabled(false);
            miniplayer.findViewById(R.id.player_seekbar).setEnabled(false);
            getPostHandler().postDelayed(updatePlayerStateAction, 50);

        } else if (event.equals(GlobalEvent.PlayerTrackChanged)) {

            // A null track shrinks the miniplayer and leaves its old texts; a new track fills
            // title, artist and cover and resets the seek bar to 0 before the first progress
            // event.
            currentTrack = GlobalEvent.PlayerTrackChanged.getData(intent);
            isMiniplayerVisible = currentTrack != null;
            updateMiniplayerVisibility();
            if (currentTrack != null) {
                ((TextView) miniplayer.findViewById(R.id.player_title)).setText(currentTrack.getTitle());
                ((TextView) miniplayer.findViewById(R.id.player_author)).setText(currentTrack.getAlbum().getArtist().getName());
                ((ProgressBar) miniplayer.findViewById(R.id.player_seekbar)).setProgress(0);
                ((LoadingImageView) miniplayer.findViewById(R.id.player_cover_small)).setUrlParameters(currentTrack.getAlbum().getImageUrlParameters());
            }
            // The tooltip depends on whether the track is a DeviceTrack, so it is rechecked for
            // every track.
            updateMiniplayerTooltip();

        } else if (event.equals(GlobalEvent.PlayerTrackProgressChanged)) {

            // Scaled to the 0..600 range (Settings.TRACK_PROGRESS_SIZE) set on the seek bar in
            // onCreate; a value of 0.25 gives 150.
            TrackProgress progress = GlobalEvent.PlayerTrackProgressChanged.getData(intent);
            ((ProgressBar) miniplayer.findViewById(R.id.player_seekbar)).setProgress((int) (Settings.TRACK_PROGRESS_SIZE * progress.getProgressPercent()));

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Uses the intent given here, since getIntent still returns the one that created the
        // activity.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(START_TRACK_LIST)) {
                setFragment(TabPlaylistsFragment.class);
            } else if (intent.getAction().equals(START_FROM_PUSH)) {
                UserAction.PushClicked.check(Screen.Background);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every entry at
                // once, so two pushed screens return to the root in one tap; at root the button
                // toggles the drawer and hides the keyboard either way.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    if (drawerLayout.isDrawerOpen(sideBar)) {
                        drawerLayout.closeDrawer(sideBar);
                        hideSoftInput();
                    } else {
                        drawerLayout.openDrawer(sideBar);
                        hideSoftInput();
                    }
                }
                break;
            case R.id.action_settings:
                // Settings replaces the root screen through the sidebar manager instead of being
                // pushed.
                setFragment(SettingsFragment.class);
                break;
            case R.id.action_debug:
                pushFragment(DebugFragment.class);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so isActivityResumed already reports false while pausing.
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the indicator with the drawer's open state after any state restoration during
        // onCreate.
        drawerToggle.syncState();
    }

    //=========================================================
    //OnQueryTextListener
    //=========================================================

    @Override
    public boolean onQueryTextChange(String newText) {
        // False leaves text changes to the SearchView; no search runs while typing.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Queries under two characters show an error toast and open nothing; "a" is refused, "ab"
        // opens SearchFragment. Returning true in both cases marks the submit handled.
        if (query.length() < 2) {
            Toast.makeText(this, R.string.invalid_search_query_error, Toast.LENGTH_LONG).show();
        } else {
            pushFragment(SearchFragment.class, SearchFragment.createArgs(query));
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Rebuilds status, sidebar, tooltips and miniplayer height from current state, covering
        // changes made while the activity was not in front.
        super.onResume();

        updateHomeIcon();

        updateSideBarItems();
        updateAuthStatus();
        updateSubscriptionState();
        updateAppStatus();
        updateUserTooltip();

        updateMiniplayerTooltip();
        updateMiniplayerVisibility();

        // Set last, so isActivityResumed turns true only after every updater has run.
        isResumed = true;
    }

    public void setBackStackDependentFragment(BaseFragment fragment) {
        backStackDependentFragment = fragment;
    }

    @Override
    public void setFragment(Class fragmentClass, Bundle fragmentArgs) {
        sidebarItemsManager.selectItem(fragmentClass, fragmentArgs);
    }

    // A missing connection wins over autonomous mode, so only one message shows at a time.
    public void updateAppStatus() {
        if (!Device.isConnectedToInternet()) {
            appStatus.setText(R.string.no_internet_connection);
            appStatus.setVisibility(View.VISIBLE);
        } else if (Settings.isAutonomous()) {
            appStatus.setText(R.string.no_internet_package);
            appStatus.setVisibility(View.VISIBLE);
        } else {
            appStatus.setVisibility(View.GONE);
        }
    }

    // Signed-out users get null image parameters so the previous user's avatar is not kept on the
    // hidden card.
    public void updateAuthStatus() {
        if (User.isAuthorized()) {
            findViewById(R.id.sidebar_auth_card).setVisibility(View.VISIBLE);
            findViewById(R.id.sidebar_noauth_card).setVisibility(View.GONE);
            ((LoadingImageView) findViewById(R.id.sidebar_auth_card).findViewById(R.id.drawer_list_header_user_avatar)).setUrlParameters(new TravaImageUrlParameters(User.getCurrentUser()
                    .getAvatarUrl(), false));
        } else {
            findViewById(R.id.sidebar_auth_card).setVisibility(View.GONE);
            findViewById(R.id.sidebar_noauth_card).setVisibility(View.VISIBLE);
            ((LoadingImageView) findViewById(R.id.sidebar_auth_card).findViewById(R.id.drawer_list_header_user_avatar)).setUrlParameters(null);
        }
    }
}
