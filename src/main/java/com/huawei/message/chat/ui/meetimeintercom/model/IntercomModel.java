/*
 * Supplies the intercom presenter with device lists and message queries. The list starts from the
 * presenter's group-member map for INTERCOM_GROUP_TYPE. The quit, increase and decrease methods
 * apply member-change notifications, parsed by MeetimeIntercomHelper, to a list the caller holds.
 * updateIntercomMessageList turns each message not yet downloaded into a query that runs through
 * ThreadExecutor and is answered through the presenter's contract. The presenter given to the
 * constructor is the only state.
 */
package com.huawei.message.chat.ui.meetimeintercom.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.message.chat.ui.meetimeintercom.IntercomContract;
import com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomHelper;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomInfoItem;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomVoiceViewData;
import com.huawei.message.chat.ui.meetimeintercom.constants.IntercomConstants;
import com.huawei.message.chat.ui.meetimeintercom.presenter.IntercomPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * The Intercom model
 */
public class IntercomModel extends BaseModel<IntercomPresenter, IntercomContract.Model>
        implements IntercomContract.Model {

    private static final String TAG = "IntercomModel";

    /**
     * Kept as the concrete IntercomPresenter so that member lookups and queryMessageData can be
     * called on it directly.
     */
    private IntercomPresenter mPresenter;

    /**
     * Instantiates a new Intercom model
     *
     * @param presenter presenter
     */
    public IntercomModel(@NonNull IntercomPresenter presenter) {
        super(presenter);
        mPresenter = presenter;
    }

    @NonNull
    @Override
    public IntercomContract.Model getContract() {
        // The model is its own contract, so the presenter reaches these methods through this
        // instance.
        return this;
    }


    @Override
    public List<IntercomInfoItem> getIntercomListDatas() {
        LogUtils.info(TAG, "getIntercomListDatas intercomList");
        final List<IntercomInfoItem> intercomList = new ArrayList<IntercomInfoItem>();
        Optional<Map<String, Integer>> groupMembers = mPresenter.queryIntercomGroupMembers(
            IntercomConstants.INTERCOM_GROUP_TYPE);
        groupMembers.ifPresent(members -> {
            for (Map.Entry<String, Integer> member : members.entrySet()) {
                IntercomInfoItem createIntercomInfoItem = new IntercomInfoItem();
                // Entries that are null, have an empty comId key or have a device type of 0 are
                // skipped, and an absent Optional yields an empty list. Example: {"a":2, "":4,
                // "b":0} gives one item, with comId "a" and device type 2.
                if (member != null && !TextUtils.isEmpty(member.getKey()) && member.getValue() != 0) {
                    createIntercomInfoItem.setDeviceType(member.getValue());
                    createIntercomInfoItem.setComId(member.getKey());
                    intercomList.add(createIntercomInfoItem);
                }
            }
        });
        return intercomList;
    }

    @Override
    public List<IntercomInfoItem> quitIntercomDeviceList(List<IntercomInfoItem> intercomList,
        AccountInfoEntity accountInfoEntity) {
        LogUtils.info(TAG, "quitIntercomDeviceList intercomList");
        List<IntercomInfoItem> intercomDeviceList = new ArrayList<>();
        // An empty input gives a new empty list. A null account returns the caller's list itself,
        // not a copy.
        if (CollectionHelper.isEmpty(intercomList)) {
            return intercomDeviceList;
        }
        if (accountInfoEntity == null) {
            return intercomList;
        }
        intercomDeviceList.addAll(intercomList);
        // Removes, from the copy, each item whose comId equals the quitting member's. An empty
        // comId or no notification leaves the copy unchanged.
        MeetimeIntercomHelper.processQuitMemberSysNotify(accountInfoEntity).ifPresent(memberSysNotifyMsg -> {
            String comId = memberSysNotifyMsg.getComId();
            if (TextUtils.isEmpty(comId)) {
                return;
            }
            intercomDeviceList.removeIf(item -> comId.equals(item.getComId()));
        });
        return intercomDeviceList;
    }

    @Override
    public List<IntercomInfoItem> increaseIntercomDeviceList(List<IntercomInfoItem> intercomList,
        List<AccountInfoEntity> accountInfoEntities) {
        LogUtils.info(TAG, "increaseIntercomDeviceList intercomList");
        List<IntercomInfoItem> increaseDevices = new ArrayList<>();
        if (CollectionHelper.isEmpty(accountInfoEntities)) {
            // When there are no account entities, the caller's list comes back as-is if it is
            // non-empty, otherwise a fresh empty list.
            return CollectionHelper.isEmpty(intercomList) ? increaseDevices : intercomList;
        }
        List<IntercomInfoItem> mIntercomList = intercomList == null ? new ArrayList<>() : intercomList;
        increaseDevices.addAll(mIntercomList);
        // Invitees are appended after the existing items: [A, B] plus [C] gives [A, B, C].
        MeetimeIntercomHelper.processInviteMemberSysNotify(accountInfoEntities).ifPresent(memberSysnotifyMsgs -> {
            increaseDevices.addAll(memberSysnotifyMsgs);
        });
        return increaseDevices;
    }

    /**
     * 从设备列表中移除被删除的成员
     *
     * @param accountInfoEntities accountInfoEntities
     * @param intercomList        intercomList
     * @return List<IntercomInfoItem>
     */
    @Override
    public List<IntercomInfoItem> decreaseIntercomDeviceList(List<IntercomInfoItem> intercomList,
        List<AccountInfoEntity> accountInfoEntities) {
        LogUtils.info(TAG, "decreaseIntercomDeviceList intercomList");
        List<IntercomInfoItem> decreaseDevices = new ArrayList<>();
        // Same shortcuts as the quit path: an empty list gives a new empty list, and no accounts
        // returns the caller's list itself.
        if (CollectionHelper.isEmpty(intercomList)) {
            return decreaseDevices;
        }
        if (CollectionHelper.isEmpty(accountInfoEntities)) {
            return intercomList;
        }
        decreaseDevices.addAll(intercomList);
        MeetimeIntercomHelper.processDelMemberSysNotify(accountInfoEntities).ifPresent(memberSysnotifyMsgs -> {
            // removeAll asks the parsed collection whether it contains each item, and
            // IntercomInfoItem equality compares only comId. An item is therefore dropped whenever
            // a parsed entry shares its comId.
            decreaseDevices.removeAll(memberSysnotifyMsgs);
        });
        return decreaseDevices;
    }

    @Override
    public void updateIntercomMessageList(List<IntercomVoiceViewData> intercomMessages) {
        if (CollectionHelper.isEmpty(intercomMessages)) {
            return;
        }
        // Null entries and downloaded messages are skipped, and each remaining message gets its
        // own query.
        intercomMessages.stream().filter(Objects::nonNull).forEach(intercomMessage -> {
            if (intercomMessage.isDownload()) {
                return;
            }
            // The query targets one message id in thread THREAD_ID with begin and end ids of -1.
            // Its result is tagged HANDLER_CALLBACK_INTERCOME_MESSAGE_STATUS_UPDATE.
            MessageQuery messageQuery = new MessageQuery();
            messageQuery.setQueryType(4);
            messageQuery.setThreadId(IntercomConstants.THREAD_ID);
            messageQuery.setBeginQueryId(-1);
            messageQuery.setEndQueryId(-1);
            messageQuery.setTargetMsgId(intercomMessage.getMsgId());
            messageQuery.setContentType(2);
            messageQuery.setQueryCount(16);
            queryMessage(messageQuery, IntercomConstants.HANDLER_CALLBACK_INTERCOME_MESSAGE_STATUS_UPDATE);
        });
    }

    private void queryMessage(MessageQuery query, int type) {
        LogUtils.info(TAG, "queryMessage");
        // Runs queryMessageData through ThreadExecutor's serialExecute instead of calling it
        // directly, and passes the type through unchanged.
        ThreadExecutor.getInstance().serialExecute(() -> mPresenter.getContract().queryMessageData(query, type));
    }
}
