package com.huawei.himsg.datasource.smsinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.datasource.smsinfo.model.SmsInfoModel;

import java.util.Optional;

/**
 * sms info repository: keeps the newest SMS date and the unread SMS count of the system's SMS store,
 * refreshed when that store changes, and tells the one registered listener.
 *
 */
public class SmsInfoRepository {
    private static final String TAG = "SmsInfoRepository";

    private static final String[] DATE_PROJECTION = {Telephony.Sms.DATE};

    private static final String[] ID_PROJECTION = {Telephony.Sms._ID};

    private volatile SmsInfoModel mCache;

    private volatile ISmsInfoChangeListener mListener;

    private ContentObserver mObserver;

    private SmsInfoRepository() {
    }

    /**
     * Holder idiom: INSTANCE is created lazily on first getInstance call.
     */
    private static class SingletonHolder {
        private static final SmsInfoRepository INSTANCE = new SmsInfoRepository();
    }

    public static SmsInfoRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The last read sms info, read now when there is none yet.
     *
     * @return sms info, empty when the SMS store cannot be read
     */
    public Optional<SmsInfoModel> queryCache() {
        if (mCache == null) {
            mCache = query().orElse(null);
        }
        return Optional.ofNullable(mCache);
    }

    /**
     * 注册监听
     *
     * @param listener listener, replacing the one registered before
     */
    public void register(ISmsInfoChangeListener listener) {
        mListener = listener;
    }

    /**
     * 取消监听
     */
    public void unregister() {
        mListener = null;
    }

    /**
     * Watches the SMS store; each change reads the info again and tells the listener.
     */
    public synchronized void registerContentObserver() {
        if (mObserver != null) {
            return;
        }
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                ThreadExecutor.getInstance().execute(SmsInfoRepository.this::refresh);
            }
        };
        try {
            getResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, mObserver);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "registerContentObserver no permission");
            mObserver = null;
        }
    }

    private void refresh() {
        mCache = query().orElse(null);
        ISmsInfoChangeListener listener = mListener;
        if (listener != null) {
            listener.onUpdate(Optional.ofNullable(mCache));
        }
    }

    private Optional<SmsInfoModel> query() {
        ContentResolver resolver = getResolver();
        SmsInfoModel model = new SmsInfoModel();
        try (Cursor dateCursor = resolver.query(Telephony.Sms.CONTENT_URI, DATE_PROJECTION, null, null,
                Telephony.Sms.DEFAULT_SORT_ORDER)) {
            if (dateCursor != null && dateCursor.moveToFirst()) {
                model.setSmsLatestDate(dateCursor.getLong(0));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.error(TAG, "query sms date failed");
            return Optional.empty();
        }
        try (Cursor unreadCursor = resolver.query(Telephony.Sms.Inbox.CONTENT_URI, ID_PROJECTION,
                Telephony.Sms.READ + " = ?", new String[] {"0"}, null)) {
            model.setUnreadNumber(unreadCursor == null ? 0 : unreadCursor.getCount());
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.error(TAG, "query sms unread failed");
        }
        return Optional.of(model);
    }

    private static ContentResolver getResolver() {
        Context context = AppHolder.getInstance().getContext();
        return context.getContentResolver();
    }
}
