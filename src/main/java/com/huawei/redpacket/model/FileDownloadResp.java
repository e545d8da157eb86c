package com.huawei.redpacket.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * response of file download
 */
public class FileDownloadResp {
    /**
     * Parsed by key "outputFileInfoList". It stays null when the response has no such field.
     */
    @SerializedName("outputFileInfoList")
    private List<OutputFileInfoLis> mOutputFileInfoList;

    /**
     * getOutputFileInfoList
     *
     * @return OutputFileInfoLis
     */
    public List<OutputFileInfoLis> getOutputFileInfoList() {
        return mOutputFileInfoList;
    }

    /**
     * setOutputFileInfoList
     *
     * @param outputFileInfoList OutputFileInfoList
     */
    public void setOutputFileInfoList(List<OutputFileInfoLis> outputFileInfoList) {
        this.mOutputFileInfoList = outputFileInfoList;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FileDownloadResp{");
        // Prints nothing between the braces if the list was never set. Each entry is followed by a
        // comma, including the last one.
        if (mOutputFileInfoList != null) {
            for (OutputFileInfoLis outputFileInfoLis : mOutputFileInfoList) {
                stringBuilder.append(outputFileInfoLis.toString()).append(",");
            }
        }
        return stringBuilder.append("}").toString();
    }

    /**
     * OutputFileInfoLis
     */
    public static class OutputFileInfoLis {
        /**
         * There is no SerializedName here, so the JSON keys must match these field names exactly.
         */
        private String mediaId;
        private String url;
        private String method;
        /**
         * A primitive int, so a missing field reads as 0.
         */
        private int contentIndex;

        /**
         * getContentIndex
         *
         * @return getContentIndex
         */
        public int getContentIndex() {
            return contentIndex;
        }

        /**
         * getMediaId
         *
         * @return getMediaId
         */
        public String getMediaId() {
            return mediaId;
        }

        /**
         * getMethod
         *
         * @return getMethod
         */
        public String getMethod() {
            return method;
        }

        /**
         * getUrl
         *
         * @return getUrl
         */
        public String getUrl() {
            return url;
        }

        /**
         * setContentIndex
         *
         * @param contentIndex contentIndex
         */
        public void setContentIndex(int contentIndex) {
            this.contentIndex = contentIndex;
        }

        /**
         * setMediaId
         *
         * @param mediaId mediaId
         */
        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        /**
         * setMethod
         *
         * @param method method
         */
        public void setMethod(String method) {
            this.method = method;
        }

        /**
         * setUrl
         *
         * @param url url
         */
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Prints the URL and media id in full.
            return "OutputFileInfoLis{"
                    + "mediaId='"
                    + mediaId
                    + '\''
                    + ", url='"
                    + url
                    + '\''
                    + ", method='"
                    + method
                    + '\''
                    + ", contentIndex="
                    + contentIndex
                    + '}';
        }
    }
}
