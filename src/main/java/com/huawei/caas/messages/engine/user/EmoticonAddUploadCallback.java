/*
 * First stage of the custom emoticon add flow, called after the source image has been copied. It
 * rejects a copy larger than the entity's size limit, encrypts the copy with the file's AES key
 * into its encrypt path, and sends the image-update request with an
 * EmoticonAddImageUpdateCallback. Its fields hold the caller's callback, the request entities, the
 * shared response and the send file, and the later stages read them through their parent links.
 */
package com.huawei.caas.messages.engine.user;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.CustomEmoticonAddResp;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonAddEntity;
import com.huawei.caas.messages.aidl.user.model.SdkUserImageUpdate;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;

class EmoticonAddUploadCallback implements UserUploadHandler.UserImageUploadCallback {
    final IRequestCallback callback;

    final CustomEmoticonAddResp emoticonAddResp;

    final UserFileEntity sendFileInfo;

    final SdkUserEmoticonAddEntity sdkUserEmoticonAddEntity;

    final SdkUserImageUpdate sdkUserImageUpdate;

    EmoticonAddUploadCallback(IRequestCallback callback, SdkUserEmoticonAddEntity sdkUserEmoticonAddEntity,
        SdkUserImageUpdate sdkUserImageUpdate, CustomEmoticonAddResp emoticonAddResp, UserFileEntity userFileEntity) {
        this.callback = callback;
        this.sdkUserEmoticonAddEntity = sdkUserEmoticonAddEntity;
        this.sdkUserImageUpdate = sdkUserImageUpdate;
        this.emoticonAddResp = emoticonAddResp;
        this.sendFileInfo = userFileEntity;
    }

    @Override
    public int onRequestSuccess(UserFileEntity fileInfo, int reqId) {
        Log.i(HwUserMgrImpl.TAG, "CustomEmoticonAddCallback, copyParams onRequestSuccess");
        // A null copy result ends the flow with "get fileInfo error"; 1 marks failure to the
        // upload handler.
        if (fileInfo == null) {
            HwUserMgrImpl.requestFailure(callback, reqId, "get fileInfo error");
            return 1;
        }
        // The size check runs only when a path is set. For example, with a limit of 1000 bytes, a
        // 1500-byte copy is deleted and reported as "Image too large".
        if (!TextUtils.isEmpty(fileInfo.getFilePath()) &&
            new File(fileInfo.getFilePath()).length() > sdkUserEmoticonAddEntity.getFileSizeLimit()) {
            FileUtils.delete(fileInfo.getFilePath());
            HwUserMgrImpl.requestFailure(callback, reqId, "Image too large");
            return 1;
        }
        String aesDstFilePath = fileInfo.getEncryptFilePath();
        // Encryption finishes before the update request is sent; the later stages remove the
        // encrypted cache file through deleteCryptCacheFile.
        AesUtils.encryptFile(fileInfo.getFilePath(), aesDstFilePath, fileInfo.getAesKey());
        // The result of userImageUpdate becomes this callback's result.
        return HwUserMgrImpl.userImageUpdate(sdkUserImageUpdate, new EmoticonAddImageUpdateCallback(this, fileInfo));
    }

    @Override
    public int onRequestFailure(int reqId) {
        Log.i(HwUserMgrImpl.TAG, "CustomEmoticonAddCallback, copyParams onRequestFailure");
        HwUserMgrImpl.requestFailure(callback, reqId, "copy file fail");
        return 1;
    }
}
