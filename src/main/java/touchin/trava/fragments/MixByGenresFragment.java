package touchin.trava.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import touchin.trava.R;
import touchin.trava.adapters.MixerGenresAdapter;
import touchin.trava.application.App;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.contentrequests.GenresRequest;
import touchin.trava.requests.playlistsrequests.PlaylistGenresMixRequest;
import touchin.trava.requests.responses.data.Genre;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

/**
 * Genre mixing screen: the user checks any number of genres in the list and presses the mix
 * button. The genre list is cached in fields and fetched again only when isNeedRequest says so.
 */
@FragmentType(isInTabGroup = true, screen = Screen.MixByGenres)
public class MixByGenresFragment extends AbsListRequestFragment {

    /**
     * Filled only by the genres request handler, together with initializationTime. While it is
     * null, isNeedRequest forces a request.
     */
    ListProvider<Genre> genresProvider;
    long initializationTime;

    private List<Genre> getCheckedGenres() {
        return getAdapter().getCheckedItems();
    }

    /**
     * The adapter is created here without data. It gets genresProvider only in onRequestSuccess.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.abs_taps_grid_listview, container, false);

        final TextView headerText = (TextView) view.findViewById(R.id.headerText);
        headerText.setText(R.string.mixByGenres_headerText);

        final TextView mixButtonText = (TextView) view.findViewById(R.id.mixButton);
        mixButtonText.setText(R.string.mixByGenres_mixButtonText);

        view.findViewById(R.id.mixButton).setOnClickListener(new MixByGenresFragment$1(this));

        final ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new MixerGenresAdapter());

        return view;
    }

    @Override
    protected SelectionType getSelectionType() {
        return SelectionType.MultipleChoice;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.mixByGenres_title);
    }

    @Override
    protected boolean isNeedRequest() {
        // cached genres are reloaded after one day
        return genresProvider == null ||
                isTimeExpired(initializationTime, 86400000L);
    }

    /**
     * With nothing checked, this shows a toast and returns. No mix statistic is recorded and no
     * request is sent.
     */
    public void mix() {
        if (!getAdapter().hasChecked()) {
            Toast.makeText(App.getInstance(), R.string.playlist_noChecked, Toast.LENGTH_SHORT).show();
            return;
        }

        // The statistic is recorded before the request, so it counts attempts whether or not the
        // mix succeeds.
        UserAction.Mix.check(getScreen());
        actionRequest(new MixByGenresFragment$3(this,
                new PlaylistGenresMixRequest(getSpiceRemoteManager(), getCheckedGenres())));
    }

    @Override
    protected void onItemClick(int clickedPosition) {
        // Taps only toggle check state in multiple-choice mode.
        throw new RuntimeException();
    }

    @Override
    public void onRequestSuccess() {
        // The data is attached before the base class finishes its success handling.
        getAdapter().setProvider(genresProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new MixByGenresFragment$2(this, new GenresRequest()));
    }

    @Override
    protected void updateMiniplayerVisibility() {
        // The view is null before createView and after it is torn down, so padding is applied only
        // while it exists. The bottom padding keeps the list clear of the miniplayer.
        if (getView() != null) {
            getView().setPadding(0, 0, 0, isMiniplayerVisible() ? Metrics.MINIPLAYER_HEIGHT : 0);
        }
    }
}
