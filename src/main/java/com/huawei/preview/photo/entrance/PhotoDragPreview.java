package com.huawei.preview.photo.entrance;

import android.app.Activity;
import android.graphics.Rect;
import android.util.ArrayMap;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.UserInfoEntity;
import com.huawei.preview.DataCache;
import com.huawei.preview.action.Action;
import com.huawei.preview.photo.PhotoPreviewDragActivity;
import com.huawei.preview.photo.PhotoPreviewDragMeActivity;
import com.huawei.preview.photo.config.PhotoDragPreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Photo Drag Preview
 *
 *
 */
public class PhotoDragPreview extends BaseEntrance {
    /**
     * DRAG_MEDIA
     */
    public static final String DRAG_MEDIA = "drag media";

    /**
     * VIDEO_CURRENT_POSITION
     */
    public static final String VIDEO_CURRENT_POSITION = "video current position";

    /**
     * One config per entrance instance; every fluent setter writes into it and getConfig hands it
     * to the base class.
     */
    private PhotoDragPreviewConfig mConfig = new PhotoDragPreviewConfig();

    /**
     * Constructor Method
     *
     * @param activity the activity
     * @param fragment the fragment
     */
    public PhotoDragPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    /**
     * Activity-only entry point; no fragment is attached.
     */
    protected PhotoDragPreview(Activity activity) {
        this(activity, null);
    }

    protected PhotoDragPreview(Fragment fragment) {
        // Takes the activity from the fragment; a null fragment yields a null activity instead of
        // throwing here.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * create new instance with activity
     *
     * @param activity the activity
     * @return the new instance
     */
    public static PhotoDragPreview create(Activity activity) {
        return new PhotoDragPreview(activity);
    }

    /**
     * create new instance with fragment
     *
     * @param fragment the fragment
     * @return the new instance
     */
    public static PhotoDragPreview create(Fragment fragment) {
        return new PhotoDragPreview(fragment);
    }

    /**
     * set photos
     *
     * @param photos the photos
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setPhotos(List<MediaEntity> photos) {
        // The list is copied before caching, so later changes to the caller's list do not reach
        // the preview; a null list throws NullPointerException here. Photos go through the shared
        // DataCache under DRAG_MEDIA instead of the config, and a later call overwrites the
        // earlier entry.
        DataCache.getInstance().setData(DRAG_MEDIA, new ArrayList<>(photos));
        return this;
    }

    /**
     * set initial rects
     *
     * @param initialRects the initial rects
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setInitialRects(Map<String, Rect> initialRects) {
        // The map is stored by reference, so the caller should not change it after this call.
        mConfig.setInitialRects(initialRects);
        return this;
    }

    /**
     * set initial position
     *
     * @param position the photo current position
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setInitialPosition(int position) {
        // Position indexes the list given to setPhotos; no range check is done here.
        mConfig.setInitialPosition(position);
        return this;
    }

    /**
     * set video init pos
     *
     * @param videoInitPos the video init pos
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setVideoInitPos(int videoInitPos) {
        mConfig.setVideoInitPos(videoInitPos);
        return this;
    }

    /**
     * set exit radius
     *
     * @param exitRadius the exit radius
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setExitRadius(int exitRadius) {
        mConfig.setExitRadius(exitRadius);
        return this;
    }

    /**
     * set support screenshot
     *
     * @param supportScreenshot whether support screenshot
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setSupportScreenshot(boolean supportScreenshot) {
        mConfig.setSupportScreenshot(supportScreenshot);
        return this;
    }

    /**
     * set controlled
     *
     * @param controlled whether controlled
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setControlled(boolean controlled) {
        mConfig.setControlled(controlled);
        return this;
    }

    /**
     * set dialog action
     *
     * @param dialogActions the dialog actions
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setDialogAction(Map<String, Action> dialogActions) {
        mConfig.setDialogAction(dialogActions);
        return this;
    }

    /**
     * set show more action
     *
     * @param showMoreAction the show more action
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setShowMoreAction(Action showMoreAction) {
        mConfig.setShowMoreAction(showMoreAction);
        return this;
    }

    /**
     * set dynamic details
     *
     * @param dynamicDetails the details
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setDynamicDetails(String dynamicDetails) {
        mConfig.setDynamicDetails(dynamicDetails);
        return this;
    }

    /**
     * set keep show tool view
     *
     * @param keepShowToolView whether keep show tool view
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setKeepShowToolView(boolean keepShowToolView) {
        mConfig.setKeepShowToolView(keepShowToolView);
        return this;
    }

    /**
     * set keep show video message
     *
     * @param keepShowVideoMessage whether keep show video message
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setKeepShowVideoMessage(boolean keepShowVideoMessage) {
        mConfig.setKeepShowVideoMessage(keepShowVideoMessage);
        return this;
    }

    /**
     * set video message map
     *
     * @param videoMessageMap the video message map
     * @return instance of the PhotoDragPreview
     */
    public PhotoDragPreview setVideoMessageMap(ArrayMap<String, UserInfoEntity> videoMessageMap) {
        mConfig.setVideoMessageMap(videoMessageMap);
        return this;
    }

    /**
     * Gives the base class the config filled in by the setters above.
     */
    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        // The keep-show-tool-view flag also picks the target screen: when set,
        // PhotoPreviewDragMeActivity opens, which marks its result on back press; otherwise the
        // plain drag preview opens.
        if (mConfig.isKeepShowToolView()) {
            return PhotoPreviewDragMeActivity.class;
        }
        return PhotoPreviewDragActivity.class;
    }
}
