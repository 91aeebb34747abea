/*
 * Stand-in replacement of the app's API server, for tests and local runs. It serves, on 127.0.0.1,
 * every path of the app's request layer as the wire contract (stubs/server/CONTRACT.md) sets it out: the
 * catalog from catalog.json, users, sessions, playlists, subscriptions and statistics kept in
 * memory, and cover images and track audio made in code.
 */
package touchin.trava.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import touchin.trava.stubserver.Accounts.Playlist;
import touchin.trava.stubserver.Accounts.User;
import touchin.trava.stubserver.Catalog.Album;
import touchin.trava.stubserver.Catalog.Artist;
import touchin.trava.stubserver.Catalog.Track;

public final class StubServer {

    public static final int DEFAULT_PORT = 18180;
    public static final String PARTNER_KEY = "trava-android";
    /** HMAC-SHA256 key shared with the billing stand-in, which signs the purchase data. */
    public static final String BILLING_KEY = "billing-stand-in";
    public static final String SOCIAL_BLANK_URL = "http://music.example/social/blank";
    static final int MIX_SIZE = 20;
    private static final int SESSION = 1;
    private static final int PARTNER = 2;
    private static final Map<String, Integer> PRODUCTS = Map.of("trava.subscription.month", 30, "trava.subscription.year", 365);
    private static final Map<String, String> NETWORKS = Map.of("fb", "Facebook", "vk", "ВКонтакте", "ya", "Яндекс", "mr", "Мой Мир");

    private interface Handler {
        Map<String, Object> handle(Call call) throws Exception;
    }

    private static final class Route {
        final int flags;
        final Handler handler;

        Route(final int flags, final Handler handler) {
            this.flags = flags;
            this.handler = handler;
        }
    }

    /** An answer with status "error", the code and a message for the user. */
    private static final class ApiError extends Exception {
        final int code;

        ApiError(final int code, final String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Call {
        final Map<String, List<String>> params = new HashMap<>();
        String sid;
        User user;

        String param(final String key) {
            final List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String required(final String key) throws ApiError {
            final String value = param(key);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(-1, "Не указан параметр " + key);
            }
            return value.trim();
        }

        Integer optInt(final String key) throws ApiError {
            final String value = param(key);
            try {
                return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim());
            } catch (final NumberFormatException e) {
                throw new ApiError(-1, "Неверное значение параметра " + key);
            }
        }

        int intParam(final String key) throws ApiError {
            final Integer value = optInt(key);
            if (value == null) {
                throw new ApiError(-1, "Не указан параметр " + key);
            }
            return value;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Catalog catalog;
    private final Accounts accounts = new Accounts();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Map<String, String>> statisticEvents = new ArrayList<>();
    private final Set<Integer> statisticKeys = new HashSet<>();
    private final Map<String, String> socialCodes = new HashMap<>();
    private final Set<String> registeredOrders = new HashSet<>();
    private final Map<String, List<String>> mails = new HashMap<>();
    private int pushCount;

    private StubServer(final int port) throws IOException {
        // The server listens only on the loopback address. With port 0 the system picks a free
        // port, and baseUrl is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        catalog = new Catalog(baseUrl);
        executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        addRoutes();
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port). */
    public static StubServer start(final int port) throws IOException {
        final StubServer stubServer = new StubServer(port);
        stubServer.server.start();
        return stubServer;
    }

    public static void main(final String[] args) throws IOException {
        final StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub API server at " + stubServer.getBaseUrl());
    }

    /** "http://127.0.0.1:port", the value for the app's ApiBaseUrl setting. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Statistic events received through /statistic/check/ and /statistic/send/. */
    public synchronized int statisticEventCount() {
        return statisticEvents.size();
    }

    /** Copies of the received statistic events: their parameters plus "method" (check or send). */
    public synchronized List<Map<String, String>> statisticEvents() {
        return new ArrayList<>(statisticEvents);
    }

    /** Subscription days granted so far to the user through validated purchases (0 for unknown users). */
    public synchronized int grantedSubscriptionDays(final String login) {
        final User user = accounts.byLogin(login);
        return user == null ? 0 : user.grantedDays;
    }

    /** Texts of the mails sent to the address (password recovery). */
    public synchronized List<String> sentMails(final String email) {
        return new ArrayList<>(mails.getOrDefault(email.toLowerCase(), Collections.emptyList()));
    }

    /** The track the user set as ringback tone, or null. */
    public synchronized Integer ringbackTrack(final String login) {
        final User user = accounts.byLogin(login);
        return user == null ? null : user.rbtTrackId;
    }

    /** The operator carries out the queued tariff option requests (it does so later, out of band): on for 30 days, or off. */
    public synchronized void processOperatorQueue() {
        for (final User user : accounts.users.values()) {
            if ("subscribe".equals(user.queueStatus)) {
                accounts.grant(user, 30);
            } else if ("unsubscribe".equals(user.queueStatus)) {
                user.subscribedUntil = System.currentTimeMillis();
            }
            user.queueStatus = "";
        }
    }

    // ---- HTTP ----

    private void exchange(final HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getRawPath();
            final Call call = new Call();
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), call.params);
            }
            if (path.startsWith("/img/")) {
                image(exchange, path);
            } else if (path.startsWith("/media/")) {
                media(exchange, path, call);
            } else if (path.startsWith("/social/auth")) {
                socialAuth(exchange, call);
            } else if (path.startsWith("/share/")) {
                sharePage(exchange, path);
            } else {
                api(exchange, path, call);
            }
        } catch (final Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(final String text, final Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (final String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                final int eq = pair.indexOf('=');
                final String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                final String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
    }

    private static void send(final HttpExchange exchange, final int status, final String type, final byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void api(final HttpExchange exchange, final String path, final Call call) throws IOException {
        final Route route = routes.get(path.endsWith("/") ? path : path + "/");
        Map<String, Object> body;
        synchronized (this) {
            try {
                if (route == null) {
                    throw new ApiError(-1, "Неизвестный метод API");
                }
                if ((route.flags & PARTNER) != 0 && !PARTNER_KEY.equals(call.param("partner_key"))) {
                    throw new ApiError(-1, "Неверный ключ партнёра");
                }
                call.sid = call.param("sid");
                call.user = accounts.bySession(call.sid);
                if ((route.flags & SESSION) != 0 && call.user == null) {
                    throw new ApiError(-4, "Необходимо войти в систему");
                }
                body = Json.obj("status", "ok", "code", 0);
                body.putAll(route.handler.handle(call));
            } catch (final ApiError e) {
                body = Json.obj("status", "error", "code", e.code, "message", Json.obj("string", e.getMessage()));
            } catch (final Exception e) {
                body = Json.obj("status", "error", "code", -1, "message", Json.obj("string", "Внутренняя ошибка сервера: " + e));
            }
        }
        send(exchange, route == null ? 404 : 200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    /** /img/<kind>/<id><any suffix>: a solid-colour PNG. */
    private static void image(final HttpExchange exchange, final String path) throws IOException {
        final String[] parts = path.split("/");
        final String digits = parts.length > 3 ? parts[3].replaceAll("^(\\d+).*$", "$1") : "";
        if (digits.isEmpty() || !Character.isDigit(digits.charAt(0)) || digits.length() > 9) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Media.png(Media.colour(parts[2], Integer.parseInt(digits))));
    }

    /** /media/<trackid>?sid=..: the track's audio, for a valid session or none; its first 30 seconds without a subscription or session. */
    private void media(final HttpExchange exchange, final String path, final Call call) throws IOException {
        final String id = path.substring("/media/".length()).replaceAll("/$", "");
        final boolean known;
        final boolean allowed;
        final boolean whole;
        synchronized (this) {
            known = id.matches("\\d{1,9}") && catalog.tracks.containsKey(Integer.valueOf(id));
            final User user = accounts.bySession(call.param("sid"));
            allowed = user != null || call.param("sid") == null;
            whole = user != null && accounts.remainingTime(user) > 0;
        }
        if (!known || !allowed) {
            send(exchange, known ? 403 : 404, "text/plain", new byte[0]);
            return;
        }
        // The audio is generated in this stub, not a recording: a sine tone at Media.pitch of the
        // id. Track 123 gives 200 + 23 × 15 = 545 Hz, lasting 40 + 123 % 20 = 43 s when whole, or
        // 30 s otherwise.
        send(exchange, 200, "audio/wav", Media.wav(Integer.parseInt(id), whole));
    }

    /** The social network's sign-in page: sends the browser on to the blank page with a fresh code. */
    private void socialAuth(final HttpExchange exchange, final Call call) throws IOException {
        final String network = call.param("network");
        if (network == null || !NETWORKS.containsKey(network)) {
            send(exchange, 400, "text/plain; charset=utf-8", "Unknown network".getBytes(StandardCharsets.UTF_8));
            return;
        }
        final String code;
        synchronized (this) {
            code = accounts.randomString(16);
            socialCodes.put(code, network);
        }
        exchange.getResponseHeaders().set("Location", SOCIAL_BLANK_URL + "?code=" + code);
        send(exchange, 302, "text/html; charset=utf-8", new byte[0]);
    }

    /** /share/<type>/<id>: the public page a share link points to. */
    private void sharePage(final HttpExchange exchange, final String path) throws IOException {
        final String[] parts = path.split("/");
        final String[] item;
        synchronized (this) {
            item = parts.length > 3 && parts[3].matches("\\d{1,9}") ? describe(parts[2], Integer.parseInt(parts[3])) : null;
        }
        if (item == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        final String html = "<html><head><meta charset=\"utf-8\"><title>" + item[0] + "</title></head><body><h1>" + item[0]
                + "</h1><p>" + item[1] + "</p><img src=\"" + item[2] + "\"></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static <T> List<Object> map(final Collection<T> items, final Function<T, Object> json) {
        final List<Object> result = new ArrayList<>(items.size());
        for (final T item : items) {
            result.add(json.apply(item));
        }
        return result;
    }

    /** One page (query "page", 1-based, and "limit"; none or limit 0 = all) under the key, with "count" = total. */
    private static <T> Map<String, Object> page(final Call call, final List<T> all, final Function<T, Object> json,
                                                final String key) throws ApiError {
        final Integer page = call.optInt("page");
        final Integer limit = call.optInt("limit");
        List<T> items = all;
        if (limit != null && limit > 0) {
            final int from = (int) Math.min(all.size(), (long) Math.max(0, (page == null ? 1 : page) - 1) * limit);
            items = all.subList(from, Math.min(all.size(), from + limit));
        }
        return Json.obj("count", all.size(), key, map(items, json));
    }

    private Object track(final Track track) {
        return catalog.json(track, null);
    }

    private Artist artist(final Call call) throws ApiError {
        final Artist artist = catalog.artists.get(call.intParam("artistid"));
        if (artist == null) {
            throw new ApiError(-1, "Исполнитель не найден");
        }
        return artist;
    }

    private Album album(final Call call, final String key) throws ApiError {
        final Album album = catalog.albums.get(call.intParam(key));
        if (album == null) {
            throw new ApiError(-1, "Альбом не найден");
        }
        return album;
    }

    private Track trackParam(final Call call, final String key) throws ApiError {
        final Track track = catalog.tracks.get(call.intParam(key));
        if (track == null) {
            throw new ApiError(-1, "Трек не найден");
        }
        return track;
    }

    private int genre(final Call call) throws ApiError {
        final Integer genre = call.optInt("genreid");
        if (genre != null && genre != 0 && !catalog.genres.containsKey(genre)) {
            throw new ApiError(-1, "Жанр не найден");
        }
        return genre == null ? 0 : genre;
    }

    private static boolean byRating(final Call call) throws ApiError {
        final String sort = call.param("sort");
        if (sort != null && !sort.equals("rating") && !sort.equals("date")) {
            throw new ApiError(-1, "Неизвестный порядок сортировки");
        }
        return !"date".equals(sort);
    }

    private static String query(final Call call) {
        final String query = call.param("query");
        return query == null ? "" : query.trim();
    }

    private <T> Map<String, Object> search(final Call call, final Function<String, List<T>> finder,
                                           final Function<T, Object> json) throws ApiError {
        final String query = query(call);
        return page(call, query.isEmpty() ? Collections.<T>emptyList() : finder.apply(query), json, "items");
    }

    /** Title, subtitle and image of a content item, or null if there is none. */
    private String[] describe(final String type, final int id) {
        switch (type) {
            case "artist":
                final Artist artist = catalog.artists.get(id);
                return artist == null ? null : new String[]{artist.name, "", catalog.image("artist", id)};
            case "album":
                final Album album = catalog.albums.get(id);
                return album == null ? null : new String[]{album.title, album.artist.name, catalog.image("album", id)};
            case "track":
                final Track track = catalog.tracks.get(id);
                return track == null ? null
                        : new String[]{track.title, track.album.artist.name, catalog.image("album", track.album.id)};
            case "playlist":
                final Playlist playlist = accounts.playlists.get(id);
                final String title = id == Catalog.POPULAR_PLAYLIST_ID ? "Популярное" : playlist == null ? null : playlist.title;
                return title == null ? null : new String[]{title, "", catalog.image("playlist", id)};
            default:
                return null;
        }
    }

    private Map<String, Object> user(final User user, final String sid) {
        return Json.obj("id", user.id, "sid", sid, "login", user.login, "email", user.email, "name", user.name,
                "avatar", catalog.image("user", user.id), "is_megafon", user.operator, "have_trial", accounts.haveTrial(user));
    }

    private Map<String, Object> signIn(final User user) {
        return Json.obj("user", user(user, accounts.openSession(user)));
    }

    private List<Object> tariffs(final User user) {
        final long left = accounts.remainingTime(user);
        final List<Object> tariffs = new ArrayList<>();
        tariffs.add(Json.obj("is_active", left > 0 ? 1 : 0,
                "days_left", (int) ((left + Accounts.DAY_MS - 1) / Accounts.DAY_MS),
                "paid_days", left > 0 ? user.paidDays : 0,
                "payment_options", Json.obj("in_app", List.of(
                        Json.obj("period", 30, "price", 169.0, "trial_days", accounts.haveTrial(user) ? 7 : 0),
                        Json.obj("period", 365, "price", 1490.0, "trial_days", 0))),
                "short_description", "Музыка без ограничений и сохранение треков на устройство"));
        if (user.operator) {
            tariffs.add(Json.obj("is_active", 0, "days_left", 0, "paid_days", 0,
                    "payment_options", Json.obj("in_app", List.of()),
                    "short_description", "Подписка через оператора" + (user.queueStatus.isEmpty() ? "" : " (заявка в очереди)")));
        }
        return tariffs;
    }

    private static User operatorUser(final Call call) throws ApiError {
        if (!call.user.operator) {
            throw new ApiError(-1, "Услуга доступна только абонентам оператора");
        }
        return call.user;
    }

    private Map<String, Object> playlistTracks(final Call call, final boolean withHeader) throws ApiError {
        final int id = call.intParam("playlistid");
        final List<int[]> items = new ArrayList<>();
        final Map<String, Object> header;
        if (id == Catalog.POPULAR_PLAYLIST_ID) {
            for (final Track track : catalog.popularTracks()) {
                items.add(new int[]{track.id, track.id});
            }
            header = Json.obj("title", "Популярное", "type", "auto");
        } else {
            final Playlist playlist = accounts.playlists.get(id);
            if (playlist == null) {
                throw new ApiError(-1, "Плейлист не найден");
            }
            items.addAll(playlist.items);
            header = Json.obj("title", playlist.title, "type", playlist.auto ? "auto" : "user");
        }
        final Map<String, Object> result = withHeader ? header : new LinkedHashMap<>();
        if (withHeader) {
            result.put("image", catalog.image("playlist", id));
        }
        result.put("items_count", items.size());
        result.putAll(page(call, items, item -> catalog.json(catalog.tracks.get(item[1]), item[0]), "tracks"));
        return result;
    }

    private Playlist ownPlaylist(final Call call, final boolean editable) throws ApiError {
        final Playlist playlist = accounts.playlists.get(call.intParam("playlistid"));
        if (playlist == null || playlist.ownerId != call.user.id) {
            throw new ApiError(-1, "Плейлист не найден");
        }
        if (editable && playlist.auto) {
            throw new ApiError(-1, "Этот плейлист нельзя изменять");
        }
        return playlist;
    }

    private Map<String, Object> mix(final Call call, final String title, final List<Integer> genres) {
        final Playlist playlist = accounts.createPlaylist(call.user, title, true);
        final List<Track> tracks = catalog.mix(genres, playlist.id);
        for (final Track track : tracks.subList(0, Math.min(MIX_SIZE, tracks.size()))) {
            accounts.addItem(playlist, track.id);
        }
        return Json.obj("playlist_id", playlist.id, "count", playlist.items.size());
    }

    private Map<String, Object> statistic(final Call call, final String method, final String... required) throws ApiError {
        for (final String key : required) {
            call.required(key);
        }
        final Map<String, String> event = new LinkedHashMap<>();
        event.put("method", method);
        for (final Map.Entry<String, List<String>> entry : call.params.entrySet()) {
            event.put(entry.getKey(), entry.getValue().get(0));
        }
        statisticEvents.add(event);
        return Json.obj();
    }

    private static String hmac(final String data) throws Exception {
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(BILLING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Validates a signed purchase of the billing stand-in and grants its days once per order. */
    private Map<String, Object> purchase(final Call call) throws Exception {
        final String data = call.required("response-data");
        final String signature = call.required("signature");
        if (!MessageDigest.isEqual(hmac(data).getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) {
            throw new ApiError(-1, "Подпись покупки неверна");
        }
        final Object parsed;
        try {
            parsed = Json.parse(data);
        } catch (final RuntimeException e) {
            throw new ApiError(-1, "Данные покупки повреждены");
        }
        final Map<?, ?> purchase = parsed instanceof Map ? (Map<?, ?>) parsed : Collections.emptyMap();
        final Integer days = PRODUCTS.get(String.valueOf(purchase.get("productId")));
        if (!(purchase.get("orderId") instanceof String) || !(purchase.get("purchaseToken") instanceof String)
                || !(purchase.get("purchaseTime") instanceof Number) || days == null) {
            throw new ApiError(-1, "Данные покупки повреждены");
        }
        if (!registeredOrders.add((String) purchase.get("orderId"))) {
            throw new ApiError(-1, "Покупка уже зарегистрирована");
        }
        accounts.grant(call.user, days);
        return Json.obj("operation", true);
    }

    private Map<String, Object> register(final Call call) throws ApiError {
        final String login = call.required("login");
        final String password = call.param("password");
        final String email = call.required("email");
        if (accounts.byLogin(login) != null) {
            throw new ApiError(-1, "Пользователь с таким логином уже существует");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(-1, "Неверный адрес электронной почты");
        }
        if (accounts.byEmail(email) != null) {
            throw new ApiError(-1, "Этот адрес электронной почты уже зарегистрирован");
        }
        if (password == null || password.length() < 6) {
            throw new ApiError(-1, "Пароль должен содержать не менее 6 символов");
        }
        final User user = accounts.addUser(login, password, email, login, false);
        final String phone = call.param("phone");
        user.phone = phone == null || !phone.matches("\\d{1,15}") ? null : Long.valueOf(phone);
        return signIn(user);
    }

    // ---- routes ----

    private void route(final String path, final int flags, final Handler handler) {
        routes.put(path, new Route(flags, handler));
    }

    private void addRoutes() {
        route("/genres/get/", 0, c -> Json.obj("genres", map(catalog.genres.values(), catalog::json)));
        route("/moods/get/", 0, c -> Json.obj("moods", map(catalog.moods.values(), catalog::json)));
        route("/top/getexclusive/", 0, c -> Json.obj("albums", map(catalog.exclusiveAlbums(), catalog::json)));
        route("/top/getnew/", 0, c -> page(c, catalog.newAlbums(), catalog::json, "albums"));
        route("/album/get/", 0, c -> Json.obj("tracks", map(album(c, "albumid").tracks, this::track)));
        route("/artist/get/", 0, c -> {
            final Artist artist = artist(c);
            final Map<String, Object> result = page(c, catalog.artistAlbums(artist), catalog::json, "albums");
            result.put("artist", catalog.json(artist));
            return result;
        });
        route("/artist/populartracks/", 0, c -> page(c, catalog.artistPopularTracks(artist(c)), this::track, "tracks"));
        route("/artist/getsimilar/", PARTNER, c -> page(c, catalog.similarArtists(artist(c)), catalog::json, "artists"));
        route("/catalog/albums/", 0, c -> page(c, catalog.catalogAlbums(genre(c), byRating(c)), catalog::json, "albums"));
        route("/catalog/artists/", 0, c -> page(c, catalog.catalogArtists(genre(c), byRating(c)), catalog::json, "artists"));
        route("/catalog/tracks/", 0, c -> page(c, catalog.catalogTracks(genre(c), byRating(c)), this::track, "tracks"));
        route("/search/artists/", 0, c -> search(c, catalog::searchArtists, catalog::json));
        route("/search/albums/", 0, c -> search(c, catalog::searchAlbums, catalog::json));
        route("/search/tracks/", 0, c -> search(c, catalog::searchTracks, this::track));
        route("/content/images/", PARTNER, c -> {
            final String type = c.required("type");
            final List<Object> images = new ArrayList<>();
            for (final String id : c.params.getOrDefault("ids[]", Collections.emptyList())) {
                final String[] item = id.matches("\\d{1,9}") ? describe(type, Integer.parseInt(id)) : null;
                if (item != null) {
                    images.add(Json.obj("contentid", Integer.parseInt(id), "url", item[2]));
                }
            }
            return Json.obj("images", images);
        });
        route("/social/getsharelinks/", PARTNER, c -> {
            final String type = c.required("type");
            final int id = c.intParam("id");
            final String[] item = describe(type, id);
            if (item == null) {
                throw new ApiError(-1, "Объект не найден");
            }
            final List<Object> links = new ArrayList<>();
            for (final String code : new String[]{"vk", "fb"}) {
                links.add(Json.obj("code", code, "url", baseUrl + "/share/" + type + "/" + id + "?network=" + code,
                        "title", item[0], "subtitle", item[1], "photo", item[2],
                        "description", "Слушайте «" + item[0] + "»" + (item[1].isEmpty() ? "" : " — " + item[1])));
            }
            return Json.obj("links", links);
        });
        route("/stream/gethttp/", 0, c -> {
            if (c.sid != null && c.user == null) {
                throw new ApiError(-4, "Необходимо войти в систему");
            }
            final Track track = trackParam(c, "itemid");
            final boolean fast = "fastdownload".equals(c.param("mode"));
            if (!fast) {
                if (c.user != null) {
                    accounts.listened(c.user, track.id);
                }
                catalog.plays.merge(track.id, 1, Integer::sum);
            }
            final String query = (c.sid == null ? "" : "&sid=" + c.sid) + (fast ? "&mode=fastdownload" : "");
            return Json.obj("url", baseUrl + "/media/" + track.id + query.replaceFirst("^&", "?"));
        });
        // In this stub the partner sid is a new random 24-character string on every call, always
        // with the state "active", and no other route checks it.
        route("/stream/auth/", SESSION | PARTNER, c -> Json.obj("partner", Json.obj("sid", accounts.randomString(24), "state", "active")));
        // No push is delivered in this stub. The token is only checked for presence, and the
        // returned id is a running counter: push-1, push-2, and so on.
        route("/push/send/", PARTNER, c -> {
            c.required("push_token");
            return Json.obj("push_id", "push-" + ++pushCount);
        });

        route("/playlists/getbyusersid/", SESSION, c -> Json.obj("playlists", map(accounts.playlistsOf(c.user),
                p -> Json.obj("id", p.id, "title", p.title, "type", p.auto ? "auto" : "user",
                        "image", catalog.image("playlist", p.id), "items_count", p.items.size()))));
        route("/playlist/get/", PARTNER, c -> playlistTracks(c, true));
        route("/playlist/getitems/", 0, c -> playlistTracks(c, false));
        route("/playlist/create/", SESSION, c -> Json.obj("playlistid", accounts.createPlaylist(c.user, c.required("title"), false).id));
        route("/playlist/remove/", SESSION, c -> {
            accounts.playlists.remove(ownPlaylist(c, false).id);
            return Json.obj();
        });
        route("/playlist/additem/", SESSION, c -> {
            final Playlist playlist = ownPlaylist(c, true);
            return Json.obj("playlist", Json.obj("itemid", accounts.addItem(playlist, trackParam(c, "contentid").id)));
        });
        route("/playlist/addalbum/", SESSION, c -> {
            final Playlist playlist = ownPlaylist(c, true);
            final List<Object> items = new ArrayList<>();
            for (final Track track : album(c, "albumid").tracks) {
                items.add(accounts.addItem(playlist, track.id));
            }
            return Json.obj("playlist", Json.obj("items", items));
        });
        route("/playlist/removeitem/", SESSION, c -> {
            if (!accounts.removeItem(c.user, c.intParam("itemid"))) {
                throw new ApiError(-1, "Трек в плейлисте не найден");
            }
            return Json.obj();
        });
        route("/playlist/createmix/", SESSION, c -> {
            final List<Integer> genres = new ArrayList<>();
            final List<String> titles = new ArrayList<>();
            for (final String id : c.params.getOrDefault("genres[]", Collections.emptyList())) {
                final Catalog.Genre genre = id.matches("\\d{1,9}") ? catalog.genres.get(Integer.valueOf(id)) : null;
                if (genre == null) {
                    throw new ApiError(-1, "Жанр не найден");
                }
                genres.add(genre.id);
                titles.add(genre.title);
            }
            if (genres.isEmpty()) {
                throw new ApiError(-1, "Выберите хотя бы один жанр");
            }
            return mix(c, "Микс: " + String.join(", ", titles), genres);
        });
        route("/playlist/moodmix/", SESSION | PARTNER, c -> {
            final Catalog.Mood mood = catalog.moods.get(c.required("mood"));
            if (mood == null) {
                throw new ApiError(-1, "Настроение не найдено");
            }
            return mix(c, "Настроение: " + mood.title, mood.genres);
        });

        route("/user/securekey/", SESSION, c -> Json.obj("key", accounts.secureKey(c.user, c.sid),
                "remaining_time", accounts.remainingTime(c.user)));
        route("/user/login/", 0, c -> {
            final User user = accounts.byLogin(c.required("login"));
            if (user == null || user.password == null || !user.password.equals(c.param("password"))) {
                throw new ApiError(-1, "Неверный логин или пароль");
            }
            return signIn(user);
        });
        route("/user/register/", 0, this::register);
        route("/user/recoverpassword/", 0, c -> {
            final User user = accounts.byEmail(c.required("email"));
            if (user == null) {
                throw new ApiError(-1, "Пользователь с таким адресом электронной почты не найден");
            }
            // No mail leaves the process in this stub. The new password text is only stored in
            // mails under the lower-cased address, where sentMails reads it back.
            user.password = accounts.randomString(8);
            mails.computeIfAbsent(user.email.toLowerCase(), k -> new ArrayList<>())
                    .add("Ваш логин: " + user.login + "\nВаш новый пароль: " + user.password);
            return Json.obj();
        });
        route("/user/sociallogin/", 0, c -> {
            final String network = c.required("network");
            final String code = c.required("code");
            if (!network.equals(socialCodes.get(code))) {
                throw new ApiError(-1, "Код авторизации недействителен");
            }
            socialCodes.remove(code);
            // In this stub every sign-in through the same network lands on one shared account
            // named after it (vk gives vk_user). That account is created on first use with no
            // password and no email, so the login route can never open it.
            final User existing = accounts.byLogin(network + "_user");
            return signIn(existing != null ? existing
                    : accounts.addUser(network + "_user", null, null, "Пользователь " + NETWORKS.get(network), false));
        });
        route("/user/get/", 0, c -> {
            final User user = accounts.users.get(c.intParam("userid"));
            if (user == null) {
                throw new ApiError(-1, "Пользователь не найден");
            }
            return Json.obj("user", user(user, user == c.user ? c.sid : null));
        });
        route("/user/operator/", 0, c -> Json.obj("is_megafon", "02".equals(c.required("mnc"))));
        route("/user/autologin/", 0, c -> {
            // This stub does not identify the caller's line: whatever the request carries, it
            // opens a new session for the seeded megafon account.
            final User user = accounts.byLogin("megafon");
            if (user == null || !user.operator) {
                throw new ApiError(-1, "Не удалось определить абонента");
            }
            return Json.obj("auth", Json.obj("user_id", user.id, "sid", accounts.openSession(user)));
        });
        // The offer page is a fixed HTML text in this stub. Its prices match the fixed values that
        // tariffs reports.
        route("/user/offer/", 0, c -> Json.obj("content", "<h3>Публичная оферта</h3><p>Подписка открывает прослушивание"
                + " всего каталога и сохранение треков на устройство.</p><p>Стоимость: 169 рублей за 30 дней или 1490 рублей"
                + " за 365 дней. Первые 7 дней для новых пользователей бесплатны.</p>"));
        route("/user/listened/", SESSION, c -> page(c, c.user.listened, id -> track(catalog.tracks.get(id)), "tracks"));

        route("/rbt/get/", SESSION, c -> Json.obj("price", trackParam(c, "contentid").rbtPrice));
        route("/rbt/set/", SESSION, c -> {
            final User user = operatorUser(c);
            final Track track = trackParam(c, "contentid");
            if (track.rbtPrice == null) {
                throw new ApiError(-1, "Для этого трека нет мелодии на гудок");
            }
            user.rbtTrackId = track.id;
            return Json.obj();
        });
        route("/tariffs/get/", SESSION | PARTNER, c -> Json.obj("tariffs", tariffs(c.user)));
        route("/tariff/setto/", SESSION, c -> {
            operatorUser(c).queueStatus = "subscribe";
            return Json.obj("operation", true);
        });
        route("/tariff/unsubscribeto/", SESSION, c -> {
            operatorUser(c).queueStatus = "unsubscribe";
            return Json.obj("operation", true);
        });
        route("/tariff/checkToQueue/", SESSION, c -> Json.obj("toption_queue_status", c.user.queueStatus));
        route("/tariff/set30day/", SESSION, this::purchase);
        route("/tomegafon/getchannels/", SESSION, c -> {
            final User user = operatorUser(c);
            return Json.obj("operation", true, "channels", map(catalog.channels.values(), channel -> Json.obj(
                    "channel_id", channel.id, "channel_name", channel.name, "is_active", channel.id == user.channelId ? 1 : 0,
                    "tracknames", map(channel.tracks, id -> catalog.tracks.get(id).album.artist.name + " — " + catalog.tracks.get(id).title))));
        });
        route("/tomegafon/setchannel/", SESSION, c -> {
            final User user = operatorUser(c);
            final int channel = c.intParam("channelid");
            if (!catalog.channels.containsKey(channel)) {
                throw new ApiError(-1, "Канал не найден");
            }
            user.channelId = channel;
            return Json.obj("operation", true, "tariffs", tariffs(user));
        });
        route("/statistic/key/", PARTNER, c -> {
            int key;
            do {
                key = 1 + accounts.random.nextInt(999999);
            } while (!statisticKeys.add(key));
            return Json.obj("key", key);
        });
        route("/statistic/check/", PARTNER, c -> statistic(c, "check", "key", "viewid", "actionid"));
        route("/statistic/send/", PARTNER, c -> statistic(c, "send", "type", "data"));
    }
}
