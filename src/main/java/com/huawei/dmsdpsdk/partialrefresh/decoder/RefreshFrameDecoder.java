/*
 * Parses one partial-refresh frame from a byte array. The array holds a fixed 34-byte header
 * (magic, version, width, height, base time, play time, rect count, payload length), then up to
 * rectCount records, each of four int edges, an int data length and that many compressed bytes.
 * Each record's bytes are decoded into a Bitmap and added to the frame with its Rect. A short
 * read, a header rejected by isValid, a bad rectangle, a bad length or an unknown compression code
 * makes decodeFrame return null rather than a partly filled frame. The first accepted header seeds
 * the video size in RefreshFrameProcessor, and every rectangle is checked against that size.
 */
package com.huawei.dmsdpsdk.partialrefresh.decoder;

import static com.huawei.dmsdpsdk.partialrefresh.constant.RefreshConst.RECT_HEADER_SIZE;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshFrame;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * <p>Provides decoding of RefreshFrame</p>
 */
public class RefreshFrameDecoder {
    private static final String TAG = "RefreshFrameDecoder";

    /**
     * Static scratch buffer shared by all calls; it grows to the largest rect data length seen and
     * is then reused, and decoders read only its first rectDataLen bytes.
     */
    private static byte[] dataBuffer = null;

    private RefreshFrameDecoder() {

    }

    /**
     * Decode the byte stream into frames
     *
     * @param data to decode
     * @return refreshFrame refreshFrame
     */
    public static RefreshFrame decodeFrame(byte[] data) {
        if (data == null) {
            HwLog.e(TAG, "data is null");
            return null;
        }
        RefreshFrame refreshFrame = null;
        DataInputStream inputStream;
        inputStream = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // Throws IllegalArgumentException when isValid rejects the header against data.length,
            // which the catch below turns into a null result.
            refreshFrame = decodeFrameHeader(inputStream, data.length);
            int dataLeft = refreshFrame.getPayloadLen();
            int rectCount = refreshFrame.getRectCount();
            // The loop ends when either the declared payload bytes or the declared rect count runs
            // out; any bytes after the last record read are ignored.
            while (dataLeft > 0 && rectCount > 0) {
                Rect rect = decodeRect(inputStream);
                int rectDataLen = decodeRectDataLen(inputStream, dataLeft);
                HwLog.d(TAG, "get Rect " + rect + ",rectDataLen " + rectDataLen);

                // A failed JPEG decode returns a null bitmap, which is still added to the frame
                // with its rect.
                Bitmap bitmap = decodeBitmap(inputStream, rectDataLen, refreshFrame.getCodeType());
                refreshFrame.addRectData(rect, bitmap);
                // Each record uses its 20-byte header plus its data: with dataLeft 150 and
                // rectDataLen 100, dataLeft drops to 30, so any further record fails the length
                // check because 30 < 20 + a positive length.
                dataLeft -= RECT_HEADER_SIZE + rectDataLen;
                rectCount--;
            }
        } catch (EOFException e) {
            // Reached when the header or a record is cut short by the end of the array.
            HwLog.e(TAG, "getRefreshFrame failed, data too short");
            refreshFrame = null;
        } catch (IOException | IllegalArgumentException e) {
            HwLog.e(TAG, "getRefreshFrame failed with exception");
            refreshFrame = null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                HwLog.e(TAG, "getRefreshFrame failed, data too short");
            }
        }
        return refreshFrame;
    }

    private static RefreshFrame decodeFrameHeader(DataInputStream inputStream, int length)
            throws IOException, IllegalArgumentException {
        byte magic = inputStream.readByte();
        byte version = inputStream.readByte();
        int picWidth = inputStream.readInt();
        int picHeight = inputStream.readInt();
        RefreshFrame refreshFrame = new RefreshFrame(magic, version, picWidth, picHeight);
        refreshFrame.setBaseTime(inputStream.readLong());
        refreshFrame.setPlayTime(inputStream.readLong());
        refreshFrame.setRectCount(inputStream.readInt());
        refreshFrame.setPayloadLen(inputStream.readInt());
        if (!refreshFrame.isValid(length)) {
            throw new IllegalArgumentException();
        }
        // Only while the processor still has a zero width or height is this header passed to
        // updateVideoSize; after that, later headers do not reach it from here.
        if (RefreshFrameProcessor.getInstance().getVideoWidth() == 0
                || RefreshFrameProcessor.getInstance().getVideoHeight() == 0) {
            RefreshFrameProcessor.getInstance().updateVideoSize(refreshFrame);
        }
        return refreshFrame;
    }

    private static Rect decodeRect(DataInputStream inputStream) throws IOException, IllegalArgumentException {
        int rectLeft = inputStream.readInt();
        int rectTop = inputStream.readInt();
        int rectRight = inputStream.readInt();
        int rectBottom = inputStream.readInt();
        // Equal edges pass, so an empty rect is accepted. Right and bottom may equal the video
        // size: with a width of 1920, right 1920 passes and 1921 is rejected.
        if (rectLeft > rectRight || rectTop > rectBottom
                || rectRight > RefreshFrameProcessor.getInstance().getVideoWidth()
                || rectBottom > RefreshFrameProcessor.getInstance().getVideoHeight()) {
            HwLog.e(TAG, "Invalid rect area, left " + rectLeft + " ,top " + rectTop + " ,right " + rectRight
                    + " ,bottom " + rectBottom + ",videoWidth " + RefreshFrameProcessor.getInstance().getVideoWidth()
                    + ",videoHeight " + RefreshFrameProcessor.getInstance().getVideoHeight());
            throw new IllegalArgumentException();
        }
        return new Rect(rectLeft, rectTop, rectRight, rectBottom);
    }

    private static int decodeRectDataLen(DataInputStream inputStream, int dataLeft)
            throws IOException, IllegalArgumentException {
        int rectDataLen = inputStream.readInt();
        // The long cast keeps 20 + rectDataLen from overflowing int; with rectDataLen
        // Integer.MAX_VALUE the int sum would wrap negative and pass the check.
        if (rectDataLen <= 0 || dataLeft < (long) RECT_HEADER_SIZE + rectDataLen) {
            HwLog.e(TAG, "data invalid: dataLeft " + dataLeft + ",rectDataLen" + rectDataLen);
            throw new IllegalArgumentException();
        }
        return rectDataLen;
    }

    private static Bitmap decodeBitmap(DataInputStream inputStream, int rectDataLen, int codeType)
            throws IOException, IllegalArgumentException {
        Bitmap bitmap = null;
        RefreshDataDecoder decoder = RefreshDataDecoderFactory.getDataDecoder(codeType);
        if (decoder == null) {
            throw new IllegalArgumentException();
        }
        if (rectDataLen < 0) {
            throw new IllegalArgumentException();
        }
        if (dataBuffer == null || dataBuffer.length < rectDataLen) {
            dataBuffer = new byte[rectDataLen];
        }
        // Throws EOFException if fewer than rectDataLen bytes remain, which fails the whole frame.
        inputStream.readFully(dataBuffer, 0, rectDataLen);
        bitmap = decoder.decodeFromByteArray(dataBuffer, rectDataLen);
        return bitmap;
    }


}
