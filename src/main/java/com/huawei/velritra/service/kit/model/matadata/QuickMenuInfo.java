/*
 * Holds one quick-menu metadata object that fastjson reads from or writes to JSON, with five
 * public fields each bound to a JSON key through @JSONField. Every getter and setter repeats its
 * field's key, so access by field and access by accessor map to the same key. No method validates
 * or copies anything, and a key missing from the input leaves its field null.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The accessory and extended-content lists share the ContentExtendInfo element type and differ
 * only in their JSON keys, accessoryInfo and contentEx.
 */
public class QuickMenuInfo {
    /**
     * 附件信息列表
     */
    @JSONField(name = "accessoryInfo")
    public List<ContentExtendInfo> mAccessoryInfoList;
    /**
     * 内容信息
     */
    @JSONField(name = "content")
    public List<ContentInfoEntity> mContent;
    /**
     * 扩展内容信息列表
     */
    @JSONField(name = "contentEx")
    public List<ContentExtendInfo> mContentExtendInfoList;
    /**
     * 离线信息
     */
    @JSONField(name = "offlineInfo")
    public OfflineInfo mOfflineInfo;
    /**
     * 状态信息
     */
    @JSONField(name = "switchInfo")
    public SwitchInfo mSwitchInfo;

    @JSONField(name = "accessoryInfo")
    public List<ContentExtendInfo> getAccessoryInfo() {
        return mAccessoryInfoList;
    }

    @JSONField(name = "content")
    public List<ContentInfoEntity> getContent() {
        return mContent;
    }

    /**
     * The method name says ContentExtend, but the annotation binds it to the contentEx key, and
     * that key is what fastjson reads and writes.
     */
    @JSONField(name = "contentEx")
    public List<ContentExtendInfo> getContentExtend() {
        return mContentExtendInfoList;
    }

    @JSONField(name = "offlineInfo")
    public OfflineInfo getOfflineInfo() {
        return mOfflineInfo;
    }

    @JSONField(name = "switchInfo")
    public SwitchInfo getSwitchInfo() {
        return mSwitchInfo;
    }

    @JSONField(name = "accessoryInfo")
    public void setAccessoryInfo(List<ContentExtendInfo> accessoryInfo) {
        this.mAccessoryInfoList = accessoryInfo;
    }

    @JSONField(name = "content")
    public void setContent(List<ContentInfoEntity> content) {
        this.mContent = content;
    }

    @JSONField(name = "contentEx")
    public void setContentExtend(List<ContentExtendInfo> contentExtendInfoList) {
        this.mContentExtendInfoList = contentExtendInfoList;
    }

    @JSONField(name = "offlineInfo")
    public void setOfflineInfo(OfflineInfo offlineInfo) {
        this.mOfflineInfo = offlineInfo;
    }

    @JSONField(name = "switchInfo")
    public void setSwitchInfo(SwitchInfo switchInfo) {
        this.mSwitchInfo = switchInfo;
    }
}
