/*
 * Base activity for group setting screens, with the setup and teardown they share. onCreate runs
 * in a fixed order: display mode, the subclass layout, ids read from the intent, presenter
 * binding, then the toolbar, whose setup calls the subclass title and action hooks. Presenter
 * callbacks come through GroupSettingContractView, which moves to the UI thread and checks that
 * the activity is still active before calling the overridable refresh hooks. When enabled,
 * GroupCache changes reach onGroupChange through a shared observer. There are also helpers for a
 * confirm dialog, a timed progress dialog and the soft keyboard.
 */
package com.huawei.himsg.groupsetting;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import java.util.List;
import java.util.Observer;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * this is the base class for group setting, providing common operations
 */
public abstract class GroupSettingBaseActivity extends BaseActivity implements GroupSettingBaseView {
    private static final String TAG = "GroupSettingBaseActivity";

    // invalid id
    protected static final long INVALID_ID = -1;

    // update transfer group
    protected static final String UPDATE_TRANSFER_GROUP = "update transfer group";

    /**
     * 60 * 1000 = 60000 ms, the one-minute timeout given to each progress dialog built in
     * showProgressDialog.
     */
    private static final long DIALOG_TIMEOUT = 60 * 1000;

    // show im delay
    private static final long SHOW_IM_DELAY = 100;

    protected Toolbar mToolbar;

    protected ActionBar mActionBar;

    /**
     * Set by extractFromIntent together with mGroupId; setup counts them valid only when this is
     * non-empty and mGroupId is above 0.
     */
    protected String mGlobalGroupId;

    protected long mGroupId;

    /**
     * Starts as an empty Group so that code reading it never sees null before real data arrives.
     */
    @NonNull
    protected Group mGroup = new Group();

    /**
     * Created anew in bindPresenter and unbound in onDestroy.
     */
    protected GroupSettingPresenter mPresenter;

    protected View mEditItem;

    protected View mFinishItem;

    private TimeoutableProgressDialog mTimeoutProgressDialog;

    /**
     * Read only once, in onCreate, so a subclass must set it to true before that check, for
     * example in a field initializer, to get GroupCache updates.
     */
    protected boolean isListenOnGroupChange = false;

    /**
     * Fetched at the end of onCreate; until then clearIm and showIm do nothing.
     */
    private InputMethodManager mInputManager;

    public static String getLogTag() {
        return TAG;
    }

    @Override
    @NonNull
    public GroupSettingContract.View getContract() {
        // Returns a new adapter on every call; the adapter's constructor is private, so this is
        // the only way to create one.
        return new GroupSettingContractView();
    }

    private void registerGroupCacheObserver() {
        GroupCache.getInstance().registerGroupObserver(mGroupCacheObserver);
    }

    private void unregisterGroupCacheObserver() {
        GroupCache.getInstance().unRegisterGroupObserver(mGroupCacheObserver);
    }

    /**
     * get content view id
     *
     * @return id
     */
    public abstract int getContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiUtils.setActivityRingDisplayMode(this);
        super.onCreate(savedInstanceState);
        setActivityMode();

        setContentView(getContentView());
        // If the ids are invalid this finishes the activity, but onCreate does not return, so the
        // steps below still run.
        extractFromIntent();

        bindPresenter();

        initToolbar();

        if (isListenOnGroupChange) {
            registerGroupCacheObserver();
        }

        mInputManager = getSystemService(InputMethodManager.class);
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer even when isListenOnGroupChange was false and it was never
        // registered.
        dismissProgressDialog();
        unregisterGroupCacheObserver();
        unbindPresenter();
        super.onDestroy();
    }

    /**
     * show confirm dialog
     *
     * @param message message
     */
    public void showConfirmDialog(@NonNull String message) {
        // Skips the dialog when the activity is finishing or inactive, so no fragment is shown on
        // a screen that is going away.
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        // Only the second and third slots are filled, with the message and the acknowledge-button
        // label; the first and fourth stay null.
        String[] dialogInfo = {null, message, this.getString(R.string.msg_dialog_button_known), null};
        GeneralAlertDialogFragment.showDialog(dialogInfo, getSupportFragmentManager(), null);
    }

    /**
     * extract from intent
     */
    public void extractFromIntent() {
        // With no extras an empty Bundle is used, so the defaults "" and INVALID_ID apply and the
        // check below finishes the activity.
        Bundle bundle = IntentHelper.getExtras(getIntent()).orElse(new Bundle());
        mGlobalGroupId = BundleHelper.getString(bundle, GROUP_SETTING_GLOBAL_GROUP_ID, "");
        mGroupId = BundleHelper.getLong(bundle, GROUP_SETTING_GROUP_ID, INVALID_ID);
        // For example, a group id of 0 or the default -1 fails this check even when the global id
        // is present.
        if (TextUtils.isEmpty(mGlobalGroupId) || mGroupId <= 0) {
            LogUtils.error(TAG, "extractFromIntent, global group id is empty or group id is less than or equal to 0");
            ActivityHelper.finishActivity(this);
            return;
        }

        // Subclasses read their extra arguments here, and only after both ids have passed the
        // check.
        extractFromBundle(bundle);
    }

    /**
     * extract from bundle
     *
     * @param bundle bundle
     */
    public void extractFromBundle(Bundle bundle) {
    }

    @Override
    public void bindPresenter() {
        mPresenter = new GroupSettingPresenter();
        mPresenter.bindView(this);
    }

    /**
     * clear im
     */
    public void clearIm() {
        LogUtils.info(TAG, "enter clearIm");
        // Returns quietly if called before onCreate has fetched the manager.
        if (mInputManager == null) {
            return;
        }
        Window currentWindow = getWindow();
        if (currentWindow == null) {
            return;
        }
        // Hides the keyboard using the decor view's window token, so it does not matter which view
        // has focus.
        mInputManager.hideSoftInputFromWindow(currentWindow.getDecorView().getWindowToken(), 0);
    }

    @Override
    public void unbindPresenter() {
        // The null guard covers the case where bindPresenter never ran.
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    /**
     * set activity mode
     */
    public void setActivityMode() {
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getColor(R.color.emui_color_bg));
            window.setNavigationBarColor(getColor(R.color.emui_color_bg));
        }
        UiUtils.setActivityUseNotchScreen(this, true);
    }

    /**
     * init toolbar
     */
    public void initToolbar() {
        // The subclass layout must contain this toolbar; otherwise the title and action hooks are
        // never called.
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.msg_hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        mToolbar = meeTimeToolBar.getDelegateToolBar();
        // getActionBar can return the toolbar only after setActionBar has installed it.
        setActionBar(mToolbar);
        mActionBar = getActionBar();
        if (mActionBar == null) {
            return;
        }
        if (mToolbar == null) {
            LogUtils.error(TAG, "can not get mToolbar.");
            return;
        }
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Passing the same flags as value and mask turns on custom view, title and home-as-up and
        // leaves the other display options as they are.
        mActionBar.setDisplayOptions(
            ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP,
            ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);

        // The title is set before initActions, and both run only when the toolbar and action bar
        // were both found.
        refreshTitle();

        initActions();
    }

    /**
     * init actions
     */
    public void initActions() {
    }

    /**
     * refresh title
     */
    public abstract void refreshTitle();

    /**
     * exit group setting
     */
    public void exitSetting() {
        ActivityHelper.finishActivity(this);
    }

    /**
     * refresh view
     *
     * @param group group
     */
    public void refreshView(@NonNull Group group) {
    }

    /**
     * refresh when action finished
     *
     * @param response response
     */
    public void refreshWhenActionFinished(@NonNull GroupSettingActionResponse response) {
    }

    /**
     * on group change
     */
    public void onGroupChange() {
    }

    /**
     * group setting view
     */
    public class GroupSettingContractView implements GroupSettingContract.View {
        private GroupSettingContractView() {
        }

        @Override
        public void refreshGroup(@NonNull Group group) {
            // runOnUiThread posts the work to the UI thread, or runs it at once if already on it,
            // so the view hooks always touch views on that thread.
            runOnUiThread(() -> {
                // The activity may have finished while the presenter was working, so the hook is
                // skipped in that case.
                if (!ActivityHelper.isActivityActive(GroupSettingBaseActivity.this)) {
                    LogUtils.error(getLogTag(), "refreshGroup, activity inactive");
                    return;
                }

                refreshView(group);
            });
        }

        @Override
        public void refreshGroupMembers(@NonNull List<Member> members) {
            runOnUiThread(() -> {
                if (!ActivityHelper.isActivityActive(GroupSettingBaseActivity.this)) {
                    LogUtils.error(getLogTag(), "refreshGroupMembers, activity inactive");
                    return;
                }

                updateGroupMembers(members);
            });
        }

        @Override
        public void updateWhenActionFinished(@NonNull GroupSettingActionResponse actionResponse) {
            runOnUiThread(() -> {
                if (!ActivityHelper.isActivityActive(GroupSettingBaseActivity.this)) {
                    LogUtils.error(getLogTag(), "updateWhenActionFinished, activity inactive");
                    return;
                }

                refreshWhenActionFinished(actionResponse);

                // Posted only after the subclass has handled the response, and only while the
                // activity is active.
                EventBus.getDefault().post(new ContactsRefreshEvent(false, true, false));
            });
        }
    }

    /**
     * group cache observer
     */
    private final Observer mGroupCacheObserver = (observable, o) -> onGroupChange();

    public void updateGroupMembers(@NonNull List<Member> members) {
    }

    public void showProgressDialog(String progressTitle, String transferingText) {
        // Each call builds a new dialog and replaces the stored reference, so
        // dismissProgressDialog only reaches the latest one.
        mTimeoutProgressDialog = new TimeoutableProgressDialog(this, transferingText, DIALOG_TIMEOUT);
        mTimeoutProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mTimeoutProgressDialog.setMessage(progressTitle);
        // Back press cannot close it; it is dismissed through dismissProgressDialog, which
        // onDestroy also calls.
        mTimeoutProgressDialog.setCancelable(false);
        mTimeoutProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Dismisses only a dialog that is still showing, so it can be called when none was shown.
        if (mTimeoutProgressDialog != null && mTimeoutProgressDialog.isShowing()) {
            mTimeoutProgressDialog.dismiss();
        }
    }

    public void showIm(EditText editText) {
        if (editText == null) {
            LogUtils.error(TAG, "showIm, editText is null");
            return;
        }

        Editable editablePin = editText.getText();
        if (editablePin == null) {
            LogUtils.error(TAG, "showIm, editText getText is null");
            return;
        }
        String editablePinStr = editablePin.toString();
        // Moves the caret to the end of any existing text: for "abc" the selection becomes 3.
        // Empty text is left alone.
        if (!TextUtils.isEmpty(editablePinStr)) {
            editText.setSelection(editablePinStr.length());
        }
        editText.requestFocus();

        Window currentWindow = getWindow();
        if (currentWindow == null) {
            return;
        }
        View decorView = currentWindow.getDecorView();
        // The keyboard request waits SHOW_IM_DELAY (100 ms) after the focus change, and
        // mInputManager is checked again when the delayed task runs.
        decorView.postDelayed(() -> {
            if (mInputManager != null) {
                mInputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, SHOW_IM_DELAY);
    }
}
