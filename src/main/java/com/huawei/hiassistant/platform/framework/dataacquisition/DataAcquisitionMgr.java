/*
 * Routes platform bus messages to an audio acquisition implementation loaded by reflection, and
 * relays that implementation's callbacks back onto the framework bus. initInHandler builds two
 * dispatch tables and loads the implementation. processMessage then looks up each message type
 * first among handlers that take no argument, then among handlers that receive the message. The
 * loaded implementation in voiceAcquisition is the shared state, and each handler that uses it
 * checks it for null because loading can fail. Cancel and stop paths also drive the recognize
 * ability. AcquisitionCallback turns implementation events into messages for the controller, north
 * interface, data process, intention understanding and wake-up modules.
 */
package com.huawei.hiassistant.platform.framework.dataacquisition;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.AudioFaultReporter;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.voice.AudioFocusUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.Optional;

public class DataAcquisitionMgr extends HandlerThreadModule {
    /**
     * Implementation loaded in initInHandler; if it cannot be found, created, or does not
     * implement DataAcquisitionInterface, voiceAcquisition stays null and the acquisition handlers
     * only log a warning.
     */
    private static final String CLASS_NAME = "com.huawei.hiassistant.voice.dataacquisition.AudioAcquisition";

    private static final String TAG = "DataAcquisitionMgr";

    /**
     * Handlers that need no message argument, keyed by message type; processMessage consults this
     * table before consumers.
     */
    private SwitchCommand commands;

    /**
     * Set once in initInHandler on the handler thread and read by every handler; null means
     * loading failed or has not run yet.
     */
    private DataAcquisitionInterface voiceAcquisition = null;

    /**
     * Handlers that receive the whole message, keyed by message type; processMessage consults them
     * only when no command matched.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    private DataAcquisitionMgr() {
        super(TAG);
    }

    /**
     * When the Intent body's ext_stop_type is missing or "stopThisTurn" and the recognize engine
     * has finished init, a CancelRecognize event for this session is pushed to the recognizer
     * before the common cancel runs. With any other stop type, or no Intent body, only the common
     * cancel runs.
     */
    private void cancelDataAcquisition(AssistantMessage<?> msg, boolean isNeedCallback2North) {
        KitLog.info(TAG, "isNeedCallback2North: " + isNeedCallback2North);
        msg.getBody(Intent.class).ifPresent(intent -> {
            // Optional.ofNullable turns an absent extra into the default "stopThisTurn", so an
            // Intent without the extra still sends the cancel event.
            String stopType = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent,
                "ext_stop_type")).orElse("stopThisTurn");
            if ("stopThisTurn".equals(stopType)
                && ModuleInstanceFactory.Ability.recognize().isInitEngineFinished()) {
                ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(msg.getHeader(),
                    GsonUtils.toJson(getVoiceEventForCancelRecognize(msg.getHeader())));
            }
        });
        // Runs whether or not the body held an Intent, so the acquisition is always cancelled once
        // a message arrives here.
        cancelDataAcquisition(msg.getHeader(), isNeedCallback2North);
    }

    /**
     * Cancels recognition first, then the acquisition, passing the north-callback flag through;
     * without an implementation, neither the recognizer nor the acquisition is cancelled.
     */
    private void cancelDataAcquisition(Session session, boolean isNeedCallback2North) {
        if (voiceAcquisition != null) {
            ModuleInstanceFactory.Ability.recognize().cancelRecognize();
            voiceAcquisition.cancel(session, isNeedCallback2North);
        } else {
            KitLog.warn(TAG, "cancelDataAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Builds a VoiceEvent with one header/payload entry: header CancelRecognize in namespace
     * System, payload JSON {"interactionId": <session id>}. A null session returns the event
     * without adding any entry.
     */
    private VoiceEvent getVoiceEventForCancelRecognize(Session session) {
        KitLog.debug(TAG, "getVoiceEventForCancelRecognize");
        VoiceEvent voiceEvent = new VoiceEvent();
        if (session == null) {
            return voiceEvent;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("interactionId", session.getInteractionId());
        Header header = new Header("CancelRecognize", "System");
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        voiceEvent.getEvents().add(headerPayload);
        return voiceEvent;
    }

    /**
     * Both tables are rebuilt from scratch here; processMessage looks each entry up by the decimal
     * string of the message type.
     */
    private void initProcessMsg() {
        this.commands = new SwitchCommand();
        this.consumers = new SwitchConsumer<>();
        this.commands.addCommand(108013, () -> DataAcquisitionMgr.this.processCommandFirstAsr());
        this.commands.addCommand(108014, () -> DataAcquisitionMgr.this.processCommandModuleRelease());
        this.consumers.addCommand(208001, msg -> processCommandStartAcquisition(msg));
        this.consumers.addCommand(208008,
                msg -> DataAcquisitionMgr.this.processCommandJudgeUpdateInteractionId(msg));
        this.consumers.addCommand(108015, msg -> processWakeUpStartAcquisition(msg));
        this.consumers.addCommand(108016, msg -> processWakeUpStopAcquisition(msg));
        this.consumers.addCommand(108004, msg -> stopDataAcquisition(msg));
        this.consumers.addCommand(108018, msg -> processCancelDataAcquisition(msg));
        this.consumers.addCommand(108023, msg -> stopDataAcquisitionByVad(msg));
        this.consumers.addCommand(108024,
                msg -> startDataAcquisitionByLastResult(msg));
        this.consumers.addCommand(108026,
                msg -> DataAcquisitionMgr.this.processCommonRejectionStopAcquisition(msg));
        this.consumers.addCommand(108005, msg -> processCommandBusinessAbort(msg));
        this.consumers.addCommand(306105, msg -> writeAudio(msg));
        this.consumers.addCommand(208004, msg -> processCommandUpdateVoiceContext(msg));
        this.consumers.addCommand(108017, msg -> processCommandProcessError(msg));
        this.consumers.addCommand(208009, msg -> processCommandResendNlu(msg));
    }

    /**
     * Routed from 108018; passes true so the implementation is told to notify the north interface
     * as well.
     */
    private void processCancelDataAcquisition(AssistantMessage<?> msg) {
        cancelDataAcquisition(msg, true);
    }

    /**
     * Routed from 108005; same cancel path as 108018 but with the north-callback flag set to
     * false.
     */
    private void processCommandBusinessAbort(AssistantMessage<?> msg) {
        cancelDataAcquisition(msg, false);
    }

    /**
     * Routed from 108013; stops the implementation's speech check and silently does nothing when
     * no implementation is loaded.
     */
    private void processCommandFirstAsr() {
        if (voiceAcquisition != null) {
            voiceAcquisition.stopSpeechCheck();
        }
    }

    /**
     * Routed from 208008; the implementation reports its decision back through
     * AcquisitionCallback.onJudgeUpdateIdResult.
     */
    private void processCommandJudgeUpdateInteractionId(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processCommandJudgeUpdateInteractionId msg is null");
            return;
        }

        if (voiceAcquisition != null) {
            voiceAcquisition.judgeUpdateInteractionId(msg);
        } else {
            KitLog.warn(TAG, "processCommandJudgeUpdateInteractionId voiceAcquisition is null");
        }
    }

    /**
     * Routed from 108014, which destroy sends to this module, so release runs on the handler
     * thread through the normal dispatch path.
     */
    private void processCommandModuleRelease() {
        if (voiceAcquisition != null) {
            voiceAcquisition.release();
        }
    }

    private void processCommandProcessError(AssistantMessage<?> msg) {
    }

    /**
     * String.valueOf turns a null body into the text "null" rather than throwing.
     */
    private void processCommandResendNlu(AssistantMessage<?> msg) {
        ModuleInstanceFactory.Ability.recognize().resendNlu(msg.getHeader(), String.valueOf(msg.getBody()));
    }

    /**
     * Marks the operation report's record end type as "2" before starting, then uses the same
     * start path as other starts.
     */
    private void processCommandStartAcquisition(AssistantMessage<?> msg) {
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("2");
        startDataAcquisition(msg);
    }

    private void processCommandUpdateVoiceContext(AssistantMessage<?> msg) {
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(msg.getHeader(), String.valueOf(msg.getBody()));
    }

    /**
     * Unlike cancelDataAcquisition, this cancels only the acquisition with no north callback; it
     * neither cancels the recognizer nor sends a voice event.
     */
    private void processCommonRejectionStopAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processCommonRejectionStopAcquisition msg is null");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.cancel(msg.getHeader(), false);
        } else {
            KitLog.warn(TAG, "processCommonRejectionStopAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Routed from 108015; hands the whole message to the implementation's wake-up start.
     */
    private void processWakeUpStartAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processWakeUpStartAcquisition msg is null");
            return;
        }

        if (voiceAcquisition != null) {
            voiceAcquisition.startByWakeUp(msg);
        } else {
            KitLog.warn(TAG, "processWakeUpStartAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Routed from 108016; mirror of processWakeUpStartAcquisition for the wake-up stop.
     */
    private void processWakeUpStopAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processWakeUpStopAcquisition msg is null");
            return;
        }

        if (voiceAcquisition != null) {
            voiceAcquisition.stopByWakeUp(msg);
        } else {
            KitLog.warn(TAG, "processWakeUpStopAcquisition voiceAcquisition is null");
        }
    }

    /**
     * No null check on msg here, unlike the other handlers; the message goes to the implementation
     * as is.
     */
    private void startDataAcquisition(AssistantMessage<?> msg) {
        if (voiceAcquisition != null) {
            voiceAcquisition.start(msg);
        } else {
            KitLog.warn(TAG, "startDataAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Routed from 108024; starts acquisition in full-duplex mode.
     */
    private void startDataAcquisitionByLastResult(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "startDataAcquisitionByLastResult msg is null");
            return;
        }

        if (voiceAcquisition != null) {
            voiceAcquisition.startByFullduplex(msg);
        } else {
            KitLog.warn(TAG, "startDataAcquisitionByLastResult voiceAcquisition is null");
        }
    }

    /**
     * stop reports whether recording was actually running. Recognition is stopped only when it was
     * and the message type is 108004; an already stopped recording just logs.
     */
    private void stopDataAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "stopDataAcquisition msg is null");
            return;
        }

        if (voiceAcquisition != null) {
            if (voiceAcquisition.stop(msg.getHeader())) {
                if (msg.getType() == 108004) {
                    ModuleInstanceFactory.Ability.recognize().stopRecognize(msg.getHeader());
                }
            } else {
                KitLog.info(TAG, "stopDataAcquisition recording is already stopped");
            }
        } else {
            KitLog.warn(TAG, "stopDataAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Stops full-duplex acquisition, then always stops recognition for the same session, without
     * checking whether recording was running.
     */
    private void stopDataAcquisitionByVad(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "stopDataAcquisitionByVad msg is null");
            return;
        }

        if (voiceAcquisition != null) {
            voiceAcquisition.stopByFullduplex(msg);
            ModuleInstanceFactory.Ability.recognize().stopRecognize(msg.getHeader());
        } else {
            KitLog.warn(TAG, "stopDataAcquisitionByVad voiceAcquisition is null");
        }
    }

    /**
     * Audio is forwarded only if at least one holds: the flow is recognizing this interaction, the
     * full-duplex state is not NONE, or the free wake-up switch is true. An absent switch counts
     * as false. For example, not recognizing with state NONE and no switch drops the audio with a
     * warning.
     */
    private void writeAudio(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(msg))
            && FullDuplex.stateManager().getCurrentState(InteractionIdInfo.build(msg))
            == FullDuplex.State.NONE
            && !(boolean) VoiceKitSdkContext.getInstance()
            .get("Constants.UserData.FreeWakeupSwitch", Boolean.class)
            .orElse(false)) {
            KitLog.warn(TAG, "none of recognizing, fullDuplex and free wakeup, "
                + "writeAudio should not be called, return.");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.writeAudio(msg);
        } else {
            KitLog.warn(TAG, "writeAudio voiceAcquisition is null");
        }
    }

    /**
     * Release is queued as message 108014 to this module instead of being called directly, so it
     * goes through processMessage on the handler thread; super.destroy runs right after queuing.
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        sendMsg(AssistantMessage
                .builder(PlatformModule.DATA_ACQUISITION,
                        PlatformModule.DATA_ACQUISITION
                        , 108014).build());


        super.destroy();
    }

    /**
     * The tables are built before loading, so messages are still dispatched even when loading
     * fails; the handlers then only log. On success the implementation receives a new
     * AcquisitionCallback as its only link back to the bus.
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");

        initProcessMsg();
        Class acquisitionClass = null;
        try {
            acquisitionClass = Class.forName(CLASS_NAME);
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "dataAcquisition get voice object ClassNotFoundException error");
        }
        if (acquisitionClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor; any failure here
                // leaves voiceAcquisition null.
                Object instance = acquisitionClass.newInstance();
                if (instance instanceof DataAcquisitionInterface) {
                    this.voiceAcquisition = (DataAcquisitionInterface) instance;
                    this.voiceAcquisition.init(new AcquisitionCallback());
                    KitLog.debug(TAG, "dataAcquisition get voice class object success.");
                } else {
                    KitLog.error(TAG, "DataAcquisitionInterface get instance fail");
                }
            } catch (IllegalAccessException | InstantiationException e) {
                KitLog.error(TAG, "dataAcquisition get voice object IllegalAccessException error");
            }
        }
    }

    /**
     * Null messages are ignored silently. Otherwise the type is logged, then dispatched: a type
     * present in both tables would only reach the command table. Unknown types are logged at debug
     * level only.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int what = msg.getType();
        // audio writes are frequent, so they are only logged at debug level
        if (what == 306105) {
            KitLog.debug(TAG, "pcsMsg: what->" + what + " name->" + MessageSparse.getName(what));
        } else {
            KitLog.info(TAG, "pcsMsg: what->" + what + " name->" + MessageSparse.getName(what));
        }
        if (this.commands.process(String.valueOf(what))) {
            return;
        }
        if (this.consumers.process(String.valueOf(what), msg)) {
            return;
        }
        KitLog.debug(TAG, "Message ID is unknown：" + what + " msgName->" + MessageSparse.getName(what));
    }

    /**
     * Its private constructor limits creation to the enclosing class, which creates one per
     * initInHandler call. Every callback sends with DATA_ACQUISITION as the source module.
     */
    public static class AcquisitionCallback implements DataAcquisitionInterface.CallBack {
        private AcquisitionCallback() {
        }

        /**
         * Fills the shared fault record with the audio-recording package name and version from
         * AudioFocusUtil plus the error's code and message, then reports it.
         */
        private void reportFault2(ErrorInfo errorInfo) {
            AudioFaultReporter.getInstance().getFaultRecord().setPackageName(AudioFocusUtil.getAudioRecordPackageName())
                    .setVersionCode(AudioFocusUtil.getAudioRecordPackageVersion()).setErrorCode(errorInfo.getErrorCode())
                    .setDescription(errorInfo.getErrorMsg());
            AudioFaultReporter.getInstance().reportFault();
        }

        @Override
        public void onCancel(Session session, boolean isNeedCallback2North) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.ASSISTANT_CONTROLLER, 101011, session);
            if (isNeedCallback2North) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                        PlatformModule.NORTH_INTERFACE, 101012, session);
            }
        }

        @Override
        public void onError(Session session, DataAcquisitionInterface.ErrorType errorType, ErrorInfo errorInfo) {
            reportFault2(errorInfo);
            int eventRet = 0;
            switch (errorType) {
                case ACQUISITION_NO_PERMISSION:
                case ACQUISITION_ILLEGAL_INPUT:
                    eventRet = 101003;
                    break;
                case ACQUISITION_ERROR:
                    eventRet = 101010;
                    break;
                case ACQUISITION_TIMEOUT:
                    eventRet = 101004;
                    break;
                case ENGINE_INIT_TIMEOUT:
                    eventRet = 101002;
                    break;
                default:
                    break;
            }
            AssistantMessage<ErrorInfo> assistantMessage =
                    AssistantMessage.<ErrorInfo>builder(errorInfo, session).build();
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.ASSISTANT_CONTROLLER, eventRet, assistantMessage);
        }

        @Override
        public void onJudgeUpdateIdResult(AssistantMessage<?> msg) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                PlatformModule.ASSISTANT_CONTROLLER, 201001, msg);
        }

        @Override
        public <T> void onNluResult(Session session, T data) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.INTENTION_UNDERSTAND, 307105,
                    AssistantMessage.<T>builder(data, session).build());
        }

        @Override
        public void onRecordEnd() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.NORTH_INTERFACE, 101009);
        }

        @Override
        public void onRecordStart() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.NORTH_INTERFACE, 101008);
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.ASSISTANT_COMMANDER, 101008);
        }

        @Override
        public void onResult(Session session, Object data) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.DATA_PROCESS, 301101,
                    AssistantMessage.builder(data, session).build());
            if (data instanceof AudioDataMessage) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                        PlatformModule.NORTH_INTERFACE, 301102, ((AudioDataMessage) data).getBuffers());
            }
        }

        @Override
        public void onStart(Session session, boolean isNeedNotify) {
            if (isNeedNotify) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                        PlatformModule.ASSISTANT_CONTROLLER, 101001, session);
            } else {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                        PlatformModule.ASSISTANT_CONTROLLER, 101010);
            }
        }

        @Override
        public void onStop(Session session, boolean isNeedNotify) {
            if (isNeedNotify) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                        PlatformModule.ASSISTANT_CONTROLLER, 101005, session);
            }
        }

        @Override
        public <T> void onWakeupResult(T data) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.WAKE_UP, 301101,
                    AssistantMessage.<T>builder(data, null).build());
        }

        @Override
        public void startFreeWakeupRecord() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                PlatformModule.ASSISTANT_CONTROLLER, 101013);
        }

        @Override
        public void startRecord() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.ASSISTANT_CONTROLLER, 101006);
        }

        @Override
        public void stopFreeWakeupRecord() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                PlatformModule.ASSISTANT_CONTROLLER, 101014);
        }

        @Override
        public void stopRecord() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION,
                    PlatformModule.ASSISTANT_CONTROLLER, 101007);
        }
    }
}
