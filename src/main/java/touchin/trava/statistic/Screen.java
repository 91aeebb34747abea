/*
 * Lists the app's screens, each with a numeric id for the server and a display name for analytics.
 * Calling check reports a view to three places: a Flurry page view plus an event named after the
 * screen, and a Google Analytics app view with the name as its screen name. It also sends a
 * UserActionStatistic that pairs the screen id with the ScreenChanged action id to
 * StatisticSenderService.addUserActionEvent.
 */
package touchin.trava.statistic;

import lib.util.logging.Logger;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

import touchin.trava.application.App;

/**
 * Ids are grouped by section in tens rather than following declaration order (Album is 23 but is
 * declared after Search at 81). All ids are distinct, so getId, not ordinal, identifies a screen.
 * Debug uses -1.
 */
public enum Screen {
    Splash(0, "Сплэш"),
    Top(1, "Подборки"),
    TopNew(11, "Подборки. Новинки альбомов"),
    TopPopular(12, "Подборки. Популярные треки"),
    CatalogArtists(20, "Каталог. Артист"),
    CatalogAlbums(21, "Каталог. Альбом"),
    CatalogTracks(22, "Каталог. Треки"),
    MixByGenres(30, "Миксер. По жанрам"),
    MixByMood(31, "Миксер. По настроению"),
    ListenedTracks(40, "Недавно прослушанные"),
    UserArtists(50, "На устройстве. Артист"),
    UserAlbums(51, "На устройстве. Альбом"),
    UserTracks(52, "На устройстве. Треки"),
    DevicePlaylists(60, "Плейлисты. На устройстве"),
    SavedPlaylists(61, "Плейлисты. По подписке"),
    Playlists(62, "Плейлисты. На Trava.ru"),
    Settings(70, "Настройки"),
    Feedback(71, "Сообщить о проблеме"),
    Offer(72, "Пользовательское соглашение"),
    User(73, "Профиль пользователя"),
    SideBar(80, "Главное меню"),
    Search(81, "Поиск"),
    Album(23, "Альбом (музыка травы)"),
    SavedAlbum(53, "Альбом (закешированный)"),
    DeviceAlbum(54, "Альбом (музыка на устройстве)"),
    UserArtist(55, "Артист (на устройстве)"),
    Artist(26, "Артист (трава)"),
    ArtistPopularTracks(29, "Артист (трава). Популярные треки"),
    ArtistAlbums(24, "Артист (трава). Альбомы"),
    SimilarArtists(28, "Артист (трава). Похожие артисты"),
    DevicePlaylist(66, "Плейлист (на устройстве)"),
    SavedPlaylist(63, "Плейлист (закешированный)"),
    Playlist(64, "Плейлист (музыка травы)"),
    AddToPlaylist(65, "Добавить в плейлист"),
    Player(82, "Плеер"),
    TrackList(83, "Список воспроизведения"),
    Equalizer(85, "Эквалайзер"),
    Background(90, "В фоне"),
    Debug(-1, "DEBUG")
    ;

    public final int getId() {
        return id;
    }

    Screen(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    public final void check() {
        Logger.log("TRACK_SCREEN_CHANGED", name);

        Map<String, String> params = new HashMap<String, String>();

        FlurryAgent.onPageView();
        FlurryAgent.logEvent(name, params);

        params.put("cd", name);

        EasyTracker.getInstance(App.getInstance()).send(new HitBuilders.AppViewBuilder().set("&cd", name).build());

        // The server-side record is kept only when Play services are available, because
        // addUserActionEvent does nothing otherwise.
        StatisticSenderService.addUserActionEvent(new UserActionStatistic(getId(),
                UserAction.ScreenChanged.getId()));
    }

    private final int id;
    private final String name;
}
