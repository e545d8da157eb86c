/*
 * Drives a single-chat screen through three paths: forwarding calls to the model contract, sending
 * account requests to the user service, and loading and read-marking messages. The outer presenter
 * holds the context, a weak reference to the chat fragment, a loader and a query helper, and each
 * getContract call returns a new ChatPresenter that works on those fields. queryMessageData drops
 * queries for a thread other than the fragment's and fills begin/end ids for query types 1 to 3.
 * It then serves the static per-thread cache or queries through MessageQueryImpl, and initial
 * loads of type 4 or 5 write their result back into that cache. Marking a thread read picks a path
 * by thread type, sets each unread message's read flag, sends display receipts and writes the
 * change back, and both static maps are shared by every presenter instance.
 */
package com.huawei.message.chat.logic;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.callback.MessageIdCallBack;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.ThreadDbManager;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.himsg.tips.model.GroupInfo;
import com.huawei.himsg.tips.model.GroupInfoChangeTip;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.meetime.hiblacklist.BlackListUpdateCallback;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.platformapi.message.callback.MultiPartyCallBack;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.chat.adapter.MessageChatLoader;
import com.huawei.message.chat.adapter.MessageQueryImpl;
import com.huawei.message.chat.callback.RequestCallBack;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.SingleChatFragment;
import com.huawei.message.chat.utils.blocklist.BlockType;
import com.huawei.message.chat.utils.blocklist.BlocklistHelper;
import com.huawei.message.officialaccount.OfficialAccountMenuCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Single chat presenter
 *
 */
public class SingleChatPresenter extends BasePresenter<MessageChatFragment, SingleChatModel, SingleChatContract.Presenter> {
    /**
     * Only the initial capacity given to both static maps; this class never evicts by size, and
     * only a type-3 query result clears the item map, so entries for more threads can build up.
     */
    public static final int MAX_CAPACITY = 15;

    private static final String TAG = SingleChatPresenter.class.getSimpleName();

    // thread id to all list map
    public static final Map<Long, List<MessageItem>> saveMessageItemList = new LinkedHashMap<>(MAX_CAPACITY);

    // thread id to the ids of the first and last cached message
    private static Map<Long, Long[]> saveRangeId = new LinkedHashMap<>(MAX_CAPACITY);

    /**
     * Used for account id and phone lookups, and to post block-mode changes to the UI thread when
     * it is an Activity.
     */
    private Context mContext;

    /**
     * Weak so the presenter does not keep the fragment alive; every use checks both the reference
     * and its target for null.
     */
    private WeakReference<MessageChatFragment> mFragment;

    /**
     * Used only to read and set scroll and deletion flags for the list loader; the three public
     * methods at the end delegate to it.
     */
    private MessageChatLoader mLoader;

    /**
     * Runs the asynchronous message query; ChatPresenter reaches it through the outer instance it
     * holds weakly.
     */
    private MessageQueryImpl mMsgQueryImpl;

    /**
     * Result of the last login attempt in setMsgDelivery, passed to every display receipt; it
     * keeps its previous value when isAppStart is true or no activity is attached.
     */
    private boolean mIsAllow = false;

    /**
     * The model is created here through getModel, so the contract calls below can reach it without
     * a null check.
     */
    public SingleChatPresenter(@NonNull Context context, MessageChatFragment fragment) {
        mContext = context;
        mFragment = new WeakReference<>(fragment);
        mLoader = new MessageChatLoader(mContext, fragment);
        mMsgQueryImpl = new MessageQueryImpl(fragment);
        model = getModel();
    }

    @NonNull
    @Override
    public SingleChatModel getModel() {
        // Lazy creation: the constructor and every contract call share the one model built on the
        // first call.
        if (model == null) {
            model = new SingleChatModel(this);
        }
        return model;
    }

    @NonNull
    @Override
    public SingleChatContract.Presenter getContract() {
        // Each call builds a new ChatPresenter; all of them read the same outer fields, so they
        // behave the same.
        return new ChatPresenter(this);
    }

    /**
     * Non-static inner class, so methods read mContext and mFragment from the outer presenter
     * directly; the weak ref only serves as an existence check and as the path to mMsgQueryImpl.
     */
    public class ChatPresenter implements SingleChatContract.Presenter {
        private static final String SORTED_SPACE = " ";

        private static final String SORTED_DESC = "DESC";

        /**
         * Checked for null at the start of the request builders and queries; if the outer
         * presenter was collected, those calls return without doing anything.
         */
        private WeakReference<SingleChatPresenter> ref;

        public ChatPresenter(SingleChatPresenter presenter) {
            ref = new WeakReference<>(presenter);
        }

        @Override
        public void addToBlackList(String sourceMsisdn, String recipientId, int blockType,
                                   BlackListUpdateCallback callBack) {
            LogUtils.info(TAG, "addToBlackList");
            getModel().getContract().addToBlackList(sourceMsisdn, recipientId, blockType, callBack);
        }

        @Override
        public void bindOfficialAccount(String officialAccountId, int optType,
                                        OfficialCallback callBack) {
            getModel().getContract().bindOfficialAccount(officialAccountId, optType, callBack);
        }

        @Override
        public void deleteDraftSendMsg(MessageItem messageItem, long threadId, int threadType) {
            // A null item or id 0 means the caller has no stored draft; a probe item with only
            // thread id and type lets the model find the draft. That lookup and delete run on the
            // ThreadExecutor, while a known draft is deleted on the caller's thread.
            if (messageItem == null || messageItem.getId() == 0) {
                final MessageItem message = new MessageItem();
                message.setThreadId(threadId);
                message.setThreadType(threadType);

                ThreadExecutor.getInstance().execute(() -> {
                    MessageItem item = queryDraftSendMsg(message);
                    getModel().getContract().deleteDraftSendMsg(item);
                });

                return;
            }
            getModel().getContract().deleteDraftSendMsg(messageItem);
        }

        @Override
        public void enableOfficialAccount(String officialAccountId, int optType,
                                          OfficialCallback callBack) {
            getModel().getContract().enableOfficialAccount(officialAccountId, optType, callBack);
        }

        @Override
        public void expressBindPhone(String officialAccountId,
                                     IRequestCallback<String> callback) {
            SingleChatPresenter singleChatPresenter = ref.get();
            if (singleChatPresenter == null) {
                LogUtils.info(TAG, "singleChatPresenter null");
                return;
            }

            // Request carries the account, device id and type; optType 1 here, while expressBlock
            // sends 2 with the same identity fields.
            ExpressBindPhoneReq req = new ExpressBindPhoneReq();
            req.setAccountId(AccountUtils.getAccountId(mContext));
            req.setDeviceId(TelephonyUtil.getDeviceId());
            req.setDeviceType(AccountUtils.getDeviceType());
            req.setOfficialAccountId(officialAccountId);
            req.setOptType(1);
            // Sends every contact number from RegisterModeUtils; when that list is empty, it falls
            // back to a one-element array holding the account's own phone number.
            List<String> phoneNumberList = RegisterModeUtils.getContactNumberList(mContext);
            if (!CollectionHelper.isEmpty(phoneNumberList)) {
                req.setPhoneNumberList(phoneNumberList.toArray(new String[phoneNumberList.size()]));
            } else {
                req.setPhoneNumberList(new String[] {AccountUtils.getPhoneNumber(mContext)});
            }

            HwUserManager.expressBindPhone(req, callback);
        }

        @Override
        public void expressBlock(String officialAccountId,
                                 IRequestCallback<String> callback) {
            SingleChatPresenter singleChatPresenter = ref.get();
            if (singleChatPresenter == null) {
                LogUtils.info(TAG, "singleChatPresenter null");
                return;
            }

            ExpressBlockReq req = new ExpressBlockReq();
            req.setAccountId(AccountUtils.getAccountId(mContext));
            req.setDeviceId(TelephonyUtil.getDeviceId());
            req.setDeviceType(AccountUtils.getDeviceType());
            req.setOfficialAccountId(officialAccountId);
            req.setOptType(2);

            HwUserManager.expressBlock(req, callback);
        }

        @Override
        public void insertBlockListTip(ThreadItem currentThread) {
            if (currentThread == null) {
                return;
            }
            // An id of 0 means the thread has no stored row yet, so a thread id is obtained or
            // created from recipient, phone, account and type before the tip can be tied to it.
            long threadId = currentThread.getId();
            LogUtils.info(TAG, "insertBlockListTip threadId is:" + threadId);

            if (threadId == 0) {
                threadId = MessageDbManager.getInstance().getOrCreateThreadId(currentThread.getRecipientId(),
                        currentThread.getPhoneNumber(), currentThread.getAccountId(), currentThread.getType());
            }
            ContactNumberTip firstMsg = MessageDbManager.getInstance().queryFirstMsgByThread(threadId).orElse(null);
            // The tip is inserted only once; if the first message of the thread is already this
            // tip, nothing is added.
            if (null != firstMsg && "message_shield_the_other_party"
                    .equals(firstMsg.getEventType())) {
                return;
            }

            // The same event type string is what the first-message check above compares, so
            // repeated calls add one tip.
            MessageDbManager.getInstance()
                    .insertBlackListTip("message_shield_the_other_party", threadId);
        }

        @Override
        public long insertDraftSendMsg(MessageItem messageItem) {
            return insertDraftMsg(messageItem);
        }

        @Override
        public void meetimeAccountSearch(int productId, int subAccountId, OfficialCallback callBack) {
            getModel().getContract().meetimeAccountSearch(productId, subAccountId, callBack);
        }

        @Override
        public void multiPartyQuery(MultiPartyCallBack callback, String sessionId) {
            getModel().getContract().multiPartyQuery(callback, sessionId);
        }

        @Override
        public void officialAccountQueryById(String officialAccountId, OfficialCallback callBack) {
            getModel().getContract().officialAccountQueryById(officialAccountId, callBack);
        }

        @Override
        public void processMessengerCommand(String conversationId) {
            // Empty or null conversation ids are ignored before the view is touched.
            if (TextUtils.isEmpty(conversationId)) {
                return;
            }

            getView().ifPresent(view -> view.getContract().processMessengerCommand(conversationId));
        }

        @Override
        public void processResponse(int servicesType, boolean providerServiceAvailable, String responseText,
                                    String aiMsgSource) {
            // A response is forwarded when the provider service is available or there is response
            // text; an unavailable service with an empty text adds nothing to the view.
            if (providerServiceAvailable || !TextUtils.isEmpty(responseText)) {
                LogUtils.info(TAG, "notify MessageChatFragment to add robot response.");
                getView().ifPresent(view -> {
                    view.getContract().insertResponse(servicesType, providerServiceAvailable, responseText, aiMsgSource);
                });
            }
        }

        @Override
        public void queryBindPhone(String officialAccountId, String scenario,
                                   IRequestCallback<QueryBindPhoneResp> callback) {
            SingleChatPresenter singleChatPresenter = ref.get();
            if (singleChatPresenter == null) {
                LogUtils.info(TAG, "singleChatPresenter null");
                return;
            }
            // Same account and device fields as the express requests, plus the scenario string
            // passed in; the result comes back through the given callback.
            QueryBindPhoneReq req = new QueryBindPhoneReq();
            req.setAccountId(AccountUtils.getAccountId(mContext));
            req.setDeviceId(TelephonyUtil.getDeviceId());
            req.setDeviceType(AccountUtils.getDeviceType());
            req.setOfficialAccountId(officialAccountId);
            req.setScenario(scenario);

            HwUserManager.queryBindPhone(req, callback);
        }

        @Override
        public void queryBlackListByRelation(String threadId, String address) {
            LogUtils.info(TAG, "queryBlackListByRelation");
            // The block lookup runs on the calling thread before the presenter and fragment
            // checks, so it happens even when the result is then dropped.
            BlockType blockType = BlocklistHelper.queryBlackListByBlock(threadId, address);
            SingleChatPresenter singleChatPresenter = ref.get();
            if (singleChatPresenter == null) {
                LogUtils.info(TAG, "singleChatPresenter null");
                return;
            }
            if (mFragment == null || mFragment.get() == null) {
                return;
            }

            MessageChatFragment singleChatFrag = mFragment.get();
            if (singleChatFrag instanceof SingleChatFragment) {
                // The UI change is posted only when the fragment is a SingleChatFragment and the
                // context is an Activity; any block type other than BLOCK or NORMAL leaves the
                // view as it is.
                if (mContext instanceof Activity) {
                    ((Activity)mContext).runOnUiThread(() -> {
                        switch (blockType) {
                            case BLOCK:
                                LogUtils.info(TAG, "blockType : BLOCK");
                                ((SingleChatFragment)singleChatFrag).blockMessageFromOthersMode();
                                break;
                            case NORMAL:
                                LogUtils.info(TAG, "blockType : NORMAL");
                                ((SingleChatFragment)singleChatFrag).normalNoBlackedMode();
                                break;
                            default:
                        }
                    });
                }
            }
        }

        @Override
        public MessageItem queryDraftSendMsg(MessageItem msgVO) {
            return getModel().getContract().queryDraftSendMsg(msgVO);
        }

        @Override
        public int queryGroupMemberByGroupId(long groupId) {
            // A missing member list counts as 0 members.
            List<GroupMember> groupMembers = GroupDbManager.getInstance().queryGroupMembersById(groupId).orElse(null);
            return groupMembers == null ? 0 : groupMembers.size();
        }

        @Override
        public void queryMessageData(MessageQuery queryParams, final int queryType) {
            if (queryParams == null) {
                LogUtils.warn(TAG, "queryParams is null.");
                return;
            }

            SingleChatPresenter singleChatPresenter = ref.get();
            if (singleChatPresenter == null) {
                LogUtils.info(TAG, "singleChatPresenter null");
                return;
            }
            LogUtils.info(TAG, "query message data start" + ", thread id: " + queryParams.getThreadId());
            if (mFragment == null || mFragment.get() == null) {
                LogUtils.info(TAG, "singleChatPresenter.mFragment is null,return.");
                return;
            }

            MessageChatFragment messageChatFragment = mFragment.get();
            final long threadId = queryParams.getThreadId();
            // A thread id of 0 is allowed through; a non-zero id that differs from the fragment's
            // thread is a stale query and is dropped.
            if (threadId != 0 && threadId != messageChatFragment.getThreadId()) {
                LogUtils.info(TAG, " queryParams thread id: " + threadId + " thread id:" + messageChatFragment.getThreadId());
                return;
            }

            // Types 1 to 3 rewrite the parameters from the fragment's current window, and the
            // query type inside queryParams becomes that same value. Because of this, only callers
            // whose params already carry type 4 can reach the cache below.
            if (queryType == 1 || queryType == 2 || queryType == 3) {
                queryParams = getMessageQuery(queryParams, queryType, messageChatFragment);
            }

            // A positive specific message id means the view must load around that message, so it
            // always bypasses the cache.
            if (messageChatFragment.getSpecificMsgId() > 0) {
                queryMessageItems(queryParams, singleChatPresenter, messageChatFragment, threadId);
                return;
            }

            // The cache is used only for type 4 with begin and end both -1 (an initial load)
            // outside stranger chats, and only when the thread already has an entry. For example,
            // begin 120 and end 140 always go to the database.
            if (queryParams.getQueryType() == 4
                    && saveMessageItemList.containsKey(threadId) && (isCaCheWithNoStrange(queryParams.getBeginQueryId(),
                    queryParams.getEndQueryId(), messageChatFragment))) {
                List<MessageItem> msg = saveMessageItemList.get(threadId);
                // query cache
                if (checkMessagesValid(messageChatFragment, msg)) {
                    // Unread messages are not in the cached list, so a non-zero unread count
                    // forces a database query instead.
                    if (messageChatFragment.getUnReadMsgCount() > 0) {
                        LogUtils.info(TAG, "load message without cache");
                        queryMessageItems(queryParams, singleChatPresenter, messageChatFragment, threadId);
                    } else {
                        LogUtils.info(TAG, "query message use cache.");
                        queryCacheItems(messageChatFragment, threadId, msg);
                    }
                    return;
                }
            }

            queryMessageItems(queryParams, singleChatPresenter, messageChatFragment, threadId);
        }

        private boolean isInitParameter(long startId, long endId) {
            // -1 for both ids marks an initial load rather than a range request; only such loads
            // read or fill the cache.
            return startId == -1L && endId == -1L;
        }

        private boolean isCaCheWithNoStrange(long startMsgId, long endMsgId, MessageChatFragment fragment) {
            // Stranger chats never read from the cache.
            return isInitParameter(startMsgId, endMsgId) && !fragment.isStrangerChat();
        }

        private void queryMessageItems(MessageQuery queryParam, SingleChatPresenter singleChatPresenter,
                                       MessageChatFragment chatFragment, final long threadId) {
            // Start, end and the original type are captured before type 5 is rewritten, because
            // the callback needs the caller's values.
            final long start = queryParam.getBeginQueryId();
            final long end = queryParam.getEndQueryId();
            int queryType = queryParam.getQueryType();
            // Type 5 is a silent cache refresh: it runs as type 4, but the result only updates the
            // cache and is never pushed to the view.
            boolean isCacheUpdate = (queryType == 5);
            if (isCacheUpdate) {
                queryParam.setQueryType(4);
            }
            LogUtils.info(TAG, "query message data put, beginId: " + queryParam.getBeginQueryId());
            singleChatPresenter.mMsgQueryImpl.queryMessage(queryParam, (chatItems, messageId) -> {
                LogUtils.info(TAG, "query message data put, thread id: " + threadId + ",type:" + queryType + ",isCacheUpdate:"
                        + isCacheUpdate);
                // Initial loads of type 4 or 5 replace the thread's cached list and record its
                // first and last message ids.
                if ((queryType == 4 || queryType == 5)
                        && isInitParameter(start, end)) {
                    saveMessageItemList.put(threadId, chatItems);
                    // With items whose ids run 101 to 116, the range becomes [101, 116]; an empty
                    // result keeps the fragment's current start and end ids instead.
                    Long[] ranks = new Long[]{CollectionHelper.isEmpty(chatItems) ? chatFragment.getStartMsgId()
                            : chatItems.get(0).getId(), CollectionHelper.isEmpty(chatItems) ? chatFragment.getEndMsgId()
                            : chatItems.get(chatItems.size() - 1).getId()};
                    saveRangeId.put(threadId, ranks);
                }
                // A type-3 result empties the cache for every thread and keeps only this thread's
                // list, with no range entry of its own.
                if (queryType == 3) {
                    saveMessageItemList.clear();
                    saveMessageItemList.put(threadId, chatItems);
                }
                if (!isCacheUpdate) {
                    getView().ifPresent(view -> view.getContract().updateMessageList(chatItems, messageId));
                }

                // Logged after the update attempt; the cache writes above have already happened
                // when the view is gone.
                if (!getView().isPresent()) {
                    LogUtils.error(TAG, "getView null ");
                }
            });
        }

        @Override
        public List<MessageItem> queryMessagesByMsgIdList(final List<Long> msgIdList) {
            return getModel().getContract().queryMessagesByMsgIdList(msgIdList);
        }

        @Override
        public void queryMinMsgIdByThread(long threadId, MessageIdCallBack callBack) {
            // The minimum id is delivered asynchronously through the callback, not returned.
            MessageDbManager.getInstance().getMinMsgIdByThread(threadId, callBack);
        }

        @Override
        public void registerGroupMemberContentObserver(ContentObserver cursorContentObserver) {
            // Registered through GroupDbManager, but unregisterGroupMemberContentObserver removes
            // it through the application ContentResolver.
            GroupDbManager.getInstance().registerGroupMemberObserver(cursorContentObserver);
        }

        @Override
        public void removeFromBlockList(String sourceMsisdn, String recipientId, String relationId,
                                        RequestCallBack callBack) {
            BlocklistHelper.removeFromBlocklistById(sourceMsisdn, recipientId, relationId, callBack);
        }

        @Override
        public void requestOfficialAccountInfoById(OfficialAccountData data, OfficialAccountCallback callBack) {
            getModel().getContract().queryOfficialAccountInfoById(data, callBack);
        }

        @Override
        public void requestOfficialAccountMenuInfo(OfficialAccountMenuInfoReq req,
                                                   OfficialAccountMenuCallback callBack) {
            getModel().getContract().queryOfficialAccountMenuInfoRequest(req, callBack);
        }

        @Override
        public void unregisterGroupMemberContentObserver(ContentObserver cursorContentObserver) {
            AppHolder.getInstance()
                    .getContext()
                    .getContentResolver()
                    .unregisterContentObserver(cursorContentObserver);
        }

        @Override
        public void remarkThreadToRead(ThreadItem currentThread, boolean isInSpecificChat) {
            // This overload queries the thread's unread messages itself; the other overload marks
            // the list it is given.
            remarkThreadToReadParent(currentThread, isInSpecificChat);
        }

        @Override
        public void remarkThreadToRead(ThreadItem currentThread, List<MessageItem> messages, boolean isAppStart) {
            remarkThreadToReadParent(currentThread, messages, isAppStart);
        }
    }

    /**
     * Returns 0 without inserting for a null item; otherwise returns whatever the model's insert
     * returns.
     */
    private long insertDraftMsg(MessageItem messageItem) {
        if (messageItem == null) {
            return 0L;
        }

        ThreadItem thread = new ThreadItem();
        thread.setId(messageItem.getThreadId());
        // Scans the thread's messages in the order the model returns them. Type 3 and null entries
        // are skipped, and the first type 1 or 2 message lends its date to the draft, so the draft
        // keeps that message's date while its sent date is now. With no such message, or no
        // messages at all, both dates are the current time.
        List<MessageItem> msgVOList = getModel().getContract()
                .queryMessageByThread(QueryMessageType.ALL_MESSAGE, thread);
        if (msgVOList != null && msgVOList.size() > 0) {
            for (MessageItem msg : msgVOList) {
                if (msg == null || msg.getType() == 3) {
                    continue;
                }

                if (msg.getType() == 1
                        || msg.getType() == 2) {
                    messageItem.setDate(msg.getDate());
                    messageItem.setSentDate(System.currentTimeMillis());
                    return getModel().getContract().insertDraftSendMsg(messageItem);
                }
            }
            messageItem.setDate(System.currentTimeMillis());
            messageItem.setSentDate(System.currentTimeMillis());
            return getModel().getContract().insertDraftSendMsg(messageItem);
        } else {
            messageItem.setDate(System.currentTimeMillis());
            messageItem.setSentDate(System.currentTimeMillis());
            return getModel().getContract().insertDraftSendMsg(messageItem);
        }
    }

    private void queryCacheItems(MessageChatFragment fragment, long threadId, List<MessageItem> msg) {
        // Blocks the calling thread until the fragment's update counter finishes, so the cached
        // list is shown only after thread updates are done. If the counter is null, nothing is
        // shown and no follow-up query runs.
        try {
            if (fragment.getUpdateThreadCount() != null) {
                LogUtils.info(TAG, "queryCacheItems await");
                fragment.getUpdateThreadCount().await();

                LogUtils.info(TAG, "queryCacheItems await to do");
                getView().ifPresent(viewFragment -> {
                    // Restores the fragment's message window from the saved range so later range
                    // queries (types 1 and 2) continue from the cached list.
                    if (saveRangeId.containsKey(threadId)) {
                        fragment.setStartMsgId(saveRangeId.get(threadId)[0]);
                        fragment.setEndMsgId(saveRangeId.get(threadId)[1]);
                    }
                    Optional<Activity> activity = Optional.ofNullable(fragment.getActivity());
                    if (activity.isPresent()) {
                        activity.ifPresent(pageActivity -> {
                            // The list update is posted to the UI thread, since this method runs
                            // on whatever thread called the query.
                            pageActivity.runOnUiThread(() -> {
                                LogUtils.info(TAG, "queryCacheItems await to do changeList");
                                viewFragment.getContract()
                                        .updateMessageList(msg, 4);
                            });
                        });
                    }
                });
                LogUtils.info(TAG, "query message data start, "
                        + " fragment.getUnReadMsgCount():" + fragment.getUnReadMsgCount());
                // After the cached list is posted, a type-3 query is started to refresh from the
                // database; its result then clears the cache and keeps only this thread.
                fragment.getmMessageFileViewObserver().creatParamsToQuery(3, threadId);
            }
        } catch (InterruptedException e) {
            LogUtils.info(TAG, "query message InterruptedException");
        }
    }

    private boolean checkMessagesValid(MessageChatFragment fragment, List<MessageItem> messages) {
        // if the lists is empty, we should get new item from query
        if (!CollectionHelper.isEmpty(messages) && messages.get(0) != null && fragment != null) {
            int saveChatType = messages.get(0).getChatType();
            int curChatType = fragment.getChatType();
            LogUtils.info(TAG, "checkMessagesValid curChatType = " + curChatType + ", saveChatType = " + saveChatType);

            return curChatType == saveChatType;
        }
        return false;
    }

    private static void setMessageRead(Context context, ThreadItem thread, MessageItem msg) {
        if (context == null || thread == null || msg == null) {
            return;
        }
        // Builds a read report in which the thread's recipient is the sender and the message
        // address is the recipient, with content type 39 and the message's global id, service type
        // and sequence, then sends it through HwMsgManager.
        MessageParams params = new MessageParams();
        AccountInfo callerAccountInfo = new AccountInfo();
        callerAccountInfo.setAccountId(AccountUtils.getAccountId(context));
        callerAccountInfo.setPhoneNumber(SharedPreferencesUtils.getPhoneNumber(context));
        params.setCallerAccountInfo(callerAccountInfo);
        params.setSender(thread.getRecipientId());
        params.setRecipient(msg.getAddress());
        params.setMsgContentType(39);
        params.setGlobalMsgId(msg.getGlobalMsgId());
        params.setMsgServiceType(msg.getServiceType());
        params.setMsgSeq(msg.getSeq());
        LogUtils.info(TAG, "setMessageRead. id:" + msg.getId() + ", number:"
                + LogUtils.toLogSafePhoneNumber(SharedPreferencesUtils.getPhoneNumber(context)));
        HwMsgManager.setMessageRead(0L, msg.getAddress(), params);
    }

    private static boolean isGroupAnnouncement(String body) {
        // The substring test skips JSON parsing for most bodies. A body that mentions the word
        // only in its text parses to no matching field and returns false, and a body that fails to
        // parse also returns false.
        if (!TextUtils.isEmpty(body) && body.contains("groupAnnouncement")) {
            GroupInfoChangeTip groupInfoChangeTip = JsonUtils.fromJson(body, GroupInfoChangeTip.class);
            if (groupInfoChangeTip == null) {
                return false;
            }

            List<GroupInfo> groupInfoFields = groupInfoChangeTip.getGroupInfoField();
            if (groupInfoFields != null) {
                for (GroupInfo groupInfo : groupInfoFields) {
                    if (groupInfo != null && "groupAnnouncement".equals(groupInfo.getKey())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private MessageQuery getMessageQuery(MessageQuery queryParams, int queryType, MessageChatFragment fragment) {
        // A null argument gets fresh parameters, and thread id 0 is replaced by the fragment's
        // thread.
        if (queryParams == null) {
            queryParams = new MessageQuery();
        }

        if (queryParams.getThreadId() == 0) {
            queryParams.setThreadId(fragment.getThreadId());
        }

        // Every rewritten query has no target message (-1). Type 1 reads the current window capped
        // at 16 items, and type 2 reads the same window with count -1. Type 3 resets to an initial
        // load (-1, -1) sized to the fragment's message count, or 16 when that count is 0.
        queryParams.setTargetMsgId(-1);
        queryParams.setQueryType(queryType);
        switch (queryType) {
            case 1:
                queryParams.setBeginQueryId(fragment.getStartMsgId());
                queryParams.setEndQueryId(fragment.getEndMsgId());
                queryParams.setQueryCount(16);
                break;
            case 3:
                queryParams.setBeginQueryId(-1);
                queryParams.setEndQueryId(-1);
                queryParams.setQueryCount(fragment.getMessageCount() == 0 ? 16
                        : fragment.getMessageCount());
                break;
            case 2:
                queryParams.setBeginQueryId(fragment.getStartMsgId());
                queryParams.setEndQueryId(fragment.getEndMsgId());
                queryParams.setQueryCount(-1);
                break;
            default:
        }

        return queryParams;
    }

    private void remarkThreadToReadParent(ThreadItem thread, boolean isAppStart) {
        if (thread == null) {
            return;
        }

        LogUtils.info(TAG, "init message list from db, remarkThreadToReadParent."
                + "id=" + (thread.getId() == null ? 0 : thread.getId()));
        // Only unread messages are queried here, so a thread with none ends early in
        // remarkAfterQueryMsg.
        List<MessageItem> messages = model.getContract()
                .queryMessageByThread(QueryMessageType.ALL_UNREAD_MESSAGE, thread);
        remarkAfterQueryMsg(thread, isAppStart, messages);
    }

    private void remarkAfterQueryMsg(final ThreadItem thread, final boolean isAppStart, final List<MessageItem> messages) {
        if (messages == null) {
            LogUtils.warn(TAG, "messageItems is null");
            return;
        }

        LogUtils.info(TAG, "size:" + messages.size() + ",thread unread size:" + thread.getUnreadMessageCount());
        // The thread row says there are unread messages but none were found, so the thread's read
        // status is updated in the database to match.
        if (thread.getUnreadMessageCount() > 0 && messages.size() == 0) {
            LogUtils.info(TAG, "thread and message unread not match" + messages.size());
            ThreadDbManager.updateThreadItemReadStatusIntoDb(thread);
        }

        if (CollectionHelper.isEmpty(messages)) {
            LogUtils.warn(TAG, "messageItems size is null");
            return;
        }

        // A non-null type other than 50 takes the bulk path, which marks the thread read in the
        // database and sends receipts without per-message writes or the cloud call. A null type or
        // type 50 updates each message row.
        if (thread.getType() != null && thread.getType() != 50) {
            setNotDeviceChatThreadReadAndDelivery(thread, isAppStart, messages);
            LogUtils.warn(TAG, "threadType:" + thread.getType());
            return;
        }

        setMessageReadAndDelivery(thread, messages, isAppStart);
    }

    private void setMessageReadAndDelivery(ThreadItem thread, List<MessageItem> messages, boolean isAppStart) {
        // The items flagged read by setMsgDelivery are the ones written back, and the cloud read
        // call is allowed here.
        List<MessageItem> messageItemList = setMsgDelivery(thread, messages, isAppStart, true);
        model.getContract().updateMessageIntoDb(messageItemList);
    }

    private void setNotDeviceChatThreadReadAndDelivery(ThreadItem thread, boolean isAppStart, List<MessageItem> messages) {
        // A missing thread id is passed as 0, and every unread message of that thread and device
        // type is marked read in one database call.
        long threadId = thread.getId() == null ? 0 : thread.getId();
        int deviceType = thread.getDeviceType();
        MessageDbManager.getInstance().markAllUnreadMessagesAsRead(threadId, deviceType);

        LogUtils.info(TAG, "setNotDeviceChatThreadReadAndDelivery" + ".id="
                + (thread.getId() == null ? 0 : thread.getId()));
        LogUtils.info(TAG, "size:" + messages.size());
        // Receipts are still sent per message, but the returned list is not written back because
        // the bulk update above already covered it.
        setMsgDelivery(thread, messages, isAppStart, false);
    }

    private List<MessageItem> setMsgDelivery(ThreadItem thread, List<MessageItem> messages, boolean isAppStart,
                                             boolean isQueryBullet) {
        // The login attempt with request code 111 happens only when this is not an app start and
        // the fragment still has an activity; its result gates the display receipts below.
        if (!isAppStart && mFragment != null && mFragment.get() != null) {
            Activity activity = mFragment.get().getActivity();
            if (activity != null) {
                HiMsgManagerFactory.getMessageInstance().ifPresent(iMessageEngineCloudSms -> {
                    mIsAllow = iMessageEngineCloudSms.tryLoginBeforeSendingMessageForResult(activity, 111);
                    LogUtils.info(TAG, "tryLoginBeforeSendingMessageForResult : " + mIsAllow);
                });
            }
        }
        LogUtils.info(TAG, "start messages remark to read");
        List<MessageItem> messageItemList = new ArrayList<>(messages.size());
        // Walks the list from last to first; each message that passes the skip check gets read =
        // 1, joins the returned list and gets a display receipt.
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageItem messageItem = CollectionHelper.getValueFromList(messages, i).orElse(null);
            if (checkMessageChatAndReadType(thread, messageItem)) {
                continue;
            } else {
                messageItem.setRead(1);
                messageItemList.add(messageItem);
                MessageDeliveryHelper.getInstance().sendMessageDisplayed(messageItem, mIsAllow);
                // Group announcement messages also get an explicit read report, sent only while
                // the fragment has an activity.
                if (isGroupAnnouncement(messageItem.getBody()) && mFragment != null && mFragment.get() != null) {
                    FragmentActivity activity = mFragment.get().getActivity();
                    if (activity != null) {
                        setMessageRead(activity, thread, messageItem);
                    }
                }
            }
        }

        // The cloud read call is made once per thread, only when at least one message changed and
        // the caller allows it.
        if (messageItemList.size() > 0 && isQueryBullet) {
            model.getContract().setMessageReadWithCloud(thread);
        }
        LogUtils.info(TAG, messageItemList.size() + " messages remark to read");
        return messageItemList;
    }

    private boolean checkMessageChatAndReadType(ThreadItem thread, MessageItem messageItem) {
        // Returns true for a message to skip: null, read states 1 or -1, or a chat-type pair of
        // thread 1 with message 2, or thread 2 with message 0. For example, an unread message with
        // chat type 2 in a thread of chat type 1 stays unread.
        boolean read = messageItem == null
                || messageItem.getRead() == 1
                || messageItem.getRead() == -1;
        boolean isTogetherStranger = thread.getChatType() == 1
                && messageItem.getChatType() == 2;
        boolean isNotTogetherStranger = thread.getChatType() == 2
                && messageItem.getChatType() == 0;
        return read || isTogetherStranger || isNotTogetherStranger;
    }

    private void remarkThreadToReadParent(ThreadItem thread, List<MessageItem> messages, boolean isAppStart) {
        if (thread == null) {
            return;
        }

        LogUtils.info(TAG, "remarkThreadToReadParent." + "id="
                + (thread.getId() == null ? 0 : thread.getId()));
        // The given messages are copied into a new list before marking; the items themselves are
        // shared, so their read flags still change in the caller's list.
        List<MessageItem> messageItems = new ArrayList<>();
        messageItems.addAll(messages);
        setMessageReadAndDelivery(thread, messageItems, isAppStart);
    }

    public boolean getScrollingHaveLoading() {
        // Returns false when there is no loader.
        if (mLoader != null) {
            return mLoader.getScrollingChangeLoading();
        }
        return false;
    }

    public void setDeletedMessages(boolean deletedMessages) {
        // Ignored when there is no loader.
        if (mLoader != null) {
            mLoader.setDeletedMessages(deletedMessages);
        }
    }

    public void setRecyclerViewScrollState(boolean isScrolling) {
        // Ignored when there is no loader.
        if (mLoader != null) {
            mLoader.setRecyclerScroll(isScrolling);
        }
    }
}
