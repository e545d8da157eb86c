/*
 * Reads the 10-byte header of the first usable frame file in a list. That header holds the frame
 * rate, width, height, sample rate, sample width and channel count. prepare stores width and
 * height in the public fields and passes all the values to generateVideoInfo and
 * generateAudioInfo. Those two methods have empty bodies here, so the values reach other code only
 * through the fields or an override.
 */
package com.huawei.mediadecode;

import com.huawei.base.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 解析帧文件头中的音视频信息
 */
public class MediaGenerateTask {
    private static final String TAG = MediaGenerateTask.class.getSimpleName();

    // 识别的长度，总共10位
    private static final int HEAD_LEN = 10;

    // 帧率开始位置
    private static final int FRAME_RATE_START_BYTE = 1;

    // 采样率开始的位置
    private static final int SAMPLE_HZ_START_BYTE = 2;

    // 采样率的长度
    private static final int SAMPLE_HZ_LEN = 2;

    // 宽度开始位置
    private static final int WIDTH_START_BYTE = 4;

    // 宽度长度
    private static final int WIDTH_LEN = 2;

    // 高度开始位置
    private static final int HEIGHT_START_BYTE = 6;

    // 高度长度
    private static final int HEIGHT_LEN = 2;

    // 采样位宽开始的位置
    private static final int SAMPLE_BIT_START_BYTE = 8;

    // 声道开始的位置
    private static final int CHANNEL_START_BYTE = 9;

    /**
     * 视频宽
     */
    public int width;

    /**
     * 视频高
     */
    public int height;

    /**
     * 接收解析出的音频信息
     *
     * @param sampleHz 采样率
     * @param sampleBit 采样位宽
     * @param channel 声道
     */
    public void generateAudioInfo(int sampleHz, int sampleBit, int channel) {
    }

    /**
     * 接收解析出的视频信息
     *
     * @param frameRate 视频帧率
     * @param width 视频宽
     * @param height 视频高
     */
    public void generateVideoInfo(int frameRate, int width, int height) {
    }

    /**
     * 前置准备
     *
     * @param framesList 帧数据
     */
    public void prepare(List<String> framesList) {
        if (framesList == null) {
            return;
        }
        // An invalid path or a missing protocol marker stops the whole scan. An IOException moves
        // on to the next file, and the first file parsed ends the loop.
        for (String frameFile : framesList) {

            // check 文件是否存在
            if (!MediaCodecUtil.isValidFilePath(frameFile)) {
                LogUtils.info(TAG, "frame file is not ready");
                return;
            }
            try (InputStream inputStream = new FileInputStream(frameFile)) {
                // Layout: byte 0 must be 1, byte 1 is the frame rate, bytes 2-3 the sample rate,
                // 4-5 the width and 6-7 the height. Each of these pairs is big-endian unsigned.
                // Byte 8 is the sample width and byte 9 the channel count. A non-empty file
                // shorter than 10 bytes leaves the remaining bytes zero instead of failing.
                byte[] head = new byte[HEAD_LEN];
                if (inputStream.read(head) < 0) {
                    return;
                }

                // 判断自定义协议
                if (head[0] != 1) {
                    LogUtils.info(TAG, "not frames protocol");
                    return;
                }

                // 获取帧率
                byte videoFrameRate = head[FRAME_RATE_START_BYTE];

                // 获取宽
                byte[] widthArr = new byte[WIDTH_LEN];
                System.arraycopy(head, WIDTH_START_BYTE, widthArr, 0, WIDTH_LEN);
                width = MediaCodecUtil.bBytesToInt(widthArr);

                // 获取高
                byte[] heightArr = new byte[HEIGHT_LEN];
                System.arraycopy(head, HEIGHT_START_BYTE, heightArr, 0, HEIGHT_LEN);
                height = MediaCodecUtil.bBytesToInt(heightArr);

                // 获取采样位宽
                byte sampleBit = head[SAMPLE_BIT_START_BYTE];

                // 获取声道
                byte channel = head[CHANNEL_START_BYTE];

                // 获取采样率
                byte[] sampleHZArr = new byte[SAMPLE_HZ_LEN];
                System.arraycopy(head, SAMPLE_HZ_START_BYTE, sampleHZArr, 0, SAMPLE_HZ_LEN);
                // For example, header bytes 0x1F 0x40 give 31 * 256 + 64 = 8000.
                int sampleHz = MediaCodecUtil.bBytesToInt(sampleHZArr);

                LogUtils.info(TAG, "videoFrameRate" + videoFrameRate + ", width: " + width + ", height: " +
                    height + ", sampleHz: " + sampleHz + ", sampleBit: " + sampleBit + ", channel: " + channel);
                // Frame rate, sample width and channel come straight from signed bytes, so header
                // values above 127 arrive negative.
                generateVideoInfo(videoFrameRate, width, height);
                generateAudioInfo(sampleHz, sampleBit, channel);
                break;
            } catch (IOException e) {
                LogUtils.error(TAG, "read file failed");
            }
        }
    }
}
