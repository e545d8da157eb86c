/*
 * Decodes single H.265 frames with a MediaCodec decoder and saves each decoded picture as a JPEG
 * in a given directory. startCodec creates and starts the decoder, and onFrame feeds one frame and
 * waits for output. getDataFromImage repacks the output Image planes into an NV21 array, using
 * offsets from getChannelAndStride. YuvImage then compresses that array to the file whose path
 * getImagePath returns. stopCodec releases the decoder and clears isInit so startCodec can build a
 * new one, and MediaGenerateTask uses the static bBytesToInt and isValidFilePath helpers.
 */
package com.huawei.mediadecode;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecUtil {
    private static final String TAG = MediaCodecUtil.class.getSimpleName();

    private static final int BIT_NUM = 8;

    // 最大尝试次数
    private static final int COUNT_MAX = 20;

    // I420色彩空间
    private static final int COLOR_FORMATI420 = 1;

    // NV21色彩空间
    private static final int COLOR_FORMATNV21 = 2;

    // 图片保存的格式
    private static final String IMAGE_FILE_NAME_SUFFIX = ".jpg";

    private static final String IMAGE_FILE_NAME_PREFIX = "image_";

    private static final String MIME_TYPE_H265 = "video/hevc";

    private static final int MAX_TIME_OUT = 10000;

    private static final int DEFAULT_CHANNEL_OFFSET = 0;

    private static final int DEFAULT_OUTPUT_STRIDE = 1;

    private static final double OFFSET_FACTOR = 1.25;

    private static final int UNSIGNED_BYTE = 256;

    private int width;

    private int height;

    private String mImageDir;

    /**
     * Set only after configure and start succeed, and cleared by stopCodec.
     */
    private boolean isInit = false;

    private MediaCodec mCodec;

    /**
     * Path of the last JPEG written by onFrame. It keeps its previous value, or null, when a frame
     * yields no saved image.
     */
    private String mImagePath;

    /**
     * 构造函数
     *
     * @param width 画面宽
     * @param height 画面高
     * @param imageDir 图片文件目录
     */
    public MediaCodecUtil(int width, int height, String imageDir) {
        this.width = width;
        this.height = height;
        mImageDir = imageDir;
    }

    /**
     * byte数组转int类型
     *
     * @param bB byte数组
     * @return byte对应的int类型数据
     */
    public static int bBytesToInt(byte[] bB) {
        // Reads the array as a big-endian unsigned number, adding 256 to each negative byte so it
        // counts as 0 to 255. For {0x01, 0xF4}: (0 + 1) * 256 = 256, then 256 + 256 + (-12) = 500.
        // The array needs at least one byte, and values beyond 31 bits overflow int.
        int res = 0;
        for (int i = 0; i < bB.length - 1; i++) {
            if (bB[i] < 0) {
                res += UNSIGNED_BYTE;
            }
            res = (res + bB[i]) * UNSIGNED_BYTE;
        }
        if (bB[bB.length - 1] >= 0) {
            res += bB[bB.length - 1];
        } else {
            res += UNSIGNED_BYTE;
            res += bB[bB.length - 1];
        }
        return res;
    }

    /**
     * 判断文件存在
     *
     * @param filePath 文件路径
     * @return true 存在 false 不存在
     */
    public static boolean isValidFilePath(String filePath) {
        // Besides existence and read access, the path must equal its canonical form. A relative
        // path, or one through '..' or a symbolic link, therefore gives false.
        File file;
        if ((filePath == null) || (TextUtils.isEmpty(filePath))) {
            LogUtils.warn(TAG, "path not exit");
            return false;
        }
        file = new File(filePath);
        if (!file.exists() || !file.canRead()) {
            LogUtils.warn(TAG, "file not exit");
            return false;
        }
        try {
            return file.getCanonicalPath().equals(filePath);
        } catch (IOException e) {
            LogUtils.error(TAG, "isValidFilePath IOException");
        }
        return false;
    }

    /**
     * Maps a plane index to where its samples start in the packed output and the step between
     * them. With width w and height h, plane 0 starts at 0 with step 1. For I420, plane 1 starts
     * at w*h and plane 2 at w*h*1.25, after the quarter-size U plane, both with step 1; a 640x480
     * crop puts plane 2 at 384000. For NV21, plane 2 starts at w*h and plane 1 at w*h+1, both with
     * step 2, so V and U interleave. Other indexes or formats keep the offset and step passed in,
     * and the input array is cloned, not changed.
     */
    private static int[] getChannelAndStride(int channelRawIndex, int colorFormat, int width, int height,
        int[] channelAndStride) {
        int offset;
        int increment;
        int channelIndex = channelRawIndex;
        int[] channelAndStrideSub = channelAndStride.clone();
        switch (channelIndex) {
            case 0:
                offset = DEFAULT_CHANNEL_OFFSET;
                increment = DEFAULT_OUTPUT_STRIDE;
                break;
            case COLOR_FORMATI420:
                switch (colorFormat) {
                    case COLOR_FORMATI420:
                        offset = width * height;
                        increment = DEFAULT_OUTPUT_STRIDE;
                        break;
                    case COLOR_FORMATNV21:
                        offset = width * height + 1;
                        increment = 2;
                        break;
                    default:
                        LogUtils.info(TAG, "unknown colorFormat");
                        offset = channelAndStrideSub[0];
                        increment = channelAndStrideSub[1];
                        break;
                }
                break;
            case COLOR_FORMATNV21:
                switch (colorFormat) {
                    case 1:
                        offset = (int) (width * height * OFFSET_FACTOR);
                        increment = DEFAULT_OUTPUT_STRIDE;
                        break;
                    case 2:
                        offset = width * height;
                        increment = 2;
                        break;
                    default:
                        LogUtils.info(TAG, "unknown colorFormat");
                        offset = channelAndStrideSub[0];
                        increment = channelAndStrideSub[1];
                        break;
                }
                break;
            default:
                offset = channelAndStrideSub[0];
                increment = channelAndStrideSub[1];
                break;
        }
        channelAndStrideSub[0] = offset;
        channelAndStrideSub[1] = increment;
        return channelAndStrideSub;
    }

    /**
     * 从图片对象获取图片数据
     *
     * @param image 图片对象
     * @param colorFormat 色彩空间格式
     * @return 图片byte数组
     */
    private static byte[] getDataFromImage(Image image, int colorFormat) {
        // Returns an empty array for any colour format other than I420 or NV21, or for an
        // unsupported Image format. onFrame then saves no picture.
        if (colorFormat != COLOR_FORMATI420 && colorFormat != COLOR_FORMATNV21
            || (!isImageFormatSupported(image))) {
            return new byte[0];
        }
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int wid = crop.width();
        int heS = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // Sized from the crop and the format's bits per pixel. For YUV_420_888 (12 bits), a 4x2
        // crop gives 12 bytes: 8 of Y, then 4 of chroma.
        byte[] data = new byte[wid * heS * ImageFormat.getBitsPerPixel(format) / BIT_NUM];
        byte[] rowData;
        int channelOffset = DEFAULT_CHANNEL_OFFSET;
        int hei;
        int outputStride = DEFAULT_OUTPUT_STRIDE;
        for (int channelRawIndex = 0; channelRawIndex < planes.length; channelRawIndex++) {
            int[] channelAndStride = getChannelAndStride(channelRawIndex, colorFormat, wid, heS,
                new int[]{channelOffset, outputStride});
            channelOffset = channelAndStride[0];
            outputStride = channelAndStride[1];
            ByteBuffer buffer = planes[channelRawIndex].getBuffer();
            int rowStride = planes[channelRawIndex].getRowStride();
            int pixelStride = planes[channelRawIndex].getPixelStride();
            // Chroma planes are half width and half height, so the crop origin and size are
            // shifted right by one for them.
            int shift = channelRawIndex == 0 ? 0 : 1;
            int w = wid >> shift;
            int h = heS >> shift;
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                // The fast path copies a whole row at once when both input and output samples are
                // contiguous. Otherwise only the span from the first to the last sample, (w - 1) *
                // pixelStride + 1 bytes, is read, and every pixelStride-th byte is placed
                // outputStride apart.
                if (pixelStride == 1 && outputStride == 1) {
                    buffer.get(data, channelOffset, w);
                    channelOffset += w;
                    hei = w;
                } else {
                    hei = (w - 1) * pixelStride + 1;
                    rowData = new byte[planes[0].getRowStride()];
                    buffer.get(rowData, 0, hei);
                    for (int col = 0; col < w; col++) {
                        data[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }
                // Skips the row padding to reach the next row. This is not done after the last
                // row, where the buffer may end right after the final sample and moving past its
                // limit would throw.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - hei);
                }
            }
        }
        return data;
    }

    /**
     * If creation threw, the decoder is left uninitialised. A configure failure leaves isInit
     * false.
     */
    private void initDecoder() {
        LogUtils.info(TAG, "initDecoder");
        try {
            mCodec = MediaCodec.createDecoderByType(MIME_TYPE_H265);
        } catch (IOException e) {
            LogUtils.error(TAG, "initDecoder IOException");
            return;
        }
        // No output surface is given, so onFrame reads decoded frames back with getOutputImage.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE_H265, width, height);
        mCodec.configure(mediaFormat, null, null, 0);
        mCodec.start();
        isInit = true;
    }

    /**
     * 检查数据格式
     *
     * @param image 图片对象
     * @return true 图片支持 false 不支持
     */
    private static boolean isImageFormatSupported(Image image) {
        int format = image.getFormat();
        return format == ImageFormat.YUV_420_888 || format == ImageFormat.NV21 || format == ImageFormat.YV12;
    }

    public String getImagePath() {
        return mImagePath;
    }

    /**
     * 视频帧数据入参，计算解码图片数据、保存到本地文件
     *
     * @param bytes 视频帧数据
     * @param offset byte数据的偏移量
     * @param len byte数据的长度
     * @return 是否解码成功
     */
    @SuppressLint("WrongConstant")
    public boolean onFrame(byte[] bytes, int offset, int len) {
        // Returns false without decoding when startCodec has not created a decoder or stopCodec
        // has released it.
        if (mCodec == null) {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int inputBufferIndex;
        int count = 0;
        int outputBufferIndex = -1;
        // Queues the same frame again on each pass until an output buffer appears, for at most 21
        // passes (count 0 through 20). Each pass waits up to 10 ms for output.
        while (outputBufferIndex < 0 && count <= COUNT_MAX) {
            // A timeout of -1 waits until an input buffer is free.
            inputBufferIndex = mCodec.dequeueInputBuffer(-1);
            LogUtils.info(TAG, "dequeueInputBuffer inputBufferIndex: " + inputBufferIndex);
            if (inputBufferIndex >= 0) {

                // 获取不到输入缓冲区时无法解码
                ByteBuffer buffer = mCodec.getInputBuffer(inputBufferIndex);
                if (buffer == null) {
                    return false;
                }
                buffer.clear();
                buffer.put(bytes, offset, len);
                mCodec.queueInputBuffer(inputBufferIndex, 0, len, 0, 0);
            } else {
                LogUtils.info(TAG, "inputBufferIndex: " + inputBufferIndex);
                return false;
            }

            // 尝试获取解码输出
            outputBufferIndex = mCodec.dequeueOutputBuffer(info, MAX_TIME_OUT);
            count++;
        }
        // If no output appeared after all passes, nothing is saved but true is still returned.
        // False only comes from the input side.
        if (outputBufferIndex >= 0) {
            Image image = mCodec.getOutputImage(outputBufferIndex);
            LogUtils.info(TAG, "dequeueOutputBuffer image: " + image);

            // 将图片数据保存为本地jpg文件
            byte[] data = image != null ? getDataFromImage(image, COLOR_FORMATNV21) : null;
            if (data != null && data.length > 0) {
                Rect crop = image.getCropRect();
                // The data was repacked as NV21, matching the format YuvImage is built with here.
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, crop.width(), crop.height(), null);
                String fileName = IMAGE_FILE_NAME_PREFIX + System.currentTimeMillis() + IMAGE_FILE_NAME_SUFFIX;

                try (FileOutputStream fos = new FileOutputStream(
                    new File(mImageDir + File.separator + fileName))) {
                    // Compresses the crop size, matching the dimensions of the YUV image.
                    yuvImage.compressToJpeg(new Rect(0, 0, crop.width(), crop.height()), 80, fos);
                    // Set only after compression returns without an IOException.
                    mImagePath = mImageDir + File.separator + fileName;
                } catch (IOException e) {
                    LogUtils.error(TAG, "onFrame IOException");
                }
            }
            // Released whether or not the image was saved, which returns the buffer to the
            // decoder.
            mCodec.releaseOutputBuffer(outputBufferIndex, false);
        }
        return true;
    }

    /**
     * 启动解码器
     */
    public void startCodec() {
        // Does nothing while a decoder is initialised. After stopCodec, it creates a new one.
        if (!isInit) {
            initDecoder();
        }
    }

    /**
     * 停止
     */
    public void stopCodec() {
        LogUtils.info(TAG, "stopCodec");
        // Does nothing if startCodec never created a decoder or stopCodec was already called.
        if (mCodec == null) {
            return;
        }
        mCodec.stop();
        mCodec.release();
        mCodec = null;
        isInit = false;
    }
}
