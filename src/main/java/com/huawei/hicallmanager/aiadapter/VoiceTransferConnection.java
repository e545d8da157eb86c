/*
 * A telecom Connection that drives voice-controlled call transfer through delayed messages on a
 * main-looper Handler. initAssistant schedules creation of a HiAiEngineAssistant, which starts TTS
 * and then ASR. transferAnswerType schedules answerCallByType, which speaks a prompt and, when at
 * least one device was found, schedules a further message that notifies InCallListenerDispatcher
 * of the chosen type. Recognized voice results are forwarded to the same dispatcher.
 * destroyAssistant drops every pending message and releases the assistant.
 */
package com.huawei.hicallmanager.aiadapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telecom.Connection;
import android.util.Log;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.R;

import java.util.Locale;

/**
 * Define the Connection object for handling voice transfer operations.
 */
public class VoiceTransferConnection extends Connection {
    /**
     * Bundle keys. The first two are written here for the dispatcher; the other two are read from
     * the Bundle passed to transferAnswerType.
     */
    private static final String ANSWER_INDEX = "EVENT_VOICE_ANSWER_CALL_INDEX";

    private static final String ANSWER_TYPE = "EVENT_VOICE_ANSWER_CALL_TYPE";

    private static final String CALL_ANSWER_BY_TYPE_DEVICE_SIZE = "call_answer_by_type_device_size";

    private static final String CALL_ANSWER_BY_TYPE_INDEX = "call_by_other_type_index";

    /**
     * Delays in milliseconds before the init, transfer and speak messages are handled.
     */
    private static final int INIT_AI_ENGINE_TIMES = 1000;

    private static final int ONE_DISCOVERED_DEVICE = 1;

    private static final int REQUEST_INIT_AI_ENGINE = 11;

    private static final int REQUEST_SEND_TO_TRANSFER = 12;

    private static final int REQUEST_START_SPEAK = 13;

    private static final int SEND_TO_TRANSFER_TIMES = 2000;

    private static final int START_SPEAK_TIMES = 1500;

    private static final String TAG = "VoiceTransferConnection";

    private HiAiEngineAssistant mHiAiEngineAssistant;

    /**
     * Ignores the type argument and forwards only the index, notified with type -1 so listeners
     * can tell a recognition result from a transfer request.
     */
    private final HiAiEngineAssistant.AiEngineCassVoipCallBack mAiEngineCassVoipCallBack = (type, index) -> {
        Bundle args = new Bundle();
        args.putInt(ANSWER_INDEX, index);
        Log.i(TAG, "handleMessage onAsrRecognizedResult");
        InCallListenerDispatcher.getInstance().notifyHiAiAssistantVoiceControl(-1, args);
    };

    /**
     * Bound to the main looper, so the delayed init, speak and transfer steps all run serially on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "current case is:" + msg.what);
            Object obj = msg.obj;
            switch (msg.what) {
                case REQUEST_INIT_AI_ENGINE:
                    // Releasing first means a repeated init replaces the earlier assistant instead
                    // of leaving its TTS and ASR running.
                    releaseAssistant();
                    dispatchInitAiEngineAssistant(VoiceTransferConnection.this);
                    break;

                case REQUEST_SEND_TO_TRANSFER:
                    dispatchRequestSendToTransfer(VoiceTransferConnection.this, msg);
                    break;

                case REQUEST_START_SPEAK:
                    // A message whose obj is not a Bundle is dropped silently.
                    if (obj instanceof Bundle) {
                        Bundle bundle = (Bundle) obj;
                        // The handler passes this same value as answerType, so inside
                        // answerCallByType the judgeIndex read from the Bundle equals answerType.
                        int answerType = bundle.getInt(CALL_ANSWER_BY_TYPE_INDEX);
                        dispatchAnswerCallByType(VoiceTransferConnection.this, answerType, bundle);
                    }
                    break;

                default:
                    Log.w(TAG, "handleMessage, invalid message: " + msg.what);
                    break;
            }
        }
    };

    /**
     * Puts the type under ANSWER_TYPE; requestSendToTransfer reads it back 2000 ms later.
     */
    private void answerCallByOtherType(int type) {
        Log.i(TAG, "answerCallByOtherType" + type);

        Bundle args = new Bundle();
        args.putInt(ANSWER_TYPE, type);

        Message msg = mHandler.obtainMessage();
        msg.what = REQUEST_SEND_TO_TRANSFER;
        msg.obj = args;
        mHandler.sendMessageDelayed(msg, SEND_TO_TRANSFER_TIMES);
    }

    /**
     * Speaks one prompt and may schedule a transfer. For example, with type 0, an incoming video
     * call and a device size of 2, it schedules a transfer with type 0 and speaks ttsSpeak(0, 2).
     * With a device size of 0 it only speaks NO_INVALID_DEVICE with the type's name. With type 3
     * it speaks END_NO_THIS_TYPE_DEVICES and returns.
     */
    private void answerCallByType(int answerType, Bundle args) {
        Log.i(TAG, "answerCallByType");
        if (args == null) {
            return;
        }

        // A missing size counts as 0, which leads to the no-device prompt.
        int deviceSize = args.getInt(CALL_ANSWER_BY_TYPE_DEVICE_SIZE, 0);
        Log.i(TAG, "deviceSize" + deviceSize);

        if (mHiAiEngineAssistant == null) {
            Log.i(TAG, "mHiAiEngineAssistant is null");
            return;
        }

        // Only the TV and intelligent screen types can answer the call on another device.
        if (answerType != HiAiEngineUtils.INDEX_ANSWER_BY_TV && answerType != HiAiEngineUtils.INDEX_INTELLIGENT_SCREEN_ANSWERED_TYPE) {
            // Uses Locale.ROOT to insert the device-type name from getContentByTypeIndex into the
            // resource text.
            String format = String.format(Locale.ROOT, getSpeakText(R.string.END_NO_THIS_TYPE_DEVICES), mHiAiEngineAssistant.getContentByTypeIndex(answerType, AppHolder.getInstance().getContext()));

            mHiAiEngineAssistant.ttsSpeak(format);
            return;
        }

        Call call = CallList.getInstance().getIncomingCall();
        // When there is no incoming call at all, the check is skipped and the flow continues.
        if (call != null && !call.isVideoCall()) {
            mHiAiEngineAssistant.ttsSpeak(getSpeakText(R.string.END_NO_THIS_TYPE_DEVICES));
            return;
        }

        // The transfer is only scheduled here; the prompt below is spoken right away, before the
        // 2000 ms delay ends.
        if (deviceSize >= ONE_DISCOVERED_DEVICE) {
            int judgeIndex = args.getInt(CALL_ANSWER_BY_TYPE_INDEX);

            Log.i(TAG, "The number of devices is greater than or equal to 1.");

            answerCallByOtherType(judgeIndex);
        }

        // This check is the complement of the one above, so exactly one prompt is spoken.
        if (deviceSize < ONE_DISCOVERED_DEVICE) {
            String format = String.format(Locale.ROOT, getSpeakText(R.string.NO_INVALID_DEVICE), mHiAiEngineAssistant.getContentByTypeIndex(answerType, AppHolder.getInstance().getContext()));

            mHiAiEngineAssistant.ttsSpeak(format);
        } else {
            mHiAiEngineAssistant.ttsSpeak(answerType, deviceSize);
        }
    }

    /**
     * The static dispatchers let the Handler subclass call the private instance methods.
     */
    public static void dispatchAnswerCallByType(VoiceTransferConnection connection, int answerType, Bundle answerTypeDeviceSize) {
        connection.answerCallByType(answerType, answerTypeDeviceSize);
    }

    public static void dispatchInitAiEngineAssistant(VoiceTransferConnection connection) {
        connection.initAiEngineAssistant();
    }

    public static void dispatchRequestSendToTransfer(VoiceTransferConnection connection, Message message) {
        connection.requestSendToTransfer(message);
    }

    /**
     * Resolves text through the application context held by AppHolder.
     */
    private String getSpeakText(int id) {
        return AppHolder.getInstance().getContext().getResources().getString(id);
    }

    /**
     * Does nothing unless CompatibleUtil.isHwDevice() is true. TTS is started before ASR on the
     * new assistant.
     */
    private void initAiEngineAssistant() {
        Log.i(TAG, "initAiEngineAssistant");
        if (!CompatibleUtil.isHwDevice()) {
            Log.i(TAG, "Current device is not ");
            return;
        }

        mHiAiEngineAssistant = new HiAiEngineAssistant(AppHolder.getInstance().getContext(), mAiEngineCassVoipCallBack);
        mHiAiEngineAssistant.initTtsService();
        mHiAiEngineAssistant.initAsrService();
    }

    private void requestSendToTransfer(Message message) {
        if (message == null) {
            return;
        }

        Object obj = message.obj;
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            // Defaults to 0 when the key is absent, and the whole Bundle is passed along with the
            // type.
            int answerType = bundle.getInt(ANSWER_TYPE, 0);
            InCallListenerDispatcher.getInstance().notifyHiAiAssistantVoiceControl(answerType, bundle);
        }
    }

    /**
     * 断开
     */
    public void destroyAssistant() {
        // A null token removes every pending init, speak and transfer message, so none of them
        // runs after teardown.
        mHandler.removeCallbacksAndMessages(null);
        releaseAssistant();
    }

    private void releaseAssistant() {
        if (mHiAiEngineAssistant != null) {
            Log.i(TAG, "onDisconnected stopAsrRecognized");
            mHiAiEngineAssistant.stopTtsSpeak();
            mHiAiEngineAssistant.destroyAsr();
            // Clearing the field makes any later answerCallByType return early until a new init
            // runs.
            mHiAiEngineAssistant = null;
        }
    }

    /**
     * 开启语音助手引擎
     */
    public void initAssistant() {
        // Each call queues another init. Since every init releases the previous assistant, the
        // last one to run is kept.
        mHandler.sendEmptyMessageDelayed(REQUEST_INIT_AI_ENGINE, INIT_AI_ENGINE_TIMES);
    }

    /**
     * 发送语音传送
     *
     * @param args 传送数据
     */
    public void transferAnswerType(Bundle args) {
        // A null Bundle schedules nothing.
        if (args == null) {
            return;
        }

        Message message = mHandler.obtainMessage();
        message.what = REQUEST_START_SPEAK;
        message.obj = args;
        Log.i(TAG, "transferAnswerType message what =" + message.what);
        mHandler.sendMessageDelayed(message, START_SPEAK_TIMES);
    }
}
