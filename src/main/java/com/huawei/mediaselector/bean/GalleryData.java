/*
 * Holds two integer gallery values, picker and edit, each -1 until its setter is called; the
 * setters store any value unchecked.
 */
package com.huawei.mediaselector.bean;

public class GalleryData {
    // 图片选择器的“唯一标识”
    private int mGalleryPicker = -1;
    // 图片选择器的“编辑图片列表中的哪个图片”
    private int mGalleryEdit = -1;

    public int getGalleryEdit() {
        return mGalleryEdit;
    }

    public int getGalleryPicker() {
        return mGalleryPicker;
    }

    public void setGalleryEdit(int galleryEdit) {
        mGalleryEdit = galleryEdit;
    }

    public void setGalleryPicker(int galleryPicker) {
        mGalleryPicker = galleryPicker;
    }
}
