/*
 * Receives platform messages on its handler thread and passes each one to timing reports and
 * network-check helpers, chosen by message type. initInHandler fills two lookup tables keyed by
 * the type written as a decimal string: commands, whose actions take no argument, and consumers,
 * whose actions receive the whole message. processMessage tries commands first and goes on to
 * consumers only when commands.process returns false. Every handler works on the five helper
 * objects built in initInHandler, so messages can only be handled after it has run. Startup
 * handlers start network checking and connection preparation; the release handlers unregister the
 * listeners and tear them down.
 */
package com.huawei.hiassistant.platform.framework.commander;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.timedelay.TimeDelayReport;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkCheckCommander;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkQoeCommander;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkRsrpCommander;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.PrepareConnectManager;
import com.huawei.hiassistant.platform.framework.commander.userdata.SwitchStateManager;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackPair;

import java.util.Optional;

/**
 * 监控管理器
 */
public class AssistantCommander extends HandlerThreadModule {
    /**
     * log tag
     */
    private static final String TAG = "AssistantCommander";

    /**
     * Filled in initProcessMsg and null until initInHandler runs. Its handlers get the full
     * message so they can read its body.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Checked before consumers with the same string key. Its handlers take no argument, so only
     * types that need no body are registered here.
     */
    private SwitchCommand commands;

    /**
     * Created in initInHandler after both tables are built. Most consumer handlers below only
     * forward their message to one of its report methods.
     */
    private TimeDelayReport timeDelayReport;

    /**
     * Started by processStartPlatformModules and finished by processReleaseRecognizeEngine and
     * processReleasePlatform. Between those, it is driven by the recognize-engine,
     * start-recognize, result and timeout handlers.
     */
    private NetworkCheckCommander networkCheckCommander;

    private NetworkQoeCommander networkQoeCommander;

    private NetworkRsrpCommander networkRsrpCommander;

    /**
     * init on platform start, destroy on platform release; processPrepareHttpsConnect hands it the
     * Intent body in between.
     */
    private PrepareConnectManager prepareConnectManager;

    /**
     * default construction
     */
    private AssistantCommander() {
        // Being private, it cannot be called with new from outside this class. TAG is passed to
        // HandlerThreadModule.
        super(TAG);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Builds the dispatch tables, then the report and network helpers that every handler uses.
     * processMessage needs both, so it must not run before this.
     */
    @Override
    public void initInHandler() {
        KitLog.info(TAG, "init start");
        initProcessMsg();
        timeDelayReport = new TimeDelayReport();
        networkCheckCommander = new NetworkCheckCommander();
        networkQoeCommander = new NetworkQoeCommander();
        networkRsrpCommander = new NetworkRsrpCommander();
        prepareConnectManager = new PrepareConnectManager();
    }

    /**
     * The type becomes its decimal string; for example, 106011 becomes "106011", the same form
     * used as keys in initProcessMsg. When commands.process returns true for that key, the message
     * is done and consumers never see it.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "AssistantCommander processMessage msg is null");
            return;
        }

        int msgType = msg.getType();
        boolean result = commands.process(String.valueOf(msgType));
        if (result) {
            return;
        }

        consumers.process(String.valueOf(msgType), msg);
    }


    // ----------------- cmd process method -----------------------------
    private void processUpdateSwitch(AssistantMessage<?> msg) {
        // If the body does not yield an Intent, neither the switch state nor the offline report
        // mode is updated.
        Optional<Intent> optional = msg.getBody(Intent.class);
        optional.ifPresent(intent -> {
            SwitchStateManager.getInstance().setSwitchState(intent);
            OfflineReportManager.getInstance().updateOfflineReportMode(intent);
        });
    }

    private void processWakeUpOnPhrase(AssistantMessage<?> msg) {
        // do nothing
    }

    /**
     * Records the create-start delay first, then starts network checking and connection
     * preparation.
     */
    private void processStartPlatformModules(AssistantMessage<?> msg) {
        timeDelayReport.reportCreateStart(msg);
        networkCheckCommander.init();
        prepareConnectManager.init();
    }

    /**
     * Flushes the delay reports with the received message, then unregisters the QoE and RSRP
     * listeners and shuts down network checking and connection preparation.
     */
    private void processReleasePlatform(AssistantMessage<?> msgReceived) {
        timeDelayReport.reportAll(msgReceived);
        networkQoeCommander.unregister();
        networkCheckCommander.processSdkDestroy();
        networkRsrpCommander.unregister();
        prepareConnectManager.destroy();
    }

    private void processInitRecognizeEngine(AssistantMessage<?> msg) {
        // QoE and RSRP are registered even when the body holds no Intent; both release handlers
        // unregister them.
        networkQoeCommander.register();
        networkRsrpCommander.register();
        Optional<Intent> optional = msg.getBody(Intent.class);
        optional.ifPresent(intent -> {
            timeDelayReport.reportInitRecognizeEngine(intent);

            String recognizeMode = SecureIntentUtil.getSecureIntentString(intent, "recognize_mode");
            // For example, recognize_mode "hw_auto_recognizer" turns the check on whatever
            // allowNetworkCheck holds. Any other mode needs allowNetworkCheck to be true, and a
            // missing extra counts as false.
            boolean isNeedNetCheck = "hw_auto_recognizer".equals(recognizeMode)
                    || SecureIntentUtil.getSecureIntentBoolean(intent, "allowNetworkCheck", false);
            if (isNeedNetCheck) {
                // The engine settings are passed in before the heartbeat starts.
                networkCheckCommander.processInitRecognizeEngine(intent);
                networkCheckCommander.processHeartbeatStart();
            } else {
                KitLog.info(TAG, "no need to start network check.");
            }

        });
    }

    /**
     * Registered in commands, so it receives no message; reportAll therefore gets null here,
     * unlike the message processReleasePlatform passes it.
     */
    private void processReleaseRecognizeEngine() {
        networkCheckCommander.processReleaseRecognizeEngine();
        timeDelayReport.reportAll(null);
        networkQoeCommander.unregister();
        networkRsrpCommander.unregister();
    }

    private void processStartRecognize(AssistantMessage<?> msg) {
        // The start-recognize delay is reported even in offline mode; only the network detection
        // is skipped.
        timeDelayReport.reportStartRecognize(msg);
        // 如果手机处于离线模式下，则不进行测速任务
        if (BaseUtils.isOfflineMode()) {
            KitLog.warn(TAG, "isOfflineMode do not network check");
        } else {
            // 非离线模式下进行网络测速任务
            networkCheckCommander.processHeartbeatBusinessTriggerDetect();
        }
    }

    private void processStartRecord(AssistantMessage<?> msg) {
        timeDelayReport.reportStartRecord(msg);
    }

    private void processCardShowEnd(AssistantMessage<?> msg) {
        // do nothing
    }

    private void processRealRecognizer(AssistantMessage<?> msg) {
        timeDelayReport.reportRealRecognizer(msg);
    }

    private void processFirstResultAcquired(AssistantMessage<?> msg) {
        timeDelayReport.reportFirstAsr(msg);
    }

    /**
     * Reuses reportStartRecognize but, unlike processStartRecognize, triggers no network
     * detection.
     */
    private void processFullDuplexStartRecognize(AssistantMessage<?> msg) {
        timeDelayReport.reportStartRecognize(msg);
    }

    private void processLastResultAcquired(AssistantMessage<?> msg) {
        timeDelayReport.reportLastAsr(msg);
    }

    /**
     * The same message goes first to the delay report and then to network check.
     */
    private void processIntentionHanderleResult(AssistantMessage<?> msg) {
        timeDelayReport.reportIntentionHandlerResult(msg);
        networkCheckCommander.processDmOnResult(msg);
    }

    private void processTtsStart(AssistantMessage<?> msg) {
        timeDelayReport.reportTtsStart(msg);
    }

    private void processCreateComplete(AssistantMessage<?> msg) {
        timeDelayReport.reportCreateEnd(msg);
    }

    private void processRecognizeInitSuccess(AssistantMessage<?> msg) {
        timeDelayReport.reportInitFinish(msg);
    }

    private void processRecognizeNetworkError(AssistantMessage<?> msg) {
        // 云端请求发送失败
        timeDelayReport.reportCloudError(msg);
    }

    private void processUpdateVoiceContext(AssistantMessage<?> msg) {
        timeDelayReport.reportVoiceContext(msg);
    }

    private void processUpdateVoiceContextResult(AssistantMessage<?> msg) {
        timeDelayReport.reportVoiceContextRsp(msg);
    }

    private void processPostMessage(AssistantMessage<?> msg) {
        handlePostMessage(msg);
    }

    private void processIntentionExecutorOpenAppStart(AssistantMessage<?> msg) {
        // do nothing
    }

    private void processIntentionExecutorOpenAppSuccess(AssistantMessage<?> msg) {
        // do nothing
    }

    private void processOperAppDuration(AssistantMessage<?> msg) {
        timeDelayReport.reportOperAppDuration(msg);
    }

    /**
     * Calls the same report method as processStartRecord, so both message types reach
     * reportStartRecord.
     */
    private void processNorthInterfaceRecordStart(AssistantMessage<?> msg) {
        timeDelayReport.reportStartRecord(msg);
    }

    private void processTextToSpeak(AssistantMessage<?> msg) {
        timeDelayReport.reportSendTxtToTts(msg);
    }

    /**
     * Calls the same report method as processTtsStart.
     */
    private void processNorthTtsStart(AssistantMessage<?> msg) {
        timeDelayReport.reportTtsStart(msg);
    }

    /**
     * 处理Directive message
     *
     * @param msg msg
     */
    private void processExecuteDirectiveFinished(AssistantMessage<?> msg) {
        timeDelayReport.reportExecuteDirectivesFinished(msg);
    }

    /**
     * Only an IntentCallbackPair body is reported, with its intent and callback passed as separate
     * arguments; any other body is ignored.
     */
    private void handlePostMessage(AssistantMessage<?> msg) {
        msg.getBody(IntentCallbackPair.class).ifPresent(intentCallbackPair ->
                timeDelayReport.reportPostMsg(intentCallbackPair.getIntent(),
                intentCallbackPair.getCallback()));
    }

    /**
     * Registered in commands, so it has no message or body to read.
     */
    private void processTimeoutResult() {
        // 超时状态为不可用，并缓存不可用结果
        networkCheckCommander.processInsertValidHeartbeat(NetworkCheckInterface.HiVoiceHeartbeatResult.UNAVAILABLE);
    }

    /**
     * Nothing happens unless the body yields an Intent.
     */
    private void processPrepareHttpsConnect(AssistantMessage<?> msg) {
        msg.getBody(Intent.class).ifPresent(intent -> prepareConnectManager.prepareHttpsConnect(intent));
    }

    /**
     * Each message type is added to one table. A type added to both would reach its consumers
     * handler only when commands.process returns false for it.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();

        // 定义 cmd 命令 执行函数
        commands.addCommand(309101, this::processTimeoutResult);
        commands.addCommand(106011, this::processReleaseRecognizeEngine);

        // 定义 request 命令 执行函数
        consumers.addCommand(206021, this::processUpdateSwitch);
        consumers.addCommand(106007, this::processWakeUpOnPhrase);

        consumers.addCommand(105002, this::processIntentionExecutorOpenAppStart);
        consumers.addCommand(105003, this::processIntentionExecutorOpenAppSuccess);
        consumers.addCommand(106008, this::processCardShowEnd);

        consumers.addCommand(106001, this::processStartPlatformModules);
        consumers.addCommand(106015, this::processInitRecognizeEngine);
        consumers.addCommand(106016, this::processPrepareHttpsConnect);
        consumers.addCommand(108003, this::processRecognizeInitSuccess);

        consumers.addCommand(206020, this::processStartRecognize);
        consumers.addCommand(206028, this::processFullDuplexStartRecognize);
        consumers.addCommand(309102, this::processRealRecognizer);
        consumers.addCommand(106014, this::processPostMessage);

        consumers.addCommand(101008, this::processNorthInterfaceRecordStart);
        consumers.addCommand(108010, this::processStartRecord);
        consumers.addCommand(107005, this::processFirstResultAcquired);
        consumers.addCommand(107014, this::processLastResultAcquired);

        consumers.addCommand(307106, this::processIntentionHanderleResult);
        consumers.addCommand(107011, this::processRecognizeNetworkError);

        consumers.addCommand(208004, this::processUpdateVoiceContext);
        consumers.addCommand(307109,
                this::processUpdateVoiceContextResult);
        consumers.addCommand(105017, this::processOperAppDuration);
        consumers.addCommand(107015, this::processTextToSpeak);
        consumers.addCommand(107020, this::processNorthTtsStart);
        consumers.addCommand(107006, this::processTtsStart);

        consumers.addCommand(105016, this::processExecuteDirectiveFinished);
        consumers.addCommand(106002, this::processReleasePlatform);
        consumers.addCommand(108002, this::processCreateComplete);
    }
}
