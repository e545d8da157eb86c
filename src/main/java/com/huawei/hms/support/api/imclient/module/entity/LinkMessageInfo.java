/*
 * Adds link-message fields to MessageInfo: app identity strings, a title, a brief, a URL, icon and
 * image bytes, and a list of LinkBlobItem entries. createMessageInfo builds one for content type
 * 10. The two byte arrays are copied on both set and get, so this object never shares them with
 * callers. The list and the strings are stored and returned as the same references.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;

public class LinkMessageInfo extends MessageInfo {
    @Packed
    private byte[] appIcon;

    @Packed
    private ArrayList<LinkBlobItem> blobItemList;

    @Packed
    private String linkAppID;

    @Packed
    private String linkAppName;

    @Packed
    private String linkAppPackage;

    @Packed
    private String linkBrief;

    @Packed
    private byte[] linkImage;

    @Packed
    private String linkReqVerCode;

    @Packed
    private String linkTitle;

    @Packed
    private String linkUrl;

    public LinkMessageInfo() {
    }

    /**
     * Returns a copy, or a new empty array when no icon was set, so callers never get null and
     * editing the result leaves the stored icon intact.
     */
    public byte[] getAppIcon() {
        return this.appIcon == null ? new byte[0] : this.appIcon.clone();
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this message.
     */
    public ArrayList<LinkBlobItem> getBlobItemList() {
        return blobItemList;
    }

    public String getLinkAppID() {
        return linkAppID;
    }

    public String getLinkAppName() {
        return linkAppName;
    }

    public String getLinkAppPackage() {
        return linkAppPackage;
    }

    public String getLinkBrief() {
        return linkBrief;
    }

    public byte[] getLinkImage() {
        return this.linkImage == null ? new byte[0] : this.linkImage.clone();
    }

    public String getLinkReqVerCode() {
        return linkReqVerCode;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * A null argument is ignored and leaves any earlier icon in place, so an icon cannot be
     * cleared through this setter; a non-null one is copied.
     */
    public void setAppIcon(byte[] appIcon) {
        if (appIcon != null) {
            this.appIcon = appIcon.clone();
        }
    }

    public void setBlobItemList(ArrayList<LinkBlobItem> blobItemList) {
        this.blobItemList = blobItemList;
    }

    public void setLinkAppID(String linkAppID) {
        this.linkAppID = linkAppID;
    }

    public void setLinkAppName(String linkAppName) {
        this.linkAppName = linkAppName;
    }

    public void setLinkAppPackage(String linkAppPackage) {
        this.linkAppPackage = linkAppPackage;
    }

    public void setLinkBrief(String linkBrief) {
        this.linkBrief = linkBrief;
    }

    /**
     * Follows the same rule as setAppIcon: null is ignored and anything else is copied.
     */
    public void setLinkImage(byte[] linkImage) {
        if (linkImage != null) {
            this.linkImage = linkImage.clone();
        }
    }

    public void setLinkReqVerCode(String linkReqVerCode) {
        this.linkReqVerCode = linkReqVerCode;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
