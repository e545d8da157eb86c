/*
 * Final stage of the custom emoticon add flow, run when the upload queued by
 * EmoticonAddImageUpdateCallback finishes. On success it builds one media id pair from the
 * server's output info and records the local file paths on the shared response. It then inserts
 * one emoticon row into the user database, calls HwUserMgrImpl.requestCustomEmoticonAdd, and
 * deletes the temporary encrypted and thumbnail files. On failure it deletes the same files and
 * reports "upload file fail". All request state is reached through parent.outer, the
 * EmoticonAddUploadCallback that started the chain.
 */
package com.huawei.caas.messages.engine.user;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonAddReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonAddEntity;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.engine.im.HwMsgManager;

import java.util.Collections;
import java.util.List;

class EmoticonAddSenderCallback implements UserUploadHandler.UserImageUploadCallback {
    final EmoticonAddImageUpdateCallback parent;

    /**
     * The image-update reply; its output file info supplies the media ids and the fallback AES
     * key.
     */
    final UserImageUpdateResp data;

    EmoticonAddSenderCallback(EmoticonAddImageUpdateCallback parent, UserImageUpdateResp data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public int onRequestSuccess(UserFileEntity fileInfo, int reqId) {
        Log.i(HwUserMgrImpl.TAG, "requestCustomEmoticonUpload, senderParams onRequestSuccess");
        OutputFileInfoEntity outputFileInfoEntity = data.getOutputFileInfo();
        // The caller's key wins, and only an empty or null one falls back to the key in the
        // server's output info.
        String aesParameter = !TextUtils.isEmpty(parent.outer.sdkUserEmoticonAddEntity.getAesKey())
            ? parent.outer.sdkUserEmoticonAddEntity.getAesKey() : outputFileInfoEntity.getAesKey();
        SdkCustomEmoticonAddReq customEmoticonReq = new SdkCustomEmoticonAddReq();
        customEmoticonReq.setAccountId(parent.outer.sdkUserEmoticonAddEntity.getAccountId());
        customEmoticonReq.setDeviceId(parent.outer.sdkUserEmoticonAddEntity.getDeviceId());
        customEmoticonReq.setDeviceType(parent.outer.sdkUserEmoticonAddEntity.getDeviceType());
        customEmoticonReq.setAesKey(aesParameter);

        MediaIdEntity mediaId = new MediaIdEntity();
        // Missing ids become empty strings, so the request and the database row never carry null
        // media ids.
        mediaId.setOriginId(outputFileInfoEntity.getMediaId() != null ? outputFileInfoEntity.getMediaId() : "");
        String thumbId = "";
        if (outputFileInfoEntity.getThumbOutputFile() != null && outputFileInfoEntity.getThumbOutputFile().getMediaId() != null) {
            thumbId = outputFileInfoEntity.getThumbOutputFile().getMediaId();
        }
        mediaId.setThumbId(thumbId);
        // Exactly one media id entry is sent, for the single uploaded file.
        customEmoticonReq.setMediaIdList(Collections.singletonList(mediaId));
        // Save the request parameter.
        SdkUserEmoticonAddEntity sdkUserEmoticonAddEntity = parent.outer.sdkUserEmoticonAddEntity;
        // When the outer entity is null this list is null, and the database row below then gets
        // empty strings for both media ids.
        List<MediaIdEntity> mediaIdList = sdkUserEmoticonAddEntity != null? customEmoticonReq.getMediaIdList() : null;
        String accountId = customEmoticonReq.getAccountId();

        String originalFilePath = null;
        if(fileInfo != null){
            originalFilePath = fileInfo.getFilePath();
        }
        // The thumbnail path stays null when the file has no thumbnail, both on the response and
        // in the database row.
        String thumbFilePath = null;
        if(null != fileInfo && null != fileInfo.getThumbFile()) {
            thumbFilePath = fileInfo.getThumbFile().getFilePath();
        }
        parent.outer.emoticonAddResp.setOriginFilePath(originalFilePath);
        parent.outer.emoticonAddResp.setThumbFilePath(thumbFilePath);

        String nativeOriginalFilePath = fileInfo.getFilePath();
        String nativeThumbFilePath = null;
        if(fileInfo.getThumbFile() != null){
            nativeThumbFilePath = fileInfo.getThumbFile().getFilePath();
        }
        UserDataBaseManager.EmotQueryData queryData = new UserDataBaseManager.EmotQueryData();
        queryData.setAccountId(accountId);
        queryData.setNativeFile(nativeOriginalFilePath);
        queryData.setNativeThumbFile(nativeThumbFilePath);
        queryData.setOriginFile(originalFilePath);
        queryData.setThumbFile(thumbFilePath);
        // Only the first list entry is used; for example, an origin id with no thumbnail id stores
        // that origin id and "" as the thumb id.
        MediaIdEntity sysInfo = (mediaIdList != null && mediaIdList.size() > 0) ? mediaIdList.get(0) : null;
        queryData.setOriginMediaId(sysInfo != null ? sysInfo.getOriginId() : "");
        queryData.setThumbMediaId(sysInfo != null ? sysInfo.getThumbId() : "");
        // The creation time comes from the server's clock, not the device's, and is stored as a
        // string.
        queryData.setCreateTime("" + HwMsgManager.getServerCurrentTime());
        List<UserDataBaseManager.EmotQueryData> datas = Collections.singletonList(queryData);
        UserDataBaseManager.insertUserEmoticon(datas);

        // The local row is inserted before the add request is made, and the temporary files are
        // deleted after that call returns.
        HwUserMgrImpl.requestCustomEmoticonAdd(parent.outer.sdkUserEmoticonAddEntity,
            parent.outer.emoticonAddResp, fileInfo, parent.outer.callback, data);
        HwUserMgrImpl.deleteCryptCacheFile(parent.outer.sendFileInfo);
        HwUserMgrImpl.deleteThumbFile(parent.outer.sendFileInfo);

        // 0 tells the upload handler the step succeeded; onRequestFailure returns 1.
        return 0;
    }

    @Override
    public int onRequestFailure(int reqId) {
        Log.i(HwUserMgrImpl.TAG, "requestCustomEmoticonUpload, senderParams onRequestFailure");
        // The failure path deletes the same temporary files as the success path.
        HwUserMgrImpl.deleteCryptCacheFile(parent.outer.sendFileInfo);
        HwUserMgrImpl.deleteThumbFile(parent.outer.sendFileInfo);
        HwUserMgrImpl.requestFailure(parent.outer.callback, reqId, "upload file fail");
        return 1;
    }
}
