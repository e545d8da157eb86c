/*
 * Loads contact rows from a content provider on a background thread and turns each row into a
 * HiCallUtils.HiCallContactListItemParam. The caller fills the public uri, projection, selection,
 * sortOrder and queryString fields before the load starts. loadInBackground runs the query and
 * re-registers the observer on uri, so later provider changes trigger a reload. It then hands each
 * row to buildItemParam, which reads columns by fixed positions, some of them chosen by whether
 * the rows come from a search. When a query string is present, buildItemParam wraps the cursor in
 * a SearchCursor.MatchCursor to get the match type and match positions.
 */
package com.huawei.caasservice.hicontacts;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;

import com.huawei.caasservice.hiutils.HiCallUtils;
import com.huawei.caasservice.hwsearch.SearchCursor;
import com.huawei.caasservice.util.HwLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Runs the query set by HiCallContactsController off the main thread and maps each row to a
 * HiCallContactListItemParam.
 */
public class ContactsQueryLoader extends AsyncTaskLoader<ArrayList<HiCallUtils.HiCallContactListItemParam>> {
    public static final String TAG = "j";
    /**
     * Registered on uri after each successful query, so a content change there forces a new load
     * while the loader is started; onReset unregisters it.
     */
    public final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public String queryString;
    public Uri uri;
    public String[] projection;
    public String selection;
    public String sortOrder;
    /**
     * Set to true by buildItemParam once it sees a non-empty query, and read there to choose the
     * search-projection column positions; it stays true for later rows.
     */
    public boolean isSearch;

    public ContactsQueryLoader(@NonNull Context context) {
        super(context);
    }
    
    /**
     * Returns null for a null cursor; otherwise it reads only the current row, so the caller must
     * have positioned the cursor. Column positions differ between projections: country ISO is at
     * 13 for search and 15 otherwise, and display name is at 11 versus 12. Mimetype id is read
     * from column 12 only for search; otherwise it is fixed at 3.
     */
    public HiCallUtils.HiCallContactListItemParam buildItemParam(Cursor cursor, String query) {
        if (cursor == null) {
            Log.e(TAG, "getItemParam error cursor is null.");
            return null;
        }
        int serviceMIMEStatusColumn = cursor.getColumnIndex("search_result");
        // A BLOB in search_result marks the row as carrying match data, and only then are match
        // positions fetched below.
        boolean isServiceMIME = cursor.getType(serviceMIMEStatusColumn) == Cursor.FIELD_TYPE_BLOB;

        Cursor matchCursor = cursor;
        int searchType = -1;
        int[] indexArray = null;
        if (!TextUtils.isEmpty(query)) {
            // 联系人搜索
            this.isSearch = true;
            SearchCursor.MatchCursor searchMatchCursor = new SearchCursor.MatchCursor(cursor);
            matchCursor = searchMatchCursor;
            searchType = searchMatchCursor.getMatchType();
            if (isServiceMIME) {
                // For rows without a BLOB search_result, indexArray stays null even in search
                // mode.
                indexArray = searchMatchCursor.getMatchPositions(4);
            }
        }
        String phone = BaseWindow.HiCallUtils2.getStringOrDefault(cursor, 7, "");
        // 由于搜索结果和非搜索结果的projection不同，这里区分开
        String countryIso = BaseWindow.HiCallUtils2.getStringOrDefault(cursor, this.isSearch ? 13 : 15, "");
        // Resolves the number from column 7 with the country ISO; the result becomes the key of
        // the tokens map below.
        String e164Number = PhoneNumberUtil2.resolveE164Number(this.getContext(), phone, countryIso);
        // 获取号码类型以及minimeType
        int mimetypeId = this.isSearch
                ? BaseWindow.HiCallUtils2.getIntOrDefault(cursor, 12, 3)
                : 3;
        int phoneType = BaseWindow.HiCallUtils2.getIntOrDefault(cursor, 9, 2);
        String token = BaseWindow.HiCallUtils2.getStringOrDefault(cursor, 8, "");
        Optional<Map<String, List<String>>> tokensOpt = Optional.empty();
        if (!TextUtils.isEmpty(token)) {
            // The token column holds '|'-separated values, so the pipe is escaped for the regex
            // split. For example "a|b" gives a one-entry map from the E.164 number to [a, b]; an
            // empty token leaves tokens null.
            String[] deviceComID = token.split("\\|");
            Map<String, List<String>> tokens = new HashMap<>();
            tokens.put(e164Number, new ArrayList<>(Arrays.asList(deviceComID)));
            tokensOpt = Optional.of(tokens);
        }
        Map<String, List<String>> tokens = tokensOpt.orElse(null);
        int dataSyncFlag = BaseWindow.HiCallUtils2.getIntOrDefault(cursor, 10, 0);
        int photoIdIndex = cursor.getColumnIndex("photo_id");
        // A missing photo_id column yields 0, while a present column falls back to -1, so the two
        // cases stay distinguishable.
        long photoId =
                photoIdIndex != -1 ? BaseWindow.HiCallUtils2.getLongOrDefault(cursor, photoIdIndex, -1L) : 0L;
        long id = BaseWindow.HiCallUtils2.getLongOrDefault(cursor, 1, 0L);
        String lookupKey = BaseWindow.HiCallUtils2.getStringOrDefault(cursor, 5, "");
        String displayName =
                BaseWindow.HiCallUtils2.getStringOrDefault(cursor, this.isSearch ? 11 : 12, "");
        String remarkName = BaseWindow.HiCallUtils2.getStringOrDefault(cursor, 2, "");

        String nickName = BaseWindow.HiCallUtils2.getStringOrDefault(cursor, 6, "");
        int hicallSourceFlag = BaseWindow.HiCallUtils2.getIntOrDefault(cursor, 13, 1);
        // Prefers photo_thumb_uri, falls back to photo_uri, and uses "" when neither column
        // exists.
        int photoThumbIndex = cursor.getColumnIndex("photo_thumb_uri");
        if (photoThumbIndex == -1) {
            photoThumbIndex = cursor.getColumnIndex("photo_uri");
        }
        String photoUri =
                photoThumbIndex != -1 ? BaseWindow.HiCallUtils2.getStringOrDefault(cursor, photoThumbIndex, "") : "";

        // The first argument tests matchCursor, which is the MatchCursor wrapper when a query was
        // given and the raw cursor otherwise.
        return new HiCallUtils.HiCallContactListItemParam(matchCursor instanceof SearchCursor, searchType,
                serviceMIMEStatusColumn, isServiceMIME, indexArray, mimetypeId, phoneType,
                e164Number, tokens, dataSyncFlag, photoId, id, lookupKey, displayName, remarkName, nickName,
                hicallSourceFlag, photoUri, countryIso);
    }

    @Nullable
    @Override
    public ArrayList<HiCallUtils.HiCallContactListItemParam> loadInBackground() {
        ArrayList<HiCallUtils.HiCallContactListItemParam> items = null;
        Cursor cursor = null;
        try {
            cursor = ContentResolverCompat
                    .query(getContext().getContentResolver(), this.uri, this.projection, this.selection, null,
                            this.sortOrder, null);
        } catch (SecurityException e) {
            HwLog.e(TAG, "ContentResolverCompat occur SecurityException");
        } catch (SQLException e) {
            HwLog.e(TAG, "ContentResolverCompat occur SQLException");
        }
        if (cursor != null) {
            try {
                // Unregistering first keeps the single observer from being registered twice across
                // reloads; notifyForDescendants true also catches changes under child uris.
                getContext().getContentResolver().unregisterContentObserver(this.observer);
                getContext().getContentResolver().registerContentObserver(this.uri, true, this.observer);
                items = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // The column index depends only on the projection, not on the row, so either
                    // every row is kept or every row is skipped.
                    int contactIdIndex = cursor.getColumnIndex("_id");
                    if (contactIdIndex == -1) {
                        HwLog.i(TAG, "data _id is invalid");
                        continue;
                    }
                    HiCallUtils.HiCallContactListItemParam item = buildItemParam(cursor, this.queryString);
                    items.add(item);
                }
            } finally {
                // Closed in finally, so an exception from buildItemParam still releases the
                // cursor.
                cursor.close();
            }
        }
        return items;
    }

    @Override
    public void onStartLoading() {
        // Each start runs a new query instead of reusing an earlier result.
        super.forceLoad();
    }

    @Override
    public void onReset() {
        super.onReset();
        getContext().getContentResolver().unregisterContentObserver(this.observer);
    }

    @Override
    public void onStopLoading() {
        // Cancels an in-flight load when the loader is stopped.
        cancelLoad();
    }
}
