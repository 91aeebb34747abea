/*
 * Holds layout sizes in pixels, computed once when the class loads from the App's resources and
 * the current screen width. The App instance must exist before first access, and the values do not
 * change later.
 */
package touchin.trava.util.screen;

import touchin.trava.R;
import touchin.trava.application.App;

public class Metrics {
	public static final int PLAYLISTS_GRID_VIEW_COLUMNS_COUNT = getGridColumnsByItemWidth(R
			.dimen.browsing_grid_tile_size);
	public static final int ALBUMS_GRID_VIEW_COLUMNS_COUNT = getGridColumnsByItemWidth(R.dimen.browsing_grid_tile_size);
	public static final int TRACKS_GRID_VIEW_COLUMNS_COUNT = getGridColumnsByItemWidth(R.dimen.track_tile_size);
	public static final int ARTISTS_GRID_VIEW_COLUMNS_COUNT = 1;
	public static final int MINIPLAYER_HEIGHT = App.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.miniplayer_height);
	public static final int LIST_MARGIN = App.getInstance().getResources().getDimensionPixelSize(R.dimen.list_big_side_margin);

	/**
	 * Integer division gives whole columns: a width of 1080 with 300 px tiles gives 3. A tile
	 * wider than the screen gives 0.
	 */
	private static int getGridColumnsByItemWidth(int itemWidthResId) {
		int browsingItemWidth = App.getInstance().getResources().getDimensionPixelSize(itemWidthResId);
		return Screen.getMetrics().widthPixels / browsingItemWidth;
	}
}
