/*
 * Wraps the dial pad's smart-search ListView, its scrollbar and its container so that a presenter
 * can drive them. It sets up list scrolling, padding, accessibility and HiCar key focus, and moves
 * the container's top edge for portrait, landscape and split-screen layouts. It also builds a
 * long-press context menu. The constructor works out the portrait top margin and stores localized
 * menu titles in the static MenuTitles fields. onCreateContextMenu keeps the pressed row's views
 * in mViews, and onMenuItemClick later matches the clicked item's title text against the stored
 * titles to choose which presenter handler gets that row's number. Both menu methods return early
 * until setPresenter has supplied a presenter.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlacklistCommonUtils;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.MeeTimeEmergencyStatus;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.DialPadListAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.SmartSearchScrollListener;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.List;

public class SmartSearchView implements ISmartSearchView, MenuItem.OnMenuItemClickListener {
    private static final String TAG = "SmartSearchView";
    /**
     * Passed to setVelocityScale in initListView; a scale below 1 shrinks the fling velocity, so
     * flings travel a shorter distance.
     */
    private static final float VELOCITY_SCALE = 0.65f;
    /**
     * Passed to setFriction in initListView, which controls how fast a fling slows down.
     */
    private static final float FRICTION = 0.0075f;
    /**
     * Sized for the two sub-focus ids that setListViewKeyEventLisntenerForHiCar adds.
     */
    private static final int SUB_FOCUS_ID_LIST_INIT_CAPACITY = 2;
    private static final int UNKNOWN_SIZE = -1;
    /**
     * Row type for which isNeedAddNumberMarkMenuItem offers the number-mark item; it is compared
     * with mViews.getType().
     */
    private static final int TYPE_CALL_LOG = 3;
    private ListView mListView;
    private DialPadListAdapter mAdapter;
    private Activity mActivity;
    private HwScrollbarView mHwScrollbarView;
    /**
     * Tag of the row whose context menu was opened last. onCreateContextMenu sets it and
     * onMenuItemClick reads it, so a click acts on the row that opened the menu.
     */
    private SmartSearchListItemView.AllContactListItemViews mViews;
    private ISmartSearchPresenter mPresenter = null;
    private View mListContainer;
    private View mEmptyFootView;
    /**
     * Top margin or padding used when split screen is requested. -1 means not computed; the
     * constructor fills it, and setMarginTop can replace it.
     */
    private int mListContainerMarginTopPortrait = -1;
    /**
     * Action bar height read from the theme on first use, with -1 meaning not read yet; here it is
     * only logged.
     */
    private int mActionBarHeight = -1;
    /**
     * Given to the adapter in setAdapter. Every state other than idle counts as scrolling for the
     * adapter. A finger-driven scroll also clears the current focus when the host is a
     * SplitPeopleActivity.
     */
    private SmartSearchScrollListener mSmartSearchScrollListener = new SmartSearchScrollListener() {
        @Override
        public void onScrollStateChangedSearchView(AbsListView view, int scrollState) {
            if (mAdapter != null) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAdapter.setScrolling(false);
                } else {
                    mAdapter.setScrolling(true);
                }
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mActivity != null
                    && (mActivity instanceof SplitPeopleActivity)) {
                ((SplitPeopleActivity) mActivity).clearCurrentFocus();
            }
        }
    };

    /**
     * Installed in initListView. Each time accessibility node info is built, it hides the list
     * from accessibility while the adapter has zero items and exposes it otherwise.
     */
    private View.AccessibilityDelegate mListViewAccessibilityDelegate
            = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // The delegate is only attached to the ListView, but the cast below needs the check.
            if (!(host instanceof ListView)) {
                return;
            }
            ListView listView = (ListView) host;
            final Adapter adapter = listView.getAdapter();
            if (adapter != null) {
                host.setImportantForAccessibility(adapter.getCount() == 0
                        ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    };

    @Override
    public void setPresenter(ISmartSearchPresenter presenter) {
        mPresenter = presenter;
    }

    public SmartSearchView(ListView listView, HwScrollbarView hwScrollbarView,
                           View listContainer, Activity activity) {
        mListView = listView;
        mHwScrollbarView = hwScrollbarView;
        mListContainer = listContainer;
        mActivity = activity;
        // Titles are stored before any context menu can open, because onMenuItemClick depends on
        // them to route clicks.
        initMenuTitles();
        if (mListContainerMarginTopPortrait < 0) {
            // Stays -1 when there is no activity, because computeListContainerMarginTop returns -1
            // in that case.
            mListContainerMarginTopPortrait = computeListContainerMarginTop();
        }
        // The HiCar key handling is only installed for the HiCar screen; other screens keep the
        // default ListView key behaviour.
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            setListViewKeyEventLisntenerForHiCar();
        }
    }

    /**
     * Returns the dial pad header height (a cutout-specific dimension on cutout displays) plus the
     * status bar height. For example, a 56px header and a 24px status bar give 80. Returns -1
     * without an activity.
     */
    private int computeListContainerMarginTop() {
        if (mActivity == null) {
            return -1;
        }
        final int headerHeight;
        if (CommonUtilMethods.isDisplayCutout(mActivity)) {
            headerHeight = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.contact_dialpad_header_height_for_cutout);
        } else {
            headerHeight = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.contact_dialpad_header_height);
        }
        if (mActionBarHeight < 0) {
            // Reads the theme's actionBarSize only once. The TypedArray must be recycled after
            // use, and a missing attribute yields 0.
            TypedArray styledAttributes = mActivity.obtainStyledAttributes(new int[]{
                    android.R.attr.actionBarSize
            });
            mActionBarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
        }
        Log.info(TAG, "showHeader headerHeight:" + headerHeight + " actionBarHeight:" + mActionBarHeight);
        //除平板电脑模式下的MeeTime界面外，都需要加上状态栏高度
        if (!CommonUtilMethods.isInPadPcMode(mActivity) || !FeatureHubServiceKt.isCurrentAppMeeTime(mActivity)) {
            return headerHeight +
                    ImmersionUtils.getStatusBarHeight(mActivity);
        }
        return headerHeight;
    }

    /**
     * Picks the unshield label for a number that is already blocked and the shield label
     * otherwise. Either label matches one of the blacklist titles in onMenuItemClick.
     */
    private int getBlackListMenuString(String number) {
        return BlacklistCommonUtils.isPhoneNumberFromBlockItem(mActivity, number)
                ? R.string.hicontact_contact_detail_unshield
                : R.string.hicontact_contact_detail_shield;
    }

    /**
     * Stores resource strings in the static MenuTitles fields. onMenuItemClick compares item
     * titles with these, so menu items must be added with the same string resources or their
     * clicks fall to the warning branch. The fields are static, so each new instance overwrites
     * the titles for all instances.
     */
    private void initMenuTitles() {
        if (mActivity == null) {
            return;
        }
        MenuTitles.setMenuItemTitleNumberMark(
                mActivity.getResources().getString(R.string.menu_mark_as));
        MenuTitles.setMenuItemTitleSaveNewContact(
                mActivity.getResources().getString(R.string.pickerNewContactText));

        MenuTitles.setMenuItemTitleSaveToExistedContact(mActivity.getResources().getString(R.string.contact_saveto_existed_contact));
        MenuTitles.setMenuItemTitleSendMessage(
                mActivity.getResources().getString(R.string.contact_menu_send_message));
        MenuTitles.setMenuItemTitleEditBeforeCall(
                mActivity.getResources().getString(R.string.recentCalls_editBeforeCall));
        MenuTitles.setMenuItemTitleAddToBlackList(
                mActivity.getResources().getString(R.string.hicontact_contact_detail_shield));
        MenuTitles.setMenuItemTitleRemoveFromBlackList(
                mActivity.getResources().getString(R.string.hicontact_contact_detail_unshield));
    }

    /**
     * The blacklist item requires the feature to be enabled and the current user to be the owner.
     */
    private boolean isNeedAddBlackListMenuItem() {
        return EmuiFeatureManager.isBlackListFeatureEnabled(mActivity) &&
                MultiUsersUtils.isCurrentUserOwner();
    }

    private boolean isNeedAddEditBeforeCallMenuItem(String number) {
        // A null number still gets the edit-before-call item; otherwise the item is offered only
        // when the number is not a URI-style number.
        return number == null || !PhoneNumberUtilsApi.create().isUriNumber(number);
    }

    private boolean isNeedAddNumberMarkMenuItem(int type) {
        // All three conditions must hold: the feature is enabled, the user is the owner, and the
        // row type is TYPE_CALL_LOG.
        return EmuiFeatureManager.isNumberMarkFeatureEnabled() && MultiUsersUtils.isCurrentUserOwner()
                && type == TYPE_CALL_LOG;
    }

    private boolean isNeedAddSaveContactMenuItem(Uri lookupUri) {
        // The save options appear only for rows with no lookup URI.
        return lookupUri == null;
    }

    private boolean isNeedSendMessageMenuItem() {
        return FeatureHubServiceKt.isCurrentAppContacts(mActivity);
    }

    /**
     * Only LinearLayout and RelativeLayout params are updated. Any other type is logged and left
     * unchanged, and null is ignored.
     */
    private void setBottomMargin(ViewGroup.LayoutParams layoutParams, int marginBottom) {
        if (layoutParams == null) {
            return;
        }
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams)
                    .bottomMargin = marginBottom;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams)
                    .bottomMargin = marginBottom;
        } else {
            Log.error(TAG, "invalid layoutParams type");
        }
    }

    /**
     * Replaces the container's params with new MATCH_PARENT FrameLayout params that carry only the
     * given top margin, which resets every other margin to 0. Nothing happens unless the current
     * params are FrameLayout params.
     */
    private void setListContainerLayout(boolean resetY, int topMargin) {
        if (mListContainer == null) {
            return;
        }
        if (mListContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, topMargin, 0, 0);

            // Clearing translationY makes the new top margin alone decide where the container
            // sits.
            if (resetY) {
                mListContainer.setTranslationY(0);
            }
            mListContainer.setLayoutParams(params);
            Log.info(TAG, "showHeader mListContainer top:" + mListContainer.getTop());
        }
    }

    /**
     * On HiCar, key events go to the row's primary action view, and the two call icons act as
     * extra focus targets inside the row. Nothing happens if the list is not the interceptable
     * subclass.
     */
    private void setListViewKeyEventLisntenerForHiCar() {
        if (mListView instanceof KeyEventInterceptableListView) {
            KeyEventInterceptableListView keyEventInterceptableListView = (KeyEventInterceptableListView)mListView;
            List<Integer> subFocusId = new ArrayList<Integer>(SUB_FOCUS_ID_LIST_INIT_CAPACITY);
            subFocusId.add(R.id.hicall_icon);
            subFocusId.add(R.id.hicall_icon_voice);
            keyEventInterceptableListView.setDefaultInterceptKeyEventListenerForHiCar(mActivity,
                    R.id.primary_action_view, subFocusId);
        }
    }

    @Override
    public void addFooterView(Context context) {
        // The footer is created only once. Repeated calls do nothing until removeFooterView sets
        // the field back to null.
        if (mEmptyFootView == null) {
            mEmptyFootView = CommonUtilMethods.addFootEmptyViewPortrait(this.mListView, context, true);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        if (mListView != null) {
            return mListView.getFirstVisiblePosition();
        } else {
            // Without a list this reports 0, the same as a list scrolled to the top.
            return 0;
        }
    }

    @Override
    public ListView getList() {
        return mListView;
    }

    @Override
    public View getListContainer() {
        return mListContainer;
    }

    @Override
    public HwScrollbarView getScrollbarView() {
        return mHwScrollbarView;
    }

    @Override
    public void initListView(Context context, AbsListView.OnScrollListener scrollListener,
                             View.OnTouchListener touchListener,
                             View.OnCreateContextMenuListener contextMenuListener) {
        // Without a context or a list, none of the setup below runs, including the listeners.
        if (context == null || mListView == null) {
            return;
        }
        mListView.setFriction(FRICTION);
        mListView.setDivider(null);
        mListView.setVelocityScale(VELOCITY_SCALE);
        mListView.setOnScrollListener(scrollListener);
        // For the HiCar screen, rows can take key focus, and moving right leaves the list for dial
        // pad key one.
        if (HiCarUtils.isInHiCarScreen(context)) {
            mListView.setFocusable(true);
            mListView.setFocusableInTouchMode(false);
            mListView.setItemsCanFocus(true);
            mListView.setNextFocusRightId(R.id.contacts_dialpad_one);
        }
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(mHwScrollbarView);
        // The scrollbar and the list get the same horizontal safe padding so the scrollbar lines
        // up with the list content.
        int horizontalSafePadding = BaseWindow.Companion.getHorizontalSafePadding(mActivity);
        if (mHwScrollbarView != null) {
            mHwScrollbarView.setPadding(horizontalSafePadding, mHwScrollbarView.getPaddingTop(),
                    horizontalSafePadding, mHwScrollbarView.getPaddingBottom());
        }
        // Binds the scrollbar to the list so the scrollbar follows the list's scrolling.
        HwScrollbarHelper.bindListView(mListView, mHwScrollbarView, false);
        mListView.setPadding(horizontalSafePadding, mListView.getPaddingTop(), horizontalSafePadding,
                mListView.getPaddingBottom());
        mListView.setOnTouchListener(touchListener);
        mListView.setOnCreateContextMenuListener(contextMenuListener);
        mListView.setAccessibilityDelegate(mListViewAccessibilityDelegate);
    }

    /**
     * Builds the menu from the pressed row. Nothing is added for a Yellow-page MeeTime number
     * while MeeTime emergency location is disabled. The message item is skipped for those numbers
     * and greyed out in ride mode. Message and edit-before-call items never appear on Wi-Fi-only
     * tablets.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, AdapterView.AdapterContextMenuInfo info) {
        // If the tag is not a row-views object, mViews keeps the row from the previous menu.
        if (info.targetView.getTag() instanceof SmartSearchListItemView.AllContactListItemViews) {
            mViews = (SmartSearchListItemView.AllContactListItemViews) info.targetView.getTag();
        }
        if (mViews == null || mPresenter == null) {
            return;
        }

        String number = mViews.getNumber();
        // The row type is turned into a boolean by comparing it with 1 before the check.
        boolean isYellowPageMeetimeNumber = YellowPageMeetimeUtil.isYellowPageMeetime(
                mViews.getType() == 1, mViews.getDeviceType(), number);
        MeeTimeEmergencyStatus emergencyStatus = EmergencyCallGeoCodeHelper.getInstance()
                .getMeeTimeEmergencyStatus();
        if (isYellowPageMeetimeNumber
                && emergencyStatus == MeeTimeEmergencyStatus.LOCATION_DISABLE) {
            return;
        }

        menu.setHeaderTitle(mViews.getName().getText().toString());
        if (isNeedAddNumberMarkMenuItem(mViews.getType())) {
            menu.add(R.string.menu_mark_as).setOnMenuItemClickListener(this);
        }
        if (isNeedAddSaveContactMenuItem(mViews.getLookupUri())) {
            menu.add(R.string.pickerNewContactText).setOnMenuItemClickListener(this);
            menu.add(R.string.contact_saveto_existed_contact).setOnMenuItemClickListener(this);
        }

        if (!CommonUtilMethods.isWifiOnlyTablet(mActivity)) {
            if (isNeedSendMessageMenuItem() && !isYellowPageMeetimeNumber) {
                MenuItem item = menu.add(R.string.contact_menu_send_message);
                item.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
                item.setOnMenuItemClickListener(this);
            }
            if (isNeedAddEditBeforeCallMenuItem(number)) {
                menu.add(R.string.recentCalls_editBeforeCall).setOnMenuItemClickListener(this);
            }
        }

        if (isNeedAddBlackListMenuItem()) {
            // black list
            String numberFormat = isYellowPageMeetimeNumber ? YellowPageMeetimeUtil
                    .formatNumber(number) : number;
            menu.add(getBlackListMenuString(numberFormat)).setOnMenuItemClickListener(this);
        }
    }

    /**
     * Returns false without a row, a presenter or an item. Otherwise it returns true, even for
     * titles it does not recognise, which are only logged.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (mViews == null || mPresenter == null || item == null) {
            return false;
        }
        String number;
        // Formats the number the same way onCreateContextMenu did for the blacklist lookup.
        if (YellowPageMeetimeUtil.isYellowPageMeetime(mViews.getType() == 1, mViews.getDeviceType(),
                mViews.getNumber())) {
            number = YellowPageMeetimeUtil.formatNumber(mViews.getNumber());
        } else {
            number = mViews.getNumber();

        }
        // The menu items were added without ids, so clicks are routed by comparing title text with
        // the titles stored by initMenuTitles.
        final CharSequence title = item.getTitle();
        String titleString = title.toString();
        if (MenuTitles.getMenuItemTitleNumberMark().equals(titleString)) {
            mPresenter.handleNumberMarkMenuItemClick(number);
        } else if (MenuTitles.getMenuItemTitleSaveNewContact().equals(titleString)) {
            mPresenter.handleSaveContactMenuItemClick(number, mViews.getOriginMarkInfo());
        } else if (MenuTitles.getMenuItemTitleSaveToExistedContact().equals(titleString)) {
            mPresenter.handleSaveToExistedContactMenuItemClick(number);
        } else if (MenuTitles.getMenuItemTitleSendMessage().equals(titleString)) {
            mPresenter.handleSendMessageMenuItemClick(number, mViews.getLookupUri());
        } else if (MenuTitles.getMenuItemTitleEditBeforeCall().equals(titleString)) {
            mPresenter.handleEditBeforeCallMenuItemClick(number);
        } else if (MenuTitles.getMenuItemTitleAddToBlackList().equals(titleString)) {
            mPresenter.handleAddToBlackListMenuItemClick(number, mViews.getLookupUri(),
                    mViews.getName().getText().toString(), mViews.getBlackListName());
        } else if (MenuTitles.getMenuItemTitleRemoveFromBlackList().equals(titleString)) {
            mPresenter.handleRemoveFromBlackListMenuItemClick(number);
        } else {
            Log.warn(TAG, "Unsupported menu type: " + title);
        }
        return true;
    }

    @Override
    public void onPause(boolean moveToStopped) {
        // The list's rows are redrawn only when this pause does not lead to the stopped state.
        if (mListView != null && !moveToStopped) {
            Log.info(TAG, "onPause mListView invalidateViews");
            mListView.invalidateViews();
        }
    }

    @Override
    public void onResume(boolean removeShowOneFlag) {
        // On resume, the rows are redrawn only when the display needs split screen.
        if (mListView != null && DisplayShareUtils.isNeedSplitScreen(mActivity)) {
            mListView.invalidateViews();
        }
    }

    @Override
    public void removeFooterView() {
        // Clearing the field lets a later addFooterView create a new footer.
        if (mEmptyFootView != null && mListView != null) {
            mListView.removeFooterView(mEmptyFootView);
            mEmptyFootView = null;
        }
    }

    /**
     * In landscape with split screen or HiCar, the container is shifted with top padding (the
     * portrait margin when the ROM asks for split screen, else 0), and its margins are left alone.
     * If the container is null, it falls through to the margin reset. In portrait, the top margin
     * is the portrait margin when split is requested and 0 otherwise, and translationY is cleared.
     */
    @Override
    public void resetSmartSearchViewContainerLayoutParams(boolean isLandscapeMode,
                                                          boolean needSplitScreenFromROM) {
        Log.info(TAG, "resetSmartSearchView isLandscape:" + isLandscapeMode
                + ", shouldShow:" + needSplitScreenFromROM);
        if (isLandscapeMode) {
            if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)
                    || HiCarUtils.isInHiCarScreen(mActivity)) {
                if (mListContainer != null) {
                    // hicar\半分屏, 只需要精确调整mListContainer的padding
                    mListContainer.setPadding(0, needSplitScreenFromROM ? mListContainerMarginTopPortrait : 0, 0, 0);
                    return;
                }
            }
            //需要重置mListContainer的layout_margin
            setListContainerLayout(false, 0);
        } else {
            int marginTop = 0;
            if (needSplitScreenFromROM) {
                // For example, when setMarginTop(80) has run, portrait split screen gives the
                // container a top margin of 80.
                marginTop = mListContainerMarginTopPortrait;
                Log.info(TAG, "resetSmartSearchViewContainerLayoutParams marginTop:" + marginTop);
            }
            //竖屏，需要设置layout_margin top
            setListContainerLayout(true, marginTop);
        }
    }

    @Override
    public void resetSmartSearchViewLayoutParams(int marginBottom) {
        if (mListView == null) {
            return;
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // The layout is changed only while the height is not MATCH_PARENT, so once it has been
        // applied, later calls leave the bottom margin as it is.
        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setBottomMargin(params, marginBottom);
            mListView.setLayoutParams(params);
        }
    }

    @Override
    public void setAdapter(DialPadListAdapter adapter) {
        // The adapter is stored and wired to the scroll listener only when a list exists, so
        // without a list mAdapter stays unchanged.
        if (mListView != null) {
            mListView.setAdapter(adapter);
            mAdapter = adapter;
            if (adapter != null) {
                adapter.setSmartSearchViewScrollListener(mSmartSearchScrollListener);
            }
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        if (mListView != null) {
            mListView.setEmptyView(emptyView);
        }
    }

    @Override
    public void setMarginTop(int top) {
        // Replaces the computed value, which the next resetSmartSearchViewContainerLayoutParams
        // call uses.
        mListContainerMarginTopPortrait = top;
    }

    @Override
    public void setSelection(int position) {
        if (mListView != null) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mListView != null) {
            mListView.setVisibility(visibility);
        }
    }

    /**
     * Process-wide store of menu titles. initMenuTitles writes it and onMenuItemClick reads it to
     * tell which item was clicked.
     */
    public static class MenuTitles {
        private static String sMenuItemTitleNumberMark = "";
        private static String sMenuItemTitleSaveNewContact = "";
        private static String sMenuItemTitleSaveToExistedContact = "";
        private static String sMenuItemTitleSendMessage = "";
        private static String sMenuItemTitleEditBeforeCall = "";
        private static String sMenuItemTitleAddToBlackList = "";
        private static String sMenuItemTitleRemoveFromBlackList = "";

        private MenuTitles() {
        }

        public static String getMenuItemTitleAddToBlackList() {
            return sMenuItemTitleAddToBlackList;
        }

        public static String getMenuItemTitleEditBeforeCall() {
            return sMenuItemTitleEditBeforeCall;
        }

        public static String getMenuItemTitleNumberMark() {
            return sMenuItemTitleNumberMark;
        }

        public static String getMenuItemTitleRemoveFromBlackList() {
            return sMenuItemTitleRemoveFromBlackList;
        }

        public static String getMenuItemTitleSaveNewContact() {
            return sMenuItemTitleSaveNewContact;
        }

        public static String getMenuItemTitleSaveToExistedContact() {
            return sMenuItemTitleSaveToExistedContact;
        }

        public static String getMenuItemTitleSendMessage() {
            return sMenuItemTitleSendMessage;
        }

        public static void setMenuItemTitleAddToBlackList(String menuItemTitleAddToBlackList) {
            sMenuItemTitleAddToBlackList = menuItemTitleAddToBlackList;
        }

        public static void setMenuItemTitleEditBeforeCall(String menuItemTitleEditBeforeCall) {
            sMenuItemTitleEditBeforeCall = menuItemTitleEditBeforeCall;
        }

        public static void setMenuItemTitleNumberMark(String menuItemTitleNumberMark) {
            sMenuItemTitleNumberMark = menuItemTitleNumberMark;
        }

        public static void setMenuItemTitleRemoveFromBlackList(String menuItemTitleRemoveFromBlackList) {
            sMenuItemTitleRemoveFromBlackList = menuItemTitleRemoveFromBlackList;
        }

        public static void setMenuItemTitleSaveNewContact(String menuItemTitleSaveNewContact) {
            sMenuItemTitleSaveNewContact = menuItemTitleSaveNewContact;
        }

        public static void setMenuItemTitleSaveToExistedContact(String menuItemTitleSaveToExistedContact) {
            sMenuItemTitleSaveToExistedContact = menuItemTitleSaveToExistedContact;
        }

        public static void setMenuItemTitleSendMessage(String menuItemTitleSendMessage) {
            sMenuItemTitleSendMessage = menuItemTitleSendMessage;
        }
    }
}
