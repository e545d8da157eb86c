/*
 * Answers the ad SDK's download calls with no download service behind them: start and resume log
 * and return codeNotSupported, progress stays at MIN_PROGRESS, and an app's state comes from the
 * package manager. Calls that need the app find its package through packageOf. Tasks given to
 * addTask sit in a concurrent map under their id, and cancelDownload clears an entry by the ad's
 * package name.
 */
package com.huawei.openalliance.ad.download.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.huawei.openalliance.ad.constant.ResultCodes;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.IAd;
import com.huawei.openalliance.ad.inter.listeners.IAppDownloadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the app downloads of ads and answers their state. The downloads themselves are the app
 * market's work through the ad service, which is not here: a download does not start
 * (ResultCodes.codeNotSupported), a reserved task is only kept, and an app's state is INSTALLED
 * when the device has it, else DOWNLOAD.
 */
public final class AppDownloadDispatcher implements IAppDownloadManager {
    private static final String TAG = "AppDownloadDispatcher";

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile AppDownloadDispatcher instance;

    private final Context context;

    /**
     * Keyed by task id; AppDownloadTask.Builder sets that id to the package name, which is what
     * lets cancelDownload find a task from an ad.
     */
    private final Map<String, AppDownloadTask> tasks = new ConcurrentHashMap<>();

    private AppDownloadDispatcher(Context context) {
        // The application context is kept when there is one, so the process-wide instance does not
        // hold on to the first caller's activity; contexts passed in later calls are ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppDownloadDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDownloadDispatcher.class) {
                if (instance == null) {
                    instance = new AppDownloadDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a task (a reserved app) under its package.
     *
     * @param task the task
     */
    public void addTask(AppDownloadTask task) {
        // Tasks without an id, such as ones built without an AppInfo, are dropped; a second task
        // with the same id replaces the first.
        if (task != null && task.getId() != null) {
            tasks.put(task.getId(), task);
        }
    }

    private static String packageOf(IAd ad) {
        AdContentData data = ad == null ? null : ad.getAdContentData();
        AppInfo appInfo = data == null ? null : data.getAppInfo();
        // Null at any missing link, so a null ad, an ad without a record or a record without an
        // AppInfo all give null.
        return appInfo == null ? null : appInfo.getPackageName();
    }

    @Override
    public int startDownload(Context context, IAd ad) {
        Log.i(TAG, "startDownload " + packageOf(ad) + ": no download service");
        return ResultCodes.codeNotSupported;
    }

    @Override
    public void pauseDownload(Context context, IAd ad) {
    }

    @Override
    public int resumeDownload(Context context, IAd ad) {
        return startDownload(context, ad);
    }

    @Override
    public void cancelDownload(Context context, IAd ad) {
        String packageName = packageOf(ad);
        if (packageName != null) {
            tasks.remove(packageName);
        }
    }

    @Override
    public int getDownloadProgress(Context context, IAd ad) {
        return MIN_PROGRESS;
    }

    @Override
    public AppStatus getAppStatus(Context context, IAd ad) {
        String packageName = packageOf(ad);
        if (packageName == null) {
            return AppStatus.DOWNLOAD;
        }
        try {
            // Uses the stored context, not the argument; the lookup throws NameNotFoundException
            // when the package is absent, so an ad for an app the device lacks reports DOWNLOAD.
            this.context.getPackageManager().getPackageInfo(packageName, 0);
            return AppStatus.INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return AppStatus.DOWNLOAD;
        }
    }

    @Override
    public int startDownload(Context context, View view, IAd ad) {
        return startDownload(context, ad);
    }

    @Override
    public void setAllowAppDownloadActionList(boolean allow) {
    }

    @Override
    public void setAgdDownloadSource(int downloadSource) {
    }

    @Override
    public void setDownloadSource(Integer source) {
    }
}
