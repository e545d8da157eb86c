package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;

/**
 * NewPipelineMsgContent
 */

public class NewPipelineMsgContent implements Parcelable {
    private static final String TAG = NewPipelineMsgContent.class.getSimpleName();

    public static final Parcelable.Creator<NewPipelineMsgContent> CREATOR = new Parcelable.Creator<NewPipelineMsgContent>() {
        @Override
        public NewPipelineMsgContent createFromParcel(Parcel in) {
            return new NewPipelineMsgContent(in);
        }

        @Override
        public NewPipelineMsgContent[] newArray(int size) {
            return new NewPipelineMsgContent[size];
        }
    };


    /**
     * new pipeline msg content type
     */
    private int mNewContentType = 0;

    /**
     * template name
     */
    private String mTemplate = null;

    /**
     * template version
     */
    private String mContentVersion = null;

    /**
     * new pipeline message content object string
     */
    private String newContentObj = null;

    /**
     * text content
     */
    private String mTextContent = null;

    /**
     * indicate whether has mts
     */
    private boolean mIsMts = false;

    /**
     * new pipeline message content type constructor
     *
     * @param newContentObj new pipeline message content object
     * @param newContentType new pipeline message content type
     * @param contentTemplate message content template
     * @param contentVersion content version
     */
    public NewPipelineMsgContent(INewContentType newContentObj, int newContentType,
        String contentTemplate, String contentVersion) {
        // If the object is null or invalid, this constructor leaves newContentObj null and does
        // not report it. The return value of setNewContentTypeObj is ignored here.
        setNewContentTypeObj(newContentObj);
        setCommonContent(newContentType, contentTemplate, contentVersion);
    }

    /**
     * new pipeline message content type constructor
     *
     * @param newContentObj new pipeline message content object string
     * @param newContentType new pipeline message content type
     * @param contentTemplate message content template
     * @param contentVersion content version
     */
    public NewPipelineMsgContent(String newContentObj, int newContentType,
        String contentTemplate, String contentVersion) {
        // The string is stored as given, without any validity check.
        setNewContentTypeJson(newContentObj);
        setCommonContent(newContentType, contentTemplate, contentVersion);
    }

    /**
     * Receive parcel data
     * @param in Parcel
     */
    public NewPipelineMsgContent(Parcel in) {
        // A null parcel leaves the defaults: type 0, null strings and mIsMts false.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        mNewContentType = in.readInt();
        mTemplate = in.readString();
        mContentVersion = in.readString();
        newContentObj = in.readString();
        mTextContent = in.readString();
        // The boolean travels as a single byte: 1 means true, and any nonzero value reads back as
        // true.
        mIsMts = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * return mContentVersion
     *
     * @return mContentVersion
     */
    public String getContentVersion() {
        return mContentVersion;
    }

    /**
     * get parser object
     *
     * @return object
     */
    public MtsContentObj getMtsContentObj() {
        // Parses the stored JSON as MtsContentObj no matter what mNewContentType holds. Any
        // content type other than mts gives whatever GsonUtils returns for a mismatched shape.
        return GsonUtils.parseObject(newContentObj, MtsContentObj.class);
    }

    /**
     * get new pipeline message content type
     *
     * @return new pipeline message content type
     */
    public int getNewContentType() {
        return mNewContentType;
    }

    /**
     * get new pipeline message content object string
     *
     * @return new pipeline message content object string
     */
    public String getNewContentTypeObj() {
        return newContentObj;
    }

    /**
     * getTemplate
     *
     * @return mTemplate
     */
    public String getTemplate() {
        return mTemplate;
    }

    /**
     * getTextContent
     *
     * @return mTextContent
     */
    public String getTextContent() {
        return mTextContent;
    }

    /**
     * isMts
     *
     * @return true or false
     */
    public boolean isMts() {
        return mIsMts;
    }

    /**
     * setContentVersion
     *
     * @param contentVersion contentVersion
     */
    public void setContentVersion(String contentVersion) {
        this.mContentVersion = contentVersion;
    }

    /**
     * setHasMts
     *
     * @param hasMts hasMts
     */
    public void setHasMts(boolean hasMts) {
        this.mIsMts = hasMts;
    }

    /**
     * set new pipeline msg content type
     *
     * @param newContentType new pipeline msg content type
     */
    public void setNewContentType(int newContentType) {
        this.mNewContentType = newContentType;
    }

    /**
     * set new pipeline msg content object string
     *
     * @param newContentObj new pipeline msg content object string
     */
    public final void setNewContentTypeJson(String newContentObj) {
        this.newContentObj = newContentObj;
    }

    /**
     * set new pipeline msg content object
     *
     * @param newContentObj new pipeline msg content object
     * @return param valid will return true, else return false
     */
    public final boolean setNewContentTypeObj(INewContentType newContentObj) {
        // A null or invalid object returns false and keeps the previous JSON unchanged instead of
        // clearing it.
        if (newContentObj == null || !newContentObj.isValid()) {
            return false;
        }
        // The object is stored as JSON text, so later changes to the object passed in are not
        // reflected here.
        this.newContentObj = GsonUtils.parseJsonString(newContentObj);
        return true;
    }

    /**
     * setTemplate
     *
     * @param contentTemplate template param
     */
    public void setTemplate(String contentTemplate) {
        this.mTemplate = contentTemplate;
    }

    /**
     * setTextContent
     *
     * @param textContent textContent
     */
    public void setTextContent(String textContent) {
        this.mTextContent = textContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        // The write order must match the Parcel constructor: int, three strings, the object JSON,
        // the text, then the flag byte.
        dest.writeInt(mNewContentType);
        dest.writeString(mTemplate);
        dest.writeString(mContentVersion);
        dest.writeString(newContentObj);
        dest.writeString(mTextContent);
        dest.writeByte((byte) (mIsMts ? 1 : 0));
    }

    /**
     * set common content
     *
     * @param newContentType new pipeline message content type
     * @param contentTemplate template param
     * @param contentVersion content version
     */
    private void setCommonContent(int newContentType, String contentTemplate, String contentVersion) {
        setNewContentType(newContentType);
        setTemplate(contentTemplate);
        setContentVersion(contentVersion);
    }
}
