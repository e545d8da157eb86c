/*
 * Drives moments creation from a group's settings. The group id is read from the hosting
 * activity's intent, and the next button requests that group's members. The returned members,
 * minus the signed-in account, are then submitted on the UI thread as the new moments group's
 * members.
 */
package com.huawei.moments.create.ui;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Fragment for creating moments from group setting
 */

public class CreateMomentsForGroupFragment extends CreateMomentsFragment {
    /**
     * Sentinel meaning no group id was passed; with it, the next button does nothing beyond the
     * cover-upload retry.
     */
    private static final long DEFAULT_VALUE = -1L;
    private long mGroupId;

    /**
     * get CreateMomentsForGroupFragment
     *
     * @param momentsTypes list of moments types
     * @param param extra parameter stored in the arguments
     * @return CreateMomentsForGroupFragment instance
     */
    public static CreateMomentsForGroupFragment newInstance(List<String> momentsTypes, String param) {
        // The types list is copied into the arguments, so later changes to the caller's list do
        // not reach the fragment.
        CreateMomentsForGroupFragment fragment = new CreateMomentsForGroupFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("moments_types", new ArrayList<>(momentsTypes));
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        mGroupId = IntentHelper
                .getLongExtra(activity.getIntent(), "group setting group ID", DEFAULT_VALUE);
    }

    @Override
    protected void initNextButton() {
        if (nextButton == null) {
            return;
        }
        nextButton.setEnabled(false);
        // The button starts disabled. The listener stops when retryCoverUpload returns true, and
        // otherwise requests members only when a real group id was found.
        nextButton.setOnClickListener(view -> {
            if (retryCoverUpload()) {
                return;
            }
            if (mGroupId != DEFAULT_VALUE) {
                presenter.getContract().fetchGroupMember(mGroupId);
            }
        });
    }

    private void createMomentsForGroup(List<AccountInfoEntity> members) {
        // Without both text fields nothing is submitted and no progress is shown.
        if (momentsName == null || momentsSummary == null) {
            return;
        }
        // The returned request entity is kept, or null when the presenter could not build one; the
        // progress view is shown either way.
        createGroupEntity = presenter.getContract()
                .createMoments(momentsName.getText().toString(), momentsSummary.getText().toString(), members)
                .orElse(null);
        refreshProgressView(true);
    }

    @Override
    public void onGroupMemberQuery(List<AccountInfoEntity> members) {
        if (members == null) {
            return;
        }

        Activity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }

        // Drops the signed-in account so the creator is not listed among the members; the account
        // id is looked up again for each member.
        List<AccountInfoEntity> otherMembers = members.stream().filter(member ->
                !member.getAccountId().equals(AccountUtils.getAccountId(AppHolder.getInstance().getContext()))
        ).collect(Collectors.toList());

        // The query result arrives on the executor thread, so the request is posted to the UI
        // thread before it touches views.
        activity.runOnUiThread(() -> createMomentsForGroup(otherMembers));
    }
}
