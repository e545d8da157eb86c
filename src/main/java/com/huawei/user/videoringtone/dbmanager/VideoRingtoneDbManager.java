/*
 * Reads and writes rows of the video ringback tone table through a content provider. Every query,
 * update and delete goes through generateUri, which appends the current account id as a query
 * parameter, while insert uses the bare table URI. Rows are selected by account_id. Values read
 * from cursor columns go through CursorHelperKt with defaults of 0, 0L or "". There is one
 * instance, created lazily under a lock, and it keeps the application context it reads at
 * construction. The update methods each write a different subset of columns, and
 * updateVideoRingtoneInfo combines a lookup with either update or insert to act as an upsert.
 */
package com.huawei.user.videoringtone.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.meetime.provider.member.MemberDatabaseHelper;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.utils.AccountUtils;

import java.util.Optional;

/**
 * 视频回铃音数据库管理类
 */
public class VideoRingtoneDbManager {
    private static final String TAG = "VideoRingtoneDbManager";

    /**
     * current_account_id and account_id are projected but not read back by getInfoByCursor;
     * getVideoRingtoneInfo fills both from other sources.
     */
    private static final String[] PROJECTIONS = new String[]{
        "current_account_id",
        "account_id",
        "device_id",
        "version",
        "ringtone_status",
        "video_thumb_uri",
        "video_uri"
    };
    private static final String SELECTION_ACCOUNT = "account_id = ?";
    private static VideoRingtoneDbManager sInstance;
    private Context mContext;

    private VideoRingtoneDbManager() {
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * The query receives a copy, so the shared static array is never handed to outside code.
     */
    private static String[] buildProjections() {
        String[] tempProjections = PROJECTIONS.clone();
        return tempProjections;
    }

    /**
     * The current account id is read on every call, so a change of current account applies to the
     * next operation without rebuilding anything.
     */
    private Uri generateUri() {
        return MemberDatabaseHelper.VideoRingtoneTable.CONTENT_URI.buildUpon().appendQueryParameter("current_account_id", AccountUtils.getCurrentAccountId()).build();
    }

    /**
     * Copies only the five data columns; the caller sets the current and target account ids.
     */
    private void getInfoByCursor(VideoRingtoneModel videoRingtoneModel, Cursor cursor) {
        videoRingtoneModel.setDeviceId(getStringByColumns(cursor, "device_id"));
        videoRingtoneModel.setVersion(getLongByColumns(cursor, "version"));
        videoRingtoneModel.setStatus(getIntByColumns(cursor, "ringtone_status"));
        videoRingtoneModel.setVideoThumbUri(getStringByColumns(cursor, "video_thumb_uri"));
        videoRingtoneModel.setVideoUri(getStringByColumns(cursor, "video_uri"));
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized VideoRingtoneDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoRingtoneDbManager();
        }
        return sInstance;
    }

    private int getIntByColumns(Cursor cursor, String tableColumn) {
        int index = cursor.getColumnIndex(tableColumn);
        return CursorHelperKt.getIntSafely(cursor, index, 0);
    }

    private long getLongByColumns(Cursor cursor, String tableColumn) {
        int index = cursor.getColumnIndex(tableColumn);
        return CursorHelperKt.getLongSafely(cursor, index, 0L);
    }

    private String getStringByColumns(Cursor cursor, String tableColumn) {
        int index = cursor.getColumnIndex(tableColumn);
        return CursorHelperKt.getStringSafely(cursor, index, "");
    }

    /**
     * Only rows that already exist are changed. When zero rows match, for example because the
     * account has no row, the method only logs and inserts nothing.
     */
    private void updateVideoRingtoneTable(String where, String[] selectArgs, ContentValues contentValues) {
        Uri uri = generateUri();
        int rows = SqlUtil.update(mContext, uri, contentValues, where, selectArgs);
        if (rows > 0) {
            return;
        }
        LogUtils.info(TAG, "updateVideoRingtoneTable num :" + rows);
    }

    /**
     * 删除回铃音
     */
    public void deleteVideoRingtone(String accountId) {
        // A null id logs an error and the method returns with no effect, the same guard used by
        // the other account-keyed methods below.
        if (accountId == null) {
            LogUtils.error(TAG, "deleteVideoRingtone error accountId is null");
            return;
        }
        // The row is read first because its stored thumbnail and video paths are needed to delete
        // those local files before the row itself is removed.
        VideoRingtoneModel videoRingtoneModel = getVideoRingtoneInfo(accountId).orElse(null);
        if (videoRingtoneModel == null) {
            LogUtils.info(TAG, "deleteVideoRingtone, no info don't need delete");
            return;
        }
        FileUtils.deleteFile(videoRingtoneModel.getVideoThumbUri());
        FileUtils.deleteFile(videoRingtoneModel.getVideoUri());
        Uri uri = generateUri();
        String[] selectArgs = new String[]{accountId};
        int delRows = SqlUtil.delete(mContext, uri, SELECTION_ACCOUNT, selectArgs);
        LogUtils.info(TAG, "deleteVideoRingtone deleted num is: " + delRows);
    }

    /**
     * 查询视频回铃音相关信息
     *
     * @param accountId 联系人id
     * @return 对应的视频回铃音
     */
    public Optional<VideoRingtoneModel> getVideoRingtoneInfo(String accountId) {
        if (accountId == null) {
            LogUtils.error(TAG, "getVideoRingtoneInfo, accountId is null");
            return Optional.empty();
        }
        Uri uri = generateUri();
        String[] projections = buildProjections();
        String[] selectArgs = new String[]{accountId};
        Cursor cursor = SqlUtil.query(mContext, uri, projections, SELECTION_ACCOUNT, selectArgs);
        try {
            // Empty is returned for a null cursor, zero rows, or a failed move; when several rows
            // match, only the first is used.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "getVideoRingtoneInfo, query info is null");
                return Optional.empty();
            }
            VideoRingtoneModel videoRingtoneModel = new VideoRingtoneModel();
            // The current account comes from AccountUtils rather than from the cursor, and the
            // target account is the argument that was queried.
            videoRingtoneModel.setCurAccountId(AccountUtils.getCurrentAccountId());
            videoRingtoneModel.setAccountId(accountId);
            getInfoByCursor(videoRingtoneModel, cursor);
            return Optional.of(videoRingtoneModel);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 插入视频回铃音
     *
     * @param videoRingtoneModel 视频回铃音实体类
     */
    public void insetInfo(VideoRingtoneModel videoRingtoneModel) {
        if (videoRingtoneModel == null) {
            LogUtils.error(TAG, "insetInfo, videoRingtoneModel is null");
            return;
        }
        // All seven columns are written here, unlike updateLocalInfo, which leaves both account
        // columns untouched.
        ContentValues values = new ContentValues();
        values.put("current_account_id", videoRingtoneModel.getCurAccountId());
        values.put("account_id", videoRingtoneModel.getAccountId());
        values.put("device_id", videoRingtoneModel.getDeviceId());
        values.put("version", videoRingtoneModel.getVersion());
        values.put("ringtone_status", videoRingtoneModel.getStatus());
        values.put("video_thumb_uri", videoRingtoneModel.getVideoThumbUri());
        values.put("video_uri", videoRingtoneModel.getVideoUri());
        // Insert uses CONTENT_URI without the current_account_id query parameter that generateUri
        // adds for the other operations.
        Uri uri = SqlUtil.insert(mContext, MemberDatabaseHelper.VideoRingtoneTable.CONTENT_URI, values);
        // A failed insert is only logged; the caller is not told.
        if (uri == null) {
            LogUtils.info(TAG, "insetInfo, uri is null");
        }
    }

    /**
     * 更新视频回铃音
     *
     * @param videoRingtoneModel 携带更新信息的视频回铃音实体类
     */
    public void updateLocalInfo(VideoRingtoneModel videoRingtoneModel) {
        if (videoRingtoneModel == null) {
            LogUtils.error(TAG, "updateLocalInfo, videoRingtoneModel is null");
            return;
        }
        // The row is matched by the model's account id, and only the five data columns are
        // rewritten.
        String[] selectArgs = new String[]{videoRingtoneModel.getAccountId()};
        ContentValues values = new ContentValues();
        values.put("device_id", videoRingtoneModel.getDeviceId());
        values.put("version", videoRingtoneModel.getVersion());
        values.put("ringtone_status", videoRingtoneModel.getStatus());
        values.put("video_thumb_uri", videoRingtoneModel.getVideoThumbUri());
        values.put("video_uri", videoRingtoneModel.getVideoUri());
        updateVideoRingtoneTable(SELECTION_ACCOUNT, selectArgs, values);
    }


    /**
     * 更新回铃音最新的审核相关信息,用于直接更新库
     *
     * @param accountId 联系人id
     * @param status    回铃音状态
     */
    public void updateLocalRiskResult(String accountId, int status) {
        if (accountId == null) {
            LogUtils.error(TAG, "updateLocalRiskResult error accountId is null");
            return;
        }
        String[] selectArgs = new String[]{accountId};
        ContentValues values = new ContentValues();
        // Only the status column changes; version and file paths keep their stored values.
        values.put("ringtone_status", status);
        updateVideoRingtoneTable(SELECTION_ACCOUNT, selectArgs, values);
    }

    /**
     * 更新回铃音最新的审核相关信息,用于直接更新库
     *
     * @param accountId 联系人id
     * @param status    回铃音状态
     */
    public void updateLocalRiskResultAndVersion(String accountId, int status, long version) {
        if (accountId == null) {
            LogUtils.error(TAG, "updateLocalRiskResult error accountId is null");
            return;
        }
        String[] selectArgs = new String[]{accountId};
        ContentValues values = new ContentValues();
        values.put("ringtone_status", status);
        // Status and version are written in a single update call, so both change together for the
        // matched row.
        values.put("version", version);
        updateVideoRingtoneTable(SELECTION_ACCOUNT, selectArgs, values);
    }

    /**
     * 更新回铃音最新的版本和所占用的视频文件的占位symbol
     *
     * @param accountId       联系人id
     * @param version         回铃音新的版本
     * @param videoThumbUri   回铃音新的缩略图的symbol
     * @param videoCurThumbId 回铃音新的视频的symbol
     */
    public void updateUri(String accountId, long version, String videoThumbUri, String videoCurThumbId) {
        if (accountId == null) {
            LogUtils.error(TAG, "updateUri error accountId is null");
            return;
        }
        String[] selectArgs = new String[]{accountId};
        ContentValues values = new ContentValues();
        values.put("version", version);
        values.put("video_thumb_uri", videoThumbUri);
        // The video_uri column receives the videoCurThumbId argument, while video_thumb_uri
        // receives videoThumbUri.
        values.put("video_uri", videoCurThumbId);
        updateVideoRingtoneTable(SELECTION_ACCOUNT, selectArgs, values);
    }

    /**
     * 更新回铃音版本信息
     *
     * @param accountId 联系人id
     * @param version   回铃音版本
     */
    public void updateVersion(String accountId, long version) {
        if (accountId == null) {
            LogUtils.error(TAG, "updateVersion error accountId is null");
            return;
        }
        String[] selectArgs = new String[]{accountId};
        ContentValues values = new ContentValues();
        // Only the version column is written; this is the call used after a successful upload
        // reply.
        values.put("version", version);
        updateVideoRingtoneTable(SELECTION_ACCOUNT, selectArgs, values);
    }

    /**
     * 尝试更新库中数据，如果查询不到执行插入数据
     *
     * @param videoRingtoneModel 视频回铃音实体类
     */
    public void updateVideoRingtoneInfo(VideoRingtoneModel videoRingtoneModel) {
        if (videoRingtoneModel == null) {
            LogUtils.error(TAG, "updateVideoRingtoneInfo, videoRingtoneModel is null");
            return;
        }
        // Whether a row exists decides the branch: an existing row gets the five data columns
        // rewritten, while a missing one gets a full seven-column insert.
        Optional<VideoRingtoneModel> videoRingtoneOptional = getVideoRingtoneInfo(videoRingtoneModel.getAccountId());
        if (videoRingtoneOptional.isPresent()) {
            updateLocalInfo(videoRingtoneModel);
        } else {
            insetInfo(videoRingtoneModel);
        }
    }
}
