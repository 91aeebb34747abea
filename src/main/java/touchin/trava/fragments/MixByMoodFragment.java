package touchin.trava.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.adapters.MixerMoodsAdapter;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.contentrequests.MoodsRequest;
import touchin.trava.requests.playlistsrequests.PlaylistMoodMixRequest;
import touchin.trava.requests.responses.data.Mood;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;

/**
 * Mood mixing screen. A single tap on a mood starts a mix right away; there is no checking step.
 */
@FragmentType(isInTabGroup = true, screen = Screen.MixByMood)
public class MixByMoodFragment extends AbsListRequestFragment {

    /**
     * Set only by the moods request handler, together with initializationTime. Null forces a
     * request.
     */
    ListProvider<Mood> moodsProvider;
    long initializationTime;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final ListView listView = (ListView) inflater.inflate(R.layout.mixbymood_content, container, false);

        final View headerView = inflater.inflate(R.layout.abs_taps_grid_header, null);
        final TextView headerText = (TextView) headerView.findViewById(R.id.headerText);
        headerText.setText(R.string.mixByMood_headerText);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);

        listView.setAdapter(new MixerMoodsAdapter());

        return listView;
    }

    @Override
    public String getTitle() {
        return "Микшер";
    }

    @Override
    protected boolean isNeedRequest() {
        // cached moods are reloaded after one day
        return moodsProvider == null ||
                isTimeExpired(initializationTime, 86400000L);
    }

    /**
     * Tapping a mood sends the mix request at once. The statistic is recorded before the request,
     * so failed mixes are counted too.
     */
    @Override
    protected void onItemClick(final int clickedPosition) {
        UserAction.Mix.check(getScreen());
        actionRequest(new MixByMoodFragment$2(this,
                new PlaylistMoodMixRequest(getSpiceRemoteManager(), moodsProvider.getItem(clickedPosition))));
    }

    @Override
    public void onRequestSuccess() {
        // The mood data is attached before the base class finishes its success handling.
        getAdapter().setProvider(moodsProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new MixByMoodFragment$1(this, new MoodsRequest()));
    }
}
