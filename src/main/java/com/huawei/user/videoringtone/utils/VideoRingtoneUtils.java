/*
 * Collects video ringtone helpers: shared keys and limits, preference-backed flags for the play
 * switch, the guide prompt and per-account contact queries, and in-memory upload state. It also
 * launches the recorder with its media selection limits. gotoCaptureActivity checks call state and
 * free memory, then starts recorder-only capture set to continue to the activity named in
 * VIDEO_RINGTONE_SETTINGS_ACTIVITY. That activity reads a chosen file path from the
 * MEDIA_ITEM_FILE_PATH extra.
 */
package com.huawei.user.videoringtone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConfig;
import com.huawei.capture.CaptureConstant;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.anim.AnimationUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.bean.SelectionConfig.LimitType;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.utils.CommonUtils;

/**
 * video ringtone utils
 */
public class VideoRingtoneUtils {
    /**
     * Returned by getVideoRingtoneSwitch when no value has been stored, so it differs from
     * VIDEO_RINGTONE_SWITCH_OPEN (1) and marks a switch that was never set.
     */
    public static final int DEFAULT_PLAY_VIDEO_RINGTONE = -1;
    /**
     * Fully qualified activity name, passed both as the selector's next activity and as the
     * capture start target.
     */
    public static final String VIDEO_RINGTONE_SETTINGS_ACTIVITY =
        "com.huawei.user.videoringtone.ui.VideoRingtoneActivity";
    public static final String MEDIA_ITEM_FILE_PATH = "media-item-file-path";
    public static final long VIDEO_RINGTONE_MAX_SIZE_ALLOWED = 300;
    /**
     * 60 * 1000 = 60000, the duration cap given to each SelectionConfig built in this class.
     */
    public static final long VIDEO_RINGTONE_MAX_DURATION_ALLOWED = 60 * 1000; // 60s
    public static final int VIDEO_RINGTONE_SWITCH_OPEN = 1;
    public static final int SUCCESS_CODE = 0;
    public static final int FAIL_CODE = -1;
    public static final String DELETE_SUCCESS = "delete success";
    public static final String UPLOAD_SUCCESS = "upload success";
    public static final String QUERY_FAIL = "query fail";
    public static final String UPDATE_FAIL = "update fail";
    public static final int SECOND_TO_MILLISECOND = 1000;
    public static final int FILE_LIMIT_SIZE_UNIT = 1000000;
    public static final int OTP_TYPE_DELETE = 0;
    /**
     * Name of the preference file that holds one boolean per account ID for contact queries. The
     * switch and guide keys go through helper calls that take no file name.
     */
    private static final String VIDEO_RINGTONE_SP_NAME = "video_ringtone";
    private static final String KEY_IS_PROMPT_VIDEO_RINGTONE = "key_is_prompt_video_ringtone";
    private static final String IS_PLAY_VIDEO_RINGTONE = "playVideoRingtone";
    private static final String FROM_VIDEO_RINGTONE = "FROM_VIDEO_RINGTONE";
    private static final int SELECT_VIDEO_EDIT_LIMIT = 1;
    /**
     * The upload flag and path are static fields only and are not persisted, so both reset when
     * the process restarts.
     */
    private static boolean isVideoRingtoneUploading;

    private static String uploadingMediaPath;

    /**
     * delete switch and guide status of uploading
     *
     * @param context context context
     */
    public static void cleanVideoRingtoneSp(Context context) {
        removeVideoRingtoneSwitch(context);
        removeKeyIsPromptVideoRingtone(context);
        clearQueryContactVideoRingtone(context);
    }

    /**
     * delete query
     *
     * @param context context
     */
    public static void clearQueryContactVideoRingtone(Context context) {
        SharedPreferencesHelper.clear(context, VIDEO_RINGTONE_SP_NAME);
    }

    /**
     * get guide status
     *
     * @param context context
     * @return false: not guide ; true: guide
     */
    public static boolean getKeyIsPromptVideoRingtone(Context context) {
        return SharedPreferencesHelper.getBoolean(context, KEY_IS_PROMPT_VIDEO_RINGTONE, false);
    }

    /**
     * getter
     * @return String
     */
    public static String getUploadingMediaPath() {
        return uploadingMediaPath;
    }

    /**
     * get video capture config
     *
     * @return CaptureConfig
     */
    private static CaptureConfig getVideoCaptureConfig() {
        SelectionConfig config = new SelectionConfig();
        config.setLimitNumber(SELECT_VIDEO_EDIT_LIMIT);
        config.setLimitSize(VIDEO_RINGTONE_MAX_SIZE_ALLOWED);
        config.setSingleLimitSize(VIDEO_RINGTONE_MAX_SIZE_ALLOWED);
        config.setLimitType(LimitType.ONE_VIDEO);
        config.setLimitDuration(VIDEO_RINGTONE_MAX_DURATION_ALLOWED);
        config.setSupportCapture(false);
        config.setForwardResult(true);
        config.setMediaEditSource(SelectionConfig.MediaEditSource.VIDEO_RINGTONE_EDIT);

        CaptureConfig captureConfig = new CaptureConfig();
        captureConfig.setVideoRingtoneMode(true);
        captureConfig.setNeedPreview(false);
        captureConfig.setSupportRotation(true);
        captureConfig.setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER);
        captureConfig.setSelectionConfig(config);
        captureConfig.setIsNeedEdit(false);

        return captureConfig;
    }

    /**
     * get switch status
     *
     * @param context ccontext
     * @return switch status
     */
    public static int getVideoRingtoneSwitch(Context context) {
        // Yields DEFAULT_PLAY_VIDEO_RINGTONE (-1) until setVideoRingtoneSwitch has stored a value.
        return SharedPreferencesHelper.getInt(context, IS_PLAY_VIDEO_RINGTONE, DEFAULT_PLAY_VIDEO_RINGTONE);
    }

    /**
     * goto Capture activity
     *
     * @param context       context
     */
    public static void gotoCaptureActivity(Context context) {
        // Checks run in this order: null context, an active phone or voice call, then memory. Each
        // failure returns early, and the last two show a short toast first.
        if (null == context) {
            return;
        }
        if (TelephonyUtil.isTelephonyCalling(context) || CommonUtils.isVoiceCommunicationActive(context)) {
            HiToast.makeHiText(context, R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtils.isMemoryAvailable()) {
            HiToast.makeHiText(context, context.getString(R.string.video_ringtone_not_enough_memmory),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        SelectionConfig config = new SelectionConfig();
        config.setLimitNumber(SELECT_VIDEO_EDIT_LIMIT);
        config.setLimitSize(VIDEO_RINGTONE_MAX_SIZE_ALLOWED);
        config.setSingleLimitSize(VIDEO_RINGTONE_MAX_SIZE_ALLOWED);
        config.setLimitType(LimitType.ONE_VIDEO);
        config.setLimitDuration(VIDEO_RINGTONE_MAX_DURATION_ALLOWED);
        // This next-activity setting is the only difference from the selection config built inside
        // getVideoCaptureConfig.
        config.setNextActivityName(
            VIDEO_RINGTONE_SETTINGS_ACTIVITY, "com.huawei.meetime");
        config.setSupportCapture(false);
        config.setForwardResult(true);
        config.setMediaEditSource(SelectionConfig.MediaEditSource.VIDEO_RINGTONE_EDIT);

        // A context that is not an Activity gets no capture launch, although the call and memory
        // checks have already run.
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            Capture.create(activity).setVideoRingtoneMode(true)
                .setNeedPreview(false)
                .setSupportRotation(true)
                .setVideoCaptureConfig(getVideoCaptureConfig())
                .setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER)
                .setSelectionConfig(config)
                .start(VIDEO_RINGTONE_SETTINGS_ACTIVITY, FROM_VIDEO_RINGTONE);
            // The slide animation is applied right after start, so it goes with the transition
            // into capture.
            AnimationUtils.slideCameraFromRightToLeft(activity);
        }
    }

    /**
     * query contact for uploading
     *
     * @param accountId the accountId
     * @return boolean hasQuery contact
     */
    public static boolean hasQueryContactVideoRingtone(String accountId) {
        // Each account ID is its own boolean key in the video_ringtone file; an unknown ID reads
        // as false.
        SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(
            AppHolder.getInstance().getContext(), VIDEO_RINGTONE_SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(accountId, false);
    }

    /**
     * get video ringtone uploading status
     *
     * @return boolean
     */
    public static boolean isVideoRingtoneUploading() {
        return isVideoRingtoneUploading;
    }

    /**
     * store query contact for uploading
     *
     * @param accountId the accountId
     */
    public static void putQueryContactVideoRingtone(String accountId) {
        // Marks the account as queried; clearQueryContactVideoRingtone wipes every such mark at
        // once.
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), VIDEO_RINGTONE_SP_NAME, accountId, true);
    }

    /**
     * delete guide status
     *
     * @param context context
     */
    public static void removeKeyIsPromptVideoRingtone(Context context) {
        SharedPreferencesHelper.remove(context, KEY_IS_PROMPT_VIDEO_RINGTONE);
    }

    /**
     * delete query
     *
     * @param accountId the accountId
     */
    public static void removeQueryContactVideoRingtone(String accountId) {
        SharedPreferencesHelper.remove(AppHolder.getInstance().getContext(), accountId, VIDEO_RINGTONE_SP_NAME);
    }

    /**
     * delete switch
     *
     * @param context context
     */
    public static void removeVideoRingtoneSwitch(Context context) {
        SharedPreferencesHelper.remove(context, IS_PLAY_VIDEO_RINGTONE);
    }

    /**
     * set guide status
     *
     * @param context context
     * @param isPrompt true: guide ; false：not guide
     */
    public static void setKeyIsPromptVideoRingTone(Context context, boolean isPrompt) {
        SharedPreferencesHelper.put(context, KEY_IS_PROMPT_VIDEO_RINGTONE, isPrompt);
    }

    /**
     * setter
     * @param uploadingPath String
     */
    public static void setUploadingMediaPath(String uploadingPath) {
        // The path stays as set until it is replaced, including by null; nothing here ties it to
        // the uploading flag.
        uploadingMediaPath = uploadingPath;
    }

    /**
     * set switch status
     *
     * @param videoRingtoneSwitch switch status
     */
    public static void setVideoRingtoneSwitch(int videoRingtoneSwitch) {
        // Uses the application context from AppHolder, so the setter needs no context argument,
        // unlike getVideoRingtoneSwitch.
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), IS_PLAY_VIDEO_RINGTONE, videoRingtoneSwitch);
    }

    /**
     * set video ringtone uploading status
     *
     * @param isUploading boolean
     */
    public static void setVideoRingtoneUploading(boolean isUploading) {
        isVideoRingtoneUploading = isUploading;
    }
}
