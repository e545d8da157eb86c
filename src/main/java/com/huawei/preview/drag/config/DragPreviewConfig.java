/*
 * Settings bag for the drag preview page, carried in the intent and read back by
 * DragPreviewActivity through CommonUtils.extractConfigFromIntent. The preview type selects which
 * fragment is shown, and the save path is handed to that fragment. Subclasses set their own type,
 * and sometimes hide the page group, in their constructors. Defaults are type DRAG_NO_EDIT,
 * screenshots allowed, page group shown, video state INVALID, and zero for the chat flag, resume
 * position, exit radius and initial position.
 */
package com.huawei.preview.drag.config;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.huawei.preview.action.Action;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.PreviewType;
import com.huawei.utils.VideoState;

import java.util.Map;

/**
 * 拖拽预览界面配置
 *
 */
public class DragPreviewConfig extends BaseConfig {
    /**
     * 聊天媒体标记
     */
    private int mFlagChatMedia = 0;
    /**
     * 恢复播放进度
     */
    private int mVideoInitPos = 0;
    /**
     * 视频播放状态
     */
    private VideoState mIsPaused = VideoState.INVALID;
    /**
     * 是否受控
     */
    private boolean mIsControlled;
    /**
     * 是否支持截屏
     */
    private boolean mIsSupportScreenshot = true;
    /**
     * 退出半径
     */
    private int mExitRadius = 0;
    /**
     * 界面类型
     */
    private PreviewType mPreviewType = PreviewType.DRAG_NO_EDIT;
    /**
     * 是否只有保存动作
     */
    private boolean mIsSaveActionOnly;
    /**
     * 初始位置区域
     */
    private Map<String, Rect> mInitialRects;
    /**
     * 初始位置
     */
    private int mInitialPosition;
    /**
     * 底部按钮列表，不同场景显示的功能不同
     */
    private Map<String, Action> mDialogActions;
    /**
     * 界面最底部的色块是否显示，默认显示
     */
    private boolean mIsShowPageGroup = true;

    /**
     * 媒体保存相对路径
     */
    private String mMediaSaveRelativePath;

    /**
     * Nickname shown for a video message, read through getVideoNickName and null until set.
     */
    private String mVideoMessageNickName;

    /**
     * Flag for a deleted story, read through getStoryDeleted and false by default.
     */
    private boolean isStoryDeleted;

    public int getExitRadius() {
        return mExitRadius;
    }

    /**
     * Bottom-dialog actions keyed by string, set through setDialogAction. The value is null when
     * no map was given.
     */
    public Map<String, Action> getDialogActions() {
        return mDialogActions;
    }

    public int getInitialPosition() {
        return mInitialPosition;
    }

    public Map<String, Rect> getInitialRects() {
        return mInitialRects;
    }

    /**
     * 获取聊天媒体标记
     *
     * @return 聊天媒体标记
     */
    public int getFlagChatMedia() {
        return mFlagChatMedia;
    }

    /**
     * The field has no default, so set it with setMediaSaveRelativePath before the config reaches
     * DragPreviewActivity, which passes this value to whichever fragment it installs.
     */
    @NonNull
    public String getMediaSaveRelativePath() {
        return mMediaSaveRelativePath;
    }

    /**
     * 获取界面类型
     *
     * @return 界面类型枚举
     */
    public PreviewType getPreviewType() {
        // DragPreviewActivity switches on this value. NORMAL_MESSAGE, VIDEO_MESSAGE and
        // DISCOVERY_ME get their own fragments, and any other value, such as the default
        // DRAG_NO_EDIT, gets DragPreviewFragment.
        return mPreviewType;
    }

    public boolean getStoryDeleted() {
        return isStoryDeleted;
    }

    public int getVideoInitPos() {
        return mVideoInitPos;
    }

    public String getVideoNickName() {
        return mVideoMessageNickName;
    }

    /**
     * 是否受控
     *
     * @return true：受控
     */
    public boolean isControlled() {
        return mIsControlled;
    }

    /**
     * Returns INVALID unless setmIsPaused was called, which marks that no playback state was
     * supplied.
     */
    public VideoState isIsPaused() {
        return mIsPaused;
    }

    public boolean isSaveActionOnly() {
        return mIsSaveActionOnly;
    }

    /**
     * 界面最底部的色块是否显示
     *
     * @return true：显示 false：不显示
     */
    public boolean isShowPageGroup() {
        return mIsShowPageGroup;
    }

    public boolean isSupportScreenshot() {
        return mIsSupportScreenshot;
    }

    public void setControlled(boolean isControlled) {
        mIsControlled = isControlled;
    }

    /**
     * Keeps the caller's map object itself, so changes the caller makes to that map later show
     * through the getter.
     */
    public void setDialogAction(Map<String, Action> dialogActions) {
        mDialogActions = dialogActions;
    }

    public void setExitRadius(int exitRadius) {
        mExitRadius = exitRadius;
    }

    /**
     * 设置聊天媒体标记
     *
     * @param flagChatMedia 聊天媒体标记
     */
    public void setFlagChatMedia(int flagChatMedia) {
        mFlagChatMedia = flagChatMedia;
    }

    public void setInitialPosition(int initialPosition) {
        mInitialPosition = initialPosition;
    }

    /**
     * Stores the map reference as passed; it is not copied.
     */
    public void setInitialRects(Map<String, Rect> initialRects) {
        mInitialRects = initialRects;
    }

    public void setMediaSaveRelativePath(@NonNull String mediaSaveRelativePath) {
        mMediaSaveRelativePath = mediaSaveRelativePath;
    }

    /**
     * 设置界面类型
     *
     * @param previewType 界面类型枚举
     */
    public void setPreviewType(PreviewType previewType) {
        mPreviewType = previewType;
    }

    public void setSaveActionOnly(boolean saveActionOnly) {
        mIsSaveActionOnly = saveActionOnly;
    }

    /**
     * 设置界面最底部的色块是否显示
     *
     * @param showPageGroup true：显示 false：不显示
     */
    public void setShowPageGroup(boolean showPageGroup) {
        // The message and video-message subclasses set this to false in their constructors.
        mIsShowPageGroup = showPageGroup;
    }

    public void setStoryDeleted(boolean isDeleted) {
        isStoryDeleted = isDeleted;
    }

    public void setSupportScreenshot(boolean supportScreenshot) {
        mIsSupportScreenshot = supportScreenshot;
    }

    public void setVideoInitPos(int videoInitPos) {
        mVideoInitPos = videoInitPos;
    }

    public void setVideoNickName(String videoMessageNickName) {
        mVideoMessageNickName = videoMessageNickName;
    }

    /**
     * Setter paired with isIsPaused.
     */
    public void setmIsPaused(VideoState videoState) {
        mIsPaused = videoState;
    }
}
