// Stand-in for the device's media store (authority "media"): the audio files of stubs/standin-songs.json, registered under Robolectric.
package com.elvezo.standin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStandIn extends ContentProvider {

    static final String[] COLUMNS = {"_id", "title", "artist", "album", "_data", "duration", "album_id", "artist_id",
            "is_music", "_display_name", "bucket_display_name", "mime_type"};
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*(=|!=|<>|LIKE)\\s*(\\?|'[^']*'|\\S+)\\s*",
            Pattern.CASE_INSENSITIVE);
    private static Application installedFor;

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        if (installedFor != app) {
            Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
            installedFor = app;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    static List<Map<String, Object>> songs() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        JsonArray list;
        try (InputStream in = new FileInputStream(new File(StandInServer.DIR, "standin-songs.json"))) {
            list = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<String> albums = new ArrayList<String>();
        List<String> artists = new ArrayList<String>();
        int id = 1;
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            String album = s.get("album").getAsString();
            String artist = s.get("artist").getAsString();
            String folder = s.get("folder").getAsString();
            String file = s.get("file").getAsString();
            if (!albums.contains(album)) {
                albums.add(album);
            }
            if (!artists.contains(artist)) {
                artists.add(artist);
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("_id", (long) id++);
            row.put("title", s.get("title").getAsString());
            row.put("artist", artist);
            row.put("album", album);
            row.put("_data", "/sdcard/Music/" + folder + "/" + file);
            row.put("duration", s.get("duration").getAsLong());
            row.put("album_id", (long) albums.indexOf(album) + 1);
            row.put("artist_id", (long) artists.indexOf(artist) + 1);
            row.put("is_music", 1);
            row.put("_display_name", file);
            row.put("bucket_display_name", folder);
            row.put("mime_type", "audio/mpeg");
            rows.add(row);
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"audio".equals(segments.get(1)) || !"media".equals(segments.get(2))) {
            return null;
        }
        String[] columns = projection == null ? COLUMNS : projection;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : songs()) {
            if (segments.size() > 3 && !segments.get(3).equals(String.valueOf(row.get("_id")))) {
                continue;
            }
            if (matches(row, selection, selectionArgs)) {
                rows.add(row);
            }
        }
        sort(rows, sortOrder);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    // Selections of the form "col = ?", "col LIKE ?", "col != 0", joined by AND.
    static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        int arg = 0;
        // Only conditions joined by AND with =, !=, <> or LIKE are understood; OR, IN, IS NULL and
        // other SQL throw IllegalArgumentException here, while the real provider hands any SQLite
        // expression to the database.
        for (String part : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = CONDITION.matcher(part.replaceAll("[()]", ""));
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported selection: " + selection);
            }
            String value = m.group(3);
            if (value.equals("?")) {
                value = args[arg++];
            } else if (value.startsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            Object actual = row.get(m.group(1));
            String have = actual == null ? "" : String.valueOf(actual);
            String op = m.group(2).toUpperCase(Locale.ROOT);
            boolean ok;
            if (op.equals("LIKE")) {
                String regex = ("\\Q" + value + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                ok = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(have).matches();
            } else {
                ok = have.equals(value) == op.equals("=");
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    static void sort(List<Map<String, Object>> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        // Only the first column is sorted on, descending if the whole string ends in DESC, so
        // "title ASC, artist DESC" sorts by title descending; SQLite would sort by title
        // ascending, then by artist descending.
        String[] parts = sortOrder.trim().split("\\s+");
        final String column = parts[0];
        final boolean desc = sortOrder.trim().toUpperCase(Locale.ROOT).endsWith("DESC");
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                Object x = a.get(column);
                Object y = b.get(column);
                int c = x instanceof Long && y instanceof Long ? ((Long) x).compareTo((Long) y)
                        : String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
                return desc ? -c : c;
            }
        });
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the directory type, while the platform answers
        // "vnd.android.cursor.item/audio" for a single-item URI.
        return "vnd.android.cursor.dir/audio";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are ignored here: insert returns null, and delete and update report 0 rows,
        // unlike the real media store, which changes its table.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
