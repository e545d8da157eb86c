/*
 * Second stage of the custom emoticon add flow. It takes the server's reply to the image-update
 * request and copies the returned output file info and URLs onto the local file entity and its
 * thumbnail. It then queues the upload on the user upload handler, with an
 * EmoticonAddSenderCallback that keeps the reply. A null reply goes through onRequestFailure,
 * which deletes the outer callback's encrypted cache and thumbnail files and reports the error to
 * the caller's callback.
 */
package com.huawei.caas.messages.engine.user;

import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.common.IRequestCallback;

class EmoticonAddImageUpdateCallback implements IRequestCallback<UserImageUpdateResp> {

    /**
     * The entity that EmoticonAddUploadCallback copied and encrypted; it is changed here before it
     * is queued for upload.
     */
    final UserFileEntity fileInfo;

    final EmoticonAddUploadCallback outer;

    EmoticonAddImageUpdateCallback(EmoticonAddUploadCallback outer, UserFileEntity fileInfo) {
        this.outer = outer;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onRequestSuccess(int reqId, UserImageUpdateResp data) {
        Log.i(HwUserMgrImpl.TAG, "requestCustomEmoticonUpload onRequestSuccess");
        // Without output data there is nowhere to upload to, so this path also cleans up the
        // temporary files.
        if (data == null) {
            onRequestFailure(reqId, "userImageUpdate get null data from server!");
            return;
        }

        OutputFileInfoEntity outputFileInfoEntity = data.getOutputFileInfo();

        fileInfo.setOutputFileInfo(outputFileInfoEntity);
        fileInfo.setFileUrl(outputFileInfoEntity != null ? outputFileInfoEntity.getUrl() : null);

        // The thumbnail gets its own output info and URL from the reply's thumb output file, and
        // both stay null when that part is missing.
        if (fileInfo.getThumbFile() != null) {
            fileInfo.getThumbFile()
                .setOutputFileInfo(outputFileInfoEntity != null ? outputFileInfoEntity.getThumbOutputFile() : null);
            fileInfo.getThumbFile().setFileUrl(
                (outputFileInfoEntity != null && outputFileInfoEntity.getThumbOutputFile() != null) ? outputFileInfoEntity.getThumbOutputFile().getUrl() : null);
        }

        UserUploadHandler.UserSenderParams senderParams = new UserUploadHandler.UserSenderParams();
        senderParams.setSendFile(fileInfo);
        senderParams.setCallback(new EmoticonAddSenderCallback(this, data));

        // Message code 0 with the params as payload; the handler runs the upload and then calls
        // the sender callback.
        HwUserMgrImpl.sUserUploadHandler.obtainMessage(0, senderParams).sendToTarget();
    }

    @Override
    public void onRequestFailure(int reqId, String error) {
        Log.i(HwUserMgrImpl.TAG, "requestCustomEmoticonUpload onRequestFailure");
        HwUserMgrImpl.deleteCryptCacheFile(outer.sendFileInfo);
        HwUserMgrImpl.deleteThumbFile(outer.sendFileInfo);
        HwUserMgrImpl.requestFailure(outer.callback, reqId, error);
    }

}
