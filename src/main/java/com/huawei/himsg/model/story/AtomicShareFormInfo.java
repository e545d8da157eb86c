/*
 * Service-card share payload. The constructor sets shareType to the form code.
 * createNewPipelineMsgContent sends the preview image path as the one MTS file attachment, and the
 * object's own JSON, wrapped in an AtomicShareContent of type form, as the text content.
 * AtomicShareContent.getShareInfoFromMsgContent later reads that text content back into this
 * class. getShowName always gives the localized service-card label, whatever formName holds.
 */
package com.huawei.himsg.model.story;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享卡片内容
 *
 */
public class AtomicShareFormInfo extends AtomicShareBaseInfo {

    /**
     * 卡片标识
     */
    private String dimension;
    /**
     * 卡片名称
     */
    private String formName;

    /**
     * 卡片预览路径
     */
    private String prevViewPath;

    public AtomicShareFormInfo(){
        this.shareType = AtomicShareContent.TYPE_ATOMIC_FORM;
    }
    @Override
    public NewPipelineMsgContent createNewPipelineMsgContent() {
        // prevViewPath is used as URL, file path and file-name source at once, with display index
        // 0, so it should be set before calling this.
        List<MessageFileContent> msgFileList = new ArrayList<>();
        MessageFileContent imgFile = new MessageFileContent();
        imgFile.setFileUrl(prevViewPath);
        imgFile.setFileName(FileUtils.getFileName(prevViewPath));
        imgFile.setFilePath(prevViewPath);
        imgFile.setFileDisplayIndex(0);
        msgFileList.add(imgFile);
        // 配置MTS 消息，用以收到Share直接外接图片
        MtsContentObj mtsContentObj = new MtsContentObj(msgFileList,"");

        // The MTS object is serialized as the main content. The code 41 and the two nulls are
        // passed to the constructor unchanged.
        NewPipelineMsgContent newPipelineMsgContent = new NewPipelineMsgContent(JsonUtils.toJson(mtsContentObj),
            41, null, null);
        newPipelineMsgContent.setHasMts(true);
        // 生成分享 json
        AtomicShareContent atomicShareContent = new AtomicShareContent();
        atomicShareContent.setType(AtomicShareContent.TYPE_ATOMIC_FORM);
        // Serializes this whole object, including its dimension, formName and prevViewPath fields,
        // as the inner content. The receiving side parses it back as AtomicShareFormInfo because
        // the type is set to TYPE_ATOMIC_FORM.
        atomicShareContent.setContent(JsonUtils.toJson(this));
        newPipelineMsgContent.setTextContent(JsonUtils.toJson(atomicShareContent));
        return newPipelineMsgContent;
    }

    public String getDimension() {
        return dimension;
    }

    public String getFormName() {
        return formName;
    }

    public String getPrevViewPath() {
        return prevViewPath;
    }

    @Override
    public String getShowName() {
        return AppHolder.getInstance().getContext().getString(R.string.msg_notification_head_atomic_service_card);
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * The parameter is named prevViewName but is stored as the preview path, which is later used
     * as a file path and URL.
     */
    public void setPrevViewPath(String prevViewName) {
        this.prevViewPath = prevViewName;
    }
}
