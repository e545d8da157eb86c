/*
 * Hosts the contact sync settings. It shows a non-cancelable progress dialog, reads the stored
 * sync status on the thread pool, and one second later installs one of two fragments through a
 * main-thread handler. A nonzero sync strategy selects HiContactSyncFragment, with a switch flag
 * in its arguments. A missing status or strategy 0 selects HiContactSyncSettingFragment. The
 * handler dismisses the progress dialog before installing either fragment, and the toolbar's top
 * padding is zeroed in multi-window mode, both on creation and on configuration changes.
 */
package com.huawei.meetime.login.settings.contactsync;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.hicontacts.meetime.upload.Utils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.InsetsListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * SettingActivity
 */
public class HiContactSyncSettingActivity extends BaseActivity {
    private static final String TAG = "ContactsSyncNew_" + HiContactSyncSettingActivity.class.getSimpleName();

    /**
     * Delay in milliseconds, 1000, between reading the sync status and installing the fragment.
     */
    private static final long SET_PRIMARY_FRAGMENT_DELAY = 1000L;

    /**
     * Message code for the end-to-end scheme; its data carries "sync_switch_status".
     */
    private static final int USER_NEW_SYNC_SCHEME = 2147483645;

    /**
     * Message code for the older scheme; sent with no data.
     */
    private static final int USER_OLD_SYNC_SCHEME = 2147483646;

    /**
     * Weak reference so a delayed message cannot keep a finished activity alive; messages arriving
     * after the activity is inactive are logged and dropped.
     */
    public static class SyncSettingHandler extends Handler {
        private final WeakReference<HiContactSyncSettingActivity> mWeakRef;

        private SyncSettingHandler(HiContactSyncSettingActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            HiContactSyncSettingActivity activity = mWeakRef.get();
            if (!ActivityHelper.isActivityActive(activity)) {
                LogUtils.info(TAG, " syncSettingActivity is no active");
                return;
            }
            switch (message.what) {
                case USER_OLD_SYNC_SCHEME:
                    activity.mProgressDialog.dismiss();
                    activity.setPrimaryFragment(true, false);
                    break;
                case USER_NEW_SYNC_SCHEME:
                    Bundle bundle = message.getData();
                    // Defaults to false when the bundle lacks the key.
                    boolean isSyncOpen = BundleHelper.getBoolean(bundle, "sync_switch_status", false);
                    activity.mProgressDialog.dismiss();
                    activity.setPrimaryFragment(false, isSyncOpen);
                    break;
                default:
                    break;
            }
        }
    }

    private SyncSettingHandler mSyncSettingHandler;

    private Toolbar toolbar;

    /**
     * Shown from onCreate and dismissed by the handler just before a fragment is installed.
     */
    private TimeoutableProgressDialog mProgressDialog;

    /**
     * constructor
     */
    public HiContactSyncSettingActivity() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_contact_sync_setting_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        // Shown first so the screen is covered while the sync status loads.
        showProgress();
        // 沉浸式刘海屏适配
        new InsetsListener(R.id.contact_sync_parent, this, R.id.hwtoolbar);
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        // Keeps the toolbar's own top padding, except in multi-window mode, where the top padding
        // becomes 0.
        int statusBarHeight = toolbar.getPaddingTop();
        statusBarHeight = isInMultiWindowMode() ? 0 : statusBarHeight;
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        toolbar.invalidate();
        String title = getResources().getString(R.string.hicall_contact_sync);
        UiUtils.initActionBar(title, toolbar, this, true);
        setActionBar(toolbar);
        // 设置沉浸式样式
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
        View areaView = findViewById(R.id.contact_sync_parent);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), areaView);
        getSchemeStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        final boolean isInMultiWindowMode = isInMultiWindowMode();
        // Recomputed from the actual status bar height on each configuration change, and 0 in
        // multi-window mode.
        int statusBarHeight = isInMultiWindowMode ? 0 : AppUtils.getStatusBarHeight(this);
        if (toolbar != null) {
            toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            toolbar.invalidate();
        } else {
            LogUtils.error(TAG, "can not get toolbar.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home button is handled; it closes the activity, and any other item returns
        // false.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    private void getSchemeStatus() {
        // Created here on the main thread, so the Handler binds to the main looper and
        // handleMessage can touch the dialog and fragments.
        mSyncSettingHandler = new SyncSettingHandler(this);
        ContactsThreadPool.getInstance().execute(() -> {
            // 当前使用哪种联系人同步方案
            Optional<ContactSyncStatus> contactSyncStatusOptional = ContactSyncStatusDb.getContactSyncStatus();
            ContactSyncStatus contactSyncStatus = contactSyncStatusOptional.orElse(null);
            if (mSyncSettingHandler == null) {
                LogUtils.info(TAG, "syncSettingHandler is empty");
                return;
            }
            // A nonzero strategy status selects the new scheme. The switch flag is true when
            // either the upload status or the stored switch status is 1. For example, upload 0 and
            // switch 1 give true, while both 0 give false.
            if (contactSyncStatus != null && contactSyncStatus.getSyncStrategyStatus() != 0) { // 使用新方案（end to end）
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync_switch_status",
                        Utils.getUploadContactsStatus() == 1 || contactSyncStatus.getSyncSwitchStatus() == 1);
                msg.setData(bundle);
                msg.what = USER_NEW_SYNC_SCHEME;
                mSyncSettingHandler.sendMessageDelayed(msg,
                        SET_PRIMARY_FRAGMENT_DELAY);
            } else {
                LogUtils.info(TAG, " contactSyncStatus is empty or trs switch is off");
                // A missing record or strategy 0 falls back to the older scheme.
                mSyncSettingHandler.sendEmptyMessageDelayed(USER_OLD_SYNC_SCHEME, SET_PRIMARY_FRAGMENT_DELAY);
            }
        });
    }

    /**
     * Replaces whatever is in the container. Only the new-scheme fragment receives arguments,
     * which it needs because it finishes the activity without them.
     */
    private void setPrimaryFragment(boolean isOldScheme, boolean isSyncSwitchOpen) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment settingFragment;
        if (isOldScheme) {
            settingFragment = new HiContactSyncSettingFragment();
        } else {
            settingFragment = new HiContactSyncFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("sync_switch_status", isSyncSwitchOpen);
            settingFragment.setArguments(bundle);
        }
        transaction.replace(R.id.sync_setting_fragment_container, settingFragment);
        // Commits immediately and allows state loss, since it runs from a delayed message that may
        // arrive after the activity state is saved.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Non-cancelable, so the user waits for the fragment; the loading text is set as the message,
     * and the second string is passed to the constructor.
     */
    private void showProgress() {
        String dataPrepare = getString(R.string.msg_recycleview_footer_loading);
        String loadingTimeOut = getString(R.string.hicall_sync_timeout);
        mProgressDialog = new TimeoutableProgressDialog(this, loadingTimeOut);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(dataPrepare);
        mProgressDialog.setCancelable(false);
        mProgressDialog.resetNewMessage(false);
        mProgressDialog.show();
    }
}
