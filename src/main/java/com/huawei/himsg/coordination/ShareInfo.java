/*
 * Mutable holder for one outgoing share: a type code, plain and listed text, content URIs, file
 * paths, names and MIME types, flags about images and drag origin, and optional atomic-form,
 * atomic-service and third-party app details. Lists start empty, and the URI, path, text and MIME
 * setters replace null with a new empty list, so those getters do not return null. Setters and
 * getters pass list references without copying, so the caller and this object share the same list.
 * clone copies only the URI and text lists, and clear resets only those lists, the type and the
 * text.
 */
package com.huawei.himsg.coordination;

import android.net.Uri;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.ThirdAppShareInfo;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Save information about sending.
 */
public class ShareInfo implements Cloneable {
    /**
     * The SHARE_INFO_TYPE_* and SHARE_POST_TYPE_* constants are separate code sets whose values
     * overlap, for example SHARE_INFO_TYPE_LONG_VIDEO and SHARE_POST_TYPE_CARD are both 8, so a
     * value must be read with the set it came from.
     */
    public static final int SHARE_INFO_MULTI_MEDIA = 3;

    public static final int SHARE_INFO_TYPE_FILE = 1;

    public static final int SHARE_INFO_TYPE_LONG_VIDEO = 8;

    public static final int SHARE_INFO_TYPE_MUSIC = 6;

    public static final int SHARE_INFO_TYPE_PRODUCT = 4;

    public static final int SHARE_INFO_TYPE_SHORT_VIDEO = 7;

    public static final int SHARE_INFO_TYPE_TEXT = 2;

    /**
     * info share type
     */
    public static final int SHARE_INFO_TYPE_UNKNOWN = 0;

    public static final int SHARE_INFO_TYPE_WEB = 5;

    public static final int SHARE_POST_TYPE_CARD = 8;

    public static final int SHARE_POST_TYPE_LONG_VIDEO = 10;

    public static final int SHARE_POST_TYPE_MUSIC = 9;

    public static final int SHARE_POST_TYPE_PRODUCT = 5;

    public static final int SHARE_POST_TYPE_QUICK_VIDEO = 6;

    public static final int SHARE_POST_TYPE_WEB = 7;

    public static final int SHARE_INFO_TYPE_ATOMIC_FORM = 12;

    public static final int SHARE_INFO_TYPE_ATOMIC_SERVICE = 13;

    public static final int SHARE_INFO_TYPE_TEXT_AND_FILE = 11;

    private String cacheFilePath;

    private String filePath;

    private List<String> mFileNameList;

    private int mInfoType;

    private String mText;

    private List<String> mTextList;

    private List<Uri> mUriList;

    private boolean mIsImageOrVideo;

    private boolean isHasOneImage;

    private boolean isFromDrag;

    private List<String> mPathList;

    private List<String> mMimeTypeList;

    /**
     * whether text type contains http
     */
    private boolean isTextTypeContainHttp;

    private AtomicShareFormInfo mAtomicFormInfo;

    private AtomicShareServiceInfo mAtomicServiceInfo;

    private ThirdAppShareInfo mThirdAppShareInfo;

    public ShareInfo() {
        this.mInfoType = SHARE_INFO_TYPE_UNKNOWN;
        this.mUriList = new ArrayList<>();
        this.mPathList = new ArrayList<>();
        this.mFileNameList = new ArrayList<>();
        this.mTextList = new ArrayList<>();
        this.mMimeTypeList = new ArrayList<>();
        this.isHasOneImage = false;
        this.mIsImageOrVideo = false;
        this.isFromDrag = false;
        // Text counts as containing http until setTextTypeContainHttp(false) says otherwise.
        this.isTextTypeContainHttp = true;
    }

    @Override
    public ShareInfo clone() {
        ShareInfo shareInfo = new ShareInfo();
        try {
            // super.clone() gives a field-by-field copy, so the path, MIME-type and file-name
            // lists and the atomic and third-party objects stay shared with this instance. Only
            // the URI and text lists are copied below, so editing or clearing them on the copy
            // leaves this instance intact.
            if (super.clone() instanceof ShareInfo) {
                shareInfo = (ShareInfo) super.clone();
                shareInfo.setUriList(CollectionHelper.isEmpty(mUriList) ? new ArrayList<>() : new ArrayList<>(mUriList));
                shareInfo.setTextList(CollectionHelper.isEmpty(mTextList) ? new ArrayList<>() : new ArrayList<>(mTextList));
            }
        } catch (CloneNotSupportedException error) {
            // If cloning fails, the freshly built default instance, with empty lists and unknown
            // type, is returned instead of a copy.
            LogUtils.error("clone failed");
        }
        return shareInfo;
    }

    /**
     * clear collection Object
     */
    public void clear() {
        // Optional.of would throw on null, but neither list can be null here, because the
        // constructor, clone and both setters always install a non-null list. setUriList and
        // setTextList keep the caller's list, so clearing also empties that caller-owned list.
        Optional.of(mUriList).ifPresent(List::clear);
        Optional.of(mTextList).ifPresent(List::clear);
        mInfoType = SHARE_INFO_TYPE_UNKNOWN;
        mText = null;
    }

    public ThirdAppShareInfo get3rdAppShareInfo() {
        return mThirdAppShareInfo;
    }

    public AtomicShareFormInfo getAtomicFormInfo() {
        return mAtomicFormInfo;
    }

    public AtomicShareServiceInfo getAtomicServiceInfo() {
        return mAtomicServiceInfo;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public List<String> getFileNameList() {
        return mFileNameList;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getInfoType() {
        return mInfoType;
    }

    public boolean getIsFromDrag() {
        return isFromDrag;
    }

    public List<String> getMimeTypeList() {
        return mMimeTypeList;
    }

    public List<String> getPathList() {
        return mPathList;
    }

    public String getText() {
        return mText;
    }

    public List<String> getTextList() {
        return mTextList;
    }

    public List<Uri> getUriList() {
        return mUriList;
    }

    public boolean isHasOneImage() {
        return isHasOneImage;
    }

    public boolean isImageOrVideo() {
        return mIsImageOrVideo;
    }

    public boolean isTextTypeContainHttp() {
        return isTextTypeContainHttp;
    }

    public void set3rdAppShareInfo(ThirdAppShareInfo shareInfo) {
        this.mThirdAppShareInfo = shareInfo;
    }

    public void setAtomicFormInfo(AtomicShareFormInfo atomicFormInfo) {
        this.mAtomicFormInfo = atomicFormInfo;
    }

    public void setAtomicServiceInfo(AtomicShareServiceInfo atomicServiceInfo) {
        this.mAtomicServiceInfo = atomicServiceInfo;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    public void setFileNameList(List<String> fileNameList) {
        // Unlike the other list setters, this one stores null as given, so getFileNameList can
        // return null after this call.
        this.mFileNameList = fileNameList;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHasOneImage(boolean hasOneImage) {
        this.isHasOneImage = hasOneImage;
    }

    public void setImageOrVideo(boolean imageOrVideo) {
        this.mIsImageOrVideo = imageOrVideo;
    }

    /**
     * No check is made that the value is one of the SHARE_INFO_TYPE_* codes.
     */
    public void setInfoType(int infoType) {
        this.mInfoType = infoType;
    }

    public void setIsFromDrag(boolean isFromDrag) {
        this.isFromDrag = isFromDrag;
    }

    public void setMimeTypeList(List<String> mimeTypeList) {
        if (mimeTypeList != null) {
            this.mMimeTypeList = mimeTypeList;
        } else {
            this.mMimeTypeList = new ArrayList<>();
        }
    }

    public void setPathList(List<String> pathList) {
        if (pathList != null) {
            this.mPathList = pathList;
        } else {
            this.mPathList = new ArrayList<>();
        }
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTextList(List<String> textList) {
        if (textList != null) {
            this.mTextList = textList;
        } else {
            this.mTextList = new ArrayList<>();
        }
    }

    public void setTextTypeContainHttp(boolean textTypeContainHttp) {
        this.isTextTypeContainHttp = textTypeContainHttp;
    }

    public void setUriList(List<Uri> uriList) {
        if (uriList != null) {
            // The list is stored by reference, not copied; later changes by the caller show up
            // here, and clear() empties it.
            this.mUriList = uriList;
        } else {
            this.mUriList = new ArrayList<>();
        }
    }
}
