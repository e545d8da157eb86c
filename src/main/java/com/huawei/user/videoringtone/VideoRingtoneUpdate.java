/*
 * Sends a video ringback tone update request to the remote register service and handles its reply.
 * Both public entry points build a VideoRingtoneUpdateReq and pass it to updateVideoRingtone:
 * deletion sends one with no media id, and upload sends one carrying the thumbnail and video media
 * ids. updateVideoRingtone fills in the current account, device id and device type, then issues
 * userCommonRequest. The reply reaches VideoRingtoneUpdateCallBack, which reports the outcome to
 * the caller's callback. On success it then, on a background thread, either removes the account's
 * database row or stores the returned version in the cache and database and posts a
 * VideoRingtoneUpdateEvent.
 */
package com.huawei.user.videoringtone;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.user.videoringtone.dbmanager.VideoRingtoneDbManager;
import com.huawei.user.videoringtone.event.VideoRingtoneUpdateEvent;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.model.VideoRingtoneUpdateReq;
import com.huawei.user.videoringtone.model.VideoRingtoneUpdateResp;
import com.huawei.user.videoringtone.utils.AccountUtils;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频回铃音更新逻辑类
 */
public class VideoRingtoneUpdate {
    private static final String TAG = "VideoRingtoneUpdate";
    /**
     * The same path is passed as both the first and the third argument of userCommonRequest.
     */
    private static final String URL_VIDEO_RINGTONE_UPDATE = "/dsc-user-service/v1/videoRingtoneUpdate";

    /**
     * 删除视频回铃音
     *
     * @param publishVideoRingtoneCallback 回调
     */
    public static void deleteVideoRingtone(VideoRingtoneManager.PublishVideoRingtoneCallback publishVideoRingtoneCallback) {
        // No media id is set, so this request differs from an upload only by lacking one; the
        // callback treats a reply without a "result" string as a deletion.
        VideoRingtoneUpdateReq req = new VideoRingtoneUpdateReq();
        updateVideoRingtone(req, publishVideoRingtoneCallback);
    }

    /**
     * Shared by delete and upload. If the service is null or the call throws RemoteException, the
     * caller's callback gets onFailure(-1, "update fail") on the calling thread, and no response
     * callback will follow.
     */
    private static void updateVideoRingtone(VideoRingtoneUpdateReq req, VideoRingtoneManager.PublishVideoRingtoneCallback publishVideoRingtoneCallback) {
        req.setAccountId(AccountUtils.getCurrentAccountId());
        req.setDeviceId(AccountUtils.getCurrentDeviceId());
        req.setDeviceType(AccountUtils.getCurrentDeviceType());
        // The pool may return null, which is checked below instead of being dereferenced.
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                caasRegisterService.userCommonRequest(URL_VIDEO_RINGTONE_UPDATE,
                    GsonUtils.parseJsonString(req),
                    URL_VIDEO_RINGTONE_UPDATE,
                    new VideoRingtoneUpdateCallBack(publishVideoRingtoneCallback));
            } catch (RemoteException remoteException) {
                publishVideoRingtoneCallback.onFailure(-1, "update fail");
                LogUtils.error(TAG, "uploadVideoRingtone remote exception");
            }
        } else {
            publishVideoRingtoneCallback.onFailure(-1, "update fail");
            LogUtils.error(TAG, "caasService get failed");
        }
    }

    /**
     * 上传缩略图和视频的媒体id
     *
     * @param thumbMediaId                 缩略图上传的返回id
     * @param originMediaId                视频上传的返回id
     * @param publishVideoRingtoneCallback 回调
     */
    public static void uploadVideoRingtone(String thumbMediaId, String originMediaId, @NonNull VideoRingtoneManager.PublishVideoRingtoneCallback publishVideoRingtoneCallback) {
        VideoRingtoneUpdateReq req = new VideoRingtoneUpdateReq();
        VideoRingtoneUpdateReq.MediaId mediaId = new VideoRingtoneUpdateReq.MediaId();
        mediaId.setThumbMediaId(thumbMediaId);
        mediaId.setOriginMediaId(originMediaId);
        req.setMediaId(mediaId);
        updateVideoRingtone(req, publishVideoRingtoneCallback);
    }

    /**
     * Binder-side receiver for one request; its constructor is private, so instances come only
     * from updateVideoRingtone, each wrapping that request's caller callback.
     */
    public static class VideoRingtoneUpdateCallBack extends IHwResponseCallback.Stub {
        private VideoRingtoneManager.PublishVideoRingtoneCallback publishCallback;

        private VideoRingtoneUpdateCallBack(@NonNull VideoRingtoneManager.PublishVideoRingtoneCallback publishVideoRingtoneCallback) {
            publishCallback = publishVideoRingtoneCallback;
        }

        @Override
        public void onRequestCallback(int resultCode, String message, Bundle data) throws RemoteException {
            // Reset before resultCode is checked, so the flag is cleared for failed replies as
            // well as successful ones.
            VideoRingtoneUtils.setVideoRingtoneUploading(false);
            if (resultCode != 0) {
                LogUtils.error(TAG, "uploadVideoRingtone failed, resultCode: " + resultCode);
                publishCallback.onFailure(resultCode, "update fail");
                return;
            }
            // Bundle parsing and database work run on the ThreadExecutor rather than the binder
            // thread, so for these cases publishCallback is invoked from that executor thread.
            ThreadExecutor.getInstance().execute(() -> {
                if (data == null) {
                    LogUtils.error(TAG, "uploadVideoRingtone failed, bundle is null");
                    publishCallback.onFailure(-1, "update fail");
                    return;
                }
                String result = data.getString("result");
                // A missing "result" string means the request was a deletion; success is reported
                // before the local row and files are removed.
                if (result == null) {
                    LogUtils.info(TAG, "delete VideoRingtone");
                    publishCallback.onSuccess(0, "delete success");
                    // 删除库
                    VideoRingtoneDbManager.getInstance().deleteVideoRingtone(AccountUtils.getCurrentAccountId());
                    return;
                }
                // A result string that Gson cannot turn into a response object is reported as
                // failure, with no cache or database change.
                VideoRingtoneUpdateResp resp = GsonUtils.parseObject(result, VideoRingtoneUpdateResp.class);
                if (resp == null) {
                    LogUtils.error(TAG, "uploadVideoRingtone failed, resp parse is null");
                    publishCallback.onFailure(-1, "update fail");
                    return;
                }
                publishCallback.onSuccess(0, "upload success");
                // The new ringtone enters the CHECKING status, which listeners learn from this
                // event.
                EventBus.getDefault().post(new VideoRingtoneUpdateEvent(RiskResult.CHECKING.getIndex()));
                // 更新内存与库
                String currentAccountId = AccountUtils.getCurrentAccountId();
                VideoRingtoneModel videoRingtoneModel = VideoRingtoneManager.getVideoRingtoneCache(currentAccountId);
                // The cache is touched only if an entry already exists; updateVersion below runs
                // regardless but only changes a row that is already there, it never inserts one.
                if (videoRingtoneModel != null) {
                    videoRingtoneModel.setVersion(resp.getVersion());
                    VideoRingtoneManager.putVideoRingtoneCache(currentAccountId, videoRingtoneModel);
                }
                VideoRingtoneDbManager.getInstance().updateVersion(currentAccountId, resp.getVersion());
            });
        }
    }
}
