/*
 * Atomic-service share payload. It builds the same message layers as the form variant, but uses
 * the icon path as the single MTS attachment and TYPE_ATOMIC_SERVICE as the wrapper type. Its
 * display name is its serviceName, which AtomicShareContent uses for snippets and show names when
 * the system version is supported.
 */
package com.huawei.himsg.model.story;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 原子类 分享入参
 *
 */
public class AtomicShareServiceInfo extends AtomicShareBaseInfo {

    /**
     * 服务名称
     */
    private String serviceName;

    /**
     * Icon图片路径
     */
    private String icon;

    @Override
    public NewPipelineMsgContent createNewPipelineMsgContent() {
        // icon is used as URL, file path and file-name source at once. Unlike the form variant, no
        // display index is set on this file entry.
        List<MessageFileContent> msgFileList = new ArrayList<>();
        MessageFileContent imgFile = new MessageFileContent();
        imgFile.setFileUrl(icon);
        imgFile.setFileName(FileUtils.getFileName(icon));
        imgFile.setFilePath(icon);
        msgFileList.add(imgFile);
        // 配置MTS 消息，用以收到Share直接外接图片
        MtsContentObj mtsContentObj = new MtsContentObj(msgFileList,"");

        NewPipelineMsgContent newPipelineMsgContent = new NewPipelineMsgContent(JsonUtils.toJson(mtsContentObj),
            41, null, null);
        newPipelineMsgContent.setHasMts(true);
        // 生成分享 json
        AtomicShareContent atomicShareContent = new AtomicShareContent();
        atomicShareContent.setType(AtomicShareContent.TYPE_ATOMIC_SERVICE);
        // Serializes this object as the inner content. The service type code makes
        // getShareInfoFromMsgContent parse it back as AtomicShareServiceInfo.
        atomicShareContent.setContent(JsonUtils.toJson(this));
        newPipelineMsgContent.setTextContent(JsonUtils.toJson(atomicShareContent));
        return newPipelineMsgContent;
    }

    /**
     * Fixes shareType to the service code for every instance built through this constructor.
     */
    public AtomicShareServiceInfo(){
        this.shareType = AtomicShareContent.TYPE_ATOMIC_SERVICE;
    }
    public String getIcon() {
        return icon;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String getShowName() {
        return serviceName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
