/*
 * Keeps arbitration state per coordinationId as a list of AbstractDecisionStatus, one per callback
 * name, created by the factory the first time a result with that name arrives. decide drops
 * results from an older session or with an empty conditionId, then asks the status whether it
 * accepts the result. If the status is still "waiting" and the awaited side failed to init or
 * already has a cached onError, decide redirects it to the other side. notifyWaitingTimeout is the
 * timer path: it moves a still-waiting status to the side not being waited for, marks it as timed
 * out and reports an interaction fault. clearStatuses drops all state.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.fault.InteractionFaultReporter;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.DecisionStatusFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 仲裁过程中的参数管理类
 *
 */
class DecisionStatusManager {
    /**
     * key: coordinationId
     */
    private static final Map<String, List<AbstractDecisionStatus>> decisionStatusMap =
        new ConcurrentHashMap<>();

    /**
     * 根据入参识别事实进行仲裁
     *
     * @param resultInfo 识别结果
     * @return 仲裁结果
     */
    public static Optional<AbstractDecisionStatus> decide(RecognizeResultInfo resultInfo) {
        // 校验是否是最新的sessionId
        if (!TextUtils.equals(resultInfo.getSession().getSessionId(),
            BusinessFlowId.getInstance().getSessionId())) {
            // A result whose session differs from the current BusinessFlowId session is ignored,
            // so late replies from an earlier interaction create no state.
            KitLog.error("DecisionStatusManager", "decision sessionId is not latest, return.");
            return Optional.empty();
        }

        // conditionId为空时，直接返回
        if (TextUtils.equals(resultInfo.getConditionId(), "")) {
            // Only the exact empty string stops here; TextUtils.equals treats null and "" as
            // different, so a null conditionId goes on.
            return Optional.empty();
        }

        // The status is created before accept is asked, so even a rejected first result leaves an
        // entry in the map.
        AbstractDecisionStatus decisionStatus = getOrCreateDecisionStatus(resultInfo);

        // 获取是否可以接收该回调结果，如不应接收，直接返回空
        if (!decisionStatus.accept(resultInfo)) {
            KitLog.info("DecisionStatusManager", resultInfo.toString() + " has been decided. return.");
            return Optional.empty();
        }

        // 需要处理一下，如果之前是waiting，之后有一个错误返回的会触发更正decision的结果
        correctDecision(decisionStatus, resultInfo);
        KitLog.info("DecisionStatusManager", resultInfo.toString() + ", " + decisionStatus.toString());
        // The returned status is the same object kept in the map, so later changes made by the
        // timeout path are visible to it.
        return Optional.of(decisionStatus);
    }

    /**
     *
     * 等待超时通知
     * @param resultInfo 识别结果
     * @return true 更改超时结果
     *
     */
    public static boolean notifyWaitingTimeout(RecognizeResultInfo resultInfo) {
        // Also reached with a null obj guard from the handler, so a null info simply reports no
        // change.
        if (resultInfo == null) {
            KitLog.error("DecisionStatusManager", "notifyWaitingTimeout error, recognizeFact is null.");
            return false;
        }

        // 校验是否是最新的sessionId
        if (!TextUtils.equals(resultInfo.getSession().getSessionId(),
            BusinessFlowId.getInstance().getSessionId())) {
            KitLog.error("DecisionStatusManager", "modify sessionId is not latest, return.");
            return false;
        }

        // The list is missing when clearStatuses ran between scheduling and firing the timeout.
        List<AbstractDecisionStatus> decisionStatusBeanList = decisionStatusMap
            .get(resultInfo.getCoordinationId());
        if (decisionStatusBeanList == null) {
            KitLog.error("DecisionStatusManager",
                "failed to get decisionStatusBeanList by coordinationId: "
                    + KitLog.getSecurityString(resultInfo.getCoordinationId()));
            return false;
        }

        // Picks the status with the same callback name; the coordinationId is already fixed by the
        // map lookup.
        AbstractDecisionStatus decisionStatus = decisionStatusBeanList.stream()
            .filter(bean -> matchesCallback(resultInfo, bean)).findFirst().orElse(null);
        if (decisionStatus == null) {
            KitLog.error("DecisionStatusManager", "failed to get decisionStatus");
            return false;
        }

        // 仅当decision为waiting时才修改结果
        if (!TextUtils.equals(decisionStatus.getDecision(), "waiting")) {
            KitLog.info("DecisionStatusManager",
                "session:" + resultInfo.getSession().getSecureInfo() + ", callbackName: "
                    + resultInfo.getCallbackName() + ", coordinationId: "
                    + KitLog.getSecurityString(resultInfo.getCoordinationId()) +  ", no need modify result.");
            return false;
        }
        // Picks the side that is not being waited for: waitingObj "cloud" gives "hiai", and any
        // other waitingObj, including "hiai", gives "cloud".
        String decision = "cloud";
        if (TextUtils.equals(decisionStatus.getWaitingObj(), "cloud")) {
            decision = "hiai";
        }
        KitLog.info("DecisionStatusManager",
            "modify coordinationId: "
                + KitLog.getSecurityString(resultInfo.getCoordinationId())
                + ", decision result 'waiting' to: " + decision);

        // The decision time is stored as a millisecond string and the timeout flag marks this
        // decision as made by the timer rather than by an arrival.
        decisionStatus.setDecision(decision).setDecisionTime(String.valueOf(System.currentTimeMillis())).setTimeout(true);
        decisionStatus.updateFinalResReportDetail(resultInfo.getResponse());
        // Only the timeout path reports a fault; a null response ends that report early.
        reportInteractionFault(resultInfo.getResponse());
        return true;
    }

    /**
     * Lazily creates the per-coordinationId list, then the per-callback status inside it.
     */
    private static AbstractDecisionStatus getOrCreateDecisionStatus(RecognizeResultInfo recognizeFact) {
        if (!decisionStatusMap.containsKey(recognizeFact.getCoordinationId())) {
            decisionStatusMap.put(recognizeFact.getCoordinationId(), new ArrayList<>());
        }

        List<AbstractDecisionStatus> decisionStatusBeanList = decisionStatusMap
            .get(recognizeFact.getCoordinationId());
        AbstractDecisionStatus decisionStatus = null;
        if (decisionStatusBeanList != null) {
            // The first status whose callback name matches wins; at most one is ever added per
            // name by this method.
            decisionStatus = decisionStatusBeanList.stream()
                .filter(bean -> matchesCallbackName(recognizeFact, bean)).findFirst().orElse(null);
        }

        if (decisionStatus == null) {
            // The factory builds the initial status from the result info, including its waiting
            // object and waiting time.
            decisionStatus = DecisionStatusFactory.getInitialDecisionStatus(recognizeFact);
            decisionStatusBeanList.add(decisionStatus);
        }

        return decisionStatus;
    }

    private static void reportInteractionFault(VoiceKitMessage response) {
        if (response == null) {
            KitLog.warn("DecisionStatusManager", "reportInteractionFault voiceResponse is null");
            return;
        }

        // Collects network state, recognize ability type and app identity from the global config
        // and modules for the fault record.
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(appContext);
        int recognizeMode = ModuleInstanceFactory.Ability.recognize().getAbilityType();
        // Description has the form "<isNetworkAvailable>|<network QoE info>", for example "false|"
        // followed by the provider's text.
        String description = isNetworkAvailable + "|" + ModuleInstanceFactory.Commander.networkCheckProvider().getNetworkQoeInfo();
        // The response error code fills both the recognize return code and the status code, and
        // the ASR info is recorded as the decision result.
        InteractionFaultReporter.getInstance().getFaultRecord()
                .setRecognizeRetCode(response.getErrorCode())
                .setDecisionResult(response.getAsrInfo()).setRecognizeMode(recognizeMode)
                .setStatusCode(response.getErrorCode()).setDescription(description)
                .setAppVersion(PackageUtil.getAppVersionByCache(appContext))
                .setAppPkgName(appContext.getPackageName());
        // Sends the fault record filled in just above, through the shared reporter instance.
        InteractionFaultReporter.getInstance().reportFault();
    }

    private static boolean matchesCallback(RecognizeResultInfo resultInfo,
        AbstractDecisionStatus decisionStatusBean) {
        // Matches on callback name only; the caller has already narrowed by coordinationId.
        return TextUtils.equals(decisionStatusBean.getCallbackName(), resultInfo.getCallbackName());
    }

    private static boolean matchesCallbackName(RecognizeResultInfo resultInfo,
        AbstractDecisionStatus decisionStatusBean) {
        // Same comparison as matchesCallback; used by getOrCreateDecisionStatus.
        return TextUtils.equals(decisionStatusBean.getCallbackName(), resultInfo.getCallbackName());
    }

    /**
     * 已存在决策时，修正决策结果，把端侧和云侧出现不成功的情况都尝试更换为成功的情况
     *
     * 依据初始化状态和缓存的onError结果判断是否不成功
     */
    private static void correctDecision(AbstractDecisionStatus decisionStatus,
        RecognizeResultInfo recognizeFact) {
        // A status that already has a decision is never changed here.
        if (!TextUtils.equals(decisionStatus.getDecision(), "waiting")) {
            return;
        }
        // Waiting for cloud: if cloud init failed or a cloud onError (type 2) is cached for this
        // coordinationId, the decision becomes "hiai" and is marked as corrected.
        if (TextUtils.equals(decisionStatus.getWaitingObj(), "cloud")) {
            if (!recognizeFact.isCloudInitSuccess() || CallbackResultCache
                .getCallbackResult("onError", recognizeFact.getCoordinationId(),
                    2).isPresent()) {
                KitLog.info("DecisionStatusManager", "correct result to hiai.");
                decisionStatus.setDecision("hiai").setCorrect(true);
            }
        } else if (TextUtils.equals(decisionStatus.getWaitingObj(), "hiai")) {
            // Mirror case: waiting for hiai with a failed hiai init or a cached type 1 onError
            // gives "cloud"; any other waitingObj leaves the status untouched.
            if (!recognizeFact.isHiaiInitSuccess() || CallbackResultCache
                .getCallbackResult("onError", recognizeFact.getCoordinationId(),
                    1).isPresent()) {
                KitLog.info("DecisionStatusManager", "correct result to cloud.");
                decisionStatus.setDecision("cloud").setCorrect(true);
            }
        }
    }

    /**
     * 清理接口
     */
    public static void clearStatuses() {
        // Called from the engine's reset alongside the callback cache clear.
        decisionStatusMap.clear();
    }
}
