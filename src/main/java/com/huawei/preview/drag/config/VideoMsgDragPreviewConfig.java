/*
 * Config for previewing a video message. The constructor selects VIDEO_MESSAGE, so
 * VideoMsgDragPreviewFragment is installed, hides the bottom color block, and starts with an empty
 * map of user info.
 */
package com.huawei.preview.drag.config;

import android.util.ArrayMap;

import com.huawei.mediaselector.bean.UserInfoEntity;
import com.huawei.utils.PreviewType;

/**
 * 视频拖拽预览界面配置
 *
 */
public class VideoMsgDragPreviewConfig extends DragPreviewConfig {
    /**
     * 视频消息对应的用户信息
     */
    private ArrayMap<String, UserInfoEntity> mVideoMessageMap;

    /**
     * 初始化必须做的动作
     */
    public VideoMsgDragPreviewConfig() {
        super();
        mVideoMessageMap = new ArrayMap<>();
        setPreviewType(PreviewType.VIDEO_MESSAGE);
        setShowPageGroup(false);
    }

    public ArrayMap<String, UserInfoEntity> getVideoMessageMap() {
        return mVideoMessageMap;
    }

    /**
     * Replaces the whole map with the one passed in, which may be null; it is not merged with the
     * earlier map.
     */
    public void setVideoMessageMap(ArrayMap<String, UserInfoEntity> videoMessageMap) {
        mVideoMessageMap = videoMessageMap;
    }
}
