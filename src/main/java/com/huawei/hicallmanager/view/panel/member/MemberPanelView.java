/*
 * Shows a bottom-sheet panel listing the members of a multi-party call, with a title that counts
 * active members against listed ones, an invite button, a group-chat shortcut, and per-row redial
 * and cancel-invite actions. Each refresh rebuilds the list from MultiPartyCallManager in a fixed
 * order: own party first, then contacts, then strangers. onFinishInflate wires the views and fills
 * the list once. Later, becoming visible and onCallInfoUpdated rebuild it, while
 * onCallStatusChanged only redraws one row. The sorted list, the active count derived from it, and
 * the invite flag are shared state that every refresh recomputes in that order.
 */
package com.huawei.hicallmanager.view.panel.member;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.panel.BottomPanelView;
import com.huawei.hicallmanager.view.panel.listener.MenuPanelClickListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * MemberPanelView view.
 *
 */
public class MemberPanelView extends FrameLayout implements BottomPanelView {
    private static final String TAG = "MemberPanelView";

    /**
     * Return values of the comparator below when only one of the two collation keys is null.
     */
    private static final int GREATER = 1;

    private static final int LESS = -1;

    /**
     * Active-member threshold at which a disabled invite button is switched back on.
     */
    private static final int CALL_ACTIVE_NUM = 2;

    private static final String SUPER_STATE = "superState";

    private static final String INVITE_MEMBER_STATE = "inviteMemberState";

    public static final String THEME_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;

    private final View mView;

    private final List<CallParty> mDataList = new ArrayList<>();

    private Context mContext;

    private TextView mMembersListTitle;

    private TextView mMemberGroupName;

    private MemberRecyclerView mMemberListView;

    private HwTextView mAddMemberText;

    private View mAddMemberView;

    private View mControlView;

    private ImageView mGroupEnter;

    private MenuPanelClickListener mLayoutClickListener;

    private MembersListViewAdapter mMembersListViewAdapter;

    /**
     * Starts true; it can be set false only by restoring saved state without the key, and a later
     * refresh with enough active members turns it back on.
     */
    private boolean mIsInviteMemberEnable = true;

    /**
     * Parties reported as having left the group; refilled on every list rebuild and used to keep
     * them out of the panel.
     */
    private final ArrayList<CallParty> mLeaveGroupMembers = new ArrayList<>();

    private final Comparator<CallParty> mCallPartyComparator;

    {
        // Orders members by the locale's collation of their display names, not by raw character
        // codes. A null key sorts that party first, and two null keys compare as equal.
        mCallPartyComparator = (callParty1, callParty2) -> {
            Collator cmp = Collator.getInstance();
            CollationKey collationKeyA = cmp.getCollationKey(CallPartyUtils.getDisplayName(callParty1));
            CollationKey collationKeyB = cmp.getCollationKey(CallPartyUtils.getDisplayName(callParty2));
            if (collationKeyA == null) {
                return collationKeyB == null ? 0 : LESS;
            }
            if (collationKeyB == null) {
                return GREATER;
            }
            return collationKeyA.compareTo(collationKeyB);
        };
    }

    public MemberPanelView(Context context) {
        super(context);
        this.mContext = context;
        // Inflates with attachToRoot true, so the panel layout becomes this FrameLayout's child
        // and mView is this view itself.
        mView = LayoutInflater.from(context)
            .inflate(R.layout.bottom_members_list_panel, this, true);
    }

    public MemberPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mView = LayoutInflater.from(context)
            .inflate(R.layout.bottom_members_list_panel, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so every findViewById lookup in the init step sees the inflated
        // children.
        initMembersListPanelView();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        // Saves the invite flag beside the parent state so a recreated panel keeps the button's
        // enabled state.
        bundle.putBoolean(INVITE_MEMBER_STATE, mIsInviteMemberEnable);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            restoreLastState(bundle);
            // Unwraps the parent's own state from the bundle before handing it to super, which
            // expects the state it produced.
            state = BundleHelper.getParcelable(bundle, SUPER_STATE, null);
            super.onRestoreInstanceState(state);
        }
    }

    private void restoreLastState(Bundle bundle) {
        // A missing key restores false, which leaves the invite button disabled until enough
        // members are active.
        mIsInviteMemberEnable = BundleHelper.getBoolean(bundle, INVITE_MEMBER_STATE, false);
        updateInviteMember();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Log.debug(TAG, "onVisibilityChanged: changedView: " + changedView
            + " visibility: " + visibility);
        super.onVisibilityChanged(changedView, visibility);

        // Reacts only when this panel itself becomes visible, not when an ancestor changes, and
        // then refreshes the group label and the whole list.
        if (changedView == this && visibility == View.VISIBLE) {
            if (mMemberGroupName != null) {
                Call call = CallList.getInstance().getOutgoingOrActive();
                // The group-name line only appears for a group multi-party VoIP call; for any
                // other call, including none, it is hidden.
                if (CallUtils.isGroupMultiPartyVoip(call)) {
                    String groupName = GroupDbHelperApi.create().queryGroupName(call.getGroupId());
                    mMemberGroupName.setText(
                        InCallApp.getContext().getString(R.string.group_chat_name, groupName));
                    mMemberGroupName.setVisibility(View.VISIBLE);
                } else {
                    mMemberGroupName.setVisibility(View.GONE);
                }
            }
            onCallInfoUpdated();
        }
    }

    private void initMembersListPanelView() {
        mMembersListTitle = mView.findViewById(R.id.members_list_title);
        mMemberGroupName = mView.findViewById(R.id.member_group_name);
        mMemberListView = mView.findViewById(R.id.members_panel_list_view);
        mAddMemberText = mView.findViewById(R.id.add_member_text);
        mAddMemberView = mView.findViewById(R.id.members_panel_list_add_member);
        mControlView = mView.findViewById(R.id.menu_control_button);
        mGroupEnter = mView.findViewById(R.id.members_group_enter);

        // The height cap needs mMemberListView, so it must come after the lookups above.
        setListMaxHeight();
        createAndSetAdapter();
        // The active count is computed from mDataList, so the adapter setup that fills the list
        // has to run first.
        int numActive = getActiveMembersCount();
        setMembersListTitleText(numActive);
        updateInviteMemberState(numActive);
    }

    /**
     * Only ever switches the invite button on: once two or more members are active it becomes
     * enabled, but a drop below two never disables it again.
     */
    private void updateInviteMemberState(int callActiveNum) {
        if (!mIsInviteMemberEnable) {
            if (callActiveNum >= CALL_ACTIVE_NUM) {
                mIsInviteMemberEnable = true;
            }
        }
        updateInviteMember();
    }

    private void updateInviteMember() {
        if (mAddMemberText == null || mAddMemberView == null) {
            Log.error(TAG, "updateInviteMember: invite member layout is null");
            return;
        }
        Log.debug(TAG, "updateInviteMember: isInviteMemberEnable: " + mIsInviteMemberEnable);

        if (mIsInviteMemberEnable) {
            mAddMemberText.setEnabled(true);
            // A fresh NoDuplicateClickListener is attached on each update; repeated clicks are
            // ignored, and the invite click is only forwarded and reported when a
            // MenuPanelClickListener has been set.
            mAddMemberView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                protected void onNormalClick(View view) {
                    if (mLayoutClickListener != null) {
                        mLayoutClickListener.onInviteToPartyButtonClicked();
                        StatisticalMultiPartyCall.reportAddNewMember();
                    }
                }

                @Override
                protected void onDuplicateClick() {
                    // do nothing when duplicate click.
                }
            });
        } else {
            mAddMemberText.setEnabled(false);
            // Removing the listener, not just disabling the text, is what stops the disabled row
            // from reacting to taps.
            mAddMemberView.setOnClickListener(null);
        }
    }

    private void setListMaxHeight() {
        // Falls back to the list item height dimension if the invite row is missing; otherwise the
        // row is measured unconstrained to get its real height.
        int addMemberViewHeight = getResources()
            .getDimensionPixelSize(R.dimen.member_list_item_height);
        if (mAddMemberView != null) {
            mAddMemberView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            addMemberViewHeight = mAddMemberView.getMeasuredHeight();
        }

        int screenHeight = 0;
        if (mContext instanceof InCallActivity) {
            screenHeight = ((InCallActivity) mContext).getRootViewHeight();
        }
        // Uses the in-call activity's root height when available, else the screen height, so
        // multi-window and fold sizes are respected.
        if (screenHeight <= 0) {
            screenHeight = UiUtils.getScreenHeight(mContext);
        }
        int statusBarHeight = AppUtils.getStatusBarHeight(InCallApp.getContext());
        int memberPanelSafeDistance = mContext.getResources()
            .getDimensionPixelSize(R.dimen.members_panel_safe_distance_to_top);
        // Example: screen 2400, status bar 100 and safe distance 200 give a panel of 2100;
        // subtracting drag area 50, title 150, invite row 150 and bottom 100 leaves a list cap of
        // 1650.
        int panelHeight = screenHeight - statusBarHeight - memberPanelSafeDistance;
        // In landscape half-fold the panel height is a fixed dimension instead, so status bar and
        // safe distance no longer take part.
        if (FoldScreenUtil.isLandscapeHalfFold()) {
            panelHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.meetime_bottom_panel_height_half_fold);
        }
        int panelBottomHeight = mContext.getResources()
            .getDimensionPixelSize(R.dimen.member_list_bottom_height);
        int panelTitleHeight = mContext.getResources()
            .getDimensionPixelSize(R.dimen.member_list_title_height);
        int panelDragViewHeight = mContext.getResources()
            .getDimensionPixelSize(R.dimen.members_panel_list_top_area_height);
        int listMaxHeight = panelHeight - panelDragViewHeight - panelTitleHeight - addMemberViewHeight - panelBottomHeight;
        Log.debug(TAG, "setListMaxHeight: member list max height: " + listMaxHeight);
        mMemberListView.setMaxHeight(listMaxHeight);
    }

    /**
     * Works the list's height cap out again, after a fold or size change.
     */
    public void updateListHeight() {
        setListMaxHeight();
    }

    /**
     * Keeps the panel's content above the navigation bar in landscape half-fold, where the bar
     * overlaps the panel; in every other state the bottom padding is 0.
     */
    public void adaptNavBarHeight() {
        int bottom = FoldScreenUtil.isLandscapeHalfFold() ? CallUtils.getValidNavBarHeight(getContext()) : 0;
        mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), bottom);
    }

    /**
     * Lets the member list keep its own scroll gestures: while a scrollable list is touched, the
     * listener is told to keep the sheet from taking the touch, and released when the touch ends.
     */
    public void onDisallowInterceptTouchEvent(Consumer<Boolean> listener) {
        if (mMemberListView == null || listener == null) {
            return;
        }
        mMemberListView.setOnTouchListener((view, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // On touch-down the sheet is held off only if the list can scroll up or down; a
                // list that fits entirely lets the sheet take the drag.
                listener.accept(mMemberListView.canScrollVertically(-1) || mMemberListView.canScrollVertically(1));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.accept(false);
            }
            // Returns false so the RecyclerView still receives and handles the touch itself.
            return false;
        });
    }

    private void setMembersListTitleText(int activeMembers) {
        // The title is filled as active members followed by all listed members, so the own party
        // and invited but inactive parties count in the total.
        int totalCall = mDataList.size();
        String membersInfo = String.format(
            getResources().getString(R.string.members_list_title), activeMembers, totalCall);
        mMembersListTitle.setText(membersInfo);
    }

    private void createAndSetAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mMemberListView.setLayoutManager(layoutManager);
        // Fills mDataList once here; later rebuilds clear and refill this same list object instead
        // of replacing it.
        mDataList.addAll(getSortedCallMembers());
        mMembersListViewAdapter = new MembersListViewAdapter(Objects.requireNonNull(getContext()),
            mDataList, MultiPartyCallManager.getInstance().getMyOwnCall());
        mMemberListView.setAdapter(mMembersListViewAdapter);
        mMembersListViewAdapter.setOnMembersListItemClickListener(membersListItemClickListener);

        MemberPanelView.MemberListDividerItemDecoration dividerItemDecoration =
            new MemberPanelView.MemberListDividerItemDecoration();
        mMemberListView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Called when the call party status changed.
     *
     * @param callParty call party
     */
    public void onCallStatusChanged(CallParty callParty) {
        int callActiveNum = getActiveMembersCount();
        setMembersListTitleText(callActiveNum);
        updateInviteMemberState(callActiveNum);
        // Finds the row through CallParty equality in the current list, then redraws only that
        // row; the list order itself is not rebuilt here.
        int idx = mDataList.indexOf(callParty);
        mMembersListViewAdapter.notifyItemChanged(idx);
    }

    /**
     * Called update ui when call info updated
     */
    public void onCallInfoUpdated() {
        // Recomputes the height cap first because a fold or rotation can have changed the
        // available space since the last refresh.
        setListMaxHeight();
        mDataList.clear();
        mDataList.addAll(getSortedCallMembers());
        // Must follow the refill, since the count and title read the rebuilt mDataList.
        int callActiveNum = getActiveMembersCount();
        setMembersListTitleText(callActiveNum);
        updateInviteMemberState(callActiveNum);
        mMembersListViewAdapter.notifyDataSetChanged();
        updateGroupEnterIcon();
    }

    /**
     * Get sorted call members, me-> contactMembers -> StrangerMembers
     */
    private List<CallParty> getSortedCallMembers() {
        List<CallParty> callPartyList = new ArrayList<>();
        // The own party is added only when valid and always lands first, ahead of both sorted
        // groups.
        if (CallPartyUtils.isCallPartyValid(MultiPartyCallManager.getInstance().getMyOwnCall())) {
            callPartyList.add(MultiPartyCallManager.getInstance().getMyOwnCall());
        }

        // Cleared and refilled on each call so members who rejoin are no longer filtered out.
        mLeaveGroupMembers.clear();
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
        if (multiPartyCall != null) {
            mLeaveGroupMembers.addAll(multiPartyCall.getLeaveGroupPartyList());
        }
        List<CallParty> contactMembers = new ArrayList<>();
        List<CallParty> strangerMembers = new ArrayList<>();
        List<CallParty> callPartys = MultiPartyCallManager.getInstance().getCallPartyList();
        callPartys.forEach(callParty -> {
            // Members who left the group are dropped before the validity check, so they appear in
            // neither group.
            if (mLeaveGroupMembers.contains(callParty)) {
                return;
            }
            if (CallPartyUtils.isCallPartyValid(callParty)) {
                if (callParty.getCallPartyInfo().isContacts()) {
                    contactMembers.add(callParty);
                } else {
                    strangerMembers.add(callParty);
                }
            }
        });
        // Each group is sorted on its own, so a stranger whose name collates first still appears
        // after every contact.
        contactMembers.sort(mCallPartyComparator);
        strangerMembers.sort(mCallPartyComparator);

        callPartyList.addAll(contactMembers);
        callPartyList.addAll(strangerMembers);
        return callPartyList;
    }

    private void updateGroupEnterIcon() {
        if (mGroupEnter == null) {
            Log.error(TAG, "group enter is null, do not update icon");
            return;
        }
        Call call = CallList.getInstance().getOutgoingOrActive();
        boolean isMultiPartyGroupCall = CallUtils.isGroupMultiPartyVoip(call);
        Log.debug(TAG, "current call is multiparty goup call: " + isMultiPartyGroupCall);

        // The shortcut icon is shown only for group multi-party VoIP calls; otherwise it is hidden
        // and no new click listener is set.
        mGroupEnter.setVisibility(isMultiPartyGroupCall ? View.VISIBLE : View.GONE);
        if (isMultiPartyGroupCall) {
            // The listener captures the call as it was at this update; membership is queried again
            // on each click, so a member removed since the last refresh gets the dialog.
            mGroupEnter.setOnClickListener(v -> {
                List<GroupMemberModel> groupMembersInfo =
                    GroupDbHelperApi.create().queryGroupMembersInfoById(call.getGroupId());
                if (groupMembersInfo != null
                    && isGroupMember(MultiPartyCallManager.getInstance().getMyOwnCall(),
                    groupMembersInfo)) {
                    GroupDbHelperApi.create().startMessageChatActivity(
                        AppHolder.getInstance().getContext(), call.getGroupId(), false);
                    StatisticalMultiPartyCall.reportGroupChatClick();
                } else {
                    String msg = getResources()
                        .getString(R.string.non_group_member_start_chat);
                    showDialog(msg);
                }
            });
        }
    }

    private int getActiveMembersCount() {
        // call status 5 means the member is active in the call
        return (int) mDataList.stream()
            .filter(CallPartyUtils::isCallPartyValid)
            .filter(callParty -> callParty.getCallPartyInfo().getCallStatus()
                == 5)
            .count();
    }

    /**
     * Returns 0 when the redial request is issued and 1 when any local check rejects it; only 0
     * makes the click listener disable the redial button.
     */
    private int redialMember(int position) {
        Log.debug(TAG, "redialMember: position: " + position);
        // Rejects a position past the end of the current list, which can happen if the list was
        // rebuilt between layout and click.
        if (mDataList.size() <= position) {
            Log.error(TAG, "redialMember: position is out of range");
            return 1;
        }

        MultiPartyCall multiPartyCall =
            MultiPartyCallManager.getInstance().getMultiPartyCall();
        if (multiPartyCall == null) {
            Log.error(TAG, "redialMember: multiPartyCall is null.");
            return 1;
        }

        int maxParticipantsNum = multiPartyCall.getMaxParticipantsNum();
        int currentConnectedMemNum = MultiPartyCallManager.getInstance().getConnectedParticipantsNum();
        // Example: with a maximum of 9 and 9 already connected, a toast is shown and nothing is
        // dialed.
        if (currentConnectedMemNum >= maxParticipantsNum) {
            // When the number of members in the call reaches the upper limit, redial is not allowed.
            Log.info(TAG, "redialMember: The number of members in a call reaches the upper limit. "
                + "connectedParticipantsNum: " + currentConnectedMemNum
                + " maxMaxParticipantsNum: " + maxParticipantsNum);
            Toast.makeText(AppHolder.getInstance().getContext(),
                getResources().getString(R.string.multiparty_member_num_reach_maximum),
                Toast.LENGTH_SHORT).show();
            return 1;
        }

        CallParty selectCallParty = mDataList.get(position);
        if (!CallPartyUtils.isCallPartyValid(selectCallParty)) {
            Log.error(TAG, "redialMember: select call party is invalid!");
            return 1;
        }
        Log.info(TAG, "redialMember: selectCallParty: " + selectCallParty);

        Call outgoingCall = CallList.getInstance().getOutgoingOrActive();
        if (outgoingCall == null) {
            return 1;
        }
        // For group calls, both caller and target must be group members; redialGroupChatMember
        // shows the explaining dialog and returns 1 otherwise.
        if (CallUtils.isGroupMultiPartyVoip(outgoingCall)
            && redialGroupChatMember(selectCallParty, multiPartyCall, outgoingCall)
            == 1) {
            return 1;
        }

        // The bundle carries the target's info, the caller's own account id and the call's group
        // id; its addParty result is passed straight back.
        Bundle bundle = CallPartyUtils.generateRedialingMemberInfoBundle(
            selectCallParty.getCallPartyInfo(),
            MultiPartyCallManager.getInstance().getMyOwnCall().getCallPartyInfo()
                .getCallMemberAccountId(), outgoingCall.getGroupId());
        return MultiPartyCallManager.getInstance().addParty(bundle);
    }

    private int cancelInviteMember(int position) {
        Log.debug(TAG, "cancelInviteMember: position: " + position);
        if (mDataList == null) {
            Log.debug(TAG, "cancelInviteMember: mDataList is null.");
            return 1;
        } else if (mDataList.size() <= position) {
            Log.debug(TAG, "cancelInviteMember: position is out of range");
            return 1;
        }

        CallParty selectCallParty = mDataList.get(position);
        // A party without a call id has no pending invite to cancel, so it is rejected before
        // calling the manager.
        if (selectCallParty == null || TextUtils.isEmpty(selectCallParty.getCallId())) {
            Log.debug(TAG, "cancelInviteMember: selected call party invalid");
            return 1;
        }

        String callId = selectCallParty.getCallId();
        // Returns the manager's own result, so a 0 from it is what disables the cancel button.
        return MultiPartyCallManager.getInstance().cancelInvite(callId);
    }

    /**
     * Members list item click listener
     */
    private final MembersListViewAdapter.OnMembersListItemClickListener membersListItemClickListener =
        (view, position) -> {
            // Dispatches on the id of the tapped child view; avatar and plain row taps only log.
            if (view.getId() == R.id.member_avatar) {
                Log.info(TAG, "onMemberItemClick: member avatar clicked");
            } else if (view.getId() == R.id.member_redial) {
                Log.info(TAG, "onMemberItemClick: redial call.");
                StatisticalMultiPartyCall.reportMemberRedialCall();
                // The button is disabled only after a successful request, which blocks a second
                // redial of the same member while it is pending.
                if (redialMember(position) == 0) {
                    view.setEnabled(false);
                }
            } else if (view.getId() == R.id.member_cancel) {
                Log.info(TAG, "onMemberItemClick: cancel redial call.");
                if (cancelInviteMember(position) == 0) {
                    view.setEnabled(false);
                }
            } else {
                Log.debug(TAG, "onMemberItemClick: member item clicked");
            }
        };

    /**
     * Returns 1 after showing a dialog when the caller is not in the group, or when the chosen
     * member is not; returns 0 when both belong.
     */
    private int redialGroupChatMember(CallParty selectCallParty, MultiPartyCall multiPartyCall,
        Call outgoingCall) {
        List<GroupMemberModel> groupMembersInfo = GroupDbHelperApi.create()
            .queryGroupMembersInfoById(outgoingCall.getGroupId());
        if (groupMembersInfo == null || !isGroupMember(multiPartyCall.getMyOwnCall(),
            groupMembersInfo)) {
            String msg = getResources()
                .getString(R.string.non_group_member_start_call);
            showDialog(msg);
            return 1;
        } else if (!isGroupMember(selectCallParty, groupMembersInfo)) {
            // The wording depends on whether the chosen member is a saved contact or a stranger.
            String msg = selectCallParty.getCallPartyInfo().isContacts() ?
                getResources().getString(R.string.contact_not_in_group_chat_multiparty)
                : getResources().getString(R.string.stranger_not_in_group_chat_multiparty);
            showDialog(msg);
            return 1;
        }
        return 0;
    }

    /**
     * Matches the party's account id against each member model's id with TextUtils.equals; an
     * invalid party is never a member.
     */
    private boolean isGroupMember(CallParty callParty, List<GroupMemberModel> groupMembersInfo) {
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            return false;
        }
        String accoutId = callParty.getCallPartyInfo().getCallMemberAccountId();
        for (GroupMemberModel groupMemberModel : groupMembersInfo) {
            if (TextUtils.equals(groupMemberModel.getId(), accoutId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * set menu layout click listener
     *
     * @param layoutClickListener layoutClickListener
     */
    public void setLayoutClickListener(MenuPanelClickListener layoutClickListener) {
        mLayoutClickListener = layoutClickListener;
    }

    @Override
    public void onControlButtonClicked(OnClickListener listener) {
        if (mControlView != null) {
            mControlView.setOnClickListener(listener);
        }
    }

    @Override
    public int getPanelSlideRange() {
        int slideRange;
        // Measures at the current width with no height limit, so the panel's full natural height
        // becomes its slide range.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);
        slideRange = getMeasuredHeight();
        return slideRange;
    }

    /**
     * Expanded height is the anchor fraction (always 1.0 here) times the slide range; every other
     * sheet state reports 0.
     */
    public float getPanelHeight(HwBottomSheet.SheetState state) {
        float panelAnchorPoint = getAnchorPoint() * getPanelSlideRange();
        if (HwBottomSheet.SheetState.EXPANDED.equals(state)) {
            return panelAnchorPoint;
        }
        return 0F;
    }

    @Override
    public void onPanelDisplay() {
        // Shown and hidden by visibility only; INVISIBLE keeps the panel's layout space and
        // measured size while it is hidden.
        setVisibility(VISIBLE);
    }

    @Override
    public void onPanelHide() {
        setVisibility(INVISIBLE);
    }

    private class MemberListDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint;

        private float mDividerHeight;

        /**
         * Paint is set up once per decoration; only the divider color comes from resources.
         */
        MemberListDividerItemDecoration() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(getResources()
                .getColor(R.color.bottom_member_list_divider_color, null));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves one pixel under each item; the same value feeds the draw height, so the
            // line fills exactly the reserved gap.
            outRect.bottom = 1;
            mDividerHeight = 1F;
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            if (mContext == null) {
                return;
            }
            int childCount = parent.getChildCount();
            // Stops one short of the child count so no divider is drawn under the last visible
            // row.
            for (int index = 0; index < childCount - 1; index++) {
                float top = parent.getChildAt(index).getBottom();
                float bottom = top + mDividerHeight;
                float left;
                float right;
                // In right-to-left layouts the inset is mirrored, so the line starts from the
                // trailing edge and skips the avatar and text margin on the right.
                if (AppUtils.isDeviceUsingRtlLanguage(mContext)) {
                    right = parent.getWidth()
                        - mContext.getResources().getDimension(R.dimen.members_panel_list_margin_start)
                        - mContext.getResources().getDimension(R.dimen.member_list_avatar_width)
                        - mContext.getResources().getDimension(R.dimen.member_list_text_and_line_margin_start);
                    left = mContext.getResources().getDimension(R.dimen.members_panel_list_margin_end);
                } else {
                    // Left-to-right: the line starts after the list margin, avatar width and text
                    // margin, so it runs beneath the member text rather than the avatar.
                    left = mContext.getResources()
                        .getDimension(R.dimen.members_panel_list_margin_start)
                        + mContext.getResources().getDimension(R.dimen.member_list_avatar_width)
                        + mContext.getResources().getDimension(R.dimen.member_list_text_and_line_margin_start);
                    right = parent.getWidth()
                        - mContext.getResources().getDimension(R.dimen.members_panel_list_margin_end);
                }
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Full anchor, so the expanded height equals the whole slide range.
     */
    @Override
    public float getAnchorPoint() {
        return 1.0F;
    }

    @Override
    public boolean isCollapsedEnable() {
        return true;
    }

    private void showDialog(String tips) {
        // Resolves the dialog theme by name at runtime; getIdentifier with null type and package
        // expects a fully qualified resource name and yields 0 when nothing matches.
        int colorFrom = mContext.getResources()
            .getIdentifier(THEME_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, colorFrom);
        builder.setMessage(tips);
        // The button has no action of its own; it only closes the dialog.
        builder.setPositiveButton(mContext.getString(R.string.closed_dialog), (dialogInterface, i) -> {
            // do nothing here
        });
        final AlertDialog dialog = builder.create();
        // The positive button exists only once the dialog is shown, so its text color is applied
        // in the show listener.
        dialog.setOnShowListener(dialogInterface ->
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColorStateList(getContext(),
                    R.color.dialog_confirm_button_text_color)));
        dialog.show();
    }
}
