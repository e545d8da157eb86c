package com.huawei.capture;

import androidx.annotation.NonNull;

import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.utils.BaseConfig;

/**
 * Configuration of the capture page
 *
 */
public class CaptureConfig extends BaseConfig {
    /**
     * camera direction flag
     */
    private int mCameraDirectionFlag;

    /**
     * Whether the camera capture text page is shown
     */
    private boolean mIsShowCameraCaptureText;

    /**
     * Whether capture runs in video message mode
     */
    private boolean mIsVideoMsgMode;

    /**
     * Whether capture runs in video ringtone mode
     */
    private boolean isVideoRingtoneMode;

    /**
     * Whether file permission is needed
     */
    private boolean mIsNeedFilePermission;

    /**
     * Chat-up video recording flag
     */
    private boolean mIsChatUpRecord = false;

    /**
     * Video capture configuration
     */
    private CaptureConfig mVideoConfig;

    /**
     * video message id
     */
    private long mVideoMsgId;

    /**
     * Relative path where media is saved
     */
    private String mMediaSaveRelativePath;

    /**
     * Capture modes supported by the capture page
     */
    private CaptureConstant.CaptureMode mCaptureMode = CaptureConstant.CaptureMode.PICTURE_AND_RECORDER;

    /**
     * media selection configuration
     */
    private SelectionConfig mSelectionConfig = null;

    /**
     * Whether a preview is needed
     */
    private boolean mIsNeedPreview = true;

    /**
     * Entry source type
     */
    private String mSourceType = "";

    /**
     * Whether editing is needed
     */
    private boolean mIsNeedEdit = false;

    /**
     * Whether rotation is supported
     */
    private boolean mIsSupportRotation = true;

    /**
     * Video capture configuration
     *
     */
    public CaptureConfig getVideoCaptureConfig() {
        return mVideoConfig;
    }

    /**
     * Set the video capture configuration
     *
     * @param captureConfig video capture configuration
     */
    public void setVideoCaptureConfig(CaptureConfig captureConfig) {
        mVideoConfig = captureConfig;
    }

    /**
     * Relative path where media is saved
     *
     */
    @NonNull
    public String getMediaSaveRelativePath() {
        return mMediaSaveRelativePath;
    }

    /**
     * Set the relative path where media is saved
     *
     * @param mediaSaveRelativePath relative save path
     */
    public void setMediaSaveRelativePath(@NonNull String mediaSaveRelativePath) {
        mMediaSaveRelativePath = mediaSaveRelativePath;
    }

    /**
     * Entry source type
     *
     */
    public String getSourceType() {
        // Defaults to "", never null unless null is set.
        return mSourceType;
    }

    /**
     * Whether a preview is needed
     *
     */
    public boolean isNeedPreview() {
        return mIsNeedPreview;
    }

    /**
     * Whether rotation is supported
     *
     */
    public boolean isSupportRotation() {
        return mIsSupportRotation;
    }

    /**
     * Whether editing is needed
     *
     */
    public boolean isIsNeedEdit() {
        // Defaults to false; a system gallery launch sets it to true.
        return mIsNeedEdit;
    }

    /**
     * Set whether a preview is needed
     *
     */
    public void setNeedPreview(boolean needPreview) {
        mIsNeedPreview = needPreview;
    }

    /**
     * Set whether editing is needed
     */
    public void setIsNeedEdit(boolean bIsNeedEdit) {
        mIsNeedEdit = bIsNeedEdit;
    }

    /**
     * Whether file permission is needed
     *
     */
    public boolean isNeedFilePermission() {
        return mIsNeedFilePermission;
    }

    /**
     * Set whether file permission is needed
     *
     */
    public void setIsNeedFilePermission(boolean isNeedFilePermission) {
        mIsNeedFilePermission = isNeedFilePermission;
    }

    /**
     * Camera direction
     *
     */
    public int getCameraDirection() {
        // Defaults to 0 when never set.
        return mCameraDirectionFlag;
    }

    /**
     * Set the camera direction
     *
     * @param cameraDirection camera direction flag
     */
    public void setCameraDirection(int cameraDirection) {
        mCameraDirectionFlag = cameraDirection;
    }

    /**
     * Whether the camera capture text page is shown
     *
     */
    public boolean isShowCameraCaptureText() {
        return mIsShowCameraCaptureText;
    }

    /**
     * Set whether the camera capture text page is shown
     *
     * @param showCameraCaptureText whether the text page is shown
     */
    public void setShowCameraCaptureText(boolean showCameraCaptureText) {
        mIsShowCameraCaptureText = showCameraCaptureText;
    }

    /**
     * Whether capture runs in video message mode
     *
     */
    public boolean isVideoMsgMode() {
        // Controls whether CaptureActivity listens for configuration broadcasts and restarts on
        // unfold, and whether its exit transition is turned off.
        return mIsVideoMsgMode;
    }

    /**
     * Defaults to false.
     */
    public boolean isVideoRingtoneMode(){
        return  isVideoRingtoneMode;
    }

    public void setVideoRingtoneMode(boolean mode){
        this.isVideoRingtoneMode =mode;
    }

    /**
     * Set whether capture runs in video message mode
     *
     * @param videoMsgMode whether video message mode is used
     */
    public void setVideoMsgMode(boolean videoMsgMode) {
        mIsVideoMsgMode = videoMsgMode;
    }

    /**
     * Video message id
     *
     */
    public long getVideoMsgId() {
        // Defaults to 0 when never set.
        return mVideoMsgId;
    }

    /**
     * Set the video message id
     *
     * @param videoMsgId video message id
     */
    public void setVideoMsgId(long videoMsgId) {
        mVideoMsgId = videoMsgId;
    }

    /**
     * Get the capture mode: ONLY_PREVIEW, ONLY_PICTURE, ONLY_RECORDER, PICTURE_AND_RECORDER
     *
     */
    public CaptureConstant.CaptureMode getCaptureMode() {
        // Defaults to PICTURE_AND_RECORDER. Only ONLY_PICTURE leaves out video permissions in
        // CaptureActivity.
        return mCaptureMode;
    }

    /**
     * Set the capture mode
     *
     * @param captureMode ONLY_PREVIEW, ONLY_PICTURE, ONLY_RECORDER, PICTURE_AND_RECORDER
     */
    public void setCaptureMode(CaptureConstant.CaptureMode captureMode) {
        mCaptureMode = captureMode;
    }

    /**
     * Chat-up video recording flag
     *
     */
    public boolean getChatUpVideoFlag() {
        // When true and contact permissions are missing, CaptureActivity closes at launch.
        return mIsChatUpRecord;
    }

    /**
     * Set the chat-up video recording flag
     *
     * @param isChatUpRecord chat-up video recording flag
     */
    public void setChatUpVideoFlag(boolean isChatUpRecord) {
        mIsChatUpRecord = isChatUpRecord;
    }

    /**
     * Set up media library configuration
     *
     * @param config For details, see {@link SelectionConfig}
     */
    public void setSelectionConfig(SelectionConfig config) {
        // May be null, for example when the system gallery JSON fails to parse.
        mSelectionConfig = config;
    }

    /**
     * Get the media library configuration
     *
     * @return SelectionConfig
     */
    public SelectionConfig getSelectionConfig() {
        return mSelectionConfig;
    }

    /**
     * Set whether rotation is supported
     * @param isSupportRotation whether rotation is supported
     */
    public void setSupportRotation(boolean isSupportRotation) {
        mIsSupportRotation = isSupportRotation;
    }

    /**
     * Set up the entry source type
     *
     * @param sourceType entry source type
     */
    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }
}
