package com.huawei.preview.drag.entrance;

import android.app.Activity;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.DataCache;
import com.huawei.preview.action.Action;
import com.huawei.preview.drag.DragPreviewActivity;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * drag preview base
 */
public class BaseDragPreview<T extends DragPreviewConfig> extends BaseEntrance {
    /**
     * 将mediaEntityList交给DataCache缓存时使用的键
     */
    public static final String DRAG_MEDIA = "drag media";

    /**
     * 更新mediaEntityList时使用的键
     */
    public static final String UPDATE_MEDIA = "update media";

    /**
     * 视频当前时间
     */
    public static final String VIDEO_CURRENT_POSITION = "video current position";

    /**
     * 聊天图片标识
     */
    public static final int CHAT_MEDIA_FLAG = 1;

    /**
     * Set to a plain DragPreviewConfig by the BaseDragPreview constructors; each subclass replaces
     * it with its own config type right after super().
     */
    protected T mConfig;

    /**
     * DragPreview构造方法
     *
     * @param activity 宿主Activity
     * @param fragment 宿主Fragment
     */
    public BaseDragPreview(Activity activity, Fragment fragment) {
        // The activity may be null when built from a fragment not yet attached, since the fragment
        // constructor passes fragment.getActivity() through as is.
        super(activity, fragment);
        mConfig = (T) new DragPreviewConfig();
    }

    /**
     * 创建DragPreview
     *
     * @param activity 宿主activity
     * @return DragPreview
     */
    public static BaseDragPreview create(Activity activity) {
        // The result has a plain DragPreviewConfig; use a subclass create for its own options.
        return new BaseDragPreview<>(activity);
    }

    /**
     * 创建DragPreview 构造方法
     *
     * @param activity 宿主Activity
     */
    public BaseDragPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * 创建DragPreview
     *
     * @param fragment 宿主Fragment
     * @return DragPreview
     */
    public static BaseDragPreview create(Fragment fragment) {
        return new BaseDragPreview<>(fragment);
    }


    /**
     * DragPreview 构造方法
     *
     * @param fragment 宿主Fragment
     */
    public BaseDragPreview(Fragment fragment) {
        // A null fragment yields a null activity instead of failing here; a non-null fragment that
        // is not attached also gives a null activity.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    @Override
    public BaseConfig getConfig() {
        // A plain BaseDragPreview returns the DragPreviewConfig its constructor set.
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        return DragPreviewActivity.class;
    }

    /**
     * 设置是否控制左右上下滑动手势
     *
     * @param controlled true:支持，false:不支持
     * @return 具体图片预览配置项对象
     */
    public BaseDragPreview setControlled(boolean controlled) {
        // Each setter writes into mConfig and returns this, so calls can be chained before launch.
        mConfig.setControlled(controlled);
        return this;
    }

    /**
     * 不同场景下长按弹框的具体操作
     *
     * @param dialogAction 长按弹框具体操作处理
     * @return 图片预览配置对象
     */
    public BaseDragPreview setDialogAction(Map<String, Action> dialogAction) {
        mConfig.setDialogAction(dialogAction);
        return this;
    }

    /**
     * 设置缩放退出预览的触发阈值
     *
     * @param exitRadius 退出阈值
     * @return 图片预览配置对象
     */
    public BaseDragPreview setExitRadius(int exitRadius) {
        mConfig.setExitRadius(exitRadius);
        return this;
    }

    /**
     * 设置聊天媒体标识
     *
     * @param flagChatMedia 标识值 0，非聊天;1，聊天
     * @return 当前对象
     */
    public BaseDragPreview setFlagChatMedia(int flagChatMedia) {
        mConfig.setFlagChatMedia(flagChatMedia);
        return this;
    }

    /**
     * 打开页面的起始位置，从0开始
     *
     * @param initialPosition 起始位置
     * @return 具体图片预览配置对象
     */
    public BaseDragPreview setInitialPosition(int initialPosition) {
        // Counted from 0, matching the index into the list given to setPhotos.
        mConfig.setInitialPosition(initialPosition);
        return this;
    }

    /**
     * 传入用户选择的预览的图片在手机屏幕上起始的位置和尺寸。
     *
     * @param initialRects 图片在手机屏幕上起始的位置和尺寸的集合
     * @return 图片预览配置对象
     */
    public BaseDragPreview setInitialRects(Map<String, Rect> initialRects) {
        mConfig.setInitialRects(initialRects);
        return this;
    }

    /**
     * 设置媒体文件存放的子路径
     *
     * @param mediaSaveRelativePath 保存路径
     * @return 图片预览配置对象
     */
    @NonNull
    public BaseDragPreview setMediaSaveRelativePath(@NonNull String mediaSaveRelativePath) {
        mConfig.setMediaSaveRelativePath(mediaSaveRelativePath);
        return this;
    }

    /**
     * 传入多张图片进行预览。
     *
     * @param photos 图片信息集合
     * @return 图片预览配置对象
     */
    public BaseDragPreview setPhotos(List<MediaEntity> photos) {
        // Unlike the other setters, this stores a copy of the list in the shared DataCache under
        // DRAG_MEDIA rather than in mConfig, so later edits to the caller's list do not reach the
        // preview; a null list throws NullPointerException in the ArrayList constructor.
        DataCache.getInstance().setData(DRAG_MEDIA, new ArrayList<>(photos));
        return this;
    }

    /**
     * 设置是否只支持保存
     *
     * @param saveActionOnly 是否只支持保存
     * @return 图片预览配置对象
     */
    public BaseDragPreview setSaveActionOnly(boolean saveActionOnly) {
        mConfig.setSaveActionOnly(saveActionOnly);
        return this;
    }

    /**
     * 设置story是否已删除
     *
     * @param storyDeleted 是否删除了story
     * @return 图片预览配置对象
     */
    public BaseDragPreview setStoryDeleted(boolean storyDeleted) {
        mConfig.setStoryDeleted(storyDeleted);
        return this;
    }

    /**
     * 设置是否支持截图
     *
     * @param supportScreenshot 是否支持截图
     * @return 图片预览配置对象
     */
    public BaseDragPreview setSupportScreenshot(boolean supportScreenshot) {
        mConfig.setSupportScreenshot(supportScreenshot);
        return this;
    }

    /**
     * 视频初始化播放位置
     *
     * @param videoInitPos 视频初始化位置
     * @return 图片预览配置对象
     */
    public BaseDragPreview setVideoInitPos(int videoInitPos) {
        mConfig.setVideoInitPos(videoInitPos);
        return this;
    }

    /**
     * 设置视频标签头
     *
     * @param videoNickName 业务自定义的视频标识
     * @return 图片预览配置对象
     */
    public BaseDragPreview setVideoNickName(String videoNickName) {
        mConfig.setVideoNickName(videoNickName);
        return this;
    }

}
