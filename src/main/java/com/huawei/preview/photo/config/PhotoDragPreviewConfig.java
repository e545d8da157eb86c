package com.huawei.preview.photo.config;

import android.graphics.Rect;
import android.util.ArrayMap;

import com.huawei.mediaselector.bean.UserInfoEntity;
import com.huawei.preview.action.Action;
import com.huawei.utils.PreviewType;

import java.util.Map;

/**
 * Photo Drag Preview Config
 *
 *
 */
public class PhotoDragPreviewConfig extends PhotoPreviewConfig {
    /**
     * Null until setInitialRects is called; readers must handle a missing map.
     */
    private Map<String, Rect> mInitialRects;
    private boolean mIsControlled;
    private boolean mIsKeepShowToolView = false;
    private boolean mIsKeepShowVideoMessage = false;
    private String mDynamicDetails;
    /**
     * Starts as an empty map, but setVideoMessageMap can replace it with null.
     */
    private ArrayMap<String, UserInfoEntity> mVideoMessageMap = new ArrayMap<>();
    private Map<String, Action> mDialogActions;
    private Action mShowMoreAction;
    /**
     * Defaults to 0 when no video start position is given.
     */
    private int mVideoInitPos = 0;
    /**
     * Screenshots are allowed unless a caller turns them off.
     */
    private boolean mIsSupportScreenshot = true;
    /**
     * Defaults to 0 when no exit radius is set.
     */
    private int mExitRadius = 0;

    /**
     * Constructor Method
     * Set Preview Type
     */
    public PhotoDragPreviewConfig() {
        // Every drag config starts as DRAG_NO_EDIT; callers may still change the preview type
        // afterwards through the base config.
        setPreviewType(PreviewType.DRAG_NO_EDIT);
    }

    /**
     * get initial rects
     *
     * @return the initial rects
     */
    public Map<String, Rect> getInitialRects() {
        return mInitialRects;
    }

    /**
     * get initial video pos
     *
     * @return the initial video pos
     */
    public int getVideoInitPos() {
        return mVideoInitPos;
    }

    /**
     * set video init pos
     *
     * @param videoInitPos the video init pos
     */
    public void setVideoInitPos(int videoInitPos) {
        mVideoInitPos = videoInitPos;
    }

    /**
     * set Initial Rects
     *
     * @param initialRects the initial rects
     */
    public void setInitialRects(Map<String, Rect> initialRects) {
        // Keeps the caller's map reference, so later changes to that map are visible through this
        // config.
        mInitialRects = initialRects;
    }

    /**
     * judge is controlled
     *
     * @return whether controlled
     */
    public boolean isControlled() {
        return mIsControlled;
    }

    /**
     * set controlled
     *
     * @param controlled the controlled
     */
    public void setControlled(boolean controlled) {
        mIsControlled = controlled;
    }

    /**
     * set Dialog Action
     *
     * @param dialogActions the action
     */
    public void setDialogAction(Map<String, Action> dialogActions) {
        // The map is kept by reference, not copied.
        mDialogActions = dialogActions;
    }

    /**
     * get dialog Action
     *
     * @return the action
     */
    public Map<String, Action> getDialogActions() {
        return mDialogActions;
    }

    /**
     * get show more Action
     *
     * @return the show more action
     */
    public Action getShowMoreAction() {
        return mShowMoreAction;
    }

    /**
     * set show more Action
     *
     * @param showMoreAction the show more action
     */
    public void setShowMoreAction(Action showMoreAction) {
        mShowMoreAction = showMoreAction;
    }

    /**
     * is support screenshot
     *
     * @return whether support screenshot
     */
    public boolean isSupportScreenshot() {
        return mIsSupportScreenshot;
    }

    /**
     * set support screenshot
     *
     * @param supportScreenshot the support screenshot
     */
    public void setSupportScreenshot(boolean supportScreenshot) {
        mIsSupportScreenshot = supportScreenshot;
    }

    /**
     * set exit radius
     *
     * @param exitRadius the exit radius
     */
    public void setExitRadius(int exitRadius) {
        mExitRadius = exitRadius;
    }

    /**
     * get exit radius
     *
     * @return the exit radius
     */
    public int getExitRadius() {
        return mExitRadius;
    }

    /**
     * get dynamic details
     *
     * @return the details
     */
    public String getDynamicDetails() {
        return mDynamicDetails;
    }

    /**
     * set dynamic details
     *
     * @param dynamicDetails the details
     */
    public void setDynamicDetails(String dynamicDetails) {
        mDynamicDetails = dynamicDetails;
    }

    /**
     * is keep show tool view
     *
     * @return whether keep show tool view
     */
    public boolean isKeepShowToolView() {
        return mIsKeepShowToolView;
    }

    /**
     * set keep show tool view
     *
     * @param keepShowToolView the keep show tool view
     */
    public void setKeepShowToolView(boolean keepShowToolView) {
        mIsKeepShowToolView = keepShowToolView;
    }

    /**
     * is keep show video message
     *
     * @return whether keep show video message
     */
    public boolean isKeepShowVideoMessage() {
        return mIsKeepShowVideoMessage;
    }

    /**
     * set keep show video message
     *
     * @param keepShowVideoMessage the keep show video message
     */
    public void setKeepShowVideoMessage(boolean keepShowVideoMessage) {
        mIsKeepShowVideoMessage = keepShowVideoMessage;
    }

    /**
     * set video message map
     *
     * @param videoMessageMap the video message map
     */
    public void setVideoMessageMap(ArrayMap<String, UserInfoEntity> videoMessageMap) {
        // Replaces the default empty map outright; passing null leaves getVideoMessageMap
        // returning null.
        mVideoMessageMap = videoMessageMap;
    }

    /**
     * get video message map
     *
     * @return the video message map
     */
    public ArrayMap<String, UserInfoEntity> getVideoMessageMap() {
        return mVideoMessageMap;
    }
}
