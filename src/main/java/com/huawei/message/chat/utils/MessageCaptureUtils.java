/*
 * Opens the camera from the chat screen's photo or video button. Each launch records an analytics
 * event tagged with the button's source type. It then starts Capture in combined
 * picture-and-recorder mode, with preview, and with editing when gallery editing is supported.
 */
package com.huawei.message.chat.utils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConstant;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.utils.CommonUtils;

import java.util.LinkedHashMap;

/**
 * 消息拍照功能帮助类
 *
 */
public class MessageCaptureUtils {
    private static final String TAG = "MessageCaptureUtils";

    private MessageCaptureUtils() {
    }

    /**
     * 从拍照或者视频按钮进入相机
     *
     * @param fragment 当前聊天页面
     * @param isVideo isVideo
     */
    public static void gotoCapture(@NonNull MessageChatFragment fragment, boolean isVideo) {
        if (fragment == null) {
            LogUtils.error(TAG, "gotoCapture fragment is null.");
            return;
        }
        // An inactive fragment, or one without resources, returns without logging or sending the
        // event.
        if (!ActivityHelper.isFragmentActive(fragment) || fragment.getResources() == null) {
            return;
        }
        String sourceType;
        if (isVideo) {
            sourceType = "1";
        } else {
            sourceType = "0";
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("sourceType", sourceType);
        HaHelper.onEvent("1025", params);

        CaptureConstant.CaptureMode mode = CaptureConstant.CaptureMode.PICTURE_AND_RECORDER;
        Capture.create(fragment)
            .setSourceType(sourceType)
            .setCaptureMode(mode)
            .setNeedPreview(true)
            .setNeedEdit(CommonUtils.isSupportHuaweiGalleryEdit())
            .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
            .startForResult(CommonUtils.isSupportHuaweiGalleryEdit()
                ? 1006
                : 100);
    }
}
