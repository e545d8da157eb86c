/*
 * Keeps the decision strategy files current through the IDS resource service, under the group
 * "voicekit_coordinationstrategy_group". register makes sure the group is registered, downloads
 * its resources if needed, then observes change notifications. Each notification re-reads the
 * registered version and repeats the download. Downloaded paths go into the
 * "_coordination_strategy" preferences, keyed by resource name, with an isUpdateSuccess flag and
 * version. StrategyConfigParser reads these to prefer them over its assets.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy;

import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.RegisterRecord;
import com.huawei.hiassistant.platform.base.bean.ResourceRecord;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.FileUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.ids.IdsResourceHelper;

import java.io.File;
import java.util.List;
import java.util.Optional;

/**
 * 决策策略更新器
 *
 * <p>
 * 本类主要用于管理决策策略的更新，包括注册和注销监听器、下载策略资源以及更新本地策略文件。
 *
 */
public class StrategyUpdater {
    private static final String TAG = "StrategyUpdater";

    /**
     * Root under the app's files directory; each resource starts from a subfolder named by its
     * resource id.
     */
    private static final String downloadDir = FileUtil.getCanonicalPath(
        IAssistantConfig.getInstance().getAppContext().getFilesDir())
        + File.separator + "ids_download";

    /**
     * With a null Handler, onChange is not posted to a looper and runs on the thread that delivers
     * the notification.
     */
    private static final ContentObserver strategyObserver =
        new ContentObserver(null) {
            private void refreshVersion(RegisterRecord registerRecord) {
                updateToVersion(registerRecord.getVersion());
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Beyond the null check the uri is not inspected; the version always comes from
                // the current register record, and nothing happens when no record exists.
                KitLog.info(TAG, "onChange.");
                super.onChange(selfChange, uri);

                // 检查uri是否为空
                if (uri == null) {
                    KitLog.error(TAG, "uri is null.");
                    return;
                }

                // 查询注册记录
                IdsResourceHelper.queryRegisterRecordByResId("voicekit_coordinationstrategy_group")
                    .ifPresent(registerRecord -> refreshVersion(registerRecord));
            }
        };

    /**
     * 更新版本
     *
     * @param resVer 资源版本号
     */
    public static void updateToVersion(int resVer) {
        downloadResources(resVer);
    }

    /**
     * 注册IDS更新策略组件
     *
     */
    public static void register() {
        // The first download uses the existing or newly registered version before observation
        // starts.
        int resVer = registerAndGetVersion();
        downloadResources(resVer);

        IdsResourceHelper.registerObserverToIds(strategyObserver, "voicekit_coordinationstrategy_group");
    }

    /**
     * 注销IDS更新策略组件
     *
     */
    public static void unregister() {
        IdsResourceHelper.unregisterObserverToIds(strategyObserver);
    }

    /**
     * Returns the version of an existing registration. Otherwise it registers the group under
     * "voicekit" with the initial version constant and returns that constant.
     */
    private static int registerAndGetVersion() {
        // 检查是否已经注册
        Optional<RegisterRecord> registerRecord =
            IdsResourceHelper.queryRegisterRecordByResId("voicekit_coordinationstrategy_group");
        if (registerRecord.isPresent()) {
            KitLog.info(TAG, "already register." + " RegisterRecord: " + GsonUtils.toJson(registerRecord.get()));
            return registerRecord.get().getVersion();
        } else {
            int newResVer = android.R.attr.label;
            IdsResourceHelper.registerResourceToIds(
                "voicekit_coordinationstrategy_group", newResVer, "voicekit");

            return newResVer;
        }
    }

    /**
     * Nothing happens with no resource records, or when the stored state is current. Otherwise all
     * records are downloaded. Success stores resVer with isUpdateSuccess true; any failure clears
     * the flag, so the parser stops using data-dir paths.
     */
    private static void downloadResources(int resVer) {
        // 查询资源记录
        List<ResourceRecord> resourceRecordList =
            IdsResourceHelper.queryResourcesByResId("voicekit_coordinationstrategy_group");

        // 检查是否有需要下载的资源
        if (resourceRecordList.isEmpty()) {
            KitLog.info(TAG, "no resource need download.");
            return;
        }

        // 检查是否需要手动下载
        if (!needsManualDownload(resVer)) {
            KitLog.info(TAG, "no need download manually.");
            return;
        }

        // 手动下载资源记录
        KitLog.info(TAG, "download manually, resourceRecordList: " + resourceRecordList.size());
        Optional<SharedPreferences> srcSharedPreferences =
            SharedPreferencesUtil
                .getSharedPreferences(IAssistantConfig.getInstance().getAppContext(), "_coordination_strategy");
        if (downloadResourceRecords(resourceRecordList)) {
            srcSharedPreferences.ifPresent(sharedPreferences ->
                markUpdateSuccess(resVer, sharedPreferences));
        } else {
            SharedPreferencesUtil.getSharedPreferences(
                IAssistantConfig.getInstance().getAppContext(), "_coordination_strategy")
                .ifPresent(StrategyUpdater::markUpdateFailed);
        }
    }

    private static boolean isUpdateSuccess(SharedPreferences preferences) {
        return preferences.getBoolean("isUpdateSuccess", false);
    }

    /**
     * A missing version key defaults to the initial registration constant. Example: stored 3 with
     * resVer 4 returns true, and stored 4 returns false.
     */
    private static Boolean isOutdated(int resVer, SharedPreferences preferences) {
        int storedVersion = preferences.getInt("version", android.R.attr.label);
        return storedVersion < resVer;
    }

    /**
     * Each record's path is saved as soon as its file is stored. The loop stops with false at the
     * first record whose key or file fails, and paths saved for earlier records remain.
     */
    private static boolean downloadResourceRecords(List<ResourceRecord> resourceRecordList) {
        Optional<SharedPreferences> srcSharedPreferences =
            SharedPreferencesUtil
                .getSharedPreferences(IAssistantConfig.getInstance().getAppContext(), "_coordination_strategy");
        for (ResourceRecord resourceRecord : resourceRecordList) {
            String filePath = downloadDir + File.separator + resourceRecord.getResId();
            Uri resourceUri = Uri.parse(resourceRecord.getResUri());

            // 获取资源下载的key，取URI最后一段中"."之前的部分
            String spKey = getResourceKey(resourceUri);
            KitLog.debug(TAG, "spKey: " + spKey);
            if (TextUtils.isEmpty(spKey)) {
                KitLog.error(TAG, "spKey is empty.");
                return false;
            }

            // 下载资源文件
            KitLog.debug(TAG, "resource record: " + resourceRecord.toString());
            // The record-id path is replaced by one built from the URI, which starts from that
            // same path.
            filePath = buildResourcePath(resourceUri, filePath);
            String downloadPath = FileUtil.storeAndGetFilePath(resourceUri, filePath);
            KitLog.debug(TAG, "file download path: " + downloadPath);
            if (TextUtils.isEmpty(downloadPath) || downloadPath.endsWith(File.separator)) {
                KitLog.warn(TAG, "download resource file error");
                return false;
            }

            // 保存资源文件路径到SharedPreferences
            srcSharedPreferences.ifPresent(
                sharedPreferences -> saveResourcePath(spKey, downloadPath, sharedPreferences));
        }
        return true;
    }

    private static void markUpdateFailed(SharedPreferences preferences) {
        preferences.edit().putBoolean("isUpdateSuccess", false).apply();
    }

    /**
     * A download is needed when the preferences are unavailable, empty, or mark the last update as
     * failed; otherwise only when the stored version is older than resVer.
     */
    private static boolean needsManualDownload(int resVer) {
        return SharedPreferencesUtil
            .getSharedPreferences(IAssistantConfig.getInstance().getAppContext(),
                "_coordination_strategy")
            .filter(StrategyUpdater::hasSavedEntries)
            .filter(StrategyUpdater::isUpdateSuccess)
            .map(getSrcEntry -> isOutdated(resVer, getSrcEntry))
            .orElse(Boolean.TRUE);
    }

    private static void markUpdateSuccess(int resVer, SharedPreferences preferences) {
        preferences.edit().putBoolean("isUpdateSuccess", true).putInt("version", resVer).apply();
    }

    private static boolean hasSavedEntries(SharedPreferences preferences) {
        return !preferences.getAll().isEmpty();
    }

    private static void saveResourcePath(
        String spKey, String resourcePathNew, SharedPreferences preferences) {
        preferences.edit().putString(spKey, resourcePathNew).apply();
    }

    /**
     * The key is the last segment's name before its single dot: "abc.json" gives "abc". A name
     * with no dot or several dots gives "", which aborts the download.
     */
    private static String getResourceKey(Uri uri) {
        if (uri == null) {
            return "";
        }
        String[] paths = uri.getLastPathSegment().split("\\.");
        if (paths.length == 2) {
            return paths[0];
        } else {
            return "";
        }
    }

    /**
     * Appends segments from index 3 up to, but not including, the last one to the destination.
     * Fewer than four segments give "", and exactly four give the destination unchanged. Example:
     * segments a/b/c/d/e/f.json with destination D give D/d/e.
     */
    private static String buildResourcePath(Uri uri, String destinationDir) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty() || pathSegments.size() < 4) {
            return "";
        }

        int pathSum = pathSegments.size();
        StringBuilder pathBuilder = new StringBuilder(destinationDir);
        if (pathSum == 4) {
            return pathBuilder.toString();
        }

        // 构建资源路径
        for (int pathIndex = 3; pathIndex < pathSum - 1; pathIndex++) {
            pathBuilder.append(File.separator);
            pathBuilder.append(pathSegments.get(pathIndex));
        }
        return pathBuilder.toString();
    }
}
