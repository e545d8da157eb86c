/*
 * Fluent builder that gathers picker options and names MediaSelectorActivity as its target
 * activity. Most setters store a value in SelectionConfig and return this; several also write
 * picker extras into the Bundle held by BaseEntrance. getConfig clamps the image and video limits
 * to the overall limit before handing the config out. Some setters read config values when called,
 * so setLimitNumber, setCompletionText, setOriginalOptionsText and setMediaEditSource must come
 * before setIsSupportEdit. setIsSupportStoryEdit replaces any bundle built earlier.
 */
package com.huawei.mediaselector;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.edit.image.ImageCropConfig;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

/**
 * MediaSelector
 */
public class MediaSelector extends BaseEntrance {

    public static final String MEDIA = "selected media";

    /**
     * Created fresh for each selector. Every setter writes into it, and getConfig returns this
     * same object after clamping.
     */
    private SelectionConfig mConfig;

    /**
     * The other constructors and both create factories end here. The activity may be null when the
     * selector is built from a null fragment.
     */
    public MediaSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
        mConfig = new SelectionConfig();
    }

    /**
     * create
     *
     * @param activity
     * @return MediaSelector
     */
    public static MediaSelector create(Activity activity) {
        // Shortcut for the activity constructor, which passes a null fragment.
        return new MediaSelector(activity);
    }

    /**
     * create
     *
     * @param fragment
     * @return MediaSelector
     */
    public static MediaSelector create(Fragment fragment) {
        return new MediaSelector(fragment);
    }

    public MediaSelector(Activity activity) {
        this(activity, null);
    }

    public MediaSelector(Fragment fragment) {
        // A null fragment yields a null activity; otherwise the fragment's current activity is
        // used.
        this((fragment == null) ? null : fragment.getActivity(), fragment);
    }

    @Override
    public BaseConfig getConfig() {
        // For example, an overall limit of 9 with an image limit of 20 leaves an image limit of 9.
        // The clamp is written back into the config and runs again on every call against the
        // current overall limit.
        if (mConfig.getImageLimitNumber() > mConfig.getLimitNumber()) {
            mConfig.setImageLimitNumber(mConfig.getLimitNumber());
        }

        if (mConfig.getVideoLimitNumber() > mConfig.getLimitNumber()) {
            mConfig.setVideoLimitNumber(mConfig.getLimitNumber());
        }
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        return MediaSelectorActivity.class;
    }

    /**
     * Sets the limit type, the original option and the total limit together in SelectionConfig.
     */
    public MediaSelector setBaseConfig(String limitType,
                                       boolean needOriginalOption, int limitNumber) {
        mConfig.setBaseConfig(limitType, needOriginalOption, limitNumber);

        return this;
    }

    public MediaSelector setCheckBigFile(boolean checkBigFile) {
        mConfig.setCheckBigFile(checkBigFile);
        return this;
    }

    /**
     * setIsSupportEdit reads this as the confirm button text, so set it before that call.
     */
    public MediaSelector setCompletionText(String text) {
        mConfig.setCompletionText(text);
        return this;
    }

    public MediaSelector setCropConfig(ImageCropConfig config) {
        mConfig.setCropConfig(config);
        return this;
    }

    public MediaSelector setForwardResult(boolean forwardResult) {
        mConfig.setForwardResult(forwardResult);
        return this;
    }

    public MediaSelector setGifLimitSize(long size) {
        mConfig.setGifLimitSize(size);
        return this;
    }

    /**
     * May exceed the overall limit here; getConfig lowers it later.
     */
    public MediaSelector setImageLimitNumber(int imageLimitNumber) {
        mConfig.setImageLimitNumber(imageLimitNumber);

        return this;
    }

    public MediaSelector setIsGroupChat(boolean isGroupChat) {
        mConfig.setIsGroupChat(isGroupChat);
        return this;
    }

    public MediaSelector setIsLimitLargeGifImage(boolean isLimitLargeGifImage) {
        mConfig.setIsLimitLargeGifImage(isLimitLargeGifImage);
        return this;
    }

    /**
     * Enabling also forces the full-size option off, merging into any existing bundle. Passing
     * false leaves the bundle unchanged, including a false flag set earlier.
     */
    public MediaSelector setIsNeedDeleteOriginalPic(boolean isNeedDeleteOriginalPic) {
        mConfig.setIsNeedDeleteOriginalPic(isNeedDeleteOriginalPic);
        if (isNeedDeleteOriginalPic) {
            Bundle bundle = getBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }

            // setIsSupportEdit writes the same key, so whichever of the two calls runs later wins.
            bundle.putBoolean("is_need_show_full_size", false);
            setBundle(bundle);
        }

        return this;
    }

    /**
     * setIsSupportEdit
     *
     * @param isSupportEId whether editing is supported
     * @param isShowCamera when true, the full-size option is hidden
     * @return MediaSelector
     */
    public MediaSelector setIsSupportEdit(boolean isSupportEId, boolean isShowCamera) {
        // Disabling only updates the config. Enabling merges extras into the current bundle and
        // creates one if none exists.
        mConfig.setIsSupportEdit(isSupportEId);
        if (isSupportEId) {
            Bundle bundle = getBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }

            // Support multiple selection
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);

            // Whether distribution is supported
            bundle.putBoolean("is_support_distribute", false);

            // Maximum quantity of support selection
            bundle.putInt("max-select-count", mConfig.getLimitNumber());

            // Display custom confirmation button
            bundle.putString("apply_text", mConfig.getCompletionText());

            // Show the full-size option unless editing a moment
            bundle.putBoolean("is_need_show_full_size", mConfig.getMediaEditSource()
                != SelectionConfig.MediaEditSource.MOMENT_EDIT);

            // Placed after the edit-source check so that a true isShowCamera overrides it.
            if (isShowCamera) {
                bundle.putBoolean("is_need_show_full_size", false);
            }

            // Whether to support camera items
            bundle.putBoolean("is_support_shoot", true);

            // Set the package name of the large image display Activity interface
            bundle.putString("preview_photo_browser_package",
                "com.huawei.meetime");

            // Set the large image display Activity interface
            bundle.putString("preview_photo_browser_activity",
                "com.huawei.mediaselector.browse.MediaEditBrowserActivity");

            // Text of the original option
            bundle.putString("original_options_text", mConfig.getOriginalOptionsText());

            // Show the camera item in the picker
            bundle.putBoolean("picker-show-camera-item", true);

            // Click the package name of the Camera item to enter the camera module
            bundle.putString("picker_camera_item_onclick_package",
                SelectUtils.MEETIME_PACKAGE_NAME);

            // Click the activity name of the Camera item to enter the camera module
            bundle.putString("picker_camera_item_onclick_activity",
                SelectUtils.CAPTURE_ACTIVITY_NAME);

            // Mark the picker as opened from this app
            bundle.putBoolean("view_from_meetime", true);

            // EXTRA_LOCAL_ONLY asks the picker to offer only media stored on the device.
            bundle.putBoolean(Intent.EXTRA_LOCAL_ONLY, true);

            setBundle(bundle);
        }
        return this;
    }

    /**
     * setIsSupportSelectImageOnly
     *
     * @param isSelectImageOnly whether photos and videos are mutually exclusive in the picker
     * @return MediaSelector
     */
    public MediaSelector setIsSupportSelectImageOnly(boolean isSelectImageOnly) {
        // Unlike the edit setters, this writes even when the flag is false, storing it in the
        // existing bundle or a new one.
        BaseBundle bundle = getBundle();
        if (bundle != null) {
            bundle.putBoolean("picker-photo-video-conflict", isSelectImageOnly);
        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("picker-photo-video-conflict", isSelectImageOnly);
            setBundle(bundle1);
        }

        return this;
    }

    /**
     * setIsSupportStoryEdit
     *
     * @param isSupportEId whether story editing is supported
     * @return MediaSelector
     */
    public MediaSelector setIsSupportStoryEdit(boolean isSupportEId) {
        mConfig.setIsSupportStoryEdit(isSupportEId);

        // A new Bundle is built instead of reusing getBundle, so enabling story edit discards
        // extras set by earlier calls. Disabling changes only the config.
        Bundle bundle = new Bundle();
        if (isSupportEId) {
            // Single selection only
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);

            // Whether distribution is supported
            bundle.putBoolean("is_support_distribute", false);

            // Maximum quantity of support selection
            bundle.putInt("max-select-count", 1);

            // Taps on a single item open the story edit entrance activity in the host package.
            bundle.putString("picker_single_item_onclick_package", "com.huawei.meetime");

            bundle.putString("picker_single_item_onclick_activity",
                SelectUtils.STORY_EDIT_ENTRANCE_ACTIVITY_NAME);

            bundle.putBoolean("is_from_meetime_story", true);

            bundle.putString("preview_photo_browser_package",
                "com.huawei.meetime");

            bundle.putString("preview_photo_browser_activity",
                "com.huawei.mediaselector.browse.MediaEditBrowserActivity");

            bundle.putBoolean(Intent.EXTRA_LOCAL_ONLY, true);

            setBundle(bundle);
        }

        return this;
    }

    public MediaSelector setIsVideoRingtone(boolean isSupportEId) {
        // Changes only the bundle, not the config, and merges into the current bundle.
        // max-select-count is taken from the config limit at call time, so set that limit first.
        if (isSupportEId) {
            Bundle bundle = getBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Single selection only
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);

            // Whether distribution is supported
            bundle.putBoolean("is_support_distribute", true);

            // Maximum quantity of support selection
            bundle.putInt("max-select-count", mConfig.getLimitNumber());

            // Taps on a single item open the video ringtone activity named below, inside the host
            // package.
            bundle.putString("picker_single_item_onclick_package", "com.huawei.meetime");

            bundle.putString("picker_single_item_onclick_activity",
                    "com.huawei.user.videoringtone.ui.VideoRingtoneActivity");

            bundle.putBoolean("is_from_meetime_story", true);

            bundle.putBoolean("view_from_meetime", true);

            bundle.putString("preview_photo_browser_package",
                    "com.huawei.meetime");

            bundle.putString("preview_photo_browser_activity",
                "com.huawei.mediaselector.browse.MediaEditBrowserActivity");

            bundle.putBoolean(Intent.EXTRA_LOCAL_ONLY, true);

            setBundle(bundle);
        }

        return this;
    }

    public MediaSelector setLimitDuration(long limitDuration) {
        mConfig.setLimitDuration(limitDuration);
        return this;
    }

    /**
     * This is the overall cap. getConfig uses it to clamp the image and video limits, and
     * setIsSupportEdit and setIsVideoRingtone copy it into max-select-count when they run.
     */
    public MediaSelector setLimitNumber(int limitNumber) {
        mConfig.setLimitNumber(limitNumber);

        return this;
    }

    public MediaSelector setLimitSize(long size) {
        mConfig.setLimitSize(size);
        return this;
    }

    public MediaSelector setLimitType(SelectionConfig.LimitType limitType) {
        mConfig.setLimitType(limitType);
        return this;
    }

    public MediaSelector setLongPhotoLimitSize(long size) {
        mConfig.setLongPhotoSizeLimit(size);
        return this;
    }

    /**
     * setMediaEditSource
     *
     * @param source current MediaEdit Source
     * @return MediaSelector
     */
    public MediaSelector setMediaEditSource(SelectionConfig.MediaEditSource source) {
        // setIsSupportEdit checks this source for MOMENT_EDIT when it builds its bundle, so call
        // this first.
        mConfig.setMediaEditSource(source);
        return this;
    }

    /**
     * set the relative path for saving media
     *
     * @param relativePath relative path
     * @return MediaSelector
     */
    @NonNull
    public MediaSelector setMediaSaveRelativePath(@NonNull String relativePath) {
        mConfig.setMediaSaveRelativePath(relativePath);
        return this;
    }

    public MediaSelector setNeedOriginalOption(boolean needOriginalOption) {
        mConfig.setNeedOriginalOption(needOriginalOption);
        return this;
    }

    public MediaSelector setNeedPreview(boolean needPreview) {
        mConfig.setNeedPreview(needPreview);

        return this;
    }

    public MediaSelector setNextActivityName(String packageName, String activityName) {
        mConfig.setNextActivityName(packageName, activityName);
        return this;
    }

    public MediaSelector setNormalPhotoLimitSize(long size) {
        mConfig.setNormalPhotoSizeLimit(size);
        return this;
    }

    /**
     * setIsSupportEdit copies this into the bundle as original_options_text when it runs.
     */
    public MediaSelector setOriginalOptionsText(String originalOptionsText) {
        mConfig.setOriginalOptionsText(originalOptionsText);
        return this;
    }

    public MediaSelector setPreviousComponentName(String componentName) {
        mConfig.setPreviousComponentName(componentName);
        return this;
    }

    public MediaSelector setSingleLimitSize(long size) {
        mConfig.setSingleLimitSize(size);
        return this;
    }

    public MediaSelector setSourceType(String sourceType) {
        mConfig.setSourceType(sourceType);
        return this;
    }

    /**
     * set Stealth Mode
     *
     * @param isStealthMode whether is need stealth model
     * @return MediaSelector
     */
    public MediaSelector setStealthMode(boolean isStealthMode) {
        mConfig.setStealthMode(isStealthMode);

        return this;
    }

    public MediaSelector setSupportCapture(boolean isSupportCapture) {
        mConfig.setSupportCapture(isSupportCapture);

        return this;
    }

    public MediaSelector setSupportFilter(boolean isSupportFilter) {
        mConfig.setSupportFilter(isSupportFilter);

        return this;
    }

    public MediaSelector setSupportScreenshot(boolean isSupportScreenshot) {
        mConfig.setSupportScreenshot(isSupportScreenshot);
        return this;
    }

    /**
     * Like the image limit, getConfig lowers this to the overall limit.
     */
    public MediaSelector setVideoLimitNumber(int videoLimitNumber) {
        mConfig.setVideoLimitNumber(videoLimitNumber);

        return this;
    }
}
