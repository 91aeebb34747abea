/*
 * Shows a catalog list filtered by genre and ordered by a sort type, both chosen from drop-downs
 * above the list. Each request first loads the genre list, caches it for a day with the "all"
 * genre in front, and then passes the same result listener to the subclass's catalog request.
 * Changing either filter drops the adapter's provider, clears the list position and reloads. The
 * chosen genre and sort type survive recreation through the saved state bundle.
 */
package touchin.trava.fragments.base;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseDropDownProvider;
import touchin.trava.adapters.base.BaseDropDownListAdapter;
import touchin.trava.adapters.base.CheckableItemsAdapter;
import touchin.trava.requests.contentrequests.GenresRequest;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.responses.data.Genre;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.Helpers;

public abstract class BaseCatalogFragment extends AbsListRequestFragment {
    private static final String GENRE_KEY = "GENRE_KEY";
    private static final String SORT_TYPE_KEY = "SORT_TYPE_KEY";
    /**
     * Defaults for a first creation; onCreate overwrites both only when a saved state exists.
     */
    private Genre genre = Genre.getAllGenre();

    private SortType sortType = SortType.Rating;
    /**
     * Epoch milliseconds of the last successful genre load, which isNeedRequest compares against
     * one day.
     */
    long genresInitializationTime;

    /**
     * Null until the first genres request succeeds; after that it holds the server genres with the
     * "all" entry at index 0.
     */
    List<Genre> genres;
    final BaseDropDownProvider<Genre> genresProvider = new BaseDropDownProvider<Genre>() {

        @Override
        protected void onItemSelected(Genre item) {
            // Picking the genre that is already selected does nothing, so no reload is started.
            if (!getGenre().equals(item)) {
                setGenre(item);
                updateGenresSpinner();
            }
        }
    };
    final BaseDropDownProvider<SortType> sortTypesProvider = new BaseDropDownProvider<SortType>() {

        @Override
        protected void onItemSelected(SortType item) {
            // As with genres, picking the current sort type again starts no reload.
            if (!getSortType().equals(item)) {
                setSortType(item);
                updateSortTypesSpinner();
            }

        }
    };

    /**
     * Reads getView(), so it may only run while the view exists; onResume and the drop-down
     * handlers call it at such times.
     */
    final void updateGenresSpinner() {
        TextView textView = (TextView) getView().findViewById(R.id.text_filterGenre);
        textView.setText(genre.getTitle());

    }

    final void updateSortTypesSpinner() {
        TextView textView = (TextView) getView().findViewById(R.id.text_filterSort);
        textView.setText(sortType.getName());
    }

    protected abstract void catalogRequest(OnResultListener onResultListener);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // isGridView picks between the grid layout and the list layout.
        final View view = inflater.inflate(isGridView() ? R.layout.fragment_catalog : R.layout.fragment_catalog_list, container, false);
        View item = view.findViewById(R.id.text_filterSort);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The sort drop-down offers every SortType value, each labelled by its name.
                sortTypesProvider.showDropDown(new BaseDropDownListAdapter<SortType>(Arrays.asList(SortType.values())) {

                    @Override
                    public String getStringSource(SortType item) {
                        return item.getName();
                    }
                }, v);
            }
        });
        return view;
    }

    public Genre getGenre() {
        return genre;
    }

    public SortType getSortType() {
        return sortType;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.text_catalogTitle);
    }

    protected abstract boolean isGridView();

    @Override
    protected boolean isNeedRequest() {
        // A load is needed before genres first arrive and again once more than a day has passed;
        // e.g. genres loaded at time T stay cached until T plus 86,400,000 ms.
        return genres == null || isTimeExpired(genresInitializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the filters that onSaveInstanceState wrote under the same keys.
            genre = (Genre) savedInstanceState.getSerializable(GENRE_KEY);
            sortType = (SortType) savedInstanceState.getSerializable(SORT_TYPE_KEY);
        }
    }

    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();
        View spinnerComponent = getView().findViewById(R.id.text_filterGenre);
        // The genre filter only becomes clickable after a success, and the adapter gets the genres
        // list as it stands when the filter is clicked.
        spinnerComponent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                genresProvider.showDropDown(new BaseDropDownListAdapter<Genre>(genres) {

                    @Override
                    public String getStringSource(Genre item) {
                        return item.getTitle();
                    }
                }, v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSortTypesSpinner();
        updateGenresSpinner();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(GENRE_KEY, genre);
        outState.putSerializable(SORT_TYPE_KEY, sortType);
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<GenresRequest.Response>(new GenresRequest()) {

            @Override
            public void onResultRequestSuccess(OnResultListener onResultListener, GenresRequest.Response result) {
                // The new ArrayList takes the insert, so the list returned by the response is left
                // unchanged.
                genres = new ArrayList<Genre>(result.getGenres());
                genres.add(0, Genre.getAllGenre());
                genresInitializationTime = new Date().getTime();
                // Passes the listener on so the subclass's catalog request can report its result
                // to it.
                catalogRequest(onResultListener);
            }
        });
    }

    public void setGenre(Genre genre) {
        // The statistic is logged even when no adapter exists yet.
        UserAction.GenreFilterChanged.check(getScreen());
        this.genre = genre;
        CheckableItemsAdapter<?> adapter = getAdapter();
        // With no adapter yet only the field is set. Otherwise refresh(false) keeps the list
        // visible under the progress overlay and reruns request(), which loads the genres again
        // before the catalog.
        if (adapter != null) {
            adapter.setProvider(null);
            clearListPosition();
            refresh(false);
        }
    }

    public void setSortType(SortType sortType) {
        // Only Date and Rating log a statistic; any other sort type is stored without one.
        if (sortType == SortType.Date) {
            UserAction.DateFilterChanged.check(getScreen());
        } else if (sortType == SortType.Rating) {
            UserAction.RatingFilterChanged.check(getScreen());
        }
        this.sortType = sortType;
        CheckableItemsAdapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.setProvider(null);
            clearListPosition();
            refresh(false);
        }
    }

}
