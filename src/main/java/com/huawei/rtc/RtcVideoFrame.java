/*
 * Carries one video frame as plain mutable fields: format, width and height in pixels, image bytes
 * with a separate length, rotation angle and texture id.
 */
package com.huawei.rtc;

public class RtcVideoFrame {
    private short imgFromat; // 视频格式
    private int uiWidth;      ///< 图像宽度，单位像素
    private int uiHeight;     ///< 图像高度，单位像素
    /**
     * The constructor and setter store the array reference, so later changes to the caller's array
     * show through here.
     */
    private byte[] imageData;

    /**
     * Kept apart from imageData.length, and nothing here checks that the two agree.
     */
    private int dataLen;
    private int uiRotateAngle; /* 图像需要旋转的角度 */
    private int uiTextureId; /* 视频纹理id */

    public RtcVideoFrame(short imgFromat, int uiWidth, int uiHeight, byte[] imageData,
                         int dataLen, int uiRotateAngle, int uiTextureId) {
        this.imgFromat = imgFromat;
        this.uiWidth = uiWidth;
        this.uiHeight = uiHeight;
        this.imageData = imageData;
        this.dataLen = dataLen;
        this.uiRotateAngle = uiRotateAngle;
        this.uiTextureId = uiTextureId;
    }
    public int getDataLen() {
        return dataLen;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public short getImgFromat() {
        return imgFromat;
    }

    public int getUiHeight() {
        return uiHeight;
    }

    public int getUiRotateAngle() {
        return uiRotateAngle;
    }

    public int getUiTextureId() {
        return uiTextureId;
    }

    public int getUiWidth() {
        return uiWidth;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setImgFromat(short imgFromat) {
        this.imgFromat = imgFromat;
    }

    public void setUiHeight(int uiHeight) {
        this.uiHeight = uiHeight;
    }

    public void setUiRotateAngle(int uiRotateAngle) {
        this.uiRotateAngle = uiRotateAngle;
    }

    public void setUiTextureId(int uiTextureId) {
        this.uiTextureId = uiTextureId;
    }

    public void setUiWidth(int uiWidth) {
        this.uiWidth = uiWidth;
    }
}
