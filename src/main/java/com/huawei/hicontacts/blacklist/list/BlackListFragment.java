/*
 * Shows the blocked-contacts list, lets the user switch into a multi-select mode, and deletes the
 * chosen entries in one batch over the network. The loader manager fills the adapter through a
 * callback. Selection is tracked in two parallel lists, the checked items and their flattened
 * phone numbers, and these decide the state of the remove button and the select-all control. A
 * delete starts when a ClickDeleteEvent arrives on EventBus: the numbers are copied, a progress
 * dialog is shown, and the batch delete runs on a pool thread. Results come back as messages to
 * MyHandler, which reloads the list and can leave select mode. Checked positions can be saved and
 * restored with getIsCheckMap and setIsCheckMap, and backupSelectPage re-applies them.
 */
package com.huawei.hicontacts.blacklist.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlackListNetWorkUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.blacklist.edit.BlackListEditSelectedRepo;
import com.huawei.hicontacts.blacklist.loader.BlackListContactsLoaderManager;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialog;
import com.huawei.hicontacts.model.account.AccountsDataManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.BlackHiCallContactListItemParam;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.hiblacklist.utils.BlackListSharedPreferencesHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.widget.MeeTimeListView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 黑名单相关功能
 */
public class BlackListFragment extends Fragment {
    private static final String TAG = "BlackListFragment";
    // add the values here to handler the message
    private static final int ACTION_BACKUP_SELECTPAGE = 50;
    /**
     * Message codes handled by MyHandler. Only ACTION_DELETE_FAILED is sent by this class itself.
     */
    private static final int ACTION_DELETE_SUCESS = 10;
    private static final int ACTION_DELETE_FAILED = 30;
    private static final int ACTION_DELETE_TIMEOUT = 40;
    /**
     * 240000 ms is four minutes. It is the timeout handed to the progress dialog shown during a
     * batch delete.
     */
    private static final long TIMEOUT_MILLISECONDS = 240000L;
    /**
     * Delay, in milliseconds, before postDelayRefresh reloads the list.
     */
    private static final long POST_DELAY = 400L;
    private static final float BODY_FONT_SIZE = 12f;
    /**
     * Cap on the font scale for the bottom bar labels. With the base of 12, the largest size is 12
     * × 1.45 = 17.4 dip.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    private BlackListAdapter mBlackListAdapter;

    private MeeTimeListView mBlackListView;

    private BlackListContactsLoaderManager mBlackListContactsLoaderManager;

    private View mBlackListAddAll;

    private View mBlackListRemove;

    private ImageView mDeleteBottomImage;

    private TextView mBottomSelectAllText;

    private ImageView mBottomSelectAllImage;

    /**
     * Copy of the adapter's isAllCheck(). It picks which label, icon and tag the select-all
     * control shows.
     */
    private boolean isAllMemberSelected;

    private View mLoadingBlacklistView;

    /**
     * Kept so showProgress can reuse a dialog that is still showing, and so dismissProgressDialog
     * and onDestroy can close it.
     */
    private TimeoutableProgressDialog mProgressDialog;

    private Activity mContext;

    private AccountsDataManager mAccountDataManager;

    // Toggle select(delete) page
    private boolean isSelectPage = false;

    /**
     * Flattened phone numbers of every checked item. Numbers are appended as-is, so duplicates are
     * possible: checking A(123) and B(123) gives [123, 123], and unchecking A removes one
     * occurrence, leaving [123]. The list must be non-empty for the remove button to be enabled
     * and for a delete to run.
     */
    private List<String> mPhoneNumList = new ArrayList<>();

    private View mContactsListLayout;

    private View mBlackListDeleteSelectLayout;

    private View mContactBlackListNoData;

    /**
     * Checked list items, kept in step with mPhoneNumList. Its size is the count shown in the
     * action bar.
     */
    private List<BlackHiCallContactListItemParam> mBlackListSelList = new ArrayList<>();

    private View mView;

    /**
     * Maps adapter positions to checked state. backupSelectPage uses it to rebuild the selection.
     */
    private Map<Integer, Boolean> isCheckMap;

    private TextView mDeleteBottomTitle;


    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep it reachable.
     * Messages that arrive after the fragment is collected are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<BlackListFragment> mWeakReference;

        /**
         * Set true on a timeout message and false on success or failure. While it is true,
         * ACTION_BACKUP_SELECTPAGE leaves the progress dialog on screen.
         */
        private boolean isRequesting = false;

        private MyHandler(BlackListFragment blackListFragment) {
            this.mWeakReference = new WeakReference<BlackListFragment>(blackListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null) {
                return;
            }
            BlackListFragment blackListFragment = mWeakReference.get();
            if (blackListFragment == null) {
                Log.info(TAG, "blackListFragment null");
                return;
            }
            // Can be null if the view was never set up. Each case below checks for null before
            // reloading.
            BlackListContactsLoaderManager blackListContactsLoaderManager =
                    blackListFragment.getBlackListContactsLoaderManager();
            Log.info(TAG, "handleMessage msg: " + msg.what);
            switch (msg.what) {
                case ACTION_DELETE_SUCESS:
                    isRequesting = false;
                    // Exit the selection interface
                    blackListFragment.setSelectPage(false);
                    if (blackListContactsLoaderManager != null) {
                        blackListContactsLoaderManager.load();
                    }
                    break;
                case ACTION_DELETE_TIMEOUT:
                    // The list is reloaded but select mode is kept. The isRequesting flag stays
                    // raised until a success or failure message arrives.
                    isRequesting = true;
                    if (blackListContactsLoaderManager != null) {
                        blackListContactsLoaderManager.load();
                    }
                    break;
                case ACTION_DELETE_FAILED:
                    isRequesting = false;
                    // Clears the stored last-query time before reloading. removeBlackListSel
                    // clears the same value before it deletes.
                    BlackListSharedPreferencesHelper.clearBlackListLastQueryTimePreferences();
                    if (blackListContactsLoaderManager != null) {
                        blackListContactsLoaderManager.load();
                    }
                    break;
                case ACTION_BACKUP_SELECTPAGE:
                    if (!isRequesting) {
                        invokeDismissProgressDialog(blackListFragment);
                    }
                    // Runs whether or not the dialog was dismissed, and restores the check state
                    // from isCheckMap.
                    invokeBackupSelectPage(blackListFragment);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds the fragment. The same handler is passed to the loader manager and to the batch
     * delete call.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here. removeBlackListSel and configureAccountDataLoader do nothing while
        // it is null.
        mContext = getActivity();
        // add for init action button
        setHasOptionsMenu(true);
        // Needed for onClickDelete to receive events. onDestroy unregisters it.
        EventUtils.eventBusRegister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.contact_black_list_fragment, container, false);
        mContactBlackListNoData = mView.findViewById(R.id.contact_blacklist_no_data);
        mLoadingBlacklistView = mView.findViewById(R.id.loading_blacklist);
        mBlackListDeleteSelectLayout = mView.findViewById(R.id.contact_black_list_delete_select_layout);
        mContactsListLayout = mView.findViewById(R.id.contacts_list_layout);
        Activity activity = getActivity();
        // Views are inflated, but the list, the remove bar and the loader stay uninitialized on
        // this path.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            Log.warn(TAG, "onCreateView, activity is finish or detached, return.");
            return mView;
        }
        // Stays visible until the loader callback first delivers a result.
        showBlackListLoading(true);
        initListView();
        initRemoveView();
        initContactLoader();
        return mView;
    }

    private void initListView() {
        mBlackListView = mView.findViewById(R.id.contacts_list);
        // The scrollbar is enabled on both the wrapper and its inner list, and the inner list is
        // bound to the custom scrollbar view.
        mBlackListView.getDelegateListView().setVerticalScrollBarEnabled(true);
        mBlackListView.setVerticalScrollBarEnabled(true);
        // add HwScrollbar
        HwScrollbarView blackListScrollBar = mView.findViewById(R.id.black_list_scrollbar);
        HwScrollbarHelper.bindListView(mBlackListView.getDelegateListView(), blackListScrollBar);
    }

    private void initRemoveView() {
        mBlackListAddAll = mView.findViewById(R.id.black_list_add_all);
        mBlackListRemove = mView.findViewById(R.id.black_list_remove);
        mDeleteBottomImage = mView.findViewById(R.id.multi_select_bottom_delete_icon);
        mDeleteBottomTitle = mView.findViewById(R.id.chat_edit_mode_bottom_delete_text);
        mBottomSelectAllText = mView.findViewById(R.id.multi_select_bottom_select_all_text);
        mBottomSelectAllImage = mView.findViewById(R.id.multi_select_bottom_select_all_icon);
        // The tag holds the select-all string until updateAllMemberSelectedMenu swaps it. The
        // click handler compares the tag against this string to choose between selecting all and
        // clearing.
        mBlackListAddAll.setTag(getActivity().getString(R.string.contact_menu_select_all));

        // Only opens the confirmation dialog. The delete itself starts later, when onClickDelete
        // receives its event.
        mBlackListRemove.setOnClickListener(v -> showDeleteDialog());

        // Adjust the maximum increase of the font size
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
            // Applied only when the system scale exceeds 1.45. Below that, the layout's own size
            // is used.
            mDeleteBottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            mBottomSelectAllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
    }

    /**
     * Passes the selected-item count to the host activity, but only when the host is a
     * BlackListActivity.
     */
    private void initActionBar(int contactCount) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BlackListActivity) {
            ((BlackListActivity) activity).onContactLoaded(contactCount);
        }
    }

    private void showDeleteDialog() {
        boolean isSupportMessage = AppConfig.getInstance().isSupportMessageFeature();
        BlackListShieldDialog blackListShieldDialog = new BlackListShieldDialog();
        Bundle bundle = new Bundle();
        // Tells the dialog whether the message feature is supported, under the key
        // IS_SUPPORT_MESSAGE.
        bundle.putBoolean("IS_SUPPORT_MESSAGE", isSupportMessage);
        blackListShieldDialog.setArguments(bundle);
        CommonUtilMethods.showFragment(getFragmentManager(), blackListShieldDialog, "BlackListShieldDialog");
    }

    private void showNetworkDisableDialog(String blockedType) {
        // The blocked-type string is passed straight through, and the dialog is given this
        // fragment as its owner.
        ContactDetailShieldDialog contactDetailShieldDialog = ContactDetailShieldDialog.newInstance(blockedType);
        contactDetailShieldDialog.setFragment(this);
        CommonUtilMethods.showFragment(getFragmentManager(), contactDetailShieldDialog, "ContactDetailShieldDialog");
    }

    private void initContactLoader() {
        // The loader receives the inner list view and mHandler, then reports results through
        // setCallBackList below.
        mBlackListContactsLoaderManager = new BlackListContactsLoaderManager(getActivity(),
                mBlackListView.getDelegateListView(), mHandler);
        // Bind the adapter
        ArrayList<BlackHiCallContactListItemParam> initDataList = new ArrayList<>();
        // Starts empty. The loader callback replaces the data with setData.
        mBlackListAdapter = new BlackListAdapter(mContext, initDataList);
        // Must run after the adapter exists, because it only hands the account manager to a
        // non-null adapter.
        configureAccountDataLoader();
        mBlackListView.getDelegateListView().setAdapter(mBlackListAdapter);
        mBlackListAdapter.setItemLongChangeListener(() -> {
            FragmentActivity activity = getActivity();
            // Enters select mode when not already in it, or whenever the host is a
            // BlackListActivity. For example, if select mode is already on and the host is some
            // other activity, a long press does nothing.
            if (!isSelectPage || activity instanceof BlackListActivity) {
                if (activity instanceof BlackListActivity) {
                    ((BlackListActivity) activity).onInSelectBlocklistView(true);
                }
                setSelectPage(true);
            }
        });

        mBlackListAdapter.setItemCheckChangeListener((data, checkBox) -> {
            // A null number list leaves both lists unchanged. The steps after it must come in this
            // order, because updateAllMemberSelectedMenu reads the flag that
            // checkAllMemberIsSelected has just set.
            checkItemList(data, data.getNumbers(), checkBox.isChecked());
            checkAllMemberIsSelected();
            initActionBar(mBlackListSelList.size());
            setBlackListRemoveEnabled();
            updateAllMemberSelectedMenu();
        });
        mBlackListContactsLoaderManager.setCallBackList(list -> {
            showBlackListLoading(false);
            // A null or empty result shows the no-data view and hides both list layers. Otherwise
            // the data is handed to the adapter.
            if (list == null || list.size() == 0) {
                mContactBlackListNoData.setVisibility(View.VISIBLE);
                mBlackListView.setVisibility(View.GONE);
                mBlackListView.getDelegateListView().setVisibility(View.GONE);
            } else {
                mContactBlackListNoData.setVisibility(View.GONE);
                mBlackListView.setVisibility(View.VISIBLE);
                mBlackListView.getDelegateListView().setVisibility(View.VISIBLE);
                mBlackListAdapter.setData(list);
                mBlackListAdapter.notifyDataSetChanged();
            }
            // Re-bound on every load, so select-all always acts on the most recently loaded list.
            blackListAddAllsetOnClickListener(list);
            setBlackListRemoveEnabled();
        });
        mBlackListContactsLoaderManager.load();
    }

    private void blackListAddAllsetOnClickListener(ArrayList<BlackHiCallContactListItemParam> blackList) {
        mBlackListAddAll.setOnClickListener(v -> {
            Context activity = getActivity();
            if (activity == null) {
                return;
            }
            Object object = mBlackListAddAll.getTag();
            if (!(object instanceof String)) {
                return;
            }

            // When the load returned null, the select-all click has no effect.
            if (blackList == null) {
                return;
            }
            // Both lists are cleared first, so selecting all twice does not duplicate numbers.
            mBlackListSelList.clear();
            mPhoneNumList.clear();
            // If the tag still reads "select all", every item and number is selected. Otherwise
            // the tag is the "select none" string and everything is cleared.
            if (TextUtils.equals((String) object, activity.getString(R.string.contact_menu_select_all))) {
                addBlackList(blackList);
                mBlackListSelList.addAll(blackList);
                mBlackListAdapter.initAllCheck(true);
            } else {
                // clear two list
                mPhoneNumList.clear();
                mBlackListSelList.clear();
                mBlackListAdapter.initAllCheck(false);
            }
            setBlackListRemoveEnabled();
            mBlackListAdapter.notifyDataSetChanged();
            // Recomputing the flag before updating the menu flips the tag, so the next click does
            // the opposite action.
            checkAllMemberIsSelected();
            // update All member selected menu
            updateAllMemberSelectedMenu();
            // Set action bar check all item count
            initActionBar(mBlackListSelList.size());
        });
    }

    /**
     * Skips null items and null or empty number lists. Every other number is appended in list
     * order.
     */
    private void addBlackList(ArrayList<BlackHiCallContactListItemParam> blackList) {
        for (int i = 0; i < blackList.size(); i++) {
            if (blackList.get(i) == null || blackList.get(i).getNumbers() == null) {
                continue;
            }
            List<String> numbers = blackList.get(i).getNumbers();
            if (numbers != null && numbers.size() > 0) {
                mPhoneNumList.addAll(numbers);
            }
        }
    }

    private void removeBlackListSel() {
        // When offline, a dialog is shown and ACTION_DELETE_FAILED is sent, which resets
        // isRequesting and reloads the list.
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            LogUtils.warn("removeBlackListSel checkConnectivityStatus error");
            showNetworkDisableDialog("NetWorkDisableNormal");
            mHandler.sendEmptyMessage(ACTION_DELETE_FAILED);
            return;
        }
        // Report the removal event
        HiAnalyticsHelper.sendReport(6055, MapHelper.getValue(6055), mBlackListSelList.size());
        // With no selected numbers, it returns before any dialog is shown or any thread work
        // starts.
        if (mPhoneNumList == null || mPhoneNumList.size() == 0) {
            LogUtils.warn("removeBlackListSel phoneNumList is null");
            return;
        }
        if (mContext == null) {
            LogUtils.warn("removeBlackListSel mContext is null");
            return;
        }
        // showProgress can return an existing dialog, or null when there is no activity, which is
        // why the Optional guards the next call.
        mProgressDialog = showProgress(mContext.getString(R.string.plz_waiting));
        Optional.ofNullable(mProgressDialog).ifPresent(progressDialog -> progressDialog.resetNewMessage(true));
        // The copy is required. onClickDelete calls setSelectPage(false) right after this method,
        // which clears mPhoneNumList while the pool task may still be waiting to run.
        final List<String> numList = new ArrayList<>(mPhoneNumList);
        LogUtils.warn(TAG, "removeBlackListSel size:" + numList.size());
        ContactsThreadPool.getInstance().execute(() -> {
            // Runs off the main thread. The stored query time is cleared before the batch delete
            // is issued with mHandler.
            BlackListSharedPreferencesHelper.clearBlackListLastQueryTimePreferences();
            BlackListNetWorkUtils.deleteBatchContactBlockList(numList, mHandler);
        });
    }

    private void checkAllMemberIsSelected() {
        if (mBlackListAdapter != null) {
            isAllMemberSelected = mBlackListAdapter.isAllCheck();
        }
    }

    private void checkItemList(BlackHiCallContactListItemParam data, List<String> nums,
                               boolean checked) {
        // A null number list skips the item too, so the two selection lists stay consistent.
        if (nums == null) {
            return;
        }

        if (checked) {
            mBlackListSelList.add(data);
            mPhoneNumList.addAll(nums);
        } else {
            mBlackListSelList.remove(data);
            // Removes one occurrence per number with indexOf. Duplicates added by other checked
            // items stay in the list.
            for (int i = 0; i < nums.size(); ++i) {
                int index = mPhoneNumList.indexOf(nums.get(i));
                if (index >= 0 && index < mPhoneNumList.size()) {
                    mPhoneNumList.remove(index);
                }
            }
        }
    }

    /**
     * The remove button and its icon are enabled exactly when at least one number is selected. The
     * label uses the tertiary text colour when disabled and the primary colour when enabled.
     */
    private void setBlackListRemoveEnabled() {
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        LogUtils.info("setBlackListRemoveEnabled");
        if (mPhoneNumList == null || mPhoneNumList.size() == 0) {
            LogUtils.warn("mPhoneNumList is null");
            mBlackListRemove.setEnabled(false);
            mDeleteBottomImage.setEnabled(false);
            mDeleteBottomTitle.setTextColor(ThemeUtils.getColor(
                    activity.getResources(), activity.getTheme(), android.R.attr.textColorTertiary));
        } else {
            mBlackListRemove.setEnabled(true);
            mDeleteBottomImage.setEnabled(true);
            mDeleteBottomTitle.setTextColor(ThemeUtils.getColor(
                    activity.getResources(), activity.getTheme(), android.R.attr.textColorPrimary));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.info(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.info(TAG, "onResume");
        // Resyncs the select-all flag and the remove button with the adapter each time the
        // fragment resumes.
        checkAllMemberIsSelected();
        setBlackListRemoveEnabled();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.info(TAG, "onPause");
    }

    private void showBlackListLoading(boolean visible) {
        if (visible) {
            mLoadingBlacklistView.setVisibility(View.VISIBLE);
        } else {
            mLoadingBlacklistView.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the map, and hands it to the adapter right away when the adapter already exists.
     * backupSelectPage applies the same map again later.
     */
    public void setIsCheckMap(Map<Integer, Boolean> map) {
        isCheckMap = map;
        if (mBlackListAdapter != null) {
            mBlackListAdapter.setIsCheckMap(isCheckMap);
        }
    }

    /**
     * Tells the host the current select mode, then rebuilds the selection from isCheckMap. Keys
     * are positions in the adapter's data. Entries are added to the existing lists without
     * clearing them first.
     */
    private void backupSelectPage() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BlackListActivity) {
            ((BlackListActivity) activity).onInSelectBlocklistView(isSelectPage);
        }
        if (isCheckMap == null || mBlackListAdapter == null) {
            return;
        }
        mBlackListAdapter.setIsCheckMap(isCheckMap);
        ArrayList<BlackHiCallContactListItemParam> allDatas = mBlackListAdapter.getDatas();
        isCheckMap.forEach((key, value) -> {
            if (value && allDatas.get(key) != null) {
                BlackHiCallContactListItemParam itemParam = allDatas.get(key);
                mBlackListSelList.add(itemParam);
                if (itemParam.getNumbers() != null) {
                    mPhoneNumList.addAll(itemParam.getNumbers());
                }
            }
        });
        // The action-bar count is only updated when at least one entry was restored.
        if (mBlackListSelList != null && mBlackListSelList.size() > 0) {
            // Set action bar check all item count
            initActionBar(mBlackListSelList.size());
        }
        mBlackListAdapter.notifyDataSetChanged();
        // Re-applies the layout visibility. When select mode is off, this clears the selection
        // that was just rebuilt.
        setSelectPage(isSelectPage);
        checkAllMemberIsSelected();
        // update All member selected menu
        updateAllMemberSelectedMenu();

        setBlackListRemoveEnabled();
    }

    /**
     * Switches between two states. "Select none" uses the accent colour and the cancel icon, while
     * "select all" uses the primary text colour. The tag is stored in matching form for the click
     * handler.
     */
    private void updateAllMemberSelectedMenu() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (isAllMemberSelected) {
            mBottomSelectAllText.setText(context.getString(R.string.menu_select_none));
            mBottomSelectAllText.setTextColor(context.getResources().getColor(R.color.basic_meetime_color));
            mBottomSelectAllImage.setImageResource(R.drawable.multi_select_cancel_select_all);
            mBlackListAddAll.setTag(context.getString(R.string.menu_select_none));
        } else {
            mBottomSelectAllText.setText(context.getString(R.string.contact_menu_select_all));
            mBottomSelectAllText.setTextColor(ThemeUtils.getColor(
                    context.getResources(), context.getTheme(), android.R.attr.textColorPrimary));
            mBottomSelectAllImage.setImageResource(R.drawable.multi_select_all);
            mBlackListAddAll.setTag(context.getString(R.string.contact_menu_select_all));
        }
    }

    /**
     * Static bridge that lets MyHandler reach the private backupSelectPage.
     */
    public static void invokeBackupSelectPage(BlackListFragment blackListFragment) {
        blackListFragment.backupSelectPage();
    }

    public BlackListContactsLoaderManager getBlackListContactsLoaderManager() {
        return mBlackListContactsLoaderManager;
    }

    /**
     * Static bridge that lets MyHandler close the progress dialog.
     */
    public static void invokeDismissProgressDialog(BlackListFragment blackListFragment) {
        blackListFragment.dismissProgressDialog();
    }

    /**
     * Pulls a fresh map from the adapter when one exists, and falls back to the last stored map
     * otherwise.
     */
    public Map<Integer, Boolean> getIsCheckMap() {
        if (mBlackListAdapter != null) {
            isCheckMap = mBlackListAdapter.getIsCheckMap();
        }
        return isCheckMap;
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public boolean getIsSelectPage() {
        return isSelectPage;
    }

    // Receives delete clicks through EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickDelete(ClickDeleteEvent clickDeleteEvent) {
        // Called on the main thread. The delete reads the current numbers first, and only then is
        // select mode left.
        removeBlackListSel();
        activityInSelectBlocklistView(false);
    }

    public void setSelectPage(boolean imSelectPage) {
        // Turning select mode off unchecks every item, clears both lists and resets the flag
        // before the menu and button are refreshed.
        isSelectPage = imSelectPage;
        Log.info(TAG, "setSelectPage:" + isSelectPage);
        if (mBlackListDeleteSelectLayout != null) {
            mBlackListDeleteSelectLayout.setVisibility(isSelectPage ? View.VISIBLE : View.GONE);
        }
        if (mBlackListAdapter != null) {
            mBlackListAdapter.changedSelectPage(isSelectPage);
            if (!isSelectPage) {
                // Quit editing without selection
                mBlackListAdapter.initAllCheck(false);
                mPhoneNumList.clear();
                mBlackListSelList.clear();
                isAllMemberSelected = false;
            }
            updateAllMemberSelectedMenu();
            setBlackListRemoveEnabled();
            // Update UI
            mBlackListAdapter.notifyDataSetChanged();
        }
    }

    private void activityInSelectBlocklistView(boolean isInSelectPage) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BlackListActivity) {
            // Select mode is reset only when the host is a BlackListActivity. Any other host
            // leaves the state unchanged.
            setSelectPage(false);
            ((BlackListActivity) activity).onInSelectBlocklistView(isInSelectPage);
        }
    }

    public void configureAccountDataLoader() {
        if (mContext != null) {
            // Uses the application context from AppHolder, not the activity, but only runs once
            // mContext has been set.
            mAccountDataManager = AccountsDataManager.getInstance(AppHolder.getInstance().getContext());
            if (mBlackListAdapter != null) {
                mBlackListAdapter.setAccountDataLoader(mAccountDataManager);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.info(TAG, "onDestroyView");
        // Clears the shared edit-selection singleton whenever the view is torn down.
        BlackListEditSelectedRepo.INSTANCE.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.info(TAG, "onDestroy");
        // Unregistering stops delete events. Removing callbacks drops queued result messages and
        // pending postDelayRefresh reloads before the dialog is closed.
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        dismissProgressDialog();
    }

    public void postDelayRefresh() {
        if (mHandler == null) {
            Log.info(TAG, "postDelayRefresh mHandler null");
            return;
        }
        // Reloads the list after 400 ms on mHandler. The loader is checked again when the runnable
        // runs, not when it is posted.
        mHandler.postDelayed(() -> {
            if (mBlackListContactsLoaderManager == null) {
                Log.info(TAG, "postDelayRefresh mBlackListContactsLoaderManager null");
                return;
            }
            Log.info(TAG, "postDelayRefresh load");
            mBlackListContactsLoaderManager.load();
        }, POST_DELAY);
    }

    /**
     * Returns the existing dialog if there is no activity or if it is still showing. Otherwise it
     * builds a new dialog that cannot be cancelled, times out after four minutes, and shows the
     * delete-failure tips text.
     */
    public TimeoutableProgressDialog showProgress(String msg) {
        Context context = getActivity();
        if (context == null) {
            return mProgressDialog;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return mProgressDialog;
        }
        mProgressDialog = new TimeoutableProgressDialog(context,
                context.getString(R.string.delete_blacklist_fail_tips), TIMEOUT_MILLISECONDS);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnCancelListener((DialogInterface dialog) ->
                LogUtils.info(TAG, "mProgressDialog setOnCancelListener"));
        mProgressDialog.show();
        return mProgressDialog;
    }
}
