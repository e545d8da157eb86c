/*
 * Hosts a contact picker screen that hands the chosen data back to its caller through
 * returnPickerResult. On creation it either sends the user to the main page when
 * CaasUtil.isStartGuidance is true, or runs a privacy gate. In that gate, child accounts go to a
 * restricted screen and users without a recorded agreement go to the agreement screen. The outcome
 * is kept in isCheckPipl, which getPiplCheckStatus exposes. Results from those screens come back
 * through onActivityResult, which either finishes the activity or marks the check as passed. A
 * receiver for ACTION_CLOSE_SYSTEM_DIALOGS closes the picker shortly after that broadcast and is
 * unregistered both on back and on destroy.
 */
package com.huawei.hicontacts.faform.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.PrivacyUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.lang.ref.WeakReference;

public class FaContactListActivity extends BaseActivity {
    private static final String TAG = "FaContactListActivity";

    /**
     * Request codes that onActivityResult tells apart. Any result for CHILD_REQUEST_CODE finishes
     * the activity, while PIPL_REQUEST_CODE finishes only on cancel.
     */
    private static final int CHILD_REQUEST_CODE = 1;

    private static final int PIPL_REQUEST_CODE = 2;

    /**
     * Posted from the ContactsThreadPool worker so that the agreement screen is started on the
     * handler's thread rather than the worker's.
     */
    private static final int MSG_PIPL_DISAGREED = 1000;

    /**
     * Delay in milliseconds between receiving the close-dialogs broadcast and finishing the
     * activity.
     */
    private static final int ACTIVITY_FINISH_DELAY_TIME = 200;

    /**
     * Created during field initialisation. The no-argument Handler constructor binds to the looper
     * of the thread that constructs the activity.
     */
    private final ActivityHandler mHandler = new ActivityHandler(this);

    private HomeKeyWatcherReceiver homeKeyWatcherReceiver;

    /**
     * Written from the ContactsThreadPool worker as well as from callbacks, and read through
     * getPiplCheckStatus, hence volatile. It stays false until one of the passing paths in
     * checkChildAndPipl or onActivityResult sets it.
     */
    private volatile boolean isCheckPipl = false;

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive.
     * Once the activity has been collected, messages are dropped.
     */
    public static class ActivityHandler extends Handler {
        private final WeakReference<FaContactListActivity> ref;

        public ActivityHandler(FaContactListActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FaContactListActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PIPL_DISAGREED:
                    // The result of the agreement screen returns through onActivityResult as
                    // PIPL_REQUEST_CODE.
                    PrivacyUtils.startPiplActivity(activity, new Intent(), PIPL_REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Declared as an inner class so that it can finish the enclosing activity.
     */
    public class HomeKeyWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = IntentHelper.getAction(intent);
            Log.info(TAG, "onReceive:" + action);
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // treat the broadcast as a home key press and close the picker
                Log.info(TAG, "onReceive:home key do something.");
                // A Handler built without a looper uses the thread running onReceive. For a
                // receiver registered with a null scheduler, as here, that is the main thread.
                new Handler().postDelayed(() -> {
                    HelpUtils.finishActivitySafely(FaContactListActivity.this);
                }, ACTIVITY_FINISH_DELAY_TIME);
            }
        }
    }

    /**
     * Runs its steps in order and stops at the first one that decides. A stored agreement, or any
     * region other than 1, passes at once. A locally flagged child account goes to the child
     * screen. Otherwise the account callback decides: error code 1 finishes the activity, 4022 is
     * treated as a child account, a stored agreement passes, and only then is the database
     * consulted.
     */
    private void checkChildAndPipl() {
        if (SharedPreferencesUtils.getPiplStatus(this)
                || LoginUtils.getRegion() != 1) {
            isCheckPipl = true;
            return;
        }
        if (SharedPreferencesUtils.isChildAccount(this)) {
            Log.info(TAG, "account is child");
            PrivacyUtils.startChildActivity(this, new Intent(), CHILD_REQUEST_CODE);
            return;
        }
        HmsManager.getInstance().getHmsInfo((errorCode, result, message) -> {
            Log.info(TAG, "errorCode: " + errorCode);
            if (errorCode == 1) {
                Log.warn(TAG, "Hms call back is failed");
                finish();
                return;
            }
            //对于子娃娃的生活账号不要再展示隐私协议直接引导到儿童受限界面
            if (errorCode == 4022) {
                Log.info(TAG, "account is child");
                PrivacyUtils.startChildActivity(this, new Intent(), CHILD_REQUEST_CODE);
                return;
            }
            if (SharedPreferencesUtils.getPiplStatus(this)) {
                //隐私协议已经同意，直接给变量赋值，否则继续进行后续的隐私协议检测
                Log.info(TAG, "pipl_status is true");
                isCheckPipl = true;
                return;
            }
            // The database read runs on the pool. A disagreement is forwarded to mHandler, while
            // an agreement only sets the volatile flag. If the pool never runs the task,
            // isCheckPipl stays false.
            ContactsThreadPool.getInstance().execute(() -> {
                boolean isPiplAgreed = PrivacyUtils.getPiplAgreedFromDatabase(this);
                Log.info(TAG, "pipl agreed: " + isPiplAgreed);
                if (!isPiplAgreed) {
                    mHandler.sendEmptyMessage(MSG_PIPL_DISAGREED);
                } else {
                    //隐私协议已经同意，直接给变量赋值
                    isCheckPipl = true;
                }
            });
        });
    }

    /**
     * If the toolbar view or its delegate is missing, the method logs and returns, leaving the
     * title and the immersive setup undone. It runs before the guidance check in onCreate, so a
     * redirected launch still sets up the bar.
     */
    private void prepareActionBar() {
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        String title = getResources().getString(R.string.select_contact_label);
        UiUtils.initActionBar(title, toolbar, this, true, false);
        ImmersionUtils.setImmersive(this);
        ImmersionUtils.makeNavBarImmersive(this, true);
    }

    private void registerHomeKeyWatcher() {
        Log.info(TAG, "register home key");
        // The null guard prevents a second registration of the same receiver.
        if (homeKeyWatcherReceiver == null) {
            homeKeyWatcherReceiver = new HomeKeyWatcherReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Only broadcasts from senders holding INJECT_EVENTS are delivered. The null scheduler
            // means onReceive runs on the main thread.
            registerReceiver(homeKeyWatcherReceiver, filter,
                    "android.permission.INJECT_EVENTS", null);
        }
    }

    private void unregisterHomeKeyWatcher() {
        Log.info(TAG, "unregister home key");
        if (homeKeyWatcherReceiver != null) {
            // A receiver that is already unregistered throws IllegalArgumentException, which is
            // logged here. The field is then nulled, so a second call, for example from
            // onBackPressed and then onDestroy, does nothing.
            try {
                unregisterReceiver(homeKeyWatcherReceiver);
            } catch (IllegalArgumentException e) {
                Log.info(TAG, "homeKey receiver not registered");
            }
            homeKeyWatcherReceiver = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            LogUtils.error(TAG, "MotionEvent is null");
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v == null) {
                LogUtils.error(TAG, "hideKeyboard view is null");
                return super.dispatchTouchEvent(event);
            }

            if (KeyboardHelper.isShouldHideInput(v, event)) {
                KeyboardHelper.hideKeyboard(FaContactListActivity.this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean getPiplCheckStatus() {
        return isCheckPipl;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        Log.info(TAG, "onActivityResult request=" + requestCode + ",result=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // For example, requestCode 2 with RESULT_CANCELED (0) finishes the activity, and
        // requestCode 2 with RESULT_OK (-1) sets the flag. Any other result code for request 2
        // leaves the flag false and keeps the activity open, while request 1 finishes whatever the
        // result code.
        if (requestCode == CHILD_REQUEST_CODE
                || (requestCode == PIPL_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED)) {
            Log.info(TAG,
                    "child account or pipl cancel, finish");
            finish();
        }
        if (requestCode == PIPL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isCheckPipl = true;
        }
    }

    @Override
    public void onBackPressed() {
        Log.info(TAG, "onBackPressed");
        HelpUtils.finishActivitySafely(this);
        super.onBackPressed();
        // The receiver is unregistered here, after the finish calls above, and again in onDestroy.
        unregisterHomeKeyWatcher();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugin resources are refreshed before the superclass handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_contact_list_select);
        prepareActionBar();
        // This path returns before checkChildAndPipl and registerHomeKeyWatcher. As a result,
        // isCheckPipl stays false and no receiver is registered, and onDestroy's unregister copes
        // with the null receiver.
        if (CaasUtil.isStartGuidance(this)) {
            MainPageUtils.goToMainActivity(this, IAppContract.TabsType.CONTACT.getIndex());
            HelpUtils.finishActivitySafely(this);
            return;
        }
        checkChildAndPipl();
        registerHomeKeyWatcher();
    }

    @Override
    public void onDestroy() {
        unregisterHomeKeyWatcher();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The method returns false even after handling the up button, which finishes the activity
        // through ActivityHelper.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityHelper.finishActivity(FaContactListActivity.this);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Null data returns without setting a result or finishing, so the picker stays open.
     */
    public void returnPickerResult(Intent data) {
        if (data == null) {
            return;
        }
        // setFlags replaces every existing flag on data with the read-URI grant, so the caller
        // that receives the result can read content URIs carried in it.
        data.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(Activity.RESULT_OK, data);
        HelpUtils.finishActivitySafely(this);
    }
}
