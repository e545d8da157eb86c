package com.huawei.caas.mpc.message;

import com.huawei.caas.mpc.message.model.MpAlerting;
import com.huawei.caas.mpc.message.model.MpAlertingAck;
import com.huawei.caas.mpc.message.model.MpAnswer;
import com.huawei.caas.mpc.message.model.MpAnswerAck;
import com.huawei.caas.mpc.message.model.MpApplyAck;
import com.huawei.caas.mpc.message.model.MpCancel;
import com.huawei.caas.mpc.message.model.MpCancelInvite;
import com.huawei.caas.mpc.message.model.MpCancelInviteAck;
import com.huawei.caas.mpc.message.model.MpDelParty;
import com.huawei.caas.mpc.message.model.MpDestory;
import com.huawei.caas.mpc.message.model.MpInvite;
import com.huawei.caas.mpc.message.model.MpInviteAck;
import com.huawei.caas.mpc.message.model.MpJoin;
import com.huawei.caas.mpc.message.model.MpJoinAck;
import com.huawei.caas.mpc.message.model.MpQueryAck;
import com.huawei.caas.mpc.message.model.MpReject;
import com.huawei.caas.mpc.message.model.MpTerminated;

/**
 * 消息处理回调方式
 *
 */
public interface IMultiPartyMessageEventHandler {
    /**
     * On mp alerting.
     *
     * @param mpAlerting the mp alerting msg body
     */
    void onMpAlerting(MpAlerting mpAlerting);

    /**
     * On mp alerting ack.
     *
     * @param mpAlertingAck the mp alerting ack msg body
     */
    void onMpAlertingAck(MpAlertingAck mpAlertingAck);

    /**
     * On mp answer.
     *
     * @param mpAnswer the mp answer msg body
     */
    void onMpAnswer(MpAnswer mpAnswer);

    /**
     * On mp answer ack.
     *
     * @param mpAnswerAck the mp answer ack msg body
     */
    void onMpAnswerAck(MpAnswerAck mpAnswerAck);

    /**
     * On mp apply ack.
     *
     * @param mpApplyAck the mp apply ack msg body
     */
    void onMpApplyAck(MpApplyAck mpApplyAck);

    /**
     * On mp cancel.
     *
     * @param mpCancel the mp cancel msg body
     */
    void onMpCancel(MpCancel mpCancel);

    /**
     * On mp cancel invite ack.
     *
     * @param mpCancelInviteAck the mp cancelinvite ack msg body
     */
    void onMpCancelInviteAck(MpCancelInviteAck mpCancelInviteAck);

    /**
     * On mp cancel invite.
     *
     * @param mpCancelInvite the mp cancelinvite msg body
     */
    void onMpCancelInvite(MpCancelInvite mpCancelInvite);

    /**
     * On mp del party.
     *
     * @param mpDelParty the mp delete party msg body
     */
    void onMpDelParty(MpDelParty mpDelParty);

    /**
     * On mp destory.
     *
     * @param mpDestory the mp destory msg body
     */
    void onMpDestory(MpDestory mpDestory);

    /**
     * On mp invite.
     *
     * @param mpInvite the mp invite msg body
     */
    void onMpInvite(MpInvite mpInvite);

    /**
     * On mp invite ack.
     *
     * @param mpInviteAck the mp invite ack msg body
     */
    void onMpInviteAck(MpInviteAck mpInviteAck);

    /**
     * On mp join.
     *
     * @param mpJoin the mp join msg body
     */
    void onMpJoin(MpJoin mpJoin);

    /**
     * On mp join ack.
     *
     * @param mpJoinAck the mp join ack msg body
     */
    void onMpJoinAck(MpJoinAck mpJoinAck);

    /**
     * On mp query ack.
     *
     * @param mpQueryAck the mp query ack msg body
     */
    void onMpQueryAck(MpQueryAck mpQueryAck);

    /**
     * On mp reject.
     *
     * @param mpReject the mp reject msg body
     */
    void onMpReject(MpReject mpReject);

    /**
     * On mp teminated origin.
     *
     * @param body    the body
     * @param isError the is error
     */
    void onMpTeminated(String body, boolean isError);

    /**
     * On mp terminated.
     *
     * @param mpTerminated the mp terminated msg body
     */
    void onMpTerminated(MpTerminated mpTerminated);
}
