/*
 * Common base for share payloads. Subclasses fix shareType in their constructors, return their own
 * display name, and build an outgoing NewPipelineMsgContent. The bundle, module and ability names
 * are plain settable strings that subclasses carry along. The KEY_ constants give the parameter
 * keys that callers use when passing share data around.
 */
package com.huawei.himsg.model.story;

import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;

/**
 * 原子化 分享基础信息
 *
 */
public abstract class AtomicShareBaseInfo {
    public final static String KEY_BUNDLE_NAME = "key_bundle_name";
    public final static String KEY_MODULE_NAME = "key_module_name";
    public final static String KEY_ABILITY_NAME = "key_ability_name";
    public final static String KEY_DIMENSION_NAME = "key_dimension_name";
    public final static String KEY_FORM_NAME = "key_form_name";
    public final static String KEY_IMAGE_BYTES = "key_image_bytes";
    public final static String KEY_ABILITY_ICON = "ohos.extra.param.key.ability_icon";
    public final static String KEY_ABILITY_LABEL = "ohos.extra.param.key.ability_label";

    /**
     * 分享类型,子类数据赋值
     */
    protected int shareType;
    /**
     * Bundle, module and ability names are filled only through the setters below. Nothing in this
     * class checks or derives them.
     */
    protected String bundleName;
    protected String moduleName;
    protected String abilityName;

    /**
     * 发起第三方分享，生成分享用的消息
     *
     * @return 分享用的消息
     */
    public abstract NewPipelineMsgContent createNewPipelineMsgContent();

    public String getAbilityName() {
        return abilityName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Default display name is the empty string. The form subclass returns a fixed localized label
     * instead, and the service subclass returns its serviceName.
     */
    public String getShowName() {
        return "";
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
