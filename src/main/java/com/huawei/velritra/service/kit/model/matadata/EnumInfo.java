/*
 * Binds one enum entry from JSON through fastjson: an integer value, a Chinese and an English
 * description, and a list of related fields. Each value is reachable both as a public field and
 * through a getter/setter pair that shares the same key.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * mata class
 */
public class EnumInfo {
    /**
     * Defaults to 0 when enumVal is absent, so a missing value cannot be told apart from an
     * explicit 0.
     */
    @JSONField(name = "enumVal")
    public int mEnumValue;

    @JSONField(name = "descCh")
    public String mChineseDesc;

    @JSONField(name = "descEn")
    public String mEnglishDesc;

    /**
     * Null when relatedFields is absent, and getRelatedFields returns this same list rather than a
     * copy.
     */
    @JSONField(name = "relatedFields")
    public List<RelatedField> mRelatedFields;

    @JSONField(name = "enumVal")
    public int getEnumValue() {
        return mEnumValue;
    }

    @JSONField(name = "enumVal")
    public void setEnumValue(int enumValue) {
        mEnumValue = enumValue;
    }

    @JSONField(name = "descCh")
    public String getChineseDesc() {
        return mChineseDesc;
    }

    @JSONField(name = "descCh")
    public void setChineseDesc(String chineseDesc) {
        mChineseDesc = chineseDesc;
    }

    @JSONField(name = "descEn")
    public String getEnglishDesc() {
        return mEnglishDesc;
    }

    @JSONField(name = "descEn")
    public void setEnglishDesc(String englishDesc) {
        mEnglishDesc = englishDesc;
    }

    @JSONField(name = "relatedFields")
    public List<RelatedField> getRelatedFields() {
        return mRelatedFields;
    }

    @JSONField(name = "relatedFields")
    public void setRelatedFields(List<RelatedField> relatedFields) {
        mRelatedFields = relatedFields;
    }
}
