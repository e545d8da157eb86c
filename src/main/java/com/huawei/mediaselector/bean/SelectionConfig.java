/*
 * Holds the options for one media selection session: how many items of which kind may be picked,
 * size and duration limits, and switches for capture, preview, editing, screenshots and related
 * features. Every instance field is private and reached only through plain getters and setters
 * that store values as given, with no range checks and no links between fields, so callers may set
 * them in any order. setBaseConfig is the only setter that changes several fields at once. Two
 * nested enums name the selection modes and the edit sources.
 */
package com.huawei.mediaselector.bean;

import androidx.annotation.NonNull;

import com.huawei.edit.image.ImageCropConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.CaptureUtils;

public class SelectionConfig extends BaseConfig {
    /**
     * Public thresholds with no unit stated in this class; no method here compares a value against
     * them.
     */
    public static final long REPORT_GIF_SIZE_LIMIT = 32L;

    public static final long MEDIA_SIZE_LIMIT = 100L;

    /**
     * Also the starting value of mNormalPhotoSizeLimit, so getNormalPhotoSizeLimit returns 10
     * until setNormalPhotoSizeLimit replaces it.
     */
    public static final long NORMAL_PHOTO_SIZE_LIMIT = 10L;

    /**
     * Long image size limit
     */
    public static final long LONG_PHOTO_SIZE_LIMIT = 10L;

    /**
     * Gif image size limit
     */
    public static final long GIF_SIZE_LIMIT = 10L;
    private static final int MAX_DURATION = 5 * 60 * 1000;
    private static final int MAX_SELECTION_NUMBER = 20;
    private static final int MIN_SELECTION_NUMBER = 1;
    /**
     * Starts at MIMV; setLimitType stores any value it is given, including null.
     */
    private LimitType mLimitType = LimitType.MIMV;
    /**
     * The total, image and video count limits all start at MAX_SELECTION_NUMBER, 20, and are set
     * separately; the setters store any int, so nothing here keeps the image or video limit at or
     * below the total, or above zero.
     */
    private int mLimitNumber = MAX_SELECTION_NUMBER;
    private int mImageLimitNumber = MAX_SELECTION_NUMBER;
    private int mVideoLimitNumber = MAX_SELECTION_NUMBER;
    private boolean mIsSupportCapture = true;
    /**
     * Null until setCompletionText is called, and toString then prints it as
     * mCompletionText='null'.
     */
    private String mCompletionText;
    private boolean mIsSupportFilter = false;
    /**
     * Starts at 0 and, like the size limits below, is stored exactly as its setter receives it.
     */
    private long mLimitDuration = 0;
    private boolean mIsNeedPreview = true;

    /**
     * Off by default; the label for this option is held separately in mOriginalOptionsText.
     */
    private boolean mIsNeedOriginalOption = false;

    // Limit the total size of selected pictures
    private long mLimitSize = 0;

    // Single selection of picture size limit
    private long mSingleLimitSize = 0;
    private long mNormalPhotoSizeLimit = NORMAL_PHOTO_SIZE_LIMIT;
    /**
     * Has no initializer, so it reads 0 until setLongPhotoSizeLimit is called; it does not start
     * from LONG_PHOTO_SIZE_LIMIT the way the normal-photo limit starts from its constant.
     */
    private long mLongPhotoSizeLimit;
    /**
     * Starts at 0; GIF_SIZE_LIMIT is not applied to it by this class.
     */
    private long mGifLimitSize = 0;


    private String mBaseDirectoryPath = "";
    private boolean mIsBaseAsset = false;
    private String mSourceType = "";
    private int mTitleResId = 0;

    private boolean mIsSupportScreenshot = true;

    /**
     * These flags start false, as does mIsGroupChat, while mIsLimitLargeGifImage starts true; each
     * changes only through its own setter.
     */
    private boolean mIsCheckBigFile = false;
    private boolean mIsStealthMode = false;
    private boolean mIsGroupChat = false;
    private boolean mIsNeedDeleteOriginalPic = false;
    private boolean mIsLimitLargeGifImage = true;
    @NonNull
    private String mMediaSaveRelativePath = CaptureUtils.MEDIA_SAVE_RELATIVE_PATH;

    /**
     * Null until setCropConfig is called; the getter returns the stored reference itself, so
     * changes made through it affect this config.
     */
    private ImageCropConfig mCropConfig;

    private boolean mIsSupportEdit = false;
    private boolean mIsSupportStoryEdit = false;

    /**
     * Null until setMediaEditSource is called, since no default edit source is chosen.
     */
    private MediaEditSource mMediaEditSource;

    private String mOriginalOptionsText = "";

    public String getBaseDirectoryPath() {
        return mBaseDirectoryPath;
    }

    public String getCompletionText() {
        return mCompletionText;
    }

    public ImageCropConfig getCropConfig() {
        return mCropConfig;
    }

    public long getGifLimitSize() {
        return mGifLimitSize;
    }

    public int getImageLimitNumber() {
        return mImageLimitNumber;
    }

    public long getLimitDuration() {
        return mLimitDuration;
    }

    public int getLimitNumber() {
        return mLimitNumber;
    }

    public long getLimitSize() {
        return mLimitSize;
    }

    public LimitType getLimitType() {
        return mLimitType;
    }

    public long getLongPhotoSizeLimit() {
        return mLongPhotoSizeLimit;
    }

    public MediaEditSource getMediaEditSource() {
        return mMediaEditSource;
    }

    @NonNull
    public String getMediaSaveRelativePath() {
        return mMediaSaveRelativePath;
    }

    public long getNormalPhotoSizeLimit() {
        return mNormalPhotoSizeLimit;
    }

    public String getOriginalOptionsText() {
        return mOriginalOptionsText;
    }

    public long getSingleLimitSize() {
        return mSingleLimitSize;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getVideoLimitNumber() {
        return mVideoLimitNumber;
    }

    public boolean isBaseAsset() {
        return mIsBaseAsset;
    }

    public boolean isCheckBigFile() {
        return mIsCheckBigFile;
    }

    public boolean isGroupChat() {
        return mIsGroupChat;
    }

    public boolean isLimitLargeGifImage() {
        return mIsLimitLargeGifImage;
    }

    public boolean isNeedDeleteOriginalPic() {
        return mIsNeedDeleteOriginalPic;
    }

    public boolean isNeedOriginalOption() {
        return mIsNeedOriginalOption;
    }

    public boolean isNeedPreview() {
        return mIsNeedPreview;
    }

    public boolean isStealthMode() {
        return mIsStealthMode;
    }

    public boolean isSupportCapture() {
        return mIsSupportCapture;
    }

    public boolean isSupportEdit() {
        return mIsSupportEdit;
    }

    public boolean isSupportFilter() {
        return mIsSupportFilter;
    }

    public boolean isSupportScreenshot() {
        return mIsSupportScreenshot;
    }

    public boolean isSupportStoryEdit() {
        return mIsSupportStoryEdit;
    }

    /**
     * Sets the directory path, asset flag and title resource together; none of the three has a
     * setter of its own, so this is the only way to change them after construction.
     */
    public void setBaseConfig(String basePath, boolean baseAsset, int titleResId) {
        mBaseDirectoryPath = basePath;
        mIsBaseAsset = baseAsset;
        mTitleResId = titleResId;
    }

    public void setCheckBigFile(boolean checkBigFile) {
        mIsCheckBigFile = checkBigFile;
    }

    public void setCompletionText(String completionText) {
        mCompletionText = completionText;
    }

    public void setCropConfig(ImageCropConfig cropConfig) {
        this.mCropConfig = cropConfig;
    }

    public void setGifLimitSize(long gifLimitSize) {
        mGifLimitSize = gifLimitSize;
    }

    /**
     * Stored without regard to mLimitNumber; for example, a total of 5 with an image limit of 20
     * is kept as is.
     */
    public void setImageLimitNumber(int imageLimitNumber) {
        mImageLimitNumber = imageLimitNumber;
    }

    public void setIsGroupChat(boolean groupChat) {
        mIsGroupChat = groupChat;
    }

    public void setIsLimitLargeGifImage(boolean limitLargeGifImage) {
        mIsLimitLargeGifImage = limitLargeGifImage;
    }

    public void setIsNeedDeleteOriginalPic(boolean needDeleteOriginalPic) {
        mIsNeedDeleteOriginalPic = needDeleteOriginalPic;
    }

    public void setIsSupportEdit(boolean supportEdit) {
        mIsSupportEdit = supportEdit;
    }

    public void setIsSupportStoryEdit(boolean supportStoryEdit) {
        mIsSupportStoryEdit = supportStoryEdit;
    }

    /**
     * Set the maximum duration setting
     *
     * @param limitDuration Maximum duration
     */
    public void setLimitDuration(long limitDuration) {
        mLimitDuration = limitDuration;
    }

    /**
     * Set the maximum number of choices
     *
     * @param limitNumber Maximum number of choices
     */
    public void setLimitNumber(int limitNumber) {
        // Any int, including 0 or a negative value, is stored unchanged.
        mLimitNumber = limitNumber;
    }

    public void setLimitSize(long limitSize) {
        mLimitSize = limitSize;
    }

    public void setLimitType(LimitType limitType) {
        mLimitType = limitType;
    }

    public void setLongPhotoSizeLimit(long longPhotoSizeLimit) {
        mLongPhotoSizeLimit = longPhotoSizeLimit;
    }

    public void setMediaEditSource(MediaEditSource mediaEditSource) {
        this.mMediaEditSource = mediaEditSource;
    }

    /**
     * The annotation states the contract but does not stop a null from being stored.
     */
    public void setMediaSaveRelativePath(@NonNull String mediaSaveRelativePath) {
        mMediaSaveRelativePath = mediaSaveRelativePath;
    }

    public void setNeedOriginalOption(boolean needOriginalOption) {
        mIsNeedOriginalOption = needOriginalOption;
    }

    /**
     * Set whether to require preview, the default is to allow preview
     *
     * @param needPreview Set whether to require preview
     */
    public void setNeedPreview(boolean needPreview) {
        mIsNeedPreview = needPreview;
    }

    public void setNormalPhotoSizeLimit(long normalPhotoSizeLimit) {
        mNormalPhotoSizeLimit = normalPhotoSizeLimit;
    }

    public void setOriginalOptionsText(String originalOptionsText) {
        mOriginalOptionsText = originalOptionsText;
    }

    public void setSingleLimitSize(long singleLimitSize) {
        mSingleLimitSize = singleLimitSize;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public void setStealthMode(boolean stealthMode) {
        mIsStealthMode = stealthMode;
    }

    /**
     * Set whether to support shooting, the default is supported
     */
    public void setSupportCapture(boolean supportCapture) {
        mIsSupportCapture = supportCapture;
    }

    public void setSupportFilter(boolean supportFilter) {
        mIsSupportFilter = supportFilter;
    }

    public void setSupportScreenshot(boolean supportScreenshot) {
        mIsSupportScreenshot = supportScreenshot;
    }

    /**
     * Set the maximum number of video selectable settings
     *
     * @param videoNumber Video maximum number of selections
     */
    public void setVideoLimitNumber(int videoNumber) {
        mVideoLimitNumber = videoNumber;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields; the image and video count limits, the normal and
        // long photo limits, the path settings, the crop and edit options and most flags are left
        // out.
        return "SelectionConfig{" + "mLimitType=" + mLimitType + ", mLimitNumber=" + mLimitNumber +
                ", mIsSupportCapture=" + mIsSupportCapture + ", mCompletionText='" + mCompletionText + '\'' +
                ", mIsSupportFilter=" + mIsSupportFilter + ", mLimitDuration=" + mLimitDuration + ", mLimitSize=" +
                mLimitSize + ", mGifLimitSize=" + mGifLimitSize + ", mSingleLimitSize=" + mSingleLimitSize +
                ", mIsNeedPreview=" + mIsNeedPreview + ", mIsNeedOriginalOption=" + mIsNeedOriginalOption +
                '\'' + ", mIsBaseAsset=" + mIsBaseAsset + '}';
    }

    /**
     * The class only stores and returns the chosen mode and applies no per-mode check itself.
     */
    public enum LimitType {
        IMAGE_ONLY,
        MIMV,
        MIOV,
        ONE_VIDEO
    }

    /**
     * Used only as the type of mMediaEditSource, which starts as null.
     */
    public enum MediaEditSource {
        MESSAGE_CHAT_EDIT,
        MOMENT_EDIT,
        STROY_EDIT,
        VIDEO_RINGTONE_EDIT
    }
}
