package com.huawei.caas.rtx.model;

/**
 * 视频帧数据类
 */
public class RtxVideoFrame {

    private short mImgFormat;

    private int mUiWidth;

    private int mUiHeight;

    /**
     * The constructor copies the array, but setImageData and getImageData share it without
     * copying.
     */
    private byte[] mImageData;

    /**
     * The length is stored apart from the array and is never checked against imageData.length.
     */
    private int mDataLen;

    /**
     * The rotation angle is stored as given, with no range or step check.
     */
    private int mUiRotateAngle;

    private int mUiTextureId;

    private int mCaptureId;

    /**
     * 获取当前视频帧的采集ID
     *
     * @return 视频帧的采集ID
     */
    public int getCaptureId() {
        return mCaptureId;
    }

    /**
     * Video frame datalen
     *
     * @return Video frame datalen
     */
    public int getDataLen() {
        return mDataLen;
    }

    /**
     * Image data
     *
     * @return Image data
     */
    public byte[] getImageData() {
        return mImageData;
    }

    /**
     * Video frame format
     *
     * @return Video frame format
     */
    public short getImgFromat() {
        return mImgFormat;
    }

    /**
     * Height of Video Frame
     *
     * @return Height of Video Frame
     */
    public int getUiHeight() {
        return mUiHeight;
    }

    /**
     * Video frame rotation angle
     *
     * @return Rotation Angle of Video Frame
     */
    public int getUiRotateAngle() {
        return mUiRotateAngle;
    }

    /**
     * Video frame texture id
     *
     * @return Video frame texture id
     */
    public int getUiTextureId() {
        return mUiTextureId;
    }

    /**
     * Width of Video Frame
     *
     * @return Width of Video Frame
     */
    public int getUiWidth() {
        return mUiWidth;
    }

    /**
     * Set Capture Id
     *
     * @param captureId Video Frame Capture Id
     */
    public void setCaptureId(int captureId) {
        mCaptureId = captureId;
    }

    /**
     * Set DataLen
     *
     * @param dataLen Video Frame DataLen
     */
    public void setDataLen(int dataLen) {
        mDataLen = dataLen;
    }

    /**
     * Set Image Data
     *
     * @param imageData Video Frame Data
     */
    public void setImageData(byte[] imageData) {
        mImageData = imageData;
    }

    /**
     * Set Image Format
     *
     * @param imFromat Image Format
     */
    public void setImgFromat(short imFromat) {
        mImgFormat = imFromat;
    }

    /**
     * Set Height
     *
     * @param uiHeight Heigth of Video Frame
     */
    public void setUiHeight(int uiHeight) {
        mUiHeight = uiHeight;
    }

    /**
     * Rotate Video Frame
     *
     * @param uiRotateAngle Rotate Angle of Video Frame
     */
    public void setUiRotateAngle(int uiRotateAngle) {
        mUiRotateAngle = uiRotateAngle;
    }

    /**
     * Set Video Frame Texture Id
     *
     * @param uiTextureId Video Texture Id
     */
    public void setUiTextureId(int uiTextureId) {
        mUiTextureId = uiTextureId;
    }

    /**
     * Set Width
     *
     * @param uiWidth Width of Video Frame
     */
    public void setUiWidth(int uiWidth) {
        mUiWidth = uiWidth;
    }

    /**
     * 构造函数，图像数据会被复制
     *
     * @param imgFormat image format
     * @param uiWidth width
     * @param uiHeight height
     * @param imageData image data, copied if not null
     * @param dataLen data length
     * @param uiRotateAngle rotation angle
     * @param uiTextureId texture id
     * @param captureId capture id
     */
    public RtxVideoFrame(short imgFormat, int uiWidth, int uiHeight, byte[] imageData, int dataLen,
            int uiRotateAngle, int uiTextureId, int captureId) {
        this.mImgFormat = imgFormat;
        this.mUiWidth = uiWidth;
        this.mUiHeight = uiHeight;
        this.mDataLen = dataLen;
        this.mUiRotateAngle = uiRotateAngle;
        this.mUiTextureId = uiTextureId;
        this.mCaptureId = captureId;
        // A null array leaves mImageData null and does not change mDataLen, so the length may not
        // match the data.
        if (imageData != null) {
            // Cloning keeps later writes by the caller from changing this frame.
            this.mImageData = imageData.clone();
        }
    }
}
