/*
 * Models the fullres2.json resource list: a top-level code, description and list of Data entries,
 * where each Data names a file and version and points to a ResourceInfo saying where and how to
 * fetch it. Validation runs bottom-up: Data.isValid checks its own fields and then delegates to
 * ResourceInfo.isValid, and each failed check logs its reason under the outer class's TAG.
 */
package com.huawei.caas.voipmgr.resource;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * fullres2.json相关数据
 *
 */
public class FullResV2JsonBean {
    /**
     * Shared by both nested classes, so their validation errors all log under the outer class
     * name.
     */
    private static final String TAG = FullResV2JsonBean.class.getSimpleName();

    /**
     * The outer class has no isValid, so code and desc are never checked here.
     */
    String code;

    String desc;

    List<Data> data;

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * fullres2.json中-data中-resource_info数据
     *
     */
    public static class ResourceInfo {
        String url;

        String method;

        String fileId;

        public String getFileId() {
            return this.fileId;
        }

        public String getMethod() {
            return this.method;
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * 校验资源信息ResourceInfo是否合法。
         *
         * @return true，合法；除此之外，都不合法。
         */
        public boolean isValid() {
            // Checks url before method and stops at the first empty one, so only one error is
            // logged; null and empty strings both fail, and fileId is never checked.
            if (TextUtils.isEmpty(this.url)) {
                HwLogUtil.e(TAG, "url is empty!");
                return false;
            }

            if (TextUtils.isEmpty(this.method)) {
                HwLogUtil.e(TAG, "method is empty!");
                return false;
            }

            return true;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // The url is passed through MoreStrings.maskPhoneNumber before printing, while method
            // and fileId appear as is.
            return "ResourceInfo{" + "url='" + MoreStrings.maskPhoneNumber(url)
                    + '\'' + ", method='" + method + '\'' + ", fileId='" + fileId + '\'' + '}';
        }
    }

    /**
     * fullres2.json中data数据
     *
     */
    public static class Data {
        ResourceInfo resourceInfo;

        String fileName;

        int versionId;

        public String getFileName() {
            return this.fileName;
        }

        public ResourceInfo getResourceInfo() {
            return this.resourceInfo;
        }

        public int getVersionId() {
            return this.versionId;
        }

        /**
         * 校验资源对象Data是否合法。
         *
         * @return true，合法；除此之外，都不合法。
         */
        public boolean isValid() {
            // Fails on an empty fileName first, then on a missing resourceInfo, and only then asks
            // resourceInfo to validate itself; versionId is not checked and stays 0 if never set.
            if (TextUtils.isEmpty(this.fileName)) {
                HwLogUtil.e(TAG, "fileName is empty!");
                return false;
            }

            if (this.resourceInfo == null) {
                HwLogUtil.e(TAG, "resourceInfo is null!");
                return false;
            }

            return resourceInfo.isValid();
        }

        public void setFileName(String filename) {
            this.fileName = filename;
        }

        public void setResourceInfo(ResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        @Override
        public String toString() {
            // resourceInfo is appended through its own toString, so its url is masked here too; a
            // null resourceInfo prints as null.
            return "Data{" + "resourceInfo=" + resourceInfo + ", fileName='" + fileName
                    + '\'' + ", versionId=" + versionId + '}';
        }
    }
}
