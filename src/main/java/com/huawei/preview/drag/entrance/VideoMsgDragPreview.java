package com.huawei.preview.drag.entrance;

import android.app.Activity;
import android.util.ArrayMap;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.UserInfoEntity;
import com.huawei.preview.drag.config.VideoMsgDragPreviewConfig;
import com.huawei.utils.BaseConfig;

/**
 * VideoMsgDragPreview
 */
public class VideoMsgDragPreview extends BaseDragPreview<VideoMsgDragPreviewConfig> {
    /**
     * VideoMsgDragPreview构造方法
     *
     * @param activity 宿主Activity
     * @param fragment 宿主Fragment
     */
    public VideoMsgDragPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Required after super(), since the base class creates only a plain DragPreviewConfig and
        // the setters rely on this one.
        mConfig = new VideoMsgDragPreviewConfig();
    }

    /**
     * 创建VideoMsgDragPreview
     *
     * @param activity 宿主activity
     * @return VideoMsgDragPreview
     */
    public static VideoMsgDragPreview create(Activity activity) {
        return new VideoMsgDragPreview(activity);
    }

    /**
     * 创建VideoMsgDragPreview
     *
     * @param fragment 宿主Fragment
     * @return VideoMsgDragPreview
     */
    public static VideoMsgDragPreview create(Fragment fragment) {
        return new VideoMsgDragPreview(fragment);
    }

    /**
     * 创建VideoMsgDragPreview 构造方法
     *
     * @param activity 宿主Activity
     */
    public VideoMsgDragPreview(Activity activity) {
        this(activity, null);
    }


    /**
     * VideoMsgDragPreview 构造方法
     *
     * @param fragment 宿主Fragment
     */
    public VideoMsgDragPreview(Fragment fragment) {
        // A null or unattached fragment yields a null activity.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * getTargetActivity is not overridden, so this also opens DragPreviewActivity.
     */
    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    /**
     * 设置视频消息中的用户信息集合
     *
     * @param videoMessageMap 视频消息中的对象集合
     * @return 图片预览配置对象
     */
    public VideoMsgDragPreview setVideoMessageMap(ArrayMap<String, UserInfoEntity> videoMessageMap) {
        mConfig.setVideoMessageMap(videoMessageMap);
        // The map is handed to the config as given, so later changes by the caller may reach it.
        return this;
    }
}
