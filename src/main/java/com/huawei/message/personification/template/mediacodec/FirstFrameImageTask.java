/*
 * Produces a still image from a video message's local media file and reports the result. run
 * prepares the base task with the file path, then builds a MediaCodecUtil that writes into the
 * file's directory and starts it. It then reads the whole file as one frame and passes it on only
 * if it is a key frame, then stops the codec. When an image path results, it is stored in the file
 * item's local config JSON and reported to VideoFrameImageGenerateMgr and PersonifyMessageManager;
 * otherwise the manager's entry for the key is removed.
 */
package com.huawei.message.personification.template.mediacodec;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.utils.MediaPath;
import com.huawei.himsg.model.MessageItem;
import com.huawei.mediadecode.FrameCodecUtils;
import com.huawei.mediadecode.MediaCodecUtil;
import com.huawei.mediadecode.MediaGenerateTask;
import com.huawei.message.personification.PersonifyMessageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 第一帧图片生成任务
 *
 */
public class FirstFrameImageTask extends MediaGenerateTask implements Runnable {
    private static final String TAG = FirstFrameImageTask.class.getSimpleName();

    private MessageItem messageItem;
    private String path;
    /**
     * Message id used as the key of this task's entry in VideoFrameImageGenerateMgr.
     */
    private String key;
    private MediaCodecUtil util;

    public FirstFrameImageTask(MessageItem messageItem, @NonNull String path, String key) {
        this.messageItem = messageItem;
        this.path = path;
        this.key = key;
    }

    /**
     * 开始生成帧图，读取本地文件，解I帧
     */
    private void doFame() {
        LogUtils.info(TAG, "begin doFame");
        try (InputStream inputStream = new FileInputStream(new File(path))) {
            // The whole file is read into one buffer sized by available(), and a read that returns
            // fewer bytes drops the frame.
            int streamLen = inputStream.available();
            byte[] temp = new byte[streamLen];
            int fatherReadLen = inputStream.read(temp);
            if (fatherReadLen != streamLen) {
                LogUtils.warn(TAG, "read fail, readLen: " + fatherReadLen);
                return;
            }
            // 判断是否是关键帧
            boolean type = FrameCodecUtils.isIFrameType(temp, 0, temp.length);
            // Data that is not a key frame is never passed to the codec, so no image is written.
            if (!type) {
                LogUtils.warn(TAG, "is not I frame");
                return;
            }
            onFrame(temp, 0, temp.length);
        } catch (IOException e) {
            // Read errors are only logged; run still goes on to check for an image path.
            LogUtils.error(TAG, "get list fail");
        }
    }

    /**
     * 第一帧图生成任务详细实现
     *
     * @param temp 一帧内容
     * @param offset 起始位置
     * @param length 数据长度
     */
    private void onFrame(byte[] temp, int offset, int length) {
        LogUtils.info(TAG, "begin onFrame, length:" + length);
        if (util != null) {
            util.onFrame(temp, offset, length);
        } else {
            LogUtils.error(TAG, "mediaCodecUtil is NULL");
        }
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(path);
        // prepare runs first; the codec below is then built from the inherited width and height
        // fields.
        prepare(list);

        int index = path.lastIndexOf(File.separator);
        // A path with no separator leaves util null, so run ends without reporting or removing the
        // manager's entry for the key.
        if (index >= 0) {
            String savePath = path.substring(0, index);
            util = new MediaCodecUtil(width, height, savePath);
        }
        if (util == null) {
            return;
        }
        // The codec is started before doFame feeds it the frame.
        util.startCodec();
        doFame();

        // Success is only reported when an image path exists; otherwise the pending entry is dropped
        // unreported, so a later request decodes again.
        if (!TextUtils.isEmpty(util.getImagePath()) && messageItem.getFirstMessageFileItem() != null) {
            // The existing local config is parsed so its other fields are kept and only the image
            // path is replaced. A fresh MediaPath is used when parsing gives null.
            MediaPath mediaPath = JsonUtils.fromJson(messageItem.getFirstMessageFileItem().getFileLocalConfig(),
                MediaPath.class);
            if (mediaPath == null) {
                mediaPath = new MediaPath();
            }
            mediaPath.setImagePath(util.getImagePath());
            String json = JsonUtils.toJson(mediaPath);
            VideoFrameImageGenerateMgr.getInstance()
                .notifyImageGenerateStatus(VideoFrameImageGenerateMgr.STATUS_SUCCESS, key, json);
            PersonifyMessageManager.getInstance()
                .setVideoFrameDecodeFinish(true, messageItem.getAddress(), messageItem);
        } else {
            VideoFrameImageGenerateMgr.getInstance().unregisterListener(key, null);
        }
        // Stopped after reporting, on both the success and the drop path.
        util.stopCodec();
    }
}
