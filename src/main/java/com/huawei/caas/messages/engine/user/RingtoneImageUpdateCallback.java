/*
 * Second stage of the ringtone update flow. It takes the server's image-update reply and merges it
 * into the shared profile response. It then stores the returned output info and URLs on the send
 * file and its thumbnail, picks the AES key, and queues the upload with a RingtoneSenderCallback.
 * A null reply counts as a failure and is reported to the caller's callback.
 */
package com.huawei.caas.messages.engine.user;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.common.IRequestCallback;

class RingtoneImageUpdateCallback implements IRequestCallback<UserImageUpdateResp> {

    final RingtoneUploadCallback outer;

    RingtoneImageUpdateCallback(RingtoneUploadCallback outer){
        this.outer = outer;
    }

    @Override
    public void onRequestSuccess(int reqId, UserImageUpdateResp data) {
        Log.i(HwUserMgrImpl.TAG, "requestUpdateRingtone userImageUpdate success");
        if (data == null) {
            onRequestFailure(reqId, "requestUpdateRingtone userImageUpdate get null data from server!");
            return;
        }
        // The profile response is updated before the upload so that the final stage can add the
        // local paths to it.
        HwUserMgrImpl.updaterofileResp(outer.userProfileResp, data);

        OutputFileInfoEntity outputFileInfoEntity = data.getOutputFileInfo();

        outer.sendFileInfo.setOutputFileInfo(outputFileInfoEntity);
        outer.sendFileInfo.setFileUrl(outputFileInfoEntity != null ? outputFileInfoEntity.getUrl() : null);

        // The thumbnail gets its own output info and URL from the reply's thumb output file, and
        // both stay null when that part is missing.
        if (outer.sendFileInfo.getThumbFile() != null) {
            outer.sendFileInfo.getThumbFile()
                .setOutputFileInfo(outputFileInfoEntity != null ? outputFileInfoEntity.getThumbOutputFile() : null);
            outer.sendFileInfo.getThumbFile().setFileUrl(
                outputFileInfoEntity != null && outputFileInfoEntity.getThumbOutputFile() != null ? outputFileInfoEntity.getThumbOutputFile().getUrl() : null);
        }

        UserUploadHandler.UserSenderParams senderParams = new UserUploadHandler.UserSenderParams();
        senderParams.setSendFile(outer.sendFileInfo);
        // The send file's own key comes first and the reply's key is the fallback. For example, an
        // empty local key with no output info leaves null.
        String aesParameter = null;
        if (!TextUtils.isEmpty(outer.sendFileInfo.getAesKey())) {
            aesParameter = outer.sendFileInfo.getAesKey();
        } else if (null != outputFileInfoEntity) {
            aesParameter = outputFileInfoEntity.getAesKey();
        }
        senderParams.setCallback(new RingtoneSenderCallback(this, aesParameter));

        // Message code 0 with the params as payload; the handler runs the upload and then calls
        // the sender callback.
        HwUserMgrImpl.sUserUploadHandler.obtainMessage(0, senderParams).sendToTarget();
    }

    @Override
    public void onRequestFailure(int reqId, String error) {
        Log.e(HwUserMgrImpl.TAG, "requestUpdateRingtone userImageUpdate onRequestFailure");
        HwUserMgrImpl.requestFailure(outer.callback, reqId, error);
    }

}
