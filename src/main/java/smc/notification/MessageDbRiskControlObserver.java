/*
 * Watches a content URI and, on each change, logs its optType and threadId query parameters and
 * posts empty message 0 to the handler it was built with. The actual work is left to that handler.
 */
package smc.notification;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;

/**
 * 消息数据库风控变化观察者
 */
public class MessageDbRiskControlObserver extends ContentObserver {
    private static final String TAG = "MessageDbRiskControlObserver";

    private static final String URI_PARA_OPT_TYPE = "optType";

    private static final String URI_PARA_THREAD_ID = "threadId";

    public Handler handler;

    public MessageDbRiskControlObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        LogUtils.info(TAG, "MessageDbRiskControlObserver");
    }

    /**
     * Returns "" for a null uri or key and for URIs that reject query lookups, such as opaque
     * ones. A missing parameter yields what getQueryParameter returns, which on Android is null.
     */
    public static String safeGetQueryParameter(Uri uri, String key) {
        if (uri == null || key == null) {
            return "";
        }
        try {
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            LogUtils.error(TAG, "getQueryParameter, UnsupportedOperationException");
        }
        return "";
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

            // A default of 0 is passed to the parser for missing or unreadable values; the results
            // feed only the debug log below.
            int optType = NumericUtils.parseInt(safeGetQueryParameter(uri, URI_PARA_OPT_TYPE), 0);
            long currentThreadId = NumericUtils.parseLong(safeGetQueryParameter(uri, URI_PARA_THREAD_ID), 0L);
            LogUtils.debug(TAG, "onChange optType: " + optType + "currentThreadId： " + currentThreadId);


        if (handler != null) {
            LogUtils.info(TAG, "onChange what 0");
            // Message 0 is sent whatever the URI held, so every change, self-changes included,
            // reaches the handler.
            handler.sendEmptyMessage(0);
        }
    }
}
