/*
 * Lists the user's artists, loaded by a local request into a plain list provider, with a tooltip
 * shown in place of the list when there are none. Saved-track events do not update the provider in
 * place here; while a view exists they start a reload through refresh(false). onRequestSuccess
 * binds the provider and sets visibility inline. Clicking an artist opens that artist's album
 * screen, with arguments from UserArtistFragment.createArgs.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.adapters.ArtistsAdapter;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.localrequests.UserArtistsRequest;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.base.UserArtist;
import touchin.trava.views.Helpers;

@FragmentType(isInTabGroup = true, isWithUserTooltip = true, screen = Screen.UserArtists)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName"})
public class UserArtistsFragment extends AbsListRequestFragment {

    // Holds a value only between createView and onDestroyView; the same holds for listView.
    private TextView tooltip;
    private ListView listView;

    // Null until the first successful load.
    ListProvider<UserArtist> artistsProvider;

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        // This screen uses the tracks-list layout, so its list view is looked up under the tracks
        // id.
        final View view = inflater.inflate(R.layout.view_tracks_list, container, false);
        tooltip = (TextView) view.findViewById(R.id.tv_tooltip);
        listView = (ListView) view.findViewById(R.id.lv_tracks);
        listView.setAdapter(new ArtistsAdapter(false));
        return view;
    }

    @Override
    public String getTitle() {
        // Returns the same title string as the albums screen.
        return Helpers.getString(R.string.user_albums_list_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets onGlobalEvent see that no view exists and skip the
        // reload.
        listView = null;
        tooltip = null;
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);

        // All three must be set: the provider, so there is something to reload, and both views,
        // because onRequestSuccess uses them without null checks.
        if (artistsProvider != null && listView != null && tooltip != null) {
            refresh(false);
        }
    }

    @Override
    protected void onItemClick(final int position) {
        // The position indexes the same provider that is bound to the adapter.
        pushFragment(UserArtistFragment.class, UserArtistFragment.createArgs(artistsProvider.getItem(position)));
    }

    @Override
    public void onRequestSuccess() {
        // The adapter is bound before the visibility checks and before the base handler.
        getAdapter().setProvider(artistsProvider);

        // The visibility logic is written inline here with no view guard, so it relies on the view
        // existing when a load succeeds.
        if (artistsProvider.isEmpty()) {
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
        } else {
            listView.setVisibility(View.VISIBLE);
            tooltip.setVisibility(View.GONE);
        }
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<UserArtistsRequest.Response>(new UserArtistsRequest()) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final UserArtistsRequest.Response result) {
                // A fresh provider replaces the old one on every load, including reloads started
                // by events.
                artistsProvider = new ListProvider<>(result.getUserArtists());
                // Success is reported only after artistsProvider is assigned.
                listener.onRequestSuccess();
            }
        });
    }

}
