/*
 * Shows one group's story feed: a collapsible header with the group name, a real and a fake
 * toolbar, an inner list fragment and a floating button that opens the publish screen. The group
 * arrives as JSON in the launching intent and is parsed in onCreate. A content observer on the
 * groups table then re-queries the group on a worker thread and applies it on the UI thread.
 * Posting is disabled while the user or the group is restricted, and a countdown started in
 * onStart lifts the group restriction when its end time passes.
 */
package com.huawei.moments.story.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.contacts.standardlib.util.FabAnimationManager;
import com.huawei.himsg.animation.behavior.ListHeaderBehavior;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.story.CommentConfig;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.moments.R;
import com.huawei.moments.publish.ui.PublishActivity;
import com.huawei.moments.utils.GroupStoryListAnimationHelper;
import com.huawei.moments.view.AnimatedProgressBar;
import com.huawei.moments.view.behavior.GroupStoryHeaderBehavior;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Acts as the inner list's refresh callback, which drives the progress bar, and as the header
 * behavior's listener, which drives the floating button and the comment input.
 */
public class GroupStoryFragment extends Fragment implements OnRefreshCallback, NavigationBarChangeListener,
        ListHeaderBehavior.OnHeaderPositionChangedListener {
    /**
     * Posted to mHandler when the group restriction ends; the codes 1017 and 1018 come instead
     * through the dispatcher registration made in onCreate.
     */
    private static final int HANDLER_MSG_WHAT_GROUP_RESTRICT_END = 101;
    private static final String TAG = "GroupStoryFragment";
    public static final String USER_RESTRICT = "user_restrict";
    private FragmentActivity mActivity;
    private View mHeaderView;
    private ViewGroup mToolbar;
    private ViewGroup mFakeToolbar;
    private TextView mGroupMomentNameView;
    private TextView mTitleView;
    private ImageView mMomentImage;
    private GroupsObserver mGroupsObserver;
    private String mGroupId;
    /**
     * Uses the server name, or the local name when the server name is empty.
     */
    private String mGroupName;
    private GroupStoryHeaderBehavior mHeaderBehavior;
    private boolean mIsFromGroup;
    /**
     * Intent extra key under which the group JSON is forwarded to PublishActivity.
     */
    public static final String GROUP_DATA = "group data";
    private Group mGroup;
    private GroupStoryInnerFragment mListFragment;
    /**
     * Last comment-input visibility and config from the list; onHeaderMoved reapplies them while
     * the header animates.
     */
    private int mVisibility;
    private CommentConfig mConfig;
    private AnimatedProgressBar mRefreshProgressBar;
    private View mGroupBriefInfo;
    private HwFloatingActionButton mHwFloatingActionButton;
    private CountDownUtil mGroupBlockTimer;
    private TextView mRestrictView;
    private View mRestrictLayout;
    /**
     * Combined by isReportBlocked; either one being true disables the floating button.
     */
    private boolean mIsGroupRestrict;
    private boolean mIsUserRestrict;
    private FabAnimationManager mFabAnimationManager = new FabAnimationManager();
    /**
     * Result extra set to true when the fragment was opened from a group chat.
     */
    private static final String ENTER_GROUP_SPACE_FROM_SETTINGS = "update_group_space_circle_dot";
    /**
     * Bound to the main looper so messages posted from the timer's finish path or the dispatcher
     * can touch views safely.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case HANDLER_MSG_WHAT_GROUP_RESTRICT_END:
                    if (mHwFloatingActionButton != null) {
                        // Re-evaluated rather than set to true, because a user restriction may
                        // still be active after the group restriction ends.
                        mHwFloatingActionButton.setEnabled(!isReportBlocked());
                    }
                    initRestrictView();
                    break;
                case 1017:
                    showGroupFabView();
                    break;
                case 1018:
                    hideGroupFabView();
                    break;
                default:
            }
            super.handleMessage(message);
        }
    };

    /**
     * Each toolbar action exists on both the real and the fake toolbar, so every branch checks
     * both ids.
     */
    private NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.toolbar_back || id == R.id.fake_toolbar_back) {
                // In split-screen layouts the bottom menu is restored before the activity closes.
                if (DisplayShareUtils.isNeedSplitScreen(getContext())) {
                    StoryFragmentHelper.showBottomMenuView();
                }
                mActivity.finish();
            } else if (id == R.id.toolbar_chat || id == R.id.fake_toolbar_chat) {
                HaHelper.onEvent("1288");
                HaHelper.onEvent("1220");
                ActivityStartUtils.jumpToGroupChatActivity(getActivity(), mGroup.getGlobalGroupId(), true,
                        mIsFromGroup);
            } else if (id == R.id.toolbar_more || id == R.id.fake_toolbar_more) {
                // Both more buttons are set GONE in setToolbarClickListener, so this branch only
                // records an analytics event.
                HaHelper.onEvent("1215");
            } else {
                LogUtils.info(TAG, "onClick. id: " + id);
            }
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy; keeps the user flag and the button's
     * enabled state in step.
     */
    private UserRestrictHelper.UserRestrictListener mUserRestrictListener = new UserRestrictHelper
            .UserRestrictListener() {
        @Override
        public void onUserRestrictStateChange(boolean restrict) {
            mIsUserRestrict = restrict;
            if (mHwFloatingActionButton != null) {
                mHwFloatingActionButton.setEnabled(!isReportBlocked());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without an activity or intent, setup stops here and every field set below stays at its
        // default.
        if (mActivity == null || mActivity.getIntent() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Without the contacts-related permission, the user is sent to the main page and the rest
        // of setup is skipped.
        if (!PermissionManager.getInstance(activity)
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainSpaceTab(activity, true);
            return;
        }
        setHasOptionsMenu(true);
        // Falls back to an empty string when the extra is missing; a null parse result is replaced
        // by an empty Group below, so mGroup is always an object.
        String optionalGroup = IntentHelper.getStringExtra(mActivity.getIntent(), "group_content").orElse("");
        mIsFromGroup = IntentHelper.getBooleanExtra(mActivity.getIntent(), "isFromGroupChat", false);
        // The caller receives RESULT_OK with the flag only when this screen was entered from a
        // group chat.
        if (mIsFromGroup) {
            Intent intent = new Intent();
            intent.putExtra(ENTER_GROUP_SPACE_FROM_SETTINGS, true);
            mActivity.setResult(Activity.RESULT_OK, intent);
        }
        mGroup = JsonUtils.fromJson(optionalGroup, Group.class);
        if (mGroup == null) {
            LogUtils.error(TAG, "Group is null.");
            mGroup = new Group();
        }
        boolean isInMultiWindowMode = UiUtils.isInMultiWindowMode(getContext());
        // Animation limits depend on multi-window mode; onConfigurationChanged repeats this call.
        GroupStoryListAnimationHelper.init(getContext(), isInMultiWindowMode);
        mGroupId = mGroup.getGlobalGroupId();
        mGroupName = TextUtils.isEmpty(mGroup.getName()) ? mGroup.getLocalName() : mGroup.getName();
        // The observer's handler uses the main looper, so onChange runs on the main thread before
        // the worker-thread query.
        mGroupsObserver = new GroupsObserver(new Handler(Looper.getMainLooper()));
        // Marks this group's stories as read without blocking creation.
        ThreadExecutor.getInstance().execute(() -> StoryDbManager.getInstance().markStoryAsReadByGroup(mGroupId));
        // Receives the show/hide messages for the floating button; unregistered in onDestroy under
        // the same key.
        CaasKitMsgDispatcher.getInstance().registerReceiver("group_fab_view", mHandler);
        mIsUserRestrict = UserRestrictHelper.getInstance().isUserRestrict(getContext());
        mIsGroupRestrict = MessageReportHelper.isGroupRestricted(mGroup);
        UserRestrictHelper.getInstance().addUserListener(mUserRestrictListener);
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inner list is created before the layout is inflated; commit() is asynchronous, so
        // the container id resolves once this view is in place.
        mListFragment = new GroupStoryInnerFragment();
        mListFragment.setOnRefreshCallback(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.list_fragment_container, mListFragment)
                .commit();
        View view = inflater.inflate(R.layout.mt_story_group_fragment, container, false);
        initToolbar(view);
        initCreateStoryFab(getActivity(), view, R.id.action_add);
        initGroupMomentNameView();
        mRefreshProgressBar = view.findViewById(R.id.refresh_progress_bar);
        // Must run after mListFragment is created above, since it installs a callback on it.
        setOnCommentClickCallback();
        mGroupBriefInfo = view.findViewById(R.id.group_moment_info);
        // Posted because width and height are zero until layout. The pivot sits at the bottom
        // corner on the reading-start side, which is the right edge for RTL and the left edge
        // otherwise.
        mGroupBriefInfo.post(() -> {
            if (CommonUtils.isDeviceUsingRtlLanguage(getContext())) {
                mGroupBriefInfo.setPivotX(mGroupBriefInfo.getWidth());
            } else {
                mGroupBriefInfo.setPivotX(0);
            }
            mGroupBriefInfo.setPivotY(mGroupBriefInfo.getHeight());
        });
        initCircleHeaderView(view);
        adjustCurveScreen(view);
        mRestrictLayout = view.findViewById(R.id.single_group_risk_control_layout);
        mRestrictView = mRestrictLayout.findViewById(R.id.top_restrict_text);
        initRestrictView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the activity exists; unregistered in onDestroy.
        registerObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the countdown from the current server time on each start, because onStop
        // cancels and drops the old timer.
        setStoryBlockTimer();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getContext() == null) {
            return;
        }
        // Values that depend on window mode or size are recomputed after a rotation or resize.
        GroupStoryListAnimationHelper.init(getContext(), UiUtils.isInMultiWindowMode(getContext()));
        initToolbarTopMargin();
        setGroupMomentMaxWidth();
        initGroupMomentNameView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the timer makes setStoryBlockTimer build a new one with the remaining time, not
        // resume a stale total.
        if (mGroupBlockTimer != null) {
            mGroupBlockTimer.cancel();
            mGroupBlockTimer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefreshStart() {
        if (mRefreshProgressBar != null) {
            // Shown and hidden through the inner fragment's refresh callbacks.
            mRefreshProgressBar.setVisibilityWithAnimation(View.VISIBLE, 0);
        }
    }

    @Override
    public void onRefreshComplete() {
        if (mRefreshProgressBar != null) {
            mRefreshProgressBar.setVisibilityWithAnimation(View.GONE, 0);
        }
    }

    @Override
    public void onHeaderPositionChanged(float translationX, float translationY) {
    }

    @Override
    public void onHeaderMoved(float translationY) {
        // While the header moves, the button is hidden and the last comment request is reapplied
        // with the header's current offset.
        hideGroupFabView();
        mListFragment.realUpdateEditTextBodyVisible(mVisibility, mConfig, (int) translationY);
    }

    @Override
    public void onNavigationBarChanged() {
        // Keeps the floating button clear of the navigation bar when it changes.
        NavigationBarUtil.updateViewBottomMargin(getActivity(), mHwFloatingActionButton, 0);
    }

    @Override
    public void onDestroy() {
        // Releases the observer, the dispatcher registration and the user listener taken in
        // onCreate and onActivityCreated.
        unregisterObserver();
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("group_fab_view");
        UserRestrictHelper.getInstance().removeListener(mUserRestrictListener);
        super.onDestroy();
    }

    /**
     * With a group restriction and a known end time, for example 60,000 ahead of the server time,
     * the timer runs for 60,000 with 1,000 steps and then calls onGroupRestrictEnd. An end time
     * already reached calls it at once. A null end time starts nothing.
     */
    private void setStoryBlockTimer() {
        long curServerTime = CaasUtil.getCurServerTime();
        if (mIsGroupRestrict && mGroup.getRestrictEndTime() != null) {
            if (mGroup.getRestrictEndTime() - curServerTime > 0) {
                if (mGroupBlockTimer == null) {
                    mGroupBlockTimer = CountDownUtil.getCountDownTimer()
                            .setTotalTime(mGroup.getRestrictEndTime() - curServerTime)
                            .setCountDownInterval(1000L)
                            .setFinishDelegate(() -> {
                                onGroupRestrictEnd();
                            });
                    mGroupBlockTimer.start();
                } else {
                    mGroupBlockTimer.start();
                }
            } else {
                onGroupRestrictEnd();
            }
        }
    }

    /**
     * The flag is cleared before the message is sent, so the handler's isReportBlocked check
     * already sees the group as unrestricted; the database is updated afterwards.
     */
    private void onGroupRestrictEnd() {
        mIsGroupRestrict = false;
        mGroup.setGroupCommand(0);
        mHandler.sendEmptyMessage(HANDLER_MSG_WHAT_GROUP_RESTRICT_END);
        GroupDbManager.getInstance().updateGroupInfoOnRestrictEnd(mGroup);
    }

    /**
     * Re-reads the group off the main thread and posts the result only while the fragment still
     * has an activity; does nothing when the id is null.
     */
    private void updateGroupDetails() {
        if (mGroup == null || mGroup.getGlobalGroupId() == null) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> GroupDbManager.getInstance().queryGroupById(mGroup.getGlobalGroupId())
                .ifPresent(group -> Optional.ofNullable(this).flatMap(fragment -> Optional.ofNullable(fragment.getActivity()))
                        .ifPresent(activity -> activity.runOnUiThread(() -> updateGroupDetailsOnUiThread(group)))));
    }

    /**
     * Re-checks that the fragment is still active, since the activity may have finished between
     * the query and this post.
     */
    private void updateGroupDetailsOnUiThread(Group group) {
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.info("activity is not active");
            return;
        }
        if (group == null) {
            return;
        }
        mGroup = group;
        mGroupName = TextUtils.isEmpty(mGroup.getName()) ? mGroup.getLocalName() : mGroup.getName();
        mGroupMomentNameView.setText(mGroupName);
        mTitleView.setText(mGroupName);
        initRestrictView();
        // Recomputed from the refreshed group, so a restriction added or lifted on the server is
        // reflected in the button state.
        mIsGroupRestrict = MessageReportHelper.isGroupRestricted(mGroup);
        mHwFloatingActionButton.setEnabled(!isReportBlocked());
    }

    private void registerObserver() {
        try {
            // Passing true also reports changes to child URIs under the groups table. A
            // SecurityException is only logged, and the screen then receives no live updates.
            if (mActivity != null && mGroupsObserver != null) {
                mActivity.getContentResolver().registerContentObserver(
                        MessageTable.Groups.CONTENT_URI, true, mGroupsObserver);
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "Fail to register observer.");
        }
    }

    private void unregisterObserver() {
        if (mActivity != null && mGroupsObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mGroupsObserver);
        }
    }

    private void setOnCommentClickCallback() {
        // Called when the list asks to show or hide the comment input. The header is collapsed
        // first. The input and button are updated here only if the header is already collapsed;
        // otherwise the stored values are applied in onHeaderMoved as the header animates.
        mListFragment.setOnCommentClickCallback((visibility, commentConfig) -> {
            mVisibility = visibility;
            mConfig = commentConfig;
            if (mHeaderBehavior != null) {
                mHeaderBehavior.collapseHeader();
                if (mHeaderBehavior.isCollapsed()) {
                    // A hidden comment input brings the floating button back; a visible one hides
                    // it so they do not overlap.
                    if (mVisibility == View.GONE) {
                        showGroupFabView();
                    } else {
                        hideGroupFabView();
                    }
                    mListFragment.realUpdateEditTextBodyVisible(mVisibility, mConfig, 0);
                }
            } else {
                mListFragment.realUpdateEditTextBodyVisible(visibility, commentConfig, 0);
            }
        });
    }

    private void hideGroupFabView() {
        if (mHwFloatingActionButton != null) {
            // INVISIBLE rather than GONE keeps the button's layout space, so nothing around it
            // shifts.
            mHwFloatingActionButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showGroupFabView() {
        if (mHwFloatingActionButton != null) {
            mHwFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button opens PublishActivity and forwards the same group JSON this screen received,
     * under GROUP_DATA, only when that extra is present.
     */
    private void initCreateStoryFab(Activity activity, View view, int viewId) {
        if (view == null) {
            return;
        }
        mHwFloatingActionButton = view.findViewById(viewId);
        mHwFloatingActionButton.setVisibility(View.VISIBLE);
        BaseWindow.Companion.updateFabMargin(mHwFloatingActionButton);
        mFabAnimationManager.initFabAnimation(activity, mHwFloatingActionButton, "mettime_groups_fab");
        NoDuplicateClickListener clickListener = new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                HaHelper.onEvent("1214");
                Intent intent = new Intent(activity, PublishActivity.class);
                Optional.ofNullable(GroupStoryFragment.this.getActivity())
                        .flatMap(a -> Optional.ofNullable(a.getIntent()))
                        .flatMap(i -> IntentHelper.getStringExtra(i, "group_content"))
                        .ifPresent(json -> intent.putExtra(GROUP_DATA, json));
                LocationFeatureInstallUtils.startActivity(activity, intent);
            }

            @Override
            public void onDuplicateClick() {

            }
        };
        mHwFloatingActionButton.setOnClickListener(clickListener);
        // Starts disabled if either restriction is already active at creation.
        mHwFloatingActionButton.setEnabled(!isReportBlocked());
    }

    /**
     * True when the user or the group is restricted; the floating button is enabled only when this
     * is false.
     */
    private boolean isReportBlocked() {
        return mIsUserRestrict || mIsGroupRestrict;
    }

    private void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mFakeToolbar = view.findViewById(R.id.fake_toolbar);
        mTitleView = view.findViewById(R.id.toolbar_title);
        // Both the toolbar title and the header name show mGroupName, and
        // updateGroupDetailsOnUiThread later updates both together.
        mTitleView.setText(mGroupName);

        setToolbarClickListener(view);
        mGroupMomentNameView = view.findViewById(R.id.group_moment_name);
        setGroupMomentMaxWidth();
        mGroupMomentNameView.setText(mGroupName);
        mGroupMomentNameView.setTextColor(getResources().getColor(R.color.emui_color_fg_inverse, null));
        mMomentImage = view.findViewById(R.id.moment_image_view);
        initToolbarTopMargin();
    }

    private void setToolbarClickListener(View view) {
        ImageView backView = view.findViewById(R.id.toolbar_back);
        backView.setOnClickListener(mClickListener);
        ImageView fakeBackView = view.findViewById(R.id.fake_toolbar_back);
        fakeBackView.setOnClickListener(mClickListener);
        ImageView chatView = view.findViewById(R.id.toolbar_chat);
        chatView.setOnClickListener(mClickListener);
        ImageView fakeChatView = view.findViewById(R.id.fake_toolbar_chat);
        fakeChatView.setOnClickListener(mClickListener);
        ImageView moreView = view.findViewById(R.id.toolbar_more);
        moreView.setOnClickListener(mClickListener);
        // The more buttons keep their listeners but are hidden on both toolbars.
        moreView.setVisibility(View.GONE);
        ImageView fakeMoreView = view.findViewById(R.id.fake_toolbar_more);
        fakeMoreView.setOnClickListener(mClickListener);
        fakeMoreView.setVisibility(View.GONE);
    }

    private void initGroupMomentNameView() {
        // Posted so positions are read after layout. On a tablet in multi-window, the limit is the
        // name's window y. On a phone in multi-window, it is relative to the toolbar: a name at
        // 300 under a toolbar at 120 gives 180. Otherwise the screen y is used.
        mGroupMomentNameView.post(() -> {
            int[] location = new int[2];
            if (UiUtils.isInMultiWindowMode(getContext())) {
                mGroupMomentNameView.getLocationInWindow(location);
                int y = location[1];
                if (MessageColumnUtils.IS_TABLET) {
                    GroupStoryListAnimationHelper.setGroupMomentInfoScrollUpLimit(y);
                } else {
                    mToolbar.getLocationInWindow(location);
                    int titleInScreenY = y - location[1];
                    GroupStoryListAnimationHelper.setGroupMomentInfoScrollUpLimit(titleInScreenY);
                    LogUtils.info(TAG, "mGroupMomentNameView.Y = " + y);
                }
            } else {
                mGroupMomentNameView.getLocationOnScreen(location);
                GroupStoryListAnimationHelper.setGroupMomentInfoScrollUpLimit(location[1]);
            }
        });
    }

    private void initToolbarTopMargin() {
        if (mActivity == null || mFakeToolbar == null || mToolbar == null) {
            return;
        }
        // In multi-window the toolbars get no status-bar offset and sit at the top of the window.
        int statusBarHeight = 0;
        if (!UiUtils.isInMultiWindowMode(mActivity)) {
            statusBarHeight = AppUtils.getStatusBarHeight(mActivity);
        }
        // 设置假Toolbar的上边距
        ViewGroup.LayoutParams fakeLayoutParams = mFakeToolbar.getLayoutParams();
        // The margin is applied only when the parent is the expected layout type; otherwise the
        // toolbar keeps its inflated margin.
        if (fakeLayoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams fakeLayoutParams1 = (CoordinatorLayout.LayoutParams) fakeLayoutParams;
            fakeLayoutParams1.topMargin = statusBarHeight;
            mFakeToolbar.setLayoutParams(fakeLayoutParams1);
        }
        // 设置Toolbar的上边距
        ViewGroup.LayoutParams toolbarLayoutParams = mToolbar.getLayoutParams();
        if (toolbarLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams toolbarLayoutParams1 = (FrameLayout.LayoutParams) toolbarLayoutParams;
            toolbarLayoutParams1.topMargin = statusBarHeight;
            mToolbar.setLayoutParams(toolbarLayoutParams);
        }
        // In multi-window, the toolbar's window y after layout serves as the status-bar size for
        // the list animations.
        if (UiUtils.isInMultiWindowMode(getContext())) {
            mToolbar.post(() -> {
                int[] location = new int[2];
                mToolbar.getLocationInWindow(location);
                GroupStoryListAnimationHelper.setStatusBarSize(location[1]);
            });
        }
    }

    private void setGroupMomentMaxWidth() {
        // Space taken by the progress bar, its margin and two side margins. For values of 40, 24
        // and 8 on a 1080-wide screen, the name may use 1080 − 96 = 984.
        int redundantSpace = getResources().getDimensionPixelOffset(R.dimen.mt_story_progress_bar_size)
                + getResources().getDimensionPixelOffset(R.dimen.margin_xl) * 2
                + getResources().getDimensionPixelOffset(R.dimen.mt_story_progress_bar_margin);
        int maxWidth = UiUtils.getScreenWidth(getContext());
        // In magic-window or multi-window mode, the width excluding side areas is used instead of
        // the full screen width.
        if (UiUtils.isInMagicWindow(getContext()) || UiUtils.isInMultiWindowMode(getContext())) {
            maxWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(getContext());
        }
        mGroupMomentNameView.setMaxWidth(maxWidth - redundantSpace);
    }

    /**
     * Any change under the groups URI, including child URIs, reloads this one group.
     */
    private class GroupsObserver extends ContentObserver {
        private GroupsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateGroupDetails();
        }
    }

    private void adjustCurveScreen(View view) {
        List<View> views = new ArrayList<>();
        views.add(view.findViewById(R.id.group_info_container));
        views.add(view.findViewById(R.id.fake_toolbar));
        views.add(view.findViewById(R.id.toolbar_container));
        // Adjusts the margins of the header, fake toolbar and toolbar containers for curved-edge
        // screens.
        RingUtil.adjustMargin(getActivity(), views);
    }

    private void initCircleHeaderView(View view) {
        mHeaderView = view.findViewById(R.id.about_group_notice_container);
        ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
        // If the header is not in a CoordinatorLayout or lacks the expected behavior,
        // mHeaderBehavior stays null, and comment requests skip collapsing and go straight to the
        // list.
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof GroupStoryHeaderBehavior) {
            mHeaderBehavior = (GroupStoryHeaderBehavior) behavior;
            mHeaderBehavior.setPositionChangedListener(this);
        }
    }

    /**
     * Reads from the current mGroup, which updateGroupDetailsOnUiThread may replace after a
     * database change.
     */
    public String getGlobalGroupId() {
        return mGroup.getGlobalGroupId();
    }

    private void initRestrictView() {
        // Hides the restriction banner; called after inflation, after the restriction ends and
        // after each group refresh.
        mRestrictLayout.setVisibility(View.GONE);
    }

    /**
     * Lets a host respond to a request to open settings.
     */
    public interface GroupStoryFragmentCallback {
        void goToSettings();
    }
}
