/*
 * Search result list titled with the query, which arrives in the arguments built by createArgs and
 * is read back in onCreate.
 */
package touchin.trava.fragments.base;

import android.os.Bundle;

import touchin.trava.R;
import touchin.trava.views.Helpers;

public abstract class BaseSearchListFragment extends AbsListRequestFragment {
    private static final String QUERY_KEY = "QUERY_KEY";

    public static Bundle createArgs(String query) {
        Bundle result = new Bundle();
        result.putString(QUERY_KEY, query);
        return result;
    }

    private String query;

    public String getQuery() {
        return query;
    }

    @Override
    public String getTitle() {
        // For the query jazz, the title is the search title text followed by 'jazz' in single
        // quotes.
        return Helpers.getString(R.string.text_searchTitle) + " '" + getQuery() + "'";
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.query = getArguments().getString(QUERY_KEY);
    }

}
