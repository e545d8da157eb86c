/*
 * Mediates between the intercom fragment and IntercomModel: each list change (add, remove, quit)
 * is computed by the model's contract, and the resulting list is pushed straight to the bound
 * view. Model callbacks for load and upload completion are forwarded to the view the same way.
 * Every view call goes through getView() and the view's contract, so nothing is shown when no
 * fragment is bound or its contract is null. It also looks up intercom group members through
 * GroupDbManager and watches message queries for file items whose download state the view should
 * update.
 */
package com.huawei.message.chat.ui.meetimeintercom.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.message.chat.adapter.MessageQueryImpl;
import com.huawei.message.chat.ui.meetimeintercom.IntercomContract;
import com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomFragment;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomInfoItem;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomVoiceViewData;
import com.huawei.message.chat.ui.meetimeintercom.model.IntercomModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class IntercomPresenter extends
    BasePresenter<MeetimeIntercomFragment, IntercomModel, IntercomContract.Presenter>
    implements IntercomContract.Model.OnLoadFinishedListener, IntercomContract.Presenter {
    private static final String TAG = "IntercomPresenter";

    /**
     * Counts load attempts made by getIntercomListDatas; once it reaches 3 that method stops
     * displaying or retrying, and nothing in this class resets it, so the cap holds for the
     * presenter's whole lifetime.
     */
    private int mTryTime = 0;

    /**
     * 构造方法
     *
     * @param context 当前进程上下文
     */
    public IntercomPresenter(@NonNull Context context) {
        LogUtils.info(TAG, "IntercomPresenter.");
        Objects.requireNonNull(context);
        // Passes this presenter to the model; the presenter implements the model's
        // OnLoadFinishedListener, whose onLoadFinished forwards results to the view.
        this.model = new IntercomModel(this);
    }

    /**
     * 描述：调用Fragment进行新数据的展示
     *
     * @param intercomListData 要展示的数据
     */
    private void invokViewToDisPlayData(List<IntercomInfoItem> intercomListData) {
        // Does nothing when no fragment is bound or the fragment has no contract, so results
        // arriving after unbind are dropped silently.
        getView().ifPresent(v -> {
            IntercomContract.View viewContract = v.getContract();
            if (null == viewContract) {
                return;
            }
            viewContract.displayIntercomList(intercomListData);
        });
    }

    /**
     * 删除intercom列表中的设备数据
     *
     * @param intercomListData intercom列表中数据
     * @param deleteData 要删除的设备
     * @return 返回被删除后的数据
     */
    @Override
    public List<IntercomInfoItem> decreaseIntercomDeviceList(List<IntercomInfoItem> intercomListData,
        List<AccountInfoEntity> deleteData) {
        // The same pattern is used for add, remove and quit: the model builds the new list, and it
        // is displayed before being returned, so the view and the caller see the same list.
        List<IntercomInfoItem> items = model.getContract().decreaseIntercomDeviceList(intercomListData, deleteData);
        invokViewToDisPlayData(items);
        return items;
    }

    /**
     * 尝试获取数据，获取次数因mTryTime限制
     *
     * @return 返回本次获取到的数据
     */
    @Override
    public List<IntercomInfoItem> getIntercomListDatas() {
        // The model is queried on every call, but display and retry happen only while mTryTime <
        // 3. With an always-empty result, the calls at mTryTime 0, 1 and 2 each increment it and
        // retry through retryLoadIntercomDeviceList(1), (2) and (3), each of which re-enters this
        // method synchronously. The fourth call sees mTryTime 3 and just returns, so at most four
        // model queries are made.
        List<IntercomInfoItem> intercomGroupList = model.getContract().getIntercomListDatas();
        if (mTryTime < 3) {
            mTryTime++;
            if (!CollectionHelper.isEmpty(intercomGroupList)) {
                onLoadFinished(intercomGroupList);
            } else {
                retryLoadIntercomDeviceList(mTryTime);
            }
        }
        // Returns this call's own query result, not the result of any nested retry.
        return intercomGroupList;
    }

    /**
     * 给intercom列表中增加数据
     *
     * @param intercomListData intercom列表中数据
     * @param addData 要增加的设备数据
     * @return 返回所有智能设备组成的列表
     */
    @Override
    public List<IntercomInfoItem> increaseIntercomDeviceList(List<IntercomInfoItem> intercomListData,
        List<AccountInfoEntity> addData) {
        List<IntercomInfoItem> items = model.getContract().increaseIntercomDeviceList(intercomListData, addData);
        invokViewToDisPlayData(items);
        return items;
    }

    /**
     * 数据加载完成之后回调
     *
     * @param intercomGroupList 数据结果
     */
    @Override
    public void onLoadFinished(List<IntercomInfoItem> intercomGroupList) {
        // Used both as the model's load callback and directly by getIntercomListDatas when a query
        // returns a non-empty list.
        invokViewToDisPlayData(intercomGroupList);
    }

    @Override
    public void onUploadFinished(boolean isSuccess) {
        LogUtils.info(TAG, "uploadFinish isSuccess :" + isSuccess);
        // Reports upload success or failure to the view's title hint, and is skipped when no view
        // or contract is bound.
        getView().ifPresent(v -> {
            IntercomContract.View viewContract = v.getContract();
            if (null == viewContract) {
                return;
            }
            viewContract.updateIntercomTitleHint(isSuccess);
        });
    }

    /**
     * 根据conversationType查询对应的成员信息
     *
     * @param conversationType 指定的会话类型
     * @return 返回一个Map，key为accountId，value为组内成员的deviceId
     */
    public Optional<Map<String, Integer>> queryIntercomGroupMembers(int conversationType) {
        // A missing query result becomes an empty list, so the emptiness check below covers the
        // no-group case. Only the first group of the given type is used.
        List<Group> intercomGroupList =
            GroupDbManager.getInstance().queryGroupsByType(conversationType, null).orElse(new ArrayList<>());
        if (CollectionHelper.isEmpty(intercomGroupList)) {
            LogUtils.info(TAG, "intercomGroupList is null");
            return Optional.empty();
        }

        Group group = intercomGroupList.get(0);
        Map<String, Integer> accountId4DeviceId = new HashMap<>();
        if (null == group) {
            LogUtils.info(TAG, "group is null");
            return Optional.empty();
        }
        final String globalGroupId = group.getGlobalGroupId();
        // Side effect: asks the view to look up the conversation thread for the group's global id.
        // This is skipped when that id is empty or no view contract exists, and it runs
        // independently of the member query below.
        getView().ifPresent(v -> {
            IntercomContract.View viewContract = v.getContract();
            if (TextUtils.isEmpty(globalGroupId) || null == viewContract) {
                return;
            }
            viewContract.queryThreadItemByGlobalGroupId(globalGroupId);
        });
        long groupId = group.getId();
        // A group id of 0 skips the database lookup and yields an empty map, as does a missing
        // lookup result. So once a group is found, the returned Optional always holds a map,
        // possibly an empty one.
        accountId4DeviceId =
            (groupId != 0) ? GroupDbManager.getInstance().queryGroupDeviceInfosById(groupId)
            .orElse(new HashMap<>()) : accountId4DeviceId;
        return Optional.ofNullable(accountId4DeviceId);
    }

    @Override
    public void queryMessageData(MessageQuery messageQuery, int conversationType) {
        // Results arrive through the callback below; only the first message of each changed list
        // is inspected.
        MessageQueryImpl messageQueryImpl = new MessageQueryImpl(null);
        messageQueryImpl.queryMessage(messageQuery, new MessageQueryImpl.MessageListChangeCallbacks() {
            @Override
            public void onMessageListChange(List<MessageItem> messageItemList, int count) {
                if (CollectionHelper.isEmpty(messageItemList)) {
                    return;
                }

                IntercomPresenter.this.getView().ifPresent(v -> {
                    final MessageItem messageItem = messageItemList.get(0);
                    // The chain is empty when the message or its first file item is null. The view
                    // is told to update the download status for that message id only when the
                    // file's transfer status is 0.
                    Optional.ofNullable(messageItem).filter(Objects::nonNull)
                        .map(item -> messageItem.getFirstMessageFileItem()).ifPresent(m -> {
                            if (m.getTransferStatus() == 0) {
                                IntercomContract.View viewContract = v.getContract();
                                if (null == viewContract) {
                                    return;
                                }
                                viewContract.updateInetercomDownloadStatus(messageItem.getId());
                            }
                        });
                });
            }
        });
    }

    /**
     * 退出intercom，删除自己的设备信息
     *
     * @param intercomListData intercom的设备列表
     * @param accountInfoEntity 自己的设备信息
     * @return 返回一个列表，其中不包含自己设备信息在列表中
     */
    @Override
    public List<IntercomInfoItem> quitIntercomDeviceList(List<IntercomInfoItem> intercomListData,
        AccountInfoEntity accountInfoEntity) {
        List<IntercomInfoItem> items = model.getContract().quitIntercomDeviceList(intercomListData, accountInfoEntity);
        invokViewToDisPlayData(items);
        return items;
    }

    @Override
    public void retryLoadIntercomDeviceList(int tryTimes) {
        if (tryTimes <= 3) {
            getIntercomListDatas();
        }
    }

    @Override
    public void unBindView() {
        super.unBindView();
    }

    @Override
    @NonNull
    public IntercomContract.Presenter getContract() {
        return this;
    }

    @Override
    public void bindView(@NonNull MeetimeIntercomFragment meetimeIntercomFragment) {
        super.bindView(meetimeIntercomFragment);
    }

    @Override
    @NonNull
    public IntercomModel getModel() {
        return model;
    }

    @Override
    public void updateIntercomMessageList(List<IntercomVoiceViewData> messageList) {
        LogUtils.info(TAG,"updateIntercomMessageList");
        model.getContract().updateIntercomMessageList(messageList);
    }

}
