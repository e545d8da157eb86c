/*
 * Describes an intent that fastjson reads from JSON. It holds a name, an icon string, two
 * description strings under desCn and desEn, and a list of ActionDes entries, each pairing a
 * description with a list of prodId strings. Setters store the given list references directly,
 * with no copy and no null check.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class IntentInfo {

    /**
     * An absent "actionDes" key leaves this null rather than an empty list, so code that iterates
     * it must check first.
     */
    @JSONField(name = "actionDes")
    public List<ActionDes> mActionDes;

    @JSONField(name = "desCn")
    public String mDesCn;

    @JSONField(name = "desEn")
    public String mDesEn;

    @JSONField(name = "icon")
    public String mIcon;

    @JSONField(name = "name")
    public String mName;

    @JSONField(name = "actionDes")
    public List<ActionDes> getActionDes() {
        return mActionDes;
    }

    @JSONField(name = "desCn")
    public String getDesCn() {
        return mDesCn;
    }

    @JSONField(name = "desEn")
    public String getDesEn() {
        return mDesEn;
    }

    @JSONField(name = "icon")
    public String getIcon() {
        return mIcon;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "actionDes")
    public void setActionDes(List<ActionDes> actionDes) {
        this.mActionDes = actionDes;
    }

    @JSONField(name = "desCn")
    public void setDesCn(String desCn) {
        this.mDesCn = desCn;
    }

    @JSONField(name = "desEn")
    public void setDesEn(String desEn) {
        this.mDesEn = desEn;
    }

    @JSONField(name = "icon")
    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * One element of the actionDes array; its des text and its prodId list are set independently
     * of each other.
     */
    public static class ActionDes {
        @JSONField(name = "des")
        public String mDes;

        /**
         * Bound from a JSON array of strings; the order and any duplicates are kept as they
         * arrive.
         */
        @JSONField(name = "prodId")
        public List<String> mProdId;

        @JSONField(name = "des")
        public String getDes() {
            return mDes;
        }

        @JSONField(name = "prodId")
        public List<String> getProdId() {
            return mProdId;
        }

        @JSONField(name = "des")
        public void setDes(String des) {
            this.mDes = des;
        }

        @JSONField(name = "prodId")
        public void setProdId(List<String> prodId) {
            this.mProdId = prodId;
        }

    }
}
