/*
 * Tracks one countdown per session and interaction pair for the dialogue-management timeout, each
 * firing its listener after twice the configured timeout. Countdowns are kept in a
 * FixedLinkedHashMap built with 5, and starting a new one cancels any countdown the insert pushed
 * out of the map. Single cancellation looks up the pair, while cancelAll stops every countdown and
 * empties the map.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.common.util.CountDown;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 检测DM超时
 *
 */
public class DmTimeoutCheck {
    private int timeout;

    /**
     * Keyed by the session and interaction pair, so two sessions can each have a countdown running
     * at once.
     */
    private FixedLinkedHashMap<InteractionIdInfo, CountDown> countDowns;

    public DmTimeoutCheck() {
        countDowns = new FixedLinkedHashMap<>(5);
    }

    /**
     * 设置DM超时时间
     *
     * @param timeout 超时时间
     */
    public void setTimeout(int timeout){
        this.timeout = timeout;
    }

    /**
     * 开始DM超时检测
     *
     * @param session 识别会话
     * @param finishListener 倒计时完成监听器
     */
    public void startDmTimeoutCheck(Session session, CountDown.CountDownFinishListener finishListener) {
        InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(session.getSessionId(), session.getInteractionId());
        KitLog.info("DmTimeoutCheck", "startDmTimeoutCheck, id = " +
                KitLog.getSecurityString(interactionIdInfo.getSessionId() + "_" + (int) interactionIdInfo.getInteractionId()));
        CountDown countDown = new CountDown();
        // A countdown replaced by a second start for the same pair, or dropped as the oldest entry,
        // is cancelled so it no longer runs.
        List<CountDown> previous = new ArrayList<>(countDowns.values());
        // Snapshot before the put, then removing every value still present afterwards, leaves
        // exactly the countdowns this put replaced or evicted. For example, if pair A already maps
        // to countdown c1, starting A again leaves c1 in the snapshot, and c1 is then cancelled.
        countDowns.put(interactionIdInfo, countDown);
        previous.removeAll(countDowns.values());
        for (CountDown dropped : previous) {
            dropped.cancel();
        }
        // 倒计时为两倍超时时间
        countDown.startCountDown(finishListener, timeout * 2);
    }

    /**
     * 取消某一countdown
     *
     * @param session 识别会话
     */
    public void cancelCountDown(Session session) {
        // A null session or an unknown pair does nothing. A found countdown is cancelled but its
        // entry stays in the map until it is replaced, evicted or cleared.
        Optional.ofNullable(session)
                .map(DmTimeoutCheck::toInteractionId)
                .filter(countDowns::containsKey)
                .map(countDowns::get)
                .ifPresent(countDown -> cancelOne(session, countDown));
    }

    /**
     * 取消全部countdown
     */
    public void cancelAll() {
        KitLog.info("DmTimeoutCheck", "cancelCountDown");
        // Cancels before clearing, because clearing alone would drop the references while the
        // countdowns keep running.
        for (CountDown countDown : countDowns.values()) {
            countDown.cancel();
        }
        countDowns.clear();
    }

    private static void cancelOne(Session session, CountDown countDown){
        KitLog.debug("DmTimeoutCheck", "cancelCountDown, session={}", session.getSecureInfo());
        countDown.cancel();
    }

    private static InteractionIdInfo toInteractionId(Session session) {
        return InteractionIdInfo.build(session.getSessionId(), session.getInteractionId());
    }
}
