/*
 * First stage of the ringtone update flow, called after the ringtone file has been copied. A null
 * copy result fails the request. Otherwise it sends the image-update request with a
 * RingtoneImageUpdateCallback and returns that call's result. Its fields are shared with the later
 * stages through their outer links, and the later stages update sendFileInfo rather than the
 * fileInfo passed in here.
 */
package com.huawei.caas.messages.engine.user;

import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.SdkUserImageUpdate;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.common.IRequestCallback;

class RingtoneUploadCallback implements UserUploadHandler.UserImageUploadCallback {
    final IRequestCallback callback;

    final UserProfileResp userProfileResp;

    final UserFileEntity sendFileInfo;

    final SdkUserImageUpdate sdkUserImageUpdate;

    RingtoneUploadCallback(IRequestCallback callback, SdkUserImageUpdate sdkUserImageUpdate,
        UserProfileResp userProfileResp, UserFileEntity userFileEntity) {
        this.callback = callback;
        this.sdkUserImageUpdate = sdkUserImageUpdate;
        this.userProfileResp = userProfileResp;
        this.sendFileInfo = userFileEntity;
    }

    @Override
    public int onRequestSuccess(UserFileEntity fileInfo, int reqId) {
        Log.i(HwUserMgrImpl.TAG, "requestUpdateRingtone, copyParams onRequestSuccess");
        if (fileInfo == null) {
            HwUserMgrImpl.requestFailure(callback, reqId, "get fileInfo error");
            return 1;
        }
        // Apart from this null check, the passed fileInfo is not used; the next stage works on
        // sendFileInfo.
        return HwUserMgrImpl.userImageUpdate(sdkUserImageUpdate, new RingtoneImageUpdateCallback(this));
    }

    @Override
    public int onRequestFailure(int reqId) {
        Log.e(HwUserMgrImpl.TAG, "requestRingtone, copyParams onRequestFailure");
        HwUserMgrImpl.requestFailure(callback, reqId, "copy file fail");
        return 1;
    }
}
