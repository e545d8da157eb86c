/*
 * Reads and writes wallpaper settings rows through a content provider, scoped to the current
 * account. Each query turns its cursor rows into WallpaperModel objects via getModelByCursor,
 * closes the cursor, and returns Optional.empty when nothing matches. Writes go either through
 * insetInfo, which uses the bare table URI, or through updateLocalInfo, which uses an
 * account-tagged URI and matches on account and recipient. updateWallpaperInfo joins the two as an
 * upsert: it looks the recipient up first, then updates or inserts. A single instance is created
 * eagerly and holds the application context.
 */
package com.huawei.message.wallpaper.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.meetime.provider.member.MemberDatabaseHelper;
import com.huawei.message.wallpaper.constants.WallpaperConstants;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.user.videoringtone.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * wallpaper settings manager
 *
 */
public class WallpaperSettingsDbManager {
    private static final String TAG = "WallpaperSettingsDbManager";

    /**
     * Arguments go in this order: current account id, then recipient id.
     */
    private static final String SELECTION_RECIPIENT = "current_account_id = ? and recipient_id = ?";

    /**
     * The third argument is the reserved common id, so one query returns both the recipient's own
     * row and the shared common row.
     */
    private static final String SELECTION_RECIPIENT_COMMON =
            "current_account_id = ? and (recipient_id = ? or recipient_id = ?)";

    /**
     * projections array
     */
    private static final String[] PROJECTIONS =
            new String[] {"current_account_id", "recipient_id", "thread_id", "status", "version", "wallpaper_uri",
                    "wallpaper_type"};

    /**
     * Built when the class loads; the constructor reads the context from AppHolder only once, at
     * that point.
     */
    private static final WallpaperSettingsDbManager INSTANCE = new WallpaperSettingsDbManager();

    private Context mContext;

    private WallpaperSettingsDbManager() {
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * 返回投影列数组的副本
     *
     * @return PROJECTIONS.clone
     */
    private static String[] buildProjections() {
        // Each query gets its own copy, so the shared array cannot be changed through a query
        // argument.
        return PROJECTIONS.clone();
    }

    /**
     * The current account is appended as a query parameter, and the selections also filter on it.
     * Reads and updates go through this URI; inserts do not.
     */
    private Uri generateUri() {
        String accountId = AccountUtils.getCurrentAccountId();
        return MemberDatabaseHelper.WallpaperSettingsTable.CONTENT_URI.buildUpon()
                .appendQueryParameter("current_account_id", accountId).build();
    }

    /**
     * Adds one model from the cursor's current row; the caller moves the cursor forward between
     * calls.
     */
    private void getInfoListByCursor(List<WallpaperModel> list, Cursor cursor) {
        list.add(getModelByCursor(cursor));
    }

    public static WallpaperSettingsDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Columns are found by name, so the order of PROJECTIONS does not matter; 0 is the fallback
     * passed to the helper.
     */
    private int getIntByColumns(Cursor cursor, String colum) {
        return CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(colum), 0);
    }

    private long getLongByColumns(Cursor cursor, String colum) {
        return CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(colum), 0L);
    }

    /**
     * Builds one model from the current row. For example, a row with status 1002 and thread_id 7
     * gives a model with those values; text columns fall back to "" and numeric ones to 0.
     */
    private WallpaperModel getModelByCursor(Cursor cursor) {
        WallpaperModel model =
                new WallpaperModel.Build().curAccountId(getStringByColumns(cursor, "current_account_id"))
                        .recipientId(getStringByColumns(cursor, "recipient_id"))
                        .threadId(getIntByColumns(cursor, "thread_id"))
                        .status(getIntByColumns(cursor, "status"))
                        .version(getLongByColumns(cursor, "version"))
                        .type(getIntByColumns(cursor, "wallpaper_type"))
                        .wallpaperUri(getStringByColumns(cursor, "wallpaper_uri"))
                        .build();
        return model;
    }

    private String getStringByColumns(Cursor cursor, String colum) {
        return CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(colum), "");
    }

    /**
     * The count of affected rows is only logged, so callers cannot tell whether any row matched.
     */
    private void updateWallpaperTable(String selection, String[] selectionArgs, ContentValues values) {
        Uri rUri = generateUri();
        int num = SqlUtil.update(mContext, rUri, values, selection, selectionArgs);
        LogUtils.info(TAG, "updateWallpaperTable num :" + num);
    }

    /**
     * get wallpaper settings DB data
     *
     * @param accountId recipient id
     * @return wallpaper model
     */
    public Optional<WallpaperModel> getWallpaperInfo(String accountId) {
        WallpaperModel result = null;
        if (accountId == null) {
            LogUtils.error(TAG, "getWallpaperInfo, accountId is null");
            return Optional.empty();
        }
        Uri iUri = generateUri();
        String[] projection = buildProjections();
        Cursor cursor = null;
        // The account id comes from AccountUtils here, not from any model, so lookups always
        // follow the signed-in account.
        String curAcoountId = AccountUtils.getCurrentAccountId();
        String[] selectionArgs = new String[] {curAcoountId, accountId};
        cursor = SqlUtil.query(mContext, iUri, projection, SELECTION_RECIPIENT, selectionArgs);
        // Only the first matching row is used. The else branch covers both a null cursor and an
        // empty result.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            result = getModelByCursor(cursor);
            cursor.close();
        } else {
            SqlUtil.closeQuietly(cursor);
            LogUtils.info(TAG, "getWallpaperInfo, query info is null");
            return Optional.empty();
        }
        return Optional.of(result);
    }

    /**
     * get wallpaper settings DB data
     *
     * @return wallpaper model list
     */
    public Optional<List<WallpaperModel>> getWallpaperInfoList() {
        List<WallpaperModel> list = null;
        Uri iUri = generateUri();
        String[] projection = buildProjections();
        Cursor cursor = null;
        // An empty selection with no arguments returns every row the provider gives for this URI;
        // the only account filter is the URI parameter.
        String[] selectionArgs = new String[] {};
        cursor = SqlUtil.query(mContext, iUri, projection, "", selectionArgs);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                getInfoListByCursor(list, cursor);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            SqlUtil.closeQuietly(cursor);
            LogUtils.info(TAG, "getVideoRingtoneInfo, query info is null");
            return Optional.empty();
        }
        // list is non-null here, because the empty case has already returned.
        LogUtils.info(TAG, "getWallpaperInfoList list:" + list.size());
        return Optional.of(list);
    }

    /**
     * get wallpaper settings DB data of the recipient and the common wallpaper
     *
     * @param accountId recipient id
     * @return wallpaper model list
     */
    public Optional<List<WallpaperModel>> getWallpaperInfoWithCommon(String accountId) {
        List<WallpaperModel> list = null;
        if (accountId == null) {
            LogUtils.error(TAG, "getWallpaperInfoWithCommon, accountId is null");
            return Optional.empty();
        }
        Uri iUri = generateUri();
        String[] projection = buildProjections();
        Cursor cursor = null;
        String curAcoountId = AccountUtils.getCurrentAccountId();
        // For example, accountId "r1" selects rows whose recipient_id is "r1" or "commId" under
        // the current account, giving up to two models.
        String[] selectionArgs =
                new String[] {curAcoountId, accountId, WallpaperConstants.WALLPAPER_COMMON_RECIPIENT_ID};
        cursor = SqlUtil.query(mContext, iUri, projection, SELECTION_RECIPIENT_COMMON, selectionArgs);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                getInfoListByCursor(list, cursor);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            SqlUtil.closeQuietly(cursor);
            LogUtils.info(TAG, "getWallpaperInfoWithCommon, query info is null");
            return Optional.empty();
        }
        LogUtils.info(TAG, "getWallpaperInfoList list:" + list.size());
        return Optional.of(list);
    }

    /**
     * insert wallpaper settings DB data
     *
     * @param wallpaperModel model
     */
    public void insetInfo(WallpaperModel wallpaperModel) {
        if (wallpaperModel == null) {
            LogUtils.error(TAG, "insetInfo, wallpaperModel is null");
            return;
        }
        // All seven columns come from the model, including current_account_id, rather than from
        // AccountUtils.
        ContentValues values = new ContentValues();
        values.put("current_account_id", wallpaperModel.getCurAccountId());
        values.put("recipient_id", wallpaperModel.getRecipientId());
        values.put("thread_id", wallpaperModel.getThreadId());
        values.put("status", wallpaperModel.getStatus());
        values.put("version", wallpaperModel.getVersion());
        values.put("wallpaper_type", wallpaperModel.getType());
        values.put("wallpaper_uri", wallpaperModel.getWallpaperUri());
        // The plain table URI is used, so no account parameter accompanies the insert.
        Uri rUri =
                SqlUtil.insert(mContext, MemberDatabaseHelper.WallpaperSettingsTable.CONTENT_URI, values);
        LogUtils.info(TAG, "insetInfo, uri :" + (rUri == null ? " is null" : "not null"));
    }

    /**
     * update local data
     *
     * @param wallpaperModel model
     */
    public void updateLocalInfo(WallpaperModel wallpaperModel) {
        if (wallpaperModel == null) {
            LogUtils.error(TAG, "updateLocalInfo, wallpaperModel is null");
            return;
        }
        LogUtils.info(TAG, "updateLocalInfo:" + LogUtils.toLogSafeName(wallpaperModel.getWallpaperUri()));
        // The update matches on the model's own account and recipient, while the URI carries the
        // signed-in account.
        String curAcoountId = wallpaperModel.getCurAccountId();
        String recipientId = wallpaperModel.getRecipientId();
        String[] selectionArgs = new String[] {curAcoountId, recipientId};
        ContentValues values = new ContentValues();
        // current_account_id is left out of the values, so an update never moves a row to another
        // account.
        values.put("recipient_id", wallpaperModel.getRecipientId());
        values.put("thread_id", wallpaperModel.getThreadId());
        values.put("status", wallpaperModel.getStatus());
        values.put("version", wallpaperModel.getVersion());
        values.put("wallpaper_type", wallpaperModel.getType());
        values.put("wallpaper_uri", wallpaperModel.getWallpaperUri());
        updateWallpaperTable(SELECTION_RECIPIENT, selectionArgs, values);
    }

    /**
     * update wallpaper settings DB data, inserting it when no record exists
     *
     * @param model model
     */
    public void updateWallpaperInfo(WallpaperModel model) {
        if (model == null) {
            LogUtils.error(TAG, "updateWallpaperInfo, wallpaperModel is null");
            return;
        }
        // A null recipient id makes getWallpaperInfo return empty, so that case falls through to
        // an insert.
        String recipientId = model.getRecipientId();
        Optional<WallpaperModel> wallpaperModel = getWallpaperInfo(recipientId);
        // The existence check uses the signed-in account, while updateLocalInfo matches rows on
        // the model's account id.
        if (wallpaperModel.isPresent()) {
            updateLocalInfo(model);
        } else {
            insetInfo(model);
        }
    }
}
