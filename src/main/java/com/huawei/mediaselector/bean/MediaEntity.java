/*
 * Holds one media item for the selector, built either through the nested Builder or from an
 * Android Parcel, plus gallery, story and display fields that only setters change. Both
 * constructors route every value through the public setters, so setMediaType derives isVideo first
 * and the later setVideo call replaces it with the explicit flag. writeToParcel and the Parcel
 * constructor must keep the same field order and types. getOriginalSize looks up a pixel size
 * through VideoUtils or CaptureUtils on demand and caches it. equals and hashCode use the same
 * subset of fields.
 */
package com.huawei.mediaselector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import com.huawei.base.utils.LogUtils;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.Objects;

/**
 * 功能描述：媒体资源实体
 */
public final class MediaEntity implements Parcelable {
    /**
     * Required by the Parcelable contract; createFromParcel hands the parcel to the private
     * constructor, which reads fields in the exact order writeToParcel wrote them.
     */
    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        /**
         * 创建解析对象
         */
        @Override
        public MediaEntity createFromParcel(Parcel parcel) {
            return new MediaEntity(parcel);
        }

        /**
         * 创建数组
         */
        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    private long id;
    private long msgId;
    /**
     * Types 3 and 6 are treated as video by setMediaType and getOriginalSize; no other value is
     * interpreted in this class.
     */
    private int mediaType;
    private String mimeType;
    private String accountId;
    private String path;
    /**
     * Exposed through getStoryOriginalPath and setStoryOriginalPath; it is not written to the
     * parcel, so it is null after a parcel round trip.
     */
    private String originalPath;
    private int width;
    private int height;
    private long duration;
    private long size;
    private boolean isChecked;
    /**
     * Derived from mediaType in setMediaType, but setVideo can overwrite it on its own, so the
     * flag and the type can disagree.
     */
    private boolean isVideo;
    private String thumbPath;
    private String originalThumbPath;
    private String fileUrl;
    private String mediaId;
    private String notes;
    private boolean isManualDownload;
    private int privatePolicy;
    private int sendToFriendState = 0;
    /**
     * Cache filled by getOriginalSize or setOriginalSize; it is not parcelled and not part of
     * equals or hashCode, so filling it never changes equality.
     */
    private Size originalSize;
    /**
     * Set from the Builder, whose default is -1, or from the parcel; equals ignores it.
     */
    private int gifValue;
    private long dateModified;
    private boolean isSticker;
    private String audioWave;
    private boolean isPlayed;
    /**
     * These gallery flags, isFullImg, fileUrl and the gallery date, path, uri and thumb type are
     * set only through setters; they are neither parcelled nor compared in equals.
     */
    private boolean isGalleryDownload;
    private boolean isGalleryFavorite;
    private boolean isGalleryDistribute;
    private boolean isFullImg;
    /**
     * Written only by setDate and read only by isExpire; neither constructor sets it, so a new or
     * unparcelled entity holds 0 here.
     */
    private long date;
    private int galleryThumbType;
    private long galleryDate;
    private String galleryPath;
    private String galleryUri;

    /**
     * Copies each Builder value through the public setters, reading it with the static Builder
     * getters. Because setMediaType runs before setVideo, the builder's isVideo flag wins:
     * mediaType(3) with isVideo left unset yields an entity whose isVideo() is false.
     */
    private MediaEntity(Builder builder) {
        setId(Builder.getId(builder));
        setMsgId(Builder.getMsgId(builder));
        setMediaType(Builder.getMediaType(builder));
        setMimeType(Builder.getMimeType(builder));
        setAccountId(Builder.getAccountId(builder));
        setPath(Builder.getPath(builder));
        setWidth(Builder.getWidth(builder));
        setHeight(Builder.getHeight(builder));
        setDuration(Builder.getDuration(builder));
        setSize(Builder.getSize(builder));
        setChecked(Builder.getChecked(builder));
        // Has to stay after setMediaType; moved earlier, the value derived from the type would
        // replace the explicit flag.
        setVideo(Builder.getVideo(builder));
        setThumbPath(Builder.getThumbPath(builder));
        setMediaId(Builder.getMediaId(builder));
        setNotes(Builder.getNotes(builder));
        setManualDownload(Builder.getManualDownload(builder));
        setPrivatePolicy(Builder.getPrivacyPolicy(builder));
        setGifValue(Builder.getGifValue(builder));
        setSendToFriendState(Builder.getSendToFriendState(builder));
        setDateModified(Builder.getDataModified(builder));
        setIsSticker(Builder.getSticker(builder));
        setAudioWave(Builder.getAudioWave(builder));
        setIsPlayed(Builder.getPlayed(builder));
    }

    /**
     * Reads in exactly the order writeToParcel writes (two longs, an int, three strings, and so
     * on); any change on one side must be mirrored on the other or every later field is read from
     * the wrong bytes. Fields that are not written (originalPath, originalThumbPath, fileUrl,
     * originalSize, date, isFullImg and the gallery fields) keep their Java defaults.
     */
    private MediaEntity(Parcel parcel) {
        setId(parcel.readLong());
        setMsgId(parcel.readLong());
        setMediaType(parcel.readInt());
        setMimeType(parcel.readString());
        setAccountId(parcel.readString());
        setPath(parcel.readString());
        setWidth(parcel.readInt());
        setHeight(parcel.readInt());
        setDuration(parcel.readLong());
        setSize(parcel.readLong());
        setChecked(parcel.readByte() != 0);
        // As in the Builder path, the parcelled isVideo byte overrides the value setMediaType
        // derived a few reads earlier.
        setVideo(parcel.readByte() != 0);
        setThumbPath(parcel.readString());
        setMediaId(parcel.readString());
        setNotes(parcel.readString());
        setManualDownload(parcel.readByte() != 0);
        setPrivatePolicy(parcel.readInt());
        setGifValue(parcel.readInt());
        setSendToFriendState(parcel.readInt());
        setDateModified(parcel.readLong());
        setIsSticker(parcel.readByte() != 0);
        setAudioWave(parcel.readString());
        setIsPlayed(parcel.readByte() != 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * 重写的对象比较方法
     *
     * @param object 比较对象
     * @return 相同为true，不相同为false
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!(object instanceof MediaEntity)) {
            return false;
        }
        MediaEntity that = (MediaEntity) object;
        // Compares 20 fields, strings through the null-tolerant Objects.equals; gifValue,
        // sendToFriendState, dateModified, originalSize, the story paths, date, fileUrl and the
        // gallery and full-image fields are ignored, so entities that differ only there are equal.
        // Keep this set in step with hashCode.
        return id == that.id && msgId == that.msgId && mediaType == that.mediaType && width == that.width
                && height == that.height && duration == that.duration && size == that.size
                && isChecked == that.isChecked && isVideo == that.isVideo
                && isManualDownload == that.isManualDownload && privatePolicy == that.privatePolicy
                && Objects.equals(mimeType, that.mimeType) && Objects.equals(path, that.path)
                && Objects.equals(accountId, that.accountId) && Objects.equals(thumbPath, that.thumbPath)
                && Objects.equals(mediaId, that.mediaId) && Objects.equals(notes, that.notes)
                && isSticker == that.isSticker && Objects.equals(audioWave, that.audioWave)
                && isPlayed == that.isPlayed;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAudioWave() {
        return audioWave;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getGalleryDate() {
        return galleryDate;
    }

    public String getGalleryPath() {
        return galleryPath;
    }

    public int getGalleryThumbType() {
        return galleryThumbType;
    }

    public String getGalleryUri() {
        return galleryUri;
    }

    public int getGifValue() {
        return gifValue;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    /**
     * 用于日志的简要描述
     */
    public String getLimitInfo() {
        // Shorter than toString: only the four path fields, each passed through
        // LogUtils.toLogSafeString, plus mediaId, which is appended as is.
        return "MediaEntity{"
                + ", path='" + LogUtils.toLogSafeString(path) + "'"
                + ", originalPath=" + LogUtils.toLogSafeString(originalPath) + "'"
                + ", thumbPath='" + LogUtils.toLogSafeString(thumbPath)
                + "', originalThumPath=" + LogUtils.toLogSafeString(originalThumbPath)
                + "', mediaId='" + mediaId + "'"
                + '}';
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * 获取原始尺寸
     *
     * @return 原始尺寸
     */
    public Size getOriginalSize() {
        // Looks the size up again only while the cached value fails CommonUtils.isValidSize; once
        // valid it is returned straight from the field. The branch tests mediaType 3 or 6
        // directly, not the isVideo flag, so such an entity takes the video lookup even if
        // setVideo(false) was called. Whatever the lookup returns is stored, so an invalid result
        // is looked up again on the next call; setOriginalSize can fill the cache in advance and
        // skip the lookup.
        if (!CommonUtils.isValidSize(originalSize)) {
            if (getMediaType() == 3 || getMediaType() == 6) {
                originalSize = VideoUtils.getVideoSize(this);
            } else {
                originalSize = CaptureUtils.getImageSize(this);
            }
        }
        return originalSize;
    }

    public String getPath() {
        return path;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public int getSendToFriendState() {
        return sendToFriendState;
    }

    public long getSize() {
        return size;
    }

    /**
     * Backed by the originalPath field, which toString and getLimitInfo label as originalPath.
     */
    public String getStoryOriginalPath() {
        return originalPath;
    }

    public String getStoryOriginalThumbPath() {
        return originalThumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Hashes the same 20 fields that equals compares, so equal entities get equal hashes; the
        // cached originalSize is excluded, so calling getOriginalSize does not change the hash of
        // an entity already held in a hash-based collection.
        return Objects.hash(id, msgId, mediaType, mimeType, path, accountId, width, height, duration, size,
                isChecked, isVideo, thumbPath, mediaId, notes, isManualDownload, privatePolicy, isSticker, audioWave,
                isPlayed);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExpire() {
        // Leaves the decision to CommonUtils.isMediaExpire and passes the date field set by
        // setDate, not dateModified or galleryDate.
        return CommonUtils.isMediaExpire(date);
    }

    public boolean isFullImg() {
        return isFullImg;
    }

    public boolean isGalleryDistribute() {
        return isGalleryDistribute;
    }

    public boolean isGalleryDownload() {
        return isGalleryDownload;
    }

    public boolean isGalleryFavorite() {
        return isGalleryFavorite;
    }

    public boolean isManualDownload() {
        return isManualDownload;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public boolean isSticker() {
        return isSticker;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAudioWave(String audioWave) {
        this.audioWave = audioWave;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Writes galleryDate only, despite the parameter name; the date field read by isExpire changes
     * only through setDate.
     */
    public void setGalleryDate(long date) {
        this.galleryDate = date;
    }

    public void setGalleryDistribute(boolean galleryDistribute) {
        isGalleryDistribute = galleryDistribute;
    }

    public void setGalleryDownload(boolean galleryDownload) {
        isGalleryDownload = galleryDownload;
    }

    public void setGalleryFavorite(boolean galleryFavorite) {
        isGalleryFavorite = galleryFavorite;
    }

    public void setGalleryPath(String galleryPath) {
        this.galleryPath = galleryPath;
    }

    public void setGalleryThumbType(int galleryThumbType) {
        this.galleryThumbType = galleryThumbType;
    }

    public void setGalleryUri(String galleryUri) {
        this.galleryUri = galleryUri;
    }

    public void setGifValue(int gifValue) {
        this.gifValue = gifValue;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsFullImg(boolean fullImg) {
        isFullImg = fullImg;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    public void setIsSticker(boolean isSticker) {
        this.isSticker = isSticker;
    }

    public void setManualDownload(boolean manualDownload) {
        isManualDownload = manualDownload;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
        // Keeps isVideo in step with the type: 3 or 6 sets it true, anything else false,
        // overwriting any earlier setVideo call; call setVideo afterwards to force a different
        // flag.
        this.isVideo = mediaType == 3 || mediaType == 6;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOriginalSize(Size originalSize) {
        this.originalSize = originalSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setSendToFriendState(int sendToFriendState) {
        this.sendToFriendState = sendToFriendState;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStoryOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setStoryOriginalThumbPath(String originalThumPath) {
        this.originalThumbPath = originalThumPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Changes only the flag and leaves mediaType alone, so isVideo() and the mediaType check in
     * getOriginalSize may then disagree.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Full dump for logs: paths and notes go through LogUtils.toLogSafeString and accountId
        // through LogUtils.toLogSafeId, while mimeType, mediaId and audioWave are printed as they
        // are. It reads the originalSize field directly, so it shows null until getOriginalSize or
        // setOriginalSize has filled it.
        return "MediaEntity{"
                + "id=" + id
                + ", msgId=" + msgId
                + ", mediaType=" + mediaType
                + ", mimeType='" + mimeType + "'"
                + ", path='" + LogUtils.toLogSafeString(path) + "'"
                + ", originalPath=" + LogUtils.toLogSafeString(originalPath) + "'"
                + ", accountId='" + LogUtils.toLogSafeId(accountId) + "'"
                + ", width=" + width
                + ", height=" + height
                + ", duration=" + duration
                + ", size=" + size
                + ", isChecked=" + isChecked
                + ", isVideo=" + isVideo
                + ", thumbPath='" + LogUtils.toLogSafeString(thumbPath)
                + "', originalThumPath=" + LogUtils.toLogSafeString(originalThumbPath)
                + "', mediaId='" + mediaId + "'"
                + ", notes='" + LogUtils.toLogSafeString(notes) + "'"
                + ", isManualDownload=" + isManualDownload
                + ", privatePolicy=" + privatePolicy
                + ", originalSize=" + originalSize
                + ", sendToFriendState=" + sendToFriendState
                + ", gifValue=" + gifValue
                + ", dateModified=" + dateModified
                + ", isSticker=" + isSticker
                + ", audioWave=" + audioWave
                + ", isPlayed=" + isPlayed
                + ", isFullImg=" + isFullImg
                + '}';
    }

    /**
     * 写入操作
     *
     * @param parcel 解析对象
     * @param flag 编码标识
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // A null parcel is ignored without an error, and nothing is written.
        if (parcel == null) {
            return;
        }
        // The order and types of these writes define the layout the Parcel constructor reads back;
        // a new field has to be added at the same position on both sides.
        parcel.writeLong(id);
        parcel.writeLong(msgId);
        parcel.writeInt(mediaType);
        parcel.writeString(mimeType);
        parcel.writeString(accountId);
        parcel.writeString(path);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeLong(duration);
        parcel.writeLong(size);
        // Each boolean takes one byte, 1 or 0, and is read back as byte != 0.
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeByte((byte) (isVideo ? 1 : 0));
        parcel.writeString(thumbPath);
        parcel.writeString(mediaId);
        parcel.writeString(notes);
        parcel.writeByte((byte) (isManualDownload ? 1 : 0));
        parcel.writeInt(privatePolicy);
        parcel.writeInt(gifValue);
        parcel.writeInt(sendToFriendState);
        parcel.writeLong(dateModified);
        parcel.writeByte((byte) (isSticker ? 1 : 0));
        parcel.writeString(audioWave);
        parcel.writeByte((byte) (isPlayed ? 1 : 0));
    }

    /**
     * MediaEntity的构建类
     */
    public static final class Builder {
        /**
         * Each field mirrors one entity field that the private MediaEntity(Builder) constructor
         * copies; fields left unset keep Java defaults, except gifValueBuilder.
         */
        private long idBuilder;
        private long msgIdBuilder;
        private int mediaTypeBuilder;
        private String mimeTypeBuilder;
        private String accountIdBuilder;
        private String pathBuilder;
        private int widthBuilder;
        private int heightBuilder;
        private long durationBuilder;
        private long sizeBuilder;
        private boolean isCheckedBuilder;
        private boolean isVideoBuilder;
        private String thumbPathBuilder;
        private String mediaIdBuilder;
        private String notesBuilder;
        private boolean isManualDownloadBuilder;
        private int privacyPolicyBuilder;
        /**
         * Starts at -1, so an entity built without gifValue(...) reports -1 rather than 0.
         */
        private int gifValueBuilder = -1;
        private int sendToFriendStateBuilder = 0;
        private long dataModifiedBuilder;
        private boolean isStickerBuilder;
        private String audioWaveBuilder;
        private boolean isPlayedBuilder;

        /**
         * 获取账户id
         */
        public static String getAccountId(Builder builder) {
            // The static getters let the enclosing constructor read builder state from a Builder
            // argument; each returns its field unchanged and does not check the argument for null.
            return builder.accountIdBuilder;
        }

        /**
         * 获取AudioWave
         */
        public static String getAudioWave(Builder builder) {
            return builder.audioWaveBuilder;
        }

        /**
         * 获取修改时间
         */
        public static long getDataModified(Builder builder) {
            return builder.dataModifiedBuilder;
        }

        /**
         * 获取播放时长
         */
        public static long getDuration(Builder builder) {
            return builder.durationBuilder;
        }

        /**
         * 获取gif标志状态
         */
        public static int getGifValue(Builder builder) {
            return builder.gifValueBuilder;
        }

        /**
         * 获取高度
         */
        public static int getHeight(Builder builder) {
            return builder.heightBuilder;
        }

        /**
         * 获取id
         */
        public static long getId(Builder builder) {
            return builder.idBuilder;
        }

        /**
         * 获取选中状态
         */
        public static boolean getChecked(Builder builder) {
            return builder.isCheckedBuilder;
        }

        /**
         * 获取手动下载状态
         */
        public static boolean getManualDownload(Builder builder) {
            return builder.isManualDownloadBuilder;
        }

        /**
         * 获取已播放状态
         */
        public static boolean getPlayed(Builder builder) {
            return builder.isPlayedBuilder;
        }

        /**
         * 获取贴纸状态
         */
        public static boolean getSticker(Builder builder) {
            return builder.isStickerBuilder;
        }

        /**
         * 获取视频状态
         */
        public static boolean getVideo(Builder builder) {
            return builder.isVideoBuilder;
        }

        /**
         * 获取资源id
         */
        public static String getMediaId(Builder builder) {
            return builder.mediaIdBuilder;
        }

        /**
         * 获取资源类型
         */
        public static int getMediaType(Builder builder) {
            return builder.mediaTypeBuilder;
        }

        /**
         * 获取MIME类型
         */
        public static String getMimeType(Builder builder) {
            return builder.mimeTypeBuilder;
        }

        /**
         * 获取所属消息id
         */
        public static long getMsgId(Builder builder) {
            return builder.msgIdBuilder;
        }

        /**
         * 获取自定义描述
         */
        public static String getNotes(Builder builder) {
            return builder.notesBuilder;
        }

        /**
         * 获取路径
         */
        public static String getPath(Builder builder) {
            return builder.pathBuilder;
        }

        /**
         * 获取隐私策略
         */
        public static int getPrivacyPolicy(Builder builder) {
            return builder.privacyPolicyBuilder;
        }

        /**
         * 获取分享状态
         */
        public static int getSendToFriendState(Builder builder) {
            return builder.sendToFriendStateBuilder;
        }

        /**
         * 获取文件大小
         */
        public static long getSize(Builder builder) {
            return builder.sizeBuilder;
        }

        /**
         * 获取缩略图路径
         */
        public static String getThumbPath(Builder builder) {
            return builder.thumbPathBuilder;
        }

        /**
         * 获取宽度
         */
        public static int getWidth(Builder builder) {
            return builder.widthBuilder;
        }

        /**
         * Each fluent setter stores one value and returns this for chaining; nothing is validated,
         * so null strings, negative sizes and unknown types pass straight through.
         */
        public Builder accountId(String accountId) {
            this.accountIdBuilder = accountId;
            return this;
        }

        public Builder audioWave(String audioWave) {
            this.audioWaveBuilder = audioWave;
            return this;
        }

        /**
         * 构造实体类
         *
         * @return MediaEntity实体类
         */
        public MediaEntity build() {
            // Each call makes a new entity from the current builder state; the builder can be
            // reused, and later calls on it do not alter entities already built, since all copied
            // values are primitives or strings.
            return new MediaEntity(this);
        }

        public Builder dataModified(long dataModified) {
            this.dataModifiedBuilder = dataModified;
            return this;
        }

        public Builder duration(long duration) {
            this.durationBuilder = duration;
            return this;
        }

        public Builder gifValue(int gifValue) {
            this.gifValueBuilder = gifValue;
            return this;
        }

        public Builder height(int height) {
            this.heightBuilder = height;
            return this;
        }

        public Builder id(long id) {
            this.idBuilder = id;
            return this;
        }

        public Builder isChecked(boolean isChecked) {
            this.isCheckedBuilder = isChecked;
            return this;
        }

        public Builder isManualDownload(boolean isManualDownload) {
            this.isManualDownloadBuilder = isManualDownload;
            return this;
        }

        public Builder isPlayed(boolean isPlayed) {
            this.isPlayedBuilder = isPlayed;
            return this;
        }

        public Builder isSticker(boolean isSticker) {
            this.isStickerBuilder = isSticker;
            return this;
        }

        /**
         * Overrides the flag the entity derives from mediaType; left unset it gives false even for
         * types 3 and 6.
         */
        public Builder isVideo(boolean isVideo) {
            this.isVideoBuilder = isVideo;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaIdBuilder = mediaId;
            return this;
        }

        /**
         * Stored unchanged here; the video flag is derived later, in the entity's setMediaType,
         * and then replaced by this builder's isVideo value.
         */
        public Builder mediaType(int mediaType) {
            this.mediaTypeBuilder = mediaType;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeTypeBuilder = mimeType;
            return this;
        }

        public Builder msgId(long msgId) {
            this.msgIdBuilder = msgId;
            return this;
        }

        public Builder notes(String notes) {
            this.notesBuilder = notes;
            return this;
        }

        public Builder path(String path) {
            this.pathBuilder = path;
            return this;
        }

        public Builder privacyPolicy(int privacyPolicy) {
            this.privacyPolicyBuilder = privacyPolicy;
            return this;
        }

        public Builder sendToFriendState(int sendToFriendState) {
            this.sendToFriendStateBuilder = sendToFriendState;
            return this;
        }

        public Builder size(long size) {
            this.sizeBuilder = size;
            return this;
        }

        public Builder thumbPath(String thumbPath) {
            this.thumbPathBuilder = thumbPath;
            return this;
        }

        public Builder width(int width) {
            this.widthBuilder = width;
            return this;
        }
    }
}
