package com.huawei.story.mediaedit.model;

/**
 * 创建Sticker  Model
 */
public class StickersModel {
    /**
     * Both values are stored exactly as passed to the constructor and cannot change afterwards,
     * since no setters exist.
     */
    private int mStickerType;
    private int mStickerView;

    /**
     * 创建Sticker Model
     * @param type sticker类型
     * @param view sticker view
     */
    public StickersModel(int type,int view){
        mStickerType = type;
        mStickerView =view;
    }

    public int getStickerType() {
        return mStickerType;
    }

    public int getStickerView() {
        return mStickerView;
    }

}
