package com.huawei.capture;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

/**
 * Builder entry point for the capture screen. Each setter writes into one CaptureConfig and
 * returns this, so calls can be chained before the base class launches CaptureActivity.
 */
public class Capture extends BaseEntrance {

    /**
     * Every builder call mutates this single instance, and getConfig hands out that same instance.
     */
    private CaptureConfig mConfig = new CaptureConfig();

    public Capture(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public static Capture create(Activity activity) {
        return new Capture(activity);
    }

    public static Capture create(Fragment fragment) {
        return new Capture(fragment);
    }


    /**
     * A null fragment gives a null activity as well, so the base class receives no host at all.
     */
    public Capture(Fragment fragment) {
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * A builder created from an activity has no fragment host.
     */
    public Capture(Activity activity) {
        this(activity, null);
    }

    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        // The capture screen opened with the collected configuration.
        return CaptureActivity.class;
    }


    /**
     * 设置拍照模式
     *
     * @param captureMode
     *              拍照模式
     *
     * @return
     *        Capture 对象
     */
    public Capture setCaptureMode(CaptureConstant.CaptureMode captureMode) {
        mConfig.setCaptureMode(captureMode);
        return this;
    }

    /**
     * 设置摄像头方向
     *
     * @param cameraDirectionFlag
     *              摄像头方向
     *
     * @return
     *        Capture 对象
     */
    public Capture setCameraDirectionFlag(int cameraDirectionFlag) {
        mConfig.setCameraDirection(cameraDirectionFlag);
        return this;
    }

    /**
     * 来源类型
     *
     * @param sourceType
     *              来源类型
     *
     * @return
     *        Capture 对象
     */
    public Capture setSourceType(String sourceType) {
        mConfig.setSourceType(sourceType);
        return this;
    }

    /**
     * 是否是朋友圈视频
     *
     * @param isChatUpVideo
     *                true：朋友圈视频
     *                false：视频单聊
     *
     * @return
     *       Capture 对象
     */
    public Capture setChatUpVideoFlag(boolean isChatUpVideo) {
        mConfig.setChatUpVideoFlag(isChatUpVideo);
        return this;
    }

    /**
     * 是否能够横拍
     *
     * @param isSupport
     *        true：可横拍
     *        false: 不可横拍
     *
     * @return
     *        Capture 对象
     */
    public Capture setSupportRotation(boolean isSupport) {
        mConfig.setSupportRotation(isSupport);
        return this;
    }

    /**
     * 是否是视铃
     *
     * @param videoRingtone
     *        true：是视铃
     *        false：不是视铃
     *
     * @return
     *        Capture 对象
     */
    public Capture setVideoRingtoneMode(boolean videoRingtone) {
        mConfig.setVideoRingtoneMode(videoRingtone);
        return this;
    }

    /**
     * 是否是视频留言
     *
     * @param videoMsgMode
     *        true：是视频留言
     *        false：不是视频留言
     *
     * @return
     *        Capture 对象
     */
    public Capture setVideoMsgMode(boolean videoMsgMode) {
        mConfig.setVideoMsgMode(videoMsgMode);
        return this;
    }

    /**
     * 设置视频留言Id
     *
     * @param msgId
     *        留言Id
     *
     * @return
     *        Capture 对象
     */
    public Capture setVideoMsgId(long msgId) {
        mConfig.setVideoMsgId(msgId);
        return this;
    }

    /**
     * 是否需要编辑照片
     *
     * @param isEdit
     *        true: 需要编辑照片
     *        false: 不需要编辑照片
     *
     * @return
     *        Capture 对象
     */
    public Capture setNeedEdit(boolean isEdit) {
        mConfig.setIsNeedEdit(isEdit);
        return this;
    }

    /**
     * 是否需要提示文字
     *
     * @param showCapture
     *        true: 需要提示文字
     *        false: 不需要提示文字
     *
     * @return
     *        Capture 对象
     */
    public Capture setShowCameraCaptureText(boolean showCapture) {
        mConfig.setShowCameraCaptureText(showCapture);
        return this;
    }

    /**
     * 设置拍照视频传过来的信息
     *
     * @param captureConfig
     *        CaptureConfig 对象
     *
     * @return
     *        Capture 对象
     */
    public Capture setVideoCaptureConfig(CaptureConfig captureConfig) {
        // The settings are handed to the current config, which keeps its own identity, so earlier
        // setter calls are not replaced by a new object.
        mConfig.setVideoCaptureConfig(captureConfig);
        return this;
    }

    /**
     * 是否需要预览
     *
     * @param needPreview
     *        true: 需要预览
     *        false: 不需要预览
     *
     * @return
     *        Capture 对象
     */
    public Capture setNeedPreview(boolean needPreview) {
        mConfig.setNeedPreview(needPreview);
        return this;
    }

    /**
     * 保存路径
     *
     * @param path
     *        保存路径
     *
     * @return
     *        Capture 对象
     */
    public @NonNull Capture setMediaSaveRelativePath(@NonNull String path) {
        // Declared non-null. The value is passed on unchecked, so callers must supply a real
        // relative path.
        mConfig.setMediaSaveRelativePath(path);
        return this;
    }

    /**
     * 设置图片选择器的配置信息
     *
     * @param config
     *           SelectionConfig 对象
     *
     * @return
     *        Capture 对象
     */
    public Capture setSelectionConfig(SelectionConfig config) {
        mConfig.setSelectionConfig(config);
        return this;
    }

    /**
     * 是否需要获取权限，true表示需要获取权限，false表示不需要获取权限
     *
     * @param isNeed
     *        true: 需要获取权限
     *        false: 不需要获取权限
     *
     * @return
     *        Capture 对象
     */
    public Capture setNeedFilePermission(boolean isNeed) {
        mConfig.setIsNeedFilePermission(isNeed);
        return this;
    }
}
