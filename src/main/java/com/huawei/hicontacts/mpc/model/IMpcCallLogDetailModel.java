package com.huawei.hicontacts.mpc.model;

import com.huawei.hicontacts.mpc.MpcCallLogEntity;
import com.huawei.hicontacts.mpc.presenter.MpcCallLogDetailPresenter;

import java.util.List;

/**
 * Model layer interface of MPC call log detail list.
 */
public interface IMpcCallLogDetailModel {

    /**
     * load call log list data.
     */
    void loadData();

    /**
     * on receive update call logs operation completed.
     *
     * @param callLogEntities updated call log list.
     */
    void onUpdateCallLogsCompleted(MpcCallLogEntity[] callLogEntities);

    /**
     * register observer to calls table.
     *
     * @param observer call table observer
     */
    void registerCallLogObserver(MpcCallLogDetailPresenter.CallsTableListener observer);

    /**
     * unregister observer to calls table.
     */
    void unregisterCallLogObserver();

    /**
     * credit the groupId sent from list.
     *
     * @param groupId group's global id
     */
    void setGlobalGroupId(String groupId);

    /**
     * credit the participantsDigest sent from list.
     *
     * @param participantsDigest the string composed of all the account ids of the participant
     */
    void setParticipantsDigest(String participantsDigest);

    /**
     * credit the callsId sent from list.
     *
     * @param callsId The call Id of the currently selected call item.
     */
    void setCallsId(String callsId);

    /**
     * Wish to delete all the calls.
     * @param deleteCallsList The call logs to be deleted.
     */
    void deleteAllCallLogs(List<MpcCallLogEntity> deleteCallsList);

    /**
     * Wish to delete a single call log.
     * @param deleteCall The corresponding call log to be deleted.
     */
    void deleteSingleCallLog(MpcCallLogEntity deleteCall);
}
