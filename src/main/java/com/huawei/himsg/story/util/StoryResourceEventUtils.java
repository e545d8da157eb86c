/*
 * Requests a download of the user resource file of type "201" and keeps its icon information as
 * JSON in shared preferences under "story_icon_info". `getStoryIconInfoFromPreference` parses that
 * entry and `putStoryIconInfoInPreference` overwrites it. `deleteResourceFile` reads the entry
 * first, removes it at once, and then deletes the referenced local file on a worker thread.
 */
package com.huawei.himsg.story.util;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileReq;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.model.story.StoryIconInfo;
import com.huawei.himsg.story.storylist.ui.StoryResourceDownloader;

import java.io.File;

/**
 * 地缩资源文件下载及图标信息管理.
 */
public class StoryResourceEventUtils {
    private static final String TAG = StoryResourceEventUtils.class.getName();

    private static final String RESOURCE_TYPE = "201";

    // 禁止实例化
    private StoryResourceEventUtils() {

    }

    /**
     * 创建并发起用户资源文件下载请求
     */
    public static int createDownloadUserResourceFileReq(StoryResourceDownloader callback) {
        // Builds a request that asks for the file to be downloaded, with download type 4, the
        // resource type above and version 0. It returns whatever
        // `HwUserManager.downloadUserResourceFile` returns; the given callback is passed along
        // with the request.
        DownloadUserResourceFileReq createDownloadUserResourceFileReq =
                new DownloadUserResourceFileReq();
        // 资源是否需要下载
        createDownloadUserResourceFileReq.setNeedDownload(true);
        // 下载类型
        createDownloadUserResourceFileReq.setDownloadType(4);
        // 资源类型
        createDownloadUserResourceFileReq.setResourceType(RESOURCE_TYPE);
        // 资源版本号
        createDownloadUserResourceFileReq.setVersionId(0);
        return HwUserManager.downloadUserResourceFile(createDownloadUserResourceFileReq, callback);
    }

    /**
     * 删除地缩图标信息
     */
    public static void deleteResourceFile() {
        // The entry is read before the preference is removed so the icon path is still known for
        // the file deletion.
        StoryIconInfo storyIconInfo = getStoryIconInfoFromPreference();
        SharedPreferencesHelper.remove(AppHolder.getInstance().getContext(), "story_icon_info");

        // The file is deleted off the caller's thread. A success is logged only when the file
        // existed and `delete` returned true.
        ThreadExecutor.getInstance().execute(() -> {
            // 删除本地文件
            if (storyIconInfo != null && !TextUtils.isEmpty(storyIconInfo.getIconPath())) {
                File file = new File(storyIconInfo.getIconPath());
                if (file.exists() && file.delete()) {
                    LogUtils.info(TAG, "resource file deleted on expiry time");
                }
            }
        });
    }

    /**
     * 获取地缩图标配置信息
     *
     * @return StoryIconInfo
     */
    public static StoryIconInfo getStoryIconInfoFromPreference() {
        String value = SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(),
                "story_icon_info", "");
        return JsonUtils.fromJson(value, StoryIconInfo.class);
    }

    /**
     * 存储地缩图标信息
     *
     * @param downloadFileInfo downloadFileInfo
     */
    public static void putStoryIconInfoInPreference(StoryIconInfo downloadFileInfo) {
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                "story_icon_info", JsonUtils.toJson(downloadFileInfo));
    }
}
