/*
 * Parses one partial refresh message into a RefreshFrame: a fixed header, then for each rectangle
 * its bounds, a payload length and the compressed image, decoded to a Bitmap. The header is
 * checked with RefreshFrame.isValid and passed to RefreshFrameProcessor.updateVideoSize before any
 * rect is read, and the processor's video width and height then bound every rectangle. A short
 * read, bad value or unknown compression type aborts the whole frame and null is returned. Rect
 * payloads are copied into one static buffer that only grows and is shared by all calls.
 */
package com.hihonor.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.dmsdpsdk.HnLog;
import com.hihonor.dmsdpsdk.partialrefresh.constant.RefreshConst;
import com.hihonor.dmsdpsdk.partialrefresh.processor.RefreshFrame;
import com.hihonor.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class RefreshFrameDecoder {
    private static final String TAG = "RefreshFrameDecoder";
    private static byte[] dataBuffer;

    private RefreshFrameDecoder() {
    }

    /**
     * 解码.
     *
     * @param data 原始数据
     * @return 视频帧数据
     */
    public static RefreshFrame decodeFrame(byte[] data) {
        if (data == null) {
            HnLog.e(TAG, "data is null");
            return null;
        }
        RefreshFrame refreshFrame;
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
        try {
            refreshFrame = decodeFrameHeader(dataInputStream, data.length);
            // The payload length is spent by the rect sections, each taking its 20-byte header
            // plus its data.
            int dataLeft = refreshFrame.getPayloadLen();
            int rectNums = refreshFrame.getRectCount();

            // Stops when either the rect count or payload bytes run out; leftover rects or bytes
            // are ignored.
            while (dataLeft > 0 && rectNums > 0) {
                // get Rect
                Rect refreshRect = decodeRect(dataInputStream);
                // get Datalen
                int rectDataLen = decodeRectDataLen(dataInputStream, dataLeft);

                HnLog.d(TAG, "get Rect " + refreshRect + ",rectDataLen " + rectDataLen);

                // 截取图片数据
                Bitmap bitmap = decodeBitmap(dataInputStream, rectDataLen, refreshFrame.getCodeType());
                refreshFrame.addRectData(refreshRect, bitmap);

                // Example: payloadLen 1000 with a first rect of 300 data bytes leaves 1000-300-20
                // = 680 for the rest.
                dataLeft = dataLeft - rectDataLen - RefreshConst.RECT_HEADER_SIZE;
                rectNums--;
            }
        } catch (EOFException exception) {
            HnLog.e(TAG, "getRefreshFrame failed, data too short");
            return null;
        } catch (IOException | IllegalArgumentException exception) {
            HnLog.e(TAG, "getRefreshFrame failed with exception");
            return null;
        } finally {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                HnLog.e(TAG, "getRefreshFrame failed, data too short");
            }
        }
        return refreshFrame;
    }

    private static RefreshFrame decodeFrameHeader(DataInputStream dataInputStream, int dataLen)
            throws IOException, IllegalArgumentException {
        // Field order follows the wire format: two bytes and two ints go to the constructor, then
        // two longs and two ints, 34 bytes in all, read big-endian by DataInputStream.
        RefreshFrame refreshFrame = new RefreshFrame(dataInputStream.readByte(), dataInputStream.readByte(),
                dataInputStream.readInt(), dataInputStream.readInt());
        refreshFrame.setBaseTime(dataInputStream.readLong());
        refreshFrame.setPlayTime(dataInputStream.readLong());
        refreshFrame.setRectCount(dataInputStream.readInt());
        refreshFrame.setPayloadLen(dataInputStream.readInt());

        // 检验数据合理性
        if (!refreshFrame.isValid(dataLen)) {
            throw new IllegalArgumentException();
        }

        // Runs before any rect is read because decodeRect checks rects against the processor's
        // video width and height.
        RefreshFrameProcessor.getInstance().updateVideoSize(refreshFrame);
        return refreshFrame;
    }

    private static Rect decodeRect(DataInputStream dataInputStream) throws IOException, IllegalArgumentException {
        int rectX = dataInputStream.readInt();
        int rectY = dataInputStream.readInt();
        int rectXEnd = dataInputStream.readInt();
        int rectYEnd = dataInputStream.readInt();
        // Rects are left, top, right, bottom; zero width or height passes, but inverted edges or a
        // right or bottom beyond the video size reject the frame.
        if (rectX > rectXEnd || rectY > rectYEnd
                || rectXEnd > RefreshFrameProcessor.getInstance().getVideoWidth()
                || rectYEnd > RefreshFrameProcessor.getInstance().getVideoHeight()) {
            HnLog.e(TAG, "Invalid rect area, left " + rectX + " ,top " + rectY + " ,right " + rectXEnd + " ,bottom "
                    + rectYEnd + ",videoWidth " + RefreshFrameProcessor.getInstance().getVideoWidth()
                    + ",videoHeight " + RefreshFrameProcessor.getInstance().getVideoHeight());
            throw new IllegalArgumentException();
        }
        return new Rect(rectX, rectY, rectXEnd, rectYEnd);
    }

    private static int decodeRectDataLen(DataInputStream dataInputStream, int dataLeft)
            throws IOException, IllegalArgumentException {
        int rectDataLen = dataInputStream.readInt();
        // The long cast keeps rectDataLen + 20 from overflowing: with rectDataLen
        // Integer.MAX_VALUE an int sum would wrap negative and pass. Requires room for this rect's
        // header and data in what is left.
        if (rectDataLen <= 0 || dataLeft < (long) rectDataLen + RefreshConst.RECT_HEADER_SIZE) {
            HnLog.e(TAG, "data invalid: dataLeft " + dataLeft + ",rectDataLen" + rectDataLen);
            throw new IllegalArgumentException();
        }
        return rectDataLen;
    }

    private static Bitmap decodeBitmap(DataInputStream dataInputStream, int rectDataLen, int codeType)
            throws IOException, IllegalArgumentException {
        RefreshDataDecoder refreshDataDecoder = RefreshDataDecoderFactory.getDataDecoder(codeType);
        if (refreshDataDecoder == null) {
            throw new IllegalArgumentException();
        }
        // Grows only when a rect is larger than any seen so far; bytes past rectDataLen are stale
        // but ignored because the decoder is given the length.
        if (dataBuffer == null || dataBuffer.length < rectDataLen) {
            dataBuffer = new byte[rectDataLen];
        }
        // readFully throws EOFException if the message ends early, which decodeFrame turns into
        // null.
        dataInputStream.readFully(dataBuffer, 0, rectDataLen);
        Bitmap bitmap = refreshDataDecoder.decodeFromByteArray(dataBuffer, rectDataLen);
        return bitmap;
    }
}
