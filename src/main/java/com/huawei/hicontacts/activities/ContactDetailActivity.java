/*
 * Hosts the contact detail screen: onCreate reads the launch intent and runs precondition checks
 * that can redirect to the main page and finish early. It then styles the window and toolbar, and
 * attaches or recovers one ContactInfoFragment under a fixed tag. When a JSON "params" extra marks
 * a form launch, the window is made non-touchable and checkChildAndPipl runs a child-account and
 * privacy-agreement check; its outcome sets isCheckPipl, which onResume uses to restore touch. A
 * disagreement found on a background thread reaches ActivityHandler, which opens the privacy
 * screen, and results from the child and privacy screens come back through onActivityResult, which
 * finishes the activity or marks the check done. Car-screen key events move focus between detail
 * areas, and configuration changes can hand the detail over to the split-screen main page.
 */
package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.base.utils.ViewCacheHelper;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.SwingMotionUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.AutoRegisterUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.faform.FaParameters;
import com.huawei.hicontacts.mpc.MpcSelectedRepo;
import com.huawei.hicontacts.utils.BackgroundViewCacher;
import com.huawei.hicontacts.utils.CommonMethods;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.PrivacyUtils;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.view.WindowApi;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.lang.ref.WeakReference;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail activity; TranslucentActivity reuses it and changes only its window setup.
 */
public class ContactDetailActivity extends BaseActivity {
    /**
     * Flag for loading contact tab only.
     */
    private static final int TAB_CONTACT_ONLY = 1;
    // request code for send message permission
    public static final int SMS_PERMISSION_RESULT_CODE = 1;
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_RESULT_CODE = 2;
    // request code for query sms message permission
    public static final int QUERY_SMS_PERMISSION_RESULT_CODE = 3;
    // request code for send sms permission
    public static final int SEND_SMS_PERMISSION_RESULT_CODE = 4;
    public static final int READ_EXTERNAL_STORAGE_RCS_PERMISSION_RESULT_CODE = 5;

    // Extra key for intent sent from editor.
    public static final String INTENT_KEY_IS_FROM_EDITOR = "intent_key_is_from_editor";
    public static final String INTENT_KEY_HAS_PHOTO = "intent_key_has_photo";
    /**
     * Flag for launching contact details before contact saved
     */
    public static final String KEY_LAUNCH_DETAILS_BEFORE_CONTACT_SAVED =
            "launch_contact_details_before_contact_saved";
    public static final String KEY_REFRESH_DETAILS = "refresh_details";
    public static final String KEY_SERVICE_INTENT = "serviceIntent";

    public static final String EXTRA_ADD_EXIST_CONTACT = "extra_add_exist_contact";

    public static final String INTENT_KEY_IS_FROM_DETAIL = "SPLIT_INTENT_KEY_IS_FROM_DETAIL";

    /**
     * Boolean extra in the native detail result; when it is true and the result code is
     * CONTACT_DELETE_CODE, this activity finishes.
     */
    private static final String CONFIRM_DELETE = "confirm_delete";

    /**
     * Compared against the result code, not the request code, of a NATIVE_CONTACT_DETAIL result.
     */
    private static final int CONTACT_DELETE_CODE = 102;
    public static final int CHOOSE_OUTGOING_NUM_CODE = 103;
    /**
     * Request code for the child-account screen; any result with this code finishes the activity,
     * whatever its result code.
     */
    private static final int CHILD_REQUEST_CODE = 1;
    /**
     * Request code for the privacy screen: RESULT_OK marks the check done and RESULT_CANCELED
     * finishes the activity.
     */
    private static final int PIPL_REQUEST_CODE = 2;
    private static final String TAG = "ContactDetailActivity";
    /**
     * The same tag is used to commit the fragment and to find it again after recreation, so both
     * uses must stay in step.
     */
    private static final String FRAG_TAG = "ContactInfoFragment";
    /**
     * Name of the string extra that holds a JSON object; the next three constants are keys read
     * from that object in parseIntent.
     */
    private static final String FA_PARAMS = "params";
    private static final String FA_URI = "uri";
    private static final String FA_FORM_ID = "faFormId";
    private static final String FA_CONTACT_ID = "faContactId";
    private static final String FA_FLAGS = "flag";
    /**
     * Request code whose results are ignored when they carry no data intent.
     */
    private static final int NATIVE_CONTACT_DETAIL = 101;
    /**
     * Posted from a pool thread so that the privacy screen is started on the handler's thread.
     */
    private static final int MSG_PIPL_DISAGREED = 1000;
    /**
     * Assigned in loadFragment; stays null when preConditionCheck stops onCreate early, which is
     * why onNewIntent checks it.
     */
    private ContactInfoFragment mContactInfoFragment;
    /**
     * Dialog handed in by setGlobalDialogReference; dismissed when the user leaves and on destroy.
     */
    private AlertDialog mGlobalDialogReference;
    /**
     * Cleared when fromWhere is "fromLauncher", which makes onBackPressed skip its extra exit
     * handling.
     */
    private boolean mIsNeedOverrideBackAnimation = true;
    private boolean mIsFromDialer = false;
    private boolean mIsFromFa = false;
    /**
     * Set from the int extra "isMms" equal to 1; when true, the guidance redirect finishes without
     * opening the main page.
     */
    private boolean mIsStartedByMms;
    // 是否查询完成HMS和子账户信息
    private volatile boolean isCheckPipl = false;
    /**
     * Used to split the toolbar in landscape, both at creation and on rotation.
     */
    private ActionBarApi actionBarApi = ActionBarApi.create();
    /**
     * Delegate toolbar of the MeeTimeToolBar; stays null if either lookup in setTransparentToolbar
     * fails.
     */
    private Toolbar mToolbar = null;
    /**
     * Holds the activity only weakly and uses the looper of the thread that constructs the
     * activity.
     */
    private final ActivityHandler mHandler = new ActivityHandler(this);
    /**
     * Both ids stay -1 unless preConditionCheck copies them from the form parameters.
     */
    private long mFaFormId = -1;
    private long mFaContactId = -1;

    private AlertDialog mGlobalRoamingDialogReference;
    /**
     * Starts as a default instance and is filled by parseIntent only when the "params" JSON
     * parses.
     */
    private FaParameters mFaParams = new FaParameters();

    /**
     * Runs only when the PIPL status is not yet stored and LoginUtils.getRegion() returns 1;
     * otherwise the check counts as done at once. A child account from preferences opens the child
     * screen and leaves isCheckPipl false, so touches stay blocked until that screen's result
     * finishes the activity.
     */
    private void checkChildAndPipl() {
        // Check the child account first, then query the HMS info and the privacy agreement
        if (!SharedPreferencesUtils.getPiplStatus(this)
                && LoginUtils.getRegion() == 1) {
            if (SharedPreferencesUtils.isChildAccount(this)) {
                Log.info(TAG, "account is child");
                PrivacyUtils.startChildActivity(this, new Intent(), CHILD_REQUEST_CODE);
                return ;
            }
            // In the callback, error 1 finishes, error 4022 opens the child screen, and anything
            // else marks the check done unless the stored status is still unset, in which case the
            // database is queried.
            HmsManager.getInstance().getHmsInfo((errorCode, parcelHmsInfoEntity, pendingIntent) -> {
                Log.info(TAG, "errorCode: " + errorCode);
                if (errorCode == 1) {
                    Log.warn(TAG, "Hms call back is failed");
                    finish();
                } else if (errorCode == 4022) {
                    Log.info(TAG, "account is child");
                    PrivacyUtils.startChildActivity(this, new Intent(), CHILD_REQUEST_CODE);
                } else if (!SharedPreferencesUtils.getPiplStatus(this)) {
                    // The database read runs off the main thread; a disagreement is posted to
                    // mHandler rather than starting an activity from the pool thread.
                    ContactsThreadPool.getInstance().execute(()->{
                        boolean privacyStatus = PrivacyUtils.getPiplAgreedFromDatabase(this);
                        Log.info(TAG, "privacy agreed: " + privacyStatus);
                        if (!privacyStatus) {
                            mHandler.sendEmptyMessage(MSG_PIPL_DISAGREED);
                        } else {
                            // Setting the flag here does not restore touch by itself; that waits
                            // for the next onResume.
                            isCheckPipl = true;
                        }
                    });
                } else {
                    isCheckPipl = true;
                }
            });
        } else {
            isCheckPipl = true;
        }
    }

    /**
     * Must run after parseIntent, because mIsFromFa is copied again from the parsed form
     * parameters.
     */
    private void configIntent() {
        // Retrieve extra info from the intent.
        Intent intent = getIntent();
        if (intent != null) {
            if ("fromLauncher".equals(IntentHelper.getStringExtra(intent, "fromWhere"))) {
                mIsNeedOverrideBackAnimation = false;
            }
            mIsFromFa = mFaParams.isFromFa();
            if (IntentHelper.getBooleanExtra(intent, "INTENT_FROM_DIALER", false)) {
                mIsFromDialer = true;
            }
        }
    }

    /**
     * replace removes any fragment already in frame_container; commit is asynchronous, so the
     * fragment is not attached when this returns.
     */
    private void createContactInfoFragment(FragmentManager fragmentManager) {
        mContactInfoFragment = new ContactInfoFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, mContactInfoFragment, FRAG_TAG);
        transaction.commit();
    }

    /**
     * Does nothing when either argument is null or the fragment is already hidden; the caller
     * still owns the commit.
     */
    public static void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null && !fragment.isHidden()) {
            if (transaction != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Queues the status queries only while the init status is false, and sets it true after both
     * finish, so later launches in the same process skip them.
     */
    private void initHiCallLoginStatus(Context context) {
        if (EmuiFeatureManager.isSupportHiCall() && !LoginStatus.Companion.getInitStatus()) {
            ContactsThreadPool.getInstance().execute(() -> {
                HiCallUtils.Companion.getHiCallStatus(context, LoginStatus.Companion.getInstance());
                AutoRegisterUtils.getHiCallPrivacyStatus(context);
                LoginStatus.Companion.setInitStatus(true);
            });
        }
    }

    /**
     * A new launch builds the fragment; a recreated activity reuses the one the fragment manager
     * restored under FRAG_TAG.
     */
    private void loadFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            createContactInfoFragment(fragmentManager);
        } else {
            // This is the duplicated fragment by fragment manager, like after orientation changed.
            mContactInfoFragment = (ContactInfoFragment) fragmentManager.findFragmentByTag(FRAG_TAG);
            if (mContactInfoFragment == null) {
                // This should never happen. Let's create the fragment again to avoid something
                // worse.
                createContactInfoFragment(fragmentManager);
            }
        }
    }

    /**
     * Only a non-empty "params" extra is parsed. Missing keys give "" or 0 from optString and
     * optLong, so {"faFormId":5,"fromWhere":"fromFa"} sets form id 5, contact id 0 and isFromFa
     * true. Only the JSONObject constructor can throw here, so a bad string leaves mFaParams at
     * its defaults.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String params = IntentHelper.getStringExtra(intent, FA_PARAMS);
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                mFaParams.setLookupUri(jsonObject.optString(FA_URI));
                mFaParams.setFormId(jsonObject.optLong(FA_FORM_ID));
                mFaParams.setContactId(jsonObject.optLong(FA_CONTACT_ID));
                mFaParams.setIsFromFa(jsonObject.optString("fromWhere").equals("fromFa"));

                mIsFromFa = mFaParams.isFromFa();
            } catch (JSONException | NumberFormatException e) {
                LogUtils.error(TAG, "json exception, parse intent failed");
            }
        }
    }

    /**
     * Checks run in order: guidance, then form setup, then contacts permission. Each failing
     * branch schedules a finish and returns false so onCreate stops before setting content.
     */
    private boolean preConditionCheck() {
        if (CaasUtil.isStartGuidance(this)) {
            Log.info(TAG, "The hiCall has not logged in.");
            if (!mIsStartedByMms) {
                MainPageUtils.goToMainActivity(this, IAppContract.TabsType.CALLS.getIndex());
            }
            HelpUtils.finishActivitySafely(this);
            return false;
        }

        if (mFaParams.isFromFa()) {
            mFaFormId = mFaParams.getFormId();
            mFaContactId = mFaParams.getContactId();
            // Replaces the intent data with the lookup URI from the parameters, so later reads of
            // getIntent().getData() see that contact.
            getIntent().setData(Uri.parse(mFaParams.getLookupUri()));
            // Block touches until the privacy check is done
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            checkChildAndPipl();
        } else {
            // Launches without form parameters drop the cached background and detail views.
            BackgroundViewCacher.clearAll();
            ContactDetailLayoutCache.clearDetailViewCache();
        }

        // If has no contact permission, jump to the contact tab and finish.
        if (!PermissionsUtil.hasContactsPermissions(getBaseContext())) {
            Log.info(TAG, "Go to contact tab when not has contacts permissions.");
            MainPageUtils.goToMainActivity(this, IAppContract.TabsType.CONTACT.getIndex());
            HelpUtils.finishActivitySafely(this);
            return false;
        }
        return true;
    }

    /**
     * Moves focus from the header to the detail list; returning true consumes the key only when
     * focus actually moved.
     */
    private boolean processCarRockerKeyDownEvent() {
        View detailHeaderContainer = findViewById(R.id.detail_header_container);
        if (detailHeaderContainer != null && detailHeaderContainer.hasFocus()) {
            View detailList = findViewById(R.id.detail_list);
            if (detailList != null) {
                detailList.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Moves focus from the content container to the back button container, under the same
     * consume-only-on-move rule.
     */
    private  boolean processCarRockerKeyUpEvent() {
        View contentContainer = findViewById(R.id.detail_content_container);
        if (contentContainer != null && contentContainer.hasFocus()) {
            View backImgContainer = findViewById(R.id.backImg_container);
            if (backImgContainer != null) {
                backImgContainer.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears FLAG_FULLSCREEN on the given activity's window every time; it sets nothing.
     */
    private void setActivityFullScreenIfNeeded(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Resets the flag first, so a null intent or a missing extra (read as 0) gives false, and
     * "isMms" equal to 1 gives true.
     */
    private void setStartedByMmsFlag() {
        Intent intent = getIntent();
        mIsStartedByMms = false;
        if (intent != null) {
            mIsStartedByMms = IntentHelper.getIntExtra(intent, "isMms", 0)
                    == 1 ? true : false;
        }
    }

    /**
     * Clears the container background and colors the delegate toolbar transparent; stops with an
     * error log if either view lookup fails.
     */
    private void setTransparentToolbar() {
        Optional.<View>ofNullable(findViewById(R.id.toolbar_container_layout))
                .ifPresent(view -> {
                    view.setBackground(null);
                    view.setBackgroundColor(Color.TRANSPARENT);
                });
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        mToolbar = meeTimeToolBar.getDelegateToolBar();
        if (mToolbar == null) {
            LogUtils.error(TAG, "can not get mToolbar.");
            return;
        }
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        // Covers the orientation at creation; onConfigurationChanged repeats this for later
        // rotations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBarApi.setDynamicSplitToolbar(mToolbar, true);
        }
    }

    /**
     * Mirror of hideFragment: acts only on a hidden, non-null fragment with a non-null
     * transaction.
     */
    public static void showFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null && fragment.isHidden()) {
            if (transaction != null) {
                transaction.show(fragment);
            }
        }
    }

    /**
     * Extra handling applies only to ACTION_DOWN events on a car screen. Rocker keys are consumed
     * only when focus moved; otherwise they, like all other keys, go on to super, whose result is
     * returned.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (HiCarUtils.isInHiCarScreen(this) && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            boolean result;
            switch (keyCode) {
                // car rocker key down
                case 742:
                    result = processCarRockerKeyDownEvent();
                    if (result) {
                        return true;
                    }
                    break;
                // car rocker key up
                case 741:
                    result = processCarRockerKeyUpEvent();
                    if (result) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Collapses the header without consuming the key, so normal D-pad focus
                    // movement still happens in super.
                    mContactInfoFragment.collapseHeader();
                    break;
                default:
                    break;
            }
        }
        if (!super.dispatchKeyEvent(event)) {
            return false;
        } else {
            return true;
        }
    }

    public long getFaContactId() {
        return mFaContactId;
    }

    public long getFaFormId() {
        return mFaFormId;
    }

    /**
     * The cast is unchecked, so a fragment of the wrong type fails only where the caller assigns
     * the result.
     */
    public <T extends Fragment> T getFragment(int id) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(id);
        if (fragment == null) {
            Log.debug(TAG, "fragment 0x" + Integer.toHexString(id) + " doesn't exist");
            return null;
        }
        return (T) fragment;
    }

    /**
     * Same pattern as getFragment, for views: null with a debug log when absent, unchecked cast
     * otherwise.
     */
    public <T extends View> T getView(int id) {
        View view = findViewById(id);
        if (view == null) {
            Log.debug(TAG, "view 0x" + Integer.toHexString(id) + " doesn't exist");
            return null;
        }
        return (T) view;
    }

    /**
     * For example, a PIPL_REQUEST_CODE result with RESULT_OK skips the delete and finish branches
     * and sets isCheckPipl; the onResume that follows then clears the non-touchable flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the native detail result reads its data intent; the child and PIPL screens may
        // return none, as when left by back.
        if (data == null && requestCode == NATIVE_CONTACT_DETAIL) {
            return;
        }
        if (requestCode == NATIVE_CONTACT_DETAIL && resultCode == CONTACT_DELETE_CODE) {
            if (IntentHelper.getBooleanExtra(data, CONFIRM_DELETE, false)) {
                Log.info(TAG, "delete contact in natvie.");
                finish();
            }
        }
        // The child screen finishes the activity on any result code; the privacy screen does so
        // only on cancel.
        if (requestCode == CHILD_REQUEST_CODE || (requestCode == PIPL_REQUEST_CODE
                && resultCode == RESULT_CANCELED)) {
            Log.info(TAG, "child account or pipl cancel, finish");
            finish();
        }
        if (requestCode == PIPL_REQUEST_CODE && resultCode == RESULT_OK) {
            isCheckPipl = true;
        }
    }

    /**
     * super handles back first; when the override flag is set, form launches also finish and go to
     * the launcher home, and the exit transition is replaced through AnimUtilReflection.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mIsNeedOverrideBackAnimation) {
            if (mIsFromFa) {
                Log.info(TAG, "onBackPressed finish");
                HelpUtils.finishActivitySafely(this);
                CommonMethods.goToLaunchHome(this);
            }
            AnimUtilReflection animUtilReflection = new AnimUtilReflection(this);
            animUtilReflection.overrideTransition(2);
        }
    }

    /**
     * Resources are refreshed before super so the new configuration uses the current language
     * resources. In split mode, when the contact tab was last selected and the launch came from
     * the main menu, the detail is handed to the main page; otherwise only the landscape toolbar
     * split is applied.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        boolean isFromMainMenu = intent.getBooleanExtra("KeyIsFromMainMenu", false);

        if (DisplayShareUtils.isNeedSplitScreen(this)
                && SplitScreenSelectedHelper.isLastSelectContactTab() && isFromMainMenu) {
            // Empties the content view before the activity finishes and the main page takes over.
            ViewGroup viewGroup = findViewById(android.R.id.content);
            viewGroup.removeAllViews();
            Log.info(TAG, "onConfigurationChanged finish");
            HelpUtils.finishActivitySafely(this);
            // The tab index stays TAB_CONTACT_ONLY unless the message feature is supported, in
            // which case the CONTACT tab index is used.
            int tabIndex = TAB_CONTACT_ONLY;
            if (AppConfig.getInstance().isSupportMessageFeature()) {
                tabIndex = IAppContract.TabsType.CONTACT.getIndex();
            }
            // Carries the contact id, URI and subtitle extras across, with KeyRightSplitType 1, so
            // the main page can show the same contact in its right pane.
            Intent startIntent = MainPageUtils.getMainActivityIntent(this, tabIndex);
            startIntent.putExtra("EXTRA_URI_CONTACT_ID",
                    intent.getLongExtra("EXTRA_URI_CONTACT_ID", -1L));
            startIntent.putExtra("EXTRA_LIST_TO_DETAIL_URI",
                    intent.getStringExtra("EXTRA_LIST_TO_DETAIL_URI"));
            startIntent.putExtra("KeyRightSplitType", 1);
            startIntent.putExtra("EXTRA_SUBTITLE_CONTACT", intent.getStringExtra("EXTRA_SUBTITLE_CONTACT"));
            ActivityHelper.startActivity(this, startIntent);
            overridePendingTransition(0, R.anim.fade_out_split);
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                actionBarApi.setDynamicSplitToolbar(mToolbar, true);
            }
        }
    }

    /**
     * Cache warm-up and the selection clear run before the checks, so they happen even when the
     * activity finishes early. The MMS flag and intent parsing must come before preConditionCheck,
     * which reads both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLogUtils.beginTrace(TAG);
        BackgroundViewCacher.getInstance(this).startInflatring();
        ViewCacheHelper.getInstance().preLoadView(this, R.layout.contact_detail_anim, "contact_Detail");
        MpcSelectedRepo.INSTANCE.clear();
        setStartedByMmsFlag();
        parseIntent(getIntent());
        if (!preConditionCheck()) {
            return;
        }
        initHiCallLoginStatus(getApplicationContext());

        setContentView(R.layout.contact_detail_activity_layout);
        // The split action bar is forced only in portrait, and never for TranslucentActivity.
        if (!(this instanceof TranslucentActivity) && getResources().
                getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowApi.create().setSplitActionBarAlways(getWindow(), true);
        }
        setActivityFullScreenIfNeeded(this);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        ImmersionUtils.makeNavBarImmersive(this, true);
        // Enable status bar icon color inversion
        CommonNotchMethods.change91Statusbar(this,
                CommonNotchMethods.isLightTheme(this), android.R.color.transparent);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, null, true);
        setTransparentToolbar();
        // configIntent and loadFragment run after the content view is set, because the fragment is
        // placed in frame_container.
        configIntent();
        loadFragment(savedInstanceState);
        TraceLogUtils.endTrace(TAG);
    }

    /**
     * Dismisses any dialog still registered so it does not outlive the activity window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (mGlobalDialogReference != null) {
            mGlobalDialogReference.dismiss();
        }
    }

    /**
     * Keys that SwingMotionUtils blocks are consumed here and never reach super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SwingMotionUtils.blockLeftAndRightSwing(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards the new intent to the fragment, which is null if onCreate returned early.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mContactInfoFragment != null) {
            mContactInfoFragment.onNewIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
    }

    /**
     * Touch is restored only after the privacy check is done; launches without form parameters
     * never set the flag, so nothing is cleared for them.
     */
    @Override
    public void onResume() {
        Log.info(TAG, "onResume");
        super.onResume();
        if (isCheckPipl) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Dropping the caches on stop means a later start rebuilds them from onCreate's warm-up.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.info(TAG, "onStop");
        BackgroundViewCacher.clearAll();
        ContactDetailLayoutCache.clearDetailViewCache();
    }

    /**
     * Dismisses the registered dialog when the user moves the task away, for example with the home
     * key.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (mGlobalDialogReference != null) {
            mGlobalDialogReference.dismiss();
        }
    }

    /**
     * The instanceof test also fails when the fragment is null, so insets are forwarded only to an
     * attached fragment.
     */
    @Override
    public void onWindowInsetsChange(@org.jetbrains.annotations.Nullable Rect windowInsets) {
        super.onWindowInsetsChange(windowInsets);
        if (mContactInfoFragment instanceof IWindowContract) {
            mContactInfoFragment.onWindowInsetsChange(windowInsets);
        }
    }

    public void setGlobalDialogReference(AlertDialog alertDialog) {
        mGlobalDialogReference = alertDialog;
    }

    /**
     * The weak reference keeps a pending message from holding a finished activity; if the activity
     * is gone, the message is dropped.
     */
    public static class ActivityHandler extends Handler {
        private final WeakReference<ContactDetailActivity> ref;

        public ActivityHandler(ContactDetailActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final ContactDetailActivity activity = this.ref.get();
            if (activity != null) {
                // MSG_PIPL_DISAGREED is the only message acted on; it opens the privacy screen,
                // whose result returns with PIPL_REQUEST_CODE.
                if (msg.what == MSG_PIPL_DISAGREED) {
                    PrivacyUtils.startPiplActivity(activity, new Intent(), PIPL_REQUEST_CODE);
                }
            }
        }
    }
    /**
     * Translucent contact detail activity.
     */
    public static class TranslucentActivity extends ContactDetailActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // set window properties must be executed prior to onCreate
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The parent onCreate sees this instance as a TranslucentActivity and therefore skips
            // the forced split action bar.
            super.onCreate(savedInstanceState);
            // make the super window background transparent
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
