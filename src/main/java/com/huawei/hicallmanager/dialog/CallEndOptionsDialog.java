/*
 * Shows a full-screen panel after a call ends, offering to save the number to contacts, add it to
 * a blacklist, tag it with a number mark or turn on call interception, and closes itself after a
 * ten-second countdown. onCreate inflates the layout, sizes the window and wires the views, so
 * setBackground and the actions that need the themed context only work after the first show.
 * startCountDown runs a Timer whose ticks go through OffHandler, which updates the close label and
 * dismisses the dialog at zero. Any user action stops the countdown, and dismiss tears down both
 * child dialogs, the timer and the shared dialog registry.
 */
package com.huawei.hicallmanager.dialog;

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

import androidx.annotation.NonNull;

import com.huawei.base.utils.SystemUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.harassmentinterception.service.BlacklistCommonUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.CustomMarkDialogActivity;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.numbermark.MarkRunnable;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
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

/**
 * CallEndOptionsDialog
 */
public class CallEndOptionsDialog extends AlertDialog
        implements View.OnClickListener, CallEndInterceptDialog.OnInterceptDialogEnablePressedListener {
    // countDown 10s
    private static final int COUNTDOWN_ONE_SECOND = 1000;

    /**
     * Countdown length in seconds; each tick of COUNTDOWN_ONE_SECOND lowers it by one, so the
     * dialog closes about ten seconds after startCountDown.
     */
    private static final int COUNTDOWN_TIME = 10;
    private static final float ADD_NUMBER_MARK_ALPHA = 0.4f;
    private static final float MARK_AS_TV_ALPHA = 0.4f;
    private static final float NUMBER_MARK_CONTAINER_ALPHA = 0.8f;
    private static final String BUTTON_COLUMN_DEFINE = "c2m24g24-c2m24g24-c2m24g24";
    private static final String CONTAINER_COLUMN_DEFINE = "c4m24g24-c6m24g24-c6m24g24";
    private static final String ARG_CREATE_CONTACTS = "intent_key_is_from_dialpad";
    private static final String FROM_PHONE_UNDER_KEYGUARD = "FromPhoneUnderKeyguard";
    private static final String HANDLE_CREATE_NEW_CONTACT_BUTTON = "handle_create_new_contact";
    private static final int CREATE_NEW_CONTACT_ITEM = 0;
    private static final int SAVE_TO_EXIST_CONTACT_ITEM = 1;
    /**
     * Divisor used in portrait or multi-window layouts to split the container width evenly across
     * the mark buttons.
     */
    private static final int CALL_END_OPTIONS_COUNT = 3;
    private static final int MSG_COUNTDOWN = 1;
    private static final String TAG = "CallEndOptionsDialog";
    private static final String NUMBER_MARK_SETTINGS_ACTION = Constants.NUMBERMARK_SETTINGS_ACTION;

    /**
     * Handed to the blacklist confirmation so that confirming it also closes this dialog.
     */
    private final Runnable updateDialog = () -> {
        Log.debug(TAG, "updateDialog, dismiss");
        dismiss();
    };

    /**
     * Created in the field initializer, so it binds to the looper of the thread that constructs
     * the dialog; timer ticks are delivered there rather than on the timer thread.
     */
    private final OffHandler mOffHandler = new OffHandler(this);
    private Context mContext;
    private ContextThemeWrapper mThemeContext;
    private Call mCall;
    private String mNumber;
    private InCallActivity mInCallActivity;
    private AlertDialog mCreateContactDialog;
    private AlertDialog mConfirmAddContactToBlacklistDialog;
    private LinearLayout mContainer;
    private View mMarkItemContainer;
    private LinearLayout mOffBottomLayout;
    private ImageButton mAddNumberMark;
    private TextView mMarkAsTv;
    private Animation mShowMarkAnim;
    private Button mOffButton;
    private LinearLayout mNumberMarkContainerParent;
    private TextView mOffTextView;
    /**
     * Starts as an unscheduled timer; startCountDown cancels and replaces it, and stopCountDown
     * clears it to null.
     */
    private Timer mOffTime = new Timer();
    /**
     * Defaults to true and is recomputed in initNumberMarkView; it decides whether the mark button
     * opens the intercept guide or the settings screen.
     */
    private boolean mShouldGuide = true;

    /**
     * CallEndOptionsDialog
     *
     * @param context context
     * @param themeResId themeResId
     * @param call call
     */
    public CallEndOptionsDialog(Context context, int themeResId, Call call) {
        super(context, themeResId);
        mContext = context;
        // The number is read once here; with a null call mNumber stays null and the contact and
        // mark actions have no number to use.
        mCall = call;
        if (call != null) {
            mNumber = call.getNumber();
        }
        mMarkAsTv = null;
    }

    private static Intent createContactIntent(String number, String action) {
        // Returns null for a null or empty number, and both save helpers then stop without
        // launching anything.
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        Intent intent = new Intent(action);
        intent.putExtra("phone", number);
        // Limits the intent to the default contacts package so no other app can receive the
        // number.
        intent.setPackage(CallUtils.DEFAULT_CONTACTS_PACKAGE_NAME);
        return intent;
    }

    public static void saveNewContact(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        Intent intent = createContactIntent(number, Intent.ACTION_INSERT);
        if (intent == null) {
            return;
        }
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ARG_CREATE_CONTACTS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // True only when the keyguard is both locked and secure, so the contacts editor can tell
        // it was opened from a locked phone.
        intent.putExtra(FROM_PHONE_UNDER_KEYGUARD,
                SystemUtils.isKeyguardLocked(context) && CallUtils.isKeyguardSecure(context));
        CallUtils.safeStartActivity(context, intent, null);
    }

    private static void saveExistContact(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        Intent intent = createContactIntent(number, Intent.ACTION_INSERT_OR_EDIT);
        if (intent == null) {
            return;
        }
        // ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing contact
        // to add the number to, unlike saveNewContact, which inserts into the contacts URI.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(HANDLE_CREATE_NEW_CONTACT_BUTTON, false);
        intent.putExtra(ARG_CREATE_CONTACTS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CallUtils.safeStartActivity(context, intent, null);
    }

    @Override
    public void dismiss() {
        // The window goes away first, then each child dialog is closed and cleared so a later open
        // builds a new one.
        super.dismiss();
        Log.debug(TAG, "dismiss()");

        if (mCreateContactDialog != null) {
            dismissDialog(mCreateContactDialog);
            mCreateContactDialog = null;
        }

        if (mConfirmAddContactToBlacklistDialog != null) {
            dismissDialog(mConfirmAddContactToBlacklistDialog);
            mConfirmAddContactToBlacklistDialog = null;
        }

        // The timer is cancelled but not nulled here, so startCountDown must be used to run a new
        // countdown.
        if (mOffTime != null) {
            mOffTime.cancel();
        }

        // Registry teardown and the presenter callback run only when an activity was set through
        // setActivity.
        if (mInCallActivity != null) {
            HiCallDialogUtils.destroyCallEndOptionsDialog();
            HiCallDialogUtils.destroyMeeTimeRecordGuideDialog();
            InCallPresenter.getInstance().onDismissDialog();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.enablenumbermark) {
            // The intercept guide needs a live activity to attach to; the countdown stops so the
            // dialog cannot close under the guide, and onEnablePressed dismisses it later.
            if (mShouldGuide && mInCallActivity != null) {
                HiCallDialogUtils.showCallEndInterceptDialog(
                        mInCallActivity,
                        0,
                        !NumberMarkUtil.isUseNetworkMark(mContext),
                        this
                );
                stopCountDown();
            } else {
                // When no guide is needed, the dialog closes and the number mark settings screen
                // opens in a fresh task.
                dismiss();
                Intent intentsettings = new Intent(NUMBER_MARK_SETTINGS_ACTION);
                intentsettings.setClassName(Constants.ACTIVITY_PACKAGE_PATH,
                        Constants.ACTIVITY_ABSOLUTE_PATH);
                intentsettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CallUtils.safeStartActivity(mContext, intentsettings, null);
            }
        } else if (viewId == R.id.savetocontact) {
            // Stopping first keeps the countdown from dismissing the dialog, and the contact
            // chooser with it, while the user chooses.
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
            // While the mark grid is open, the close button returns to the main options instead of
            // closing the dialog.
            if (mMarkItemContainer != null && mMarkItemContainer.getVisibility() == View.VISIBLE) {
                dismissMark();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.callendoptions_dialog, null);
        setContentView(view);

        // The window must be configured before initView, which reads the navigation bar height and
        // column widths for the full-screen layout.
        handleWindow();
        initView(view);
    }

    @Override
    public void onEnablePressed() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the intercept guide closes, re-enables the add-mark
        // button, but only while the mark feature is on.
        if (hasFocus && CallUtils.isNumberMarkFeatureEnabled(mContext)) {
            setAddNumberMarkEnable(true);
        }
    }

    /**
     * setActivity
     *
     * @param incallActivity incallActivity
     */
    public void setActivity(InCallActivity incallActivity) {
        // A null activity is only logged and still stored, which turns off the activity-gated
        // steps in dismiss and dismissDialog.
        if (incallActivity == null) {
            Log.debug(TAG , "registerActivity cannot be called with null");
        }

        if (mInCallActivity != null && mInCallActivity != incallActivity) {
            // If the activity is changing, just log a warning and proceed.
            Log.wtf(TAG , "Setting a second activity before destroying the first.");
        }

        mInCallActivity = incallActivity;
    }

    /**
     * setBackground
     *
     * @param backgroundBitmap backgroundBitmap
     */
    public void setBackground(Bitmap backgroundBitmap) {
        BitmapDrawable backgroundDrawable = new BitmapDrawable(mContext.getResources(), backgroundBitmap);
        // mContainer is set in initView, so calling this before the dialog is first shown has no
        // visible effect.
        if (mContainer != null) {
            mContainer.setBackground(backgroundDrawable);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // super.show runs onCreate on the first call; the layout is set to full size after the
            // window is attached.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * startCountDown
     */
    public void startCountDown() {
        Log.debug(TAG, "startCountDown()");
        // Cancels any running timer first so only one countdown ticks at a time, and resets the
        // label to the full ten seconds.
        stopCountDown();
        if (mOffTextView != null) {
            mOffTextView.setText(String.format(
                Locale.ENGLISH,
                mContext.getResources().getString(R.string.close), COUNTDOWN_TIME
            ));
        }

        // A daemon timer, so a countdown still pending does not keep the process alive.
        mOffTime = new Timer(true);
        mOffTime.schedule(new TimerTask() {
            private int countTime = COUNTDOWN_TIME;

            @Override
            public void run() {
                // The first tick after one second sends 9, and the tenth sends 0, which closes the
                // dialog; the value then stays at 0, so later ticks keep sending 0 until the timer
                // is cancelled.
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

    private void stopCountDown() {
        if (mOffTime != null) {
            mOffTime.cancel();
            mOffTime = null;
        }
        if (mOffTextView != null) {
            // Replaces the counting label with the plain close text so the user sees the dialog
            // will no longer close by itself.
            mOffTextView.setText(R.string.call_end_close_dialog);
        }
    }

    private void doBlackList() {
        Log.debug(TAG , "add to blacklist");
        stopCountDown();
        // The confirmation is built once and reshown later; the statistics event fires only when
        // it is first built.
        if (mConfirmAddContactToBlacklistDialog != null) {
            if (!mConfirmAddContactToBlacklistDialog.isShowing()) {
                mConfirmAddContactToBlacklistDialog.show();
            }
        } else {
            mConfirmAddContactToBlacklistDialog =
                    BlacklistCommonUtils.comfirmAddContactToBlacklist(mThemeContext, mNumber, updateDialog);
            StatisticalHelper.onEvent("8054");
        }
    }

    private CharSequence[] getDialogItems() {
        Resources res = mContext.getResources();
        // The order must match CREATE_NEW_CONTACT_ITEM (0) and SAVE_TO_EXIST_CONTACT_ITEM (1),
        // which the click handler compares against the chosen index.
        CharSequence[] items = new CharSequence[] {
                res.getString(R.string.contact_unavailable_create_contact),
                res.getString(R.string.saveto_existed_contact)
        };
        return items;
    }

    private void handleWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        int visibility = window.getDecorView().getSystemUiVisibility();
        // Clearing the light status bar flag makes the system draw light status bar icons over the
        // dialog's background.
        visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(visibility);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Fullscreen hides the status bar and NO_LIMITS lets the window extend past the screen
        // edges, which is why initView later adjusts for the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Outside touches must not cancel the dialog; it closes only through its buttons, the back
        // key or the countdown.
        setCanceledOnTouchOutside(false);
        window.setAttributes(lp);

        WindowManagerApi windowManagerApi = WindowManagerApi.create();
        // The vendor blur-behind flag is cleared on the attribute object only when the device
        // reports the blur feature.
        if (windowManagerApi.getBlurFeatureEnabled()) {
            windowManagerApi.clearHwBlurBehindFlag(lp);
        }
    }

    private void dismissDialog(AlertDialog dialog) {
        // A dialog is dismissed only if it is showing and the activity is registered and neither
        // finishing nor destroyed; otherwise it is left as is.
        if (dialog.isShowing() && mInCallActivity != null) {
            if (!mInCallActivity.isFinishing() && !mInCallActivity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    private void setAddNumberMarkEnable(boolean enable) {
        if (mAddNumberMark != null) {
            mAddNumberMark.setEnabled(enable);
        }
    }

    private void setNumberMarkViewAlpha(View view) {
        mAddNumberMark = view.findViewById(R.id.addnumbermark);
        mMarkAsTv = view.findViewById(R.id.mark_as);
        // With the mark feature off, the button gets no listener and is disabled and dimmed to 0.4
        // alpha together with its label.
        if (CallUtils.isNumberMarkFeatureEnabled(mContext)) {
            ViewUtils.setViewOnClickListener(mAddNumberMark, this);
        } else {
            setAddNumberMarkEnable(false);
            ViewUtils.setViewAlpha(mMarkAsTv, MARK_AS_TV_ALPHA);
            ViewUtils.setViewAlpha(mAddNumberMark, ADD_NUMBER_MARK_ALPHA);
        }
    }

    private void setNumberMarkButtonWidth(View view, int width) {
        LinearLayout numberMarkContainer = view.findViewById(R.id.numbermark_button_container);
        // Sets the same width on every child of the button row, skipping null children; in the
        // portrait case a 900 px container gives each button 300 px.
        for (int i = 0; i < numberMarkContainer.getChildCount(); i++) {
            View buttonView = numberMarkContainer.getChildAt(i);
            if (buttonView != null) {
                ViewGroup.LayoutParams params = buttonView.getLayoutParams();
                params.width = width;
                buttonView.setLayoutParams(params);
            }
        }
    }

    private void setNumberMark(String number, int mark, String note) {
        // An empty note writes nothing, which covers the unknown-id branch where the tag stays
        // empty; otherwise the write runs on the shared executor instead of the UI thread.
        if (!TextUtils.isEmpty(note)) {
            ContentResolver resolver = mContext.getContentResolver();
            ThreadExecutor.getInstance().execute(new MarkRunnable(resolver,
                    number, mark, note));
        }
    }

    private void setClickListener(View view) {
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.enablenumbermark), this);

        ViewUtils.setViewOnClickListener(view.findViewById(R.id.savetocontact), this);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.addtoblacklist), this);

        // All mark category views share one listener that maps the clicked id to a label and mark
        // code.
        MarkTextViewClickListener listener = new MarkTextViewClickListener();
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_crank), listener);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_fraud), listener);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_promote_sales), listener);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_house_agent), listener);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_express), listener);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_taxi), listener);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_insurance), listener);
        ViewUtils.setViewOnClickListener(view.findViewById(R.id.number_mark_custom), listener);

        mOffButton = view.findViewById(R.id.offbutton);
        CallUtils.setBlurBgByPhoneWindow(mOffButton, WindowManagerConstant.FLAG_BLUR_SELF,
                WindowManagerConstant.STYLE_CARD_THICK_DARK, false, 360);
        mOffTextView = view.findViewById(R.id.offtextview);
        // The label and the close listener are set only when both views and the resources exist;
        // otherwise the close button stays unclickable.
        if (mOffButton != null && mOffTextView != null
            && mContext != null && mContext.getResources() != null) {
            mOffTextView.setText(String.format(
                    Locale.ENGLISH,
                    mContext.getResources().getString(R.string.close), COUNTDOWN_TIME
            ));
            mOffButton.setOnClickListener(this);
        }
    }

    private void showMark() {
        if (mNumberMarkContainerParent != null) {
            // INVISIBLE keeps the main panel's space in the layout while the mark grid is shown
            // over it.
            mNumberMarkContainerParent.setVisibility(View.INVISIBLE);
        }
        // The animation is loaded lazily and shared with dismissMark, so it is loaded at most
        // once.
        if (mShowMarkAnim == null) {
            mShowMarkAnim = AnimationUtils.loadAnimation(mContext, R.anim.number_mark_show);
        }
        if (mMarkItemContainer != null) {
            mMarkItemContainer.setVisibility(View.VISIBLE);
            mMarkItemContainer.startAnimation(mShowMarkAnim);
        }
    }

    private void dismissMark() {
        if (mShowMarkAnim == null) {
            mShowMarkAnim = AnimationUtils.loadAnimation(mContext, R.anim.number_mark_show);
        }
        if (mMarkItemContainer != null) {
            // The reverse of showMark: the grid is removed from the layout and the main panel
            // returns with the same animation.
            mMarkItemContainer.setVisibility(View.GONE);
        }
        if (mNumberMarkContainerParent != null) {
            mNumberMarkContainerParent.setVisibility(View.VISIBLE);
            mNumberMarkContainerParent.startAnimation(mShowMarkAnim);
        }
    }

    private void showCreateContactDialog() {
        // The chooser is built once; later clicks just reshow it if it is hidden.
        if (mCreateContactDialog != null) {
            if (!mCreateContactDialog.isShowing()) {
                mCreateContactDialog.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mThemeContext);
            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setItems(getDialogItems(), (dialog1, which) -> {
                switch (which) {
                    case CREATE_NEW_CONTACT_ITEM:
                        saveNewContact(mNumber, mContext);
                        break;
                    case SAVE_TO_EXIST_CONTACT_ITEM:
                        saveExistContact(mNumber, mContext);
                        break;
                    default:
                        break;
                }
                // Picking either item closes this dialog, and dismiss also closes the chooser.
                dismiss();
            });
            // The stored dialog is the one returned by builder.show(), which is the one dismiss
            // later closes.
            mCreateContactDialog = builder.show();
        }
    }

    private void showCustomMarkDialog() {
        Intent customMarkDialogIntent = new Intent();
        customMarkDialogIntent.putExtra("message_number", mNumber);
        // Opens the in-app custom mark screen explicitly, passing the number under the
        // message_number key.
        customMarkDialogIntent.setClassName(mContext, CustomMarkDialogActivity.class.getName());
        CallUtils.safeStartActivity(mContext, customMarkDialogIntent, null);
    }

    private void initView(View convertView) {
        // link xml file
        mContainer = convertView.findViewById(R.id.container);
        mMarkItemContainer = convertView.findViewById(R.id.mark_item_content);
        mNumberMarkContainerParent = convertView.findViewById(R.id.numbermark_container_parent);

        mOffBottomLayout = convertView.findViewById(R.id.offlayout);
        if (mOffBottomLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mOffBottomLayout.getLayoutParams();
            // The navigation bar height is subtracted from the bottom margin; a margin of 40 with
            // a bar height of 100 becomes -60.
            marginLayoutParams.bottomMargin -= CallUtils.getValidNavBarHeight(getContext());
            mOffBottomLayout.setLayoutParams(marginLayoutParams);
        }

        int width = ColumnSystemApi.create().getWidthByDefine(mContext, CONTAINER_COLUMN_DEFINE);
        RelativeLayout callEndOptionsContainer = convertView.findViewById(R.id.call_end_options_container);
        ViewGroup.LayoutParams params = callEndOptionsContainer.getLayoutParams();
        params.width = width;
        callEndOptionsContainer.setLayoutParams(params);
        // Phones and folds in portrait, or any multi-window mode, split the container width into
        // three equal buttons; other layouts use the button column definition.
        if ((DeviceUtils.isMobileOrFoldPortrait() && !DeviceUtils.isHorizontalScreen(mContext))
                || UiUtils.isInMultiWindowMode(mContext)) {
            setNumberMarkButtonWidth(convertView, width / CALL_END_OPTIONS_COUNT);
        } else {
            setNumberMarkButtonWidth(convertView,
                    ColumnSystemApi.create().getWidthByDefine(mContext, BUTTON_COLUMN_DEFINE));
        }
        LinearLayout numberMarkContainer = convertView.findViewById(R.id.numbermark_container);
        ViewUtils.setViewAlpha(numberMarkContainer, NUMBER_MARK_CONTAINER_ALPHA);
        initNumberMarkView(convertView, numberMarkContainer);

        LinearLayout addBlacklistContainer = convertView.findViewById(R.id.ll_addtoblacklist);
        // The blacklist entry is hidden on Wi-Fi-only tablets and shown on all other devices.
        if (DeviceUtils.isWifiOnlyTablet(mContext)) {
            ViewUtils.setViewVisibility(addBlacklistContainer, View.GONE);
        } else {
            ViewUtils.setViewVisibility(addBlacklistContainer, View.VISIBLE);
        }
        setNumberMarkViewAlpha(convertView);
        setClickListener(convertView);
        if (mContext != null && mContext.getResources() != null) {
            // Needed by the blacklist confirmation and the contact chooser; without context
            // resources it stays null.
            mThemeContext = new ContextThemeWrapper(mContext, Resource.Style.THEME_EMUI_DIALOG);
        }
    }

    private void initNumberMarkView(View convertView, LinearLayout numberMarkContainer) {
        String textMsg = "";
        // Guidance is needed only when the harassment screen has not been opened and interception
        // for 0 is off.
        mShouldGuide = !CallEndInterceptDialog.hasOpeanedHarrsament() && !CallEndInterceptDialog.isInterceptOn(0);
        // With a missing context or call the text stays empty and the container stays visible.
        if (mContext != null && mContext.getResources() != null && mCall != null) {
            if (mShouldGuide) {
                textMsg = mContext.getResources().getString(R.string.incoming_call_intercept_title);
            } else if (CallUtils.isNumberMarkFeatureEnabled(mContext)) {
                textMsg = mContext.getResources().getString(R.string.numbermark_identify);
            } else {
                ViewUtils.setViewGone(numberMarkContainer);
            }
        }
        ViewUtils.setViewText(convertView.findViewById(R.id.numbermark_tv), textMsg);
        // With network marking on and no guide, the container is hidden even if the identify text
        // was set above.
        if (NumberMarkUtil.isUseNetworkMark(mContext) && mCall != null && !mShouldGuide) {
            ViewUtils.setViewGone(numberMarkContainer);
        }
    }

    public static class OffHandler extends Handler {
        /**
         * A weak reference lets the dialog be collected while tick messages are still queued; a
         * cleared reference just logs and returns.
         */
        private final WeakReference<CallEndOptionsDialog> mRef;

        public OffHandler(CallEndOptionsDialog dialog) {
            mRef = new WeakReference<CallEndOptionsDialog>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallEndOptionsDialog thiz = mRef.get();
            if (thiz == null) {
                Log.error(TAG, "offHandler handleMessage return for invalid ref");
                return;
            }
            if (msg.arg1 > 0) {
                // If a call is in progress while counting, the dialog is removed through the
                // shared registry, and the label still updates for that tick.
                boolean hasOngoingCall = (CallList.getInstance().hasCall());
                if (InCallPresenter.getInstance().getActivity() != null && hasOngoingCall) {
                    HiCallDialogUtils.dismissCallEndOptionsDialog(InCallPresenter.getInstance().getActivity());
                }
                if (thiz.mOffTextView != null) {
                    // Shows the remaining seconds, for example 7 on the third tick.
                    thiz.mOffTextView.setText(String.format(
                        Locale.ENGLISH,
                        thiz.mContext.getResources().getString(R.string.close), msg.arg1
                    ));
                }
            } else {
                // At zero the dialog closes through dismissDialog, which does nothing if the
                // activity is finishing or destroyed.
                thiz.dismissDialog(thiz);
            }

            super.handleMessage(msg);
        }
    }

    public class MarkTextViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }

            String tag = "";
            int mark = -1;
            int viewId = view.getId();
            // Each category maps to a fixed mark code; taxi uses 8 and insurance 7, and an unknown
            // id keeps -1 with an empty tag, so nothing is written.
            if (viewId == R.id.number_mark_crank) {
                tag = mContext.getString(R.string.number_mark_crank);
                mark = 0;
            } else if (viewId == R.id.number_mark_fraud) {
                tag = mContext.getString(R.string.number_mark_fraud);
                mark = 1;
            } else if (viewId == R.id.number_mark_express) {
                tag = mContext.getString(R.string.number_mark_express);
                mark = 2;
            } else if (viewId == R.id.number_mark_promote_sales) {
                tag = mContext.getString(R.string.number_mark_promote_sales);
                mark = 3;
            } else if (viewId == R.id.number_mark_house_agent) {
                tag = mContext.getString(R.string.number_mark_house_agent);
                mark = 4;
            } else if (viewId == R.id.number_mark_taxi) {
                tag = mContext.getString(R.string.number_mark_taxi);
                mark = 8;
            } else if (viewId == R.id.number_mark_insurance) {
                tag = mContext.getString(R.string.number_mark_insurance);
                mark = 7;
            } else if (viewId == R.id.number_mark_custom) {
                // The custom option hides the grid and the close controls and opens the custom
                // mark screen without dismissing this dialog.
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
                mark = -1;
            }
            // The dialog closes before the mark is written; setNumberMark only reads mContext and
            // mNumber, which dismiss leaves set.
            dismiss();
            setNumberMark(mNumber, mark, tag);
        }
    }
}
