package com.huawei.himsg.groupsetting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.animation.behavior.GroupSettingToolbarBehavior;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.members.MembersFragment;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.DeviceUtils;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;
import com.huawei.hiuikit.utils.FoldScreenUtil;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.List;
import java.util.Optional;

/**
 * group setting common activity
 */
public abstract class GroupSettingCommonActivity extends GroupSettingBaseActivity implements
        MembersFragment.MemberListener, GroupAvatarLoader.OnGroupAvatarAvailableListener,
        GroupSettingToolbarBehavior.CollapsingListener {
    private static final String TAG = "GroupSettingCommonActivity";
    /**
     * Ratio 9:27, used on unfolded, tablet or landscape screens, so the background is a third of
     * the screen width.
     */
    private static final float LAND_RATE = UiUtils.getDivideValue(9f, 27f);
    /**
     * Ratio 9:16, used on portrait phones; a 1080 px wide screen gives a 607 or 608 px background
     * height.
     */
    private static final float PORTRAIT_RATE = UiUtils.getDivideValue(9f, 16f);
    /**
     * The group setting header photo image view
     */
    protected ImageView mAvatarImg;
    /**
     * The group setting header photo background image view
     */
    protected ImageView mBackGroundImg;
    /**
     * The toolbar title view
     */
    protected TextView mToolbarTitleView;
    /**
     * back image view on the float tool bar.
     */
    protected ImageView mFakeToolbarBackButton;
    /**
     * The head name with editable view
     */
    protected TextView mHeadNameWithEditView;
    /**
     * The head name view
     */
    protected TextView mHeadNameView;
    /**
     * The group setting header stub view. This view works as placeholder and occupies the space on scroll.
     */
    protected View mActionStubView;
    /**
     * the intent to send result to caller activity.
     */
    protected Intent mResultIntent = new Intent();
    /**
     * Cached value of group member size.
     */
    protected int mMemberNumber = 0;
    /**
     * Group Avatar Manager
     */
    protected GroupAvatarHelper mGroupAvatarHelper;
    /**
     * Is chairman in the group
     */
    protected boolean isChairman;
    private View mFakeToolbar;
    private View mHeaderView;
    private View mSettingHeaderLayout;
    private View mItemContainer;
    private View mGroupInfoLayout;

    /**
     * ready to jump: true. not ready: false.
     */
    protected boolean mReadyToJump;

    /**
     * Get GroupSettingCommonActivity header view
     *
     * @param activity GroupSettingCommonActivity
     * @return View
     */
    public static View getHeaderView(GroupSettingCommonActivity activity) {
        // Static accessor that reads the private header field; it is null until initHeader has
        // run.
        return activity.mHeaderView;
    }

    /**
     * Initialize the action bar layout
     */
    public void initActionLayout() {
    }

    /**
     * Initialize the action menus layout
     */
    public void initActionMenus() {
    }

    /**
     * Initialize the content layout
     */
    public void initContentLayout() {
    }

    /**
     * Init the header layout
     */
    public void initHeader() {
        // The avatar helper is set before refreshAvatar runs, because refreshAvatar returns early
        // while it is null.
        mGroupAvatarHelper = GroupAvatarHelper.getInstance();
        GroupAvatarLoader.getInstance().addGroupAvatarListener(this);
        mBackGroundImg = findViewById(R.id.msg_group_setting_background_img);
        mAvatarImg = findViewById(R.id.msg_group_setting_avatar);
        refreshAvatar();
        mHeadNameView = findViewById(R.id.msg_group_name);
        mHeadNameView.setOnClickListener(view -> onHeadNameClicked());
        mHeadNameWithEditView = findViewById(R.id.msg_group_name_with_edit);
        mHeadNameWithEditView.setOnClickListener(view -> onHeadNameWithEditClicked());
        mHeaderView = findViewById(R.id.group_setting_header);
        mSettingHeaderLayout = findViewById(R.id.group_settings_header_decoration);
        mItemContainer = findViewById(R.id.msg_group_setting_content_container);
        mGroupInfoLayout = findViewById(R.id.group_info_container);
        setBehaviorListener();
    }

    /**
     * Init extra tool bar
     */
    @Override
    public void initToolbar() {
        UiUtils.initActionBar("", mToolbar, this, true, false);
        mFakeToolbar = findViewById(R.id.toolbar);
        ActivityStartUtils.itemAdjustCurveScreen(this, mFakeToolbar);
        // Needs mFakeToolbar, which is assigned on the line above; calling it earlier would throw.
        setMarginLayoutParams();
        mFakeToolbarBackButton = findViewById(R.id.toolbar_back_header);
        mFakeToolbarBackButton.setContentDescription(getResources().getText(R.string.up_navigation));
        Optional.ofNullable(mFakeToolbarBackButton).ifPresent(view -> view.setOnClickListener(v -> onBackPressed()));
        mToolbarTitleView = findViewById(R.id.toolbar_title_header);
    }

    /**
     * Show head name with edit
     *
     * @return if true show head name with edit, or false
     */
    public abstract boolean isShowHeadNameWithEdit();

    /**
     * Refresh the avatar and background when the avatar of the current group becomes available.
     */
    @Override
    public void onAvatarAvailable(List<String> globalGroupIds) {
        // Only an avatar update for this group's global id causes a refresh; a null or empty list
        // is ignored.
        if (globalGroupIds == null || globalGroupIds.size() == 0 || !globalGroupIds.contains(mGlobalGroupId)) {
            return;
        }
        refreshAvatar();
        refreshBackground();
    }

    @Override
    public void onCollapsing(boolean isBubbled) {
        // When the toolbar is not bubbled it is brought to the front so the header does not cover
        // it.
        if (!isBubbled && mToolbar != null) {
            LogUtils.info(TAG, "the toolbar is un collapsing");
            mToolbar.bringToFront();
        }
    }

    /**
     * Handle screen change event
     *
     * @param newConfig config
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header is set up again after a configuration change so the views are looked up
        // afresh and the avatar is reloaded; this also registers the avatar listener again.
        initHeader();
        // The status bar height can change with orientation, so the fake toolbar's top margin is
        // set again.
        setMarginLayoutParams();
        updateMorandiBgHeight();
    }

    /**
     * on create
     *
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during its own setup.
        isListenOnGroupChange = true;
        super.onCreate(savedInstanceState);
        initContentLayout();
        initActionLayout();
        // Must run before resetAccessibilityNodeInfo, because getHeaderView returns mHeaderView,
        // which initHeader assigns.
        initHeader();
        resetAccessibilityNodeInfo();
        initActionMenus();
        GroupSettingAnimationHelper.init(this);
        GroupSettingAnimationHelper.setUserStoryFixedHeaderHeight(0);
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in initHeader, so the singleton loader stops calling a
        // destroyed activity.
        GroupAvatarLoader.getInstance().removeGroupAvatarHandler(this);
        super.onDestroy();
    }

    /**
     * Call when the head name is clicked.
     */
    public void onHeadNameClicked() {
    }

    /**
     * Call when the head name with edit view is clicked.
     */
    public void onHeadNameWithEditClicked() {
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume set mReadyToJump false");
        // Reset on each resume, so a jump flagged before the activity left the foreground does not
        // carry over.
        mReadyToJump = false;
        setHeaderMaxBottom();
        // Recomputed on resume because the fold state or orientation may have changed while the
        // activity was hidden.
        updateMorandiBgHeight();
    }

    @Override
    public void onSelfInfoChange() {
    }

    /**
     * give a default avatar
     */
    public void refreshAvatar() {
        // With no helper or no global group id there is nothing to load, so the current image is
        // kept.
        if (mGroupAvatarHelper == null || TextUtils.isEmpty(mGlobalGroupId)) {
            return;
        }
        mGroupAvatarHelper.setGroupAvatar(mAvatarImg, mMemberNumber, mGlobalGroupId, true);
    }

    /**
     * refresh background image view. It will has difference between user story.
     */
    public void refreshBackground() {
    }

    /**
     * Show the head name in the editable or the plain view.
     *
     * @param headName head name
     */
    public void refreshHeadName(String headName) {
        if (isShowHeadNameWithEdit()) {
            mHeadNameWithEditView.setVisibility(View.VISIBLE);
            mHeadNameWithEditView.setText(headName);
            mHeadNameView.setVisibility(View.GONE);
        } else {
            mHeadNameView.setVisibility(View.VISIBLE);
            mHeadNameView.setText(headName);
            mHeadNameWithEditView.setVisibility(View.GONE);
        }
        // Showing one name view and hiding the other changes the header height, so the stored
        // maximum bottom is measured again.
        setHeaderMaxBottom();
    }

    /**
     * Refresh the title in the toolbar.
     */
    @Override
    public void refreshTitle() {
        if (mToolbarTitleView == null) {
            return;
        }
        mToolbarTitleView.setText(getToolbarTitle());
    }

    /**
     * Set the full screen mode of the activity.
     */
    @Override
    public void setActivityMode() {
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this, false);
    }

    public abstract String getToolbarTitle();

    /**
     * Reorder the accessibility children so that the toolbar comes first, then the header, then the content.
     */
    private void resetAccessibilityNodeInfo() {
        View coordinatorLayout = findViewById(R.id.coordinator_layout);
        View frameContainer = findViewById(R.id.frame_container);
        FrameLayout toolbarContainer = findViewById(R.id.toolbar_container);
        coordinatorLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Each child is removed and added back so the accessibility order becomes toolbar,
                // header, content, whatever the order in the layout.
                info.removeChild(getHeaderView(GroupSettingCommonActivity.this));
                info.removeChild(frameContainer);
                info.removeChild(toolbarContainer);
                info.addChild(toolbarContainer);
                info.addChild(getHeaderView(GroupSettingCommonActivity.this));
                info.addChild(frameContainer);
            }
        });
    }

    /**
     * Register the current class as an listener when the behavior class is collapsed
     */
    private void setBehaviorListener() {
        // Returns quietly if the container is missing or does not use GroupSettingToolbarBehavior;
        // in that case onCollapsing is never called.
        FrameLayout toolbarLayout = findViewById(R.id.toolbar_container);
        if (toolbarLayout == null) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = toolbarLayout.getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
        final CoordinatorLayout.Behavior<?> behavior = params.getBehavior();
        if (!(behavior instanceof GroupSettingToolbarBehavior)) {
            return;
        }
        GroupSettingToolbarBehavior toolbarBehavior = (GroupSettingToolbarBehavior) behavior;
        toolbarBehavior.setListener(this);
    }

    private void setHeaderMaxBottom() {
        // Posted so the measured height is read after layout; reading it at once could return 0 or
        // the old height.
        Optional.ofNullable(mHeaderView).ifPresent(view -> view.post(() -> {
            int headerHeight = view.getMeasuredHeight();
            GroupSettingAnimationHelper.setHeaderMaxBottomY(headerHeight);
        }));
    }

    private void setMarginLayoutParams() {
        ViewGroup.LayoutParams params = mFakeToolbar.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            layoutParams.topMargin = UiUtils.getStatusBarHeightDimens(this);
            mFakeToolbar.setLayoutParams(params);
        }
    }

    private void updateMorandiBgHeight() {
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // the background height is derived from the screen width
        int widthPixels = displayMetrics.widthPixels;
        // Unfolded (non-Bali) fold screens, tablets and landscape all get the flatter LAND_RATE;
        // every other case gets PORTRAIT_RATE.
        final float totalRadio = (FoldScreenUtil.isExpandState() && !FoldScreenUtil.isBali())
                || DeviceUtils.IS_TABLET || AppUtils.isLandscape(this) ? LAND_RATE : PORTRAIT_RATE;
        // set container's morandi background bg
        double morandiBgHeightDouble = (double) totalRadio * widthPixels;
        // Example: 1080 px width with PORTRAIT_RATE gives 607.5, converted to an int by
        // NumericUtils.
        final int morandiBgHeight = NumericUtils.convertDoubleToInt(morandiBgHeightDouble);
        // The top padding pushes the header content below the background band.
        Optional.ofNullable(mSettingHeaderLayout).ifPresent(view -> view.setPadding(view.getPaddingStart(),
                morandiBgHeight, view.getPaddingEnd(), view.getPaddingBottom()));
        Optional.ofNullable(mBackGroundImg).ifPresent(view -> {
            // A negative height is MATCH_PARENT or WRAP_CONTENT; those are left as they are rather
            // than replaced with a pixel value.
            if (view.getLayoutParams().height < 0) {
                return;
            }
            // Extra corner-radius height lets the background run under the rounded top edge of the
            // content below.
            view.getLayoutParams().height = morandiBgHeight + resources.getDimensionPixelSize(
                    R.dimen.msg_top_corner_radius);
        });
        Optional.ofNullable(mItemContainer).ifPresent(view -> view.setMinimumHeight(morandiBgHeight));
        Optional.ofNullable(mGroupInfoLayout).ifPresent(view -> {
            int avatarHeight = resources.getDimensionPixelSize(R.dimen.msg_head_avatar_size);
            // Half the avatar height is subtracted so the avatar sits centred on the lower edge of
            // the background.
            view.setPadding(view.getPaddingStart(), morandiBgHeight - (avatarHeight / 2),
                    view.getPaddingEnd(), view.getPaddingBottom());
        });
    }
}
