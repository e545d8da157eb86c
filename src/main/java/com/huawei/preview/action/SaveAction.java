package com.huawei.preview.action;

/**
 * 储存
 *
 */
public class SaveAction extends Action {
    /**
     * 保存
     */
    public static final String SAVE = "save";

    /**
     * type 记录类型
     */
    private String type = SAVE;

    /**
     * getType
     *
     * @return type
     */
    public String getType() {
        // Always SAVE; the field is never reassigned.
        return type;
    }
}
