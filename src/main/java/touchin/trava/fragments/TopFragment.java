/*
 * Builds the top screen from three sections: an auto-advancing carousel of exclusive albums, a
 * grid of new albums and a grid of popular tracks. request() chains three requests one after
 * another and builds the three providers only when the last one succeeds, stamping
 * initializationTime; isNeedRequest uses those fields to decide whether to fetch again.
 * onRequestSuccess then binds each non-empty provider to its section or hides that section. The
 * carousel timer runs between onResume and onPause, tracked by isPaused, and is held off while the
 * user drags the pager.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.AlbumActionsProvider;
import touchin.trava.actionsproviders.PlaylistTrackActionsProvider;
import touchin.trava.adapters.AlbumsAdapter;
import touchin.trava.adapters.ExclusiveAlbumsAdapter;
import touchin.trava.adapters.GridTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.ScrollViewRequestFragment;
import touchin.trava.providers.ListProvider;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.requests.contentrequests.TopExclusiveRequest;
import touchin.trava.requests.contentrequests.TopNewRequest;
import touchin.trava.requests.playlistsrequests.PlaylistItemsRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.Top)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName"})
public class TopFragment extends ScrollViewRequestFragment {
    //##############################################################################################
    private final static int NEW_ALBUMS_ROWS_COUNT = 3;
    private final static int POPULAR_TRACKS_ROWS_COUNT = 3;
    // Delay in milliseconds between automatic carousel advances.
    private static final int CAROUSEL_ROUND_PERIOD = 15000;
    //##############################################################################################
    long initializationTime;
    ListProvider<Album> exclusiveAlbumsProvider;
    ListProvider<Album> newAlbumsProvider;
    PlaylistTracksProvider popularTracksProvider;
    // Starts true so the carousel cannot be scheduled before the first onResume.
    private boolean isPaused = true;
    // Advances the exclusive pager one page with animation and re-posts itself, so once started it
    // repeats every CAROUSEL_ROUND_PERIOD until its callbacks are removed; while no adapter is set
    // it leaves the page unchanged and only re-posts.
    private final Runnable carouselRoundAction = new Runnable() {
        @Override
        public void run() {
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.fragment_top_exclusive_view_pager);
            if (viewPager.getAdapter() != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            getPostHandler().postDelayed(this, CAROUSEL_ROUND_PERIOD);
        }
    };
    //##############################################################################################

    final void resetCarouselRounding() {
        getPostHandler().removeCallbacks(carouselRoundAction);
    }

    // Does nothing while paused. Removing any pending run before posting keeps a single timer:
    // after an automatic advance, the runnable's own re-post and the post made when the scroll
    // settles to idle would otherwise both fire and advance two pages.
    final void setCarouselRounding() {
        if (!isPaused) {
            resetCarouselRounding();
            getPostHandler().postDelayed(carouselRoundAction, CAROUSEL_ROUND_PERIOD);
        }
    }
    //##############################################################################################

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.fragment_top_scroll_view, viewGroup, false);
        ((ViewPager) view.findViewById(R.id.fragment_top_exclusive_view_pager)).setOffscreenPageLimit(2);
        return view;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.title_top);
    }

    // A fresh request is needed when any of the three providers has not been built yet or when
    // isTimeExpired reports that a day has passed since initializationTime.
    @Override
    protected boolean isNeedRequest() {
        return (exclusiveAlbumsProvider == null) ||
                (newAlbumsProvider == null) ||
                (popularTracksProvider == null) ||
                isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS) ||
                isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS) ||
                isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    // Forwards each of the three saved-track events, with its intent data, to the matching check
    // method on the popular tracks provider; events that arrive before the first successful load
    // are dropped because the provider is still null.
    @Override
    protected void onGlobalEvent(GlobalEvent globalEvent, Intent intent) {
        super.onGlobalEvent(globalEvent, intent);
        if (popularTracksProvider != null) {
            if (globalEvent.equals(GlobalEvent.SavedTracksAdded)) {
                popularTracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
            } else if (globalEvent.equals(GlobalEvent.SavedTracksRemoved)) {
                popularTracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
            } else if (globalEvent.equals(GlobalEvent.SavedTrackChanged)) {
                popularTracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(intent));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the flag before cancelling keeps a later idle scroll callback from restarting
        // the timer while the fragment is paused.
        isPaused = true;
        resetCarouselRounding();
    }

    @Override
    public void onRequestSuccess() {
        // Each section is bound only when its provider has items; otherwise its layout is hidden.
        if (!exclusiveAlbumsProvider.isEmpty()) {
            ExclusiveAlbumsAdapter exclusiveAlbumsAdapter = new ExclusiveAlbumsAdapter(TopFragment.this, exclusiveAlbumsProvider);
            ViewPager exclusivePager = (ViewPager) getView().findViewById(R.id.fragment_top_exclusive_view_pager);
            exclusivePager.setAdapter(exclusiveAlbumsAdapter);
            // Starts the pager at a large index that is a multiple of the album count, so position
            // % count is 0 and matches the first indicator, which is selected below. For 7 albums:
            // 100000 / 7 = 14285, halved to 7142, and the start page is 7 * 7142 = 49994, with
            // 49994 % 7 = 0.
            final int carouselItemHalfCount = 100000 / exclusiveAlbumsProvider.getTotalCount() / 2;
            exclusivePager.setCurrentItem(exclusiveAlbumsProvider.getTotalCount() * carouselItemHalfCount);
            final LinearLayout indicatorLinearLayout = (LinearLayout) getView().findViewById(R.id.fragment_top_exclusive_indicator_linear_layout);
            // Clears indicators left from an earlier load before adding one per album.
            indicatorLinearLayout.removeAllViews();
            for (int i = 0; i < exclusiveAlbumsProvider.getTotalCount(); i++) {
                View newIndicatorItem = LayoutInflater.from(indicatorLinearLayout.getContext()).inflate(R.layout.view_views_pager_list_item, indicatorLinearLayout, false);
                // The indicator's id is its album index, which onPageSelected compares against.
                newIndicatorItem.setId(i);
                if (i == 0) {
                    newIndicatorItem.setSelected(true);
                }
                indicatorLinearLayout.addView(newIndicatorItem);
            }
            exclusivePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the unbounded pager position back to an album index; for example,
                    // position 49995 with 7 albums selects indicator 1.
                    final int selectedIndicatorId = position % exclusiveAlbumsProvider.getTotalCount();
                    for (int i = 0; i < indicatorLinearLayout.getChildCount(); i++) {
                        View view = indicatorLinearLayout.getChildAt(i);
                        view.setSelected(view.getId() == selectedIndicatorId);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging stops the automatic advance. Reaching idle, after a user swipe or
                    // an automatic scroll, schedules it afresh, so the full period counts from the
                    // last settled page.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            resetCarouselRounding();
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            setCarouselRounding();
                            break;
                    }
                }
            });
        } else {
            // With no exclusive albums the carousel block is hidden and no adapter is set, so the
            // runnable finds no adapter and only re-posts itself.
            getView().findViewById(R.id.fragment_top_exclusive_layout).setVisibility(View.GONE);
        }
        if (!newAlbumsProvider.isEmpty()) {
            AlbumsAdapter adapter = new AlbumsAdapter(new AlbumActionsProvider(TopFragment.this, true), true);
            adapter.setProvider(newAlbumsProvider);
            //Setup new albums
            Helpers.setupMoreGroup(getView(),
                    R.id.fragment_top_new_albums_group,
                    Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT,
                    NEW_ALBUMS_ROWS_COUNT,
                    newAlbumsProvider.getFullListCount(),
                    adapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions index into newAlbumsProvider, which holds only the visible
                            // slice of albums.
                            pushFragment(AlbumFragment.class, AlbumFragment.createArgs(newAlbumsProvider.getItem(position)));
                        }
                    },
                    R.id.fragment_top_new_albums_more,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushFragment(TopNewFragment.class);
                        }
                    });
            // The more label shows how many items the grid leaves out: the full count minus the
            // visible slots. With 12 visible slots and 20 albums in total it ends in 8; when
            // everything fits, the label keeps its layout text.
            if (newAlbumsProvider.getFullListCount() > NEW_ALBUMS_ROWS_COUNT * Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT) {
                ((TextView) getView().findViewById(R.id.fragment_top_new_albums_more))
                        .setText("\u0415\u0449\u0435 " + (newAlbumsProvider.getFullListCount() - NEW_ALBUMS_ROWS_COUNT * Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT));
            }
        } else {
            getView().findViewById(R.id.fragment_top_new_albums).setVisibility(View.GONE);
        }
        if (!popularTracksProvider.isEmpty()) {
            GridTracksAdapter tracksAdapter = new GridTracksAdapter(new PlaylistTrackActionsProvider(TopFragment.this));
            tracksAdapter.setProvider(popularTracksProvider);
            //Setup tracks of type playlist
            Helpers.setupMoreGroup(getView(),
                    R.id.fragment_top_popular_tracks_group,
                    Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT,
                    POPULAR_TRACKS_ROWS_COUNT,
                    popularTracksProvider.getFullListCount(),
                    tracksAdapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Plays the tapped track directly through the app's media player
                            // service instead of opening a screen.
                            App.getInstance().getMediaPlayerService().playTrack(popularTracksProvider.getItem(position).getTrack());
                        }
                    },
                    R.id.fragment_top_popular_tracks_more,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushFragment(TopPopularFragment.class);
                        }
                    });
            // Same count rule as for new albums, using the track grid's column count.
            if (popularTracksProvider.getFullListCount() > POPULAR_TRACKS_ROWS_COUNT * Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT) {
                ((TextView) getView().findViewById(R.id.fragment_top_popular_tracks_more))
                        .setText("\u0415\u0449\u0435 " + (popularTracksProvider.getFullListCount() - POPULAR_TRACKS_ROWS_COUNT * Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT));
            }
        } else {
            getView().findViewById(R.id.fragment_top_popular_tracks_more).setVisibility(View.GONE);
        }
        // The base handling runs only after all sections are bound; saved-track associations are
        // updated afterwards, and only when there are tracks.
        super.onRequestSuccess();
        if (!popularTracksProvider.isEmpty()) {
            popularTracksProvider.updateAssociatedSavedTracks(TopFragment.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        setCarouselRounding();
    }

    @Override
    public void request() {
        // Requests are nested so each one starts only after the previous one succeeds: first
        // exclusive albums, then the first page of the popular playlist sized to the visible track
        // grid, then the first page of new albums sized to the visible album grid.
        executeRequest(new ResultRequestWrapper<TopExclusiveRequest.Response>(new TopExclusiveRequest()) {
            @Override
            public void onResultRequestSuccess(OnResultListener onResultListener, final TopExclusiveRequest.Response exclusiveResponse) {
                continueRequest(onResultListener, new ResultRequestWrapper<PlaylistItemsRequest.Response>(new PlaylistItemsRequest(Playlist.getPopularPlaylist(), 1, POPULAR_TRACKS_ROWS_COUNT * Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT)) {
                    @Override
                    public void onResultRequestSuccess(OnResultListener onResultListener, final PlaylistItemsRequest.Response playlistResponse) {
                        continueRequest(onResultListener, new ResultRequestWrapper<TopNewRequest.Response>(new TopNewRequest(1, NEW_ALBUMS_ROWS_COUNT * Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT)) {
                            @Override
                            public void onResultRequestSuccess(OnResultListener onResultListener, TopNewRequest.Response newResponse) {
                                // Providers are assigned together only after all three responses
                                // arrive, so isNeedRequest sees all three set at once.
                                exclusiveAlbumsProvider = new ListProvider<>(exclusiveResponse.getAlbums());
                                // Responses are cut to the number of visible slots in case more
                                // items come back, while the response's total count is kept as the
                                // full list count that drives the more label.
                                newAlbumsProvider = new ListProvider<>(newResponse.getAlbums().subList(0, Math.min(NEW_ALBUMS_ROWS_COUNT * Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT, newResponse.getAlbums().size())), newResponse.getCount());
                                popularTracksProvider = new PlaylistTracksProvider(Playlist.getPopularPlaylist(),
                                        playlistResponse.getTracks(Playlist.getPopularPlaylist()).subList(0,
                                                Math.min(POPULAR_TRACKS_ROWS_COUNT * Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT, playlistResponse.getTracks(Playlist.getPopularPlaylist()).size())),
                                        playlistResponse.getCount());
                                // Stamped before reporting success so the one-day expiry in
                                // isNeedRequest is measured from this load.
                                initializationTime = new Date().getTime();
                                onResultListener.onRequestSuccess();
                            }
                        });
                    }

                });
            }
        });
    }

}
