/*
 * Computes a loudness value for a block of 16-bit little-endian PCM audio, and closes streams
 * without throwing.
 */
package com.huawei.hiai.asr.authentication.util;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * asr工具类.
 */
public class AsrUtils {
    private static final String TAG = "AsrUtils";
    /**
     * Only buffers of exactly this many bytes (320 samples) or of BYTE_LENGTH_40 bytes (640
     * samples) are measured; any other size returns -1.
     */
    private static final int BYTE_LENGTH_20 = 640;
    private static final int BYTE_LENGTH_40 = 1280;
    private static final int BYTE_TO_SHORT_DIVISOR = 2;

    /**
     * 当前音量无效值
     */
    public static final float INVALID_VOLUME_ENERGY = -1f;

    private AsrUtils() {
    }

    /**
     * 计算音量
     *
     * @param buffer 音频字节流
     * @return 当前音频音量
     */
    public static float calcVolumeEnergy(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            AuthenticationLog.w(TAG, "reportVolumeEnergy buffer null");
            return INVALID_VOLUME_ENERGY;
        } else if (buffer.length != BYTE_LENGTH_40 && buffer.length != BYTE_LENGTH_20) {
            AuthenticationLog.w(TAG, "reportVolumeEnergy buffer invalid");
            return INVALID_VOLUME_ENERGY;
        }
        // 2 bytes to short, 16 bit samples
        int length = buffer.length / BYTE_TO_SHORT_DIVISOR;
        short[] shortValue = new short[length];
        // Decodes each byte pair low byte first into one signed sample. The array is filled
        // exactly because length is half the buffer size.
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortValue);
        float volumeEnergy = INVALID_VOLUME_ENERGY;
        float sum = 0f;
        // 遍历计算buffer 和
        for (short v : shortValue) {
            sum += v;
        }
        // 求buffer平均值
        float ave = sum / length;
        float totalVolume = 0f;
        // 计算音量值，totalVolume/length, totalVolume为每一个buffer值减均值后的平方和
        for (int i = 0; i < length; i++) {
            totalVolume += ((float) shortValue[i] - ave) * ((float) shortValue[i] - ave);
        }
        // The result is the variance of the samples around their mean, so a constant offset reads
        // as zero. For example, 160 samples of 100 and 160 of -100 give mean 0 and energy 10000,
        // and all-equal samples give 0. The value is never negative, so -1 only marks rejected
        // input.
        volumeEnergy = totalVolume / length;

        return volumeEnergy;
    }

    /**
     * 关闭流
     *
     * @param closeable 待关闭的流
     */
    public static void close(Closeable closeable) {
        // Null is ignored, and an IOException from close is logged rather than rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AuthenticationLog.e(TAG, "close IOException");
            }
        }
    }
}
