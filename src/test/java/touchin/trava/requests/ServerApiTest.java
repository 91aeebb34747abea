/*
 * Exercises the replacement server's HTTP paths through the app's own request classes: catalog and
 * search, registration and sign-in, playlists, keys and statistics, stream length and error
 * messages. `load` runs a request's network step with its status check, so a server error surfaces
 * as TravaServerException. `executeSync` is used where the test needs the error response itself.
 * `signIn` stores the returned user with User.setCurrentUser, and the requests after it run as
 * that user. Tests that build on one another reuse server data created earlier in the same method,
 * never across methods.
 */
package touchin.trava.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.octo.android.robospice.GoogleHttpClientSpiceService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.contentrequests.*;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.playlistsrequests.*;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.responses.enums.ApiResponseStatus;
import touchin.trava.requests.userrequests.*;
import touchin.trava.statistic.StatisticEvent;
import touchin.trava.statistic.StatisticEventType;
import touchin.trava.statistic.UserActionStatistic;
import touchin.trava.util.Settings;

/** The replacement server's paths, asked through the app's request classes. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    /** Runs the request as its spice service does, with the status check of handleResponse. */
    private static <T extends ApiResponse> T load(final BaseApiRequest<T> request) throws Exception {
        // The request gets the same HTTP request factory that GoogleHttpClientSpiceService gives
        // its requests, so loadDataFromNetwork can run here without a spice service.
        request.setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());
        return request.loadDataFromNetwork();
    }

    /**
     * Signs in and makes the result the current user, so the requests that follow are sent as this
     * user.
     */
    private static User signIn(final String login, final String password) throws Exception {
        final User user = load(new LoginRequest(login, password)).getUser();
        User.setCurrentUser(user);
        return user;
    }

    /** Seconds of the WAV at the track's stream URL: its data size over its byte rate. */
    private static double seconds(final String trackId, final boolean fastDownload) throws Exception {
        // Fetches the stream URL for the track, then downloads the whole file it points to.
        try (InputStream in = new URL(load(new StreamUrlRequest(trackId, fastDownload)).getUrl()).openStream()) {
            // WAV header fields are little-endian, so the buffer is ordered to match before any
            // getInt.
            final ByteBuffer wav = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            // In a canonical WAV the data chunk size sits at offset 40 after a 44-byte header, so
            // the file length must be exactly 44 plus that size; any extra chunk fails here.
            assertEquals(wav.capacity(), 44 + wav.getInt(40));
            // Data size over the byte rate at offset 28 gives seconds: for example 2,646,000 bytes
            // at 88,200 bytes per second is 30.0.
            return wav.getInt(40) / (double) wav.getInt(28);
        }
    }

    @Test
    public void catalog() throws Exception {
        // The same sort type and list arguments with null paging are read twice: once for the top
        // album by rating, once for the newest by date.
        final List<Album> byRating = load(new CatalogAlbumsRequest(SortType.Rating, 0, null, null)).getAlbums();
        assertEquals("Воздушный замок", byRating.get(0).getTitle());
        assertEquals(2014, (int) load(new CatalogAlbumsRequest(SortType.Date, 0, null, null)).getAlbums().get(0).getReleaseYear());
        // Asks for page 2 with 3 items per page. The total count of 23 is for the whole catalog,
        // not the page.
        final CatalogAlbumsRequest.Response page2 = load(new CatalogAlbumsRequest(SortType.Rating, 0, 2, 3));
        assertEquals(23, page2.getCount());
        // The first item of page 2 must equal the fourth album of the unpaged list (index 3), so
        // the test expects pages to count from 1.
        assertEquals(byRating.get(3).getId(), page2.getAlbums().get(0).getId());
        assertEquals("Квартет Марта", load(new CatalogArtistsRequest(SortType.Rating, 3, null, null)).getArtists().get(0).getName());
        assertEquals(7, load(new CatalogTracksRequest(SortType.Rating, 3, 1, 7)).getTracks().size());
        assertEquals("Гараж", load(new SearchAlbumsRequest("гараж", 1, 10)).getSearched().get(0).getTitle());
        assertEquals("Маяк", load(new SearchTracksRequest("маяк", 1, 10)).getSearched().get(0).getTitle());
        assertEquals("Белые ночи", load(new AlbumRequest(1001)).getTracks().get(0).getTitle());
        final ArtistRequest.Response artist = load(new ArtistRequest(101, null, null));
        assertEquals("Северный Ветер", artist.getArtist().getName());
        assertEquals(3, artist.getAlbums().size());
        assertEquals("Ржавые Гвозди", load(new SimilarArtistsRequest(101, null, null)).getArtists().get(0).getName());
    }

    @Test
    public void users() throws Exception {
        // The nano-time suffix gives each run a login and email no earlier run registered, so the
        // duplicate check below meets only this run's own user.
        final String login = "u" + System.nanoTime();
        final String email = login + "@mail.test";
        assertEquals(login, load(new RegisterRequest(login, "secret1", email, null)).getUser().getLogin());
        // Same login with a different email: executeSync returns the error response instead of
        // throwing, so the server's message can be read.
        assertEquals("Пользователь с таким логином уже существует",
                new RegisterRequest(login, "secret1", "x" + email, null).executeSync().getMessage().getString());
        // A new login with a malformed email must come back with Error status.
        assertEquals(ApiResponseStatus.Error, new RegisterRequest(login + "x", "secret1", "bad", null).executeSync().getStatus());
        // The assertion expects a 24-character session id from the server.
        assertEquals(24, signIn(login, "secret1").getSessionId().length());

        load(new RecoverPasswordRequest(email));
        // Exactly one mail is expected, because the address is new in this run.
        assertEquals(1, TestApp.server().sentMails(email).size());

        // The social sign-in page URL is opened directly so its redirect can be inspected rather
        // than followed.
        final HttpURLConnection page = (HttpURLConnection) new URL(
                LoginBySocialNetworkRequest.getRequestUrlString(SocialNetworkType.Vkontakte)).openConnection();
        // Without this the connection would follow the 302 itself, and the Location header
        // carrying the code would be lost.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // The code query parameter of the redirect target is what the social login request sends
        // back to the server.
        final String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        assertEquals("vk_user", load(new LoginBySocialNetworkRequest(SocialNetworkType.Vkontakte, code)).getUser().getLogin());
    }

    @Test
    public void playlists() throws Exception {
        signIn("demo", "demo123");
        // Passes null where SavePlaylistTest passes the screen's SpiceManager, and runs the
        // request synchronously.
        final Playlist playlist = new PlaylistCreateRequest(null, "Дорога").executeSync().getPlaylist();
        final List<Track> album = load(new AlbumRequest(1011)).getTracks();
        final Track track = load(new AlbumRequest(1001)).getTracks().get(0);
        // One track from album 1001 is added first, so its removal below can be checked against
        // the album added after it.
        final PlaylistTrack item = new PlaylistAddItemRequest(null, playlist, track).executeSync().getPlaylistTrack(playlist, track);
        // Album 1011 has four tracks here, and all four must become playlist items.
        assertEquals(4, new PlaylistAddAlbumRequest(null, playlist, 1011, album).executeSync().getPlaylistTracks(playlist, album).size());
        // After removing the single track, only the album's four tracks remain, in album order.
        assertEquals(ApiResponseStatus.Ok, new PlaylistRemoveItemRequest(null, item).executeSync().getStatus());
        final List<PlaylistTrack> items = load(new PlaylistRequest(playlist.getId())).getTracks(playlist);
        assertEquals(4, items.size());
        assertEquals(album.get(0).getId(), items.get(0).getTrack().getId());
        // Page 1 of size 2 still reports a tracks count of 4, so the count is the playlist total,
        // not the page size.
        assertEquals(4, load(new PlaylistRequest(playlist.getId(), 1, 2)).getPlaylist().getTracksCount());

        // The mix is built from the first two genres the server lists.
        final PlaylistGenresMixRequest.Response mix = new PlaylistGenresMixRequest(null,
                load(new GenresRequest()).getGenres().subList(0, 2)).executeSync();
        assertTrue(mix.getTracksCount() > 0);
        assertTrue(new PlaylistMoodMixRequest(null, load(new MoodsRequest()).getMoods().get(0)).executeSync().getTracksCount() > 0);
        // The test playlist is removed, so the final list must lack it but contain the genre mix
        // the server created.
        new PlaylistRemoveRequest(null, playlist).executeSync();
        final List<Playlist> playlists = load(new PlaylistsRequest()).getPlaylists();
        assertFalse(playlists.contains(playlist));
        // The check relies on Playlist equality matching a playlist built from only the mix's id
        // and an empty title.
        assertTrue(playlists.contains(Playlist.getNewPlaylist(mix.getPlaylistId(), "")));
    }

    @Test
    public void secureKeyAndStatistics() throws Exception {
        signIn("demo", "demo123");
        // The key request stores its result in Subscription, and the static getters read it back.
        load(new SecureKeyRequest());
        final String key = Subscription.getEncryptKey();
        assertEquals(0, Subscription.getRemainingTime());
        // A second session for the same user must receive the same encryption key as the first.
        signIn("demo", "demo123");
        load(new SecureKeyRequest());
        assertEquals(key, Subscription.getEncryptKey());

        // The server's event count before sending, so the new event is found at index `sent`.
        final int sent = TestApp.server().statisticEventCount();
        // Fetches the statistic key into Settings, where the event below reads it.
        load(new StatisticKeyRequest());
        final UserActionStatistic action = new UserActionStatistic(1, 2);
        action.setKey(Settings.getStatisticKey());
        load(new SendStatisticEventRequest(new StatisticEvent(StatisticEventType.UserAction, action)));
        assertEquals(sent + 1, TestApp.server().statisticEventCount());
        // The stored event's key field is compared as a string with the key the app holds.
        assertEquals(String.valueOf(Settings.getStatisticKey()), TestApp.server().statisticEvents().get(sent).get("key"));
    }

    @Test
    public void streamsAreCutTo30SecondsSignedOutOrWithoutSubscriptionOrOperatorOption() throws Exception {
        final String track = Integer.toString(load(new AlbumRequest(1001)).getTracks().get(0).getId());
        // Stream URLs are the server base plus /media/ and the track id.
        assertEquals(TestApp.server().getBaseUrl() + "/media/" + track, load(new StreamUrlRequest(track, false)).getUrl());
        // Signed out, and then signed in without a subscription, both the normal and the
        // fast-download stream stop at exactly 30 seconds.
        assertEquals(30, seconds(track, false), 0);
        TestUser.signIn();
        assertEquals(30, seconds(track, false), 0);
        assertEquals(30, seconds(track, true), 0);
        TestUser.subscribe();
        // With a subscription, both streams run longer than 30 seconds.
        assertTrue(seconds(track, false) > 30 && seconds(track, true) > 30);
        // This user starts without the operator option, so the fast-download stream is cut again.
        signIn("megafon", "megafon123");
        assertEquals(30, seconds(track, true), 0);
        load(new SubscribeTariffRequest());
        // The tariff takes effect only once the server's operator queue is processed; before that
        // the streams would still be cut.
        TestApp.server().processOperatorQueue();
        assertTrue(seconds(track, false) > 30 && seconds(track, true) > 30);
    }

    @Test
    public void wrongInputGivesTheServersError() throws Exception {
        // load throws for a server error status; reaching the next line means no error came, so
        // the test fails.
        try {
            load(new AlbumRequest(999999));
            throw new AssertionError();
        } catch (final TravaServerException e) {
            assertEquals("Альбом не найден", e.getMessage());
        }
        // The playlists request is sent without a sign-in in this test and must fail with the
        // server's sign-in message.
        try {
            load(new PlaylistsRequest());
            throw new AssertionError();
        } catch (final TravaServerException e) {
            assertEquals("Необходимо войти в систему", e.getMessage());
        }
    }
}
