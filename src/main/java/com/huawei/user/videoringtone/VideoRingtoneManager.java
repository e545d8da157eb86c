/*
 * Coordinates the user's own video ringtone across an in-memory cache, the local database and the
 * cloud profile service. To publish, updateUserProfile uploads the media on ThreadExecutor, and
 * UpdateUserProfileCallback then saves a CHECKING entry in the cache and the database before
 * passing the returned media ids to VideoRingtoneUpdate. Review-result notifies either update the
 * local entry or query a placeholder, and a zero-valued update notify deletes the entry from the
 * database and then from the cache. Reads go to the cache first, then the database, and fill the
 * cache on a hit. Results reach callers through the callback classes, mostly from executor
 * threads.
 */
package com.huawei.user.videoringtone;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.ProfileData;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.videoringtone.dbmanager.VideoRingtoneDbManager;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.ui.VideoRingtoneDialogActivity;
import com.huawei.user.videoringtone.utils.AccountUtils;
import com.huawei.user.videoringtone.utils.VideoRingtoneScenario;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * video ringtone manager.
 * Caches video ringtones in memory, keyed by account id.
 *
 */
public class VideoRingtoneManager {
    private static final String TAG = "VideoRingtoneManager";
    private static final int IMAGE_TYPE_VIDEO = 4;
    /**
     * Matched with contains against the foreground component name, so the guide dialog is not
     * started while it is already on screen.
     */
    private static final String VIDEO_RINGTONE_DIALOG_ACTIVITY
            = "com.huawei.user.videoringtone.ui.VideoRingtoneDialogActivity";
    /**
     * The map is synchronized because it is written from executor threads and read from callers.
     */
    private static Map<String, VideoRingtoneModel> videoRingtoneMap =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Static flag read and written only through isVideoRingToneView and setVideoRingToneView; it
     * keeps its value until a caller changes it or the process ends.
     */
    private static boolean isVideoRingToneView = false;

    /**
     * Private constructor: every member of the class is static.
     */
    private VideoRingtoneManager() {
    }

    /**
     * update video ringtone for current device.
     */
    public static void updateVideoRingtone(String filePath, PublishVideoRingtoneCallback callback) {
        LogUtils.info(TAG, "updateVideoRingtone");
        // The profile update runs on an executor thread, so this method returns at once and the
        // outcome reaches callback only through UpdateUserProfileCallback.
        ThreadExecutor.getInstance().execute(() -> {
            UserProfileEntity profileEntity = new UserProfileEntity();
            profileEntity.setDeviceType(AccountUtils.getCurrentDeviceType());
            profileEntity.setMediaUrl(filePath);
            profileEntity.setImageType(IMAGE_TYPE_VIDEO);
            HwUserManager.updateUserProfile(profileEntity, new UpdateUserProfileCallback(callback));
        });
    }

    /**
     * delete video ringtone for current device.
     */
    public static void deleteVideoRingtone(String accountId, PublishVideoRingtoneCallback callback) {
        LogUtils.info(TAG, "deleteVideoRingtone");
        // The delete request is issued first, and the cache entry is removed afterwards on the
        // same executor thread.
        ThreadExecutor.getInstance().execute(() -> {
            VideoRingtoneUpdate.deleteVideoRingtone(callback);
            delVideoRingtoneCache(accountId);
        });
    }

    /**
     * process main cloudVideoRingtone risk notify.
     */
    public static void processRingtoneRiskNotify(String accountId, String deviceId,
                                                 long version, int riskResult) {
        if (accountId == null || deviceId == null) {
            LogUtils.info(TAG, "processRingtoneRiskNotify, accountId or deviceId is null");
            return;
        }
        // only the publishing device handles the notify
        String publishDeviceId = AccountUtils.getCurrentDeviceId();
        // Only a device whose id equals the current device id handles the notify; any other device
        // logs and returns.
        if (!deviceId.equals(publishDeviceId)) {
            LogUtils.info(TAG, "current is not publish device");
            return;
        }
        LogUtils.info(TAG, "processRingtoneRiskNotify, riskResult :" + riskResult);
        // The uploading flag is cleared on the calling thread, so it is reset before the
        // background database work runs.
        VideoRingtoneUtils.setVideoRingtoneUploading(false);
        ThreadExecutor.getInstance().execute(() -> {
            // Lookup goes to the cache, then the database. An existing entry is updated in the
            // database first, then in the model object, which is put back so the cache holds it
            // even when it was loaded from the database.
            VideoRingtoneModel localRingtone = getOwnLocalVideoRingtone(accountId);
            if (localRingtone != null) {
                VideoRingtoneDbManager.getInstance()
                        .updateLocalRiskResultAndVersion(accountId, riskResult, version);
                localRingtone.setStatus(riskResult);
                localRingtone.setVersion(version);
                putVideoRingtoneCache(accountId, localRingtone);
            } else {
                // With no local entry, a placeholder carrying the received result is queried
                // instead; see processNoInfoNotify.
                processNoInfoNotify(accountId, riskResult);
            }
        });
    }

    /**
     * process video ringtone update notify, deletes the local ringtone when the value is 0.
     */
    public static void processVideoRingtoneUpdateNotify(String accountId, int riskResult) {
        if (accountId == null) {
            LogUtils.info(TAG, "processVideoRingtoneUpdateNotify, accountId is null");
            return;
        }
        // delete video ringtone
        if (riskResult == 0) {
            ThreadExecutor.getInstance().execute(() -> {
                // The database row is deleted first, so a reader that misses the cache cannot
                // reload the row that is being removed.
                // delete local video ringtone
                VideoRingtoneDbManager.getInstance().deleteVideoRingtone(accountId);
                delVideoRingtoneCache(accountId);
            });
        }
    }

    /**
     * display the video ringtone guide dialog if needed.
     */
    public static void disPlayVideoRingtoneDialog(Context context) {
        if (context == null) {
            return;
        }
        // Set once a ringtone is found or the lookup succeeds below; after that, every call
        // returns here.
        if (VideoRingtoneUtils.getKeyIsPromptVideoRingtone(context)) {
            return;
        }
        // An absent component name becomes null, which lets the already-showing check pass.
        Optional<String> componentName = ActivityHelper.getComponentName(context);
        String displayClassName = componentName.orElse(null);
        boolean isPromptForVideoRingtoneDetailActivity = displayClassName != null
                && displayClassName.contains(VIDEO_RINGTONE_DIALOG_ACTIVITY);
        if (isPromptForVideoRingtoneDetailActivity) {
            LogUtils.info(TAG, "VideoRingtoneDialogActivity has show");
            return;
        }
        // If any of these checks fails (message feature, consent status, non-child account), the
        // dialog is skipped without setting the prompted flag, so a later call can try again.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            LogUtils.info(TAG, "don't support message");
            return;
        }
        if (!SharedPreferencesUtils.getPiplStatus(context)) {
            LogUtils.info(TAG, "meetime has not agree pipl");
            return;
        }
        if (SharedPreferencesUtils.isChildAccount(context)) {
            LogUtils.info(TAG, "current is child account");
            return;
        }
        LogUtils.info(TAG, "need display video ringtone dialog");
        // Looks up the ringtone of the current account; the callbacks run on the thread localQuery
        // reports from, and they keep the context for starting the dialog.
        getOwnVideoRingtone(AccountUtils.getCurrentAccountId(),
                VideoRingtoneScenario.GUID_DIALOG_CALL.getIndex(), new GetVideoRingtoneCallback() {
                    @Override
                    public void onExists(boolean isExist) {
                        LogUtils.info(TAG, "disPlayVideoRingtoneDialog, getLocalVideoRingtone onExists: "
                                + isExist);
                        // With no ringtone the guide dialog is started and the prompted flag stays
                        // unset; with one, the flag is set so later calls return early.
                        if (!isExist) {
                            Intent intent = new Intent(context, VideoRingtoneDialogActivity.class);
                            ActivityHelper.startActivityWithoutAnim(context, intent);
                        } else {
                            VideoRingtoneUtils.setKeyIsPromptVideoRingTone(context, true);
                        }
                    }

                    @Override
                    public void onSuccess(int errormsg, VideoRingtoneModel result) {
                        LogUtils.info(TAG, "disPlayVideoRingtoneDialog, getLocalVideoRingtone success: "
                                + errormsg);
                        // A successful lookup also sets the prompted flag, so the dialog is not
                        // offered again.
                        VideoRingtoneUtils.setKeyIsPromptVideoRingTone(context, true);
                    }

                    @Override
                    public void onFailure(int error, String errorMsg) {
                        // Failure leaves the prompted flag unset, so the next call tries again.
                        LogUtils.error(TAG, "disPlayVideoRingtoneDialog, getLocalVideoRingtone fail: " + error);
                    }
                });
    }

    public static boolean isVideoRingToneView() {
        return isVideoRingToneView;
    }

    public static void setVideoRingToneView(boolean isVideoRingToneView) {
        VideoRingtoneManager.isVideoRingToneView = isVideoRingToneView;
    }

    /**
     * get contacts' ringtone info.
     */
    public static void getContactsVideoRingtone(String accountId, String phoneNumber,
                                                int scenario, int queryType,
                                                @NonNull GetVideoRingtoneCallback callback) {
        // Each query type needs only its own key. A null key for the chosen type returns without
        // invoking callback, and a queryType other than 0 or 1 passes both checks.
        if (queryType == ContactsVRQueryType.ACCOUNT_ID_QUERY.getIndex() && accountId == null) {
            LogUtils.error(TAG, "getContactsVideoRingtone, accountId is null");
            return;
        }
        if (queryType == ContactsVRQueryType.PHONE_NUMBER_QUERY.getIndex() && phoneNumber == null) {
            LogUtils.error(TAG, "getContactsVideoRingtone, phoneNumber is null");
            return;
        }
        LogUtils.info(TAG, "getContactsVideoRingtone, scenario: " + scenario
                + ", queryType: " + queryType);
        VideoRingtoneQuery.contactsVideoRingtoneQuery(accountId, phoneNumber, scenario, queryType, callback);
    }

    /**
     * get local own Video Ringtone from cache or database.
     */
    public static VideoRingtoneModel getOwnLocalVideoRingtone(String accountId) {
        // Cache first. On a miss, the database row is read on the calling thread and cached, so
        // later calls skip the database. Returns null when neither source has an entry.
        VideoRingtoneModel videoRingtoneModel = getVideoRingtoneCache(accountId);
        if (videoRingtoneModel == null) {
            videoRingtoneModel = VideoRingtoneDbManager.getInstance()
                    .getVideoRingtoneInfo(accountId).orElse(null);
            if (videoRingtoneModel != null) {
                putVideoRingtoneCache(accountId, videoRingtoneModel);
            }
        }
        return videoRingtoneModel;
    }

    /**
     * get own Video Ringtone, result delivered through the callback.
     */
    public static void getOwnVideoRingtone(@NonNull String accountId, int scenario,
                                           @NonNull GetVideoRingtoneCallback callback) {
        LogUtils.info(TAG, "getLocalVideoRingtone, scenario: " + scenario);
        ThreadExecutor.getInstance().execute(() -> {
            VideoRingtoneModel videoRingtoneModel = getOwnLocalVideoRingtone(accountId);
            // With nothing stored, a blank model for the requested account with version 0 is
            // built, so localQuery always receives a non-null model.
            if (videoRingtoneModel == null) {
                videoRingtoneModel = new VideoRingtoneModel();
                videoRingtoneModel.setCurAccountId(AccountUtils.getCurrentAccountId());
                videoRingtoneModel.setAccountId(accountId);
                videoRingtoneModel.setVersion(0L);
            }
            VideoRingtoneQuery.localQuery(videoRingtoneModel, scenario, callback);
        });
    }

    /**
     * Replaces any earlier entry for the same account id.
     */
    public static void putVideoRingtoneCache(String accountId, VideoRingtoneModel ringtoneModel) {
        videoRingtoneMap.put(accountId, ringtoneModel);
    }

    public static void delVideoRingtoneCache(String accountId) {
        // Does nothing when the account has no cached entry.
        if (videoRingtoneMap.containsKey(accountId)) {
            videoRingtoneMap.remove(accountId);
        }
    }

    public static VideoRingtoneModel getVideoRingtoneCache(String accountId) {
        return videoRingtoneMap.get(accountId);
    }

    /**
     * Reads only the cache: an account with no cached model reports NOT_SET (0), whatever the
     * database holds.
     */
    public static int getVideoRingtoneRisk(String accountId) {
        VideoRingtoneModel videoRingtoneModel = getVideoRingtoneCache(accountId);
        if (videoRingtoneModel != null) {
            return videoRingtoneModel.getStatus();
        }
        return RiskResult.NOT_SET.getIndex();
    }

    private static void processNoInfoNotify(String accountId, int riskResult) {
        // Without privacy confirmation, no placeholder is built and the notify is dropped.
        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.error(TAG, "privacy not confirmed to process notify");
            return;
        }
        // The placeholder with version 0 carries the received risk result into localQuery under
        // the NOTIFY_CALL scenario; its callbacks only log.
        VideoRingtoneModel videoRingtoneModel = new VideoRingtoneModel();
        videoRingtoneModel.setCurAccountId(AccountUtils.getCurrentAccountId());
        videoRingtoneModel.setAccountId(accountId);
        videoRingtoneModel.setStatus(riskResult);
        videoRingtoneModel.setVersion(0L);
        VideoRingtoneQuery.localQuery(videoRingtoneModel, VideoRingtoneScenario.NOTIFY_CALL.getIndex(),
                new GetVideoRingtoneCallback() {
                    @Override
                    public void onExists(boolean isExist) {
                    }

                    @Override
                    public void onSuccess(int errormsg, VideoRingtoneModel model) {
                        LogUtils.info(TAG, "processRingtoneRiskNotify, localQuery success");
                    }

                    @Override
                    public void onFailure(int error, String errorMsg) {
                        LogUtils.info(TAG, "processRingtoneRiskNotify localQuery onFailure, statusCode:"
                                + error);
                    }
                });
    }

    /**
     * details to publish video ringtone.
     */
    public abstract static class PublishVideoRingtoneCallback extends MsgRequestCallback<String> {
        /**
         * publish video ringtone success.
         */
        @Override
        public abstract void onSuccess(int errormsg, String filePath);

        /**
         * publish video ringtone failed.
         */
        @Override
        public abstract void onFailure(int error, String errorMsg);
    }

    /**
     * get video ringtone callback.
     */
    public abstract static class GetVideoRingtoneCallback
            extends MsgRequestCallback<VideoRingtoneModel> {
        /**
         * get video ringtone success.
         */
        @Override
        public abstract void onSuccess(int errormsg, VideoRingtoneModel ringtoneInfo);

        /**
         * whether a video ringtone exists.
         */
        public abstract void onExists(boolean isExist);

        /**
         * get video ringtone failed.
         */
        @Override
        public abstract void onFailure(int error, String errorMsg);
    }

    /**
     * Turns the profile service response into the publish result. A missing response, data, output
     * file info or thumbnail info ends the publish with onFailure and the received status code.
     */
    public static class UpdateUserProfileCallback implements IRequestCallback<UserProfileResp> {
        private PublishVideoRingtoneCallback updateCallback;

        /**
         * Private constructor: within the code shown, only updateVideoRingtone creates it.
         */
        private UpdateUserProfileCallback(PublishVideoRingtoneCallback callback) {
            this.updateCallback = callback;
        }

        @Override
        public void onRequestSuccess(int statusCode, UserProfileResp userProfileResp) {
            LogUtils.info(TAG, "upload video ringtone file success :" + statusCode);
            if (userProfileResp == null) {
                updateCallback.onFailure(statusCode, "update fail");
                LogUtils.error(TAG, "upload video ringtone file, userProfileResp is null");
                return;
            }
            ProfileData profileData = userProfileResp.getData();
            if (profileData == null) {
                updateCallback.onFailure(statusCode, "update fail");
                LogUtils.error(TAG, "upload video ringtone file, profileData is null");
                return;
            }
            OutputFileInfoEntity fileInfoEntity = profileData.getOutputFileInfo();
            if (fileInfoEntity == null) {
                updateCallback.onFailure(statusCode, "update fail");
                LogUtils.error(TAG, "upload video ringtone file, fileInfoEntity is null");
                return;
            }
            OutputFileInfoEntity thumbFileInfo = fileInfoEntity.getThumbOutputFile();
            if (thumbFileInfo == null) {
                updateCallback.onFailure(statusCode, "update fail");
                LogUtils.error(TAG, "upload video ringtone file, thumbFileInfo is null");
                return;
            }
            // save to cache
            VideoRingtoneModel videoRingtoneModel = new VideoRingtoneModel();
            // The entry is saved as CHECKING with version 0 under the current account, in the
            // cache and then the database, before the upload step; a later risk notify replaces
            // its status and version.
            videoRingtoneModel.setCurAccountId(AccountUtils.getCurrentAccountId());
            videoRingtoneModel.setAccountId(AccountUtils.getCurrentAccountId());
            videoRingtoneModel.setDeviceId(AccountUtils.getCurrentDeviceId());
            videoRingtoneModel.setVersion(0L);
            videoRingtoneModel.setStatus(RiskResult.CHECKING.getIndex());

            // The stored paths come from the profile data, while the signatures passed on are the
            // media ids of the output file entries.
            String videoFileUrl = profileData.getFilePath();
            String thumbFilePath = profileData.getThumbFilePath();
            videoRingtoneModel.setVideoThumbUri(thumbFilePath);
            videoRingtoneModel.setVideoUri(videoFileUrl);
            VideoRingtoneManager.putVideoRingtoneCache(AccountUtils.getCurrentAccountId(), videoRingtoneModel);
            VideoRingtoneDbManager.getInstance().updateVideoRingtoneInfo(videoRingtoneModel);

            String videoSignature = fileInfoEntity.getMediaId();
            String thumbSignature = thumbFileInfo.getMediaId();
            // Final success or failure of the publish reaches updateCallback from
            // VideoRingtoneUpdate, not from this method.
            VideoRingtoneUpdate.uploadVideoRingtone(thumbSignature, videoSignature, updateCallback);
        }

        @Override
        public void onRequestFailure(int statusCode, String errorMsg) {
            // The failure is forwarded unchanged, and no cache or database entry is written on
            // this path.
            updateCallback.onFailure(statusCode, errorMsg);
            LogUtils.error(TAG, "UpdateUserProfileCallback fail statusCode: " + statusCode);
        }
    }
}
