package com.huawei.preview.action;

/**
 * add sticker
 *
 */
public class AddStickerAction extends Action {
    /**
     * 添加贴图
     */
    public static final String ADD_STICKER = "ADD_STICKER";

    /**
     * type
     */
    private String type = ADD_STICKER;

    /**
     * type
     *
     * @return type
     */
    public String getType() {
        // Always ADD_STICKER; the field is never reassigned in this class.
        return type;
    }
}
