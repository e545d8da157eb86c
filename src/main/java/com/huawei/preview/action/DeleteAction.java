package com.huawei.preview.action;

/**
 * 删除记录
 *
 */
public class DeleteAction extends Action {
    /**
     * 删除动态
     */
    public static final String DELETE_DYNAMIC = "delete dynamic";

    /**
     * type 记录类型
     */
    private String type = DELETE_DYNAMIC;

    /**
     * getType
     *
     * @return type
     */
    public String getType() {
        // Always DELETE_DYNAMIC, since nothing in this class changes the field.
        return type;
    }
}
