/*
 * Lists the user's tracks, merging a saved-tracks cursor and a device-tracks cursor into one
 * provider. A tooltip replaces the list when there are none. request() wraps the cursors from a
 * local tracks request, and onRequestSuccess binds the provider and sets visibility through
 * updateListState. Saved-track additions and removals reread the whole collection and check
 * visibility again, while a change to one saved track updates only that item. Clicking a row hands
 * the whole provider and the index to the player service.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.UserTrackActionsProvider;
import touchin.trava.adapters.MarkedTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.base.IteratorWithCursorProvider;
import touchin.trava.requests.localrequests.UserTracksRequest;
import touchin.trava.requests.localrequests.UserTracksRequest.Response;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.Helpers;

@FragmentType(isInTabGroup = true, isWithUserTooltip = true, screen = Screen.UserTracks)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName"})
public class UserTracksFragment extends AbsListRequestFragment {

    // Holds a value only between createView and onDestroyView; the same holds for listView.
    private TextView tooltip;
    private ListView listView;

    // Null until the first load. Its ITrack items mix SavedTrack values with DeviceTrack objects
    // built from cursor rows.
    IteratorWithCursorProvider<ITrack, SavedTrack> tracksProvider;

    private void updateListState() {
        // Events can arrive after onDestroyView has cleared the views, and then there is nothing
        // to update.
        if (listView == null || tooltip == null) {
            return;
        }

        // The provider is null-checked here, so a missing provider also shows the tooltip instead
        // of throwing.
        if (tracksProvider != null && !tracksProvider.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            tooltip.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the list's space in the layout, while the tooltip becomes visible in
            // its place.
            listView.setVisibility(View.INVISIBLE);

            // Tooltip order: the sign-in hint if nobody is signed in, then a no-subscription hint
            // whose text depends on a flag on the current user, and otherwise the synchronization
            // hint.
            if (!User.isAuthorized()) {
                tooltip.setText(R.string.sign_in_for_use_service_tooltip);
            } else if (!Subscription.isAvailable()) {
                if (User.getCurrentUser().isMegafon()) {
                    tooltip.setText(R.string.no_device_music_tooltip_megafon);
                } else {
                    tooltip.setText(R.string.no_device_music_tooltip);
                }
            } else {
                tooltip.setText(R.string.synchronization_tooltip);
            }

            tooltip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final View view = inflater.inflate(R.layout.view_tracks_list, container, false);
        tooltip = (TextView) view.findViewById(R.id.tv_tooltip);
        listView = (ListView) view.findViewById(R.id.lv_tracks);
        listView.setAdapter(new MarkedTracksAdapter(new UserTrackActionsProvider<>(this)));
        return view;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.user_albums_list_title);
    }

    @Override
    public void onDestroyView() {
        // Clearing the view references after the base handler lets updateListState bail out for
        // events that arrive later.
        super.onDestroyView();
        listView = null;
        tooltip = null;
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);

        if (tracksProvider != null) {
            if (event.equals(GlobalEvent.SavedTracksAdded)) {
                // Additions and removals are handled alike: a full reread, then a visibility
                // check, since the track count may have changed.
                tracksProvider.updateCollection();
                updateListState();
            } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
                tracksProvider.updateCollection();
                updateListState();
            } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
                // A change updates only the one item named by the event data and leaves visibility
                // as it is.
                tracksProvider.updateItem(GlobalEvent.SavedTrackChanged.getData(intent));
            }
        }

    }

    @Override
    protected void onItemClick(final int position) {
        // Hands the player service the whole provider plus the clicked index, not a single track.
        App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(tracksProvider);

        // Visibility is set from the new provider before the base handler runs.
        updateListState();
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<Response>(new UserTracksRequest()) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final Response result) {
                // The saved-tracks cursor is passed first and the device-tracks cursor second. The
                // only override turns a cursor row into a DeviceTrack.
                tracksProvider = new IteratorWithCursorProvider<ITrack, SavedTrack>(result.getSavedTracksCursor(), result.getDeviceTracksCursor()) {

                    @Override
                    protected ITrack getItemFromCursor(final Cursor cursor) {
                        return new DeviceTrack(cursor);
                    }
                };
                // Success is reported only after tracksProvider is assigned.
                listener.onRequestSuccess();
            }
        });
    }

}
