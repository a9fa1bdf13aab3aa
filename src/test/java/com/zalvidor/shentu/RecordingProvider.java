/*
 * A content provider that tests register under host authorities; it appends each query and insert
 * to the static CALLS list so tests can assert on what the app sent, keeps no rows and answers
 * every query with null.
 */
package com.zalvidor.shentu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 测试里扮演宿主一侧的 ContentProvider（微信的 comm provider、设备的媒体库）：记下收到的查询与插入。 */
public class RecordingProvider extends ContentProvider {
    /**
     * Static, so it is shared by every registered instance; WeChatHost.install is the only code
     * here that clears it.
     */
    public static final List<String> CALLS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Recorded as the URI's last path segment followed by the selection args, e.g.
        // "launchWXMiniprogram [wx123, gh_1, ...]"; the projection and selection text are dropped.
        CALLS.add(uri.getLastPathSegment() + " " + Arrays.toString(selectionArgs));
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Records the full URI plus the mime_type and is_pending values, then hands the same URI
        // back as if a row had been created.
        CALLS.add("insert " + uri + " " + values.getAsString("mime_type") + " " + values.getAsString("is_pending"));
        return uri;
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
