/*
 * Holds the custom emoticons returned by a query as a list of ProfilePhotoRsp entries, passed
 * between processes as a Parcelable and handled as UserOutputData. filterDownloadStatus turns the
 * list into one DownloadStatus per entry for a download step. updateDownloadStatus later writes
 * each download result back into the entry at the same position.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CustomEmoticonQueryResp implements UserOutputData, Parcelable {
    private List<ProfilePhotoRsp> customEmoticonList;

    public static final Parcelable.Creator<CustomEmoticonQueryResp> CREATOR = new Parcelable.Creator<CustomEmoticonQueryResp>() {
        @Override
        public CustomEmoticonQueryResp createFromParcel(Parcel source) {
            return new CustomEmoticonQueryResp(source);
        }

        @Override
        public CustomEmoticonQueryResp[] newArray(int size) {
            return new CustomEmoticonQueryResp[size];
        }
    };

    public CustomEmoticonQueryResp() {
    }

    public CustomEmoticonQueryResp(Parcel source) {
        this.customEmoticonList = source.createTypedArrayList(ProfilePhotoRsp.CREATOR);
    }

    @Override
    public List<DownloadStatus> filterDownloadStatus() {
        int size = customEmoticonList != null ? customEmoticonList.size() : 0;
        List<DownloadStatus> downloadStatusList = null;
        if (size > 0) {
            downloadStatusList = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                ProfilePhotoRsp profilePhotoRsp = customEmoticonList.get(index);
                if (profilePhotoRsp == null) {
                    downloadStatusList.add(null);
                    continue;
                }
                DownloadStatus downloadStatus = profilePhotoRsp.filterDownloadStatus();
                downloadStatusList.add(downloadStatus);
            }
        }
        return downloadStatusList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<ProfilePhotoRsp> getCustomEmoticonList() {
        return customEmoticonList;
    }

    public void setCustomEmoticonList(List<ProfilePhotoRsp> customEmoticonList) {
        this.customEmoticonList = customEmoticonList;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("CustomEmoticonQueryResp{");
        stringBuilder.append(", customEmoticonList = ").append(customEmoticonList).append("}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(customEmoticonList);
    }

    @Override
    public UserOutputData updateDownloadStatus(boolean success, List<UserFileEntity> downloadFileList) {
        if (success && customEmoticonList != null) {
            int size = downloadFileList != null ? downloadFileList.size() : 0;
            for (int index = 0; index < size; index++) {
                UserFileEntity outputFileEntity = downloadFileList.get(index);
                if (outputFileEntity == null) {
                    continue;
                }
                ProfilePhotoRsp profilePhotoRsp = customEmoticonList.get(index);
                if (profilePhotoRsp == null) {
                    continue;
                }
                profilePhotoRsp.setMediaTag(outputFileEntity.getMediaTag());
                profilePhotoRsp.setFilePath(outputFileEntity.getFilePath());
                profilePhotoRsp.setStatusCode(outputFileEntity.getStatusCode());
                customEmoticonList.set(index, profilePhotoRsp);
            }
        }
        return this;
    }
}
