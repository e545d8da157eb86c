package com.huawei.message.chat.logic;

import android.database.ContentObserver;

import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.himsg.callback.MessageIdCallBack;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.meetime.hiblacklist.BlackListUpdateCallback;
import com.huawei.meetime.platformapi.message.callback.MultiPartyCallBack;
import com.huawei.message.chat.callback.RequestCallBack;
import com.huawei.message.officialaccount.OfficialAccountMenuCallback;
import com.huawei.message.personification.CardContract;

import java.util.List;

/**
 * A concrete MVP contract implementation tag class is defined here. It defines two interfaces, View and Presenter,
 * respectively. Each interface can write callback methods that this layer can handle, and different elements handled
 * in the method decide the scope and life cycle of the MVP.
 *
 */
public interface SingleChatContract {
    /**
     * SingleChatContract View
     */
    interface View extends CardContract.View {
        /**
         * updateMessageList
         *
         * @param msgList object msgList
         * @param deleteItemMsgId object deleteItemMsgId
         */
        void updateMessageList(List<MessageItem> msgList, int deleteItemMsgId);

        /**
         * notifyUi
         *
         * @param position position
         * @param count count
         */
        void notifyUi(int position, int count);


    }

    /**
     * Presenter
     */
    interface Presenter extends CardContract.Presenter {

        /**
         * queryMessageData
         *
         * @param singleSessionQuery singleSessionQuery
         * @param position oldCount
         */
        void queryMessageData(MessageQuery singleSessionQuery, int position);

        /**
         * queryMinMsgIdByThread
         *
         * @param threadId threadId
         * @param messageIdCallBack messageIdCallBack
         */
        void queryMinMsgIdByThread(long threadId, MessageIdCallBack messageIdCallBack);

        /**
         * remarkThreadToRead
         *
         * @param threadItem threadItem
         * @param isMultiUserThread isMultiUserThread
         */
        void remarkThreadToRead(ThreadItem threadItem, boolean isMultiUserThread);

        /**
         * insertBlockListTip
         *
         * @param threadItem group threadItem
         */
        void insertBlockListTip(ThreadItem threadItem);

        /**
         * IM add phone into black name list
         *
         * @param phoneNumber contact phone number
         * @param threadId thread id
         * @param afterAddToBlackList RequestCallBack
         */
        void addToBlackList(String phoneNumber, String threadId, int enableBlock,
                            BlackListUpdateCallback afterAddToBlackList);

        /**
         * remove phone from black name list
         *
         * @param phoneNumber remove number
         * @param me myself number
         * @param threadId thread id
         * @param afterRemoveFromBlackList RequestCallBack
         */
        void removeFromBlockList(String phoneNumber, String me, String threadId,
                                 RequestCallBack afterRemoveFromBlackList);

        /**
         * is phone in query hiblacklist process
         *
         * @param phoneNumber target contact phone number
         * @param me self phone number
         */
        void queryBlackListByRelation(String phoneNumber, String me);

        /**
         * insert draft message
         *
         * @param messageItem MessageItem
         * @return long return threadId
         */
        long insertDraftSendMsg(MessageItem messageItem);

        /**
         * query draft message
         *
         * @param messageItem MessageItem
         * @return MessageItem return MessageItem
         */
        MessageItem queryDraftSendMsg(MessageItem messageItem);

        /**
         * delete draft message
         *
         * @param messageItem MessageItem
         * @param messageId message id of the draft message
         * @param threadId threadId
         */
        void deleteDraftSendMsg(MessageItem messageItem, long messageId, int threadId);

        /**
         * query multi-party session by threadId
         *
         * @param multiPartyCallBack MultiPartyCallBack
         * @param threadId group chat threadId
         */
        void multiPartyQuery(MultiPartyCallBack multiPartyCallBack, String threadId);

        /**
         * query multi-party session by groupId
         *
         * @param groupId raw id for group session
         * @return result member count of that group
         */
        int queryGroupMemberByGroupId(long groupId);

        /**
         * register contentObserver
         *
         * @param contentObserver contentObserver
         */
        void registerGroupMemberContentObserver(ContentObserver contentObserver);

        /**
         * unregister contentObserver
         *
         * @param contentObserver contentObserver
         */
        void unregisterGroupMemberContentObserver(ContentObserver contentObserver);

        /**
         * queryMessagesByMsgIdList
         *
         * @param msgIdList list of msgId
         * @return list of messageItem
         */
        List<MessageItem> queryMessagesByMsgIdList(List<Long> msgIdList);

        /**
         * express phone number to block list
         *
         * @param phoneNumber param
         * @param requestCallback request callback
         */
        void expressBlock(String phoneNumber, IRequestCallback<String> requestCallback);

        /**
         * 快捷绑定手机号
         *
         * @param bindNumber 绑定号码
         * @param requestCallback 绑定结果回调
         */
        void expressBindPhone(String bindNumber, IRequestCallback<String> requestCallback);

        /**
         * queryBindPhone
         *
         * @param phoneNumber phone number
         * @param countryCode the country alpha-3 code of phone number
         * @param requestCallback request callback
         */
        void queryBindPhone(String phoneNumber, String countryCode,
                            IRequestCallback<QueryBindPhoneResp> requestCallback);

        /**
         * 根据type查询官方账号并判断该账号是否可以被加入黑名单
         * @param searchByType 搜索类型
         * @param modifyUiRequestId modify ui request id
         * @param officialCallback 查询到官方账号之后的回调函数
         */
        void meetimeAccountSearch(int searchByType, int modifyUiRequestId,
                OfficialCallback officialCallback);

        /**
         * 根据id查询官方账号
         * @param accountId 官方账号id
         * @param officialCallback 查询到官方账号之后的回调函数
         */
        void officialAccountQueryById(final String accountId, final OfficialCallback officialCallback);

        /**
         * 通过官方账号id启用官方账号
         * @param accountId 官方账号id
         * @param modifyUIRequestId modify UIRequest Id
         * @param officialCallback 启用/禁用官方账号之后的回调函数
         */
        void enableOfficialAccount(final String accountId, final int modifyUIRequestId,
                                   final OfficialCallback officialCallback);

        /**
         * 绑定官方账号
         * @param accountId 官方账号id
         * @param modifyUIRequestId modify UIRequest Id
         * @param officialCallback 启用/禁用官方账号之后的回调函数
         */
        void bindOfficialAccount(final String accountId, final int modifyUIRequestId,
                                 final OfficialCallback officialCallback);

        /**
         * remarkThreadToRead
         *
         * @param thread if localMsgId not 0,update this msg unread status to 0 else all thread msg map unread to read
         * @param deleteItemMsgId object deleteItemMsgId
         */
        void remarkThreadToRead(ThreadItem thread, List<MessageItem> deleteItemMsgId, boolean needNotifyRefresh);

        /**
         * request info of official account by account id
         * @param offAccountData account data
         * @param callback official account callback
         */
        void requestOfficialAccountInfoById(OfficialAccountData offAccountData, OfficialAccountCallback callback);

        /**
         * 请求更新后的公众号菜单
         * @param offAccountMenuInfoReq 查询菜单请求
         * @param callback 菜单查询回调
         */
        void requestOfficialAccountMenuInfo(OfficialAccountMenuInfoReq offAccountMenuInfoReq,
            OfficialAccountMenuCallback callback);
    }

    /**
     * Model
     */
    interface Model {

        /**
         * queryMessageByThread
         *
         * @param queryMessageType query type
         * @param threadItem group threadItem
         * @return query msgList
         */
        List<MessageItem> queryMessageByThread(QueryMessageType queryMessageType, ThreadItem threadItem);

        /**
         * setMessageReadWithCloud
         *
         * @param threadItem group threadItem
         */
        void setMessageReadWithCloud(ThreadItem threadItem);

        /**
         * add phone into black name list
         *
         * @param phoneNumber contact phone number
         * @param sharedData shared data
         * @param needUploadConfig need upload config to cloud
         * @param afterAddToBlackList RequestCallBack
         */
        void addToBlackList(String phoneNumber, String sharedData, int needUploadConfig,
                            BlackListUpdateCallback afterAddToBlackList);

        /**
         * insert draft message
         *
         * @param messageItem MessageItem
         * @return long return threadId
         */
        long insertDraftSendMsg(MessageItem messageItem);

        /**
         * query draft message
         *
         * @param messageItem MessageItem
         * @return MessageItem return MessageItem
         */
        MessageItem queryDraftSendMsg(MessageItem messageItem);

        /**
         * delete draft message
         *
         * @param messageItem MessageItem
         */
        void deleteDraftSendMsg(MessageItem messageItem);

        /**
         * query multi-party session by threadId
         *
         * @param multiPartyCallBack MultiPartyCallBack
         * @param threadId group chat threadId
         */
        void multiPartyQuery(MultiPartyCallBack multiPartyCallBack, String threadId);

        /**
         * queryMessagesByMsgIdList
         * @param msgIdList list of msgId
         * @return list of messageItem
         */
        List<MessageItem> queryMessagesByMsgIdList(List<Long> msgIdList);

        /**
         * 根据type查询官方账号并判断该账号是否可以被加入黑名单
         * @param searchByType 查询官方账号
         * @param modifyUIRequestId 设置对按钮的处理逻辑
         * @param officialCallback 官方账号查询到之后的回调函数
         */
        void meetimeAccountSearch(int searchByType, int modifyUIRequestId,
                                  OfficialCallback officialCallback);

        /**
         * 根据id查询官方账号
         * @param accountId 官方账号id
         * @param officialCallback 官方账号查询到之后的回调函数
         */
        void officialAccountQueryById(String accountId, OfficialCallback officialCallback);

        /**
         * 通过官方账号id启用官方账号
         * @param accountId 官方账号id
         * @param modifyUIRequestId 设置对按钮的处理逻辑
         * @param officialCallback 启用/禁用官方账号之后的回调函数
         */
        void enableOfficialAccount(final String accountId, final int modifyUIRequestId,
                                   final OfficialCallback officialCallback);

        /**
         * 绑定官方账号
         * @param accountId 官方账号id
         * @param modifyUIRequestId 设置对按钮的处理逻辑
         * @param officialCallback 启用/禁用官方账号之后的回调函数
         */
        void bindOfficialAccount(final String accountId, final int modifyUIRequestId,
                                   final OfficialCallback officialCallback);

        /**
         * updateMessageIntoDb
         *
         * @param messageItemList message list
         */
        void updateMessageIntoDb(List<MessageItem> messageItemList);

        /**
         * request official account
         *
         * @param offAccountData account data
         * @param callback official account callback
         */
        void queryOfficialAccountInfoById(OfficialAccountData offAccountData, OfficialAccountCallback callback);

        /**
         * 请求公众号菜单信息
         * @param offAccountMenuInfoReq 查询菜单请求
         * @param callback 菜单查询回调
         */
        void queryOfficialAccountMenuInfoRequest(OfficialAccountMenuInfoReq offAccountMenuInfoReq,
            OfficialAccountMenuCallback callback);

    }
}
