/*
 * Scans H.265 Annex B byte streams for 00 00 01 start codes and reads each NAL unit type from the
 * following header byte. getCsdBytes finds the VPS, SPS and PPS. getCsdBuffer then cuts the span
 * from the VPS up to the next start code after the PPS, which gives one csd-0 array. isIFrameType
 * reports whether any NAL unit is a random-access picture.
 */
package com.huawei.mediadecode;

import com.huawei.base.utils.LogUtils;

import java.util.Optional;

public class FrameCodecUtils {
    private static final String TAG = FrameCodecUtils.class.getName();

    private static final int NAL_VPS = 32;

    private static final int NAL_SPS = 33;

    private static final int NAL_PPS = 34;

    private static final int NAL_BLA_W_LP = 16;

    private static final int NAL_CRA_NUT = 21;

    private static final int INVALID_VALUE = -1;

    /**
     * 获取csd-0值
     * @param bytes 参数集数据
     * @param vpsStartIndex vps的索引
     * @param ppsStartIndex pps的索引
     * @param length 长度
     * @return csd-0数据
     */
    private static Optional<byte[]> getCsdBuffer(byte[] bytes, int vpsStartIndex, int ppsStartIndex, int length) {
        int startCsdIndex = -1;
        // Starts 4 bytes past the PPS start so the PPS's own start code is not matched again. If
        // the PPS is the last NAL unit before length, no end is found and the result is empty.
        for (int i = ppsStartIndex + 4; i < length - 4; i++) {
            if ((bytes[i] == 0) && (bytes[i + 1] == 0) && (bytes[i + 2] == 1)) {
                startCsdIndex = (i >= 1 && bytes[i - 1] == 0) ? i - 1 : i;
                break;
            }
        }
        if ((startCsdIndex == -1) || startCsdIndex < vpsStartIndex) {
            LogUtils.info(TAG, "get csd0 fail");
            return Optional.empty();
        }
        byte[] csd = new byte[startCsdIndex - vpsStartIndex];
        System.arraycopy(bytes, vpsStartIndex, csd, 0, startCsdIndex - vpsStartIndex);
        return Optional.of(csd);
    }

    /**
     * 获取csd的buffer
     *
     * @param bytes 传递进来的参数集数据
     * @param offset 领头的offset
     * @param length 长度
     * @return csd的buffer
     */
    public static Optional<byte[]> getCsdBytes(byte[] bytes, int offset, int length) {
        int vpsStartIndex = -1;
        int spsStartIndex = -1;
        int ppsStartIndex = -1;
        int frameType;
        // length is an absolute end index, not a count from offset. The scan stops 4 bytes short
        // so bytes[i + 3] stays in range. A repeated VPS or SPS overwrites the earlier index, and
        // the first PPS ends the scan.
        for (int i = offset; i < length - 4; i++) {
            if ((bytes[i] == 0) && (bytes[i + 1] == 0) && (bytes[i + 2] == 1)) {
                // The type is bits 1 to 6 of the first header byte; for example 0x40 gives 32,
                // 0x42 gives 33 and 0x44 gives 34.
                frameType = (bytes[i + 3] & 0x7e) >> 1;
                if (frameType == NAL_VPS) {
                    // Includes a preceding zero so that a four-byte start code 00 00 00 01 is kept
                    // whole.
                    vpsStartIndex = (i >= 1 && bytes[i - 1] == 0) ? i - 1 : i;
                } else if (frameType == NAL_SPS) {
                    spsStartIndex = (i >= 1 && bytes[i - 1] == 0) ? i - 1 : i;
                } else if (frameType != NAL_PPS) {
                    LogUtils.info(TAG, "unknown frame type");
                } else {
                    ppsStartIndex = (i >= 1 && bytes[i - 1] == 0) ? i - 1 : i;
                    break;
                }
            }
        }
        if ((vpsStartIndex == -1) || (spsStartIndex == -1) || (ppsStartIndex == -1)) {
            LogUtils.info(TAG, "get vps_sps_pps fail");
            return Optional.empty();
        }
        return getCsdBuffer(bytes, vpsStartIndex, ppsStartIndex, length);
    }

    /**
     * 判断I帧的规则
     *
     * @param bytes 视频I帧数据
     * @param offset 领头的offset
     * @param length 长度
     * @return 是否为I帧
     */
    public static boolean isIFrameType(byte[] bytes, int offset, int length) {
        for (int i = offset; i < length - 4; i++) {
            if ((bytes[i] == 0) && (bytes[i + 1] == 0) && (bytes[i + 2] == 1)) {
                int frameType = (bytes[i + 3] & 0x7e) >> 1;
                // Types 16 through 21 cover the BLA, IDR and CRA pictures. For example, header
                // byte 0x26 gives (0x26 & 0x7e) >> 1 = 19.
                if (frameType >= NAL_BLA_W_LP && frameType <= NAL_CRA_NUT) {
                    LogUtils.info(TAG, "is I frame");
                    return true;
                }
            }
        }
        return false;
    }
}
