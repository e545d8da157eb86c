/*
 * Holds one text-and-icon content item for fastjson: the text to show, an icon string, and a list
 * of ConditionInfo entries together with a logic string that says how they combine.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 图文类内容实体
 */
public class ContentInfoEntity {
    // 匹配条件列表，多个条件的组合方式由logic决定
    @JSONField(name = "conditions")
    public List<ConditionInfo> mConditions;
    //icon图标地址
    @JSONField(name = "icon")
    public String mIcon;
    //条件匹配逻辑
    @JSONField(name = "logic")
    public String mLogic;
    //显示内容
    @JSONField(name = "text")
    public String mText;

    /**
     * Returns the list itself, or null when the JSON has no conditions key.
     */
    @JSONField(name = "conditions")
    public List<ConditionInfo> getConditions() {
        return this.mConditions;
    }

    @JSONField(name = "icon")
    public String getIcon() {
        return this.mIcon;
    }

    /**
     * Kept as a plain string; no allowed values are checked here, and nothing here evaluates the
     * conditions.
     */
    @JSONField(name = "logic")
    public String getLogic() {
        return this.mLogic;
    }

    @JSONField(name = "text")
    public String getText() {
        return this.mText;
    }

    @JSONField(name = "conditions")
    public void setConditions(List<ConditionInfo> conditions) {
        this.mConditions = conditions;
    }

    @JSONField(name = "icon")
    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    @JSONField(name = "logic")
    public void setLogic(String logic) {
        this.mLogic = logic;
    }

    @JSONField(name = "text")
    public void setText(String text) {
        this.mText = text;
    }
}
