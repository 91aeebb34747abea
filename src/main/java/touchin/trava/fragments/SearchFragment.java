/*
 * Runs one search query as three remote searches in a fixed order: artists, then albums, then
 * tracks. Each search asks for only as many items as its preview grid shows. Only after the third
 * search succeeds are the three providers built and the load time recorded. onRequestSuccess then
 * fills each section through Helpers.setupMoreGroup, hides the titles of empty sections, labels
 * each "more" button with the number of hidden items, and shows the empty message only when all
 * three sections are empty. Saved-track global events are passed on to the tracks provider.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.AlbumActionsProvider;
import touchin.trava.actionsproviders.TrackActionsProvider;
import touchin.trava.adapters.AlbumsAdapter;
import touchin.trava.adapters.ArtistsAdapter;
import touchin.trava.adapters.GridTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.ScrollViewRequestFragment;
import touchin.trava.providers.ListProvider;
import touchin.trava.providers.TracksProvider;
import touchin.trava.requests.contentrequests.SearchAlbumsRequest;
import touchin.trava.requests.contentrequests.SearchArtistsRequest;
import touchin.trava.requests.contentrequests.SearchTracksRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@GlobalEvents({ "SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName" })
@FragmentType(screen = Screen.Search)
public class SearchFragment extends ScrollViewRequestFragment
{
	// Bundle key shared by createArgs and onCreate; the query only reaches this fragment if both
	// use it.
	private static final String QUERY_KEY = "QUERY_KEY";

	// Artists are shown as 1 column by 3 rows, so at most 3 items. Each section's
	// columns-times-rows product sets both the request page size and the point where the more
	// button shows a remainder.
	private static final int ARTISTS_ROWS_COUNT = 3;
	// Evaluated once when the class loads, so tablets get two album rows and other devices get
	// one.
	static final int ALBUMS_ROWS_COUNT = touchin.trava.util.screen.Screen.isTablet() ? 2 : 1;
	private static final int TRACKS_ROWS_COUNT = 3;

	String query;

	// Time in milliseconds when the providers were last built; isNeedRequest compares it against
	// one hour.
	long initializationTime;
	// The three providers stay null until the whole three-step request chain succeeds;
	// onRequestSuccess uses all three without null checks, so it must run only after request() has
	// assigned them.
	ListProvider<Artist> searchedArtistsProvider;
	ListProvider<Album> searchedAlbumsProvider;
	TracksProvider searchedTracksProvider;

	// Builds the argument bundle that onCreate reads the query from; pass it when pushing this
	// fragment.
	public static Bundle createArgs(String query)
	{
		Bundle args = new Bundle();
		args.putString(QUERY_KEY, query);
		return args;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container)
	{
		// Only the text of the empty message is set here; whether it is visible is decided in
		// onRequestSuccess.
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		((TextView) view.findViewById(R.id.emptyList)).setText(R.string.nothing_found);
		return view;
	}

	protected String getQuery()
	{
		return query;
	}

	@Override
	public String getTitle()
	{
		// For example, the query abc gives the searching string followed by a space and 'abc' in
		// single quotes.
		return Helpers.getString(R.string.searching) + " '" + getQuery() + "'";
	}

	@Override
	protected boolean isNeedRequest()
	{
		// True on first load, when any provider is still null, or once an hour has passed since
		// initializationTime; returning within the hour reuses the loaded results.
		return (searchedArtistsProvider == null || searchedAlbumsProvider == null || searchedTracksProvider == null
				|| isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS)
				|| isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS) || isTimeExpired(initializationTime,
				DateUtils.HOUR_IN_MILLIS));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		query = getArguments().getString(QUERY_KEY);
	}

	@Override
	protected void onGlobalEvent(GlobalEvent event, Intent intent)
	{
		super.onGlobalEvent(event, intent);
		// Events can arrive before the first successful load, while the tracks provider is still
		// null; they are ignored then.
		if (searchedTracksProvider != null) {
			if (event.equals(GlobalEvent.SavedTracksAdded)) {
				// The add and remove events carry an array of tracks, while the change event
				// carries a single track, hence the different type arguments.
				searchedTracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.<Track[]> getData(intent));
			} else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
				searchedTracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.<Track[]> getData(intent));
			} else if (event.equals(GlobalEvent.SavedTrackChanged)) {
				searchedTracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.<Track> getData(intent));
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess()
	{

		// Artists use a one-column grid of ARTISTS_ROWS_COUNT rows; tapping an item opens that
		// artist, and the more button opens the full artist search.
		if (!searchedArtistsProvider.isEmpty()) {
			ArtistsAdapter adapter = new ArtistsAdapter(true);
			adapter.setProvider(searchedArtistsProvider);
			Helpers.setupMoreGroup(getView(), R.id.artistsGroup, 1, ARTISTS_ROWS_COUNT,
					searchedArtistsProvider.getFullListCount(), adapter, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
						{
							// The position indexes the provider, which holds only the trimmed
							// preview slice.
							pushFragment(ArtistFragment.class, ArtistFragment.createArgs(searchedArtistsProvider
									.getItem(position)));
						}
					}, R.id.moreArtistsButton, new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							pushFragment(SearchArtistsFragment.class, SearchArtistsFragment.createArgs(query));
						}
					});

			// Example: a full count of 10 with 3 shown sets the label to the prefix followed by 7.
			// With 3 or fewer results the button text is left as setupMoreGroup set it.
			if (searchedArtistsProvider.getFullListCount() > ARTISTS_ROWS_COUNT)
				((TextView) getView().findViewById(R.id.moreArtistsButton)).setText("Еще " +
						(searchedArtistsProvider.getFullListCount() - ARTISTS_ROWS_COUNT));

		} else {
			// With no artists, only the section title is hidden here and no adapter is attached.
			getView().findViewById(R.id.artistsTitle).setVisibility(View.GONE);
		}

		if (!searchedAlbumsProvider.isEmpty()) {
			// Albums preview capacity is ALBUMS_GRID_VIEW_COLUMNS_COUNT times ALBUMS_ROWS_COUNT;
			// that same product is the request size and the remainder threshold below.
			AlbumsAdapter adapter = new AlbumsAdapter(new AlbumActionsProvider(this, true), true);
			adapter.setProvider(searchedAlbumsProvider);
			Helpers.setupMoreGroup(getView(), R.id.albumsGroup, Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT, ALBUMS_ROWS_COUNT,
					searchedAlbumsProvider.getFullListCount(), adapter, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
						{
							pushFragment(AlbumFragment.class, AlbumFragment.createArgs(searchedAlbumsProvider
									.getItem(position)));
						}
					}, R.id.moreAlbumsButton, new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							pushFragment(SearchAlbumsFragment.class, SearchAlbumsFragment.createArgs(query));
						}
					});

			// Example: with 3 columns on a tablet (2 rows), 6 albums are shown, so a full count of
			// 20 sets the label to the prefix followed by 14.
			if (searchedAlbumsProvider.getFullListCount() > Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT * ALBUMS_ROWS_COUNT)
				((TextView) getView().findViewById(R.id.moreAlbumsButton)).setText("Еще " +
						(searchedAlbumsProvider.getFullListCount() - Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT * ALBUMS_ROWS_COUNT));
		} else {
			getView().findViewById(R.id.albumsTitle).setVisibility(View.GONE);
		}

		if (!searchedTracksProvider.isEmpty()) {
			GridTracksAdapter adapter = new GridTracksAdapter(new TrackActionsProvider(this));
			adapter.setProvider(searchedTracksProvider);
			// Marks which preview tracks are already saved before the grid is built from them.
			searchedTracksProvider.updateAssociatedSavedTracks(SearchFragment.this);
			Helpers.setupMoreGroup(getView(), R.id.tracksGroup, Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT, TRACKS_ROWS_COUNT,
					searchedTracksProvider.getFullListCount(), adapter, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
						{
							// Tapping a track plays it at once instead of opening another screen.
							App.getInstance().getMediaPlayerService()
									.playTrack(searchedTracksProvider.getItem(position));
						}
					}, R.id.moreTracksButton, new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							pushFragment(SearchTracksFragment.class, SearchTracksFragment.createArgs(query));
						}
					});

			if (searchedTracksProvider.getFullListCount() > Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT * TRACKS_ROWS_COUNT)
				((TextView) getView().findViewById(R.id.moreTracksButton)).setText("Еще " +
						(searchedTracksProvider.getFullListCount() - Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT * TRACKS_ROWS_COUNT));
		} else {
			getView().findViewById(R.id.tracksTitle).setVisibility(View.GONE);
		}

		// The empty message is shown only when all three searches returned nothing, and hidden
		// otherwise so it does not cover results.
		if (searchedArtistsProvider.isEmpty() && searchedAlbumsProvider.isEmpty() && searchedTracksProvider.isEmpty()) {
			getView().findViewById(R.id.emptyList).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.emptyList).setVisibility(View.GONE);
		}
		// The base success handling runs last, after every section has been populated.
		super.onRequestSuccess();
	}

	@Override
	public void request()
	{
		// Each success callback starts the next request through continueRequest with the same
		// listener, so results are published only when all three succeed. Earlier responses reach
		// the last callback as captured final parameters. Every request asks for page 1 sized to
		// its preview capacity.
		executeRequest(new ResultRequestWrapper<SearchArtistsRequest.Response>(new SearchArtistsRequest(query, 1,
				ARTISTS_ROWS_COUNT)) {
			@Override
			public void onResultRequestSuccess(OnResultListener onResultListener,
					final SearchArtistsRequest.Response artistsResponse)
			{
				SearchFragment.this.continueRequest(onResultListener, new ResultRequestWrapper<SearchAlbumsRequest.Response>(
						new SearchAlbumsRequest(query, 1, Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT * ALBUMS_ROWS_COUNT)) {
					@Override
					public void onResultRequestSuccess(OnResultListener onResultListener,
							final SearchAlbumsRequest.Response albumsResponse)
					{
						SearchFragment.this.continueRequest(onResultListener,
								new ResultRequestWrapper<SearchTracksRequest.Response>(new SearchTracksRequest(query, 1,
										Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT * TRACKS_ROWS_COUNT)) {

									@Override
									public void onResultRequestSuccess(OnResultListener onResultListener,
											SearchTracksRequest.Response tracksResponse)
									{
										// Each list is trimmed to its preview capacity, while the
										// response count is kept as the full total for the more
										// labels. Example: 5 artists returned gives min(3, 5) = 3
										// items, and a count of, say, 40 gives a remainder of 37.
										int artistListLength = Math.min(ARTISTS_ROWS_COUNT, artistsResponse.getSearched().size());
										searchedArtistsProvider = new ListProvider<Artist>(artistsResponse.getSearched().subList(0,
												artistListLength), artistsResponse.getCount());
										int albumListLength = Math.min(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT * ALBUMS_ROWS_COUNT,
												albumsResponse.getSearched().size());
										searchedAlbumsProvider = new ListProvider<Album>(albumsResponse.getSearched().subList(0,
												albumListLength), albumsResponse.getCount());
										int tracksListLength = Math.min(Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT * TRACKS_ROWS_COUNT,
												tracksResponse.getSearched().size());
										searchedTracksProvider = new TracksProvider(tracksResponse.getSearched().subList(0,
												tracksListLength), tracksResponse.getCount());
										// Recorded before success is reported, so isNeedRequest
										// sees a fresh load time.
										initializationTime = new Date().getTime();

										// Reports success through the listener handed down the
										// chain, only after all three providers are assigned.
										onResultListener.onRequestSuccess();

									}
								});
					}
				});
			}

		});
	}

}
