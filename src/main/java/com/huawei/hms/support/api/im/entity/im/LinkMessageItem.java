/*
 * Builds and validates a link-sharing message from a MessageBuilder, and turns its optional link
 * image and app icon into Base64 blob items. The builder constructor copies the link fields, sets
 * the content type, runs checkNecessaryParam and only then fills the blob list, so a failed check
 * throws before any blob is built. Checks run in a fixed order: base fields first, then title, URL
 * and brief must be non-empty, then each present image must pass the format check before its size
 * limit is tested. The no-argument constructor skips all of this and leaves the blob list empty.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

import java.util.ArrayList;
import java.util.List;

public class LinkMessageItem extends MessageItem {

    /**
     * Index into the parallel BLOB_* arrays for the app icon entry, while LINK_BLOB_ITEM_INDEX
     * selects the link image entry, so one index picks matching type, position, width and length
     * values.
     */
    private static final int ICON_BLOB_ITEM_INDEX = 1;

    private static final int LINK_BLOB_ITEM_INDEX = 0;

    /**
     * Upper bound in bytes for appIcon_: a 4096-byte icon passes, a 4097-byte one throws
     * INVALID_PARAM.
     */
    private static final int MAX_ICON_SIZE = 4096;

    /**
     * Upper bound in bytes for linkImage_, checked the same way as MAX_ICON_SIZE.
     */
    private static final int MAX_IMAGE_SIZE = 30720;

    private static final long serialVersionUID = -5477348089705669573L;

    /**
     * icon位置描述
     */
    private static final String [] BLOB_POSITION = {"link", "app"};

    /**
     * blob类型描述
     */
    private static final String [] BLOB_TYPE = {"image/jpg", "image/png"};

    /**
     * icon大小描述
     */
    private static final int [] BLOB_LENGTH = {45, 12};

    /**
     * icon宽度描述
     */
    private static final int [] BLOB_WIDTH = {45, 12};

    /**
     * 宿主App包名
     */
    private String linkAppPackage_;

    /**
     * 宿主App名称
     */
    private String linkAppName_;

    /**
     * 宿主AppID
     */
    private String linkAppID_;

    /**
     * 宿主App版本
     */
    private String linkReqVerCode_;

    /**
     * 链接图标
     */
    private byte[] linkImage_;

    /**
     * 链接标题
     */
    private String linkTitle_;

    /**
     * 链接Url
     */
    private String linkUrl_;

    /**
     * 链接简述
     */
    private String linkBrief_;

    /**
     * icon结构
     */
    private byte[] appIcon_;

    /**
     * blob item列表
     */
    private final List<LinkBlobItem> blobItemList_ = new ArrayList<LinkBlobItem>();

    /**
     * 构造器
     */
    public LinkMessageItem() {
    }

    /**
     * 构造器
     *
     * @param messageParam 入参
     * @throws IMException 异常
     */
    public LinkMessageItem(MessageBuilder messageParam) throws IMException {
        // The fields below are copied after the superclass constructor returns; the byte arrays
        // are stored by reference, not copied, so the checks and the Base64 encoding work on the
        // caller's own arrays.
        super(messageParam);
        this.linkTitle_ = messageParam.linkTitle;
        this.linkBrief_ = messageParam.linkBrief;
        this.linkUrl_ = messageParam.linkUrl;
        this.linkAppName_ = messageParam.linkAppName;
        this.linkAppID_ = messageParam.linkAppID;
        this.linkAppPackage_ = messageParam.linkAppPackage;
        this.linkReqVerCode_ = messageParam.linkReqVerCode;
        this.linkImage_ = messageParam.linkImage;
        this.appIcon_ = messageParam.appIcon;
        // 链接消息类型
        this.msgContentType_ = 10;
        // Validation must come before fillLinkBlobItemList: on failure the constructor throws and
        // no half-filled blob list is left behind.
        checkNecessaryParam();
        fillLinkBlobItemList();
    }

    /**
     * 检查必带参数
     *
     * @throws IMException 异常
     */
    @Override
    public final void checkNecessaryParam() throws IMException {
        // Base-class rules are checked first, so their errors take precedence over the
        // link-specific ones; the first failing check throws and the later ones are skipped.
        super.checkNecessaryParam();
        checkLinkTitle();
        checkLinkUrl();
        checkLinkBrief();
        // Format checks run before size checks, so an oversized image in a bad format reports the
        // format error, not the size error.
        checkLinkImageFormat();
        checkAppIconFormat();
        checkLinkImage();
        checkAppIcon();
    }

    /**
     * Returns the field itself, not a copy; as filled by the constructor it holds at most two
     * items, link image first and app icon second when both are present.
     */
    public List<LinkBlobItem> getBlobItemList() {
        return blobItemList_;
    }

    public String getLinkAppID() {
        return linkAppID_;
    }

    public String getLinkAppName() {
        return linkAppName_;
    }

    public String getLinkAppPackage() {
        return linkAppPackage_;
    }

    public String getLinkBrief() {
        return linkBrief_;
    }

    public String getLinkReqVerCode() {
        return linkReqVerCode_;
    }

    public String getLinkTitle() {
        return linkTitle_;
    }

    public String getLinkUrl() {
        return linkUrl_;
    }

    /**
     * 检查宿主app提供app图标内容
     *
     * @throws IMException 异常
     */
    private void checkAppIcon() throws IMException {
        // A null icon is allowed and skipped; only the raw array length is compared, so the limit
        // applies to bytes, not to the longer Base64 text built later.
        if (appIcon_ != null) {
            if (appIcon_.length > MAX_ICON_SIZE) {
                IMException imException = new IMException(IMResultCode.INVALID_PARAM);
                imException.setErrorMsg(imException.getErrorMsg() + " appIcon to large.");
                throw imException;
            }
        }
    }


    /**
     * 检查宿主app app图标内容是否符合协议规定
     *
     * @throws IMException 异常
     */
    private void checkAppIconFormat() throws IMException {
        if (appIcon_ != null) {
            // Null icons skip the format check, but an empty non-null array is still passed to
            // LinkMessageImageFormat.CheckPicFormat.
            if (!LinkMessageImageFormat.CheckPicFormat(appIcon_)) {
                IMException imException = new IMException(IMResultCode.INVALID_PARAM);
                imException.setErrorMsg(imException.getErrorMsg() + " AppIcon invalid format.");
                throw imException;
            }
        }
    }

    /**
     * 检查宿主app提供简述内容非空
     *
     * @throws IMException 异常
     */
    private void checkLinkBrief() throws IMException {
        // TextUtils.isEmpty treats null and "" alike, so both fail here; text made only of spaces
        // passes.
        if (TextUtils.isEmpty(linkBrief_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " linkBrief is empty.");
            throw imException;
        }
    }

    /**
     * 检查宿主app提供链接内容
     *
     * @throws IMException 异常
     */
    private void checkLinkImage() throws IMException {
        if (linkImage_ != null) {
            // Same rule as checkAppIcon but against MAX_IMAGE_SIZE, so for example a 30721-byte
            // image throws.
            if (linkImage_.length > MAX_IMAGE_SIZE) {
                IMException imException = new IMException(IMResultCode.INVALID_PARAM);
                imException.setErrorMsg(imException.getErrorMsg() + " linkImage to large.");
                throw imException;
            }
        }

    }

    /**
     * 检查宿主app link图标内容是否符合协议规定
     *
     * @throws IMException 异常
     */
    private void checkLinkImageFormat() throws IMException {
        if (linkImage_ != null) {
            if (!LinkMessageImageFormat.CheckPicFormat(linkImage_)) {
                IMException imException = new IMException(IMResultCode.INVALID_PARAM);
                imException.setErrorMsg(imException.getErrorMsg() + " LinkImage invalid format.");
                throw imException;
            }
        }
    }

    /**
     * 检查宿主app提供链接标题内容非空
     *
     * @throws IMException 异常
     */
    private void checkLinkTitle() throws IMException {
        if (TextUtils.isEmpty(linkTitle_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " linkTitle is empty.");
            throw imException;
        }

    }

    /**
     * 检查宿主app提供链接Url内容非空
     *
     * @throws IMException 异常
     */
    private void checkLinkUrl() throws IMException {
        if (TextUtils.isEmpty(linkUrl_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " linkUrl is empty.");
            throw imException;
        }

    }

    /**
     * 构造app图标Blob item
     */
    private void createLinkIconItem() {
        // Empty arrays pass the size check but are skipped here, so this method never adds a blob
        // item with empty data.
        if (appIcon_ != null && appIcon_.length > 0) {
            LinkBlobItem iconItem = new LinkBlobItem(BLOB_TYPE[ICON_BLOB_ITEM_INDEX], BLOB_POSITION[ICON_BLOB_ITEM_INDEX],
                BLOB_WIDTH[ICON_BLOB_ITEM_INDEX], BLOB_LENGTH[ICON_BLOB_ITEM_INDEX]);
            // Base64.DEFAULT wraps the encoded text across lines; the blob carries that string,
            // not the raw bytes.
            iconItem.setBlobData(Base64.encodeToString(appIcon_, Base64.DEFAULT));
            blobItemList_.add(iconItem);
        }
    }

    /**
     * 构造链接图标Blob item
     */
    private void createLinkImageItem() {
        // Mirrors createLinkIconItem with index 0, and is called first, which puts the link image
        // ahead of the icon in blobItemList_.
        if (linkImage_ != null && linkImage_.length > 0) {
            LinkBlobItem iconItem = new LinkBlobItem(BLOB_TYPE[LINK_BLOB_ITEM_INDEX], BLOB_POSITION[LINK_BLOB_ITEM_INDEX],
                BLOB_WIDTH[LINK_BLOB_ITEM_INDEX], BLOB_LENGTH[LINK_BLOB_ITEM_INDEX]);
            iconItem.setBlobData(Base64.encodeToString(linkImage_, Base64.DEFAULT));
            blobItemList_.add(iconItem);
        }
    }

    /**
     * 填充blob item
     */
    private void fillLinkBlobItemList() {
        // 构造link类型blob item
        createLinkImageItem();
        // 构造icon类型blob item
        createLinkIconItem();
    }
}
