/*
 * Plays prerecorded MP3 clips from the app's assets in place of synthesized speech when the
 * requested text and voice settings match an entry of an asset list. A doInit overload must run
 * first: it creates the MediaPlayer and loads the list into a map from a key (text followed by
 * volume, speed, pitch and speaker) to a file name. checkList or checkListAS then test for a
 * match, and playAudios or playAudiosAS build the same key, open the file under wavs/ and start
 * playback asynchronously. Start and finish go to the TTS callback and a maintenance report, and
 * an optional IRecordCallBack is told whether speech has ended.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.constants.RecordInitParams;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class RecordedAudios {

    private static final String TAG = "RecordedAudios";

    private static final String SPLIT_PATTERN = " ";

    private static final String FILE_FOLDER_NAME = "wavs/";

    private static final String AUDIO_LIST_FILE_NAME = "wavelist.txt";

    private static final String AUDIO_NAME_PRE_FIX = "audio_";

    private static final String AUDIO_NAME_END_FIX = ".mp3";

    /**
     * Created by doInitCommon and reused for every clip; it stays null until a doInit call gets
     * past its null-context check, which is why both play methods refuse to run before that.
     */
    private MediaPlayer mPlayer;

    /**
     * Milliseconds from the play request to MediaPlayer.start, set in the prepared listener and
     * reset to 0 at the start of each play; rebuildTtsMap reports it as playDelay.
     */
    private int mPlayDelay;

    /**
     * Maps a key built from text and voice settings to a file name under wavs/; each doInit clears
     * and refills it.
     */
    private HashMap<String, String> mMap;

    /**
     * Reused across reports: rebuildTtsMap overwrites the same entries each time and returns this
     * instance rather than a new map.
     */
    private Map<String, Object> mReportMap;

    /**
     * Optional listener; every use checks it for null, so playback works without one.
     */
    private IRecordCallBack mRecordCallBack;

    /**
     * 公有暖场音的音频播放参数
     */
    private RecordInitParams mInnerParams;

    /**
     * 私有暖场音的音频初始化参数
     */
    private AsInitParams mAsInitParams;

    /**
     * 私有暖场音的音频播放参数
     */
    private AsSpeakParams mAsSpeakParams;

    /**
     * Receives onSpeechStart and onSpeechFinish with the caller's uuid; may be null, and each use
     * checks for that.
     */
    private IHwTTsCallback mIHwTtsCallback;

    /**
     * 初始化暖场音
     *
     * @param initParams 暖场音播放参数
     * @return 暖场音是否初始化成功
     */
    public boolean doInit(Context context, RecordInitParams initParams) {
        TLog.d(TAG, "doInit");
        if (context == null) {
            TLog.d(TAG, "context is null");
            return false;
        }
        // The public parameters are copied into a new object, so later changes to the caller's
        // object do not alter the key; setParmas is the way to change them afterwards.
        mInnerParams = convertToInnerParmas(initParams);
        return doInitCommon(context);
    }

    /**
     * 初始化暖场音
     *
     * @param initParams 暖场音播放参数
     * @return 暖场音是否初始化成功
     */
    public boolean doInit(Context context, AsInitParams initParams) {
        TLog.d(TAG, "doInit");
        if (context == null) {
            TLog.d(TAG, "context is null");
            return false;
        }
        // Unlike the other overload, these init params are kept by reference. They only decide the
        // person value in rebuildTtsMap; the key itself comes from the speak params passed to
        // checkListAS.
        mAsInitParams = initParams;
        TLog.d(TAG, "initParam speaker=" + initParams.getSpeaker());
        return doInitCommon(context);
    }

    /**
     * 构造器
     */
    public RecordedAudios(IHwTTsCallback iHwTfsCallback) {
        mIHwTtsCallback = iHwTfsCallback;
        mPlayDelay = 0;
        mMap = new HashMap<>();
        mReportMap = new HashMap<>();
        mRecordCallBack = null;
        mInnerParams = null;
        mAsInitParams = null;
        mAsSpeakParams = null;
        mPlayer = null;
    }

    /**
     * Lets the owner track playback: setSpeakEnd(false) when a clip starts, setSpeakEnd(true) when
     * it finishes, fails to start or a new init begins, and setHasSetReportData(false) on
     * completion.
     */
    public interface IRecordCallBack {
        void setSpeakEnd(boolean speakEnd);

        void setHasSetReportData(boolean setReportData);
    }

    /**
     * copy暖场音参数
     *
     * @param initParams 暖场音播放参数
     * @return RecordInitParams对象
     */
    private RecordInitParams convertToInnerParmas(RecordInitParams initParams) {
        // A null source gives null inner params, which makes getKeyOfPreRecord return null, so
        // checkList and playAudios then report no match.
        if (initParams == null) {
            return null;
        }
        RecordInitParams tempParams = new RecordInitParams();
        tempParams.setSpeaker(initParams.getSpeaker());
        tempParams.setPitch(initParams.getPitch());
        tempParams.setVolume(initParams.getVolume());
        tempParams.setSpeed(initParams.getSpeed());
        return tempParams;
    }

    /**
     * 初始化暖场音文件列表
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    private boolean doInitCommon(Context context) {
        InputStreamReader isr = null;
        BufferedReader bfr = null;
        try {
            // Any ongoing playback is marked ended before the player is replaced.
            if (mRecordCallBack != null) {
                mRecordCallBack.setSpeakEnd(true);
            }
            // Clearing first makes a second init replace the list rather than merge into it.
            mMap.clear();
            // The player is created before the list is opened, so even a failed read leaves
            // mPlayer non-null.
            mPlayer = new MediaPlayer();
            int index = 0;
            // 打开wavelist.txt文件
            isr = new InputStreamReader(context.getResources().getAssets().open(AUDIO_LIST_FILE_NAME));
            bfr = new BufferedReader(isr);
            // key为参数串，value为文件名称
            String tempString;
            // 读取wavelist.txt文件
            while ((tempString = bfr.readLine()) != null) {
                if (TextUtils.isEmpty(tempString.trim())) {
                    continue;
                } else {
                    // Each line is split on single spaces: the first field is the key and the
                    // second the file name, further fields are ignored, so a key cannot contain a
                    // space. For example the line "hi5550 greet.mp3" maps key "hi5550" to
                    // greet.mp3.
                    String[] temp = tempString.split(SPLIT_PATTERN);
                    // A one-field line uses the whole untrimmed line as key, trailing spaces
                    // included, and takes its file name from its position: the third counted line
                    // becomes audio_3.mp3.
                    if (temp.length > 1) {
                        // 将参数串和文件名放到mMap中
                        mMap.put(temp[0], temp[1]);
                    } else {
                        // 缺少文件名时按行序拼接文件名，如audio_1.mp3
                        mMap.put(tempString, AUDIO_NAME_PRE_FIX + String.valueOf(index + 1) + AUDIO_NAME_END_FIX);
                    }
                }
                // Blank lines skip this increment through continue, so they do not shift generated
                // names: for lines "a", "", "b" the line "b" gets audio_2.mp3.
                index++;
            }
        } catch (FileNotFoundException fex) {
            TLog.w(TAG, "wavelist file not found error, " + fex.getMessage());
            return false;
        } catch (IOException ioex) {
            TLog.w(TAG, "reading wavelist error, " + ioex.getMessage());
            return false;
        } finally {
            // Close errors are only logged and do not change the result.
            try {
                if (isr != null) {
                    isr.close();
                }
                if (bfr != null) {
                    bfr.close();
                }
            } catch (IOException ioex) {
                TLog.w(TAG, "" + ioex.getMessage());
            }
        }
        return true;
    }

    /**
     * 根据预处理与暖场音参数拼接的原始文本
     *
     * @param srcTxt 经过预处理后的原始文本
     * @return 预处理与暖场音参数拼接的文本
     */
    private String getKeyOfPreRecord(String srcTxt) {
        // Key order is text, volume, speed, pitch, speaker with no separators, matching the list
        // format; for whole-number values, text "hi" with volume 5, speed 5, pitch 5 and speaker 0
        // gives "hi5550".
        if (mInnerParams == null || TextUtils.isEmpty(srcTxt)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(srcTxt);
        sb.append(mInnerParams.getVolume());
        sb.append(mInnerParams.getSpeed());
        sb.append(mInnerParams.getPitch());
        sb.append(mInnerParams.getSpeaker());
        return sb.toString();
    }

    /**
     * 根据预处理与暖场音参数拼接的原始文本
     *
     * @param srcTxt 经过预处理后的原始文本
     * @return 预处理与暖场音参数拼接的文本
     */
    private String getKeyOfPreRecordAS(String srcTxt) {
        TLog.d(TAG, "getKeyOfPreRecordAS, speaker=" + mAsSpeakParams.getSpeaker());
        // Same layout as getKeyOfPreRecord, but built from the speak params that checkListAS
        // stored, so checkListAS has to run before playAudiosAS for that to yield a key.
        if (mAsInitParams == null || mAsSpeakParams == null || TextUtils.isEmpty(srcTxt)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(srcTxt);
        sb.append(mAsSpeakParams.getVolume());
        sb.append(mAsSpeakParams.getSpeed());
        sb.append(mAsSpeakParams.getPitch());

        int recordSpeaker = mAsSpeakParams.getSpeaker();
        sb.append(recordSpeaker);
        TLog.d(TAG, "getKeyOfPreRecordAS recordSpeaker = " + recordSpeaker);
        return sb.toString();
    }

    private boolean playAudiosCommon(Context context, final long beginTime, final String originTxt, String recordTxt, final String uuid, final boolean ttsType) {
        // Reset here so a play that fails or never gets prepared reports a delay of 0.
        mPlayDelay = 0;
        try {
            // A key missing from the map makes mMap.get return null and the path "wavs/null",
            // which fails to open and ends in the IOException branch; callers check the list
            // first.
            AssetFileDescriptor audioFile = context.getAssets().openFd(FILE_FOLDER_NAME + mMap.get(recordTxt));
            // reset returns the reused player to its idle state so a new data source can be set
            // after an earlier clip.
            mPlayer.reset();
            mPlayer.setAudioStreamType(ConfigConstants.getStreamTypeInner());
            mPlayer.setDataSource(audioFile.getFileDescriptor(), audioFile.getStartOffset(), audioFile.getLength());
            TLog.i(TAG, "setAudioStreamType " + ConfigConstants.getStreamTypeInner());
            // Playback starts only in this callback after prepareAsync, so this method returns
            // true before any sound plays; playDelay covers the time from the request to start.
            mPlayer.setOnPreparedListener(player -> {
                if (mRecordCallBack != null) {
                    mRecordCallBack.setSpeakEnd(false);
                }
                mPlayer.start();
                mPlayDelay = (int) (System.currentTimeMillis() - beginTime);
                if (mIHwTtsCallback != null) {
                    mIHwTtsCallback.onSpeechStart(uuid);
                }
            });
            // On completion the owner is told speech ended, the finish callback runs, and a
            // maintenance report is sent with end code 0 and the original text length as size.
            mPlayer.setOnCompletionListener(player -> {
                if (mRecordCallBack != null) {
                    mRecordCallBack.setSpeakEnd(true);
                    mRecordCallBack.setHasSetReportData(false);
                }
                try {
                    if (mIHwTtsCallback != null) {
                        mIHwTtsCallback.onSpeechFinish(uuid);
                    }
                } catch (IllegalStateException ise) {
                    TLog.w(TAG, "catch IllegalStateException");
                }
                TtsReportUtils.reportTtsMaintenance(context, rebuildTtsMap(uuid, originTxt.length(), 0, beginTime, ttsType));
            });
            // prepareAsync returns at once; a later preparation error does not affect this
            // method's return value.
            mPlayer.prepareAsync();
            return true;
        } catch (IOException ioex) {
            TLog.e(TAG, "open wavfile stream error, message = " + ioex.getMessage());
            if (mRecordCallBack != null) {
                mRecordCallBack.setSpeakEnd(true);
            }
            return false;
        } catch (IllegalStateException ise) {
            TLog.e(TAG, "playAudiosCommon IllegalStateException");
            if (mRecordCallBack != null) {
                mRecordCallBack.setSpeakEnd(true);
            }
            return false;
        } catch (NullPointerException npe) {
            TLog.e(TAG, "playAudiosCommon NullPointerException: " + npe.getMessage());
            if (mRecordCallBack != null) {
                mRecordCallBack.setSpeakEnd(true);
            }
            return false;
        }
    }

    /**
     * 释放 MediaPlayer
     */
    public void doRelease() {
        TLog.d(TAG, "doRelease");
        // A released player cannot be reused; a doInit call is needed to create a fresh one before
        // playing again.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * 停止 MediaPlayer
     */
    public void doStop() {
        TLog.d(TAG, "doStop");
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException in some player states, for example before
                // preparation, which is logged and ignored; neither callback is notified here.
                mPlayer.stop();
            } catch (IllegalStateException ex) {
                TLog.e(TAG, "doStop IllegalStateException");
            }
        }
    }

    /**
     * 重新构建打点上报需要的 Map
     *
     * @param uuid           入参文本的 ID
     * @param size           入参文本的长度
     * @param endCode        返回码
     * @param beginTimeStamp 开始播放的时间戳
     * @param ttsType        为true时按公有暖场音参数判断音色，否则按私有暖场音初始化参数判断
     * @return 上报数据
     */
    private Map<String, Object> rebuildTtsMap(String uuid, int size, int endCode, long beginTimeStamp, boolean ttsType) {
        mReportMap.put("uuid", uuid);
        mReportMap.put("size", size);
        // person is 0 when the chosen params have speaker 0, and 2 otherwise, including when the
        // chosen params are null.
        int person = 2;
        if (ttsType) {
            if (mInnerParams != null && mInnerParams.getSpeaker() == 0) {
                person = 0;
            }
        } else {
            if (mAsInitParams != null && mAsInitParams.getSpeaker() == 0) {
                person = 0;
            }
        }
        mReportMap.put("person", person);
        mReportMap.put("endCode", endCode);
        mReportMap.put("mode", 3);
        mReportMap.put("format", "mp3");
        mReportMap.put("beginTime", beginTimeStamp);
        // Clips need no synthesis or download, so synthesisTime equals beginTime and the delay and
        // download fields are fixed at 0.
        mReportMap.put("synthesisTime", beginTimeStamp);
        mReportMap.put("synthesisDelay", 0);
        mReportMap.put("playDelay", mPlayDelay);
        mReportMap.put("downloadTime", 0);
        mReportMap.put("playTime", 0);
        // Measured at report time: a request at 1000 ms completing at 3500 ms gives 2500.
        long missionTime = System.currentTimeMillis() - beginTimeStamp;
        mReportMap.put("missionTime", missionTime);
        mReportMap.put("errorMessage", "");
        return mReportMap;
    }

    /**
     * 是否有匹配的暖场音
     *
     * @param srcTxt 经过预处理后的原始文本
     * @return 是否有匹配的暖场音
     */
    public boolean checkList(String srcTxt) {
        TLog.d(TAG, "checkList");
        String key = getKeyOfPreRecord(srcTxt);
        // Empty key means no inner params or empty text, and counts as no match.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return mMap.containsKey(key);
    }

    /**
     * 是否有匹配的暖场音
     *
     * @param param 播放条件
     * @return 是否有匹配的暖场音
     */
    public boolean checkListAS(String originTxt, AsSpeakParams param) {
        TLog.d(TAG, "checkListAS, speaker=" + param.getSpeaker() + ", initSpeaker=" + mAsInitParams.getSpeaker());
        if (TextUtils.isEmpty(originTxt)) {
            return false;
        }
        // Stored even when no match is found, so the next playAudiosAS builds its key from these
        // params.
        mAsSpeakParams = param;
        StringBuilder sb = new StringBuilder();
        sb.append(originTxt);
        sb.append(mAsSpeakParams.getVolume());
        sb.append(mAsSpeakParams.getSpeed());
        sb.append(mAsSpeakParams.getPitch());

        int recordSpeaker = mAsSpeakParams.getSpeaker();
        sb.append(recordSpeaker);

        String tempStr = sb.toString();
        TLog.d(TAG, "checkListAS recordSpeaker = " + recordSpeaker);
        return mMap.containsKey(tempStr);
    }

    /**
     * 是否是默认音色的取值
     *
     * @param speaker 音色值
     * @return 传入的音色是否存在于默认音色中
     */
    public static boolean isValidSpeaker(int speaker) {
        TLog.d(TAG, "isValidSpeaker");
        // Accepts exactly 0, 1, 2, 3, 4, 6 and 102; 5, for instance, returns false.
        if (speaker == 0
                || speaker == 1
                || speaker == 2
                || speaker == 3
                || speaker == 4
                || speaker == 6
                || speaker == 102) {
            return true;
        }
        return false;
    }

    /**
     * 根据上层传入的参数，播放暖场音
     *
     * @param context 上下文
     * @return 是否播放成功
     */
    public boolean playAudios(Context context, final String originTxt, final String uuid) {
        // Taken before the key is built, so playDelay and missionTime include that work.
        final long beginTimeStamp = System.currentTimeMillis();
        //公有暖场音预处理后的原始文本
        String key = getKeyOfPreRecord(originTxt);
        // A null mPlayer means no doInit has got past its context check.
        if (mPlayer == null || context == null || TextUtils.isEmpty(key)) {
            TLog.i(TAG, "playAudios parameter null");
            return false;
        }
        return playAudiosCommon(context, beginTimeStamp, originTxt, key, uuid, false);
    }

    /**
     * 根据上层传入的参数，播放暖场音
     *
     * @param context 上下文
     * @return 是否播放成功
     */
    public boolean playAudiosAS(Context context, final String originTxt, final String uuid) {
        final long beginTimeStamp = System.currentTimeMillis();
        //私有暖场音预处理后的原始文本
        String key = getKeyOfPreRecordAS(originTxt);
        if (mPlayer == null || context == null || TextUtils.isEmpty(key)) {
            TLog.i(TAG, "playAudiosAS parameter null");
            return false;
        }
        return playAudiosCommon(context, beginTimeStamp, originTxt, key, uuid, true);
    }

    /**
     * 设置暖场音播放参数
     *
     * @param initParams 暖场音播放参数
     */
    public void setParmas(RecordInitParams initParams) {
        // -10000 marks a field to leave unchanged: passing speed 3 with -10000 for the rest
        // updates only speed. Nothing happens until a doInit has stored non-null public params,
        // and the private speak params are not touched.
        if (mInnerParams != null) {
            if (initParams.getSpeed() != -10000) {
                mInnerParams.setSpeed(initParams.getSpeed());
            }
            if (initParams.getVolume() != -10000) {
                mInnerParams.setVolume(initParams.getVolume());
            }
            if (initParams.getPitch() != -10000) {
                mInnerParams.setPitch(initParams.getPitch());
            }
            if (initParams.getSpeaker() != -10000) {
                mInnerParams.setSpeaker(initParams.getSpeaker());
            }
        }
    }

    /**
     * 设置是否播放结束的回调接口
     *
     * @param cb 是否播放结束的回调
     */
    public void setRecordCallBack(IRecordCallBack cb) {
        // Can be set before or after init; doInitCommon and the player listeners use whatever is
        // set when they run.
        mRecordCallBack = cb;
    }
}
