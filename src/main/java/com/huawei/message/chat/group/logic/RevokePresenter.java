/*
 * Links RevokeFragment with RevokeModel: view requests to load or remove members go to the model
 * with this presenter as the listener, and each model answer is forwarded to the bound fragment's
 * contract. The model is created in the constructor, so it exists before any view binds. Answers
 * that arrive after unBindView are dropped because the fragment reference is cleared.
 */
package com.huawei.message.chat.group.logic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.model.User;
import com.huawei.message.chat.group.ui.RevokeFragment;

import java.util.List;

/**
 * RevokePresenter
 *
 */
public class RevokePresenter extends BasePresenter<RevokeFragment, RevokeModel, RevokeContract.Presenter>
        implements RevokeContract.Model.ResponseListener, RevokeContract.Presenter {
    /**
     * Set by bindView and cleared by unBindView; while null, model results have nowhere to go.
     */
    private RevokeFragment mRevokeFragment;

    /**
     * 构造函数
     *
     * @param context context
     * @param loaderManager loaderManager
     * @param globalGroupId globalGroupId
     * @param revokeUserList 撤回用户id列表
     */
    public RevokePresenter(Context context, LoaderManager loaderManager, String globalGroupId, String revokeUserList) {
        model = new RevokeModel(this, context, loaderManager, globalGroupId, revokeUserList);
    }

    /**
     * 获取 contract
     *
     * @return contract
     */
    @NonNull
    @Override
    public RevokeContract.Presenter getContract() {
        return this;
    }

    /**
     * 绑定view
     *
     * @param view view
     */
    @Override
    public void bindView(@NonNull RevokeFragment view) {
        super.bindView(view);
        mRevokeFragment = view;
    }

    /**
     * 获取model
     *
     * @return model
     */
    @NonNull
    @Override
    public RevokeModel getModel() {
        return model;
    }

    @Override
    public void getMemberList() {
        model.getContract().getMemberList(this);
    }

    @Override
    public void onMemberListLoaded(List<User> members) {
        // The field is read once into a local, so the null check and the call use the same
        // fragment even if unBindView runs in between.
        RevokeFragment fragment = mRevokeFragment;
        if (fragment != null) {
            fragment.getContract().onMemberListLoaded(members);
        }
    }

    @Override
    public void onMemberListUpdated(int resultCode, User member) {
        RevokeFragment fragment = mRevokeFragment;
        if (fragment != null) {
            fragment.getContract().onMemberListUpdated(resultCode, member);
        }
    }

    @Override
    public void removeMember(User member) {
        model.getContract().removeMember(member, this);
    }

    @Override
    public void unBindView() {
        super.unBindView();
        mRevokeFragment = null;
    }
}
