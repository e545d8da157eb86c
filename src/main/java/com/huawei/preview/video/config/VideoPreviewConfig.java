package com.huawei.preview.video.config;

import com.huawei.utils.BaseConfig;
import com.huawei.utils.PreviewType;

/**
 * Per-item settings for a video preview; the string constants are key names and the fields default
 * to loop play on and every other flag off.
 */
public class VideoPreviewConfig extends BaseConfig {
    /**
     * is completed
     */
    public static final String IS_COMPLETED = "is completed";

    /**
     * is deleted
     */
    public static final String IS_DELETED = "is deleted";

    /**
     * is media editor
     */
    public static final String IS_MEDIA_EDITOR = "is media editor";

    /**
     * is selected initially
     */
    public static final String IS_SELECTED_INITIAL = "is selected initially";

    /**
     * is selected in result
     */
    public static final String IS_SELECTED_RESULT = "is selected in result";

    /**
     * is controlled
     */
    private boolean mIsControlled = false;

    /**
     * position
     */
    private int mPosition = 0;

    /**
     * previewType
     */
    private PreviewType mPreviewType;

    /**
     * if in story view
     */
    private boolean mIsStoryView;

    /**
     * is loop play
     */
    private boolean mIsLoopPlay = true;

    /**
     * is play once
     */
    private boolean mIsPlayOnce = false;

    /**
     * is audio muted
     */
    private boolean mIsAudioMuted = false;

    /**
     * is show thumb
     */
    private boolean mIsShowThumb = false;

    /**
     * is support landscape
     */
    private boolean mIsSupportLandscape = false;

    /**
     * get position
     *
     * @return position
     */
    public int getPosition() {
        // Position defaults to 0 until setPosition is called.
        return mPosition;
    }

    /**
     * get preview type
     *
     * @return preview type
     */
    public PreviewType getPreviewType() {
        // Null until a subclass constructor or setPreviewType sets it.
        return mPreviewType;
    }

    /**
     * is audio muted
     *
     * @return true if is audio muted
     */
    public boolean isAudioMuted() {
        return mIsAudioMuted;
    }

    /**
     * is controlled
     *
     * @return true if is controlled
     */
    public boolean isControlled() {
        return mIsControlled;
    }

    /**
     * is loop play
     *
     * @return true if is loop play
     */
    public boolean isLoopPlay() {
        // Defaults to true, so a config plays in a loop unless setLoopPlay(false) is called.
        return mIsLoopPlay;
    }

    /**
     * is play once
     *
     * @return true if is play once
     */
    public boolean isPlayOnce() {
        // Defaults to false and is stored apart from loop play, so this config does not keep the
        // two flags consistent with each other.
        return mIsPlayOnce;
    }

    /**
     * is show thumb
     *
     * @return true if is show thumb
     */
    public boolean isShowThumb() {
        return mIsShowThumb;
    }

    /**
     * is story view
     *
     * @return true if is story view
     */
    public boolean isStoryView() {
        // Defaults to false, the Java default for an unset boolean field.
        return mIsStoryView;
    }

    /**
     * is support landscape
     *
     * @return true if is support landscape
     */
    public boolean isSupportLandscape() {
        return mIsSupportLandscape;
    }

    /**
     * set audio muted
     *
     * @param audioMuted audio muted
     */
    public void setAudioMuted(boolean audioMuted) {
        mIsAudioMuted = audioMuted;
    }

    /**
     * set controlled
     *
     * @param controlled controlled
     */
    public void setControlled(boolean controlled) {
        mIsControlled = controlled;
    }

    /**
     * set is story view
     *
     * @param storyView is story view
     */
    public void setIsStoryView(boolean storyView) {
        mIsStoryView = storyView;
    }

    /**
     * set loop play
     *
     * @param loopPlay loop play
     */
    public void setLoopPlay(boolean loopPlay) {
        mIsLoopPlay = loopPlay;
    }

    /**
     * set play once
     *
     * @param playOnce play once
     */
    public void setPlayOnce(boolean playOnce) {
        mIsPlayOnce = playOnce;
    }

    /**
     * set position
     *
     * @param position position
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * set preview type
     *
     * @param previewType previewType
     */
    public void setPreviewType(PreviewType previewType) {
        // Subclass constructors call this to fix their type; calling it later replaces that type.
        mPreviewType = previewType;
    }

    /**
     * set show thumb
     *
     * @param showThumb show thumb
     */
    public void setShowThumb(boolean showThumb) {
        mIsShowThumb = showThumb;
    }

    /**
     * set support landscape
     *
     * @param supportLandscape support landscape
     */
    public void setSupportLandscape(boolean supportLandscape) {
        mIsSupportLandscape = supportLandscape;
    }
}
