/*
 * Starts a 90-second timer for each participant being waited on in a room. If a timer fires, it
 * posts a message with what 1 to the Handler given to the constructor, carrying the participant
 * id, the value of its type and the room id in a Bundle. Pending timers are kept in a map keyed by
 * room id, then participant id, so stopTask can cancel one before it fires and stopAllTask can
 * cancel all of them. Timers run on a two-thread scheduled executor, so run executes off the
 * handler's thread, and the Handler carries the result to its own looper.
 */
package com.huawei.caas.mpc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.DoubleKeyMap;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.utils.MpCallUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimerTaskService {
    private static final int CORE_POOL_SIZE = 2;
    /**
     * WaitRemoteJoinTask sets what to 1 and writes its bundle under these three keys.
     */
    static final int MSG_OVER_TIME = 1;
    static final String PARTICIPANT_ID = "participantId";
    static final String PARTICIPANT_TYPE = "participantType";
    static final String ROOM_ID = "roomId";
    private static final String TAG = TimerTaskService.class.getSimpleName();
    private static final int WAIT_TIME_90_SECONDS = 90;
    private Handler mHandler;
    /**
     * Holds one future per room id and participant id pair. An entry stays after its timer fires
     * and is removed only by stopTask, so while it stays, startTask will not schedule that pair
     * again.
     */
    private DoubleKeyMap<String, String, ScheduledFuture<?>> mScheduledFutureMap = new DoubleKeyMap<>();
    /**
     * Two core threads run the timers; the returned futures are what stopTask cancels.
     */
    private ScheduledThreadPoolExecutor mScheduledExecutor = new ScheduledThreadPoolExecutor(2);

    /**
     * startTask builds this task only with non-empty ids and a non-null type, so getValue in run
     * meets no null type from that path.
     */
    public class WaitRemoteJoinTask implements Runnable {
        private String mParticipantId;
        private ParticipantType mParticipantType;
        private String mRoomId;

        public WaitRemoteJoinTask(String roomId, String participantId, ParticipantType participantType) {
            this.mParticipantId = participantId;
            this.mParticipantType = participantType;
            this.mRoomId = roomId;
        }

        @Override // java.lang.Runnable
        public void run() {
            // With no handler the timer ends without posting anything; the empty checks repeat the
            // guards in startTask.
            if (TimerTaskService.this.mHandler == null || TextUtils.isEmpty(this.mParticipantId) || TextUtils.isEmpty(this.mRoomId)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("participantId", this.mParticipantId);
            bundle.putInt(TimerTaskService.PARTICIPANT_TYPE, this.mParticipantType.getValue());
            bundle.putString(TimerTaskService.ROOM_ID, this.mRoomId);
            // Message.obtain takes a message from the global pool rather than allocating a new
            // one.
            Message obtain = Message.obtain();
            obtain.setData(bundle);
            obtain.what = 1;
            // sendMessage queues the message on the handler's looper, so it is handled on that
            // thread, not on an executor thread.
            TimerTaskService.this.mHandler.sendMessage(obtain);
        }
    }

    public TimerTaskService(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Schedules one timer per pair, reading the type from first and the participant id from
     * second. A null or empty list, or an empty room id, skips them all; a pair that fails the
     * single-task checks is skipped alone.
     */
    public void startTask(List<Pair<ParticipantType, String>> list, String roomId) {
        HwLogUtil.i(TAG, "startTask");
        if (MpCallUtils.isCollectionEmpty(list) || TextUtils.isEmpty(roomId)) {
            HwLogUtil.w(TAG, "participantList is empty");
            return;
        }
        for (Pair<ParticipantType, String> pair : list) {
            startTask(pair.first, pair.second, roomId);
        }
    }

    public void stopAllTask() {
        HwLogUtil.i(TAG, "stopAllTask");
        if (this.mScheduledFutureMap.isEmpty()) {
            return;
        }
        // The first part of each key is the room id and the second is the participant id, matching
        // the put call in startTask.
        for (Map.Entry entry : this.mScheduledFutureMap.entrySet()) {
            DoubleKeyMap.DoubleKey key = (DoubleKeyMap.DoubleKey) entry.getKey();
            String roomId = (String) key.getKey1();
            stopTask((String) key.getKey2(), roomId);
        }
    }

    public void stopTask(String participantId, String roomId) {
        String tag = TAG;
        HwLogUtil.i(tag, "stopTask, participantId = " + MoreStrings.maskPhoneNumber(participantId));
        if (TextUtils.isEmpty(participantId) || TextUtils.isEmpty(roomId)) {
            HwLogUtil.w(tag, "participantId is empty");
            return;
        }
        ScheduledFuture<?> scheduledFuture = this.mScheduledFutureMap.get(roomId, participantId);
        if (scheduledFuture == null) {
            HwLogUtil.w(tag, "task is not existed");
            return;
        }
        // cancel(false) does not interrupt a run already in progress. It returns false when the
        // timer has already fired or been cancelled, and the entry is removed in either case.
        if (!scheduledFuture.cancel(false)) {
            HwLogUtil.e(tag, "task has already completed or canceled");
        }
        this.mScheduledFutureMap.removeKey(roomId, participantId);
    }

    public void startTask(ParticipantType participantType, String participantId, String roomId) {
        if (TextUtils.isEmpty(participantId) || TextUtils.isEmpty(roomId) || participantType == null) {
            HwLogUtil.e(TAG, "participantId is empty");
        } else if (this.mScheduledFutureMap.containsKey(roomId, participantId)) {
            // a wait task for this participant is already scheduled
        } else {
            WaitRemoteJoinTask waitRemoteJoinTask = new WaitRemoteJoinTask(roomId, participantId, participantType);
            // Example: a task started at time t posts its message at about t plus 90 seconds,
            // unless stopTask cancels it first.
            ScheduledFuture<?> schedule = this.mScheduledExecutor.schedule(waitRemoteJoinTask, 90, TimeUnit.SECONDS);
            this.mScheduledFutureMap.put(roomId, participantId, schedule);
        }
    }
}
