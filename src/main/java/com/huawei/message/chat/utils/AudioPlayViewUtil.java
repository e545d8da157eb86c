/*
 * Static helpers behind chat voice messages: they test touch gestures, clamp drag and progress
 * geometry, parse an audio file into volume bars, build placeholder bar heights and pause the
 * shared player. calWaveListAndTotalDuration decodes the file as little-endian 32-bit floats at
 * 8000 per second, stores whole seconds and one peak per bar in two static fields, and the two
 * getters return that state, so they must be called after a parse. The bar count comes from the
 * preview width divided by one bar plus its gap. getWaveDataByDuration downsamples an existing bar
 * list to a count set by calVolumeNumberByTime.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayViewUtil {
    private static final String TAG = "AudioPlayViewUtil";

    /**
     * Peak of the synthetic curve in calculateDefaultVolume, before the division by the bar count.
     */
    private static final short AUDIO_DEFAULT_VOLUME_MAX = 5000;
    /**
     * Cycle length of the synthetic curve, so the bar index restarts every 5 bars.
     */
    private static final short AUDIO_DEFAULT_VOLUME_DURATION_SPAN = 5;
    private static final short AUDIO_DEFAULT_VOLUME_FUNCTION_CONSTANT = 4;

    private static final int AUDIO_WAVE_TIME_INTERVAL = 3;
    private static final int AUDIO_WAVE_NUMBER_INCREASE = 1;

    // 获取当前界面总时长
    private static int mAudioTotalDuration = 0;
    /**
     * Replaced with a new empty list on each non-null parse call, so a failed parse leaves it
     * empty rather than holding the previous file's bars.
     */
    private static List<Short> mAudioVolumeDataList = null;

    private static final float MOVE_DISTANCE_MIN = 10F;
    public static final long LONG_PRESS_TIME = 500L;
    public static final long DRAG_TIME = 200L;
    public static final int PROGRESS_UPDATE_INTERVAL = 100;
    /**
     * Scale from a float sample in [-1, 1] to the 16-bit range.
     */
    private static final int MULPITLE = 32768;
    private static final float TIME_SPAN = 1000.0F;
    /**
     * Number of float samples that counts as one second when the parsed file's length is turned
     * into a duration.
     */
    private static final int SAMPLE_RATE_IN_HZ = 8000;

    private static final int VIEW_HOLDER_MARGIN = 12;
    private static final int PHONE_DIALOG_MARGIN = 24;
    /**
     * Durations below this many seconds use the narrower duration-text width.
     */
    private static final int DURATION_NUMBER_TEN = 10;

    /**
     * Only static members, so the class is never instantiated.
     */
    private AudioPlayViewUtil() {
    }

    /**
     * 判断语音移动距离小
     *
     * @param moveLowX 滑动终点x坐标
     * @param downX 滑动起点x坐标
     * @param moveLowY 滑动终点y坐标
     * @param downY 滑动起点y坐标
     * @return 对比结果
     */
    public static boolean isMicroDistance(float moveLowX, float downX, float moveLowY, float downY) {
        LogUtils.info(TAG, "isMicroDistance");
        // Both axes must stay within 10 px, inclusive, so a move of 10 px counts as micro but 10.5
        // px does not.
        return Math.abs(moveLowX - downX) <= MOVE_DISTANCE_MIN && Math.abs(moveLowY - downY) <= MOVE_DISTANCE_MIN;
    }

    /**
     * 判断是否长按时间
     *
     * @param startTime 按下时间
     * @param endTime 抬起时间
     * @param pressTimeMills 预定的长按时间
     * @return 对比结果
     */
    public static boolean isLongPressTime(long startTime, long endTime, long pressTimeMills) {
        LogUtils.info(TAG, "isLongPressTime");
        // Strictly greater, so a press of exactly 500 ms against LONG_PRESS_TIME is not a long
        // press.
        return endTime - startTime > pressTimeMills;
    }

    /**
     * 判断是否拖动时间
     *
     * @param startTime 按下时间
     * @param endTime 抬起的时间
     * @param dragTimeMills 预定的拖动时间
     * @return 对比结果
     */
    public static boolean isDragTime(long startTime, long endTime, long dragTimeMills) {
        LogUtils.info(TAG, "isDragTime");
        return endTime - startTime > dragTimeMills;
    }

    /**
     * 获取子View的移动绝对路程
     *
     * @param childDownX 子View的Down点
     * @param parentDownX 父View移动的起始down点
     * @param parentMoveX 父View移动时的实时坐标点
     * @param childViewWidth 子View的宽度
     * @return 子View的移动距离
     */
    public static float calChildMoveDistance(float childDownX, float parentDownX, float parentMoveX,
                                             float childViewWidth) {
        LogUtils.info(TAG, "calChildMoveDistance: childDown is " + childDownX + ", parentDown is " + parentDownX
                + ", parentMove is " + parentMoveX + ", mViewWidth is " + childViewWidth);
        // Result is the child's down point shifted by the parent's move, clamped to [0,
        // childViewWidth]. Example: childDown 30, parentDown 100, parentMove 150 gives 80, clamped
        // to 60 when the width is 60; a move left to 70 gives 0.
        float childMoveDistance;
        if (parentMoveX >= parentDownX) {
            childMoveDistance = childDownX + (parentMoveX - parentDownX);
            if (childMoveDistance > childViewWidth) {
                childMoveDistance = childViewWidth;
            }
        } else {
            childMoveDistance = childDownX - (parentDownX - parentMoveX);
            if (childMoveDistance < 0F) {
                childMoveDistance = 0F;
            }
        }
        LogUtils.info(TAG, "calChildMoveDistance: childMove is " + childMoveDistance);
        return childMoveDistance;
    }

    /**
     * 计算可播放波纹的宽度
     *
     * @param childViewMovedWidth 移动的位移
     * @param childViewWidth 子View的最大宽度
     * @param childViewPlayState 子View的播放状态
     * @return 播放波纹的宽度
     */
    public static float calPlayedWaveWidth(float childViewMovedWidth, float childViewWidth, int childViewPlayState) {
        // childViewPlayState acts as a left offset: the result is childViewMovedWidth minus it,
        // clamped to [0, childViewWidth]. Example: moved 50, offset 10, width 100 gives 40.
        if (childViewMovedWidth <= childViewPlayState) {
            return 0F;
        } else if (childViewMovedWidth >= childViewPlayState + childViewWidth) {
            //拖出View右区
            return childViewWidth;
        }
        return childViewMovedWidth - childViewPlayState;
    }

    /**
     * 计算滑块的宽度
     *
     * @param childViewMovedWidth 移动的位移
     * @param childViewWidth 子View的最大宽度
     * @param childViewPlayState 子View的播放状态
     * @return 滑块的宽度
     */
    public static float calPlayBgWidth(float childViewMovedWidth, float childViewWidth, int childViewPlayState) {
        LogUtils.info(TAG, "calPlayBgWidth");
        float playBgWidth;
        // 状态为2时滑块宽度从右侧计算
        if (childViewPlayState != 2) {
            if (childViewMovedWidth < 0F) {
                playBgWidth = 0F;
            } else if (childViewMovedWidth > childViewWidth) {
                //拖到右区域
                playBgWidth = childViewWidth;
            } else {
                playBgWidth = childViewMovedWidth;
            }
        } else {
            if (childViewMovedWidth < 0F) {
                playBgWidth = childViewWidth;
            } else if (childViewMovedWidth > childViewWidth) {
                playBgWidth = 0F;
            } else {
                playBgWidth = childViewWidth - childViewMovedWidth;
            }
        }
        return playBgWidth;
    }

    /**
     * 计算语音已播放进度占比
     *
     * @param playedWidth 已播放时长
     * @param totalWidth 语音总时长
     * @return 已播放进度占比
     */
    public static float calPlayProgress(float playedWidth, float totalWidth) {
        LogUtils.info(TAG, "calPlayProgress");
        float playProgress = 0F;
        // Ratio clamped to [0, 1], e.g. 25 of 100 gives 0.25. The over-total check runs first, so
        // a total of 0 with played 5 gives 1, while played 0 over total 0 stays 0.
        if (playedWidth < 0F) {
            playProgress = 0F;
        } else if (playedWidth > totalWidth) {
            playProgress = 1F;
        } else if (totalWidth != 0F) {
            playProgress = (1.0F * playedWidth) / totalWidth;
        }
        LogUtils.info(TAG, "calPlayProgress: playProgress is " + playProgress);
        return playProgress;
    }

    /**
     * 解析语音文件，计算语音波纹列表和总时长
     *
     * @param filePath 语音地址
     */
    public static void calWaveListAndTotalDuration(String filePath) {
        if (filePath == null) {
            return;
        }
        // Reset before the file checks, so every early return below leaves an empty list for
        // getAudioVolumeDataList.
        mAudioVolumeDataList = new ArrayList<>();
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            if (!file.isFile() || !file.exists()) {
                LogUtils.warn(TAG, "calWaveListAndTotalDuration:invalid file to sample, nothing will do");
                return;
            }
            // One byte per file byte; asFloatBuffer then groups them by four, so trailing bytes
            // that do not fill a float are not read.
            byte[] buffer = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(buffer);
            // A wrapped buffer reads big-endian, and swapFloatBigEndian below reverses each
            // value's bytes, so in effect the samples are decoded as little-endian floats.
            FloatBuffer floatBuf = ByteBuffer.wrap(buffer).asFloatBuffer();
            int bufferLimit = floatBuf.limit();
            float[] floatPcmArr = new float[bufferLimit];
            floatBuf.get(floatPcmArr);
            // 总时长以文件帧数计算
            mAudioTotalDuration = bufferLimit / SAMPLE_RATE_IN_HZ;
            int waveSampleNumber = getPreviewViewWaveNumber(mAudioTotalDuration);
            // The duration is already stored here, so this return leaves a valid duration with an
            // empty bar list.
            if (waveSampleNumber == 0) {
                LogUtils.warn(TAG, "waveNumber is 0");
                return;
            }

            // 将音频文件数据变换为float值下取出[-1,1]区间的数据
            float[] newPcmArr = new float[bufferLimit];
            for (int i = 0; i < bufferLimit; i++) {
                newPcmArr[i] = swapFloatBigEndian(floatPcmArr[i]);
            }

            // 每个取样点的帧数
            int intervalCount = bufferLimit / waveSampleNumber;
            for (int i = 0; i < waveSampleNumber * intervalCount; i += intervalCount) {
                // 截止位置不超过数据总长度
                int arrValueEnd = Math.min((i + intervalCount), bufferLimit);
                float[] singleFloatArr = Arrays.copyOfRange(newPcmArr, i, arrValueEnd);
                short playViewVolumeItem = getPcmAudioAmplitude(singleFloatArr);
                mAudioVolumeDataList.add(playViewVolumeItem);
            }
        } catch (IOException e) {
            LogUtils.warn(TAG, "IOException e: " + e.getMessage());
        } finally {
            closeStream(fis);
        }
    }

    /**
     * Closes quietly: a null stream is only logged and a close failure is logged, not rethrown.
     */
    private static void closeStream(FileInputStream fis) {
        if (fis == null) {
            LogUtils.warn(TAG, "closeStream fis is null");
            return;
        }
        try {
            fis.close();
        } catch (IOException exception) {
            LogUtils.warn(TAG, "Close IOException e: " + exception.getMessage());
        }
    }

    /**
     * Writes the float big-endian and rereads the same four bytes little-endian, returning the
     * value with its byte order reversed.
     */
    public static float swapFloatLittleEndian(float value) {
        ByteBuffer buf = ByteBuffer.allocate(Float.BYTES);
        buf.order(ByteOrder.BIG_ENDIAN);
        buf.putFloat(value);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        float result = buf.getFloat(0);
        buf.clear();
        return result;
    }

    /**
     * Same byte reversal as swapFloatLittleEndian, written little-endian and reread big-endian;
     * the parse loop uses it to turn the big-endian view into little-endian samples.
     */
    public static float swapFloatBigEndian(float value) {
        ByteBuffer buf = ByteBuffer.allocate(Float.BYTES);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putFloat(value);
        buf.order(ByteOrder.BIG_ENDIAN);
        float result = buf.getFloat(0);
        buf.clear();
        return result;
    }

    /**
     * 根据Pcm音频帧数据得出最大音量
     *
     * @param audioClip 一个时间间隔的音频帧数据
     * @return 最大音量
     */
    private static short getPcmAudioAmplitude(float[] audioClip) {
        // Starting at 0 means only the positive peak counts: an all-negative or empty clip gives
        // 0.
        float max = 0;
        for (int i = 0; i < audioClip.length; i++) {
            if (audioClip[i] > max) {
                max = audioClip[i];
            }
        }
        // The largest positive sample is scaled by 32768, so 0.5 gives 16384; the product is
        // capped at 32767, so 1.0 and values past 1 give 32767.
        return new BigDecimal(max).multiply(new BigDecimal(MULPITLE))
                .min(BigDecimal.valueOf(Short.MAX_VALUE)).shortValue();
    }

    /**
     * 根据语音长度得出预览界面波纹数量
     *
     * @param audioTimeSeconds 语音音长
     * @return 波纹条数
     */
    private static int getPreviewViewWaveNumber(int audioTimeSeconds) {
        // Bar count is width divided by one bar plus its gap, e.g. 600 px over a 6 px unit gives
        // 100 bars.
        Context context = AppHolder.getInstance().getContext();
        int previewAudioLineWidth = 0;
        int previewAudioLineSpace = 0;
        try {
            previewAudioLineWidth = context.getResources().getDimensionPixelSize(com.huawei.hiuikit
                    .R.dimen.preview_audio_wave_line_width);
            previewAudioLineSpace = context.getResources().getDimensionPixelSize(com.huawei.hiuikit
                    .R.dimen.audio_wave_line_space);
        } catch (Resources.NotFoundException exception) {
            LogUtils.error(TAG, "getPreviewViewWaveNumber NotFoundException");
        }
        int waveUnitDimen = previewAudioLineWidth + previewAudioLineSpace;
        // When both dimensions are missing the sum is 0; returning 1 avoids dividing by zero.
        if (waveUnitDimen == 0) {
            return 1;
        }

        // 预览界面波纹宽度与语音气泡一致
        return getWaveMaxWidth(context, audioTimeSeconds) / waveUnitDimen;
    }

    /**
     * 获取应有的波纹长度
     *
     * @param timeCount 语音时长（秒）
     * @return 宽度
     */
    public static int getWaveMaxWidth(Context context, int timeCount) {
        // WRAP_CONTENT is a negative layout constant, not a pixel width.
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        Resources resources = context.getResources();
        try {
            // Width left for the wave is the screen width minus two 24 dp dialog margins, the
            // duration text (narrower under 10 seconds), three margins and the 28 dp plus 12 dp
            // icon area.
            int durationTextWidth = timeCount < DURATION_NUMBER_TEN
                    ? resources.getDimensionPixelSize(R.dimen.smc_preview_audio_text_width)
                    : resources.getDimensionPixelSize(R.dimen.smc_preview_audio_text_max_width);
            int textMarginLeft = resources.getDimensionPixelSize(R.dimen.im_universal_card_radius);
            int sencondTextMaxMarginLeft = resources.getDimensionPixelSize(R.dimen.im_universal_card_radius);
            int secondTextMarginRight = resources.getDimensionPixelSize(R.dimen.im_universal_card_radius);
            int defaultAudioImageWidth = resources.getDimensionPixelSize(R.dimen.hiad_28_dp)
                    + resources.getDimensionPixelSize(R.dimen.hiad_12_dp);
            int screenWidth = UiUtils.getScreenWidth(context);
            int returnValue = screenWidth - CommonUtils.dpToPx(context, PHONE_DIALOG_MARGIN)
                    - CommonUtils.dpToPx(context, PHONE_DIALOG_MARGIN)
                    - durationTextWidth
                    - textMarginLeft
                    - sencondTextMaxMarginLeft
                    - secondTextMarginRight
                    - defaultAudioImageWidth;
            LogUtils.info(TAG, "getWaveMaxWidth waveMaxWidth: " + returnValue + " screenWidth: " + screenWidth);
            return returnValue;
        } catch (Resources.NotFoundException exception) {
            LogUtils.error(TAG, "getWaveMaxWidth NotFoundException");
            // 默认返回值用于后续计算，置为1
            return 1;
        }
    }

    /**
     * Same idea for a bubble of known width: subtracts two 12 dp margins, the duration text, two
     * margins, item padding and a 24 dp plus 12 dp icon area, then adds back the image-to-content
     * spacing.
     */
    public static int getWaveMaxWidth(Context context, int timeCount, int waveMaxWidth) {
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int smallBubbleWaveMaxWidth = CommonUtils.dpToPx(context, VIEW_HOLDER_MARGIN);
        Resources resources = context.getResources();
        try {
            int durationTextWidth = timeCount < DURATION_NUMBER_TEN
                    ? resources.getDimensionPixelSize(R.dimen.im_message_title_no_bother_size)
                    : resources.getDimensionPixelSize(R.dimen.im_thread_avatar_badgeview_height);
            int textMarginLeft = resources.getDimensionPixelSize(R.dimen.im_universal_card_radius);
            int sencondTextMaxMarginLeft = resources.getDimensionPixelSize(R.dimen.im_universal_card_radius);
            int defaultPadding = resources.getDimensionPixelSize(R.dimen.im_message_thread_main_list_item_padding);
            int defaultAudioImageWidth = resources.getDimensionPixelSize(R.dimen.hiad_24_dp)
                    + resources.getDimensionPixelSize(R.dimen.hiad_12_dp);
            int spaceBetweenImageAndContent =
                    resources.getDimensionPixelSize(R.dimen.im_message_thread_main_item_content_space);
            int returnValue = waveMaxWidth - smallBubbleWaveMaxWidth - smallBubbleWaveMaxWidth
                    - durationTextWidth
                    - textMarginLeft
                    - sencondTextMaxMarginLeft
                    - defaultPadding
                    - defaultAudioImageWidth
                    + spaceBetweenImageAndContent;
            LogUtils.info(TAG, "getWaveMaxWidth waveMaxWidth: " + returnValue + " bubbleMaxWidth: " + waveMaxWidth);
            return returnValue;
        } catch (Resources.NotFoundException exception) {
            LogUtils.error(TAG, "getWaveMaxWidth NotFoundException");
            return 1;
        }
    }

    /**
     * 根据音频时长，计算语音预览界面声波图数量
     *
     * @param audioDuration 音频时长（毫秒）
     * @return 声波图数量
     */
    private static int calculateWaveSampleNumber(int audioDuration) {
        // Milliseconds are rounded to seconds before counting: 4499 ms gives 4 and 4500 ms gives
        // 5.
        return calVolumeNumberByTime(Math.round(audioDuration / TIME_SPAN));
    }

    /**
     * 根据音频时长以 calVolumeNumberByTime 的结果数据量区分声波图高度
     *
     * @param audioDuration 音频时长
     * @return 音量大小数据列表
     */
    public static List<Short> calculateDefaultVolume(int audioDuration) {
        // Here the duration goes to calVolumeNumberByTime unconverted, unlike
        // calculateWaveSampleNumber, which divides milliseconds by 1000 first.
        int volumeNumber = calVolumeNumberByTime(audioDuration);
        List<Short> volumeNumberList = new ArrayList<>(volumeNumber);
        if (volumeNumber == 0) {
            return volumeNumberList;
        }
        int audioVolumeUnit;
        int durationSpanUnitSize = AUDIO_DEFAULT_VOLUME_DURATION_SPAN;
        int functionConstant = AUDIO_DEFAULT_VOLUME_FUNCTION_CONSTANT;
        int times = 0;
        for (int i = 0; i < volumeNumber; i++) {
            if (i >= durationSpanUnitSize) {
                // 达到5段后，开始此处会不断累加
                times = i / durationSpanUnitSize;
            }
            // cell cycles 0 to 4, the same as i % 5.
            int cell = i - times * durationSpanUnitSize;
            // Integer arithmetic throughout. With 9 bars: 5000*4/9 = 2222 and cell*cell/9 is
            // 0,0,0,1,1, giving heights 0, 2222, 4444, 4444, 6666, repeated from bar 5.
            audioVolumeUnit = (AUDIO_DEFAULT_VOLUME_MAX * functionConstant / volumeNumber * (cell - ((cell * cell)
                    / volumeNumber)));
            volumeNumberList.add((short) audioVolumeUnit);
        }
        LogUtils.info(TAG, "calculateDefaultVolume: the default audio volume size is" + volumeNumberList.size());
        return volumeNumberList;
    }

    /**
     * 根据时间计算波纹数量
     *
     * @param duration 音频时长
     * @return 波纹数量
     */
    private static int calVolumeNumberByTime(int duration) {
        // 不超过3秒时生成9个
        int intervalNumber = 9;
        int restDuration;
        int intervalCount;
        int remainder;
        // Up to 3 seconds gives 9 bars. 4 to 6 seconds give 10, 7 gives 11, 9 gives 11 and 10
        // gives 12: each started 3-second block after the first adds one bar.
        if (duration > AUDIO_WAVE_TIME_INTERVAL) {
            restDuration = duration - AUDIO_WAVE_TIME_INTERVAL;
            intervalCount = restDuration / AUDIO_WAVE_TIME_INTERVAL;
            remainder = restDuration % AUDIO_WAVE_TIME_INTERVAL;
            if (intervalCount == 0) {
                // 超出部分不足3秒时生成10个
                intervalNumber += 1;
            } else if (remainder == 0) {
                // 3秒的倍数再增加
                intervalNumber += intervalCount;
            } else {
                // 多余部分将会多生成一个
                intervalNumber += intervalCount + AUDIO_WAVE_NUMBER_INCREASE;
            }
        }
        LogUtils.info(TAG, "calVolumeNumberByTime : duration is" + duration + ", waveSampleNumber is " + intervalNumber);
        return intervalNumber;
    }

    /**
     * 取语音波纹最大值
     * 取样方式：将语音波纹列表按取样数量分段，取每段中语音波纹的最大值
     *
     * @param waveList 语音波纹列表
     * @param duration 需要取样的时长
     * @return 取样后重新编排的数据列表
     */
    public static List<Short> getWaveDataByDuration(List<Short> waveList, int duration) {
        List<Short> audioVolumeDataList = new ArrayList<>();
        if (waveList == null) {
            return audioVolumeDataList;
        }
        // Duration here is in milliseconds, converted by calculateWaveSampleNumber.
        int waveSampleNumber = calculateWaveSampleNumber(duration);
        int waveUnitSize;
        if (waveSampleNumber != 0) {
            // Entries per segment, e.g. 100 entries over 11 bars gives 9, so entry 99 is dropped.
            // With fewer entries than bars this is 0, each segment is empty and the result is that
            // many zeros.
            waveUnitSize = waveList.size() / waveSampleNumber;
        } else {
            waveUnitSize = 0;
        }
        // One scratch list, cleared each pass; addAll copies the segment, so waveList is never
        // changed.
        List<Short> audioClip = new ArrayList<>(waveUnitSize);
        for (int index = 0; index < waveSampleNumber; index++) {
            LogUtils.info(TAG, "getWaveDataByDuration : index is " + index + ", waveUnitSize is " + waveUnitSize);
            audioClip.clear();
            if ((index + 1) * waveUnitSize <= waveList.size()) {
                audioClip.addAll(waveList.subList(index * waveUnitSize, (index * waveUnitSize) + waveUnitSize));
                // 取每段最大值
                audioVolumeDataList.add(getMaxAmplitude(audioClip));
            }
        }
        return audioVolumeDataList;
    }

    /**
     * 取一段长度音量最大值
     *
     * @param audioClip 列表数据
     * @return 最大音量数据
     */
    private static short getMaxAmplitude(List<Short> audioClip) {
        // Starting at 0 means negative values are never returned and an empty list gives 0.
        short maxAmplitude = 0;
        for (int i = 0; i < audioClip.size(); i++) {
            if (audioClip.get(i) > maxAmplitude) {
                maxAmplitude = audioClip.get(i);
            }
        }
        return maxAmplitude;
    }

    public static void showVoiceInputHint(View chatInputVoiceHintPortrait, ChatVoiceHintView chatVoiceHintView,
                                          int action) {
        // Acts only when both views are present; otherwise the call does nothing.
        if (chatInputVoiceHintPortrait != null && chatVoiceHintView != null) {
            chatInputVoiceHintPortrait.setVisibility(View.VISIBLE);
            chatVoiceHintView.showVoiceInputHint(action);
        }
    }

    public static int getAudioTotalDuration() {
        // Whole seconds from the last parse; 0 until a file has been parsed.
        return mAudioTotalDuration;
    }

    public static List<Short> getAudioVolumeDataList() {
        // Returns the field's own list, which the next parse replaces with a new list; null until
        // the first non-null parse.
        return mAudioVolumeDataList;
    }

    public static void pauseAudioPlayImpl(MessageListAdapter adapter) {
        // A null adapter stops the call before the player is checked.
        if (adapter == null) {
            return;
        }
        // Only a playing player is paused and announced; after the pause the current message id is
        // posted so that message's view can redraw its play state.
        if (AudioPlayer.getInstance().isPlaying()) {
            LogUtils.info(TAG, "pauseAudioPlayImpl: " + AudioPlayer.getInstance().getAudioMessageId());
            AudioPlayer.getInstance().pauseAudioPlayer();
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(AudioPlayer.getInstance().getAudioMessageId()));
        }
    }
}
