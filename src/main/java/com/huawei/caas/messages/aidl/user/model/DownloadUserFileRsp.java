/*
 * Response for a user-file download that holds two lists: per-file download statuses and the
 * usable file entries. updateDownloadStatus copies status code, media tag, file path and thumbnail
 * path from each request-side UserFileEntity into the DownloadStatus at the same index, so the two
 * lists must line up one to one. Across a Parcel only downloadFileList is written and read back.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * DownloadUserFileRsp
 */
public class DownloadUserFileRsp implements UserOutputData, Parcelable {
    public static final Creator<DownloadUserFileRsp> CREATOR = new Creator<DownloadUserFileRsp>() {
        @Override
        public DownloadUserFileRsp createFromParcel(Parcel in) {
            return new DownloadUserFileRsp(in);
        }

        @Override
        public DownloadUserFileRsp[] newArray(int size) {
            return new DownloadUserFileRsp[size];
        }
    };

    /**
     * 下载状态点List
     * 根据请求的文件列表大小，会有与之对应的状态
     */
    private List<DownloadStatus> downloadStatusList;

    /**
     * 可以使用的文件点列表
     */
    private List<DownloadFileEntity> downloadFileList;

    public DownloadUserFileRsp() {
    }

    /**
     * Returns the held status list itself, so callers see in-place changes that
     * updateDownloadStatus makes later.
     */
    @Override
    public List<DownloadStatus> filterDownloadStatus() {
        return this.downloadStatusList;
    }

    /**
     * Reads only downloadFileList, in the typed-list form that writeToParcel writes, and leaves
     * downloadStatusList unset.
     */
    public DownloadUserFileRsp(Parcel in) {
        downloadFileList = in.createTypedArrayList(DownloadFileEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 可以使用的文件点列表
     *
     */
    public List<DownloadFileEntity> getDownloadFileList() {
        return downloadFileList;
    }

    public List<DownloadStatus> getDownloadStatusList() {
        return downloadStatusList;
    }

    public void setDownloadFileList(List<DownloadFileEntity> downloadFileList) {
        this.downloadFileList = downloadFileList;
    }

    public void setDownloadStatusList(List<DownloadStatus> downloadStatusList) {
        this.downloadStatusList = downloadStatusList;
    }

    /**
     * When isSuccess is false or fileEntityList is null, returns this unchanged. Otherwise it
     * needs downloadStatusList to be set and at least as long as fileEntityList, and to hold a
     * DownloadStatus at each index whose file entry is non-null. Null file entries are skipped.
     * thumbFilePath is updated only when the entry has a thumbnail file, so an earlier value is
     * kept otherwise. Returns this for chaining.
     */
    @Override
    public UserOutputData updateDownloadStatus(boolean isSuccess, List<UserFileEntity> fileEntityList) {
        // 假定请求fileList 和 响应fileList两者长度相等并且一一对应
        // 兼容null
        if (isSuccess && fileEntityList != null) {
            //get Downloaded status
            int size = fileEntityList.size();
            for (int i = 0; i < size; i++) {
                UserFileEntity userFileEntity = fileEntityList.get(i);
                if (userFileEntity != null) {
                    //防 null
                    DownloadStatus downloadStatus = this.downloadStatusList.get(i);
                    downloadStatus.setStatusCode(userFileEntity.getStatusCode());
                    downloadStatus.setMediaTag(userFileEntity.getMediaTag());
                    downloadStatus.setFilePath(userFileEntity.getFilePath());
                    if (userFileEntity.getThumbFile() != null) {
                        downloadStatus.setThumbFilePath(userFileEntity.getThumbFile().getFilePath());
                    }
                    downloadStatusList.set(i, downloadStatus);
                }
            }
        }
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes downloadFileList alone, which matches what the Parcel constructor reads.
        dest.writeTypedList(downloadFileList);
    }
}
