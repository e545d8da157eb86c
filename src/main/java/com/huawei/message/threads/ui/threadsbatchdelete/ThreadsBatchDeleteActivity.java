/*
 * Lets the user pick several message threads and delete them together after a confirmation dialog.
 * onCreate reads the "source" extra to choose which thread list from ThreadListManager to show,
 * then builds the toolbar, the list and a bottom bar with delete and select-all buttons. Each
 * selection change in the adapter runs onSelectChange, which refreshes the toolbar title and
 * bottom buttons. The selection, the all-selected flag and whether the confirmation dialog was
 * open are saved in onSaveInstanceState and restored after the views exist. Deleting shows a
 * spinner that stays up for at least 500 ms before the screen closes.
 */
package com.huawei.message.threads.ui.threadsbatchdelete;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.MessageTextUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.huawei.message.threads.utils.Constants;
import com.huawei.message.threads.utils.ThreadHelper;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Batch Delete Threads
 */
public class ThreadsBatchDeleteActivity extends BaseActivity {
    private static final float BOTTOM_MENU_FONT_SIZE = 10.0f;
    private static final String TAG = ThreadsBatchDeleteActivity.class.getSimpleName();
    private MeeTimeToolBar meetimeToolBar;
    private HwRecyclerView threadsRecyclerView;
    private HwScrollbarView scrollbarView;
    private ThreadsBatchDeleteAdapter threadsBatchDeleteAdapter;
    private HwLinearLayoutManager mLayoutManager;
    private View bottomMenuView;
    private View deleteButton;
    private ImageView deleteButtonImage;
    private TextView deleteButtonTitle;
    private View selectAllButton;
    private ImageView selectAllButtonImage;
    private TextView selectAllButtonTitle;
    /**
     * Value of the "source" intent extra, or "" when absent; onCreate handles only "", "stranger"
     * and "harmony_devices", and it also picks the analytics event and where the screen returns
     * to.
     */
    private String source;
    /**
     * List shared with ThreadListManager for the chosen source; the adapter shows it and
     * doDeleteThreads looks up the data of each selected id in it.
     */
    private List<ThreadItem> threadList;

    private static final String IS_SELECT_ALL = "is_select_all";
    private static final String IS_SELECT_MODE = "is_select_mode";
    private static final String IS_SHOW_DELETE_DIALOG = "is_show_delete_dialog";
    private static final String SELECT_ID_LIST = "select_id_list";

    /**
     * Holds ids restored from the saved state; the live selection is kept by the adapter.
     */
    private List<Long> mSelectedThreadIdList = new ArrayList<>();
    private ProgressDialog mLoadingDialog;
    /**
     * Mirrors the adapter's all-selected state as of the last updateBottomViews call, so it can be
     * saved across recreation.
     */
    private boolean isAllItemSelected;
    private boolean isSelectedMode;
    /**
     * True while the delete confirmation dialog is meant to be open, so a recreated activity can
     * show it again.
     */
    private boolean isShowDeleteDialog;
    /**
     * Uptime when deletion started, used by hideProgress to keep the spinner up for at least 500
     * ms.
     */
    private long mStartDeleteTime;

    /**
     * Above a 1.45 font scale the bottom labels get a fixed 14.5 dip size, so very large system
     * fonts don't overflow the buttons.
     */
    private void adaptElderPersonFonts() {
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > 1.45f) {
            deleteButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f);
            selectAllButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f);
        }
    }

    /**
     * Cancels the dialog only when the activity is still active and the dialog is showing; the
     * reference is cleared in every case, so a second call does nothing.
     */
    private void dismissWaitDialog() {
        LogUtils.info(TAG, "dismissWaitDialog");
        if (ActivityHelper.isContextActive(this) && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
        mLoadingDialog = null;
    }

    /**
     * Runs from the confirmation dialog's positive button. It logs an analytics event, shows a
     * spinner that can't be dismissed, starts the deletion and removes matching notifications;
     * closing the screen happens later, in hideProgress.
     */
    private void doDeleteThreads(final long[] threadIds) {
        // The dialog has been answered, so a later save no longer asks to reopen it.
        isShowDeleteDialog = false;

        if (TextUtils.equals(source, "")) {
            HaHelper.onEvent("9001");
        } else if (TextUtils.equals(source, "stranger")) {
            HaHelper.onEvent("9004");
        } else {
            LogUtils.info(TAG, "no need ha point");
        }

        mLoadingDialog = new ProgressDialog(this,
                getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoadingDialog.setMessage(getResources().getString(R.string.im_chat_deleting));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        LogUtils.info(TAG, "doDeleteThreads: " + threadIds.length);
        // Uptime is taken just before the delete starts, so hideProgress measures only the
        // deletion and the cleanup work in this method.
        mStartDeleteTime = SystemClock.uptimeMillis();
        // collect the data of the threads to delete, needed for cleanup after deletion
        Map<Long, ThreadItem> deleteThreadMap =
                threadList.stream().collect(Collectors.toMap(ThreadItem::getId, threadItem -> threadItem));

        // Ids missing from threadList are dropped, so threadData can be shorter than threadIds.
        List<ThreadHelper.FaThreadData> threadData = Arrays.stream(threadIds)
            .filter(new NonNullLongPredicate())
            .mapToObj(threadId -> {
                ThreadItem item = deleteThreadMap.get(threadId);
                if (item == null) {
                    return null;
                }
                // A recipient id is passed only for group threads; a null contact id becomes 0.
                String recipient = ThreadUtils.isGroupThread(item.getType()) ? item.getRecipientId() : "";
                return new ThreadHelper.FaThreadData(threadId,
                    recipient,
                    item.getContactId() == null ? 0 : item.getContactId(),
                    item.getAccountId());
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        // The callback's int is logged by hideProgress as the deleted count; the FA cleanup and
        // closing of the screen wait for this callback.
        ThreadPresenter.getInstance().deleteMessageThreadsParent(threadIds,
            id -> hideProgress(threadData, id));

        // Thread ids are narrowed to int to match the notification ids under the new-message tag.
        SendNotificationHelper.removeNotifications("com.huawei.himessage.newmsg",
                Arrays.stream(threadIds).mapToInt(NumericUtils::convertLongToInt).toArray());
    }

    /**
     * For the stranger and harmony-device lists, once threadList is empty the user goes back to
     * the message main screen, since an empty sub-list would be left behind; otherwise the
     * activity just finishes.
     */
    private void finishSelfAndBack() {
        if (TextUtils.equals(source, "stranger") || TextUtils.equals(source, "harmony_devices")) {
            if (threadList != null && threadList.size() == 0) {
                ActivityStartUtils.backToMessageMain(this);
                LogUtils.info(TAG, "all deleted, back to main menu");
                return;
            }
        }
        ActivityHelper.finishActivity(this);
        LogUtils.info(TAG, "normal back");
    }

    /**
     * Deletion callback: clears FA data for each deleted thread, then hides the spinner and
     * leaves. If deletion took less than 500 ms the rest is posted to the main looper, e.g. 120 ms
     * elapsed gives a 380 ms delay, so the spinner doesn't just flash.
     */
    private void hideProgress(List<ThreadHelper.FaThreadData> threadData, int id) {
        threadData.forEach(item -> ThreadHelper.deleteFaEtc(this, item));

        long deleteTime = SystemClock.uptimeMillis() - mStartDeleteTime;
        LogUtils.info(TAG, "delete time: " + deleteTime + " deleted count: " + id);
        if (deleteTime < 500L) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> {
                        dismissWaitDialog();
                        finishSelfAndBack();
                    }, 500L - deleteTime);
        } else {
            dismissWaitDialog();
            finishSelfAndBack();
        }
    }

    /**
     * Uses the delegate Toolbar as the action bar with a cancel icon. The adapter doesn't exist
     * yet at this point in onCreate, so updateActionBarView sets the empty-selection title.
     */
    private void initActionBar() {
        meetimeToolBar = findViewById(R.id.hw_tool_bar);
        if (meetimeToolBar == null) {
            LogUtils.error(TAG, "cant find tool bar");
            return;
        }
        Toolbar delegateToolBar = meetimeToolBar.getDelegateToolBar();
        delegateToolBar.setNavigationIcon(R.drawable.ic_cancel_normal);
        updateActionBarView();
        setActionBar(delegateToolBar);
    }

    /**
     * Wires both bottom buttons to their listeners and sets their first state; buttons missing
     * from the layout are skipped.
     */
    private void initBottomView() {
        bottomMenuView = findViewById(R.id.multi_select_bottom);
        if (bottomMenuView == null) {
            LogUtils.error(TAG, "can not find bottom view");
            return;
        }
        bottomMenuView.setVisibility(View.VISIBLE);

        deleteButton = bottomMenuView.findViewById(R.id.multi_select_bottom_delete);
        deleteButtonImage = bottomMenuView.findViewById(R.id.multi_select_bottom_delete_icon);
        deleteButtonTitle = bottomMenuView.findViewById(R.id.chat_edit_mode_bottom_delete_text);
        selectAllButton = bottomMenuView.findViewById(R.id.multi_select_bottom_select_all);
        selectAllButtonTitle = bottomMenuView.findViewById(R.id.multi_select_bottom_select_all_text);
        selectAllButtonImage = bottomMenuView.findViewById(R.id.multi_select_bottom_select_all_icon);

        Optional.ofNullable(deleteButton).ifPresent(bottomView -> bottomView.setOnClickListener(onClickDelete));
        Optional.ofNullable(selectAllButton).ifPresent(bottomView -> bottomView.setOnClickListener(onClickSelectAll));

        updateBottomViews();
    }

    /**
     * The adapter gets the activity through a WeakReference plus onSelectChange, which it calls
     * when the selection changes. The thread list is handed over only after the adapter is
     * attached; the scrollbar is brought to front so the list doesn't cover it.
     */
    private void initRecyclerView() {
        threadsRecyclerView = findViewById(R.id.threads_batch_delete_recyclerView);
        if (threadsRecyclerView == null) {
            LogUtils.warn(TAG, "cant find recycler view");
            return;
        }
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mLayoutManager.setOrientation(HwLinearLayoutManager.VERTICAL);

        threadsBatchDeleteAdapter = new ThreadsBatchDeleteAdapter(new WeakReference<>(this), onSelectChange);
        threadsRecyclerView.setLayoutManager(mLayoutManager);
        threadsRecyclerView.setAdapter(threadsBatchDeleteAdapter);
        Optional.ofNullable(scrollbarView = findViewById(R.id.scrollbar)).ifPresent(scrollbarViewInner -> {
            LogUtils.info(TAG, "bind scroll bar to recycler view");
            scrollbarView.bringToFront();
            HwScrollbarHelper.bindRecyclerView(threadsRecyclerView, scrollbarView);
        });
        threadsBatchDeleteAdapter.updateThreadList(threadList);
    }

    /**
     * Restores state saved by onSaveInstanceState; it must run after initRecyclerView because it
     * calls into the adapter. Selection is restored only when select mode was saved, which happens
     * only when at least one id was selected.
     */
    private void initSelectedMode(Bundle savedInstanceState) {
        isAllItemSelected = BundleHelper.getBoolean(savedInstanceState, IS_SELECT_ALL, false);
        isSelectedMode = BundleHelper.getBoolean(savedInstanceState, IS_SELECT_MODE, false);
        isShowDeleteDialog = BundleHelper.getBoolean(savedInstanceState, IS_SHOW_DELETE_DIALOG, false);
        LogUtils.info(TAG, "isAllItemSelected:" + isAllItemSelected
                + ", isSelectedMode:" + isSelectedMode + ", isShowDeleteDialog:" + isShowDeleteDialog);
        if (!isSelectedMode) {
            return;
        }
        String selectedIdList = BundleHelper.getString(savedInstanceState, SELECT_ID_LIST, "");
        if (!TextUtils.isEmpty(selectedIdList)) {
            mSelectedThreadIdList = JsonUtils.fromJson(selectedIdList, new TypeToken<List<Long>>() {}.getType());
        }
        // With everything selected, the select-all click is replayed instead of restoring the id
        // list, so threads present now are all selected.
        if (isAllItemSelected) {
            threadsBatchDeleteAdapter.selectAll(threadsBatchDeleteAdapter.isAllItemSelected());
            onSelectChange.run();
        } else if (!CollectionHelper.isEmpty(mSelectedThreadIdList)) {
            threadsBatchDeleteAdapter.setSelectedThreadList(mSelectedThreadIdList);
            onSelectChange.run();
        }
        // Reopens the confirmation dialog for the restored selection, since the old dialog died
        // with the previous activity.
        if (isShowDeleteDialog) {
            showConfirmDeleteDialog(threadsBatchDeleteAdapter.getSelectedThreadIds());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before super, so the configuration handling that follows sees
        // the updated language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    private void setActivityMode() {
        UiUtils.setActivityRingDisplayMode(this);
        UiUtils.setActivityUseNotchScreen(this, true);
        int parentColor = R.color.emui_color_bg;
        UiUtils.configFullScreen(this, false, getColor(parentColor), getColor(parentColor));
        BaseWindow.Companion.setWholeViewSafePadding(this, this.getWindow().getDecorView());
    }

    /**
     * The ids are captured when the dialog is built, so the positive button deletes exactly the
     * selection the message counted. Cancel and back both reset isShowDeleteDialog; only the
     * positive button starts deleting.
     */
    private void showConfirmDeleteDialog(final long[] threadIds) {
        int itemCount = threadIds.length;
        LogUtils.info(TAG, "showConfirmDeleteDialog: " + itemCount);
        int dialogStyle = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyle);
        builder.setMessage(
                        getResources().getQuantityString(
                                R.plurals.im_message_batch_delete_reconfirmation_title,
                                itemCount,
                                itemCount))
                .setPositiveButton(
                        MessageTextUtils.getColoredString(
                                R.string.im_message_thread_list_item_dialog_positive,
                                R.color.hwedittext_color_error),
                        (dialog, which) -> doDeleteThreads(threadIds))
                .setNegativeButton(
                        MessageTextUtils.getColoredString(
                                android.R.string.cancel,
                                R.color.meetime_green),
                        (dialog, which) -> isShowDeleteDialog = false)
                .setOnCancelListener(dialog -> isShowDeleteDialog = false)
                .create()
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra becomes "", which selects the main thread list.
        source = IntentHelper.getStringExtra(getIntent(), "source").orElse("");
        LogUtils.info(TAG, "onCreate " + source);

        switch (source) {
            case "":
                threadList = ThreadListManager.getInstance().getThreadList();
                break;
            case "stranger":
                threadList = ThreadListManager.getInstance().getStrangerThreadList();
                break;
            case "harmony_devices":
                threadList = ThreadListManager.getInstance().getHarmonyDevicesThreadList();
                break;
            // An unknown source returns here before any layout is set or views are built.
            default:
                LogUtils.error(TAG, "invalid source");
                return;
        }
        setContentView(R.layout.im_message_threads_batch_delete);
        initActionBar();
        initRecyclerView();
        initBottomView();
        adaptElderPersonFonts();
        setActivityMode();
        // Restoring needs the adapter, and the adapter is null when the recycler view isn't in the
        // layout.
        if (threadsBatchDeleteAdapter == null) {
            LogUtils.warn(TAG, "adapter null, cant select all");
            return;
        }
        if (savedInstanceState != null) {
            initSelectedMode(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        // Drops the spinner, so a delete still running when the activity is destroyed leaves no
        // dialog attached to it.
        dismissWaitDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved without an adapter; on restore each flag then falls back to false.
        if (threadsBatchDeleteAdapter != null) {
            outState.putBoolean(IS_SELECT_ALL, isAllItemSelected);
            outState.putBoolean(IS_SHOW_DELETE_DIALOG, isShowDeleteDialog);
            // Select mode is saved as true only with a non-empty JSON list of ids, so
            // initSelectedMode never restores an empty selection.
            List<Long> idList = threadsBatchDeleteAdapter.getSelectedThreadIdList();
            if (!CollectionHelper.isEmpty(idList)) {
                outState.putString(SELECT_ID_LIST, JsonUtils.toJson(idList));
                outState.putBoolean(IS_SELECT_MODE, true);
            } else {
                outState.putBoolean(IS_SELECT_MODE, false);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shared by the adapter and both buttons; it refreshes the title, then the buttons, which also
     * updates isAllItemSelected.
     */
    private final Runnable onSelectChange = () -> {
        updateActionBarView();
        updateBottomViews();
    };

    /**
     * Sets the flag before showing the dialog, so a rotation while it is open brings it back.
     */
    private final View.OnClickListener onClickDelete = (view) -> {
        if (threadsBatchDeleteAdapter == null) {
            LogUtils.warn(TAG, "adapter null, cant delete");
            return;
        }
        isShowDeleteDialog = true;
        showConfirmDeleteDialog(threadsBatchDeleteAdapter.getSelectedThreadIds());
    };

    /**
     * Passes the current all-selected state to the adapter; the bottom button reads "select none"
     * when everything is selected, so one click selects all and the next clears all.
     */
    private final View.OnClickListener onClickSelectAll = (view) -> {
        if (threadsBatchDeleteAdapter == null) {
            LogUtils.warn(TAG, "adapter null, cant select all");
            return;
        }
        threadsBatchDeleteAdapter.selectAll(threadsBatchDeleteAdapter.isAllItemSelected());
        onSelectChange.run();
    };

    /**
     * The title uses the plural form with the count, e.g. three selected threads give the plural
     * string for 3; zero or a missing adapter gives the empty-selection title.
     */
    private void updateActionBarView() {
        int selectedThreadsCount = 0;
        if (threadsBatchDeleteAdapter == null) {
            LogUtils.error(TAG, "adapter null, nothing select for actionbar update");
        } else {
            selectedThreadsCount = threadsBatchDeleteAdapter.getSelectedThreadIds().length;
        }
        LogUtils.info(TAG, "updateActionBarView selectedThreadsCount: " + selectedThreadsCount);
        String title;
        if (selectedThreadsCount <= 0) {
            title = getString(R.string.msg_select_empty_title);
        } else {
            title = getResources().getQuantityString(R.plurals.msg_select_with_number_title,
                    selectedThreadsCount, selectedThreadsCount);
        }
        Optional.ofNullable(meetimeToolBar)
                .ifPresent(toolbar ->
                        toolbar.getDelegateToolBar().setTitle(title));
    }

    private void updateBottomViews() {
        if (threadsBatchDeleteAdapter == null) {
            LogUtils.error(TAG, "adapter null, nothing select for bottomViews update");
            return;
        } else {
            LogUtils.info(TAG, "updateActionBarView updateBottomViews");
        }
        // Delete is enabled, and its label uses the primary text color, only when at least one
        // thread is selected; otherwise it is disabled with tertiary text.
        Optional.ofNullable(deleteButton).ifPresent(bottomView -> {
            boolean isAny = threadsBatchDeleteAdapter.isAnyItemSelected();
            LogUtils.info(TAG, "any item selected: " + isAny);
            bottomView.setEnabled(isAny);
            Optional.ofNullable(deleteButtonImage)
                    .ifPresent(deleteImage -> deleteImage.setEnabled(isAny));
            Optional.ofNullable(deleteButtonTitle)
                    .ifPresent(deleteTitle ->
                            deleteTitle.setTextColor(ThemeUtils.getColor(getResources(), getTheme(),
                                    isAny ? android.R.attr.textColorPrimary :
                                            android.R.attr.textColorTertiary))
                    );
        });
        // Updates the saved flag and switches the button between "select none" in the theme color
        // and "select all" in the primary color, with the matching icon.
        Optional.ofNullable(selectAllButton).ifPresent(bottomView -> {
            isAllItemSelected = threadsBatchDeleteAdapter.isAllItemSelected();
            LogUtils.info(TAG, "all items selected: " + isAllItemSelected);
            if (isAllItemSelected) {
                selectAllButtonTitle.setText(getString(R.string.menu_select_none));
                selectAllButtonTitle.setTextColor(ContextCompat.getColor(this, R.color.basic_theme_color));
                selectAllButtonImage.setImageResource(R.drawable.multi_select_cancel_select_all);
            } else {
                selectAllButtonTitle.setText(getString(R.string.contact_menu_select_all));
                selectAllButtonTitle.setTextColor(ContextCompat.getColor(this, R.color.emui_color_primary));
                selectAllButtonImage.setImageResource(R.drawable.multi_select_all);
            }
        });
    }
}
