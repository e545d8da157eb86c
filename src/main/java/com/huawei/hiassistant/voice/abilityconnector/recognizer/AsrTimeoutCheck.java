/*
 * Runs two countdowns per recognition interaction, one at the ASR timeout and one at twice it, and
 * remembers which session and interaction they belong to. Starting a check records that id, sets
 * the checking flag and starts both countdowns. Resetting clears the id and flag and cancels both.
 * cancelCountDown compares the given session with the recorded id so that a stale session cannot
 * cancel a newer check. The lock serializes start, reset and setChecking.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.common.util.CountDown;

/**
 * ASR超时检测
 *
 */
public class AsrTimeoutCheck {
    /**
     * Read only when a check starts, so a new value affects later starts and not countdowns
     * already running.
     */
    private int asrTimeout;

    private CountDown firstCountDown = new CountDown();

    private CountDown secondCountDown = new CountDown();

    /**
     * Null when no check is active; volatile so cancelCountDown can read it without taking the
     * lock.
     */
    private volatile InteractionIdInfo interactionIdInfo;

    private final Object lock = new Object();

    private volatile boolean isChecking = false;

    /**
     * 设置ASR超时时间
     *
     * @param asrTimeout asr超时时间
     */
    public void setAsrTimeout(int asrTimeout){
        this.asrTimeout = asrTimeout;
    }

    /**
     * 开始ASR超时检测
     *
     * @param session 识别会话
     * @param firstListener 倒计时监听，asrTimeout后回调
     * @param secondListener 第二个倒计时监听，两倍asrTimeout后回调
     */
    public void startAsrTimeoutCheck(Session session, CountDown.CountDownFinishListener firstListener,
            CountDown.CountDownFinishListener secondListener) {
        synchronized (lock) {
            isChecking = true;
            interactionIdInfo = InteractionIdInfo.build(session.getSessionId(), session.getInteractionId());
            KitLog.info("AsrTimeoutCheck", "startAsrTimeoutCheck, id = " +
                    KitLog.getSecurityString(interactionIdInfo.getSessionId() + "_" + (int) interactionIdInfo.getInteractionId()));
            firstCountDown.startCountDown(firstListener, asrTimeout);
            // With asrTimeout 5000, the first listener fires at 5000 and the second at 10000, in
            // whatever unit CountDown uses.
            secondCountDown.startCountDown(secondListener, asrTimeout * 2);
        }
    }

    /**
     * 取消ASR超时检测
     */
    public void reset() {
        synchronized (lock) {
            isChecking = false;
            interactionIdInfo = null;
            firstCountDown.cancel();
            secondCountDown.cancel();
        }
    }

    /**
     * 取消ASR超时检测，会话与当前检测不一致时忽略
     *
     * @param session 识别会话
     */
    public void cancelCountDown(Session session) {
        // Read once into a local so the null check and the comparison see the same value even if
        // reset runs at the same time.
        InteractionIdInfo currentId = interactionIdInfo;
        // A null session, or no active check, falls through to a full reset; only a non-null
        // session with a different id is ignored.
        if(session != null && currentId != null &&
                !currentId.equals(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()))) {
            KitLog.debug("AsrTimeoutCheck", "cancelCountDown ignore, id not equal");
            return;
        }
        reset();
    }

    /**
     * Changes only the flag; the countdowns and the recorded id are left as they are.
     */
    public void setChecking(boolean checking) {
        synchronized (lock) {
            isChecking = checking;
        }
    }

    public boolean isChecking() {
        return isChecking;
    }
}
