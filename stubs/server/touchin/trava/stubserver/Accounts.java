/*
 * Part of the stand-in replacement of the app's API server (StubServer), for tests and local runs:
 * users, sessions, subscriptions and server playlists, kept in memory. Callers hold the server's lock.
 */
package touchin.trava.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    static final long DAY_MS = 24L * 60 * 60 * 1000;
    static final int SESSION_ID_LENGTH = 24;
    /** 23 key chars + 1 filler char = 24 bytes, a multiple of the 3DES block. */
    static final int XOR_KEY_LENGTH = 23;
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    static final class User {
        int id;
        String login;
        String password;
        String email;
        String name;
        Long phone;
        boolean operator;
        String xorKey;
        long subscribedUntil;
        int paidDays;
        int grantedDays;
        int channelId = 1;
        String queueStatus = "";
        Integer rbtTrackId;
        final List<Integer> listened = new ArrayList<>();
    }

    static final class Playlist {
        int id;
        int ownerId;
        String title;
        boolean auto;
        /** Entries as {itemId, trackId}. */
        final List<int[]> items = new ArrayList<>();
    }

    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextPlaylistId = 10000;
    private int nextItemId = 50000;

    /**
     * Every instance starts with the same two seeded accounts, demo and megafon, the second one
     * flagged as an operator subscriber. In this stub all users, sessions and playlists live only
     * in these in-memory maps, so nothing outlives the process.
     */
    Accounts() {
        addUser("demo", "demo123", "demo@example.org", "Демо Пользователь", false);
        addUser("megafon", "megafon123", "megafon@example.org", "Абонент оператора", true);
    }

    String randomString(final int length) {
        final StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            out.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return out.toString();
    }

    User addUser(final String login, final String password, final String email, final String name, final boolean operator) {
        final User user = new User();
        user.id = nextUserId++;
        user.login = login;
        user.password = password;
        user.email = email;
        user.name = name;
        user.operator = operator;
        user.xorKey = randomString(XOR_KEY_LENGTH);
        users.put(user.id, user);
        return user;
    }

    User byLogin(final String login) {
        for (final User user : users.values()) {
            if (user.login.equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    User byEmail(final String email) {
        for (final User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    User bySession(final String sid) {
        final Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    String openSession(final User user) {
        String sid;
        do {
            sid = randomString(SESSION_ID_LENGTH);
        } while (sessions.containsKey(sid));
        sessions.put(sid, user.id);
        return sid;
    }

    // ---- subscription ----

    long remainingTime(final User user) {
        return Math.max(0, user.subscribedUntil - System.currentTimeMillis());
    }

    boolean haveTrial(final User user) {
        return user.grantedDays == 0;
    }

    void grant(final User user, final int days) {
        final long now = System.currentTimeMillis();
        if (user.subscribedUntil <= now) {
            user.subscribedUntil = now;
            user.paidDays = 0;
        }
        user.subscribedUntil += days * DAY_MS;
        user.paidDays += days;
        user.grantedDays += days;
    }

    /** The user's XOR key plus one filler char, 3DES/CBC encrypted with the session id as key, Base64. */
    String secureKey(final User user, final String sid) throws GeneralSecurityException {
        final String plain = user.xorKey + CHARS.charAt(random.nextInt(CHARS.length()));
        final Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sid.getBytes(StandardCharsets.US_ASCII), "DESede"),
                new IvParameterSpec("CHANGEME".getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.US_ASCII)));
    }

    // ---- playlists ----

    Playlist createPlaylist(final User owner, final String title, final boolean auto) {
        final Playlist playlist = new Playlist();
        playlist.id = nextPlaylistId++;
        playlist.ownerId = owner.id;
        playlist.title = title;
        playlist.auto = auto;
        playlists.put(playlist.id, playlist);
        return playlist;
    }

    int addItem(final Playlist playlist, final int trackId) {
        final int itemId = nextItemId++;
        playlist.items.add(new int[]{itemId, trackId});
        return itemId;
    }

    List<Playlist> playlistsOf(final User user) {
        final List<Playlist> result = new ArrayList<>();
        for (final Playlist playlist : playlists.values()) {
            if (playlist.ownerId == user.id) {
                result.add(playlist);
            }
        }
        return result;
    }

    /** Removes the entry from the user's own editable playlists; false if there is none. */
    boolean removeItem(final User user, final int itemId) {
        for (final Playlist playlist : playlistsOf(user)) {
            if (!playlist.auto && playlist.items.removeIf(item -> item[0] == itemId)) {
                return true;
            }
        }
        return false;
    }

    void listened(final User user, final int trackId) {
        user.listened.remove(Integer.valueOf(trackId));
        user.listened.add(0, trackId);
    }
}
