/*
 * Fragment screen that lists group members and lets the user remove them one at a time. It reads a
 * group id and a member-list string from the hosting activity's intent and hands both to a
 * RevokePresenter. Once the view exists, it asks the presenter for the member list. Results come
 * back through onMemberListLoaded and onMemberListUpdated. showRemoveDialog opens a confirmation
 * dialog, and confirming it calls removeMember for the chosen member. The host activity is
 * finished when a required extra is empty or the member list becomes empty.
 */
package com.huawei.message.chat.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.model.User;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.group.adapter.RevokeMemberAdapter;
import com.huawei.message.chat.group.adapter.RevokeMemberListItemRecyclerViewDivider;
import com.huawei.message.chat.group.logic.RevokeContract;
import com.huawei.message.chat.group.logic.RevokePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class RevokeFragment extends Fragment implements BaseView<RevokePresenter, RevokeContract.View>,
        RevokeContract.View, GeneralAlertDialogFragment.Listener {
    private static final String TAG = RevokeFragment.class.getSimpleName();

    private RecyclerView mMemberListView;

    private View mProgressView;

    /**
     * Raw member-list extra from the intent, passed unparsed to the presenter.
     */
    private String mRevokeUserList;

    private String mGlobalGroupId;

    /**
     * Member chosen in showRemoveDialog; onConfirm sends it for removal.
     */
    private User mSelectUser;

    private RevokeMemberAdapter mRevokeMemberAdapter;

    private RevokePresenter mRevokePresenter;

    /**
     * The same list object delivered by onMemberListLoaded; handleRemoveMember deletes entries
     * from it in place.
     */
    private List<User> revokeMemberList;

    @NonNull
    @Override
    public RevokeContract.View getContract() {
        return this;
    }

    /**
     * The list extra is copied first because the group id callback tests it. An empty id or empty
     * list finishes the activity. If the group id extra yields no value, the check is skipped and
     * nothing finishes.
     */
    private void checkDataOrFinish() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        IntentHelper.getStringExtra(intent, "revoke_member_list")
            .ifPresent((revokeUserList) -> this.mRevokeUserList = revokeUserList);
        IntentHelper.getStringExtra(intent, "global_group_id").ifPresent((groupId) -> {
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(this.mRevokeUserList)) {
                LogUtils.info("GroupId or Revoke list is zero");
                activity.finish();
            } else {
                this.mGlobalGroupId = groupId;
            }
        });
    }

    /**
     * A null or empty list means nothing is left to remove, so the activity is finished instead of
     * refreshing the adapter.
     */
    private void handleMemberListUpdate() {
        if (this.revokeMemberList != null && this.revokeMemberList.size() > 0) {
            if (this.mRevokeMemberAdapter != null) {
                this.mRevokeMemberAdapter.updateMembers(this.revokeMemberList);
            }
        } else {
            LogUtils.info("members list is zero");
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Progress is hidden for every status code, but the list changes only on success.
     */
    private void handleRemoveMember(int statusCode, User user) {
        updateProgressView(false);
        // 100 means the member was removed successfully
        if (statusCode == 100) {
            if (user != null && this.revokeMemberList != null) {
                // Only the first member whose id matches is removed. The refresh that follows may
                // then finish the activity if that was the last member.
                Iterator iterator = this.revokeMemberList.iterator();
                String id = user.getId();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(((User) iterator.next()).getId(), id)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            handleMemberListUpdate();
        }
    }

    public static RevokeFragment newInstance() {
        RevokeFragment fragment = new RevokeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void startLoadingData() {
        LogUtils.info("startLoadingData called");
        updateProgressView(true);
        if (this.mRevokePresenter != null) {
            this.mRevokePresenter.getMemberList();
        }
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE. Before onCreateView runs the view is null, so the call
     * does nothing.
     */
    private void updateProgressView(boolean isLoading) {
        if (this.mProgressView != null) {
            this.mProgressView.setVisibility(isLoading ? 0 : 8);
        }
    }

    /**
     * The presenter receives the group id and list at construction, so checkDataOrFinish must run
     * first, as onCreate does. The null check keeps a single presenter while bound.
     */
    @Override
    public void bindPresenter() {
        if (this.mRevokePresenter == null) {
            this.mRevokePresenter = new RevokePresenter(getContext(), LoaderManager.getInstance(this),
                this.mGlobalGroupId, this.mRevokeUserList);
            this.mRevokePresenter.bindView(this);
        }
    }

    @Override
    public void onCancel() {
        LogUtils.info("Cancel confirmation dialog");
    }

    @Override
    public void onConfirm() {
        // When offline, only a toast appears; no progress is shown and no removal request is sent.
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            LogUtils.info(TAG, "Internet unavailable");
            HiToast.makeHiText(AppHolder.getInstance().getContext(), R.string.im_message_no_network_warning,
                0).show();
            return;
        }
        updateProgressView(true);
        if (this.mRevokePresenter != null) {
            this.mRevokePresenter.removeMember(this.mSelectUser);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkDataOrFinish();
        bindPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_group_chat_member_revoke_fragment_layout, container, false);
        this.mProgressView = view.findViewById(R.id.progress_wrapper);
        this.mMemberListView = view.findViewById(R.id.group_member_list);
        // Starts empty; handleMemberListUpdate fills it once the presenter delivers members.
        this.mRevokeMemberAdapter = new RevokeMemberAdapter(this, new ArrayList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        this.mMemberListView.addItemDecoration(new RevokeMemberListItemRecyclerViewDivider(inflater.getContext(), 1));
        this.mMemberListView.setLayoutManager(layoutManager);
        this.mMemberListView.setAdapter(this.mRevokeMemberAdapter);
        Optional.ofNullable(getActivity()).ifPresent((activity) -> BaseWindow.Companion.setWholeViewSafePadding(activity.getApplicationContext(), this.mMemberListView));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindPresenter();
    }

    @Override
    public void onMemberListLoaded(List<User> userList) {
        updateProgressView(false);
        this.revokeMemberList = userList;
        handleMemberListUpdate();
    }

    @Override
    public void onMemberListUpdated(int statusCode, User user) {
        // Results are applied only while the activity is alive and not finishing. runOnUiThread
        // moves the list edit and adapter update onto the UI thread.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> handleRemoveMember(statusCode, user));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.info("onViewCreated called");
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreate, so the progress view is already inflated
        // and can be shown.
        startLoadingData();
    }

    public void showRemoveDialog(User user) {
        if (user == null) {
            return;
        }
        // Dialog content order: a null first entry, the message formatted with the member's name
        // in the English locale, the confirm label, then the cancel label.
        String[] content = {null, String.format(Locale.ENGLISH, getString(R.string.im_group_revoke_remove_member_message),
                user.getName()), getString(R.string.im_group_revoke_remove), getString(android.R.string.cancel)};
        this.mSelectUser = user;
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(content, getFragmentManager(), this);
    }

    @Override
    public void unbindPresenter() {
        if (this.mRevokePresenter != null) {
            this.mRevokePresenter.unBindView();
            // Cleared so that a later bindPresenter call would build a fresh presenter.
            this.mRevokePresenter = null;
        }
    }
}
