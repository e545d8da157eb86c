/*
 * Singleton that sets up and opens the in-app feedback SDK. initSdk assembles a Builder of
 * channel, account token, country, language, app and system versions, log server settings and a
 * device id, sets attachment limits, and initializes the SDK with the caller's listener;
 * startActivity then opens the feedback page. A boolean flag makes initSdk return early once set,
 * and in the shown code only setFeedbackInit changes it. copyLogPath separately copies one log
 * directory into the Log folder under the app's external files directory on a background thread.
 */
package com.huawei.moments.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.moments.R;
import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.Locale;

/**
 * Feedback api
 *
 */
public class HwFeedbackApi {
    public static final int FEEDBACK_SDK_INT_SUCCESS = 0;
    private static final String CHANNEL_NO = "1075";
    // 请填入Developer's问题反馈平台项目的AppId
    private static final String LOG_SERVER_APP_ID = "YOUR_LOG_SERVER_APP_ID";
    private static final String LOG_SERVER_LOG_PATH = "mtlog";
    private static final String LOG_SERVER_LOG_SDCARD_FLAG = "Y";
    /**
     * Attachment limits applied in initSdk before the SDK is initialized.
     */
    private static final int MAX_FILE_COUNT = 9;
    private static final int MAX_VIDEO_COUNT = 1;
    private static final int MAX_VIDEO_SIZE = 100;
    private static final int MAX_IMAGE_SIE = 10;
    private static final String OPEN_LOG_SWITCH = "1";
    private static final int REQUEST_CODE = -1;
    private static final String TAG = "HwFeedbackApi";
    /**
     * These path fields are computed once, when the class loads.
     */
    private static final String SDCARD_DIR = FileUtils.getExternalFilesDirectory(null).getAbsolutePath();
    private static final String SDCARD_ROOT_DIR = FileUtils.getSdRootDir();
    private static final String HVS_LOG_PATH = SDCARD_ROOT_DIR + "/Android/data/com.huawei.hwvoipservice/files/Hvslog";
    private static final String HVS_LOG_SERVER_LOG_PATH = SDCARD_DIR + "/Log/Hvslog";
    /**
     * Copy targets sit under Log in the external files directory, so SDCARD_DIR/mtlog is copied to
     * SDCARD_DIR/Log/mtlog.
     */
    private static final String MT_LOG_SERVER_LOG_PATH = SDCARD_DIR + "/Log/" + LOG_SERVER_LOG_PATH;
    private static final String MT_LOG_PATH = SDCARD_DIR + "/" + LOG_SERVER_LOG_PATH;
    private static final Object LOCK = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HwFeedbackApi sInstance;

    /**
     * Read by initSdk to skip repeat setup; written only through setFeedbackInit.
     */
    private boolean mIsFeedbackInit;

    private HwFeedbackApi() {
    }

    public static void copyLogPath() {
        ThreadExecutor.getInstance().execute(() -> {
            // The channel check picks which folder is copied: the app's own log folder when it
            // passes, otherwise another app's log folder under shared storage.
            if (ApkChannelUtil.isMeeTimeCassEnable()) {
                FileUtils.copyFiles(MT_LOG_PATH, MT_LOG_SERVER_LOG_PATH);
            } else {
                FileUtils.copyFiles(HVS_LOG_PATH, HVS_LOG_SERVER_LOG_PATH);
            }
        });
    }

    private String getCountry() {
        // Prefers the registered country code, then the default locale's country, and falls back
        // to CN when both are empty.
        String country = SharedPreferencesUtils.getRegisterCountryCode(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(country)) {
            LogUtils.debug(TAG, "use select country");
            country = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(country)) {
            return "CN";
        }
        return country;
    }

    public static HwFeedbackApi getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new HwFeedbackApi();
                }
            }
        }
        return sInstance;
    }

    private String getLanguage(Context context) {
        // Falls back step by step: default locale language first, then the context's configuration
        // locale, and "zh" when the context, resources, configuration or locale is null or the
        // language is empty.
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        if (context == null) {
            return "zh";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "zh";
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null || configuration.locale == null) {
            return "zh";
        }
        language = configuration.locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return "zh";
        }
        return language;
    }

    private String getSystemVersion() {
        // Returns the version of the first matching system, checked in this order, or an empty
        // string when neither matches.
        if (SystemInfo.isHarmonySystem()) {
            LogUtils.info(TAG, "getSystemVersion the system is harmony system");
            return SystemInfo.getHarmonyVersion();
        }
        if (SystemInfo.isEmuiSystem()) {
            LogUtils.info(TAG, "getSystemVersion the system is other system");
            return SystemInfo.getEmuiVersion();
        }
        return "";
    }

    /**
     * init feedback sdk
     *
     * @param activity Activity
     * @param listener SdkListener
     */
    public void initSdk(final Activity activity, final SdkListener listener) {
        // Does nothing for a missing, finishing or destroyed activity or a null listener.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || listener == null) {
            return;
        }
        // Once the flag is set, later calls return without initializing again.
        if (mIsFeedbackInit) {
            LogUtils.info(TAG, "Feedback sdk init");
            return;
        }
        LogUtils.info(TAG, "init feedback api");
        Builder builder = new Builder();
        builder.set("channel", CHANNEL_NO)
                .set("accessToken", CaasUtil.getAccessToken(activity))
                .set("country", getCountry())
                .set("language", getLanguage(activity))
                .set("appVersion", CaasUtil.getAppVersion(activity))
                .set("romVersion", getSystemVersion())
                .set("emuiVersion", CaasUtil.getEmuiVersion())
                .set("logServerAppId", LOG_SERVER_APP_ID)
                .set("logServerSecretKey", activity.getString(R.string.feedback_log_server_secret_key))
                .set("logServerPath", LOG_SERVER_LOG_PATH)
                .set("logServerSdcard", LOG_SERVER_LOG_SDCARD_FLAG)
                .set("shaSN", TelephonyUtil.getUdidIfAvailable())
                .set("isSelect", OPEN_LOG_SWITCH);

        // Limits are set before init so they are in place when the SDK starts.
        SdkProblemManager.setMaxFileCount(MAX_FILE_COUNT);
        SdkProblemManager.setMaxVideoCount(MAX_VIDEO_COUNT);
        SdkProblemManager.setMaxVideoSize(MAX_VIDEO_SIZE);
        SdkProblemManager.setMaxImageSize(MAX_IMAGE_SIE);

        // The application is passed rather than the activity itself.
        SdkProblemManager.getSdk().init(activity.getApplication(), builder, listener);
        FaqSdk.getISdk().showReleaseLog(false);
    }

    public void setFeedbackInit(boolean init) {
        mIsFeedbackInit = init;
    }

    /**
     * start feedback activity page
     *
     * @param activity Activity
     */
    public void startActivity(Activity activity) {
        LogUtils.info(TAG, "start feedback activity");
        if (activity == null) {
            return;
        }
        // Opens the SDK's feedback page with no extra data and request code -1.
        SdkFeedbackProblemManager.getManager().gotoFeedback(activity, null, REQUEST_CODE);
    }
}
