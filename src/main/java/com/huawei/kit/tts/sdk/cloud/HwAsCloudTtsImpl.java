/*
 * Cloud text-to-speech engine that converts caller speech settings to the server's scale and
 * drives a batch of utterances through a per-speak set of worker tools: a HandlerThread, a network
 * client, an MP3 decoder and an audio player, all sharing one handler. doInit must run first so
 * the callback and init params are set; doSpeak then posts playBatchItem, which sends the current
 * text as a request. Handler messages carry the result onward: connect to decoder, decoder to
 * player and PCM callback, and end of write or synthesis to the next batch text or to finish. The
 * speak params, batch wrapper and PCM byte count are shared by all these steps and are only
 * changed by the message handlers on that worker thread, apart from doSpeak's own setup.
 */
package com.huawei.kit.tts.sdk.cloud;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;
import com.huawei.kit.tts.interfaces.IHwTtsInnerAs;
import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.kit.tts.utils.AudioTrackPlayer;
import com.huawei.kit.tts.utils.Mp3Decode;
import com.huawei.kit.tts.utils.TLog;
import com.huawei.kit.tts.utils.TtsReportUtils;

import okhttp3.Response;

public class HwAsCloudTtsImpl implements IHwTtsInnerAs {
    private static final String TAG = "HwAsCloudTtsImpl";

    /**
     * Passed as the HandlerThread priority. On the Linux niceness scale Android uses, lower means
     * more favoured, and -20 is the most favoured value.
     */
    private static final int THREAD_PRIORITY = -20;

    /**
     * Speed sent to the server is outer speed times 10 plus 50, so an outer 0 becomes 50 and an
     * outer 5 becomes 100.
     */
    private static final int SPEED_MULTIPLY_BASE = 10;
    private static final int SPEED_ADD_BASE = 50;

    /**
     * Pitch uses the same scale as speed, so an outer pitch of 3 becomes 80.
     */
    private static final int PITCH_MULTIPLY_BASE = 10;
    private static final int PITCH_ADD_BASE = 50;

    /**
     * Server volume is the outer volume times this factor, rounded up; an outer 3 gives 39.9,
     * which becomes 40.
     */
    private static final double VOLUME_MULTIPLY_BASE = 13.3; //5*13.3 = 66.5

    /**
     * Replaces the computed value for an outer volume of 11, which would otherwise be ceil(146.3)
     * = 147.
     */
    private static final int HW_VOLUME_SPECIAL_VALUE = 140; //volume最大值时,校正为140

    /**
     * Bytes of decoded PCM for the current batch item. playBatchItem resets it, each decoded
     * buffer adds to it, and end of stream reports it to the callback.
     */
    private int mPcmTotalSize = 0;
    private Context mContext = null;
    private IHwTtsCallbackInner mTtsCallback = null;
    private AsInitParams mInnerInitParams = null;
    private AsSpeakParams mInnerSpeakParams = new AsSpeakParams();//该变量用于指定播报时候的相关参数和属性
    /**
     * Batch given to doSpeak. Requests use its current text and utterance id, and
     * findSynthesisText decides whether another item is played.
     */
    private HwBatchListWrapperUpgrade mBatchWrapperUpgrade = null;
    /**
     * Tool set used for speaking; every message handler reads only this one. doSpeak replaces it
     * on each call.
     */
    private AsCloudTools mAsCloudTools = null;
    /**
     * Tool set built by prepare only to pre-connect; it is released by prepare and
     * releaseAllTools.
     */
    private AsCloudTools mPrepareCloudTools = null;

    /**
     * Held by each tool set's release task while it tears down its components. It is a field of
     * the outer object, so release tasks of different tool sets exclude each other.
     */
    private final Object cloudToolLock = new Object();

    public HwAsCloudTtsImpl(Context context, TTSCloudManager ttsCloudManager) {
        mContext = context;
    }

    /**
     * Runs on one tool set's HandlerThread, so all steps below run one at a time in message order.
     * It logs how long each message took.
     */
    public class TtsHandler extends Handler {
        private TtsHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            final long beginTime = System.currentTimeMillis();
            switch (msg.what) {
                case 201: // MSG_DOWNLOAD_CONNECT
                    handleDownloadConnect(msg);
                    break;

                // The decoder is stopped before the error is reported, so no further decoded data
                // follows the error.
                case 202: // MSG_DOWNLOAD_ERROR
                    TLog.i(TAG, "MSG_DOWNLOAD_ERROR");
                    stopDecoder();
                    handleCloudFailedLogic(msg);
                    break;

                case 203: // MSG_DECODED_READY
                    handleDecoderReady(msg, beginTime);
                    break;

                case 204: // MSG_DECODED_NEW_BUFFER
                    handleDecoderBuff(msg);
                    break;

                case 205: // MSG_DECODE_ERROR
                    TLog.i(TAG, "MSG_DECODE_ERROR");
                    break;

                case 206: // MSG_DECODE_END_OF_STREAM
                    handleDecoderEnd();
                    break;

                case 207: // MSG_WRITE_END
                    handleWriteEnd();
                    break;

                // Both codes end a synthesis-only item; 209 also reports phoneme finish when no
                // text remains.
                case 208:
                case 209:
                    handleOnlySynthesisEnd(msg.what);
                    break;

                case 210: // MSG_TOKEN_EXPIRED
                    handleTokenExpired();
                    break;

                // These codes are reported through the same error path as a download error, but
                // the decoder is not stopped.
                case 300:
                case 301:
                case 302:
                    handleCloudFailedLogic(msg);
                    break;

                default:
                    TLog.e(TAG, "Incorrect msg type : " + msg.what);
                    break;
            }
            TLog.d(TAG, "handleMessage " + msg.what + " end, cost "
                    + (System.currentTimeMillis() - beginTime));
        }
    }

    /**
     * One disposable set of worker components. Client, decoder and player all receive the same
     * handler, so their messages come back to this set's thread.
     */
    public class AsCloudTools {
        private static final String TAG = "AsCloudTools";
        private HandlerThread mHandlerThread = null;
        private Handler mTtsHandler = null;
        private AsClient mAsClient = null;
        private Mp3Decode mMp3Decode = null;
        private AudioTrackPlayer mPlayer = null;

        private AsCloudTools(Context con, IHwTtsCallbackInner callback) {
            TLog.i(TAG, "create HandlerThread");
            // Each tool set starts its own thread, which only stops once releaseTools has run.
            mHandlerThread = new HandlerThread("AsCloudTools",
                    THREAD_PRIORITY);
            mHandlerThread.start();
            TtsHandler ttsHandler = new TtsHandler(mHandlerThread.getLooper());
            mTtsHandler = ttsHandler;

            mAsClient = new AsClient(con, ttsHandler, callback);
            mMp3Decode = new Mp3Decode(con, mTtsHandler,
                    callback);
            mPlayer = new AudioTrackPlayer(callback, mTtsHandler,
                    mContext);
        }

        /**
         * Pending work is dropped first so no queued decode or play step runs on released parts.
         * The release itself is then posted to the tool set's own thread, so it never overlaps a
         * message being handled there.
         */
        public void releaseTools() {
            TLog.i(TAG, "relTools");

            // remove all message
            if (mTtsHandler != null) {
                // A null token removes every pending callback and message of this handler.
                mTtsHandler.removeCallbacksAndMessages(null);
            }

            // start release
            if (mHandlerThread != null && mHandlerThread.isAlive()) {
                if (mTtsHandler != null) {
                    mTtsHandler.post(()-> {
                        synchronized (cloudToolLock) {
                            if (mAsClient != null) {
                                mAsClient.release();
                            }

                            if (mMp3Decode != null) {
                                mMp3Decode.release();
                            }
                            
                            if (mPlayer != null) {
                                mPlayer.release();
                            }
                            TLog.i(TAG, "after Mp3Decode and AudioTrackPlayer release");

                            if (mHandlerThread != null && mHandlerThread.isAlive()) {
                                // quitSafely stops the looper after messages already due are
                                // handled; later posts to this handler are not run.
                                mHandlerThread.quitSafely();
                                TLog.i(TAG, "handlerthread quitSafely");
                            }
                        }
                    });
                }
            }
        }

        public AsClient getAsClient() {
            return mAsClient;
        }

        public void setAsClient(AsClient asClient) {
            mAsClient = asClient;
        }

        public Mp3Decode getMp3Decode() {
            return mMp3Decode;
        }

        public void setMp3Decode(Mp3Decode mp3Decode) {
            mMp3Decode = mp3Decode;
        }

        public AudioTrackPlayer getPlayer() {
            return mPlayer;
        }

        public void setPlayer(AudioTrackPlayer player) {
            mPlayer = player;
        }

        public Handler getTtsHandler() {
            return mTtsHandler;
        }

        public void setTtsHandler(Handler ttsHandler) {
            mTtsHandler = ttsHandler;
        }
    }

    /**
     * Stores the callback and init params; a null params object returns false and leaves earlier
     * state as it was. The callback may be null, which the other methods check for.
     */
    @Override
    public boolean doInit(AsInitParams initParams, IHwTtsCallbackInner out) {
        TLog.i(TAG, "doInit");
        if (initParams == null) {
            TLog.e(TAG, "doInit initParams is null");
            return false;
        }
        
        mTtsCallback = out;
        TLog.i(TAG, "create AsCloudTools when init");
        mInnerInitParams = initParams;
        return true;
    }

    @Override
    public void doRelease() {
        TLog.d(TAG, "doRelease");

        releaseAllTools();
    }

    /**
     * Any earlier prepared set is released before it is replaced, so each call leaves one prepared
     * thread running.
     */
    public void prepare() {
        TLog.i(TAG, "prepare");
        if (mPrepareCloudTools != null) {
            mPrepareCloudTools.releaseTools();
        }

        mPrepareCloudTools = new AsCloudTools(mContext, mTtsCallback);

        mPrepareCloudTools.getAsClient().preConnect();
    }

    /**
     * Params are converted before the new tool set exists, and the previous set is released first.
     * onStart fires on the caller's thread, while the first request is posted so it runs on the
     * new worker thread.
     */
    @Override
    public void doSpeak(AsSpeakParams outerSpeakParams, HwBatchListWrapperUpgrade batchListWrapper) {
        TLog.i(TAG, "doSpeak");
        // Marks this run for reporting as mode 4 with mp3 format.
        TtsReportUtils.setMode(4);
        TtsReportUtils.setFormat("mp3");

        mBatchWrapperUpgrade = batchListWrapper;
        convertToRealValue(outerSpeakParams);

        if (mAsCloudTools != null) {
            mAsCloudTools.releaseTools();
        }

        mAsCloudTools = new AsCloudTools(mContext, mTtsCallback);
        if (mTtsCallback != null && mBatchWrapperUpgrade != null) {
            mTtsCallback.onStart(mBatchWrapperUpgrade.getCurrentUtteranceId());
        }

        if (mAsCloudTools != null) {
            mAsCloudTools.getTtsHandler().post(() -> playBatchItem());
        }
    }

    @Override
    public void doSpeakStop() {
        TLog.d(TAG, "doSpeakStop");

        releaseAllTools();
    }

    /**
     * Saves under the current utterance id, or "-1" without a batch; nothing happens without a
     * callback.
     */
    private void appendPcmDataToFile(byte[] pcmData) {
        if (mTtsCallback != null) {
            String uttId = "-1";
            if (mBatchWrapperUpgrade != null) {
                uttId = mBatchWrapperUpgrade.getCurrentUtteranceId();
            }
            mTtsCallback.savePcmFile(uttId, pcmData);
        }
    }

    private void releaseAllTools() {
        if (mPrepareCloudTools != null) {
            mPrepareCloudTools.releaseTools();
        }

        if (mAsCloudTools != null) {
            mAsCloudTools.releaseTools();
        }
    }

    private void stopDecoder() {
        if (mAsCloudTools != null) {
            mAsCloudTools.getMp3Decode().stopDecoder();
        }
    }

    /**
     * A null argument leaves the previous inner params in place. Speed, pitch and volume are
     * rescaled; all other fields are copied as they are.
     */
    private void convertToRealValue(AsSpeakParams outerSpeakParams) {
        if (outerSpeakParams == null) {
            TLog.w(TAG, "outer params pass null");
            return;
        }

        mInnerSpeakParams.setCompressRate(outerSpeakParams.getCompressRate());

        mInnerSpeakParams.setSpeed(outerSpeakParams.getSpeed() * SPEED_MULTIPLY_BASE
                + SPEED_ADD_BASE);

        if (outerSpeakParams.getVolume() == 11) {
            mInnerSpeakParams.setVolume(HW_VOLUME_SPECIAL_VALUE);
        } else {
            mInnerSpeakParams.setVolume((int)Math.ceil(outerSpeakParams.getVolume()
                * VOLUME_MULTIPLY_BASE));
        }

        mInnerSpeakParams.setPitch(outerSpeakParams.getPitch() * PITCH_MULTIPLY_BASE
                + PITCH_ADD_BASE);

        mInnerSpeakParams.setStreamType(outerSpeakParams.getStreamType());
        mInnerSpeakParams.setLanguage(outerSpeakParams.getLanguage());
        mInnerSpeakParams.setSpeaker(outerSpeakParams.getSpeaker());
        mInnerSpeakParams.setSession(outerSpeakParams.getSession());
        mInnerSpeakParams.setSynthesisMode(outerSpeakParams.getSynthesisMode());
        mInnerSpeakParams.setTextType(outerSpeakParams.getTextType());
        mInnerSpeakParams.setAudioDeviceType(outerSpeakParams.getAudioDeviceType());
        mInnerSpeakParams.setRequestType(outerSpeakParams.getRequestType());
    }

    /**
     * Callbacks use the origin utterance id, while requests use the current one; "-1" stands in
     * when no batch is set.
     */
    private String getCurrentBatchId() {
        String uttId = "-1";

        if (mBatchWrapperUpgrade != null) {
            uttId = mBatchWrapperUpgrade.getOriginUtteranceId();
        }

        return uttId;
    }

    /**
     * The default text is used when obj is not a String or is empty; for example, an Integer obj
     * reports the default. Nothing is reported without a callback or message.
     */
    private void handleCloudFailedLogic(Message msg) {
        TLog.d(TAG, "handleCloudFailedLogic");
        if (mTtsCallback != null && msg != null) {
            String error = "10000:connect tts server error";
            if (msg.obj instanceof String) {
                error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "10000:connect tts server error";
                }
            }
            mTtsCallback.onError(getCurrentBatchId(), error);
        }
    }

    /**
     * Every buffer is counted and saved, but only synthesis mode 0 sends it to the player.
     */
    private void handleDecoderBuff(Message msg) {
        TLog.i(TAG, "MSG_DECODED_NEW_BUFFER");
        //写入本地文件
        byte[] pcmData = (byte[])msg.obj;
        appendPcmDataToFile(pcmData);
        mPcmTotalSize += pcmData.length;
        //写入播放器
        if (mAsCloudTools != null && mInnerSpeakParams.getSynthesisMode() == 0) {
            if (msg.obj instanceof byte[]) {
                mAsCloudTools.getPlayer().onDecodeBuffer((byte[])msg.obj, getCurrentBatchId());
            }
        }
    }

    /**
     * The total size is reported in every mode. Mode 2 finishes speech here and stops the decoder;
     * mode 0 flushes the player with the final flag set; other modes do nothing more.
     */
    private void handleDecoderEnd() {
        TLog.i(TAG, "MSG_DECODE_END_OF_STREAM");
        if (mTtsCallback != null) {
            mTtsCallback.setPcmTotalSize(mPcmTotalSize);
        }
        //写入播放器
        if (mInnerSpeakParams.getSynthesisMode() == 2) {
            if (mTtsCallback != null) {
                mTtsCallback.onSpeechFinish(getCurrentBatchId());
            }
            stopDecoder();
        } else if (mAsCloudTools != null && mInnerSpeakParams.getSynthesisMode() == 0) {
            mAsCloudTools.getPlayer().playBuffer(getCurrentBatchId(), true);
        }
    }

    /**
     * Only mode 0 starts the player, using the decoder's MediaFormat and the device type. A
     * nonzero result skips the first playBuffer call.
     */
    private void handleDecoderReady(Message msg, long beginTime) {
        TLog.i(TAG, "MSG_DECODED_READY");
        if (mAsCloudTools != null && mInnerSpeakParams.getSynthesisMode() == 0) {
            TLog.d(TAG, "getAudioDeviceType is = " + mInnerSpeakParams.getAudioDeviceType());
            if (msg.obj instanceof MediaFormat) {
                int ret = mAsCloudTools.getPlayer().play((MediaFormat)msg.obj,
                        mInnerSpeakParams.getAudioDeviceType());
                if (ret != 0) {
                    TLog.d(TAG, "AudioTrackPlayer play failed ret=" + ret);
                    return;
                }
                TLog.i(TAG, "AudioTrackPlayer play, cost "
                        + (System.currentTimeMillis() - beginTime));
                mAsCloudTools.getPlayer().playBuffer(getCurrentBatchId(), false);
            }
        }
    }

    /**
     * Progress is reported before decoding starts. msg.obj is cast to Response and handed to the
     * decoder with the synthesis mode and compress rate.
     */
    private void handleDownloadConnect(Message msg) {
        TLog.i(TAG, "MSG_DOWNLOAD_CONNECT");
        if (mTtsCallback != null) {
            mTtsCallback.onProgress("msgConnectASServerSuccess", new byte[0], 1);
        }

        Response response = (Response)msg.obj;
        if (mAsCloudTools != null) {
            int synthesis_mode = mInnerSpeakParams.getSynthesisMode();
            TLog.i(TAG, "synthesisMode = " + synthesis_mode);
            int compress_rate = mInnerSpeakParams.getCompressRate();
            TLog.i(TAG, "compressRate = " + compress_rate);
            mAsCloudTools.getMp3Decode().onAsServerConnected(getCurrentBatchId(), response,
                    synthesis_mode, compress_rate);
        }
    }

    /**
     * If another text remains it is requested at once on this thread; otherwise finish is
     * reported.
     */
    private void handleOnlySynthesisEnd(int msgType) {
        TLog.i(TAG, "MSG_ONLY_SYNTHESIS_END");
        if (mBatchWrapperUpgrade.findSynthesisText()) {
            playBatchItem();
        } else {
            if (msgType == 209) {
                mTtsCallback.onPhonemeFinish(getCurrentBatchId(), "");
            }
            mTtsCallback.onFinish(getCurrentBatchId());
        }
    }

    /**
     * Stops decoding, clears the stored token and time, and resends the same current text and
     * utterance id.
     */
    private void handleTokenExpired() {
        TLog.i(TAG, "MSG_TOKEN_EXPIRED");
        stopDecoder();
        if (mAsCloudTools != null) {
            mAsCloudTools.getAsClient().resetTokenAndTime();
            mAsCloudTools.getAsClient().doTtsRequest(mInnerInitParams, mInnerSpeakParams,
                    mBatchWrapperUpgrade.getCurrentText(),
                    mBatchWrapperUpgrade.getCurrentUtteranceId());
        }
    }

    /**
     * Works like the synthesis-only end, but reports speech finish instead of finish once no text
     * remains.
     */
    private void handleWriteEnd() {
        TLog.i(TAG, "MSG_WRITE_END");
        if (mBatchWrapperUpgrade.findSynthesisText()) {
            playBatchItem();
        } else {
            mTtsCallback.onSpeechFinish(getCurrentBatchId());
        }
    }

    /**
     * The byte counter is reset before the null check, so it is zero even when no request is sent.
     */
    private void playBatchItem() {
        TLog.i(TAG, "playBatchItem");
        mPcmTotalSize = 0;
        if (mBatchWrapperUpgrade == null) {
            TLog.d(TAG, "playBatchItem() mBatchWrapperUpgrade is null");
            return;
        }

        if (mAsCloudTools != null) {
            mAsCloudTools.getAsClient().doTtsRequest(mInnerInitParams, mInnerSpeakParams,
                    mBatchWrapperUpgrade.getCurrentText(),
                    mBatchWrapperUpgrade.getCurrentUtteranceId());
        }
    }
}
