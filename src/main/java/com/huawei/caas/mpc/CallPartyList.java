/*
 * Keeps the parties of one conference room and links list changes to per-party timers in
 * MultiPartyCallManager. Adding a party starts its timer and removing one stops it, but only once
 * a room id is known. setRoomId then starts timers for every party already present. The hooks run
 * before the underlying list changes, because ModificationHookList calls them first.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 多方通话参与方列表
 *
 */
public class CallPartyList extends ModificationHookList<CallPartyInfo> {
    private static final String TAG = "CallPartyList";

    /**
     * 当前通话的会议房间号
     */
    private String roomId;

    /**
     * constructor CallPartyList
     */
    public CallPartyList() {
    }

    /**
     * constructor CallPartyList
     *
     * @param collection CallPartyList
     */
    public CallPartyList(Collection<? extends CallPartyInfo> collection) {
        // The base constructor calls doWhenAddAll here, but roomId is still null at that point, so
        // no timers start until setRoomId is called.
        super(collection);
    }

    /**
     * 添加成员时启动定时器
     *
     * @param callPartyInfo 通话参与方
     */
    @Override
    public void doWhenAdd(CallPartyInfo callPartyInfo) {
        List<CallPartyInfo> tmpList = new ArrayList<>();
        tmpList.add(callPartyInfo);
        doWhenAddAll(tmpList);
    }

    @Override
    public void doWhenAddAll(Collection<? extends CallPartyInfo> c) {
        if (roomId != null) {
            MultiPartyCallManager.getInstance().startTimerTask(c, roomId);
        }
    }

    @Override
    public void doWhenClear() {
        // Runs before the list is cleared, so it still sees every member and stops each one's
        // timer.
        for (CallPartyInfo cp : this) {
            doWhenRemove(cp);
        }
    }

    @Override
    public void doWhenRemove(Object o) {
        // Objects that are not CallPartyInfo are ignored, and so is any removal made while roomId
        // is unset.
        if (o instanceof CallPartyInfo) {
            if (roomId != null) {
                MultiPartyCallManager.getInstance().stopTimerTask((CallPartyInfo) o, roomId);
            }
        }
    }

    @Override
    public void doWhenRemoveAll(Collection<?> collection) {
        if (collection == null) {
            Log.e(TAG, "collection is null.");
            return;
        }
        for (Object o : collection) {
            doWhenRemove(o);
        }
    }

    public void setRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // Passing the current id again does nothing, so startTimerTask is not called again for the
        // same room. A new id starts timers for every current party under that id.
        if (roomId.equals(this.roomId)) {
            return;
        }
        this.roomId = roomId;
        doWhenAddAll(this);
    }
}
