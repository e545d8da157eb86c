/*
 * Holds one decoded partial-refresh frame: header fields, two timestamps and the list of dirty
 * rectangles with their bitmaps. RefreshFrameDecoder.decodeFrame returns it. isValid checks it
 * against the total packet length and the processor's current base time. The processor queues
 * frames by play time, draws those whose base time matches, and passes each frame's bitmaps to
 * BitmapCache through addBitMapToCache. Both timestamps are stored only after a round trip through
 * a 33-bit 90 kHz PES layout, so they come back quantized and wrapped rather than exactly as
 * given.
 */
package com.hihonor.dmsdpsdk.partialrefresh.processor;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.dmsdpsdk.HnLog;
import com.hihonor.dmsdpsdk.partialrefresh.constant.RefreshCompressType;
import com.hihonor.dmsdpsdk.partialrefresh.decoder.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class RefreshFrame {
    private static final String TAG = "RefreshFrame";
    private static final long TIMESTAMP_DEFIX_90KHZ1 = 100;
    private static final long TIMESTAMP_DEFIX_90KHZ2 = 9;
    /**
     * Scale of 9/100 from the incoming timestamp to a 90 kHz tick count; the way back uses the two
     * longs with integer division.
     */
    private static final double TIMESTAMP_FIX_90_KHZ = 1.0 * TIMESTAMP_DEFIX_90KHZ2 / TIMESTAMP_DEFIX_90KHZ1;
    /**
     * Five bytes hold 33 timestamp bits plus marker bits in the PES layout.
     */
    private static final int PES_TIMESTAMP_LENGTH = 5;
    /**
     * Pack shifts and masks: tick bits 30..32, 22..29, 15..21, 7..14 and 0..6 go into bytes 0 to 4
     * in that order.
     */
    private static final int PTS_CONVERT_POS1 = 7;
    private static final int PTS_CONVERT_OFFSET1 = 7;
    private static final int PTS_CONVERT_OFFSET2 = 15;
    private static final int PTS_CONVERT_OFFSET3 = 22;
    private static final int PTS_CONVERT_OFFSET4 = 30;
    private static final int PTS_CONVERT_POS2 = 0x7f;
    private static final int PTS_CONVERT_POS3 = 0x20;
    /**
     * Unpack shifts and masks move each byte's bits back to those positions and skip the marker
     * bits.
     */
    private static final int PTS_DECONVERT_OFFSET1 = 1;
    private static final int PTS_DECONVERT_OFFSET2 = 7;
    private static final int PTS_DECONVERT_OFFSET3 = 14;
    private static final int PTS_DECONVERT_OFFSET4 = 22;
    private static final int PTS_DECONVERT_OFFSET5 = 29;
    private static final int PTS_DECONVERT_POS1 = 0xfe;
    private static final int PTS_DECONVERT_POS2 = 0x0e;
    private static final int BYTE_TO_INT_MASK = 255;
    private static final int BYTE_TO_INT_OFFSET1 = 1;
    private static final int BYTE_TO_INT_OFFSET2 = 2;
    private static final int BYTE_TO_INT_OFFSET3 = 3;
    private static final int BYTE_TO_INT_OFFSET4 = 4;
    private int version;
    private int codeType;
    private int videoWidth;
    private int videoHeight;
    /**
     * Both times are held already converted by convertTimeStamp, and are compared with the
     * processor's current base time in isValid and processFrames.
     */
    private long baseTime;
    private long playTime;
    private int payloadLen;
    /**
     * Declared rectangle count, checked only for being positive; rectDataList holds the rects
     * actually added.
     */
    private int rectCount;
    private List<RectData> rectDataList = new ArrayList<>();

    public RefreshFrame(int version, int codeType, int videoWidth, int videoHeight) {
        this.version = version;
        this.codeType = codeType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Stores the converted value, so getBaseTime can differ slightly from the argument; see
     * convertTimeStamp.
     */
    public void setBaseTime(long baseTime) {
        this.baseTime = convertTimeStamp(baseTime);
    }

    public void setPlayTime(long playTime) {
        this.playTime = convertTimeStamp(playTime);
    }

    long getBaseTime() {
        return this.baseTime;
    }

    long getPlayTime() {
        return this.playTime;
    }

    public int getCodeType() {
        return codeType;
    }

    int getVideoWidth() {
        return videoWidth;
    }

    int getVideoHeight() {
        return videoHeight;
    }

    public int getPayloadLen() {
        return payloadLen;
    }

    public int getRectCount() {
        return rectCount;
    }

    public void setRectCount(int rectCount) {
        this.rectCount = rectCount;
    }

    public void setPayloadLen(int payloadLen) {
        this.payloadLen = payloadLen;
    }

    List<RectData> getRectDataList() {
        return rectDataList;
    }

    public void addRectData(Rect rect, Bitmap bitmap) {
        this.rectDataList.add(new RectData(rect, bitmap));
    }

    /**
     * Returns false, with an error log, on the first failed check: JPEG code type, positive size,
     * playTime not before baseTime, baseTime not older than the processor's current one, payload
     * exactly totalLen minus 34 (totalLen 1034 needs payloadLen 1000), and at least one rect.
     */
    public boolean isValid(int totalLen) {
        if (this.codeType != RefreshCompressType.JPEG.getCode()) {
            HnLog.e(TAG, "unsupport codeType " + this.codeType);
            return false;
        }

        if (this.videoWidth <= 0 || this.videoHeight <= 0) {
            HnLog.e(TAG, "invlid videoWidth " + this.videoWidth + " ,videoHeight " + this.videoHeight);
            return false;
        }

        // Rejects frames that belong to an older base time than the one the processor currently
        // shows.
        if (this.playTime < this.baseTime
                || this.baseTime < RefreshFrameProcessor.getInstance().getCurrentbaseTime()) {
            HnLog.e(TAG, "time invalid: baseTime " + this.baseTime + " ,playTime " + this.playTime + " ,CurrentbaseTime "
                    + RefreshFrameProcessor.getInstance().getCurrentbaseTime());
            return false;
        }

        // 34: 帧中除payload外的长度
        if (this.payloadLen <= 0 || this.payloadLen != totalLen - 34) {
            HnLog.e(TAG, "data invalid: totalLen " + totalLen + ",payloadLen " + this.payloadLen);
            return false;
        }

        if (this.rectCount <= 0) {
            HnLog.e(TAG, "data invalid: rectCount " + this.rectCount);
            return false;
        }

        return true;
    }

    /**
     * Round-trips a timestamp through the 33-bit PES layout: scales by 0.09 and truncates, packs
     * the ticks into five bytes with marker bits, unpacks them, then scales back by 100/9 with
     * integer division. The result keeps the tick count modulo 2^33 and loses sub-tick precision:
     * 1000 gives 90 ticks and returns 1000, while 1012 gives 91 ticks and returns 9100/9 = 1011.
     */
    private long convertTimeStamp(long timeStamp) {
        long pts = (long)(timeStamp * TIMESTAMP_FIX_90_KHZ);
        byte[] tmp = new byte[PES_TIMESTAMP_LENGTH];
        // The top three tick bits are shifted left one, with 0x20 and the low marker bit set;
        // unpacking masks those marker bits off again.
        tmp[0] = (byte) ((pts >> PTS_CONVERT_OFFSET4 & PTS_CONVERT_POS1) << 1 | PTS_CONVERT_POS3 | 0x1L);
        tmp[1] = (byte) (pts >> PTS_CONVERT_OFFSET3 & BYTE_TO_INT_MASK);
        tmp[BYTE_TO_INT_OFFSET2] = (byte) ((pts >> PTS_CONVERT_OFFSET2 & PTS_CONVERT_POS2) << 1 | 0x1L);
        tmp[BYTE_TO_INT_OFFSET3] = (byte) (pts >> PTS_CONVERT_OFFSET1 & BYTE_TO_INT_MASK);
        tmp[BYTE_TO_INT_OFFSET4] = (byte) ((pts & PTS_CONVERT_POS2) << 1 | 0x1L);

        long val = 0;
        // The mask keeps bits 1..3 of the first byte. The unpack therefore restores all three
        // top bits written above.
        val |= (long)(tmp[0] & PTS_DECONVERT_POS2) << PTS_DECONVERT_OFFSET5;
        val |= (long)(tmp[1] & BYTE_TO_INT_MASK) << PTS_DECONVERT_OFFSET4;
        val |= (long)(tmp[BYTE_TO_INT_OFFSET2] & PTS_DECONVERT_POS1) << PTS_DECONVERT_OFFSET3;
        val |= (long)(tmp[BYTE_TO_INT_OFFSET3] & BYTE_TO_INT_MASK) << PTS_DECONVERT_OFFSET2;
        val |= (long)(tmp[BYTE_TO_INT_OFFSET4] & PTS_DECONVERT_POS1) >> PTS_DECONVERT_OFFSET1;
        // val is below 2^33, so multiplying by 100 cannot overflow a long.
        long timeStampResult = val * TIMESTAMP_DEFIX_90KHZ1 / TIMESTAMP_DEFIX_90KHZ2;
        HnLog.d(TAG, "convertTimeStamp " + timeStamp + " to " + timeStampResult);
        return timeStampResult;
    }

    /**
     * Hands every non-null bitmap to BitmapCache; the processor calls this after a frame is drawn
     * or dropped.
     */
    void addBitMapToCache() {
        if (this.rectDataList.isEmpty()) {
            return;
        }

        for (RectData data : this.rectDataList) {
            if (data.getBitmap() == null) {
                continue;
            }
            BitmapCache.addBitMapToCache(data.getBitmap());
        }
    }

    @Override
    public String toString() {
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
     * One dirty rectangle in video coordinates and its decoded bitmap; the processor scales the
     * rect to window coordinates only for invalidation.
     */
    static class RectData {
        Rect rect;
        Bitmap bitmap;

        RectData(Rect rect, Bitmap bitmap) {
            this.rect = rect;
            this.bitmap = bitmap;
        }

        Rect getRect() {
            return rect;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public String toString() {
            // A RectData whose bitmap is null reports a size of 0.
            return "RectData{" +
                    "rect=" + rect +
                    ", bitmapLen=" + (bitmap == null ? 0 : bitmap.getAllocationByteCount()) +
                    '}';
        }
    }
}
