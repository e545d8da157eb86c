/*
 * Routes speech-recognition messages that arrive on this module's handler thread to a voice data
 * processor loaded by class name, and turns that processor's callbacks into bus messages for other
 * platform modules. initInHandler must run first: it builds the two dispatch tables, creates the
 * shared callback and loads the processor. Until the processor loads, processMessage only logs and
 * drops messages. Each handler either calls into the processor (start, intermediate, last, final,
 * cancel) or calls FrameworkCallBack directly. FrameworkCallBack sends each event from
 * DATA_PROCESS to the controller, north interface, intention-understand or intention-handler
 * module.
 */
package com.huawei.hiassistant.platform.framework.dataprocess;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

public class DataProcess extends HandlerThreadModule {
    private static final String TAG = "DataProcess";

    /**
     * Loaded reflectively in initInHandler; if no class of this name is on the class loader, the
     * ClassNotFoundException is only logged and the processor stays null.
     */
    private static final String VOCIE_PROCEASS_CLASSNAME = "com.huawei.hiassistant.voice.dataprocess.VoiceDataProcess";

    /**
     * Null until initInHandler loads an object that implements DataProcessInterface;
     * processMessage checks it before every dispatch.
     */
    private DataProcessInterface voiceDataProcessImpl;

    /**
     * The same instance is passed to the processor's init, so events the processor raises and
     * events dispatched directly here leave through one path.
     */
    private DataProcessInterface.CallBack voiceDataProcessCallBack;

    /**
     * Holds handlers that take no argument; processMessage tries this table before the consumer
     * table.
     */
    private SwitchCommand commands;

    /**
     * Holds handlers that receive the whole message, used for every type not handled by the
     * commands table.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Create the DataProcess instance with name.
     */
    private DataProcess() {
        super(TAG);
    }

    /*
     * 初始化消息处理
     *
     */
    private void initProcessMsg() {
        // Both tables are created anew each time, so calling this again discards earlier
        // registrations.
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();

        // Only these three types go to parameterless handlers; their message body and header are
        // ignored.
        commands.addCommand(108005, this::processCommandcancelProcess);
        commands.addCommand(107007, this::processCommandonSpeechStart);
        consumers.addCommand(107018, this::processCommandVadFrontPoint);
        commands.addCommand(107010, this::processCommandonSpeechEnd);
        consumers.addCommand(107003, this::processCommandInitRecognizeSuccess);
        consumers.addCommand(107001, this::processCommandStopAcquisition);
        consumers.addCommand(107017, this::processCommandFullduplexLastResult);
        consumers.addCommand(107016, this::processCommandFullDuplexVadEndpoint);
        consumers.addCommand(107021, this::processCommandCommonRejectionVadEndpoint);
        consumers.addCommand(107022, this::processCommandCommonRejectionLastResult);
        consumers.addCommand(107005, this::processCommandFirstResultAcquired);
        consumers.addCommand(307101, this::processCommandIntermediateResult);
        consumers.addCommand(307102, this::processCommandLastResult);
        // Acquired audio data starts processing here; this type, 307103 and 307101 are not logged
        // in processMessage.
        consumers.addCommand(301101, this::processCommandDataAcquisitionResult);
        consumers.addCommand(307104, this::processCommandFinalResult);
        consumers.addCommand(107012, this::processCommandRequestError);
        consumers.addCommand(307103, this::processCommandUpdateVolume);
        consumers.addCommand(107014, this::processCommandLastResultAcquired);
        consumers.addCommand(307108, this::processCommandUploadWakeUpResult);
    }

    private void processCommandCommonRejectionLastResult(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onCommonRejectionLastAsr(message.getHeader());
    }

    private void processCommandCommonRejectionVadEndpoint(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onCommonRejectionVadEndpoint(message.getHeader());
    }

    private void processCommandDataAcquisitionResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.startProcess(message);
    }

    private void processCommandFinalResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.handleFinalResult(message);
    }

    private void processCommandFirstResultAcquired(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onStart(message.getHeader());
    }

    private void processCommandFullDuplexVadEndpoint(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onFullDuplexVadEndpoint(message.getHeader());
    }

    private void processCommandFullduplexLastResult(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onFullDuplexLastAsr(message.getHeader());
    }

    private void processCommandInitRecognizeSuccess(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onInit();
    }

    private void processCommandIntermediateResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.handleIntermediateResult(message);
    }

    private void processCommandLastResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.handleLastResult(message);
    }

    private void processCommandLastResultAcquired(AssistantMessage<?> message) {
        // The body is turned into text and parsed, so a Long body of 1500 becomes "1500" and then
        // 1500L; a null or non-numeric body makes parseLong throw NumberFormatException before any
        // callback runs.
        long speechEndTime = Long.parseLong(String.valueOf(message.getBody()));
        InterruptInfo interrupt = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(message));
        // The end time is stored on the interaction's interrupt info before the header is
        // forwarded, so a receiver of 107014 can see it; with no interrupt info the time is
        // dropped and only forwarding happens.
        if (interrupt != null) {
            KitLog.info(TAG, message.getInteractionId() + " setSpeechEndTime =" + speechEndTime);
            interrupt.setSpeechEndTime(speechEndTime);
        }
        voiceDataProcessCallBack.onLastAsrAcquired(message.getHeader());
    }

    private void processCommandRequestError(AssistantMessage<?> message) {
        // An absent ErrorInfo body is replaced with a new empty ErrorInfo, so onError always
        // receives a non-null object to log and send.
        voiceDataProcessCallBack.onError(DataProcessInterface.ErrorType.REQUEST_ERROR, message.getBody(ErrorInfo.class).orElse(new ErrorInfo()));
    }

    private void processCommandStopAcquisition(AssistantMessage<?> message) {
        // A stop of acquisition is reported as a CTL last result, which onLastResult sends to the
        // assistant controller as 102004 with the header.
        voiceDataProcessCallBack.onLastResult(DataProcessInterface.LastResultCode.CTL, message.getHeader());
    }

    private void processCommandUpdateVolume(AssistantMessage<?> message) {
        // Volume updates reuse the intermediate-result callback, so they reach the north interface
        // as 302101 with the raw body.
        voiceDataProcessCallBack.onIntermediateResult(message.getBody());
    }

    private void processCommandUploadWakeUpResult(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onUploadWakeupResult(message.getBody());
    }

    private void processCommandVadFrontPoint(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onFullDuplexVadFrontPoint(message.getHeader());
    }

    private void processCommandcancelProcess() {
        voiceDataProcessImpl.cancelProcess();
    }

    private void processCommandonSpeechEnd() {
        voiceDataProcessCallBack.onSpeechEnd();
    }

    private void processCommandonSpeechStart() {
        voiceDataProcessCallBack.onSpeechStart();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");

        // 初始化消息处理函数
        initProcessMsg();
        // Created before the processor is loaded because the processor's init receives this
        // callback.
        voiceDataProcessCallBack = new FrameworkCallBack();

        try {
            // Uses this class's own loader, and newInstance needs an accessible no-argument
            // constructor; otherwise InstantiationException or IllegalAccessException is caught
            // and logged.
            Object voiceProcessObject = DataProcess.class.getClassLoader()
                    .loadClass(VOCIE_PROCEASS_CLASSNAME)
                    .newInstance();
            // An object that loads but does not implement the interface is silently discarded,
            // leaving the processor null so every later message is dropped.
            if (voiceProcessObject instanceof DataProcessInterface) {
                voiceDataProcessImpl = (DataProcessInterface) voiceProcessObject;
                voiceDataProcessImpl.init(voiceDataProcessCallBack);
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException exp) {
            KitLog.error(TAG, "init exception" + exp.getMessage());
        }
    }

    @Override
    public void processMessage(AssistantMessage<?> message) {
        // Null messages are ignored before any logging or dispatch.
        if (message == null) {
            return;
        }

        int what = message.getType();
        // These three frequent types (data acquisition, volume, intermediate result) are kept out
        // of the info log.
        if (what != 301101 && what != 307103
                && what != 307101) {
            KitLog.info(TAG, "handMsg: what->" + what + " name->" + MessageSparse.getName(what));
        }

        // Checked after logging, so messages dropped because loading failed still appear in the
        // log.
        if (voiceDataProcessImpl == null) {
            KitLog.warn(TAG, "voiceDataProcessImpl is null");
            return;
        }

        // When a parameterless command handles the type, the consumer table is skipped.
        if (commands.process(String.valueOf(what))) {
            return;
        }

        consumers.process(String.valueOf(what), message);
    }

    /**
     * 接口回调,回调数据通过此接口
     */
    public static class FrameworkCallBack implements DataProcessInterface.CallBack {
        /**
         * Private, so only code inside DataProcess, as in initInHandler, can create the callback.
         */
        private FrameworkCallBack() {
        }

        @Override
        public void onCommonRejectionLastAsr(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102011, session);
        }

        @Override
        public void onCommonRejectionVadEndpoint(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102010, session);
        }

        @Override
        public void onError(DataProcessInterface.ErrorType type, ErrorInfo errMsg) {
            KitLog.info(TAG, "onError type：" + type + " errMsg：" + errMsg);
            // Each error is sent twice: to the controller as 102003 and to the north interface as
            // 107012, the same code as an incoming request error.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102003,
                    errMsg);
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    107012, errMsg);
        }

        @Override
        public void onFinalResult(Object dataBody) {
            // Nothing in this class calls this directly; it only runs when the processor invokes
            // the callback, sending the final result to intention understanding.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_UNDERSTAND,
                    302103, dataBody);
        }

        @Override
        public void onFullDuplexLastAsr(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102009, session);
        }

        @Override
        public void onFullDuplexVadEndpoint(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102008, session);
        }

        @Override
        public void onFullDuplexVadFrontPoint(Session session) {
            // The front point is ignored unless a session exists and is in full-duplex mode, so
            // half-duplex sessions never trigger the UI message.
            if (session == null || !session.isFullDuplexMode()) {
                KitLog.error(TAG, "onFullDuplexVadFrontPoint invalid session");
                return;
            }

            KitLog.info(TAG, "onFullDuplexVadFrontPoint prepareFullDuplexRecognizeContext : " + session.getSecureInfo());
            // The intent flag and "ContinueDialog" content are wrapped into a CONTROL UI message
            // bound to the session and sent to the north interface as 202001.
            Intent intent = new Intent();
            intent.putExtra("fullduplex_prepare_recognize", true);
            UiPayload payload = new UiPayload();
            payload.setContent("ContinueDialog");
            payload.setIntent(intent);
            VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(
                    UiMessageType.CONTROL, payload, session);
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    202001, voiceKitMessage);
        }

        @Override
        public void onInit() {
            // Unlike most callbacks here, no session or body is attached to the message.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102002);
        }

        @Override
        public void onIntermediateResult(Object dataBody) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    302101, dataBody);
        }

        @Override
        public void onLastAsrAcquired(Session session) {
            // Sent to the intention handler under 107014, the same code as the incoming message
            // that triggers it.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_HANDLER,
                    107014, session);
        }

        @Override
        public void onLastResult(DataProcessInterface.LastResultCode code, Object body) {
            // CTL results go to the controller and DATA results go to intention understanding; any
            // other code is dropped, and a null code makes the switch throw NullPointerException.
            switch (code) {
                case CTL:
                    FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                            102004, body);
                    break;
                case DATA:
                    FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_UNDERSTAND,
                            302102, body);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSpeechEnd() {
            // Speech end and start carry no payload and go only to the north interface.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    102006);
        }

        @Override
        public void onSpeechStart() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    102005);
        }

        @Override
        public void onStart(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102001, session);
        }

        @Override
        public void onUploadWakeupResult(Object uploadWakeupEvent) {
            // The wakeup event object is forwarded unchanged to the north interface as 102007.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    102007, uploadWakeupEvent);
        }
    }
}
