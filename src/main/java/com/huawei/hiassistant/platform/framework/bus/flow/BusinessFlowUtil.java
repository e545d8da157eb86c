/*
 * Stamps a new message's header with the current session, interaction, dialog and audio-stream ids
 * when a business flow starts. Under one lock it may clear active interactions and always takes a
 * fresh message id. Depending on the createBy tag, it may open a new interaction or audio stream
 * before copying the shared ids into the header and logging them.
 */
package com.huawei.hiassistant.platform.framework.bus.flow;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

public class BusinessFlowUtil {
    /**
     * Makes concurrent flow creations take turns, so id increments and header stamping from
     * different threads do not interleave.
     */
    private static final Object LOCK = new Object();

    public static void createNewFlow(String createBy, AssistantMessage<?> newFlow,
        boolean isClearActiveInteraction) {
        // A null message or header is logged and ignored, and no ids change.
        if (newFlow == null || newFlow.getHeader() == null) {
            KitLog.error("BusinessFlowUtil", "newFlow is invalid. return.");
            return;
        }
        synchronized (LOCK) {
            if (isClearActiveInteraction) {
                FrameworkBus.flowState().clearActiveInteraction();
            }
            // Read before recordInteraction, which registers the new interaction under this same
            // session id.
            String sessionId = BusinessFlowId.getInstance().getSessionId();

            newFlow.getHeader().setMessageId(BusinessFlowId.getInstance().updateMessageId());
            // fullDuplexRecognize opens a new audio stream and a new interaction. startRecognize
            // opens a new interaction only. ResendNlu and updateVoiceContext change only the
            // message id and leave the header's other ids as they were. Any other tag reuses the
            // existing ids.
            if (TextUtils.equals(createBy, "fullDuplexRecognize")) {
                String audioStreamId = UuidUtils.getUuid();
                FullDuplex.stateManager().setCurrentAudioStreamId(audioStreamId);
                recordInteraction(sessionId);
            } else if (TextUtils.equals(createBy, "startRecognize")) {
                recordInteraction(sessionId);
            } else if (TextUtils.equals(createBy, "ResendNlu") ||
                TextUtils.equals(createBy, "updateVoiceContext")) {
                logNewFlow(createBy, newFlow);
                return;
            } else {
                KitLog.debug("BusinessFlowUtil", "createNewFlow else");
            }
            // Reads the header's own full-duplex flag, before it is overwritten below from the
            // state manager. When that flag is false, the stream id is cleared, even one just
            // created in the fullDuplexRecognize branch.
            if (!newFlow.getHeader().isFullDuplexMode()) {
                FullDuplex.stateManager().setCurrentAudioStreamId("");
            }
            newFlow.getHeader().setSessionId(sessionId);
            newFlow.getHeader().setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            newFlow.getHeader().setDialogId(BusinessFlowId.getInstance().getDialogId());
            newFlow.getHeader().setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId());
            newFlow.getHeader().setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode());
            logNewFlow(createBy, newFlow);
        }
    }

    /**
     * Increments the interaction id, then registers the pair of sessionId and the new interaction
     * id as active.
     */
    private static void recordInteraction(String sessionId) {
        BusinessFlowId.getInstance().addInteractionId();
        FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(sessionId,
            BusinessFlowId.getInstance().getInteractionId()));
    }

    /**
     * Session, message and audio-stream ids pass through getSecurityString before logging; the
     * interaction id is logged as is.
     */
    private static void logNewFlow(String createBy, AssistantMessage<?> newFlow) {
        KitLog.info("BusinessFlowUtil", "createNewFlow: " + "createBy: " + createBy + ", sessionId: "
            + KitLog.getSecurityString(newFlow.getHeader().getSessionId()) + ", interactionId: "
            + newFlow.getHeader().getInteractionId() + ", messageId: "
            + KitLog.getSecurityString(newFlow.getHeader().getMessageId()) + ", audioStreamId: "
            + KitLog.getSecurityString(newFlow.getHeader().getAudioStreamId()));
    }
}
