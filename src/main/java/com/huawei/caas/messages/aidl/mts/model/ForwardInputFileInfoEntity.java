package com.huawei.caas.messages.aidl.mts.model;

/**
 * One file of a forward request to the media transfer server: the media id of the file already
 * on the server, its place in the message, the hashes and length of the encrypted copy, its key,
 * suffix and MIME type, and the same for its thumbnail.
 */
public class ForwardInputFileInfoEntity {
    private String mediaId;
    private Integer contentIndex;
    private String originalContentSha256;
    private String hashVal;
    private Long length;
    private String aesKey;
    private String suffix;
    private String type;
    private ForwardInputFileInfoEntity thumbInputFile;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public String getOriginalContentSha256() {
        return originalContentSha256;
    }

    public void setOriginalContentSha256(String originalContentSha256) {
        this.originalContentSha256 = originalContentSha256;
    }

    public String getHashVal() {
        return hashVal;
    }

    public void setHashVal(String hashVal) {
        this.hashVal = hashVal;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThumbInputFile(ForwardInputFileInfoEntity thumbInputFile) {
        this.thumbInputFile = thumbInputFile;
    }

    @Override
    public String toString() {
        return "ForwardInputFileInfoEntity{mediaId=" + mediaId + ", contentIndex=" + contentIndex + ", length="
            + length + ", suffix=" + suffix + ", type=" + type + ", thumbInputFile=" + thumbInputFile + '}';
    }
}
