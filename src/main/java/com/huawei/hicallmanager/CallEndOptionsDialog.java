/*
 * Shows a full-screen, bottom-anchored dialog after a call ends, offering to save the number as a
 * contact, add it to the blacklist, or tag it with a number mark. The dialog builds its layout in
 * onCreate, then reacts to clicks by opening child dialogs, launching contact or settings
 * activities, or handing a mark to a background runnable. A Timer counts down and posts each
 * remaining second to OffHandler on the main thread, which updates the close label and closes the
 * dialog at zero. Any user action stops the countdown. dismiss() tears down the cached child
 * dialogs, cancels the timer and notifies the InCallActivity set through setActivity.
 */
package com.huawei.hicallmanager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.utils.SystemUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.harassmentinterception.service.BlacklistCommonUtils;
import com.huawei.hicallmanager.numbermark.MarkRunnable;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.WindowManagerConstant;
import com.huawei.meetime.vendor.resource.Resource;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CallEndOptionsDialog extends AlertDialog
                                  implements View.OnClickListener,
                                             CallEndInterceptDialog
                                             .OnInterceptDialogEnablePressedListener {
    private static final String CONTAINER_COLUMN_DEFINE =
            "c4m24g24-c6m24g24-c6m24g24";

    private static final String BUTTON_COLUMN_DEFINE =
            "c2m24g24-c2m24g24-c2m24g24";

    private static final String ARG_CREATE_CONTACTS =
            "intent_key_is_from_dialpad";

    private static final String FROM_PHONE_UNDER_KEYGUARD =
            "FromPhoneUnderKeyguard";

    private static final String HANDLE_CREATE_NEW_CONTACT_BUTTON =
            "handle_create_new_contact";

    private static final int CREATE_NEW_CONTACT_ITEM = 0;

    private static final int SAVE_TO_EXIST_CONTACT_ITEM = 1;

    private static final String NUMBER_MARK_SETTINGS_ACTION =
            Constants.NUMBERMARK_SETTINGS_ACTION;

    private static final int MSG_COUNTDOWN = 0x1;

    private static final int COUNTDOWN_ONE_SECOND = 1000;

    private static final int COUNTDOWN_TIME = 10;

    private static final float ADD_NUMBER_MARK_ALPHA = 0.4f;

    private static final float MARK_AS_TV_ALPHA = 0.4f;

    private static final float NUMBER_MARK_CONTAINER_ALPHA = 0.8f;

    private static final int CALL_END_OPTIONS_COUNT = 3;

    private static final String TAG = "CallEndOptionsDialog";

    /**
     * Holds only a weak reference to this dialog, so pending countdown messages do not keep a
     * closed dialog alive.
     */
    private final OffHandler mOffHandler = new OffHandler(this);

    /**
     * Created at construction but never scheduled; startCountDown cancels it via stopCountDown and
     * replaces it with a daemon timer, and stopCountDown leaves this null.
     */
    private Timer mOffTime = new Timer();

    private ContextThemeWrapper mThemeContext;

    private LinearLayout mContainer;

    private Context mContext;

    private TextView mOffTextView;

    private Button mOffButton;

    private String mNumber;

    private Call mCall;

    private InCallActivity mInCallActivity;

    private ImageButton mAddNumberMark;

    private TextView mMarkAsTv;

    private LinearLayout mOffBottomLayout;

    private LinearLayout mNumberMarkContainerParent;

    private View mMarkItemContainer;

    private Animation mShowMarkAnim;

    /**
     * True when the user should be guided to turn on call interception instead of number marking;
     * recomputed in initNumberMarkView and checked by the enablenumbermark click.
     */
    private boolean mShouldGuide = true;

    /**
     * Cached child dialogs, shown again on repeat clicks instead of being rebuilt, and cleared by
     * dismiss().
     */
    private AlertDialog mConfirmAddContactToBlacklistDialog;

    private AlertDialog mCreateContactDialog;

    /**
     * Handed to the blacklist confirmation helper as its callback; running it closes this dialog.
     */
    private final Runnable updateDialog = () -> {
        Log.debug(TAG, "updateDialog, dismiss");
        this.dismiss();
    };

    public CallEndOptionsDialog(Context context, int theme, Call call) {
        super(context, theme);
        mContext = context;
        mCall = call;
        if (call != null) {
            mNumber = call.getNumber();
        }
        mMarkAsTv = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflate first so handleWindow and initView act on an attached content view; initView
        // needs its views to exist.
        View view = inflater.inflate(R.layout.callendoptions_dialog, null);
        setContentView(view);
        handleWindow();
        initView(view);
    }

    /**
     * Finds the views, sizes the container and buttons from the column system, picks the
     * number-mark label, sets alpha and wires click listeners, then builds the themed context used
     * later for child dialogs.
     */
    private void initView(View rootView) {
        mContainer = rootView.findViewById(R.id.container);
        mMarkItemContainer = rootView.findViewById(R.id.mark_item_content);
        mNumberMarkContainerParent = rootView.
                findViewById(R.id.numbermark_container_parent);
        mOffBottomLayout = rootView.findViewById(R.id.offlayout);
        ViewGroup.LayoutParams lp = mOffBottomLayout.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lp;
            // Pulls the bottom bar down by the navigation bar height, because handleWindow lays
            // the window out without limits, under the system bars.
            margin.bottomMargin -= CallUtils.getValidNavBarHeight(getContext());
            mOffBottomLayout.setLayoutParams(margin);
        }

        int containerWidth = ColumnSystemApi.create().getWidthByDefine(mContext, CONTAINER_COLUMN_DEFINE);
        RelativeLayout rl =
                rootView.findViewById(R.id.call_end_options_container);
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.width = containerWidth;
        rl.setLayoutParams(params);
        // On a portrait phone or fold, or in multi-window, each of the three option buttons gets
        // an equal third of the container, so a 1080 px container gives 360 px each; otherwise the
        // button width comes from its own column definition.
        if ((DeviceUtils.isMobileOrFoldPortrait() && !DeviceUtils.isHorizontalScreen(mContext)) ||
                UiUtils.isInMultiWindowMode(mContext)) {
            setNumberMarkButtonWidth(rootView, containerWidth / CALL_END_OPTIONS_COUNT);
        } else {
            int buttonWidth = ColumnSystemApi.create().getWidthByDefine(mContext, BUTTON_COLUMN_DEFINE);
            setNumberMarkButtonWidth(rootView, buttonWidth);
        }

        LinearLayout container =
                rootView.findViewById(R.id.numbermark_container);
        ViewUtils.setViewAlpha(container, NUMBER_MARK_CONTAINER_ALPHA);

        initNumberMarkView(rootView, container);
        setNumberMarkViewAlpha(rootView);
        setClickListener(rootView);
        if (mContext != null && mContext.getResources() != null) {
            // Child dialogs (blacklist confirmation, create-contact chooser) are built on this
            // themed wrapper, so it stays null if the context or its resources are missing.
            mThemeContext = new ContextThemeWrapper(mContext,
                    Resource.Style.THEME_EMUI_DIALOG);
        }
    }

    /**
     * Applies the same width to every direct child of the button container, skipping null
     * children.
     */
    private void setNumberMarkButtonWidth(View rootView, int buttonWidth) {
        RelativeLayout buttonContainer = rootView.findViewById(R.id.numbermark_button_container);
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View childView = buttonContainer.getChildAt(i);
            if (childView == null) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            layoutParams.width = buttonWidth;
            childView.setLayoutParams(layoutParams);
        }
    }

    /**
     * With number marking off, the add-mark button stays disabled and both it and its label are
     * dimmed; with it on, only a click listener is added and the alpha is left as laid out.
     */
    private void setNumberMarkViewAlpha(View rootView) {
        mAddNumberMark = rootView.findViewById(R.id.addnumbermark);
        mMarkAsTv = rootView.findViewById(R.id.mark_as);
        if (CallUtils.isNumberMarkFeatureEnabled(mContext)) {
            ViewUtils.setViewOnClickListener(mAddNumberMark, this);
            return;
        }
        setAddNumberMarkEnable(false);
        ViewUtils.setViewAlpha(mMarkAsTv, MARK_AS_TV_ALPHA);
        ViewUtils.setViewAlpha(mAddNumberMark, ADD_NUMBER_MARK_ALPHA);
    }

    private void initNumberMarkView(View rootView, LinearLayout container) {
        // Guidance is shown only when harassment interception has never been opened and the
        // intercept check for 0 is off.
        mShouldGuide = !CallEndInterceptDialog.hasOpeanedHarrsament()
                && !CallEndInterceptDialog.isInterceptOn(0);

        // Label priority: the intercept guide title when guiding, else the number-mark prompt when
        // that feature is on, else the container is hidden; without a context, resources or call
        // the label is set to the empty string.
        String textViewText = "";
        if (mContext != null && mContext.getResources() != null && mCall != null) {
            if (mShouldGuide) {
                textViewText = mContext.getResources().getString(R.string.incoming_call_intercept_title);
            } else if (CallUtils.isNumberMarkFeatureEnabled(mContext)) {
                textViewText = mContext.getResources().getString(R.string.numbermark_identify);
            } else {
                ViewUtils.setViewGone(container);
            }
        }
        ViewUtils.setViewText((TextView) rootView.findViewById(R.id.numbermark_tv), textViewText);
        // When network marking is in use, the number-mark prompt is hidden unless the intercept
        // guide is being shown.
        if (NumberMarkUtil.isUseNetworkMark(mContext) && mCall != null && !mShouldGuide) {
            ViewUtils.setViewGone(container);
        }
    }

    private void setClickListener(View rootView) {
        ViewUtils.setViewOnClickListener((Button) rootView.findViewById(R.id.enablenumbermark), this);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.savetocontact), this);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.addtoblacklist), this);
        // One listener instance serves all eight mark-type buttons; it maps the clicked id to a
        // mark type and name.
        MarkTextViewClickListener markTextViewClickListener = new MarkTextViewClickListener();
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_crank), markTextViewClickListener);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_fraud), markTextViewClickListener);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_promote_sales), markTextViewClickListener);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_house_agent), markTextViewClickListener);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_express), markTextViewClickListener);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_taxi), markTextViewClickListener);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_insurance), markTextViewClickListener);
        ViewUtils.setViewOnClickListener((ImageButton) rootView.findViewById(R.id.number_mark_custom), markTextViewClickListener);

        mOffButton = rootView.findViewById(R.id.offbutton);
        CallUtils.setBlurBgByPhoneWindow(mOffButton, WindowManagerConstant.FLAG_BLUR_SELF,
                WindowManagerConstant.STYLE_CARD_THICK_DARK, false, 360);

        mOffTextView = rootView.findViewById(R.id.offtextview);
        if (mOffButton != null && mOffTextView != null && mContext != null
                && mContext.getResources() != null) {
            // Seeds the close label with the full countdown of 10 seconds before any timer tick
            // arrives.
            mOffTextView.setText(String.format(Locale.ENGLISH,
                    mContext.getResources().getString(R.string.close),
                    COUNTDOWN_TIME));
            mOffButton.setOnClickListener(this);
        }
    }

    /**
     * Makes the window full screen and not limited to the screen bounds, with dark status bar
     * icons, no decor padding and bottom gravity; touches outside do not cancel it.
     */
    private void handleWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int uiOptions7 = window.getDecorView().getSystemUiVisibility();
        // Clears the light status bar flag so status bar icons are drawn light over the dialog
        // background.
        uiOptions7 &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setSystemUiVisibility(uiOptions7);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(false);
        window.setAttributes(lp);

        WindowManagerApi windowManager  = WindowManagerApi.create();
        boolean isFeatureEnabled = windowManager.getBlurFeatureEnabled();
        if (isFeatureEnabled) {
            windowManager.clearHwBlurBehindFlag(lp);
        }
    }

    /**
     * Window size is reapplied after super.show() so the dialog fills the screen both ways.
     */
    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        // While guiding, opens the intercept dialog with this as its listener and stops the
        // countdown so the dialog stays until onEnablePressed; otherwise closes and opens the
        // number-mark settings in a fresh task.
        if (viewId == R.id.enablenumbermark) {
            if (mShouldGuide && mInCallActivity != null) {
                mInCallActivity.showCallEndInterceptDialog(
                        0,
                        !NumberMarkUtil.isUseNetworkMark(mContext), this);
                stopCountDown();
            } else {
                dismiss();
                Intent intent = new Intent(NUMBER_MARK_SETTINGS_ACTION);
                intent.setClassName(Constants.ACTIVITY_PACKAGE_PATH,
                        Constants.ACTIVITY_ABSOLUTE_PATH);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CallUtils.safeStartActivity(mContext, intent, null);
            }
        } else if (viewId == R.id.savetocontact) {
            stopCountDown();
            showCreateContactDialog();
            StatisticalHelper.onEvent("8053");
        } else if (viewId == R.id.addtoblacklist) {
            doBlackList();
        } else if (viewId == R.id.addnumbermark) {
            stopCountDown();
            showMark();
            StatisticalHelper.onEvent("8055");
        } else if (viewId == R.id.offbutton) {
            if (mMarkItemContainer != null
                    && mMarkItemContainer.getVisibility() == View.VISIBLE) {
                dismissMark();
            } else {
                dismiss();
            }
        }
    }

    /**
     * The first call builds the confirmation dialog on the themed context with updateDialog as
     * callback and logs the statistics event; later calls reshow the cached dialog if it is
     * hidden.
     */
    private void doBlackList() {
        Log.debug(TAG, "add to blacklist");
        stopCountDown();
        if (mConfirmAddContactToBlacklistDialog != null) {
            if (!mConfirmAddContactToBlacklistDialog.isShowing()) {
                mConfirmAddContactToBlacklistDialog.show();
            }
        } else {
            mConfirmAddContactToBlacklistDialog =
                    BlacklistCommonUtils.comfirmAddContactToBlacklist(
                            mThemeContext, mNumber, updateDialog);
            StatisticalHelper.onEvent("8054");
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Focus returns when a child dialog or activity closes, so the add-mark button is re-enabled
     * here whenever number marking is on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }

        if (CallUtils.isNumberMarkFeatureEnabled(mContext)) {
            setAddNumberMarkEnable(true);
        }
    }

    @Override
    public void dismiss() {
        // The countdown timer may already be null after stopCountDown, hence the check before
        // cancelling.
        super.dismiss();
        Log.debug(TAG, "dismiss()");

        // Child dialogs are closed and their references cleared, so the next click builds them
        // again.
        if (mCreateContactDialog != null) {
            dismissDialog(mCreateContactDialog);
            mCreateContactDialog = null;
        }
        if (mConfirmAddContactToBlacklistDialog != null) {
            dismissDialog(mConfirmAddContactToBlacklistDialog);
            mConfirmAddContactToBlacklistDialog = null;
        }

        if (mOffTime != null) {
            mOffTime.cancel();
        }
        if (mInCallActivity != null) {
            mInCallActivity.onCallEndDialogDismissed();
        }
    }

    /**
     * Leaves the dialog alone when it is not showing or when the in-call activity is null,
     * finishing or destroyed.
     */
    private void dismissDialog(AlertDialog dialog) {
        if (!dialog.isShowing() || mInCallActivity == null || mInCallActivity.isFinishing()
                || mInCallActivity.isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Only takes effect after onCreate; before that mContainer is null and the bitmap is ignored.
     */
    public void setBackground(Bitmap bitmap) {
        BitmapDrawable backgroundDrawable =
                new BitmapDrawable(mContext.getResources(), bitmap);
        if (mContainer != null) {
            mContainer.setBackground(backgroundDrawable);
        }
    }

    /**
     * A null activity is logged but still stored; replacing a different activity is logged as
     * unexpected but still goes ahead.
     */
    public void setActivity(InCallActivity activity) {
        if (activity == null) {
            Log.debug(TAG, "registerActivity cannot be called with null");
        }

        if (mInCallActivity != null && mInCallActivity != activity) {
            Log.wtf(TAG,
                    "Setting a second activity before destroying the first.");
        }
        mInCallActivity = activity;
    }

    /**
     * Cancels and drops the timer, then swaps the countdown label for the plain close text.
     */
    private void stopCountDown() {
        if (mOffTime != null) {
            mOffTime.cancel();
            mOffTime = null;
        }
        if (mOffTextView != null) {
            mOffTextView.setText(R.string.call_end_close_dialog);
        }
    }

    /**
     * Restarts cleanly: any running timer is stopped first, the label is reset to 10 seconds, and
     * a daemon timer ticks every second after a one-second delay.
     */
    public void startCountDown() {
        Log.debug(TAG, "startCountDown()");
        stopCountDown();
        if (mOffTextView != null) {
            mOffTextView
                    .setText(String.format(Locale.ENGLISH,
                            mContext.getResources().getString(R.string.close),
                            COUNTDOWN_TIME));
        }
        mOffTime = new Timer(true);
        mOffTime.schedule(new TimerTask() {
            // Each tick decrements first, so the posted values run 9, 8 … 0; after reaching 0 the
            // task keeps posting 0 until the timer is cancelled.
            int countTime = COUNTDOWN_TIME;
            @Override
            public void run() {
                if (countTime > 0) {
                    countTime--;
                }
                Message message = Message.obtain();
                message.what = MSG_COUNTDOWN;
                message.arg1 = countTime;
                mOffHandler.sendMessage(message);
            }
        }, COUNTDOWN_ONE_SECOND, COUNTDOWN_ONE_SECOND);
    }

    /**
     * Runs on the thread whose Looper it was built on, so timer ticks from the Timer thread update
     * views there.
     */
    private static class OffHandler extends Handler {
        private WeakReference<CallEndOptionsDialog> mRef;

        OffHandler(CallEndOptionsDialog options) {
            mRef = new WeakReference<CallEndOptionsDialog>(options);
        }

        @Override
        public void handleMessage(Message msg) {
            CallEndOptionsDialog msgRef = mRef.get();
            if (msgRef == null) {
                Log.error(TAG,
                        "offHandler handleMessage return for invalid ref");
                return;
            }
            // A positive count updates the close label; a count of 0 closes the dialog through
            // dismissDialog, whose guards apply.
            if (msg.arg1 > 0) {
                // While counting down, if the in-call activity exists and any call is present, the
                // activity's call-end dialog is dismissed.
                CallList callList = CallList.getInstance();
                boolean hasCall = callList.hasCall();

                if (InCallPresenter.getInstance().getInCallActivity() != null
                        && hasCall) {
                    InCallPresenter.getInstance().getInCallActivity()
                            .dismissCallEndDialog();
                }

                if (msgRef.mOffTextView != null) {
                    msgRef.mOffTextView
                            .setText(String.format(Locale.ENGLISH, msgRef.mContext.getResources()
                                    .getString(R.string.close),
                                    msg.arg1));
                }
            } else {
                // Countdown finished: close this dialog itself.
                msgRef.dismissDialog(msgRef);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Builds a two-entry list, one fewer than the option count of 3, indexed by the create-new and
     * save-to-existing constants.
     */
    private CharSequence[] getDialogItems() {
        CharSequence[] items;
        Resources resources = mContext.getResources();
        items = new CharSequence[CALL_END_OPTIONS_COUNT - 1];
        items[CREATE_NEW_CONTACT_ITEM] = resources.getString(
                R.string.contact_unavailable_create_contact);
        items[SAVE_TO_EXIST_CONTACT_ITEM] = resources.getString(
                R.string.saveto_existed_contact);
        return items;
    }

    /**
     * The chooser is built on the themed context and cached; on repeat clicks it is reshown if
     * hidden rather than rebuilt.
     */
    private void showCreateContactDialog() {
        if (mCreateContactDialog != null) {
            if (!mCreateContactDialog.isShowing()) {
                mCreateContactDialog.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mThemeContext);
            AlertDialog opDialog = builder.create();
            opDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            builder.setItems(getDialogItems(),
                    (dialogInterface, item) -> {
                        switch (item) {
                            case CREATE_NEW_CONTACT_ITEM:
                                saveNewContact(mNumber, mContext);
                                break;
                            case SAVE_TO_EXIST_CONTACT_ITEM:
                                saveExistContact(mNumber, mContext);
                                break;
                            default:
                                break;
                        }
                        dismiss();
                    });

            mCreateContactDialog = builder.show();
        }
    }

    /**
     * Opens the default contacts app's insert screen with the number prefilled; does nothing for a
     * null or empty number.
     */
    public static void saveNewContact(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        Intent intent = createContactIntent(number, Intent.ACTION_INSERT);
        if (null == intent) {
            return;
        }
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ARG_CREATE_CONTACTS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Marks the request as coming from under the lock screen only when the keyguard is both
        // locked and secure.
        intent.putExtra(FROM_PHONE_UNDER_KEYGUARD,
                SystemUtils.isKeyguardLocked(context) && CallUtils.isKeyguardSecure(context));
        CallUtils.safeStartActivity(context, intent, null);
    }

    /**
     * Opens the insert-or-edit picker so the number can be added to an existing contact; the flag
     * set to false is passed to the contacts app under its extra key.
     */
    private static void saveExistContact(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        Intent intent = createContactIntent(number, Intent.ACTION_INSERT_OR_EDIT);
        if (null == intent) {
            return;
        }
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(HANDLE_CREATE_NEW_CONTACT_BUTTON, false);
        intent.putExtra(ARG_CREATE_CONTACTS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CallUtils.safeStartActivity(context, intent, null);
    }

    /**
     * Returns null for an empty number; otherwise an intent carrying the number as the phone
     * extra, restricted to the default contacts package.
     */
    private static Intent createContactIntent(String number, String action) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.setPackage(CallUtils.DEFAULT_CONTACTS_PACKAGE_NAME);
        return intent;
    }

    private void setAddNumberMarkEnable(boolean enable) {
        if (mAddNumberMark != null) {
            mAddNumberMark.setEnabled(enable);
        }
    }

    /**
     * Hides the main options and slides in the mark-type grid; the animation is loaded once and
     * reused by dismissMark.
     */
    private void showMark() {
        if (mNumberMarkContainerParent != null) {
            mNumberMarkContainerParent.setVisibility(View.INVISIBLE);
        }

        if (mShowMarkAnim == null) {
            mShowMarkAnim = AnimationUtils.loadAnimation(mContext, R.anim.number_mark_show);
        }
        if (mMarkItemContainer != null) {
            mMarkItemContainer.setVisibility(View.VISIBLE);
            mMarkItemContainer.startAnimation(mShowMarkAnim);
        }
    }

    /**
     * Reverses showMark: hides the grid and animates the main options back in with the same
     * animation.
     */
    private void dismissMark() {
        if (mShowMarkAnim == null) {
            mShowMarkAnim = AnimationUtils.loadAnimation(mContext, R.anim.number_mark_show);
        }
        if (mMarkItemContainer != null) {
            mMarkItemContainer.setVisibility(View.GONE);
        }
        if (mNumberMarkContainerParent != null) {
            mNumberMarkContainerParent.setVisibility(View.VISIBLE);
            mNumberMarkContainerParent.startAnimation(mShowMarkAnim);
        }
    }

    /**
     * Writes the mark off the main thread through MarkRunnable; an empty name, as set for unknown
     * ids, skips the write.
     */
    private void setNumberMark(String number, int type, String name) {
        if (!TextUtils.isEmpty(name)) {
            ContentResolver resolver = mContext.getContentResolver();
            ThreadExecutor.getInstance().execute(
                    new MarkRunnable(resolver, number, type, name));
        }
    }

    /**
     * Launches the custom-mark activity with the number under the message_number extra.
     */
    private void showCustomMarkDialog() {
        Intent intent = new Intent();
        intent.putExtra("message_number", mNumber);
        intent.setClassName(mContext, CustomMarkDialogActivity.class.getName());
        CallUtils.safeStartActivity(mContext, intent, null);
    }

    /**
     * Called when the user enables interception from the guide dialog, which ends this dialog's
     * purpose.
     */
    @Override
    public void onEnablePressed() {
        dismiss();
    }

    /**
     * Maps each mark button to a fixed type code and localized name, closes the dialog, then
     * records the mark.
     */
    class MarkTextViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            int id = v.getId();
            int type = -1;
            String nameString;
            if (id == R.id.number_mark_crank) {
                type = 0;
                nameString = mContext.getString(R.string.number_mark_crank);
            } else if (id == R.id.number_mark_fraud) {
                type = 1;
                nameString = mContext.getString(R.string.number_mark_fraud);
            } else if (id == R.id.number_mark_express) {
                type = 2;
                nameString = mContext.getString(R.string.number_mark_express);
            } else if (id == R.id.number_mark_promote_sales) {
                type = 3;
                nameString = mContext.getString(R.string.number_mark_promote_sales);
            } else if (id == R.id.number_mark_house_agent) {
                type = 4;
                nameString = mContext.getString(R.string.number_mark_house_agent);
            } else if (id == R.id.number_mark_taxi) {
                type = 8;
                nameString = mContext.getString(R.string.number_mark_taxi);
            } else if (id == R.id.number_mark_insurance) {
                type = 7;
                nameString = mContext.getString(R.string.number_mark_insurance);
            } else if (id == R.id.number_mark_custom) {
                if (mMarkItemContainer != null) {
                    mMarkItemContainer.setVisibility(View.INVISIBLE);
                }
                if (mOffButton != null) {
                    mOffButton.setVisibility(View.GONE);
                }
                if (mOffTextView != null) {
                    mOffTextView.setVisibility(View.GONE);
                }
                showCustomMarkDialog();
                return;
            } else {
                nameString = "";
            }
            dismiss();
            setNumberMark(mNumber, type, nameString);
        }
    }

}
