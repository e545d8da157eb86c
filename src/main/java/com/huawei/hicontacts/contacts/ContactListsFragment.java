/*
 * Hosts a two-page contacts screen under an expandable appbar: page 0 shows a
 * DefaultContactBrowseListFragment and page 1 shows a MeetimeFragment, with a sub-tab widget
 * driving a view pager. onCreateView builds the appbar, then a panel shown when the contacts
 * permission is missing, then the tabs, the floating button and a right-hand pane for split-screen
 * layouts. onResume chooses between the list and that permission panel and lays out the split
 * pane. mCurrentSelectedPosition is the shared state: the pager listener, toTargetPage and the
 * saved instance state write it, and it decides which sub tab is selected and which child may set
 * the appbar subtitle. The host calls onTabSelected, onTabUnselected and onTabReselected; the
 * children call back through IAppbarContract to set the subtitle, the expanded state and the
 * over-scroll distance.
 */
package com.huawei.hicontacts.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.FabAnimationManager;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactEditorActivity;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.base.IAppbarContract;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.meetime.MeetimeFragment;
import com.huawei.hicontacts.meetime.newjoind.DeviceFinder;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hicontacts.utils.TalkBackManager;
import com.huawei.hicontacts.widget.CustomScrollViewPager;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import avatar.photo.AvatarPhotoLoader;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * The fragment to manage the contact lists.
 */
public class ContactListsFragment extends HwBaseFragment
        implements IAppbarContract, IAppbarContract.AppbarHost, IAppContract.TabSelectionListener,
        IWindowContract {
    public static final long TAB_MEETIME_CONTACTS_NEW = -1L;
    public static final long TAB_NORMAO_CONTACTS_PROFILE = -2L;
    /**
     * Base text size in dip for the no-permission panel; large font scales multiply it, for
     * example 14 * 2 = 28 dip for the title and 14 * 1.75 = 24.5 dip for the description.
     */
    private static final float CONTENT_FONT_SIZE = 14.0F;
    private static final float BODY_FONT_SIZE = 16.0F;
    private static final String TAG = "ContactListsFragment";
    private static final String KEY_LAST_SELECTED_POSITION = "lastSelectedPosition";
    /**
     * Delay in milliseconds before exitSplitScreen shows the appbar container again after it hides
     * it to start a full-screen activity.
     */
    private static final long START_ACTIVITY_DELAYED_TIME = 500L;
    /**
     * When the column system reports eight columns in total, the no-permission description is
     * limited to the width of six columns.
     */
    private static final int COLUMN_SIX = 6;
    private static final int COLUMN_EIGHT = 8;
    /**
     * Fraction of the available screen height used to place the no-permission image; see
     * updateNoPermissionViewTopMargin for a worked value.
     */
    private static final double HEIGHT_FACTOR = 0.4;
    /**
     * Font scale at or above which the no-permission title and description are enlarged; the
     * go-to-setting text is only enlarged from DEFAULT_MAXIMUM_FONT up.
     */
    private static final float FONT_SCALE = 1.75F;
    private static final float DEFAULT_MAXIMUM_FONT = 2.0F;
    /**
     * Index of the y coordinate in the two-element array filled by getLocationOnScreen.
     */
    private static final int POSITION_Y = 1;
    private static final int POSITION_NUM = 2;
    /**
     * Pager and sub-tab positions; the same values are compared with mCurrentSelectedPosition and
     * with the widget's selected position.
     */
    public static final int TAB_POS_NORMAO_CONTACTS = 0;
    public static final int TAB_POS_MEETIME_CONTACTS = 1;
    private static final int TAB_POS_INVALID = -1;
    private static final int MENU_TAB_CURRENT_CONTACT_INDEX = 3;
    /**
     * Used both to double the base font size and to halve the icon size when centring the
     * no-permission image.
     */
    private static final int MULTIPLE = 2;
    /**
     * A distance of zero means the content is not over-scrolled, which is the only state in which
     * setExpandedState will expand the appbar.
     */
    private static final int INITIAL_LOCATION_OF_HWTOOLBAR = 0;
    /**
     * Either the instance the child fragment manager already holds after a restore, or a new one
     * made in initTabs.
     */
    private DefaultContactBrowseListFragment mNormalContactsFragment;
    private MeetimeFragment mMeetimeFragment;
    private ViewGroup mAppbarContainer;
    private HwSubTabWidget mSubTabWidget;
    private ContactListFragmentPagerAdapter mSubTabAdapter;
    private CustomScrollViewPager mViewPager;
    /**
     * Starts at -1, so until a tab is chosen no page counts as current; assembleTabs selects the
     * Meetime tab for any value other than 0, this -1 included.
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * True between onCurrentTabSelected and onCurrentTabUnselected; while false, updateActionbar
     * does nothing, so the toolbar is not installed as the action bar until the host first selects
     * this tab.
     */
    private boolean mIsFragmentShow;
    /**
     * Set by toTargetPage and consumed once by onCurrentTabSelected, which then runs the reselect
     * action for the Meetime page.
     */
    private boolean mIsNewJoined;
    /**
     * When true and the Meetime tab is current, updateSubTitleAndSetAppbar keeps the appbar active
     * even if the list reported zero items.
     */
    private boolean mIsAppBarActive = false;
    private FrameLayout mContactRightContainer;
    private ExpandedAppbarControllerApi mExpandedAppbarController;
    // The current distance between the content and the HwToolbar.
    private int mDistance = INITIAL_LOCATION_OF_HWTOOLBAR;
    // Whether the pager adapter is currently being refreshed.
    private volatile boolean mIsNeedRefreshPagerAdapter = false;
    private FabAnimationManager mFabAnimationManager = new FabAnimationManager();
    /**
     * Holds a listener passed in before the normal contacts fragment exists; initTabs hands it on
     * once that fragment is created.
     */
    private OnContactBrowserActionListener mContactListActionListener;
    private View mHwFab;
    /**
     * Records the new page, tells the page that became visible, then updateSelectedTab lets each
     * child know whether it is current and what the other page shows.
     */
    private ViewPager.SimpleOnPageChangeListener mPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mCurrentSelectedPosition = position;
                    if (position == TAB_POS_MEETIME_CONTACTS) {
                        onMeetimeTabSeleted();
                    }
                    if (position == TAB_POS_NORMAO_CONTACTS) {
                        onNormalTabSelected();
                    }
                    updateSelectedTab();
                }
            };

    /**
     * One-shot layout listener that reports the button's on-screen y to the Meetime page.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mFabGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mHwFab == null) {
                        return;
                    }
                    // Removing itself at once makes it report only the first layout after
                    // registration; onConfigurationChanged registers it again so a new position is
                    // reported after the layout changes.
                    mHwFab.getViewTreeObserver().removeOnGlobalLayoutListener(mFabGlobalLayoutListener);
                    int[] location = {0, 0};
                    // Only reads the position while the fragment is valid; otherwise nothing is
                    // reported.
                    if (isFragmentValid()) {
                        mHwFab.getLocationOnScreen(location);
                        int y = location[POSITION_Y];
                        if (mMeetimeFragment != null) {
                            mMeetimeFragment.setAxisOfFabY(y);
                        }
                    }
                }
            };
    /**
     * Captured once in onCreate; later code such as onResume and onConfigurationChanged asks
     * PermissionsUtil again instead of reading this field.
     */
    private boolean mIsPermissionGranted;
    /**
     * Root of the panel shown instead of the tabs and pager when the contacts permission is
     * missing.
     */
    private View mNoContactsPermissionContainer;
    private ImageView mNoPermissionImg;
    private TextView mNoPermissionDescription;
    private TextView mGoToSetting;
    private TextView mNoPermissionTitle;
    /**
     * Result handler for the permission request started from the go-to-setting text; on grant it
     * only schedules all avatar photos to load, and the views are switched by onResume.
     */
    private CheckPermissionCallback mContactPermissionCallback = new CheckPermissionCallback() {
        @Override
        public void onDenied(List<String> missedPermission) {
            LogUtils.info(TAG, "mContactPermissionCallback: onDenied");
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "mContactPermissionCallback: onGranted");
            AvatarPhotoLoader.getInstance().scheduleLoadAll();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.info(TAG, "onCreate");
        this.mIsPermissionGranted = PermissionsUtil.hasContactsPermissions(getActivity());
        // Without the contacts permission, the saved state is dropped, so the saved tab position
        // is not restored and super.onCreate receives no state either.
        if (!mIsPermissionGranted) {
            savedInstanceState = null;
        }
        if (savedInstanceState != null) {
            // Falls back to -1 when the key is missing or unreadable, which matches the field's
            // initial value.
            mCurrentSelectedPosition = BundleHelper.getSafeInt(
                    savedInstanceState, KEY_LAST_SELECTED_POSITION, -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.contact_lists, null);
        // initAppbar must run before initNoPermissionView because updateNoPermissionViewTopMargin
        // reads the appbar from mExpandedAppbarController.
        BaseWindow.Companion.updateFabMargin(view);
        initAppbar(view);
        initNoPermissionView(view);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored so onCreate can restore the page, but only when the permission is held at that
        // time.
        outState.putInt(KEY_LAST_SELECTED_POSITION, mCurrentSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates the appbar controller, inflates the list appbar layout into the container and puts
     * the fragment's content layout inside it.
     */
    private void initAppbar(@NonNull View view) {
        mAppbarContainer = view.findViewById(R.id.appbar_container);
        mExpandedAppbarController = ExpandedAppbarControllerApi.create();
        mExpandedAppbarController.getController(this.getActivity());
        int mode = mExpandedAppbarController.getLayoutRes(
                ExpandedAppbarControllerApi.create().getListAppbarLayout());
        View appbar = getLayoutInflater().inflate(mode, null);
        // The room reserved for the appbar is skipped on the HiCar screen, where the appbar is
        // hidden further below.
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            UiUtils.makeRoomForAppbar(this, mAppbarContainer,
                    UiUtils.isInSplitWindowMode(getContext()));
        }
        mAppbarContainer.addView(appbar,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            // The content layout differs on the HiCar screen, and there the appbar view itself is
            // set to GONE.
            mExpandedAppbarController.setContentView(R.layout.contacts_list_fragment, appbar);
        } else {
            mExpandedAppbarController
                    .setContentView(R.layout.hicar_contacts_list_fragment, appbar);
            mExpandedAppbarController.getAppbar().setVisibility(View.GONE);
        }
        mExpandedAppbarController.setTitle(getString(R.string.hicontacts_tab_contacts));
        // On a negative vertical drag offset the action bar subtitle is cleared and the
        // controller's subtitle switches to the gradually hidden behaviour.
        mExpandedAppbarController.setOnDragListener((dragOffset, offsetY) -> {
            if (offsetY < 0) {
                if (getActivity() != null && getActivity().getActionBar() != null) {
                    getActivity().getActionBar().setSubtitle(null);
                }
                mExpandedAppbarController.setSubTitleBehavior(
                        ExpandedAppbarControllerApi.create().subtitleBehaviorGraduallyHidden());
            }
        });
        ViewUtils.setDisplayCutoutAdapter(getContext(), getActivity(),
                mExpandedAppbarController.getToolbar());
        // Usually returns early here, since mIsFragmentShow stays false until the host selects
        // this tab.
        updateActionbar();
    }

    /**
     * Re-reads the children from the child fragment manager so the fields point at the instances
     * now attached, then binds this appbar controller to each one found.
     */
    private void initFragment() {
        // Children of any other type are only logged; a missing type leaves the previous reference
        // in place.
        Iterable<Fragment> supportFragments = getChildFragmentManager().getFragments();
        if (supportFragments != null) {
            supportFragments.forEach(fragment -> {
                if (fragment instanceof MeetimeFragment) {
                    mMeetimeFragment = (MeetimeFragment) fragment;
                } else if (fragment instanceof DefaultContactBrowseListFragment) {
                    mNormalContactsFragment = (DefaultContactBrowseListFragment) fragment;
                } else {
                    Log.info(TAG, "do nothing");
                }
            });
        }
        if (mNormalContactsFragment != null) {
            mNormalContactsFragment.setAppbarController(this);
        }
        if (mMeetimeFragment != null) {
            mMeetimeFragment.setAppbarController(this);
        }
    }

    /**
     * Same lookup as initFragment without binding the appbar controller; initTabs binds it after
     * creating any missing child.
     */
    private void initFragments(List<Fragment> fragmentList) {
        if (fragmentList != null) {
            fragmentList.forEach(fragment -> {
                if (fragment instanceof MeetimeFragment) {
                    mMeetimeFragment = (MeetimeFragment) fragment;
                } else if (fragment instanceof DefaultContactBrowseListFragment) {
                    mNormalContactsFragment = (DefaultContactBrowseListFragment) fragment;
                }
            });
        }
    }

    private void initNoPermissionView(View view) {
        Log.debug(TAG, "initNoPermissionView");
        mNoContactsPermissionContainer = view.findViewById(R.id.no_contacts_permission);
        mNoPermissionImg = view.findViewById(R.id.not_permission_img);
        mNoPermissionTitle = view.findViewById(R.id.no_permission_title);
        mNoPermissionDescription = view.findViewById(R.id.no_permission_description);
        // The list name comes from another module's resources and is inserted, together with the
        // contacts label, into the description format.
        String chatsBrowseList =
                getString(com.huawei.contacts.dialpadfeature.R.string.meetime_no_permission_contacts_list);
        ViewUtils.setViewText(mNoPermissionDescription, getString(R.string.meetime_no_permission_description,
                getString(R.string.meetime_no_permission_contacts), chatsBrowseList));
        mGoToSetting = view.findViewById(R.id.goto_setting_text);

        // Example: at scale 1.75 the title becomes 28 dip and the description 24.5 dip; at 2.0 the
        // go-to-setting text is also set to 28 dip.
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale >= FONT_SCALE) {
            mNoPermissionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_FONT_SIZE * MULTIPLE);
            mNoPermissionDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_FONT_SIZE * FONT_SCALE);
        }
        if (fontSizeScale >= DEFAULT_MAXIMUM_FONT) {
            mGoToSetting.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_FONT_SIZE * MULTIPLE);
        }
        //If the text is displayed on multiple lines, the left alignment is displayed.
        mNoPermissionDescription.getViewTreeObserver().addOnPreDrawListener(() -> {
            // A one-line description is centred; longer text is aligned to the start side of the
            // locale's writing direction.
            if (mNoPermissionDescription.getLineCount() <= 1) {
                mNoPermissionDescription.setGravity(Gravity.CENTER);
            } else if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                    == View.LAYOUT_DIRECTION_RTL) {
                // Reset gravity to right to adapt language.
                mNoPermissionDescription.setGravity(Gravity.RIGHT);
            } else {
                // Reset gravity to left to adapt language.
                mNoPermissionDescription.setGravity(Gravity.LEFT);
            }
            // Returning true lets drawing continue; the listener stays registered, so alignment is
            // checked again on every pre-draw.
            return true;
        });
        // Duplicate clicks are filtered, and each accepted click asks for the contacts permissions
        // with mContactPermissionCallback as the result handler.
        ViewUtils.setViewOnNoDuplicateClickListener(mGoToSetting, v -> {
            MeetimePermissionManager.requestPermissionForResult(getActivity(),
                    PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS, mContactPermissionCallback);
        });
        updateNoPermissionView();
    }

    /**
     * Needs the fragment attached because both helpers use the context and resources.
     */
    private void updateNoPermissionView() {
        if (!isAdded()) {
            Log.warn(TAG, "Not updateNoPermissionView when is not added.");
            return;
        }
        Context context = getContext();
        updateNoPermissionDescriptionWidth(context);
        updateNoPermissionViewTopMargin(context);
    }

    private void updateNoPermissionDescriptionWidth(Context context) {
        if (mNoPermissionDescription == null) {
            return;
        }
        // Posted so it runs after the current layout pass. The size is reset to wrap_content first
        // so a six-column width does not stay after leaving the eight-column, non-split layout.
        mNoPermissionDescription.post(() -> {
            ViewGroup.LayoutParams layoutParams = mNoPermissionDescription.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!DisplayShareUtils.isNeedSplitScreen(context)) {
                HwColumnSystem columnSystem = new HwColumnSystem(context);
                if (columnSystem.getTotalColumnCount() == COLUMN_EIGHT) {
                    // Example: on an eight-column grid the width becomes the width the column
                    // system gives for six columns.
                    layoutParams.width = (int) columnSystem.getColumnWidth(COLUMN_SIX);
                }
            }
            mNoPermissionDescription.setLayoutParams(layoutParams);
        });
    }

    private void updateNoPermissionViewTopMargin(Context context) {
        if (context == null || mNoPermissionImg == null) {
            Log.debug(TAG, "updateNoPermissionViewTopMargin is return.");
            return;
        }
        // In multi-window mode a different height query is used and nothing is subtracted; in full
        // screen the status bar and, if present, the navigation bar are subtracted. A magic window
        // outside multi-window keeps the full height.
        int screenHeight;
        if (UiUtils.isInMultiWindowMode(context)) {
            screenHeight = UiUtils.getScreenHeight(context, false, false);
        } else {
            screenHeight = UiUtils.getScreenHeight(context);
        }
        if (!UiUtils.isInMultiWindowMode(context) && !UiUtils.isInMagicWindow(context)) {
            screenHeight -= AppUtils.getStatusBarHeight(context);
            if (AppUtils.isNavigationBarExist(context)) {
                screenHeight -= AppUtils.getNavigationHeight(context, false);
            }
        }
        // Copied to a final local so the posted lambda can capture it.
        final int availableHeight = screenHeight;
        // Posted on the appbar so getMaxVisibleHeight reflects the laid-out appbar; the fragment
        // may have stopped being active by then, hence the check.
        mExpandedAppbarController.getAppbar().post(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            // Aims the icon's centre at 40% of the available height, below the appbar; example:
            // 2000 px available, a 400 px appbar and a 200 px icon give 800 - 400 - 100 = 300 px.
            int topMargin = (int) (availableHeight * HEIGHT_FACTOR)
                    - mExpandedAppbarController.getMaxVisibleHeight()
                    - getResources().getDimensionPixelSize(R.dimen.no_contact_icon_size) / MULTIPLE;
            ViewGroup.LayoutParams layoutParams = mNoPermissionImg.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int defaultTopMargin = getResources().getDimensionPixelSize(R.dimen.no_contact_icon_top_margin);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // A negative result, for example on short windows, falls back to the default
                // top-margin dimension.
                marginParams.topMargin = topMargin < 0 ? defaultTopMargin : topMargin;
                mNoPermissionImg.setLayoutParams(marginParams);
            }
        });
    }

    /**
     * Tabs come first because initSplitScreen and later callbacks rely on the pager and children
     * being set up.
     */
    private void initViews(View view) {
        initTabs(view);
        initFab(view);
        initSplitScreen(view);
    }

    private void initTabs(View view) {
        mSubTabWidget = view.findViewById(R.id.subtab_layout);
        //Lift the empty reserve
        ViewUtils.clearLeftAndRightInsets(getContext(), getActivity(), mSubTabWidget);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Without a child fragment manager the children and adapter are never created, and later
        // calls see null fields.
        if (fragmentManager == null) {
            return;
        }
        // Reuses children restored by the fragment manager before creating new ones, so a restore
        // does not add duplicate pages.
        initFragments(fragmentManager.getFragments());
        if (mNormalContactsFragment == null) {
            mNormalContactsFragment = new DefaultContactBrowseListFragment();
        }
        mNormalContactsFragment.setAppbarController(this);
        // Applies a listener that arrived through setOnContactListActionListener before this
        // fragment existed.
        if (mContactListActionListener != null) {
            mNormalContactsFragment.setOnContactListActionListener(mContactListActionListener);
        }
        if (mMeetimeFragment == null) {
            mMeetimeFragment = new MeetimeFragment();
        }
        mMeetimeFragment.setAppbarController(this);
        mSubTabAdapter = new ContactListFragmentPagerAdapter(
                fragmentManager, mViewPager, mSubTabWidget, this);
        // Adds both sub tabs and selects one according to mCurrentSelectedPosition.
        assembleTabs(true);
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            initTabsForHiCar();
        }
    }

    /**
     * Gives both sub tabs a focus background and key handling for directional navigation on the
     * HiCar screen.
     */
    private void initTabsForHiCar() {
        setSubTabFocusDrawableForHiCar(TAB_POS_NORMAO_CONTACTS);
        setSubTabFocusDrawableForHiCar(TAB_POS_MEETIME_CONTACTS);
        setMeeTimeSubTabKeyListenerForHiCar();
        setNormalSubTabKeyListenerForHiCar();
    }

    private void setSubTabFocusDrawableForHiCar(int subTabPosition) {
        View subTabView = mSubTabWidget.getSubTabViewAt(subTabPosition);
        if (subTabView != null) {
            subTabView.setBackgroundResource(R.drawable.hicar_with_focus_8dp_radius_bg_selector);
        }
    }

    /**
     * On the Meetime tab a right key press moves focus into the current page's list, and a left
     * key press moves focus to the all-contacts tab; both events are consumed.
     */
    private void setMeeTimeSubTabKeyListenerForHiCar() {
        View meeTimeSubTabView = mSubTabWidget.getSubTabViewAt(TAB_POS_MEETIME_CONTACTS);
        if (meeTimeSubTabView == null) {
            return;
        }
        meeTimeSubTabView.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    processMeeTimeSubTabDpadLeftEventForHiCar();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    Optional.ofNullable(mSubTabWidget.getSubTabViewAt(TAB_POS_NORMAO_CONTACTS))
                            .ifPresent(View::requestFocus);
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Moves focus into the list of the current page, but only when that list has items; for any
     * other position, -1 included, nothing is focused.
     */
    private void processMeeTimeSubTabDpadLeftEventForHiCar() {
        if (mCurrentSelectedPosition == TAB_POS_NORMAO_CONTACTS) {
            if (mNormalContactsFragment.getAdapter() != null
                    && mNormalContactsFragment.getAdapter().getCount() > 0
                    && mNormalContactsFragment.getListView() != null) {
                mNormalContactsFragment.getListView().requestFocus();
            }
        } else if (mCurrentSelectedPosition == TAB_POS_MEETIME_CONTACTS) {
            if (mMeetimeFragment.getHiContactListItemCount() > 0) {
                mMeetimeFragment.requestFocusOnHiContactList();
            }
        }
    }

    /**
     * On the all-contacts tab a right key press focuses the Meetime tab, and a left key press
     * focuses the activity's contacts tab view outside this fragment.
     */
    private void setNormalSubTabKeyListenerForHiCar() {
        View normalSubTabView = mSubTabWidget.getSubTabViewAt(TAB_POS_NORMAO_CONTACTS);
        if (normalSubTabView == null) {
            return;
        }
        normalSubTabView.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    Optional.ofNullable(mSubTabWidget.getSubTabViewAt(TAB_POS_MEETIME_CONTACTS))
                            .ifPresent(View::requestFocus);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    Optional.<View>ofNullable(getActivity().findViewById(R.id.hicontacts_tab_contact))
                            .ifPresent(View::requestFocus);
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Does nothing until both the widget and the adapter exist; onResume calls it again after
     * removing all sub tabs in split-screen layouts.
     */
    private void assembleTabs(boolean isInitialize) {
        if (mSubTabWidget == null || mSubTabAdapter == null) {
            return;
        }
        // Add the all-contacts tab.
        HwSubTab contactsTab = mSubTabWidget.newSubTab(this.getString(R.string.contacts_title_all));
        contactsTab.setSubTabId(R.id.subtab_all_contacts);
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            // The isInitialize flag reaches the adapter only for the all-contacts tab off the
            // HiCar screen; every other call passes false.
            mSubTabAdapter.addSubTab(contactsTab, TAB_POS_NORMAO_CONTACTS, mNormalContactsFragment,
                    null, isInitialize);
        } else {
            mSubTabAdapter.addSubTab(contactsTab, TAB_POS_NORMAO_CONTACTS, mNormalContactsFragment,
                    null, false);
        }

        HwSubTab meetimeTab = mSubTabWidget.newSubTab(this.getString(R.string.launch_name));
        meetimeTab.setSubTabId(R.id.subtab_meetime);
        mSubTabAdapter.addSubTab(meetimeTab, TAB_POS_MEETIME_CONTACTS,
                mMeetimeFragment, null, false);

        // Any position other than 0 selects the Meetime tab, so the initial -1 opens on Meetime.
        if (mCurrentSelectedPosition == TAB_POS_NORMAO_CONTACTS) {
            mSubTabWidget.selectSubTab(contactsTab);
        } else {
            mSubTabWidget.selectSubTab(meetimeTab);
        }
    }

    /**
     * Sets up the add-contact floating button: accessibility text, margins, animation, click
     * handling and the layout listener that reports its position.
     */
    private void initFab(View view) {
        mHwFab = view.findViewById(R.id.contact_list_fab);
        TalkBackManager.setDescription(mHwFab, R.string.menu_newContact, getContext());
        BaseWindow.Companion.updateFabMargin(mHwFab);
        if (mHwFab instanceof HwFloatingActionButton) {
            mFabAnimationManager.initFabAnimation(
                    getContext(), (HwFloatingActionButton) mHwFab, "mettime_add_fab");
        }
        // Repeated quick clicks go to the empty onDuplicateClick, so only a normal click opens the
        // editor.
        mHwFab.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View v) {
                launchAddNewContact();
            }
        });
        // The listener removes itself after the first layout, so each registration yields one
        // position report.
        mHwFab.getViewTreeObserver().addOnGlobalLayoutListener(mFabGlobalLayoutListener);
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            mHwFab.setVisibility(View.GONE);
        } else {
            mHwFab.setVisibility(View.VISIBLE);
        }
        // The fab is always kept hidden.
        mHwFab.setVisibility(View.GONE);
    }

    /**
     * Opens ContactEditorActivity explicitly with an insert action on the contacts URI, so the
     * editor starts in new-contact mode.
     */
    private void launchAddNewContact() {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("ViewDelayedLoadingSwitch", true);
        intent.setClass(activity, ContactEditorActivity.class);
        // In a split-screen layout the editor is also told it was started from the default view.
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            intent.putExtra("intent_key_is_from_default", true);
        }
        ActivityStartHelper.startActivityInner(getContext(), intent);
        HiAnalyticsHelper.report(6207);
    }

    private void onNormalTabSelected() {
        Log.info(TAG, "onNormalTabSelected");
        if (mNormalContactsFragment != null) {
            mNormalContactsFragment.onCurrentSelectedTab();
        }
    }

    private void onMeetimeTabSeleted() {
        Log.info(TAG, "onMeetimeTabSeleted");
        if (mMeetimeFragment != null) {
            mMeetimeFragment.onCurrentSelectedTab();
        }
    }

    /**
     * Each child is told whether it is now the current page and receives the other page's current
     * contact id and subtitle, or -1 and an empty string when the other child is null. Example: at
     * position 1 the Meetime page gets true and the normal page's id, while the normal page gets
     * false and the Meetime page's id.
     */
    private void updateSelectedTab() {
        if (mMeetimeFragment != null) {
            long normalContactId = mNormalContactsFragment == null
                    ? -1L : mNormalContactsFragment.getCurrentContactId();
            String normalSubTitle = mNormalContactsFragment == null
                    ? "" : mNormalContactsFragment.getSubTitle();
            mMeetimeFragment.onTabSelected(mCurrentSelectedPosition == TAB_POS_MEETIME_CONTACTS,
                    normalContactId, normalSubTitle);
        }
        if (mNormalContactsFragment != null) {
            long meetimeContactId = mMeetimeFragment != null
                    ? mMeetimeFragment.getCurrentContactId() : -1L;
            String meetimeSubTitle = mMeetimeFragment != null
                    ? mMeetimeFragment.getSubTitle() : "";
            mNormalContactsFragment.onTabSelected(mCurrentSelectedPosition == TAB_POS_NORMAO_CONTACTS,
                    meetimeContactId, meetimeSubTitle);
        }
    }

    /**
     * Installs the controller's toolbar as the activity action bar, applies side safe padding to
     * the appbar and refreshes the no-permission layout.
     */
    @Override
    public void updateActionbar() {
        Log.info(TAG, "updateActionbar,begin");
        if (mExpandedAppbarController == null || getActivity() == null || !mIsFragmentShow) {
            return;
        }
        getActivity().setActionBar(mExpandedAppbarController.getToolbar());
        BaseWindow.Companion.setSideRegionSafePadding(mExpandedAppbarController.getAppbar());
        updateNoPermissionView();
        Log.info(TAG, "updateActionbar,end");
    }

    /**
     * Reports the expanded status when no controller exists yet.
     */
    @Override
    public int getExpandedStatus() {
        if (mExpandedAppbarController != null) {
            return mExpandedAppbarController.getExpandedStatus();
        }
        return ExpandedAppbarControllerApi.create().getStatusExpanded();
    }

    /**
     * Called by a child with its item count as viewType and its page position; only the current
     * page may change the subtitle and the appbar state.
     */
    @Override
    public void updateSubTitleAndSetAppbar(int viewType, boolean exposed, int fragmentPos) {
        // An over-expanded appbar is left untouched; a controller without isOverExpanded throws
        // NoSuchMethodError, which is logged and the update goes on.
        try {
            if (mExpandedAppbarController.isOverExpanded()) {
                return;
            }
        } catch (NoSuchMethodError e) {
            Log.warn(TAG, "updateSubTitleAndSetAppbar NoSuchMethodError");
        }

        // An update from a page that is not current only re-notifies the current page, so its
        // count is not replaced by the hidden page's.
        if (mCurrentSelectedPosition != fragmentPos) {
            if (mCurrentSelectedPosition == TAB_POS_MEETIME_CONTACTS) {
                onMeetimeTabSeleted();
            }

            if (mCurrentSelectedPosition == TAB_POS_NORMAO_CONTACTS) {
                onNormalTabSelected();
            }

            return;
        }

        // Example: a count of 5 picks the plural form for 5 and formats 5 into it.
        String subTiltlePattern = getResources()
                .getQuantityText(R.plurals.listTotalContactsCountUsed, viewType).toString();
        String subTitleSelectedText = String.format(Locale.ROOT, subTiltlePattern, viewType);
        mExpandedAppbarController.setSubTitle(subTitleSelectedText);

        // Zero or negative counts leave no subtitle.
        if (viewType <= 0) {
            mExpandedAppbarController.setSubTitle(null);
        }

        // Only a count of exactly zero deactivates the appbar; a negative count goes through the
        // else branch and activates it.
        if (viewType == 0) {
            mExpandedAppbarController.setActived(false);
        } else {
            int currentStatus = mExpandedAppbarController.getExpandedStatus();
            if (exposed) {
                // Re-applies the current state: stays expanded if already expanded, otherwise
                // collapses.
                setExpandedState((currentStatus == ExpandedAppbarControllerApi.create().getStatusExpanded()));
            }
            mExpandedAppbarController.setActived(true);
        }

        // The Meetime page can keep the appbar active through setIsAppBarActive even when it
        // reported zero items.
        if (mIsAppBarActive && getCurrentSubTab() == TAB_POS_MEETIME_CONTACTS) {
            mExpandedAppbarController.setActived(true);
        }
        String titleContent = getString(R.string.hicontacts_tab_contacts);
        View view = mExpandedAppbarController.getAppbar();
        if (view != null) {
            // With a positive count, accessibility hears the title followed by the subtitle;
            // otherwise only the title.
            String contentDescription = viewType > 0 ? titleContent + subTitleSelectedText
                    : titleContent;
            view.setContentDescription(contentDescription);
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * A request to expand is ignored while the content is over-scrolled, meaning mDistance differs
     * from zero; collapsing always applies.
     */
    private void setExpandedState(boolean isExpanded) {
        if (isExpanded) {
            // Only expand when the content is not over-scrolled.
            if (mDistance == INITIAL_LOCATION_OF_HWTOOLBAR) {
                mExpandedAppbarController.setExpanded(true, false);
            }
        } else {
            mExpandedAppbarController.setExpanded(false, false);
        }
    }

    @Override
    public void notifyContentOverScroll(int transDistance) {
        // Stored before forwarding so setExpandedState can tell whether the content is
        // over-scrolled.
        mDistance = transDistance;
        mExpandedAppbarController.notifyContentOverScroll(transDistance);
    }

    @Override
    public int getCurrentSubTab() {
        return mCurrentSelectedPosition;
    }

    @Override
    public void dismissPopupMenus() {
        if (mExpandedAppbarController != null && mExpandedAppbarController.getToolbar() != null) {
            mExpandedAppbarController.getToolbar().dismissPopupMenus();
        }
    }

    /**
     * Marks the fragment shown, installs the toolbar, then selects the sub tab for the stored
     * position; with -1 no sub tab is selected.
     */
    public void onCurrentTabSelected() {
        mIsFragmentShow = true;
        this.updateActionbar();

        boolean isTargetSubTab = mCurrentSelectedPosition == TAB_POS_MEETIME_CONTACTS
                || mCurrentSelectedPosition == TAB_POS_NORMAO_CONTACTS;
        if ((mSubTabWidget != null) && isTargetSubTab) {
            HwSubTab ownerView = mSubTabWidget.getSubTabAt(mCurrentSelectedPosition);
            if (mCurrentSelectedPosition == TAB_POS_NORMAO_CONTACTS) {
                mSubTabWidget.selectSubTab(ownerView);
            } else if (mCurrentSelectedPosition == TAB_POS_MEETIME_CONTACTS) {
                mSubTabWidget.selectSubTab(ownerView);
                // A pending request from toTargetPage triggers the Meetime reselect action once
                // and is then cleared.
                if (mIsNewJoined) {
                    onCurrentTabReselected();
                    mIsNewJoined = false;
                }
                if (mMeetimeFragment != null) {
                    mMeetimeFragment.onViewVisible(true);
                }
            }
        }
    }

    /**
     * Uses the widget's selected position, not mCurrentSelectedPosition, and acts only when both
     * children exist.
     */
    public void onCurrentTabReselected() {
        if ((mMeetimeFragment == null) || (mNormalContactsFragment == null)) {
            return;
        }
        if (mSubTabWidget.getSelectedSubTabPostion() == TAB_POS_NORMAO_CONTACTS) {
            mNormalContactsFragment.onBottomNavItemReselected();
        } else if (mSubTabWidget.getSelectedSubTabPostion() == TAB_POS_MEETIME_CONTACTS) {
            mMeetimeFragment.onBottomNavItemReselected();
        } else {
            Log.warn(TAG, "onBottemNavItemSelected no action");
        }
    }

    /**
     * Once hidden, updateActionbar stops installing the toolbar and the Meetime page is told it is
     * no longer visible.
     */
    public void onCurrentTabUnselected() {
        mIsFragmentShow = false;
        if (mMeetimeFragment != null) {
            mMeetimeFragment.onViewVisible(false);
        }
    }

    @Override
    public void onTabSelected(boolean isReselected) {
        this.onCurrentTabSelected();
    }

    @Override
    public void onTabUnselected() {
        this.onCurrentTabUnselected();
    }

    @Override
    public void onTabReselected() {
        this.onCurrentTabReselected();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In the fully expanded landscape state the right pane is rebuilt from the activity
        // intent.
        if (DisplayShareUtils.isLandsFullExpandState(getActivity())) {
            initRightContainer();
        }
        refreshSplitScreen();
        DisplayShareUtils.updateTopBarTopMargin(mAppbarContainer, this.getContext());
        // The flag blocks this refresh while another refresh is flagged, whether by this code or
        // through setIsNeedRefreshPagerAdapter, and it is cleared again afterwards.
        if (!mIsNeedRefreshPagerAdapter) {
            mIsNeedRefreshPagerAdapter = true;
            // Fields are re-read from the child fragment manager before updateSelectedTab uses
            // them.
            initFragment();
            updateSelectedTab();
            SplitScreenSelectedHelper.refreshSelect();
            mIsNeedRefreshPagerAdapter = false;
        }
        if (mHwFab != null) {
            // Registers the one-shot listener again so the Meetime page gets the button's position
            // after the new layout.
            mHwFab.getViewTreeObserver().addOnGlobalLayoutListener(mFabGlobalLayoutListener);
        }
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            Log.debug(TAG, "onConfigurationChanged update NoPermissionView.");
            updateNoPermissionView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug(TAG, "onResume");
        // Returns early when the views were never found, so nothing below touches null views.
        if (mSubTabWidget == null || mViewPager == null || mNoContactsPermissionContainer == null) {
            Log.debug(TAG, "view is null");
            return;
        }
        mAppbarContainer.setVisibility(View.VISIBLE);
        // Without the permission the tabs and pager are hidden, the permission panel is shown and
        // the right pane goes back to its default view.
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            // Don't have contact permission.
            Log.debug(TAG, "No contact permission.");
            mSubTabWidget.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mNoContactsPermissionContainer.setVisibility(View.VISIBLE);
            FragmentJumpHelper.replaceContactToDefaultView(getContext(),
                    mContactRightContainer, R.id.contact_appbar_right_container);
        } else {
            Log.debug(TAG, "Have contact permissions.");
            mSubTabWidget.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            // Has contact permission.
            mNoContactsPermissionContainer.setVisibility(View.GONE);
        }

        // The right pane is filled from the intent before the split ratio and visibility are
        // applied.
        initRightContainer();
        refreshSplitScreen();
        // In split-screen layouts the sub tabs are rebuilt from scratch with the initialize flag
        // false.
        if (DisplayShareUtils.isNeedSplitScreen(getActivity())) {
            mSubTabAdapter.removeAllSubTabs();
            assembleTabs(false);
        }
    }

    /**
     * In split-screen layouts it sets the ratio and shows both containers; otherwise it first
     * hands the right pane's content to a full-screen activity, then removes the chat fragment and
     * hides the pane.
     */
    private void refreshSplitScreen() {
        if (DisplayShareUtils.isNeedSplitScreen(getContext())) {
            DisplayShareUtils.setSplitScreenRatio(mAppbarContainer, mContactRightContainer);
            mContactRightContainer.setVisibility(View.VISIBLE);
            mAppbarContainer.setVisibility(View.VISIBLE);
        } else {
            exitSplitScreen();
            removeContactMessageChatFragment();
            mContactRightContainer.setVisibility(View.GONE);
        }
        DisplayShareUtils.updateTopBarTopMargin(mAppbarContainer, this.getContext());
    }

    /**
     * Removes the message chat fragment from the activity's fragment manager when it is found by
     * its tag.
     */
    private void removeContactMessageChatFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment contactMessageChatFragment =
                fragmentManager.findFragmentByTag(MessageHelperApi.create().getContactMessageTag());
        if (contactMessageChatFragment != null) {
            LogUtils.info(TAG, "removeContactMessageChatFragment.");
            transaction.remove(contactMessageChatFragment);
        }
        // Allowing state loss lets this run from configuration or resume callbacks even after the
        // activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens, as a full-screen activity, whatever the right pane showed when leaving split screen,
     * and only when the contacts tab was the last one selected and split mode is set or the device
     * is a tablet.
     */
    private void exitSplitScreen() {
        Log.info(TAG, "exitSplitScreen in. ");
        if (!SplitScreenSelectedHelper.isLastSelectContactTab()) {
            return;
        }
        if (!DisplayShareUtils.ifSplitSettingOpen(this.getContext())
                && !DisplayShareUtils.isTablet()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int topFragmentType = SplitScreenSelectedHelper.getTopFragmentType(0);
        Log.info(TAG, "exitSplitScreen topFragmentType:" + topFragmentType);
        // Scheduled before the switch, so the appbar container is shown again after the delay
        // whatever the outcome.
        new Handler().postDelayed(() -> mAppbarContainer.setVisibility(View.VISIBLE),
                START_ACTIVITY_DELAYED_TIME);
        boolean isStart = false;
        // Each known top fragment type has its own start helper; the container is hidden while
        // that activity starts. An unknown type only resets the right pane and returns.
        switch (topFragmentType) {
            case 1:
                mAppbarContainer.setVisibility(View.GONE);
                isStart = SplitScreenSelectedHelper.startContactDetailActivity(getActivity());
                break;
            case 2:
                mAppbarContainer.setVisibility(View.GONE);
                isStart = SplitScreenSelectedHelper.startContactDetailChatActivity(getActivity());
                break;
            case 3:
                mAppbarContainer.setVisibility(View.GONE);
                isStart = SplitScreenSelectedHelper.startNewContactActivity(getActivity());
                break;
            case 4:
                mAppbarContainer.setVisibility(View.GONE);
                isStart = SplitScreenSelectedHelper.startProfileActivity(getActivity());
                break;
            default:
                FragmentJumpHelper.replaceContactToDefaultView(getContext(),
                        mContactRightContainer, R.id.contact_appbar_right_container);
                return;
        }
        // If the helper did not start an activity, the container is shown again at once instead of
        // waiting for the delay.
        if (!isStart) {
            mAppbarContainer.setVisibility(View.VISIBLE);
        }
        FragmentJumpHelper.replaceContactToDefaultView(getContext(),
                mContactRightContainer, R.id.contact_appbar_right_container);
    }

    /**
     * Puts the default view into the right pane before the first split-screen pass.
     */
    private void initSplitScreen(View view) {
        mContactRightContainer = (FrameLayout) view.findViewById(R.id.contact_appbar_right_container);
        FragmentJumpHelper.replaceContactToDefaultView(getContext(),
                mContactRightContainer, R.id.contact_appbar_right_container);
        refreshSplitScreen();
    }

    /**
     * Reads the KeyRightSplitType extra from the activity intent and opens the matching fragment
     * in the right pane; it only runs in split-screen layouts after the contacts tab was last
     * selected.
     */
    private void initRightContainer() {
        Log.info(TAG, "initRightContainer in. ");
        if (!DisplayShareUtils.isNeedSplitScreen(getContext())) {
            return;
        }
        if (!SplitScreenSelectedHelper.isLastSelectContactTab()) {
            return;
        }
        Intent intent = getIntent();
        int keyOfSplit =
                intent.getIntExtra("KeyRightSplitType", 0);
        Log.info(TAG, "initRightContainer keyOfSplit: " + keyOfSplit);
        switch (keyOfSplit) {
            // Passes the intent's own extras on, with a flag that hides the back icon in the pane.
            case 1: {
                Bundle bundle = getIntent().getExtras();
                bundle.putBoolean("IS_HIDE_BACK_ICON", true);
                FragmentJumpHelper.jumpToContactInfoFragment(getActivity(), bundle,
                        R.id.contact_appbar_right_container, 0);
                break;
            }
            case 4:
                FragmentJumpHelper.jumpToProfileFragment(getContext(),
                        R.id.contact_appbar_right_container);
                break;
            case 3: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_HIDE_BACK_ICON", true);
                FragmentJumpHelper.jumpToNewHiCallDeviceShowFragment(getActivity(), bundle,
                        R.id.contact_appbar_right_container);
                break;
            }
            default:
                Log.info(TAG, "initRightContainer do nothing");
                break;
        }
        // Resetting the extra to 0 means a later call falls to the default branch and does not
        // open the same pane again.
        getIntent().putExtra("KeyRightSplitType", 0);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The appbar container's room is recomputed for the new window mode, except on the HiCar
        // screen.
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            UiUtils.makeRoomForAppbar(this, mAppbarContainer,
                    UiUtils.isInSplitWindowMode(getContext()));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment hides the message menu; showing it again hands the split-screen
        // unread-message handling to MessageHelperApi.
        if (hidden) {
            MessageHelperApi.create().hideMessageMenu(getActivity());
        } else {
            MessageHelperApi.create().handleSplitScreenUnreadMessage(getContext(), 3);
        }
    }

    /**
     * Same room calculation as onMultiWindowModeChanged, without the superclass call.
     */
    public void onWindowModeChanged(boolean isInMultiWindowMode) {
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            UiUtils.makeRoomForAppbar(this, mAppbarContainer,
                    UiUtils.isInSplitWindowMode(getContext()));
        }
    }

    /**
     * Recomputes the button margin and forwards the new insets to both children when they exist.
     */
    @Override
    public void onWindowInsetsChange(Rect insets) {
        if (mHwFab != null) {
            BaseWindow.Companion.updateFabMargin(mHwFab);
        }
        if (mMeetimeFragment != null) {
            mMeetimeFragment.onWindowInsetsChange(insets);
        }
        if (mNormalContactsFragment != null) {
            mNormalContactsFragment.onWindowInsetsChange(insets);
        }
    }

    /**
     * Only stores the page and the one-time flag; nothing is switched until the next
     * onCurrentTabSelected.
     */
    public void toTargetPage(int index, boolean needToPerform) {
        mCurrentSelectedPosition = index;
        mIsNewJoined = needToPerform;
    }

    /**
     * Only notifies the Meetime page, and only when it exists.
     */
    public void setHiCallDeviceFound(DeviceFinder foundedDevice) {
        if (mMeetimeFragment != null) {
            mMeetimeFragment.setHiCallDeviceFound();
        }
    }

    /**
     * Is need to refresh view pager adapter.
     * @return whether need to refresh view pager adapter.
     */
    public boolean isNeedRefreshPagerAdapter() {
        return mIsNeedRefreshPagerAdapter;
    }

    /**
     * Setting this to true makes onConfigurationChanged skip its fragment refresh until it is set
     * back to false.
     */
    public void setIsNeedRefreshPagerAdapter(boolean isNeedRefreshPagerAdapter) {
        this.mIsNeedRefreshPagerAdapter = isNeedRefreshPagerAdapter;
    }

    public void onMeetimeStateChanged() {
        if (mMeetimeFragment != null) {
            mMeetimeFragment.onMeetimeStateChanged();
        }
    }

    /**
     * Passes the listener straight to the normal contacts fragment if it exists; otherwise it is
     * kept until initTabs creates that fragment.
     */
    public void setOnContactListActionListener(
            OnContactBrowserActionListener onContactBrowserActionListener) {
        if (mNormalContactsFragment != null) {
            mNormalContactsFragment.setOnContactListActionListener(onContactBrowserActionListener);
        } else {
            mContactListActionListener = onContactBrowserActionListener;
        }
    }

    /**
     * Read by updateSubTitleAndSetAppbar to keep the appbar active on the Meetime page.
     */
    public void setIsAppBarActive(boolean isAppBarActive) {
        this.mIsAppBarActive = isAppBarActive;
    }
}
