/*
 * Queries the call log on a pool thread for the newest non-blocked call of the past day and
 * reports the row count and call id to the bound presenter. bindVideoRingPresenter must run before
 * queryOneDayCallLog, or the query task returns without reporting anything.
 */
package com.huawei.hicontacts.calllog.videoring;

import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.DEFAULT_CALL_ID;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.ONE_DAY_TIME;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.VIDEO_RING_TAG;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.DbUtils;

/**
 * 双端视频彩铃模块
 * <p>
 * 所有模块数据操作相关的
 */
public class VideoRingModel implements IVideoRingModel {
    private static final String TAG = VIDEO_RING_TAG + " " + VideoRingModel.class.getSimpleName();
    private final Context context;
    private IVideoRingPresenter videoRingPresenter;

    public VideoRingModel(Context context) {
        this.context = context;
    }

    @Override
    public void bindVideoRingPresenter(IVideoRingPresenter videoRingPresenter) {
        this.videoRingPresenter = videoRingPresenter;
    }

    @Override
    public void queryOneDayCallLog() {
        // The presenter's queryCallLogResult is therefore called on a pool thread; the presenter
        // moves view changes to the UI thread itself.
        ContactsThreadPool.getInstance().execute(() -> {
            if (!ActivityHelper.isValidContext(context) || videoRingPresenter == null) {
                return;
            }
            ContentResolver contentResolver = context.getContentResolver();
            String[] columns = {CallLog.Calls._ID};
            // Example: at now = 100,000,000 ms, beforeTime = 13,600,000, so only calls dated after
            // that instant match.
            final long beforeTime = System.currentTimeMillis() - ONE_DAY_TIME;
            String where = CallLog.Calls.DATE + ">" + beforeTime + " AND (" + CallLog.Calls.TYPE
                    + " <> " + CallLog.Calls.BLOCKED_TYPE + ")";
            // Appending LIMIT 1 to the sort order caps the cursor at one row, so the reported
            // count is 0 or 1.
            String orderBy = CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT 1";
            DbUtils.QueryParam param = new DbUtils.QueryParam(CallLog.Calls.CONTENT_URI, columns,
                    where, null, orderBy);
            Cursor callLogCursor = DbUtils.query(TAG, "queryOneDayCallLog", contentResolver, param)
                    .orElse(null);
            if (callLogCursor != null && callLogCursor.getCount() > 0
                    && callLogCursor.moveToFirst()) {
                // Column 0 is _ID, the only projected column; DEFAULT_CALL_ID (-1) is the fallback
                // if it can't be read.
                long callId = CursorHelperKt.getLongSafely(callLogCursor, 0, DEFAULT_CALL_ID);
                videoRingPresenter.queryCallLogResult(callLogCursor.getCount(), callId);
            } else {
                // An empty result or a failed query reports a zero count, which makes the
                // presenter hide the prompt.
                videoRingPresenter.queryCallLogResult(0, DEFAULT_CALL_ID);
            }
            // The cursor is closed after the presenter callback in both branches.
            CloseUtils.closeQuietly(callLogCursor);
        });
    }
}
