/*
 * Data layer for a chat thread: getContract hands out a contract object whose methods forward to
 * the message database, cloud messaging, official-account, group and block-list managers. Draft
 * messages are inserted, queried and deleted through MessageDbManager, with null input turned into
 * 0, an empty MessageItem or a no-op. Adding a number to the block list goes to the cloud first;
 * on success, any accounts the reply lists are written to the local database before the caller's
 * callback fires. An official-account menu reply is stored in the database and then in the menu
 * manager, and the menu manager's result decides between onSuccess and onFailure. The contract
 * holds no fields, so its only shared state is the class constants.
 */
package com.huawei.message.chat.logic;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.meetime.hiblacklist.BlackListReqManager;
import com.huawei.meetime.hiblacklist.BlackListResultBean;
import com.huawei.meetime.hiblacklist.BlackListUpdateCallback;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.callback.MultiPartyCallBack;
import com.huawei.message.officialaccount.OfficialAccountMenuCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Ties the model to its presenter through BaseModel; all data work lives in the nested contract
 * class.
 */
public class SingleChatModel extends BaseModel<SingleChatPresenter, SingleChatContract.Model> {
    private static final String TAG = SingleChatModel.class.getSimpleName();

    /**
     * Bundle key under which the cloud block-list reply carries its JSON result string.
     */
    private static final String BLACK_RESULT_KEY = "result";

    /**
     * Joined with SORTED_SPACE after the column name to form the order clause "date DESC".
     */
    private static final String SORTED_DESC = "DESC";

    private static final String SORTED_SPACE = " ";

    /**
     * Size compared against to detect empty lists before calling managers.
     */
    private static final int EMPTY_SIZE = 0;

    public SingleChatModel(SingleChatPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public SingleChatContract.Model getContract() {
        // A new contract is built on each call; since it keeps no fields, any two instances behave
        // the same.
        return new SingleChatContractModel();
    }

    public static class SingleChatContractModel implements SingleChatContract.Model {
        /**
         * Private, so only the enclosing SingleChatModel can create it, which it does in
         * getContract.
         */
        private SingleChatContractModel() {
        }

        @Override
        public long insertDraftSendMsg(MessageItem item) {
            if (item == null) {
                return 0L;
            }
            // Returns 0L both for a null item and when the database yields an empty Optional, so a
            // caller sees the same value in either case.
            return MessageDbManager.getInstance().insertDraftSendMessage(item).orElse(0L);
        }

        @Override
        public void deleteDraftSendMsg(MessageItem msgItem) {
            // Deletion is scoped to the current user's id; if the messaging manager or its user is
            // absent, nothing is deleted and no error is raised.
            Optional<User> user = HiMsgManagerFactory.getMessageInstance()
                    .flatMap(IMessageManager::getCurrentUser);
            if (msgItem != null && user.isPresent()) {
                // The database API takes a list, so the single message is wrapped in a list sized
                // for one element.
                List<MessageItem> itemList = new ArrayList<>(1);
                itemList.add(msgItem);
                MessageDbManager.getInstance().deleteMessagesFromDB(itemList, user.get().getId());
            }
        }

        @Override
        public MessageItem queryDraftSendMsg(MessageItem item) {
            if (item == null) {
                // Callers get an empty MessageItem rather than null, both for null input and when
                // no draft is found.
                return new MessageItem();
            }
            return MessageDbManager.getInstance().queryDraftSendMessage(item)
                    .orElse(new MessageItem());
        }

        @Override
        public void updateMessageIntoDb(List<MessageItem> messageItemList) {
            // Null or empty lists return early, so the database is never called with nothing to
            // update.
            if (messageItemList == null || messageItemList.size() == EMPTY_SIZE) {
                return;
            }
            MessageDbManager.getInstance().updateMessageIntoDb(messageItemList);
        }

        @Override
        public void setMessageReadWithCloud(ThreadItem item) {
            // A thread id is required because it is the key the read marker is sent against.
            if (item == null || item.getId() == null) {
                return;
            }
            LogUtils.info(TAG, "setMessageReadWithCloud.id=" + item.getId()
                    + ",deviceType:" + item.getDeviceType());
            // Thread id, recipient device type and service type are copied from the thread into
            // the request that HwMsgManager.setMessageRead sends.
            HwMessageData messageData = new HwMessageData();
            messageData.setThreadId(item.getId());
            messageData.setRecipientDevType(item.getDeviceType());
            messageData.setMsgServiceType(item.getMsgServiceType());
            HwMsgManager.setMessageRead(messageData);
        }

        @Override
        public List<MessageItem> queryMessageByThread(QueryMessageType messageType,
            ThreadItem threadItem) {
            if (threadItem == null) {
                // Collections.emptyList is immutable, so callers must not add to the returned
                // list.
                return Collections.emptyList();
            }
            StringBuilder orderByBuilder = new StringBuilder();
            // Builds "date" + " " + "DESC", giving "date DESC", so messages come back newest
            // first.
            orderByBuilder.append("date").append(SORTED_SPACE)
                    .append(SORTED_DESC);
            return MessageDbManager.getInstance()
                    .queryMessageByThread(messageType, threadItem.getId(), orderByBuilder.toString())
                    .orElse(Collections.emptyList());
        }

        @Override
        public List<MessageItem> queryMessagesByMsgIdList(List<Long> originMsgIdList) {
            // The id list is passed through as given; an empty Optional from the database becomes
            // an immutable empty list.
            return MessageDbManager.getInstance()
                    .queryMessagesByMsgIdList(originMsgIdList)
                    .orElse(Collections.emptyList());
        }

        @Override
        public void officialAccountQueryById(String officialAccountId, OfficialCallback callback) {
            // This and the next three methods forward unchanged to static OfficialAccountDbManager
            // calls, whose results arrive only through the given callback.
            OfficialAccountDbManager.officialAccountQueryById(officialAccountId, callback);
        }

        @Override
        public void meetimeAccountSearch(int type, int pageSize, OfficialCallback callback) {
            OfficialAccountDbManager.meetimeAccountSearch(type, pageSize, callback);
        }

        @Override
        public void bindOfficialAccount(String officialAccountId, int type,
                OfficialCallback callback) {
            OfficialAccountDbManager.bindOfficialAccount(officialAccountId, type, callback);
        }

        @Override
        public void enableOfficialAccount(String officialAccountId, int type,
                OfficialCallback callback) {
            OfficialAccountDbManager.enableOfficialAccount(officialAccountId, type, callback);
        }

        @Override
        public void multiPartyQuery(MultiPartyCallBack callback, String groupId) {
            // A GroupDbHelperApi is created on every call; the result is delivered to the callback
            // together with the group id lookup.
            GroupDbHelperApi.create().multiPartyQuery(callback, groupId);
        }

        @Override
        public void addToBlackList(String ownerAccountId, String phoneString,
            int currentAllOpBset,
            BlackListUpdateCallback requestCallBack) {
            LogUtils.info(TAG, "request addToBlackList()");
            // With a blank owner, blank number or null callback the request is dropped and the
            // callback is never called.
            if (TextUtils.isEmpty(ownerAccountId)
                || TextUtils.isEmpty(phoneString)
                || requestCallBack == null) {
                return;
            }
            // One entity is sent, holding owner and blocked number with relationship 0.
            BlackMemberEntity blackMemberEntity = new BlackMemberEntity.Builder()
                    .ownerAccountId(ownerAccountId)
                    .blockedNumber(phoneString)
                    .relationShip(0)
                    .build();
            List<BlackMemberEntity> blackMemberList = new ArrayList<>();
            blackMemberList.add(blackMemberEntity);
            // currentAllOpBset is passed to the cloud call unchanged; the caller's callback is
            // wrapped so the local cache is updated before it is told of success.
            BlackListReqManager.getsInstance().addContactBlockListToCloud(blackMemberList,
                    currentAllOpBset, new BlackListUpdateCallback() {
                @Override
                public void success(int resultCode, String msg, Bundle queryBundle) {
                    LogUtils.info(TAG, "addToBlackList(), success");
                    // A missing key yields "", which getBlackMemberEntities turns into an empty
                    // list.
                    String result = BundleHelper.getString(queryBundle, BLACK_RESULT_KEY, "");
                    ArrayList<BlackMemberEntity> blackMemberEntityList =
                            getBlackMemberEntities(result, ownerAccountId);
                    // When the reply lists no members, the local database is left untouched and
                    // the caller is told of the cloud's success directly.
                    if (blackMemberEntityList.size() == EMPTY_SIZE) {
                        LogUtils.info(TAG, "blackMemberEntityList is null or size is 0");
                        requestCallBack.success(resultCode, msg, queryBundle);
                        return;
                    }

                    // 缓存至本地数据库
                    BlackListReqManager.getsInstance().updateUserOpBlockListToDb(
                            blackMemberEntityList, "ADD");
                    // Success is reported only after the local write, passing the cloud's original
                    // code, message and bundle through.
                    requestCallBack.success(resultCode, msg, queryBundle);
                }

                @Override
                public void error(int code, String msg) {
                    LogUtils.info(TAG, "addToBlackList(), error");
                    // On a cloud error the local database is left alone and the code and message
                    // are forwarded as they came.
                    requestCallBack.error(code, msg);
                }
            });
        }

        @Override
        public void queryOfficialAccountMenuInfoRequest(
                OfficialAccountMenuInfoReq officialAccountMenuInfoReq,
                OfficialAccountMenuCallback officialAccountMenuCallback) {
            // On success the reply is cached and reported through the menu callback; the failure
            // branch below only logs, so the menu callback is not called for it.
            HwUserManager.queryOfficialAccountMenuInfo(officialAccountMenuInfoReq,
                    new IRequestCallback<OfficialAccountMenuInfoResp>() {
                        @Override
                        public void onRequestSuccess(
                                int resultCode, OfficialAccountMenuInfoResp result) {
                            LogUtils.info(TAG, "queryOfficialAccountMenuInfo.onRequestSuccess."
                                    + "statusCode=" + resultCode);
                            // The account id comes from the request, not the reply, so the cached
                            // menu is filed under the id that was asked for.
                            setOfficialAccountMenuInfoCached(
                                    officialAccountMenuInfoReq.getOfficialAccountId(),
                                    result,
                                    officialAccountMenuCallback
                            );
                        }

                        @Override
                        public void onRequestFailure(int resultCode, String failCause) {
                            LogUtils.info(TAG, "queryOfficialAccountMenuInfo.onRequestFailure."
                                            + "statusCode=" + resultCode + ", failed=" + failCause);
                        }
                    });
        }

        @Override
        public void queryOfficialAccountInfoById(OfficialAccountData officialAccountData,
                OfficialAccountCallback officialAccountCallback) {
            // Invalid input is logged and dropped; the callback is not called.
            if (officialAccountData == null
                    || TextUtils.isEmpty(officialAccountData.getOfficialAccountId())
                    || officialAccountCallback == null) {
                LogUtils.info(TAG, "queryOfficialAccountInfoById invalid parameter");
                return;
            }
            officialAccountQueryById(officialAccountData.getOfficialAccountId(),
                new OfficialCallback() {
                    @Override
                    public void success(int code, String desc, Bundle data) {
                        LogUtils.info(TAG,
                                "queryOfficialAccountInfoById.onRequestSuccess.resultCode="
                                        + code);
                        // Reads the JSON under "result" (default ""), parses it into
                        // OfficialAccountData and hands it to the menu manager, which updates the
                        // database and reports to the callback.
                        String officialAccountString =
                                BundleHelper.getString(data,
                                        "result", "");
                        OfficialAccountData officialAccountDataResult =
                                GsonUtils.parseObject(officialAccountString,
                                        OfficialAccountData.class);
                        OfficialAccountMenuManager.getInstance().updateOfficialIntoDb(
                                officialAccountDataResult, officialAccountCallback);
                    }

                    @Override
                    public void error(int code, String desc) {
                        // Failures are only logged; officialAccountCallback is not called on this
                        // path.
                        LogUtils.info(TAG,
                                "queryOfficialAccountInfoById.onRequestFailure.resultCode="
                                        + code);
                    }
                });
        }

        private void setOfficialAccountMenuInfoCached(String officialAccountId,
                OfficialAccountMenuInfoResp officialAccountMenuInfoResp,
                OfficialAccountMenuCallback officialAccountMenuCallback) {
            LogUtils.info(TAG, "syncOfficialAccountMenu");
            // A null reply returns before either callback method runs.
            if (officialAccountMenuInfoResp == null) {
                return;
            }
            long updateTime = officialAccountMenuInfoResp.getUpdateTime();
            String menuInfoResponse = officialAccountMenuInfoResp.getMenuInfo();
            LogUtils.info(TAG, "sync menuInfo from Server : "
                            + LogUtils.toLogSafeString(menuInfoResponse));
            // The database is updated first with the menu text and its update time, and the
            // in-memory menu map is set afterwards.
            OfficialAccountDbManager.updateMenuInfoByOfficialAccountId(officialAccountId,
                    menuInfoResponse, updateTime);
            boolean isSetMenuMap = OfficialAccountMenuManager.getInstance().setMenuMap(
                    updateTime, menuInfoResponse, officialAccountId);
            // The outcome reported depends only on setMenuMap's result, not on the database write
            // above it.
            if (isSetMenuMap) {
                officialAccountMenuCallback.onSuccess();
            } else {
                officialAccountMenuCallback.onFailure();
            }
        }

        /**
         * Turns the cloud reply's mismatched-account list into entities for the local cache;
         * always returns a mutable list, empty when the result string is blank or the list is null
         * or empty.
         */
        private ArrayList<BlackMemberEntity> getBlackMemberEntities(String result,
                String ownerAccountId) {
            ArrayList<BlackMemberEntity> blackMemberEntityList = new ArrayList<>();
            if (TextUtils.isEmpty(result)) {
                LogUtils.info(TAG, "getBlackMemberEntities result is empty");
                return blackMemberEntityList;
            }
            BlackListResultBean blackListResultBean =
                    GsonUtils.parseObject(result, BlackListResultBean.class);
            // Only the mismatched-account entries are read from the parsed reply; since sizes are
            // never negative, the check below is true only for a null or zero-size list.
            List<BlackListResultBean.BlockInfo> blockList =
                    blackListResultBean.getMismatchAccountInfoList();
            if (blockList == null || blockList.size() <= EMPTY_SIZE) {
                LogUtils.info(TAG, "getBlackMemberEntities blockList is empty");
                return blackMemberEntityList;
            }
            LogUtils.info(TAG, "getBlackMemberEntities blockList = " + blockList.size());
            for (BlackListResultBean.BlockInfo blockInfo : blockList) {
                // Each entry keeps its own phone number and account id plus the caller's owner id
                // and relationship 0; for example a reply with two entries yields two entities,
                // both later written with "ADD".
                BlackMemberEntity blackMemberEntity = new BlackMemberEntity.Builder()
                        .blockedNumber(blockInfo.getPhoneNumber())
                        .ownerAccountId(ownerAccountId)
                        .blockedAccountId(blockInfo.getAccountId())
                        .relationShip(0)
                        .build();
                blackMemberEntityList.add(blackMemberEntity);
            }
            return blackMemberEntityList;
        }
    }
}
