/*
 * Keeps the signed-in account's avatar file in step with the photo URL reported by the account
 * service. All checks and downloads run in post order on one dedicated handler thread. getHmsPhoto
 * compares the stored URL and cached avatar path with the new URL. When both still match, it may
 * only fill in the default avatar file from a built-in default or an earlier stored photo.
 * Otherwise it downloads the photo or writes a default avatar. Every outcome except the
 * already-current case ends in notifyGetHmsPhoto, which records URL, path and a millisecond image
 * version in preferences, or reports an analytics event on failure.
 */
package com.huawei.meetime.hms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.SfpPolicyManagerConstant;
import com.huawei.user.manager.UserAvatarManager;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Objects;

public class DownLoadHmsPhotoHelper {
    private static final String TAG = "DownLoadHmsPhotoHelper";
    /**
     * Number of trailing URL characters kept when a URL is written to the log; see
     * getLocalSafePhotoUrl.
     */
    private static final int SAFE_DISPLAY_PHOTO_URL_LENGTH = 25;

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile DownLoadHmsPhotoHelper sInstance;

    /**
     * Bound to the looper of the HandlerThread made in getInstance, so posted photo work runs one
     * job at a time, off the caller's thread.
     */
    private Handler mHandler;

    private DownLoadHmsPhotoHelper(Handler handler) {
        mHandler = handler;
    }

    public static DownLoadHmsPhotoHelper getInstance() {
        if (sInstance == null) {
            synchronized (DownLoadHmsPhotoHelper.class) {
                if (sInstance == null) {
                    // The thread is started once, together with the instance, and nothing here
                    // ever quits it.
                    HandlerThread handlerThread = new HandlerThread(TAG);
                    handlerThread.start();
                    sInstance = new DownLoadHmsPhotoHelper(new Handler(handlerThread.getLooper()));
                }
            }
        }
        return sInstance;
    }

    /**
     * Get hms photo
     *
     * @param photoUrl photoUrl
     * @param context  context
     * @param callback callback
     */
    public void getHmsPhoto(Context context, String photoUrl, HmsManager.GetHmsPhotoCallback callback) {
        LogUtils.info(TAG, "getHmsPhoto go");
        // The callback is invoked from this handler thread, not from the caller's thread.
        mHandler.post(() -> {
            String curUrl = SharedPreferencesUtils.getAccountPhotoUrl(context);
            boolean isUrlEquals = Objects.equals(curUrl, photoUrl);
            String curPhotoPath = HiSharedPreferencesUtils.getMtAccountPhoto(context);
            boolean isPhotoValid = CommonUtils.isValidImg(curPhotoPath);
            LogUtils.info(TAG, "getHmsPhoto go isUrlEquals = " + isUrlEquals + ", isPhotoValid = " + isPhotoValid
                + ", curUrl = " + getLocalSafePhotoUrl(curUrl) + ", photoUrl = " + getLocalSafePhotoUrl(photoUrl)
                + ", latestSaveTime =" + getLatestDownloadPhotoTime() + ", fileSize = " + getLocalFileSize());
            // Objects.equals treats two null URLs as equal, so a null URL with a valid cached file
            // also skips the download.
            if (isUrlEquals && isPhotoValid) {
                // Both handlers act only while the stored user image version is not positive; if
                // neither acts, the cache is treated as current.
                if (handleDefaultPhotoIfNeed(photoUrl, callback)) {
                    return;
                }
                if (handleHmsPhotoIfNeed(photoUrl, callback)) {
                    return;
                }
                // The cache is already current: false means nothing changed, and no preference or
                // analytics write happens.
                if (callback != null) {
                    callback.onGetHmsPhoto(false);
                }
                return;
            }
            // Reached when the URL changed or the cached file is not a valid image.
            getHmsPhotoInternal(photoUrl, callback);
        });
    }

    /**
     * Uses the application context from AppHolder rather than the context passed to getHmsPhoto.
     */
    private void getHmsPhotoInternal(String photoUrl, HmsManager.GetHmsPhotoCallback callback) {
        handleDownloadPhoto(AppHolder.getInstance().getContext(), photoUrl, callback);
    }

    /**
     * Formats epoch milliseconds as month-day and time in the device time zone, for log output
     * only.
     */
    private String getDownloadPhotoTime(long downloadTime) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        df.setTimeZone(TimeZone.getDefault());
        return df.format(downloadTime);
    }

    private String getLatestDownloadPhotoTime() {
        long downloadTime = HiSharedPreferencesUtils.getUserImageVersion(AppHolder.getInstance().getContext());
        return getDownloadPhotoTime(downloadTime);
    }

    private long getLocalFileSize() {
        return FileUtils.getFileSize(CommonUtils.getDefaultAvatarPath());
    }

    /**
     * Example: a 40-character URL logs as "40_" followed by its last 25 characters; null, empty or
     * short URLs are returned unchanged.
     */
    private String getLocalSafePhotoUrl(String url) {
        if (TextUtils.isEmpty(url) || url.length() <= SAFE_DISPLAY_PHOTO_URL_LENGTH) {
            return url;
        }
        return url.length() + "_" + url.substring(url.length() - SAFE_DISPLAY_PHOTO_URL_LENGTH);
    }

    /**
     * Applies only to an empty URL with no positive image version. It succeeds only when
     * saveDefaultAvatar returns a non-empty path. On false, handleHmsPhotoIfNeed also returns
     * false, because it needs a non-empty URL.
     */
    private boolean handleDefaultPhotoIfNeed(String photoUrl, HmsManager.GetHmsPhotoCallback callback) {
        Context context = AppHolder.getInstance().getContext();
        if (TextUtils.isEmpty(photoUrl) && HiSharedPreferencesUtils.getUserImageVersion(context) <= 0) {
            String defaultLocalPath = CommonUtils.getDefaultAvatarPath();
            boolean isSuccess = !TextUtils.isEmpty(UserAvatarManager.saveDefaultAvatar(defaultLocalPath));
            LogUtils.info(TAG, "handleDefaultPhotoIfNeed isSuccess = " + isSuccess);
            if (isSuccess) {
                notifyGetHmsPhoto(true, photoUrl, defaultLocalPath, callback);
                return true;
            }
        }
        return false;
    }

    /**
     * For a non-empty URL with no positive image version, copies a previously stored photo into
     * the default avatar path. This happens only if that photo is a valid image and its own
     * version is positive.
     */
    private boolean handleHmsPhotoIfNeed(String photoUrl, HmsManager.GetHmsPhotoCallback callback) {
        Context context = AppHolder.getInstance().getContext();
        if (!TextUtils.isEmpty(photoUrl) && HiSharedPreferencesUtils.getUserImageVersion(context) <= 0) {
            String hmsPhotoPath = HiSharedPreferencesUtils.getHmsPhotoPath(context);
            long version = HiSharedPreferencesUtils.getHmsPhotoVersion(context);
            if (CommonUtils.isValidImg(hmsPhotoPath) && version > 0) {
                String localDefaultPath = CommonUtils.getDefaultAvatarPath();
                boolean isSuccess = FileUtils.copyFile(new File(hmsPhotoPath), new File(localDefaultPath));
                LogUtils.info(TAG, "handleHmsPhotoIfNeed isSuccess = " + isSuccess);
                if (isSuccess) {
                    notifyGetHmsPhoto(true, photoUrl, localDefaultPath, callback);
                    return true;
                }
            } else {
                // Also reached when the stored photo is valid but its version is not positive; the
                // version is logged as a formatted time.
                LogUtils.info(TAG, "handleHmsPhotoIfNeed hms photo invalid " + getDownloadPhotoTime(version));
            }
        }
        return false;
    }

    /**
     * The return value is not used by getHmsPhotoInternal; the outcome reaches the caller only
     * through notifyGetHmsPhoto.
     */
    private boolean handleDownloadPhoto(Context context, String photoUrl, HmsManager.GetHmsPhotoCallback callback) {
        String resultPath = "";
        if (TextUtils.isEmpty(photoUrl)) {
            String defaultLocalPath = CommonUtils.getDefaultAvatarPath();
            resultPath = UserAvatarManager.saveDefaultAvatar(defaultLocalPath);
        } else {
            // Requests the photo with "?size=361" appended and writes it over the default avatar
            // path.
            resultPath = FileUtils.saveUriToLocalFile(context, photoUrl
                + "?size=361", CommonUtils.getDefaultAvatarPath());
            // Only a valid downloaded image gets the S2 security label; anything else is reset to
            // empty, so isChanged below becomes false.
            if (FileUtils.isValidImg(resultPath)) {
                FileUtils.setSecurityLabel(context, new File(resultPath), SfpPolicyManagerConstant.LABEL_VALUE_S2,
                    SfpPolicyManagerConstant.FLAG_FILE_PROTECTION_COMPLETE);
            } else {
                resultPath = "";
            }
        }
        boolean isChanged = CommonUtils.isValidLocalPath(resultPath);
        notifyGetHmsPhoto(isChanged, photoUrl, resultPath, callback);
        return isChanged;
    }

    /**
     * Used only for logging whether the stored photo path is the default avatar path.
     */
    private boolean isLocalFilePath(String accountPhoto) {
        return TextUtils.equals(accountPhoto, CommonUtils.getDefaultAvatarPath());
    }

    private void notifyGetHmsPhoto(boolean isChanged, String photoUrl, String resultPath,
        HmsManager.GetHmsPhotoCallback callback) {
        Context context = AppHolder.getInstance().getContext();
        //get latest file info
        String lastChangeTime = getLatestDownloadPhotoTime();
        // Read before the saves below, so the log shows the state before this result is applied.
        String lastPhotoRealPath = HiSharedPreferencesUtils.getMtAccountPhoto(context);
        boolean isPhotoPathValid = CommonUtils.isValidImg(lastPhotoRealPath);
        LogUtils.info(TAG, "notifyGetHmsPhoto isChanged = " + isChanged + ", lastChangeTime = " + lastChangeTime
            + ", resultPath = " + !TextUtils.isEmpty(resultPath) + "_" + isPhotoPathValid + ", fileSize = "
            + getLocalFileSize() + ", isLocalPath = " + isLocalFilePath(lastPhotoRealPath));
        if (isChanged) {
            // Preferences are written before the account-change notice and before the callback, so
            // listeners read the new URL, path and version.
            SharedPreferencesUtils.saveAccountPhotoUrl(context, photoUrl);
            HiSharedPreferencesUtils.saveMtAccountPhoto(context, resultPath);
            // Wall-clock milliseconds serve as the image version, so it also reads as the last
            // download time in getLatestDownloadPhotoTime.
            long version = System.currentTimeMillis();
            HiSharedPreferencesUtils.setUserImageVersion(context, version);
            LoginUtils.notifyHuaweiAccountChange(2);
        } else {
            // On failure, the old and new URLs, the result path and the current file size are sent
            // as event attributes; the stored values are left unchanged.
            LinkedHashMap<String, String> attrMaps = new LinkedHashMap<>();
            attrMaps.put("hmsPhotoOldUri", SharedPreferencesUtils.getAccountPhotoUrl(context));
            attrMaps.put("hmsPhotoNewUri", photoUrl);
            attrMaps.put("downloadHmsPhotoFilePath", resultPath);
            attrMaps.put("downloadHmsPhotoFileSize", String.valueOf(getLocalFileSize()));
            HaHelper.onEventWithAccountInfo("60000002", attrMaps);
        }
        // A null callback is allowed; otherwise it runs last in both branches.
        if (null != callback) {
            callback.onGetHmsPhoto(isChanged);
        }
    }
}
