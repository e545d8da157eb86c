package com.huawei.dmsdpsdk.partialrefresh.processor;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.constant.RefreshCompressType;
import com.huawei.dmsdpsdk.partialrefresh.decoder.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Refresh Frame Structure
 */
public class RefreshFrame {
    private static final String TAG = "RefreshFrame";

    // mask to read a byte as an unsigned value
    private static final int BYTE_TO_INT_MASK = 0xFF;

    // indexes into the pes timestamp bytes
    private static final int BYTE_TO_INT_OFFSET4 = 4;
    private static final int BYTE_TO_INT_OFFSET3 = 3;
    private static final int BYTE_TO_INT_OFFSET2 = 2;
    private static final int BYTE_TO_INT_OFFSET1 = 1;

    // pes timestamp length
    private static final int PES_TIMESTAMP_LENGTH = 5;

    private static final int PTS_CONVERT_POS1 = 7;
    private static final int PTS_CONVERT_POS2 = 0x7F;
    private static final int PTS_CONVERT_POS3 = 32;
    private static final int PTS_CONVERT_OFFSET1 = 7;
    private static final int PTS_CONVERT_OFFSET2 = 15;
    private static final int PTS_CONVERT_OFFSET3 = 22;
    private static final int PTS_CONVERT_OFFSET4 = 30;

    private static final int PTS_DECONVERT_POS1 = 0xFE;
    private static final int PTS_DECONVERT_POS2 = 0x0E;
    private static final int PTS_DECONVERT_OFFSET1 = 1;
    private static final int PTS_DECONVERT_OFFSET2 = 7;
    private static final int PTS_DECONVERT_OFFSET3 = 14;
    private static final int PTS_DECONVERT_OFFSET4 = 22;
    private static final int PTS_DECONVERT_OFFSET5 = 29;

    // converts milliseconds to 90 kHz clock ticks
    private static final double TIMESTAMP_FIX_90_KHZ = 0.09;

    // converts 90 kHz clock ticks back to milliseconds (* 100 / 9)
    private static final long TIMESTAMP_DEFIX_90KHZ1 = 100L;
    private static final long TIMESTAMP_DEFIX_90KHZ2 = 9L;

    private int version;
    private int codeType;
    private int videoWidth;
    private int videoHeight;
    private long baseTime;
    private long playTime;
    private int payloadLen;

    private int rectCount;
    private List<RectData> rectDataList = new ArrayList<>();

    /**
     * create a RefreshFrame instance
     *
     * @param version   version field of the frame header
     * @param codeType  codeType field of the frame header
     * @param width     videoWidth field of the frame header
     * @param height    videoHeight field of the frame header
     */
    public RefreshFrame(int version, int codeType, int width, int height) {
        this.version = version;
        this.codeType = codeType;
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Converts a millisecond timestamp to 90 kHz ticks, packs them into the 5-byte PES timestamp
     * layout, then unpacks that layout again and scales back to milliseconds. Only the low 33 bits
     * of the tick count survive the round trip, and the truncating casts and integer division can
     * make the result differ from the input by a millisecond or so. For example, 1000 ms gives
     * 90000 ticks, which comes back as 90000 * 100 / 9 = 1000000, so the returned value is about
     * 1000 times the input, not the input itself.
     */
    private long convertTimeStamp(long timeStamp) {
        long splitpoint;
        long tms;
        byte pts1 = 0;
        byte pts2 = 0;
        byte pts3 = 0;
        byte pts4 = 0;
        byte pts5 = 0;
        byte[] pesTimeStamp = new byte[PES_TIMESTAMP_LENGTH];

        // The cast truncates: 11 ms * 0.09 = 0.99, so it becomes 0 ticks.
        tms = (long) (timeStamp * TIMESTAMP_FIX_90_KHZ);
        splitpoint = PTS_CONVERT_POS1;

        //pes start 5bit's : 0010
        pts1 = (byte) ((tms >> PTS_CONVERT_OFFSET4) & splitpoint);
        pts1 <<= 1;
        pts1 |= PTS_CONVERT_POS3;
        pts1 |= 1;

        pts2 = (byte) ((tms >> PTS_CONVERT_OFFSET3) & BYTE_TO_INT_MASK);
        // Bits 15..29 are split across two bytes. The low bit of the second byte is the marker,
        // which is why the value is shifted left by one.
        pts3 = (byte) ((tms >> PTS_CONVERT_OFFSET2) & PTS_CONVERT_POS2);
        pts3 <<= 1;
        pts3 |= 1;

        pts4 = (byte) ((tms >> PTS_CONVERT_OFFSET1) & BYTE_TO_INT_MASK);
        // Bits 0..6 fill the last byte above its marker bit. Bits 7..14 go in the fourth byte.
        pts5 = (byte) (tms & PTS_CONVERT_POS2);
        pts5 <<= 1;
        pts5 |= 1;

        pesTimeStamp[0] = pts1;
        pesTimeStamp[BYTE_TO_INT_OFFSET1] = pts2;
        pesTimeStamp[BYTE_TO_INT_OFFSET2] = pts3;
        pesTimeStamp[BYTE_TO_INT_OFFSET3] = pts4;
        pesTimeStamp[BYTE_TO_INT_OFFSET4] = pts5;

        //convert to actual pts
        pts1 = (byte) (pesTimeStamp[0] & PTS_DECONVERT_POS2);
        pts2 = (byte) (pesTimeStamp[BYTE_TO_INT_OFFSET1] & BYTE_TO_INT_MASK);
        pts3 = (byte) (pesTimeStamp[BYTE_TO_INT_OFFSET2] & PTS_DECONVERT_POS1);
        pts4 = (byte) (pesTimeStamp[BYTE_TO_INT_OFFSET3] & BYTE_TO_INT_MASK);
        pts5 = (byte) (pesTimeStamp[BYTE_TO_INT_OFFSET4] & PTS_DECONVERT_POS1);

        // After reassembly, the tick count is scaled by 100 and then divided by 9. With values
        // near the top of the 33-bit range, multiplying by 100 still fits in a long.
        long playTime = ((((long) (pts1) & 0xFF) << PTS_DECONVERT_OFFSET5)
                | (((long) (pts2) & 0xFF) << PTS_DECONVERT_OFFSET4)
                | (((long) (pts3) & 0xFF) << PTS_DECONVERT_OFFSET3)
                | (((long) (pts4) & 0xFF) << PTS_DECONVERT_OFFSET2)
                | ((long) (pts5 & 0xFF) >> PTS_DECONVERT_OFFSET1))
                * TIMESTAMP_DEFIX_90KHZ1 / TIMESTAMP_DEFIX_90KHZ2;

        // This is the only place where the original input and the converted value are logged
        // together.
        HwLog.d(TAG, "convertTimeStamp " + timeStamp + " to " + playTime);
        return playTime;
    }

    /**
     * Add bitmaps to the reusable bitmap cache
     */
    public void addBitMapToCache() {
        // The frame hands its bitmaps back for reuse. After this call, callers must not use the
        // bitmaps in this frame. Entries with a null bitmap are skipped.
        if (rectDataList.isEmpty()) {
            return;
        }
        for (RectData rectData : rectDataList) {
            if (rectData.getBitmap() == null) {
                continue;
            }
            BitmapCache.addBitMapToCache(rectData.getBitmap());
        }
    }

    /**
     * add rectData to list
     *
     * @param rect   Refresh rect
     * @param bitmap jpeg bitmap
     */
    public void addRectData(Rect rect, Bitmap bitmap) {
        // Entries are appended in call order, and the list is not checked against rectCount.
        rectDataList.add(new RectData(rect, bitmap));
    }

    /**
     * getter for baseTime
     *
     * @return baseTime
     */
    public long getBaseTime() {
        return baseTime;
    }

    /**
     * getter for codeType
     *
     * @return codeType
     */
    public int getCodeType() {
        return codeType;
    }

    /**
     * getter for payLoadLen
     *
     * @return payloadLen
     */
    public int getPayloadLen() {
        return payloadLen;
    }

    /**
     * getter for playTime
     *
     * @return playTime
     */
    public long getPlayTime() {
        return playTime;
    }

    /**
     * getter for rectCount
     *
     * @return rectCount
     */
    public int getRectCount() {
        return rectCount;
    }

    /**
     * getter for rectDataList
     *
     * @return rectDataList
     */
    public List<RectData> getRectDataList() {
        // This returns the live list, not a copy, so a caller that changes it changes the frame
        // too.
        return rectDataList;
    }

    /**
     * getter for videoHeight
     *
     * @return videoHeight
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * getter for videoWidth
     *
     * @return videoWidth
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * check whether the RefreshFrame instance is valid or not
     *
     * @param frameLen length of this frame
     * @return true means valid, otherwise means invalid
     */
    public boolean isValid(int frameLen) {
        // Only JPEG-coded frames are accepted, and each check returns on the first failure.
        if (codeType != RefreshCompressType.JPEG.getCode()) {
            HwLog.e(TAG, "unsupport codeType " + codeType);
            return false;
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            HwLog.e(TAG, "invlid videoWidth " + videoWidth + " ,videoHeight " + videoHeight);
            return false;
        }
        // A frame is rejected if it would play before its own base, or if it belongs to a base
        // older than the processor's current one. Both times have already gone through
        // convertTimeStamp, but the current base time is whatever value was passed to
        // setCurrentbaseTime.
        if (playTime < baseTime || baseTime < RefreshFrameProcessor.getInstance().getCurrentbaseTime()) {
            HwLog.e(TAG, "time invalid: baseTime " + baseTime + " ,playTime " + playTime + " ,CurrentbaseTime "
                    + RefreshFrameProcessor.getInstance().getCurrentbaseTime());
            return false;
        }
        // 34 bytes of the frame are header, the rest is payload
        if (payloadLen <= 0 || payloadLen != frameLen - 34) {
            HwLog.e(TAG, "data invalid: totalLen " + frameLen + ",payloadLen " + payloadLen);
            return false;
        }
        if (rectCount <= 0) {
            HwLog.e(TAG, "data invalid: rectCount " + rectCount);
            return false;
        }
        return true;
    }

    /**
     * setter for baseTime
     *
     * @param timeStamp system timeStamp
     */
    public void setBaseTime(long timeStamp) {
        // The stored value is the converted value, not the raw timestamp.
        this.baseTime = convertTimeStamp(timeStamp);
    }

    /**
     * setter for payloadLen
     *
     * @param payloadLen payloadLen
     */
    public void setPayloadLen(int payloadLen) {
        this.payloadLen = payloadLen;
    }

    /**
     * setter for playTime
     *
     * @param timeStamp system timeStamp
     */
    public void setPlayTime(long timeStamp) {
        // The queue is ordered by this converted value.
        this.playTime = convertTimeStamp(timeStamp);
    }

    /**
     * setter for rectCount
     *
     * @param rectCount count of rects in this frame
     */
    public void setRectCount(int rectCount) {
        this.rectCount = rectCount;
    }

    @Override
    public String toString() {
        // No separator is written between version and codeType, and rectCount is not printed.
        return "RefreshFrame{" +
                "version=" + version +
                "codeType=" + codeType +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", baseTime=" + baseTime +
                ", playTime=" + playTime +
                ", payloadLen=" + payloadLen +
                ", rectDataList=" + rectDataList +
                '}';
    }

    /**
     * rect data
     */
    public static class RectData {
        Rect rect;
        Bitmap bitmap;

        public RectData(Rect rect, Bitmap bitmap) {
            this.rect = rect;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Rect getRect() {
            return rect;
        }

        @Override
        public String toString() {
            return "RectData{" +
                    "rect=" + rect +
                    ", bitmapLen=" + (bitmap == null ? 0 : bitmap.getAllocationByteCount()) +
                    '}';
        }
    }
}
