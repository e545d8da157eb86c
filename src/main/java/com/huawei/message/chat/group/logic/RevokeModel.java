/*
 * Serves the revoke page's data: it starts the member loader and sends the result to a
 * ResponseListener, and it asks the messaging service to delete one member from the group. Loading
 * goes through RevokeLoaderCallbacks, which builds a RevokeGroupLoader from the group id and
 * revoke list held here and passes the finished list to the listener. Removal builds a one-entry
 * delete request, and DeleteMemberCallback maps the service reply onto SUCCESS or FAILED for that
 * member. Each call is given its listener, so one presenter receives both load and removal
 * results.
 */
package com.huawei.message.chat.group.logic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RevokeModel
 *
 */
public class RevokeModel extends BaseModel<RevokePresenter, RevokeContract.Model> implements RevokeContract.Model {
    private static final String TAG = "RevokeModel";
    private Context mContext;
    /**
     * Kept so that each getMemberList call can restart loader 0.
     */
    private final LoaderManager mLoaderManager;
    private String mGlobalGroupId;
    private String mRevokeUserList;

    /**
     * 构造函数
     *
     * @param presenter presenter
     * @param context context
     * @param loaderManager loaderManager
     * @param globalGroupId globalGroupId
     * @param revokeUserList 撤回用户id列表
     */
    public RevokeModel(RevokePresenter presenter, @NonNull Context context, LoaderManager loaderManager,
                       String globalGroupId, String revokeUserList) {
        super(presenter);
        mContext = context;
        mLoaderManager = loaderManager;
        mGlobalGroupId = globalGroupId;
        mRevokeUserList = revokeUserList;
    }

    /**
     * 获取 contract
     *
     * @return contract
     */
    @NonNull
    @Override
    public RevokeContract.Model getContract() {
        return this;
    }

    @Override
    public void getMemberList(ResponseListener listener) {
        RevokeLoaderCallbacks callbacks = new RevokeLoaderCallbacks(mContext, mGlobalGroupId, mRevokeUserList,
                listener);
        // restartLoader with the same id 0 drops any earlier load and creates a new
        // RevokeGroupLoader, so each call runs a fresh query; the list arrives through
        // onLoadFinished.
        mLoaderManager.restartLoader(0, null, callbacks);
    }

    @Override
    public void removeMember(User member, ResponseListener listener) {
        LogUtils.info(TAG, "removeMember called");
        // Without a group id, member or listener, no request is sent and the listener hears
        // nothing, not even FAILED.
        if (TextUtils.isEmpty(mGlobalGroupId) || member == null || listener == null) {
            return;
        }
        // The request names only this member, by account id and normalized number.
        List<AccountInfoEntity> accountInfoList = new ArrayList<>(1);
        AccountInfoEntity accountInfo = new AccountInfoEntity();
        accountInfo.setAccountId(member.getId());
        accountInfo.setPhoneNumber(member.getNormalNum());
        accountInfoList.add(accountInfo);
        DeleteGroupMemberEntity entity = new DeleteGroupMemberEntity();
        entity.setGroupUserInfoList(accountInfoList);
        // The requesting side is given the current account's phone number and device type, read at
        // call time.
        entity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        entity.setDeviceType(AccountUtils.getDeviceType());
        entity.setGroupId(mGlobalGroupId);
        // The reply arrives later through DeleteMemberCallback, which keeps the member so the
        // listener knows which one the result is for.
        HwMsnManager.deleteGroupMember(entity, new DeleteMemberCallback(member, listener));
    }

    /**
     * DeleteMemberCallback
     *
     */
    public static class DeleteMemberCallback extends MsgRequestCallback<DeleteGroupMemberRespEntity> {
        User mMember;
        ResponseListener mResponseListener;

        public DeleteMemberCallback(User member, ResponseListener responseListener) {
            mMember = member;
            mResponseListener = responseListener;
        }

        @Override
        public void onSuccess(int statusCode, DeleteGroupMemberRespEntity resp) {
            LogUtils.info(TAG, "onRequestSuccess deleteGroupMember success statusCode =" + statusCode);
            // SUCCESS is reported whenever this callback runs; a missing or empty deleted-user
            // list is only logged and still counts as success.
            mResponseListener.onMemberListUpdated(RevokeContract.SUCCESS, mMember);
            if (resp == null || resp.getDeletedUsers() == null || resp.getDeletedUsers().size() == 0) {
                LogUtils.info(TAG, "deleteGroupMember, no new deleted members");
            }
        }

        @Override
        public void onFailure(int statusCode, String resultInfo) {
            LogUtils.info(TAG, "onRequestFailure deleteGroupMember failed, statusCode = " + statusCode);
            // The status code is only logged and the result text is dropped; the listener gets
            // just FAILED and the member.
            mResponseListener.onMemberListUpdated(RevokeContract.FAILED, mMember);
        }
    }

    /**
     * Loader Callback
     *
     */
    public static class RevokeLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<User>> {
        private Context mContext;
        private String mGlobalGroupId;
        private String mRevokeUserList;
        private ResponseListener listener;

        public RevokeLoaderCallbacks(Context context, String globalGroupId, String revokeUserList,
                                     ResponseListener responseListener) {
            mContext = context;
            mGlobalGroupId = globalGroupId;
            mRevokeUserList = revokeUserList;
            listener = responseListener;
        }

        @Override
        public Loader<List<User>> onCreateLoader(int id, Bundle args) {
            // Runs when loader 0 is restarted; the id and args are not used.
            return new RevokeGroupLoader(mContext, mGlobalGroupId, mRevokeUserList);
        }

        @Override
        public void onLoadFinished(Loader<List<User>> loader, List<User> data) {
            // The list may be empty when the group manager or group is missing; it is passed on
            // unchanged.
            listener.onMemberListLoaded(data);
        }

        @Override
        public void onLoaderReset(Loader<List<User>> loader) {
            LogUtils.info("onLoaderReset");
        }
    }
}
