/*
 * Part of the stand-in replacement of the app's API server (StubServer), for tests and local runs:
 * the music catalog read from catalog.json, its queries (top, popular, genre lists, search) and the
 * JSON shapes of its objects as the wire contract gives them.
 */
package touchin.trava.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

final class Catalog {

    static final String CATALOG_RESOURCE = "/touchin/trava/stubserver/catalog.json";
    static final String CATALOG_FILE = "stubs/server" + CATALOG_RESOURCE;
    static final int POPULAR_PLAYLIST_ID = 7202;
    static final int POPULAR_PLAYLIST_SIZE = 20;

    static final class Genre {
        int id;
        String title;
    }

    static final class Mood {
        String id;
        String title;
        List<Integer> genres = new ArrayList<>();
    }

    static final class Artist {
        int id;
        String name;
        int genre;
        double rating;
        List<Integer> similar = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
    }

    static final class Album {
        int id;
        String title;
        int year;
        double rating;
        int genre;
        boolean exclusive;
        Artist artist;
        List<Track> tracks = new ArrayList<>();
    }

    static final class Track {
        int id;
        int position;
        String title;
        String duration;
        Integer rbtPrice;
        String guid;
        Album album;
    }

    static final class Channel {
        int id;
        String name;
        List<Integer> tracks = new ArrayList<>();
    }

    private final String baseUrl;
    final Map<Integer, Genre> genres = new LinkedHashMap<>();
    final Map<String, Mood> moods = new LinkedHashMap<>();
    final Map<Integer, Artist> artists = new LinkedHashMap<>();
    final Map<Integer, Album> albums = new LinkedHashMap<>();
    final Map<Integer, Track> tracks = new LinkedHashMap<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    /** Streams served per track since start; they move tracks up in the popular lists. */
    final Map<Integer, Integer> plays = new HashMap<>();

    /**
     * In this stub the catalog is read once, at construction, from catalog.json, and track ids and
     * guids are not read from the file but derived from it. The track at position p of album a
     * gets the id a*10+p, so the third track of album 12 becomes 123. Its guid is the name-based
     * UUID of "track-123", so the same track gets the same guid on every run.
     */
    Catalog(final String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        final Map<?, ?> root = (Map<?, ?>) Json.parse(readCatalog());
        for (final Object item : (List<?>) root.get("genres")) {
            final Genre genre = new Genre();
            genre.id = num(item, "id");
            genre.title = str(item, "title");
            genres.put(genre.id, genre);
        }
        for (final Object item : (List<?>) root.get("moods")) {
            final Mood mood = new Mood();
            mood.id = str(item, "id");
            mood.title = str(item, "title");
            mood.genres = ints(((Map<?, ?>) item).get("genres"));
            moods.put(mood.id, mood);
        }
        for (final Object item : (List<?>) root.get("artists")) {
            final Artist artist = new Artist();
            artist.id = num(item, "id");
            artist.name = str(item, "name");
            artist.genre = num(item, "genre");
            artist.rating = ((Number) ((Map<?, ?>) item).get("rating")).doubleValue();
            artist.similar = ints(((Map<?, ?>) item).get("similar"));
            for (final Object albumItem : (List<?>) ((Map<?, ?>) item).get("albums")) {
                final Map<?, ?> map = (Map<?, ?>) albumItem;
                final Album album = new Album();
                album.id = num(map, "id");
                album.title = str(map, "title");
                album.year = num(map, "year");
                album.rating = ((Number) map.get("rating")).doubleValue();
                album.genre = map.containsKey("genre") ? num(map, "genre") : artist.genre;
                album.exclusive = Boolean.TRUE.equals(map.get("exclusive"));
                album.artist = artist;
                int position = 0;
                for (final Object trackItem : (List<?>) map.get("tracks")) {
                    final List<?> fields = (List<?>) trackItem;
                    final Track track = new Track();
                    track.position = ++position;
                    track.id = album.id * 10 + position;
                    track.title = (String) fields.get(0);
                    track.duration = (String) fields.get(1);
                    track.rbtPrice = fields.size() > 2 ? ((Number) fields.get(2)).intValue() : null;
                    track.guid = UUID.nameUUIDFromBytes(("track-" + track.id).getBytes(StandardCharsets.UTF_8)).toString();
                    track.album = album;
                    album.tracks.add(track);
                    tracks.put(track.id, track);
                }
                artist.albums.add(album);
                albums.put(album.id, album);
            }
            artists.put(artist.id, artist);
        }
        for (final Object item : (List<?>) root.get("channels")) {
            final Channel channel = new Channel();
            channel.id = num(item, "id");
            channel.name = str(item, "name");
            channel.tracks = ints(((Map<?, ?>) item).get("tracks"));
            channels.put(channel.id, channel);
        }
    }

    private static String readCatalog() throws IOException {
        final String path = System.getProperty("stubserver.catalog");
        if (path != null) {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream in = Catalog.class.getResourceAsStream(CATALOG_RESOURCE)) {
            if (in != null) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(new File(CATALOG_FILE).toPath()), StandardCharsets.UTF_8);
    }

    private static int num(final Object map, final String key) {
        return ((Number) ((Map<?, ?>) map).get(key)).intValue();
    }

    private static String str(final Object map, final String key) {
        return (String) ((Map<?, ?>) map).get(key);
    }

    private static List<Integer> ints(final Object list) {
        final List<Integer> result = new ArrayList<>();
        for (final Object item : (List<?>) list) {
            result.add(((Number) item).intValue());
        }
        return result;
    }

    // ---- queries ----

    private static <T> List<T> filter(final Iterable<T> items, final Predicate<T> predicate, final Comparator<T> order) {
        final List<T> result = new ArrayList<>();
        for (final T item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    private static boolean contains(final String text, final String query) {
        return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /**
     * In this stub popularity is a local formula: plays × 1000 + album rating × 100 − position.
     * For example, 2 plays, a rating of 4.5 and position 3 give 2000 + 450 − 3 = 2447. Plays
     * served since start therefore outweigh any rating difference below 10.
     */
    double popularity(final Track track) {
        return plays.getOrDefault(track.id, 0) * 1000 + track.album.rating * 100 - track.position;
    }

    int latestYear(final Artist artist) {
        int year = 0;
        for (final Album album : artist.albums) {
            year = Math.max(year, album.year);
        }
        return year;
    }

    boolean inGenre(final Artist artist, final int genreId) {
        if (artist.genre == genreId) {
            return true;
        }
        for (final Album album : artist.albums) {
            if (album.genre == genreId) {
                return true;
            }
        }
        return false;
    }

    final Comparator<Album> newestAlbums = Comparator.<Album>comparingInt(a -> -a.year).thenComparingDouble(a -> -a.rating);
    final Comparator<Album> bestAlbums = Comparator.<Album>comparingDouble(a -> -a.rating).thenComparingInt(a -> -a.year);
    final Comparator<Track> popularTracks = Comparator.<Track>comparingDouble(t -> -popularity(t)).thenComparingInt(t -> t.id);

    List<Album> exclusiveAlbums() {
        return filter(albums.values(), a -> a.exclusive, newestAlbums);
    }

    List<Album> newAlbums() {
        return filter(albums.values(), a -> true, newestAlbums);
    }

    List<Track> popularTracks() {
        final List<Track> all = filter(tracks.values(), t -> true, popularTracks);
        return new ArrayList<>(all.subList(0, Math.min(POPULAR_PLAYLIST_SIZE, all.size())));
    }

    List<Track> artistPopularTracks(final Artist artist) {
        return filter(tracks.values(), t -> t.album.artist == artist, popularTracks);
    }

    List<Album> artistAlbums(final Artist artist) {
        return filter(artist.albums, a -> true, newestAlbums);
    }

    List<Artist> similarArtists(final Artist artist) {
        final List<Artist> result = new ArrayList<>();
        for (final int id : artist.similar) {
            if (artists.containsKey(id)) {
                result.add(artists.get(id));
            }
        }
        return result;
    }

    List<Album> catalogAlbums(final int genreId, final boolean byRating) {
        return filter(albums.values(), a -> genreId == 0 || a.genre == genreId, byRating ? bestAlbums : newestAlbums);
    }

    List<Artist> catalogArtists(final int genreId, final boolean byRating) {
        return filter(artists.values(), a -> genreId == 0 || inGenre(a, genreId), byRating
                ? Comparator.<Artist>comparingDouble(a -> -a.rating).thenComparingInt(a -> a.id)
                : Comparator.<Artist>comparingInt(a -> -latestYear(a)).thenComparingInt(a -> a.id));
    }

    List<Track> catalogTracks(final int genreId, final boolean byRating) {
        return filter(tracks.values(), t -> genreId == 0 || t.album.genre == genreId, byRating ? popularTracks
                : Comparator.<Track>comparingInt(t -> -t.album.year).thenComparingInt(t -> t.id));
    }

    /** Catalog tracks of the given genres, in an order fixed by the seed (a mix is shuffled once). */
    List<Track> mix(final List<Integer> genreIds, final long seed) {
        final List<Track> result = filter(tracks.values(), t -> genreIds.contains(t.album.genre), null);
        Collections.shuffle(result, new Random(seed));
        return result;
    }

    List<Artist> searchArtists(final String query) {
        return filter(artists.values(), a -> contains(a.name, query), null);
    }

    List<Album> searchAlbums(final String query) {
        return filter(albums.values(), a -> contains(a.title, query), null);
    }

    List<Track> searchTracks(final String query) {
        return filter(tracks.values(), t -> contains(t.title, query), null);
    }

    // ---- wire shapes ----

    String image(final String kind, final int id) {
        // The image URLs lead back to this server's /img/ path, which answers in this stub with a
        // generated single-colour PNG rather than a picture of the artist, album or playlist.
        return baseUrl + "/img/" + kind + "/" + id;
    }

    Map<String, Object> json(final Genre genre) {
        return Json.obj("id", genre.id, "title", genre.title);
    }

    Map<String, Object> json(final Mood mood) {
        return Json.obj("id", mood.id, "title", mood.title);
    }

    Map<String, Object> json(final Artist artist) {
        return Json.obj("artistid", artist.id, "name", artist.name, "photo", image("artist", artist.id),
                "albums_count", artist.albums.size());
    }

    Map<String, Object> json(final Album album) {
        return Json.obj("id", album.id, "artist", album.artist.name, "artistid", album.artist.id, "title", album.title,
                "release_year", album.year, "img", image("album", album.id));
    }

    /** A track; itemId is the playlist entry id inside playlist listings, else null. */
    Map<String, Object> json(final Track track, final Integer itemId) {
        return Json.obj("id", track.id, "title", track.title, "duration", track.duration, "album", json(track.album),
                "guid", track.guid, "rbt_price", track.rbtPrice, "playlist", itemId == null ? null : Json.obj("itemid", itemId));
    }
}
