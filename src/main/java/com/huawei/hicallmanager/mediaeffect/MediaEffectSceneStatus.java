package com.huawei.hicallmanager.mediaeffect;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

/**
 * Media effect scene status, save media effect status.
 */
public class MediaEffectSceneStatus {
    private static final String TAG = MediaEffectSceneStatus.class.getSimpleName();

    /**
     * Lazily created under the class lock in getInstance(); the state held here is shared by every
     * caller for the life of the process.
     */
    private static MediaEffectSceneStatus sInstance;

    /**
     * Beauty mode starts selected, and clear() restores it to true rather than false.
     */
    private boolean isSelectBeauty = true;

    private boolean mIsSavedSmartCameraOn;

    private boolean mIsCurrentSmartCameraOn;

    private String currentThumbName;

    private MediaEffectSceneStatus() {
    }

    /**
     * Get MediaEffectSceneStatus instance, create instance.
     *
     * @return MediaEffectSceneStatus
     */
    public synchronized static MediaEffectSceneStatus getInstance() {
        if (sInstance == null) {
            sInstance = new MediaEffectSceneStatus();
        }
        return sInstance;
    }

    /**
     * Clear MediaEffectSceneStatus
     */
    public void clear() {
        isSelectBeauty = true;
        currentThumbName = null;
        mIsSavedSmartCameraOn = false;
        mIsCurrentSmartCameraOn = false;
    }

    /**
     * Get smart camera status.
     *
     * @return boolean result
     */
    public boolean getCurrentSmartCameraStatus() {
        return mIsCurrentSmartCameraOn;
    }

    /**
     * Get current thumb name.
     *
     * @return String result
     */
    public String getCurrentThumbName() {
        return currentThumbName;
    }

    /**
     * Get saved smart camera status.
     *
     * @return boolean, default false.
     */
    public boolean getSavedSmartCameraStatus() {
        return mIsSavedSmartCameraOn;
    }

    /**
     * Judge media effect whether can to use.
     *
     * @return boolean result
     */
    public boolean isEffectAvailable() {
        return MediaEffectClientApi.create().isFrontCamera()
            && !(FoldScreenUtil.isUnfoldedState() && !FoldScreenUtil.hasFrontCameraWhenUnfolded())
            && !HiCarUtils.isMirrorLink();
    }

    /**
     * If slect beauty mode, return true.
     *
     * @return boolean, default true.
     */
    public boolean isSelectBeauty() {
        return isSelectBeauty;
    }

    /**
     * Set current smart camera status.
     *
     * @param isSmartCameraOn boolean
     */
    public void setCurrentSmartCameraStatus(boolean isSmartCameraOn) {
        mIsCurrentSmartCameraOn = isSmartCameraOn;
    }

    /**
     * Set current thumb name.
     *
     * @param thumbName String
     */
    public void setCurrentThumbName(String thumbName) {
        currentThumbName = thumbName;
    }

    /**
     * set saved smart camera status.
     *
     * @param isSmartCameraOn boolean
     */
    public void setSavedSmartCameraStatus(boolean isSmartCameraOn) {
        mIsSavedSmartCameraOn = isSmartCameraOn;
    }

    /**
     * Set select beauty.
     *
     * @param isSelectBeauty b
     */
    public void setSelectBeauty(boolean isSelectBeauty) {
        this.isSelectBeauty = isSelectBeauty;
    }
}
