/*
 * Shows the full, paged list of tracks that match a search query. onCreate builds a loading
 * provider from the query, and onResume gives it this fragment as its request executor. request()
 * starts the provider at the current list position and waits on a listener. On failure the
 * listener shows an error; on success it records the time and attaches the provider to the
 * adapter. Saved-track events update the provider, and tapping a loaded row plays that track.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.TrackActionsProvider;
import touchin.trava.adapters.BigTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.BaseSearchListFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.LoadingTracksProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.SearchTracksRequestCreator;
import touchin.trava.requests.contentrequests.SearchTracksRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.GlobalEvents;

@GlobalEvents({ "SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName" })
@FragmentType(screen = Screen.Search)
public class SearchTracksFragment extends BaseSearchListFragment
{
	// Created in onCreate from the query, before any request runs.
	LoadingTracksProvider<SearchTracksRequest.Response> tracksProvider;

	long initializationTime;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container)
	{
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_listview, container, false);
		listView.setAdapter(new BigTracksAdapter(new TrackActionsProvider(this)));
		return listView;
	}

	@Override
	protected boolean isNeedRequest()
	{
		// Reloads when the provider has never initialized or an hour has passed since the last
		// successful initialization.
		return !tracksProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tracksProvider = new LoadingTracksProvider<SearchTracksRequest.Response>(new SearchTracksRequestCreator(getQuery()));
	}

	@Override
	protected void onGlobalEvent(GlobalEvent event, Intent intent)
	{
		super.onGlobalEvent(event, intent);
		if (tracksProvider != null) {
			if (event.equals(GlobalEvent.SavedTracksAdded)) {
				tracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.<Track[]> getData(intent));
			} else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
				tracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.<Track[]> getData(intent));
			} else if (event.equals(GlobalEvent.SavedTrackChanged)) {
				tracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.<Track> getData(intent));
			}
		}
	}

	@Override
	protected void onItemClick(int position)
	{
		// When getItem returns null for a position, the tap is ignored.
		if (tracksProvider.getItem(position) != null) {
			App.getInstance().getMediaPlayerService().playTrack(tracksProvider.getItem(position));
		}
	}

	@Override
	public void onRequestSuccess()
	{
		// The provider is attached to the adapter only after initialization succeeds.
		getAdapter().setProvider(tracksProvider);
		super.onRequestSuccess();
	}

	@Override
	public void onResume()
	{
		// Set on every resume, before super.onResume, so the provider has an executor for its
		// loads.
		tracksProvider.setRequestExecutor(this);
		super.onResume();
	}

	@Override
	public void request()
	{
		tracksProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
			@Override
			public void onProviderInitializationFailed(SpiceException spiceException)
			{
				AlertManager.showRemoteRequestError();
				onRequestFailure();
			}

			@Override
			public void onProviderInitialized()
			{
				// The listener removes itself on success so later loads do not report success
				// again; on failure it stays registered for the next attempt.
				tracksProvider.setOnProviderInitializedListener(null);
				initializationTime = new Date().getTime();
				onRequestSuccess();
			}
		});
		// Starts loading from the list's current position.
		tracksProvider.initialize(getListPosition());
	}
}
