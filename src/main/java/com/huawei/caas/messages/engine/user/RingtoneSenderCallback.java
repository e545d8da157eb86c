/*
 * Final stage of the ringtone update flow, run when the queued upload finishes. On success it
 * writes the chosen AES key and the local file and thumbnail paths into the shared profile
 * response, if the response has data with output info. It then returns that response to the
 * caller. On failure it deletes the thumbnail file and reports an error.
 */
package com.huawei.caas.messages.engine.user;

import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.UserFileEntity;

class RingtoneSenderCallback implements UserUploadHandler.UserImageUploadCallback {
    final RingtoneImageUpdateCallback parent;

    final String aesKey;

    RingtoneSenderCallback(RingtoneImageUpdateCallback parent, String aesKey) {
        this.parent = parent;
        this.aesKey = aesKey;
    }

    @Override
    public int onRequestSuccess(UserFileEntity fileInfo, int reqId) {
        String aesParameter = aesKey;
        // Without profile data or output info, the response is passed on unchanged.
        if (null != parent.outer.userProfileResp.getData() &&
            null != parent.outer.userProfileResp.getData().getOutputFileInfo()) {
            parent.outer.userProfileResp.getData().getOutputFileInfo().setAesKey(aesParameter);
            parent.outer.userProfileResp.getData().setFilePath(fileInfo.getFilePath());
            if (fileInfo.getThumbFile() != null) {
                parent.outer.userProfileResp.getData().setThumbFilePath(fileInfo.getThumbFile().getFilePath());
            }
        }
        Log.i(HwUserMgrImpl.TAG, "requestUpdateRingtone Upload success");
        HwUserMgrImpl.requestSuccess(parent.outer.callback, reqId, parent.outer.userProfileResp);
        // 0 tells the upload handler the step succeeded; the failure path returns 1.
        return 0;
    }

    @Override
    public int onRequestFailure(int reqId) {
        Log.e(HwUserMgrImpl.TAG, "requestUpdateRingtone Upload fail");
        HwUserMgrImpl.deleteThumbFile(parent.outer.sendFileInfo);
        HwUserMgrImpl
            .requestFailure(parent.outer.callback, reqId, "requestRingtone userImageUpdate onRequestFailure");
        return 1;
    }
}
