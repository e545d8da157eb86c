/*
 * Converts recorded voice messages to text through a cloud AsrRecognizer, one message at a time,
 * from a single shared manager instance. initAsr either starts a conversion at once or, while one
 * is running, queues the message in audioToConvertedMap. beginConvert then initializes the engine,
 * or reuses it when mInitNumber shows an earlier successful init, and handleOnInit starts
 * listening and decodes the audio file, feeding PCM in 1280-byte chunks paced by an interval
 * chosen from the duration. Engine events reach mAsrListenerHandler on the main looper, which
 * forwards text and status to the registered AudioConvertTextCallback. Each end, error or failed
 * init goes through finishConvert, which either starts the next queued message or tears the engine
 * down with stop().
 */
package com.huawei.message.audiotranslate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.himsg.device.utils.PropertyUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsrCloudManager
 *
 */
public class AsrCloudManager {
    private static final String TAG = "AsrCloudManager";

    private static final int INIT_ENGINE_FAILED = -1;

    private static final int MSG_INIT_ASR = 1;

    // 初始化语音转写引擎最大重试次数
    private static final int INIT_AST_RETRY_TIMES = 100;

    // 转写成功
    public static final int AUDIO_CONVERT_TEXT_COMPLETE = 3;

    // 转写部分成功
    public static final int AUDIO_CONVERT_TEXT_PARTIAL = 4;

    // 转写隐藏
    public static final int AUDIO_CONVERT_TEXT_HIDE = 5;

    // 转写结束
    public static final int AUDIO_CONVERT_TEXT_END = 6;

    // 转写开始
    public static final int AUDIO_CONVERT_TEXT_BEGINNING = 1;

    // 转写失败
    public static final int AUDIO_CONVERT_TEXT_FAILED = 2;

    // 退出转写
    public static final int AUDIO_CONVERT_QUIT = 7;

    /**
     * Keys read from each element of the recognizer's JSON "result" array in getRecognizeResult;
     * an element lacking either word or confidence ends parsing with the text collected so far.
     */
    private static final String ASR_RECOGNITION_CONFIDENCE = "confidence";

    private static final String ASR_RECOGNITION_RESULT = "result";

    private static final String ASR_RECOGNITION_WORD = "word";

    /**
     * 语种模式
     * 1：中英混合
     * 2：纯中文
     */
    private static final int CHINESE_ENGLISH_MIX = 1;

    /**
     * Alternative language mode; startListen passes only CHINESE_ENGLISH_MIX.
     */
    private static final int PURE_CHINESE = 2;

    /**
     * Used with replaceAll to strip hyphens from the app UUID; outside a character class "-"
     * matches a literal hyphen.
     */
    private static final String UUID_REGEX = "-";

    /**
     * 结果显示模式
     */
    private static final String ASR_TEXT_DISPLAY_MODE = "pgs";

    /**
     * 接口类型
     */
    private static final String ASR_BUSINESS_TYPE = "meeTime_short_v1";

    private static final Object LOCK = new Object();

    /**
     * Created lazily by getInstance and cleared by destroy, so the next getInstance builds a fresh
     * manager with empty state.
     */
    private static volatile AsrCloudManager mInstance = null;

    /**
     * Static credentials, refreshed by getAkAndSk on each direct start in initAsr and sent as auth
     * extras in initAsrSdkManager.
     */
    private static String sMeeTimeAK;

    private static String sMeeTimeSK;

    /**
     * Created once by createAsrRecognizer and reused until stop() destroys and nulls it;
     * startListen, stopListen, cancel and limitUploadFrequency check it for null because of this.
     */
    private AsrRecognizer mAsrRecognizer;

    /**
     * 发送转写失败参数使用
     */
    private int mTotalFailedTimes;

    /**
     * Application context stored by initAsr and used for toasts; destroy sets it to null.
     */
    private Context mContext;

    /**
     * 音频消息发送时间，用于判断是否过期
     */
    private long mSendData;

    /**
     * 注册转写结果接口
     */
    private AudioConvertTextCallback mCallback;

    /**
     * Count of successful engine inits not yet matched by stop(); above zero, initAsrSdkManager
     * skips init and goes straight to handleOnInit.
     */
    private int mInitNumber = 0;

    /**
     * Id of the message being converted, passed with mPosition to every callback; convertNextAudio
     * replaces both with the queue head.
     */
    private long mMessageId;

    // 音频路径
    private String mAudioPath;

    // 音频时长
    private static int mAudioDuration;

    /**
     * Passed as both the front and end voice-activity wait in startListen: 60 * 1000 = 60000 ms.
     */
    private static final int ASR_TIMEOUT_THRESHOLD_MS = 60 * 1000;

    /**
     * Size of each writePcm chunk: uploadPcmStream re-cuts decoded pieces to exactly this length,
     * and only the remainder flushed on decode completion can be shorter.
     */
    private static final int ASR_WRITE_LENGTH = 1280;

    /**
     * Duration thresholds in seconds, compared against mAudioDuration in setUploadIntervalValue
     * and onPartialResults.
     */
    private static final int TEN_SECONDS = 10;

    private static final int TWENTY_SECONDS = 20;

    private static final int THIRTY_SECONDS = 30;

    /**
     * For recordings longer than twenty seconds, only the first partial result and every third one
     * after it reach the UI.
     */
    private static final int THREE_TIMES = 3;

    /**
     * Millisecond pauses between chunk writes; longer recordings get shorter pauses, from 40 ms
     * under ten seconds down to 20 ms from thirty seconds on.
     */
    private static final int UPLOAD_INTERVAL_FORTY = 40;

    private static final int UPLOAD_INTERVAL_THIRTY = 30;

    private static final int UPLOAD_INTERVAL_TWENTY_FIVE = 25;

    private static final int UPLOAD_INTERVAL_TWENTY = 20;

    /**
     * Wall-clock time in ms of the last writePcm; starting at 0 means the first chunk never waits.
     */
    private long lastUploadTime = 0;

    private boolean isInitOk = false;

    /**
     * True from beginConvert until stop(); while true, initAsr queues new messages instead of
     * starting them.
     */
    private boolean isConverting = false;

    /**
     * Static count of partial results for the current message, reset in onEnd so each message
     * starts again at 1.
     */
    private static int mConvertTimes;

    /**
     * Decoded bytes too few to fill a chunk, waiting to be joined with the next piece;
     * uploadPcmStream guards it with synchronized(this) and releaseAudioDecoder resets it.
     */
    private byte[] byteBuffer = new byte[0];

    /**
     * One decoder reused for every message; handleOnInit sets its path and listener each time.
     */
    private AudioDecode audioDecode = new AudioDecode();

    private int mPosition;

    /**
     * Queue of waiting messages keyed by message id in insertion order; convertNextAudio removes
     * the current id and takes the head. A message started directly from initAsr was never put
     * here, so removing its id changes nothing.
     */
    private LinkedHashMap<Long, ConvertMapValueData> audioToConvertedMap = new LinkedHashMap();

    /**
     * 语音转写不同采样时长对应的上传间隔
     */
    private int mUploadInterval = UPLOAD_INTERVAL_FORTY;

    /**
     * Wraps the handler given to initAsr; rebuilt on each direct start and handed only to
     * AsrRecognizer.init.
     */
    private AsrEngineListener mAsrListener;

    /**
     * Implemented by the UI to show the state of one message, identified by list position and
     * message id; registConvertTextCallback keeps one callback at a time.
     */
    public interface AudioConvertTextCallback {
        /**
         * showConvertMenu
         *
         * @param isClick 是否为点击转写button触发
         */
        void showConvertMenu(boolean isClick);

        /**
         * setConvertTextResult
         * @Method setConvertTextResult @param 布局上的文字，转写的内容显示在布局上,是音频文件对应的结果，音频的主键id，转写状态
         *
         * @param result   字符
         * @param position 选中的item文件的位置
         * @param id       id
         * @param status   状态
         * @param isRtl    is
         */
        void setConvertTextResult(
            @NonNull String result, int position, long id, boolean status, boolean isRtl);

        /**
         * onHideOfConvert
         *
         * @param position pos
         */
        void onHideOfConvert(int position);

        /**
         * onFailedOfConvert
         *
         * @param position 位置
         * @param id       id
         */
        void onFailedOfConvert(int position, long id);

        /**
         * onBeginningOfConvert
         *
         * @param position 位置
         * @param id       id
         */
        void onBeginningOfConvert(int position, long id);

        /**
         * onEndOfConvert
         *
         * @param position 位置
         * @param id       id
         */
        void onEndOfConvert(int position, long id);


        /**
         * onQuitOfConvert
         *
         * @param position 位置
         * @param id id
         */
        void onQuitOfConvert(int position, long id);
    }

    /**
     * audioToConvertedMap 存储所有待转写的音频HashMap对应的value值
     *
     */
    public class ConvertMapValueData {
        /**
         * Snapshot of a queued message, holding its file path, list position and the duration
         * current when it was queued; convertNextAudio restores these into the manager's fields.
         */
        private String mPath;
        private int mPosition;
        private int mAudioDuration;
        public String getPath() {
            return mPath;
        }

        public void setPath(String path) {
            mPath = path;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public int getAudioDuration() {
            return mAudioDuration;
        }

        public void setAudioDuration(int audioDuration) {
            mAudioDuration = audioDuration;
        }
    }

    /**
     * Engine callbacks bound to the main looper; decode errors are also posted here so their UI
     * work runs on the main thread.
     */
    public final AsrListenerHandler mAsrListenerHandler =
        new AsrListenerHandler(Looper.getMainLooper()) {
            @Override
            public void onInit(Bundle bundle) {
                // A null bundle is ignored entirely: no callback fires and the conversion stays
                // marked active.
                if (bundle == null) {
                    return;
                }
                LogUtils.info(TAG, "Asr onInit ok");
                // A missing error_code defaults to -1 and therefore takes the failure path.
                int errorCode = bundle.getInt("error_code", -1);
                // 初始化语音转写引擎失败
                if (0 != errorCode) {
                    LogUtils.error(TAG, "Init engine failed.");
                    sendAudioConvertFailedTimesHaEvent();
                    HiToast.makeHiText(AsrCloudManager.this.mContext, R.string.im_message_voice_convert_text_failed,
                        Toast.LENGTH_SHORT).show();
                    if (mCallback != null) {
                        mCallback.onFailedOfConvert(mPosition, mMessageId);
                    }
                    finishConvert();
                    return;
                }
                // A successful init is counted so that later conversions skip init in
                // initAsrSdkManager, and stop() decrements it. A failed init leaves the count at 0
                // and calls finishConvert, which moves on to the next queued message.
                mInitNumber = mInitNumber + 1;
                isInitOk = true;
                handleOnInit();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                // Throttles UI updates. For a 45-second recording, partials 1, 3, 6 and 9 are
                // shown while 2, 4, 5, 7 and 8 are dropped; a 15-second recording shows every
                // partial.
                mConvertTimes = mConvertTimes + 1;
                if (mConvertTimes == 1
                    || mAudioDuration <= TWENTY_SECONDS
                    || (mConvertTimes % THREE_TIMES == 0)) {
                    String result =
                        getRecognizeResult(partialResults, "results_partial");
                    if (mCallback != null) {
                        // An empty partial is skipped so the text already shown is not blanked;
                        // onResults, by contrast, delivers even an empty final result.
                        if (!TextUtils.isEmpty(result)) {
                            mCallback.setConvertTextResult(
                                result, mPosition, mMessageId, false, false);
                        }
                    }
                    LogUtils.info(TAG, "convert onPartialResults mMessageId :" + mMessageId
                        + "&& mPosition:" + mPosition);
                }
            }

            @Override
            public void onResults(Bundle partialResults) {
                // Final text goes out with status true, marking it complete.
                String result = getRecognizeResult(partialResults, "results_recognition");
                if (mCallback != null) {
                    mCallback.setConvertTextResult(result, mPosition, mMessageId, true, false);
                }
                LogUtils.info(
                    TAG,
                    "convert onResults mMessageId :" + mMessageId + "&& mPosition:" + mPosition);
            }

            @Override
            public void onEnd() {
                LogUtils.info(TAG, "onEnd");
                // Reset before finishConvert so the next queued message counts partials from 1.
                mConvertTimes = 0;
                if (mCallback != null) {
                    mCallback.onEndOfConvert(mPosition, mMessageId);
                }
                finishConvert();
            }

            @Override
            public void onError(int error) {
                // The failure is counted before handleOnError notifies the UI and moves on.
                sendAudioConvertFailedTimesHaEvent();
                handleOnError(error);
            }
        };

    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private AsrCloudManager() {
    }

    /**
     * 音视频回调端报错统计
     */
    public void sendAudioConvertFailedTimesHaEvent() {
        // The count runs across all messages for the life of this instance, so the third failure
        // reports "3".
        mTotalFailedTimes++;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("failed_times", Integer.toString(mTotalFailedTimes));
        HaHelper.onReportException("80400004", params);
    }

    /**
     * 语音转写 获取示例
     *
     * @return AsrRecognizer 实例对象
     */
    public static synchronized AsrCloudManager getInstance() {
        if (mInstance != null) {
            return mInstance;
        } else {
            synchronized (AsrCloudManager.class) {
                if (mInstance == null) {
                    mInstance = new AsrCloudManager();
                }
                return mInstance;
            }
        }
    }

    /**
     * Later calls reuse the existing recognizer; a null context leaves mAsrRecognizer unset.
     */
    private void createAsrRecognizer(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "context is null");
            return;
        }
        if (mAsrRecognizer != null) {
            LogUtils.warn(TAG, "AsrRecognizer object has created");
            return;
        }

        mAsrRecognizer = AsrRecognizer.createAsrRecognizer(context);
    }

    /**
     * 外部初始化方法
     *
     * @param context context
     * @param handler handler
     * @param audioPath audioPath
     * @param position position
     * @param msgId msgId
     */
    public void initAsr(Context context, AsrListenerHandler handler, String audioPath,
        int position, long msgId) {
        // Null context or handler returns without starting, queueing or notifying.
        LogUtils.info(TAG, "initAsr");
        // handler为语音转写的回调事件的处理器，context为Android的Context
        if (context == null || handler == null) {
            LogUtils.info(TAG, "initAsr context or asrListenerHandler is null");
            return;
        }
        // 音频路径为空时，判断音频消息是否过期
        if (TextUtils.isEmpty(audioPath)) {
            // With no path, expiry is judged from mSendData set by setAudioSendData; both branches
            // return without queueing or calling back.
            if (CommonUtils.isMediaExpire(mSendData)) {
                LogUtils.info(TAG, "initAsr, audioPath is null and the audio message has expired.");
                HiToast.makeHiText(context, R.string.im_voice_message_has_expired, Toast.LENGTH_SHORT)
                    .show();
            } else {
                LogUtils.info(TAG, "initAsr, audioPath is null and the audio message has not expired.");
            }
            return;
        } else {
            // Clears the stopped-conversion flag before the message is started or queued.
            AudioVideoUtil.setIsStopedConvertText(false);
        }
        LogUtils.info(TAG, "initAsr isConverting = " + isConverting + " && mAudioDuration :"
            + mAudioDuration);
        // Idle: the current-message fields are overwritten with this request and it starts at
        // once.
        if (!isConverting) {
            mContext = context.getApplicationContext();
            mAudioPath = audioPath;
            mMessageId = msgId;
            mPosition = position;

            // 创建AsrRecognizer对象
            createAsrRecognizer(mContext);
            // 设置回调Handler的Context
            handler.setContext(mContext);
            // 创建引擎回调监听
            mAsrListener = new AsrEngineListener(handler);
            // Credentials must be loaded before beginConvert, because initAsrSdkManager puts them
            // into the init intent.
            getAkAndSk(mContext);
            beginConvert();
        } else {
            // 将转写的音频数据value对象存储到LinkedHashMap中
            if (!audioToConvertedMap.containsKey(msgId)) {
                ConvertMapValueData cmData = new ConvertMapValueData();
                cmData.setPath(audioPath);
                cmData.setPosition(position);
                // mAudioDuration is static and holds whatever setAudioDurationValue last set, so
                // callers set it before initAsr for the queued entry to carry the right value.
                cmData.setAudioDuration(mAudioDuration);
                // 将当前点击待转写的音频数据key-value存储到LinkedHashMap中
                audioToConvertedMap.put(msgId, cmData);
            }
            // 回调onBeginningOfConvert方法，等待转写该音频的文本信息
            if (mCallback != null) {
                mCallback.onBeginningOfConvert(position, msgId);
            }
        }
    }

    /**
     * 获取ak和sk
     * @param context context
     */
    private void getAkAndSk(@NonNull Context context) {
        // Both values are read from the PersonifyConfig properties and decrypted with
        // WhiteboxCipher.decrypt4Aes.
        Properties properties = PropertyUtil.getProperties(context,
            "PersonifyConfig");
        sMeeTimeAK = WhiteboxCipher.decrypt4Aes(
            properties.getProperty("KEY_MEETIME_AK", ""));
        sMeeTimeSK = WhiteboxCipher.decrypt4Aes(
            properties.getProperty("KEY_MEETIME_SK", ""));
    }

    /**
     * Order matters: the busy flag is set first so further requests queue, the pacing comes from
     * the current duration, the UI is told, and only then is the engine started.
     */
    private void beginConvert() {
        LogUtils.info(TAG, "beginConvert");
        isConverting = true;
        setUploadIntervalValue(mAudioDuration);
        if (mCallback != null) {
            mCallback.onBeginningOfConvert(mPosition,mMessageId);
        }
        initAsrSdkManager();
    }

    /**
     * 准备下一条待转写的消息
     *
     * @return 是否还有下一条待转写音频
     */
    private boolean convertNextAudio() {
        LogUtils.info(TAG, "convertNextAudio");
        // An empty queue returns false and finishConvert calls stop().
        if (CollectionHelper.isEmpty(audioToConvertedMap)) {
            return false;
        }
        // 删除该条音频key-value对应的LinkedHashMap
        audioToConvertedMap.remove(mMessageId);
        if (audioToConvertedMap.size() > 0) {
            // 由于LinkedHashMap中存储着按次序保存着待转写的下一项音频数据LinkedHashMap，故取第一项下一项音频转写
            Map.Entry<Long, ConvertMapValueData> entry =
                audioToConvertedMap.entrySet().iterator().next();
            // LinkedHashMap keeps insertion order, so the head is the earliest request still
            // queued. It stays in the map while it converts and is removed on the next call.
            mMessageId = entry.getKey();
            ConvertMapValueData cmData = entry.getValue();
            // A null value returns false, leaving the entry in place while finishConvert stops the
            // engine.
            if (cmData == null) {
                return false;
            }
            mPosition = cmData.getPosition();
            mAudioPath = cmData.getPath();
            mAudioDuration = cmData.getAudioDuration();
            beginConvert();
            return true;
        }
        return false;
    }

    /**
     * registConvertTextCallback
     *   注册转写结果接口
     * @param callback 回调
     */
    public void registConvertTextCallback(AudioConvertTextCallback callback) {
        // A null argument is ignored and the previous callback stays registered.
        if (callback != null) {
            mCallback = callback;
        }
    }

    /**
     * getConvertTextCallback
     *   获取注册的转写结果接口
     * @return callback 回调
     */
    public AudioConvertTextCallback getConvertTextCallback() {
        return mCallback;
    }

    /**
     * setAudioSendData
     *
     * @param sendData data
     */
    public void setAudioSendData(long sendData) {
        // Read only by the expiry check in initAsr.
        mSendData = sendData;
    }

    /**
     * 初始化语音转写引擎
     */
    private void initAsrSdkManager() {
        LogUtils.info(TAG, "initAsrSdkManager");
        // Reuse path: once an earlier init succeeded and stop() has not run since, handleOnInit
        // starts decoding without a new init.
        if (mInitNumber > 0) {
            LogUtils.debug(TAG, "initAsrSdkManager mInitNumber:" + mInitNumber);
            // 引擎已初始化后，不再初始化
            handleOnInit();
            return;
        }
        // 初始化参数
        Intent initIntent = new Intent();

        // Extras read by AsrRecognizer.init; the outcome arrives asynchronously in onInit through
        // mAsrListener.
        initIntent.putExtra("audio_src_type", 0);
        initIntent.putExtra("engine_mode", 1);
        // 声学场景
        initIntent.putExtra("scenario_type", 0);

        // 鉴权ak
        initIntent.putExtra("auth_ak", sMeeTimeAK);
        // 鉴权sk
        initIntent.putExtra("auth_sk", sMeeTimeSK);
        // 获取deviveId
        initIntent.putExtra("device_id", TelephonyUtil.getDeviceId());
        // 客户端AppID，需去掉"-"
        initIntent.putExtra("app_id", PropertyUtil.getAppUuid().replaceAll(UUID_REGEX, ""));
        // 语言
        initIntent.putExtra("language", "zh_CN");
        initIntent.putExtra("isExperiencePlan", false);
        // 数字规整化
        initIntent.putExtra("number_normalized", true);
        // 设置结果显示模式
        initIntent.putExtra("text_display_mode", ASR_TEXT_DISPLAY_MODE);
        // 设置接口类型
        initIntent.putExtra("sub_scenario", ASR_BUSINESS_TYPE);
        // Asynchronous: on success onInit calls handleOnInit, which starts listening and decoding.
        mAsrRecognizer.init(initIntent, mAsrListener);
    }

    /**
     * Must run before any writePcm; handleOnInit calls it before starting the decoder.
     */
    private void startListen() {
        LogUtils.info(TAG, "startListen");
        if (mAsrRecognizer == null) {
            LogUtils.warn(TAG, "startListen mAsrRecognizer is null");
            return;
        }
        // 识别参数
        Intent recognizeIntent = new Intent();
        // Both voice-activity waits are one minute.
        recognizeIntent.putExtra("vad_front_wait_ms", ASR_TIMEOUT_THRESHOLD_MS);
        recognizeIntent.putExtra("vad_end_wait_ms", ASR_TIMEOUT_THRESHOLD_MS);
        // 语种模式，1为中英混合;2为单中文
        recognizeIntent.putExtra("languageMode", CHINESE_ENGLISH_MIX);
        // 开始识别
        mAsrRecognizer.startListening(recognizeIntent);
    }

    /**
     * Runs after a successful init or directly on the reuse path. An empty path returns while
     * isConverting stays true.
     */
    public void handleOnInit() {
        LogUtils.info(TAG, "handleOnInit");
        // 解码音频文件并将音频数据送入引擎
        if (TextUtils.isEmpty(mAudioPath)) {
            LogUtils.info(TAG, "audioPath is empty");
            return;
        }
        startListen();
        // Path and listener are replaced for each message, so events always refer to the current
        // one.
        audioDecode.setFilePath(mAudioPath);
        audioDecode.setOnDecodeListener(new AudioDecode.OnDecodeListener() {
            @Override
            public void onPartial(byte[] bytes) {
                // Empty or null pieces are skipped so they never reach the buffer.
                if (bytes != null && bytes.length != 0) {
                    uploadPcmStream(bytes);
                }
            }

            @Override
            public void onComplete(ArrayList<byte[]> arrayList) {
                // Flushes the leftover buffer, which may be shorter than a chunk or empty, then
                // tells the engine no more audio follows. A null list only logs before the decoder
                // is released, and no failure callback is sent.
                if (arrayList != null) {
                    LogUtils.info(TAG + "decode finish");
                    limitUploadFrequency(byteBuffer);
                    stopListen();
                } else {
                    LogUtils.info(TAG + "decode failed");
                }
                releaseAudioDecoder();
            }

            @Override
            public void onError() {
                // On a decode error, listening is stopped, onFailedOfConvert is sent to the UI and
                // the next queued message is tried, on the main thread since codec errors arrive
                // on the decoder thread.
                LogUtils.info(TAG, "decode error");
                mAsrListenerHandler.post(() -> {
                    stopListen();
                    if (mCallback != null) {
                        mCallback.onFailedOfConvert(mPosition, mMessageId);
                    }
                    sendAudioConvertFailedTimesHaEvent();
                    HiToast.makeHiText(mContext, R.string.im_message_voice_convert_text_failed,
                        Toast.LENGTH_SHORT).show();
                    finishConvert();
                });
            }
        });
        // prepare must precede startDecode.
        audioDecode.prepare();
        audioDecode.startDecode();
    }

    /**
     * Example: with an empty buffer, a 1000-byte piece is stored; the next 1000 bytes make 2000,
     * so bytes 0..1279 are written and 720 are kept. A piece of exactly 1280 bytes with an empty
     * buffer is written without copying.
     */
    private void uploadPcmStream(byte[] bytes) {
        LogUtils.info(TAG, "uploadPcmStream");
        synchronized (this) {
            if (byteBuffer.length == 0 && bytes.length == ASR_WRITE_LENGTH) {
                limitUploadFrequency(bytes);
            } else {
                int curLength = byteBuffer.length + bytes.length;
                LogUtils.debug(TAG, "byteBuffer length = " + byteBuffer.length + ", curLength = "
                    + curLength);
                byte[] temp = new byte[curLength];
                System.arraycopy(byteBuffer, 0, temp, 0, byteBuffer.length);
                System.arraycopy(bytes, 0, temp, byteBuffer.length, bytes.length);
                // Too short to send yet, so the joined bytes become the new buffer.
                if (curLength < ASR_WRITE_LENGTH) {
                    byteBuffer = temp;
                } else if (curLength == ASR_WRITE_LENGTH) {
                    limitUploadFrequency(temp);
                    byteBuffer = new byte[0];
                } else {
                    // Only the first chunk is sent per call; any excess stays buffered for the
                    // next piece or the final flush.
                    byte[] upLoadArray = Arrays.copyOfRange(temp, 0, ASR_WRITE_LENGTH);
                    limitUploadFrequency(upLoadArray);
                    byteBuffer = Arrays.copyOfRange(temp, ASR_WRITE_LENGTH, curLength);
                }
            }
        }
    }

    /**
     * 限制音频数据的上送频率
     *
     * @param buf 音频数据
     */
    private void limitUploadFrequency(byte[] buf) {
        // Sleeps the calling thread, normally the decoder's, so writes are at least
        // mUploadInterval ms apart. Example: with a 20 ms interval and the last write 8 ms ago, it
        // sleeps 12 ms.
        LogUtils.debug(TAG, "limitUploadFrequency");
        long uploadInterval = System.currentTimeMillis() - lastUploadTime;
        LogUtils.debug(TAG, "uploadInterval = " + uploadInterval);
        if (uploadInterval < mUploadInterval) {
            try {
                LogUtils.debug(TAG, "sleep = " + (mUploadInterval - uploadInterval));
                Thread.sleep(mUploadInterval - uploadInterval);
            } catch (InterruptedException e) {
                // After an interruption the chunk is still written.
                LogUtils.error(TAG, "writePcm Thread sleep exception");
            }
        }
        // Stamped before writing, so the next interval is measured from here.
        lastUploadTime = System.currentTimeMillis();
        // 送入数据且等待结果
        if (mAsrRecognizer != null) {
            mAsrRecognizer.writePcm(buf, buf.length);
        }
    }

    /**
     * 处理转写错误
     *
     * @param error 错误码
     */
    private void handleOnError(int error) {
        // The UI is told of the failure before the toast, and finishConvert then moves to the next
        // queued message or stops.
        LogUtils.error(TAG, "onError, error: " + error + ", mInitNumber" + mInitNumber);
        if (mCallback != null) {
            mCallback.onFailedOfConvert(mPosition, mMessageId);
        }
        // Errors 1 and 2 get the network-abnormal message; every other code gets the generic
        // failure message.
        if (error == 1 || error == 2) {
            // 网络异常Toast提示
            HiToast.makeHiText(mContext, R.string.im_message_voice_convert_text_network_abnormal,
                Toast.LENGTH_SHORT).show();
        } else {
            HiToast.makeHiText(mContext, R.string.im_message_voice_convert_text_failed,
                Toast.LENGTH_SHORT).show();
        }
        finishConvert();
    }

    /**
     * 音频转写完成后，实现资源释放等流程
     */
    private void finishConvert() {
        // The decoder is released first so buffered bytes never leak into the next message. stop()
        // runs only when nothing is queued, so the engine stays initialized across queued messages
        // and their init is skipped.
        releaseAudioDecoder();
        // 继续转写下一个item存储到HashMap的键值key
        if (!convertNextAudio()) {
            stop();
        }
    }

    /**
     * Expects JSON of the form {"result":[{"word":...,"confidence":...},...]} and joins the words
     * in order: elements "ab" and "cd" give "abcd". A null bundle or empty string gives "".
     */
    private String getRecognizeResult(Bundle partialResults, String resultkey) {
        LogUtils.info(TAG, "getRecognizeResult");
        if (partialResults == null) {
            LogUtils.error(TAG, "partialResults is null");
            return "";
        }

        String recognizeJson = partialResults.getString(resultkey);
        if(TextUtils.isEmpty(recognizeJson)) {
            return "";
        }
        StringBuilder recognizeText = new StringBuilder();
        try {
            JSONObject recognizeObject = new JSONObject(recognizeJson);
            JSONArray array = recognizeObject.getJSONArray(ASR_RECOGNITION_RESULT);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String word = array.getJSONObject(i).getString(ASR_RECOGNITION_WORD);
                // 置信度字段缺失时按解析失败处理
                array.getJSONObject(i).getDouble(ASR_RECOGNITION_CONFIDENCE);
                recognizeText.append(word);
            }
            LogUtils.info(TAG,"getRecognizeResult end.");
        } catch (JSONException e) {
            // On a parse error the words appended before the failing element are still returned.
            LogUtils.error(TAG, "transform result from asr failed");
        }
        return recognizeText.toString();
    }

    /**
     * stopListen
     *   停止识别
     */
    public void stopListen() {
        // Tells the engine the audio has ended; it is a no-op before a recognizer exists.
        LogUtils.info(TAG, "stopListen");
        if (mAsrRecognizer == null) {
            LogUtils.warn(TAG, "stopListen mAsrRecognizer is null");
            return;
        }
        mAsrRecognizer.stopListening();
    }

    /**
     * cancel
     *   取消识别
     */
    public void cancel() {
        // Aborts recognition without destroying the engine; the queue and isConverting are left as
        // they are.
        if (mAsrRecognizer == null) {
            LogUtils.warn(TAG, "cancel mAsrRecognizer is null");
            return;
        }
        mAsrRecognizer.cancel();
    }

    /**
     * Resetting byteBuffer drops any partial chunk left from the released stream.
     */
    private void releaseAudioDecoder() {

        if (audioDecode == null) {
            LogUtils.warn(TAG, "audioDecode object has released");
        } else {
            audioDecode.release();
            this.byteBuffer = new byte[0];
        }
    }

    /**
     * quitAudioConvert
     */
    public void quitAudioConvert() {
        // Only notifies the UI for the current message; the engine, decoder and queue are left as
        // they are.
        LogUtils.info(TAG, "quitAudioConvert");
        if (mCallback != null) {
            mCallback.onQuitOfConvert(mPosition, mMessageId);
        }
    }

    /**
     * stop
     *
     * 停止转写，释放解码器和识别引擎资源
     */
    public void stop() {
        // isConverting is cleared first so a later initAsr starts directly. The queue is not
        // cleared here.
        LogUtils.info(TAG, "stop");
        isConverting = false;
        releaseAudioDecoder();
        if (mAsrRecognizer == null) {
            LogUtils.warn(TAG, "destroy mAsrRecognizer is null");
            return;
        }

        // Pairs with the increment in onInit; after a failed init the count stays at 0.
        if (mInitNumber > 0) {
            mInitNumber--;
        }

        // The recognizer is destroyed and then nulled, so the next start creates a new one and
        // must init again.
        mAsrRecognizer.destroy();

        releaseAsrRecognizer();
    }

    /**
     * destroy
     *   释放资源
     */
    public void destroy() {
        // Also clears the singleton and the queue, so only a new instance from getInstance should
        // be used afterwards.
        LogUtils.info(TAG, "destroy");
        stop();
        mContext = null;
        mInstance = null;
        audioToConvertedMap = null;
    }

    private void releaseAsrRecognizer() {
        if (mAsrRecognizer == null) {
            LogUtils.warn(TAG, "AsrRecognizer object has released");
            return;
        }
        mAsrRecognizer = null;
    }

    /**
     * Examples: 8 seconds gives 40 ms, 15 gives 30, 25 gives 25, and 30 or more gives 20.
     */
    private void setUploadIntervalValue(int audioDuration) {
        LogUtils.info(TAG, "setUploadIntervalValue audioDuration :" + audioDuration);
        if (audioDuration >= THIRTY_SECONDS) {
            mUploadInterval = UPLOAD_INTERVAL_TWENTY;
        } else if (audioDuration >= TWENTY_SECONDS && audioDuration < THIRTY_SECONDS) {
            mUploadInterval = UPLOAD_INTERVAL_TWENTY_FIVE;
        } else if (audioDuration >= TEN_SECONDS && audioDuration < TWENTY_SECONDS) {
            mUploadInterval = UPLOAD_INTERVAL_THIRTY;
        } else {
            mUploadInterval = UPLOAD_INTERVAL_FORTY;
        }
        LogUtils.info(TAG, "setUploadIntervalValue mUploadInterval :" + mUploadInterval);
    }

    /**
     * setAudioDurationValue
     *
     * @param audioDuration 时长
     */
    public void setAudioDurationValue(int audioDuration) {
        // Static field read by beginConvert for pacing, by onPartialResults for throttling and by
        // initAsr when queueing.
        mAudioDuration = audioDuration;
    }
}
