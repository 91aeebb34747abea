/*
 * Shows an album's tracks under a header with play, share and more-actions buttons, plus an
 * optional footer grid of other albums by the same artist. Loading chains an album request and an
 * artist request, and only when both succeed are the two providers built and bound to the list by
 * onRequestSuccess. isNeedRequest repeats the load when a provider is missing or the last
 * successful load is over an hour old. Global saved-track events go to the track provider, and the
 * miniplayer height is applied as bottom padding to either the footer or the list.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.AlbumActionsProvider;
import touchin.trava.actionsproviders.ShareActionsProvider;
import touchin.trava.actionsproviders.TrackActionsProvider;
import touchin.trava.adapters.AlbumsAdapter;
import touchin.trava.adapters.TracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.ListProvider;
import touchin.trava.providers.TracksProvider;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.ArtistRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;
import touchin.trava.views.images.LoadingImageView;

@FragmentType(screen = Screen.Album)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName"})
public class AlbumFragment extends AbsListRequestFragment {

    private static final String ALBUM_KEY = "ALBUM_KEY";
    // Number of grid rows of other albums shown in the footer; multiplied by the column count, it
    // also sets how many albums the artist request asks for.
    private static final int ANOTHER_ALBUMS_ROWS_COUNT = 1;

    Album album;
    TracksProvider tracksProvider;
    ListProvider<Album> anotherAlbumsProvider;

    private View footer;
    View playAlbumBtn;
    View shareAlbumBtn;
    View moreActionsAlbumBtn;

    // Time in milliseconds of the last successful load; it stays 0 until then.
    long initializationTime;

    public static Bundle createArgs(Album album) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALBUM_KEY, album);
        return bundle;
    }

    @Override
    protected boolean isNeedRequest() {
        // Both providers are null until the first load completes, so a fresh fragment always
        // requests.
        return tracksProvider == null || anotherAlbumsProvider == null ||
                isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS) ||
                isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS);
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<AlbumRequest.Response>(new AlbumRequest(album.getId())) {
            @Override
            public void onResultRequestSuccess(OnResultListener listener, final AlbumRequest.Response albumResponse) {
                // The artist request is built only inside the album callback, and both responses
                // are used together in the inner callback, so the providers are set only once both
                // are in hand.
                AlbumFragment.this.continueRequest(AlbumFragment.this, new ResultRequestWrapper<ArtistRequest.Response>(new ArtistRequest(album.getArtist().getId(), ANOTHER_ALBUMS_ROWS_COUNT, ANOTHER_ALBUMS_ROWS_COUNT * Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT)) {
                    @Override
                    public void onResultRequestSuccess(OnResultListener listener, final ArtistRequest.Response artistResponse) {
                        // With no tracks, the header buttons are hidden because there is nothing
                        // to play, share or act on.
                        if (albumResponse.getTracks().isEmpty()) {
                            playAlbumBtn.setVisibility(View.GONE);
                            shareAlbumBtn.setVisibility(View.GONE);
                            moreActionsAlbumBtn.setVisibility(View.GONE);
                        }
                        tracksProvider = new TracksProvider(albumResponse.getTracks());
                        List<Album> anotherAlbums = artistResponse.getAlbums();
                        // The current album may be among the artist's albums, so it is removed by
                        // equality before trimming; this needs the returned list to be mutable.
                        anotherAlbums.remove(album);
                        // Keeps at most one row: with, say, 3 columns and 4 albums left, the
                        // sublist holds the first 3; with 2 left, it holds 2.
                        int to = Math.min(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT, anotherAlbums.size());
                        // The full count is the artist's total minus one for the current album,
                        // and it is passed to the footer's more control.
                        anotherAlbumsProvider = new ListProvider<>(anotherAlbums.subList(0, to), artistResponse.getCount() - 1);
                        // The timestamp is set only here, after both responses have arrived, which
                        // restarts the one-hour expiry in isNeedRequest.
                        initializationTime = new Date().getTime();
                        listener.onRequestSuccess();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = (Album) getArguments().getSerializable(ALBUM_KEY);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container) {
        ListView list = (ListView) layoutInflater.inflate(R.layout.list, container, false);

        View header = layoutInflater.inflate(R.layout.header_album, null);

        ((TextView) header.findViewById(R.id.album_name)).setText(album.getTitle());

        ((TextView) header.findViewById(R.id.album_artist)).setText(album.getArtist().getName());

        // Release year is optional; when it is null, the year view is left unset.
        if (album.getReleaseYear() != null) {
            ((TextView) header.findViewById(R.id.release_year)).setText(album.getReleaseYear().toString());
        }

        // With an image URL, both image views load it and the controls group takes its top margin
        // from a dimension resource. Without one, the buttons switch to purple selectors, the text
        // turns black or half-transparent black, and the all-tracks-saved play button is hidden.
        if (album.getImageUrlParameters().getUrl() != null) {
            ((LoadingImageView) header.findViewById(R.id.album_image)).setUrlParameters(album.getImageUrlParameters());
            ((LoadingImageView) header.findViewById(R.id.album_image_background)).setUrlParameters(album.getImageUrlParameters());

            ((ViewGroup.MarginLayoutParams) header.findViewById(R.id.controls_dropdowns_group).getLayoutParams()).topMargin = getResources().
                    getDimensionPixelSize(R.dimen.spacing_header_without_image);
        } else {

            header.findViewById(R.id.play_album_btn).setBackgroundResource(R.drawable.ic_play_purple_selector);

            header.findViewById(R.id.share_album_btn).setBackgroundResource(R.drawable.ic_share_purple_selector);

            header.findViewById(R.id.more_actions_album_btn).setBackgroundResource(R.drawable.ic_dropdown_purple_selector);

            ((TextView) header.findViewById(R.id.album_name)).setTextColor(Color.BLACK);

            ((TextView) header.findViewById(R.id.album_artist)).setTextColor(0x80000000);

            ((TextView) header.findViewById(R.id.release_year)).setTextColor(0x80000000);

            header.findViewById(R.id.play_album_btn_all_tracks_saved).setVisibility(View.GONE);
        }

        // These three references are kept so the request callback can hide the buttons;
        // onDestroyView clears them.
        playAlbumBtn = header.findViewById(R.id.play_album_btn);
        playAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserAction.PlayAlbum.check(getScreen());
                // Play uses the loaded track provider, which is set only after the request
                // succeeds.
                App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
            }
        });

        shareAlbumBtn = header.findViewById(R.id.share_album_btn);
        shareAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareActionsProvider(AlbumFragment.this, ContentItemType.Album, album.getId()).showDropDown(view);
            }
        });

        moreActionsAlbumBtn = header.findViewById(R.id.more_actions_album_btn);
        moreActionsAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlbumActionsProvider(AlbumFragment.this, false).showDropDown(album, view);
            }
        });

        list.addHeaderView(header);

        list.setAdapter(new TracksAdapter(new TrackActionsProvider(this)));
        return list;
    }

    @Override
    public void onRequestSuccess() {
        // Runs after request() has set both providers, so tracksProvider and anotherAlbumsProvider
        // are non-null here.
        getAdapter().setProvider(tracksProvider);
        super.onRequestSuccess();

        if (!anotherAlbumsProvider.isEmpty()) {
            ListView list = findViewByType(ListView.class, getView());
            // A repeated load would otherwise stack a second footer, so any previous one is
            // removed first.
            if (footer != null) {
                list.removeFooterView(footer);
            }

            AlbumsAdapter anotherAlbumsAdapter = new AlbumsAdapter(new AlbumActionsProvider(AlbumFragment.this, true), true);
            anotherAlbumsAdapter.setProvider(anotherAlbumsProvider);

            footer = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);

            // Tapping an album in the footer opens another AlbumFragment for it; the more button
            // opens the artist's full album list.
            Helpers.setupMoreGroup(footer, R.id.footer_job_label, Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT, ANOTHER_ALBUMS_ROWS_COUNT, anotherAlbumsProvider.getFullListCount(),
                                   anotherAlbumsAdapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            pushFragment(AlbumFragment.class, AlbumFragment.createArgs(anotherAlbumsProvider.getItem(i)));
                        }
                    }, R.id.more_another_albums_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pushFragment(ArtistAlbumsFragment.class, ArtistAlbumsFragment.createArgs(album.getArtist()));
                        }
                    }
            );

            list.addFooterView(footer);
        }

        // Padding is recomputed here because a footer may now exist, which moves the miniplayer
        // gap from the list to the footer.
        updateMiniplayerVisibility();
        tracksProvider.updateAssociatedSavedTracks(this);
    }

    @Override
    protected void updateMiniplayerVisibility() {
        // Bottom padding goes to one place only: the footer when present, otherwise the adapter,
        // with the adapter zeroed in the footer case so the gap is not added twice.
        if (getAdapter() != null) {
            if (footer == null) {
                if (isMiniplayerVisible()) {
                    getAdapter().setPaddingBottom(Metrics.MINIPLAYER_HEIGHT);
                } else {
                    getAdapter().setPaddingBottom(0);
                }
            } else {
                footer.setPadding(0, 0, 0, isMiniplayerVisible() ? Metrics.MINIPLAYER_HEIGHT : 0);
                getAdapter().setPaddingBottom(0);
            }
        }
    }

    @Override
    protected void onItemClick(int i) {
        UserAction.PlayTrack.check(getScreen());
        // Passes the whole track list with the tapped index rather than just the one track.
        App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, i);
    }

    @Override
    protected void onGlobalEvent(GlobalEvent event, Intent intent) {
        super.onGlobalEvent(event, intent);
        // Events can arrive before the first load finishes; with no provider yet, there is nothing
        // to update.
        if (tracksProvider != null) {
            if (event.equals(GlobalEvent.SavedTracksAdded)) {
                tracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
                tracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
                tracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(intent));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These views belong to the destroyed hierarchy. A null footer also makes the next
        // onRequestSuccess skip removal from the new list, and makes updateMiniplayerVisibility
        // pad the adapter.
        footer = null;
        playAlbumBtn = null;
        shareAlbumBtn = null;
        moreActionsAlbumBtn = null;
    }

    @Override
    public String getTitle() {
        return album.getTitle() + " — " + album.getArtist().getName();
    }
}
