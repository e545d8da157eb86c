/*
 * Keeps a lazily created singleton that caches the hianalytics report URL fetched through the
 * static GrsApi. It refreshes that URL when it is empty or at least an hour of elapsed time old,
 * and skips fetching when the system version check fails.
 */
package com.huawei.hiassistant.platform.base.grs;

import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

public class GrsRouter {
    private static final long ONE_HOUR_IN_MILLIS = 1000 * 60 * 60;

    private static final String TAG = "GrsRouter";

    private static final Object S_LOCK = new Object();

    private static volatile GrsRouter sInstance;

    /**
     * Built on the first fetch with the registered app name, then reused.
     */
    private GrsBaseInfo mGrsBaseInfo;

    private volatile String mReportUrl;

    private volatile long mUpdateTime;

    private GrsRouter() {
    }

    private String getGrsReportUrl(String serviceName, String grsServerKey) {
        KitLog.info(TAG, "getUrlFromGrs");
        if (mGrsBaseInfo == null) {
            mGrsBaseInfo = new GrsBaseInfo();
            mGrsBaseInfo.setAppName(GrsConstants.APPNAME_REGISTERED_TO_GRS);
        }
        // GrsApi is initialized with the app context before every synchronous fetch.
        GrsApi.grsSdkInit(IAssistantConfig.getInstance().getAppContext(), mGrsBaseInfo);
        String trsAddressGrs = GrsApi.synGetGrsUrl(serviceName, grsServerKey);
        if (TextUtils.isEmpty(trsAddressGrs)) {
            KitLog.info(TAG, "synGetGrsUrl failed");
        }
        return trsAddressGrs;
    }

    public static GrsRouter getInstance() {
        if (sInstance == null) {
            synchronized (S_LOCK) {
                if (sInstance == null) {
                    sInstance = new GrsRouter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so one thread refreshes at a time. E.g. a URL stored at elapsed 10,000 ms is
     * refetched by a call at 3,610,000 ms; a failed fetch keeps the old URL and time, so the next
     * call retries.
     */
    public synchronized String getReportUrl() {
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            KitLog.info(TAG, "System version lower than 11.0, do not report now.");
            // Returns the cached value, which stays null unless an earlier call passed the version
            // check.
            return mReportUrl;
        }

        boolean needUpdate = TextUtils.isEmpty(mReportUrl)
                || (SystemClock.elapsedRealtime() - mUpdateTime) >= ONE_HOUR_IN_MILLIS;
        if (needUpdate) {
            String url = getGrsReportUrl(GrsConstants.SERVICE_NAME_HIANALYTICS, GrsConstants.SERVICE_KEY_HIANALYTICS);
            if (!TextUtils.isEmpty(url)) {
                mReportUrl = url;
                mUpdateTime = SystemClock.elapsedRealtime();
            } else {
                KitLog.info(TAG, "getUrlFromGrs is empty");
            }
        }
        return mReportUrl;
    }
}
