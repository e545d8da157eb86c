/*
 * Request parameters for downloading user resource files, with isValid as the gate that checks the
 * fields each download type needs. resourceType must always be present, and the other checks
 * depend on downloadType. downloadType starts at 0 and is rejected until it is set to one of 1 to
 * 4. toString builds a log line that masks the file names and reduces the country code to whether
 * it is empty. The class is not Parcelable.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * 用户资源下载,请求的参数格式
 *
 */
public class DownloadUserResourceFileReq {
    private static final String TAG = "DownloadUserResourceFileReq";

    /**
     * 国家码
     */
    private String countryCode;

    /**
     * 设备型号
     */
    private String deviceModel;

    /**
     * Stored and printed only; isValid does not check it.
     */
    private boolean needDownload;

    /**
     * 终端设备类型
     */
    private int deviceType;

    /**
     * 下载的类型
     * 1. 下载幻音缩略图文件
     * 2. 下载幻音原文件
     * 3. 下载卡片文件
     * 4. caas资源类型文件
     */
    private int downloadType = 0;

    /**
     * 文件名列表
     */
    private List<String> fileNameList;

    /**
     * 资源类型
     */
    private String resourceType;

    /**
     * 版本号
     */
    private int versionId = 0;

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public List<String> getFileNameList() {
        return fileNameList;
    }

    public String getResourceType() {
        return resourceType;
    }

    public int getVersionId() {
        return versionId;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    /**
     * Logs and returns false at the first rule broken. It checks a non-empty resourceType first,
     * then the rules for the download type. Types 1 and 4 need nothing further. Type 2 needs a
     * fileNameList of exactly one name. Type 3 needs a deviceType accepted by
     * RegexUtils.isDeviceType, a non-empty countryCode, a non-empty deviceModel and a non-empty
     * fileNameList. Any other type fails, and versionId and needDownload are never checked. The
     * method is final, so subclasses cannot change these rules.
     */
    public final boolean isValid() {
        boolean isResourceType = TextUtils.isEmpty(resourceType);
        if (isResourceType) {
            Log.e(TAG, "resourceType is invalid");
            return false;
        }

        switch (downloadType) {
            case 4:
                break;
            case 1:
                break;
            case 2:
                // For example, a fileNameList of two names has size 2 and fails here even though
                // it is non-null, and null or empty lists fail too.
                if (fileNameList == null || fileNameList.size() != 1) {
                    Log.e(TAG, "thumbFileName is invalid when download soundji origin");
                    return false;
                }
                break;
            case 3:
                //1.校验 deviceType 是否有效
                if (!RegexUtils.isDeviceType(deviceType, true)) {
                    Log.e(TAG, "deviceType is invalid when download card play");
                    return false;
                }

                //2.countryCode 是否为空
                if (TextUtils.isEmpty(countryCode)) {
                    Log.e(TAG, "countryCode is invalid when download card play");
                    return false;
                }

                //3.deviceModel 是否为空
                if (TextUtils.isEmpty(deviceModel)) {
                    Log.e(TAG, "deviceModel is invalid when download card play");
                    return false;
                }
                //4.fileNameList不能为空
                if (fileNameList == null || fileNameList.isEmpty()) {
                    Log.e(TAG, "fileNameList is empty when download card play");
                    return false;
                }
                break;
            // Catches the default value 0 as well as any number not listed above.
            default:
                Log.e(TAG, "downloadType is invalid");
                return false;
        }
        return true;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setFileNameList(List<String> fileNameList) {
        this.fileNameList = fileNameList;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        // fileNameList goes through MoreStrings.maskListString, and countryCode appears only as a
        // boolean for emptiness, while deviceModel and resourceType are printed as they are.
        StringBuilder sb = new StringBuilder(TAG + " {");
        sb.append("downloadType = ").append(downloadType)
            .append(", versionId = ").append(versionId)
            .append(", resourceType = ").append(resourceType)
            .append(", thumbFileName = ").append(MoreStrings.maskListString(fileNameList))
            .append(", needDownload = ").append(needDownload)
            .append(", countryCode is empty = ").append(TextUtils.isEmpty(countryCode))
            .append(", deviceType = ").append(deviceType)
            .append(", deviceModel = ").append(deviceModel).append('}');
        return sb.toString();
    }
}
