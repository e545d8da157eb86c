/*
 * Shows a modal guide dialog that lets the user turn on the SMC service for the account whose id
 * is stored in shared preferences under "beidou_account_id". showDialog creates and shows the
 * fragment. onCreateDialog inflates the layout, and initDialogView wires the views, hides rows
 * according to the static smcFirstSync flag and the SMC switch state, and starts a background
 * lookup that loads the account avatar on the UI thread. The two checkboxes write contactsEnabled
 * and locationEnabled, which survive recreation through the saved-instance bundle. The open button
 * saves settings, inserts a thread, syncs the enable state, records agreement and notifies the
 * callback; the ban button dismisses and records a refusal.
 */
package smc.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.BeidouMsgHelper;
import com.huawei.himsg.utils.NoDuplicateSpannableClick;
import com.huawei.himsg.utils.threadutils.ThreadProcessUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.TextSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.guide.SmcIntroductionActivity;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.message.setting.officialaccount.event.UpdateSettingEvent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

import smc2.SmcEncryptor;

import app.smc2.SmcFrameworkSettings;

public class SmcGuideDialog extends BaseDialogFragment {
    public static final String TAG = "o";
    /**
     * Static, so it is shared by every instance and set from outside through setSmcFirstSync. It
     * decides which rows are visible, which preferences saveSmcSettings writes and which branch
     * each button takes.
     */
    private static boolean smcFirstSync = false;
    /**
     * Set only through showDialog. When true, a refusal in the first-sync flow deletes the
     * account's thread before the host activity is finished.
     */
    private boolean shouldDeleteThread;
    /**
     * Mirrors the location checkbox. It defaults to true and is restored from the bundle key
     * "beidou_location" on recreation.
     */
    private boolean locationEnabled = true;
    /**
     * Mirrors the contacts checkbox. It defaults to true and is restored from the bundle key
     * "beidou_address" on recreation.
     */
    private boolean contactsEnabled = true;
    /**
     * Taken from getContext in onCreateDialog and used by every later step, including the
     * background ones. It stays null if the activity was not valid at that point.
     */
    private Context context;
    /**
     * Read in onCreateDialog and possibly empty. When it is empty, the thread insert and the
     * enable sync are skipped.
     */
    private String accountId;
    private TextView titleView;
    private TextView titleView2;
    private TextView firstClaimProvide;
    private LinearLayout titleLayout;
    private HwButton openButton;
    private HwButton banButton;
    private CheckBox contactsCheckBox;
    private CheckBox locationCheckBox;
    private TextView addressBookTitle;
    private TextView addressBookNotice;
    private TextView locationTitle;
    private TextView locationNotice;
    private TextView clickText;
    private ImageView avatarImage;
    private PermissionCallBack permissionCallback;
    private TextView authorizationData;

    public static boolean getSmcFirstSync() {
        return smcFirstSync;
    }

    /**
     * Runs after layout, posted from initDialogView, because getLineCount only reflects wrapping
     * once the views are measured. If either title wraps, the titles are stacked; for example,
     * counts of 1 and 2 give VERTICAL, while 1 and 1 keep them side by side.
     */
    private void updateDialogOrientation() {
        int lineCount = titleView.getLineCount();
        int lineCount2 = titleView2.getLineCount();
        LogUtils.info(TAG, "initDialogView lineCount1 = " + lineCount);
        LogUtils.info(TAG, "initDialogView lineCount2 = " + lineCount2);
        if (lineCount > 1 || lineCount2 > 1) {
            titleLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Makes the privacyHint range of span clickable so that it opens the privacy screen for the
     * given action. The range runs from pIndex to pIndex + privacyHint.length(), so pIndex must be
     * a real match inside span, which setupClickText checks before calling.
     */
    private void setPrivacySpan(int pIndex, String privacyHint, SpannableString span) {
        span.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on two DuplicateClick: ");
            }

            @Override
            public void onNormalClick(View view) {
                // Reacts only when the click reaches a TextView, which is the view carrying the
                // spannable text.
                if (view instanceof TextView) {
                    LogUtils.debug(TAG, "set two BeiDouMessage Privacy: ");

                    LoginUtils.startPrivacyActivity(context,
                            "android.huawei.action.HI_CALL_SMC_SERVICE_AND_PRIVACY", false, false);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then recolours it with the checkbox colour and
                // removes the underline.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.meetime_checkbox_bg));
                ds.setUnderlineText(false);
            }
        }, pIndex, pIndex + privacyHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same as setPrivacySpan, but the uIndex range opens the user-protocol screen through its own
     * action.
     */
    private void setUserProtocolSpan(int uIndex, String userHint, SpannableString span) {
        span.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on one DuplicateClick: ");
            }

            @Override
            public void onNormalClick(View view) {
                if (view instanceof TextView) {
                    LogUtils.debug(TAG, "set one BeiDouMessage click: ");
                    LoginUtils.startPrivacyActivity(context,
                            "android.huawei.action.HI_CALL_SMC_USER_PROTOCOL", false, false);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.meetime_checkbox_bg));
                ds.setUnderlineText(false);
            }
        }, uIndex, uIndex + userHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setPermissionCallback(PermissionCallBack callback) {
        this.permissionCallback = callback;
    }

    /**
     * Each button handler ignores repeated taps through NoDuplicateClickListener. The checkbox
     * listeners keep the two flags in step with the boxes so that the values read at click time
     * match what is shown.
     */
    private void bindListeners() {
        openButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                LogUtils.debug(TAG, "dialog onclick open: ");
                //添加消息
                executeInsertThreadAsync();
                // saveSmcSettings reads the checkbox flags at this moment. The thread insert above
                // runs on a background executor, so it is not ordered against these calls.
                saveSmcSettings();
                syncSmcEnable();
                // Outside the first-sync flow, the privacy agreement is stored and synced; inside
                // it, only the first-dialog agreement flag is saved as true.
                if (!getSmcFirstSync()) {
                    savePrivacyAgreement();
                } else {
                    SmcSpHelperApi.create().saveIsFirstSmcDialogAgree(context, true);
                }
                RewardInfoManager.getInstance().setRewardTipStatus(1);
                // The callback may be null because showDialog passes it through without a check.
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
                // Dismissing last means the overridden dismiss resets the
                // "show_smc_first_syn_dialog" setting only after all the choices have been saved.
                dismiss();
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        banButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The dialog closes first, and the refusal is then recorded. Only the first-sync
                // branch finishes the host activity, on a background executor.
                dismiss();
                if (getSmcFirstSync()) {
                    SmcSpHelperApi.create().saveIsFirstSmcDialogAgree(context, false);
                    executeFinishAsync();
                    SmcSpHelperApi.create().setDisableToSp();
                } else {
                    BeidouMsgHelper.getInstance().setBeidouPrivacyDisAgree();
                }
                LogUtils.info(TAG, "ActivityHelper.finishActivity: " + context.getPackageName());
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        contactsCheckBox.setOnCheckedChangeListener(SmcGuideDialog.this::onContactsChecked);
        locationCheckBox.setOnCheckedChangeListener(SmcGuideDialog.this::onLocationChecked);
    }

    /**
     * 设置是否是第一次，用于控制位置权弹框
     *
     * @param smcFirstSync boolean
     */
    public static void setSmcFirstSync(boolean smcFirstSync) {
        // Call this before showDialog: initDialogView reads the flag once when the views are
        // built, while the buttons and saveSmcSettings read it again at click time.
        SmcGuideDialog.smcFirstSync = smcFirstSync;
    }

    /**
     * Caches source and result on disk, falls back to the default avatar on error, then
     * centre-crops and rounds all four corners with radius 90. The load is skipped when the
     * context is no longer valid, for example after the lookup finishes once the activity is gone.
     */
    private void loadAvatarUrl(String avatarUrl) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.error(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar);

        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(context);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(90);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(glideTransformItem);
        glideCornerTransform.setRoundCorner(true, true, true, true);
        requestOptions.transform(new CenterCrop(), glideCornerTransform);

        if (ActivityHelper.isValidContext(context)) {
            Glide.with(context).load(avatarUrl).apply(requestOptions)
                    .placeholder(com.huawei.message.R.drawable.ic_hu_default_member_avatar).into(avatarImage);
        }
    }

    /**
     * Turns SMC on in preferences, stores the permission choices and reports analytics event
     * "1705". Example: switch on, first sync, contacts unchecked, location left at its default
     * true gives isSupportSmcSend=1, contacts=0, location=1. With the switch off, contacts access
     * is forced to true, overwriting any first-sync choice, and the map has no location key.
     */
    private void saveSmcSettings() {
        SmcSpHelperApi.create().setEnableToSp();
        LinkedHashMap<String, String> extendMap = new LinkedHashMap<>();
        if (smcFirstSync) {
            SmcSpHelperApi.create().setContactsAccess(contactsEnabled);
        }
        if (SmcHelperApi.create().isSmcSwitchEnabled()) {
            // The location choice is saved only outside the first-sync flow, where the location
            // checkbox is hidden and the flag keeps its default.
            if (!smcFirstSync) {
                SmcSpHelperApi.create().setLocationAccess(locationEnabled);
            }
            extendMap.put("isSupportSmcSend", "1");
            extendMap.put("isAgreeToGrantContactsPermissions", contactsEnabled ? "1" : "0");
            extendMap.put("isAgreeToGrantGeolocationPermissions", locationEnabled ? "1" : "0");
        } else {
            SmcSpHelperApi.create().setContactsAccess(true);
            extendMap.put("isSupportSmcSend", "0");
            extendMap.put("isAgreeToGrantContactsPermissions", "1");
        }
        // Updates the account's enable status in the database, then posts an UpdateSettingEvent
        // for this account on the default EventBus before reporting.
        OfficialAccountDbManager.updateOfficialAccountEnableStatus(accountId, 0, 0);
        EventBus.getDefault().post(new UpdateSettingEvent(accountId, true));
        HaHelper.onEvent("1705", extendMap);
    }

    /**
     * Fills the two placeholders of the usage string with the user-protocol and privacy labels,
     * then finds each label in the result to attach its span. Both indexes must be greater than
     * zero, so a label that is missing (-1) or at the very start (0) leaves the text unchanged and
     * is only logged.
     */
    private void setupClickText() {
        String hintSmcUsagePart = context.getString(R.string.smc_usage_details_service_second_latest);
        String userHint = context.getString(R.string.smc_beidou_message_user);
        String privacyHint = context.getString(R.string.smc_beidou_message_privacy);
        String smcUsageHint = String.format(Locale.ENGLISH, hintSmcUsagePart, userHint, privacyHint);
        int userIndex = smcUsageHint.indexOf(userHint);
        int privacyIndex = smcUsageHint.indexOf(privacyHint);
        if (userIndex > 0 && privacyIndex > 0) {
            SpannableString spannable = new SpannableString(smcUsageHint);
            setUserProtocolSpan(userIndex, userHint, spannable);
            setPrivacySpan(privacyIndex, privacyHint, spannable);
            clickText.setText(spannable);
            // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides
            // the press highlight on the linked text.
            clickText.setHighlightColor(Color.TRANSPARENT);
            clickText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            LogUtils.info(TAG, "The click text length is -1 or 0");
        }
    }

    /**
     * 显示弹框
     *
     * @param manager manager
     * @param shouldDeleteThread shouldDeleteThread  boolean
     * @param callBack callBack
     * @return SmcGuideDialog
     */
    public static DialogFragment showDialog(FragmentManager manager, boolean shouldDeleteThread,
            PermissionCallBack callBack) {
        // A new instance is returned even when nothing is shown. With a null manager, or when a
        // fragment tagged TAG already exists, the returned dialog is never attached, which
        // prevents a duplicate.
        SmcGuideDialog dialog = new SmcGuideDialog();
        if (manager == null) {
            LogUtils.debug(TAG, "This fragment has Dialog");
            return dialog;
        }
        if (manager.findFragmentByTag(TAG) != null) {
            LogUtils.debug(TAG, "This fragment has Dialog");
            return dialog;
        }
        // The callback and the delete flag must be set before show, because the click handlers
        // read them later.
        dialog.setPermissionCallback(callBack);
        dialog.setShouldDeleteThread(shouldDeleteThread);
        dialog.show(manager, TAG);
        return dialog;
    }

    private void syncSmcEnable() {
        // The manager skips an empty id and runs the enable on its own executor.
        SmcSyncManager.getInstance().syncSmcEnable(accountId);
    }

    @Override
    public void dismiss() {
        // Both buttons close the dialog through here, so each of them resets the
        // "show_smc_first_syn_dialog" framework setting to false.
        LogUtils.debug(TAG, "dismiss: ");
        SmcFrameworkSettings.putValue("show_smc_first_syn_dialog", false);
        super.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateDialog");
        // Without a valid activity, a plain default dialog is returned and initDialogView never
        // runs, so the views, context and listeners stay unset.
        if (!ActivityHelper.isValidContext(getActivity())) {
            return super.onCreateDialog(savedInstanceState);
        }
        context = getContext();
        accountId = SharedPreferencesUtils.getString(context, "beidou_account_id");
        // Resolves the alert theme by name at runtime and passes the resulting id to the builder.
        int style = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog dialog = new AlertDialog.Builder(context, style).create();

        View view = dialog.getLayoutInflater().inflate(R.layout.guide_dialog_layout, null);
        dialog.setView(view);
        // Taps outside the dialog do not cancel it, which leaves the two buttons as the way to
        // answer.
        dialog.setCanceledOnTouchOutside(false);

        // Restores the checkbox choices before initDialogView applies them to the boxes. On a
        // first creation, the field defaults of true are kept.
        if (savedInstanceState != null) {
            locationEnabled = savedInstanceState.getBoolean("beidou_location");
            contactsEnabled = savedInstanceState.getBoolean("beidou_address");
            LogUtils.debug(TAG, "Tis GUI update");
        }
        initDialogView(view);

        return dialog;
    }

    /**
     * Outside first sync, the address-book row, the link text and both checkboxes are hidden. With
     * the SMC switch off, or in first sync, the location row, the contacts box and the link text
     * are hidden, and the address-book notice depends on whether sending is supported.
     * setupClickText still runs even when its view is hidden.
     */
    private void initDialogView(View view) {
        titleLayout = view.findViewById(R.id.guide_dialog_title_layout);
        titleView = view.findViewById(R.id.guide_dialog_title);
        titleView2 = view.findViewById(R.id.guide_dialog_title2);
        // Posted so that the line counts are read after the first layout pass.
        titleView.post(() -> updateDialogOrientation());
        openButton = (HwButton) view.findViewById(R.id.enter_dialog_button_open);

        banButton = (HwButton) view.findViewById(R.id.enter_dialog_button_ban);
        avatarImage = (ImageView) view.findViewById(R.id.guide_image_phone);
        LinearLayout addressBookLayout = view.findViewById(R.id.obtain_address_book_layout);
        if (!smcFirstSync) {
            addressBookLayout.setVisibility(View.GONE);
        }
        // Starts the avatar lookup early; it runs on another thread and posts the result back to
        // the UI thread.
        queryAccountAsync();
        contactsCheckBox = view.findViewById(R.id.smc_gudie_address);
        // The boxes are set before bindListeners attaches the listeners, so this initial state
        // does not go through onContactsChecked or onLocationChecked.
        contactsCheckBox.setChecked(contactsEnabled);
        addressBookNotice = view.findViewById(R.id.obtain_address_book_notice);
        locationCheckBox = view.findViewById(R.id.smc_guide_location);
        locationCheckBox.setChecked(locationEnabled);
        clickText = view.findViewById(R.id.guide_dialog_click_text);
        if (!SmcHelperApi.create().isSmcSwitchEnabled() || smcFirstSync) {
            LinearLayout locationLayout = view.findViewById(R.id.guide_obtaining_the_location);
            locationLayout.setVisibility(View.GONE);
            contactsCheckBox.setVisibility(View.GONE);

            if (SmcEncryptor.getInstance().isSupportSmc()) {
                addressBookNotice.setText(R.string.smc_beidou_send_contact_access);
            } else {
                addressBookNotice.setText(R.string.smc_beidou_receive_contact_access);
            }
            clickText.setVisibility(View.GONE);
        }
        if (!smcFirstSync) {
            clickText.setVisibility(View.GONE);
            contactsCheckBox.setVisibility(View.GONE);
            locationCheckBox.setVisibility(View.GONE);
        }
        setupClickText();
        bindListeners();
        // Only a font scale above 2.0 triggers the adjusted text sizes.
        if (DensityUtils.getFontSizeScale() > 2.0F) {
            applyFontScaleLayout(view);
        }
    }

    /**
     * Applies a base size to each view through TextSizeUtils: 16 for titles, 14 for notices, and
     * 12 or 10 for secondary text. The extra views are looked up only on this path.
     */
    private void applyFontScaleLayout(View view) {
        firstClaimProvide = view.findViewById(R.id.guide_first_claim_provide);
        addressBookTitle = view.findViewById(R.id.obtain_address_book_title);
        locationTitle = view.findViewById(R.id.obtain_location_title);
        locationNotice = view.findViewById(R.id.obtain_location_notice);
        authorizationData = view.findViewById(R.id.smc_aunthorization_data);
        TextSizeUtils.refreshTextSizeLevelTwo(titleView, 16);
        TextSizeUtils.refreshTextSizeLevelTwo(titleView2, 12);
        TextSizeUtils.refreshTextSizeLevelTwo(firstClaimProvide, 12);
        TextSizeUtils.refreshTextSizeLevelTwo(addressBookTitle, 16);
        TextSizeUtils.refreshTextSizeLevelTwo(addressBookNotice, 14);
        TextSizeUtils.refreshTextSizeLevelTwo(locationTitle, 16);
        TextSizeUtils.refreshTextSizeLevelTwo(locationNotice, 14);
        TextSizeUtils.refreshTextSizeLevelTwo(authorizationData, 10);
        TextSizeUtils.refreshTextSizeLevelTwo(clickText, 10);
        HwTextView openTextView = openButton;
        if (openTextView != null) {
            // Both buttons get an auto text size computed from 16 and 2.0 by
            // UiUtils.getMultiplyValue; the null checks cover a layout without them.
            openTextView.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, UiUtils.getMultiplyValue(16f, 2.0f));
        }
        HwTextView banTextView = banButton;
        if (banTextView != null) {
            banTextView.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, UiUtils.getMultiplyValue(16f, 2.0f));
        }
    }

    private void queryAccountAsync() {
        ThreadExecutor.getInstance().execute(this::queryAccountById);
    }

    private void executeFinishAsync() {
        // finishWithCleanup may touch the database, so it runs on the message executor rather than
        // on the click thread.
        MsgThreadExecutor.getInstance().execute(this::finishWithCleanup);

    }

    private void executeInsertThreadAsync() {
        // A null or empty account id skips the insert, because the thread is keyed by that id.
        if (!TextUtils.isEmpty(accountId)) {
            ThreadExecutor.getInstance().execute(this::insertSmcThread);
        } else {
            LogUtils.info(TAG, "The AccountId is null");
        }
    }

    private void loadAvatarFromData(OfficialAccountData item) {
        loadAvatarUrl(item.getUrl());
    }

    private void showAvatarOnUi(final OfficialAccountData officeItem) {
        // The avatar must be loaded on the UI thread. If the context is not an Activity, the
        // avatar is not loaded and the placeholder image from the layout remains.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                loadAvatarFromData(officeItem);
            });
        }
    }

    private void queryAccountById() {
        // Nothing happens when no account row matches the id.
        OfficialAccountDbManager.queryOfficialAccountById(accountId).ifPresent(this::showAvatarOnUi);
    }

    /**
     * When requested, deletes the account's thread using the cached com id, or an empty string if
     * the account is not cached. It then finishes the host activity and, when the introduction
     * screen asks for it and the context is an Activity, returns to the message main screen.
     */
    private void finishWithCleanup() {
        if (shouldDeleteThread) {
            Optional<OfficialAccountData> account = AccountDataCache.getInstance().getAccountDataById(accountId);
            String officialComId = account.isPresent() ? account.get().getComId() : "";
            MessageDbHelper.deleteSmcThread(accountId, officialComId, 40);
        }
        ActivityHelper.finishActivity(context);
        if (SmcIntroductionActivity.isBackToMainMenu() && context instanceof Activity) {
            ActivityStartUtils.backToMessageMain((Activity) context);
        }
    }

    private void insertSmcThread() {
        String officialComId = "";
        // Uses the cached account's com id when it is present, and an empty string otherwise, to
        // get or create the thread.
        Optional<OfficialAccountData> account = AccountDataCache.getInstance().getAccountDataById(accountId);
        if (account.isPresent()) {
            officialComId = account.get().getComId();
        }
        LogUtils.info(TAG, "beidouComId value is not empty:" + account.isPresent());
        long threadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(), officialComId, "",
                accountId, 40);
        if (SmcHelperApi.create().isSmcSwitchEnabled()) {
            //查询用户是否取消置顶，取消过，不置顶
            Context context = AppHolder.getInstance().getContext();
            if (!SharedPreferencesUtilsHelper.getCancelPinnedTopStatus(context)) {
                ThreadProcessUtils.processDefaultPinnedTopThreadItem(threadId);
            } else {
                LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList user cancel");
            }
        } else {
            LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList no support");
        }
    }

    /**
     * onContactsChecked
     *
     * 用于checkbox的选中监听
     *
     * @param view view
     * @param flag flag
     */
    public void onContactsChecked(CompoundButton view, boolean flag) {
        // Read by saveSmcSettings when the open button is tapped, and saved across recreation in
        // onSaveInstanceState.
        contactsEnabled = flag;
    }

    /**
     * onLocationChecked
     *
     * 用于checkbox的选中监听
     *
     * @param view view
     * @param flag flag
     */
    public void onLocationChecked(CompoundButton view, boolean flag) {
        // Read by saveSmcSettings when the open button is tapped, and saved across recreation in
        // onSaveInstanceState.
        locationEnabled = flag;
    }

    private void savePrivacyAgreement() {
        // Used only outside the first-sync flow: it stores, marks and then syncs the privacy
        // agreement, in that order.
        BeidouMsgHelper.getInstance().savePrivacyInfoToSp(true);
        BeidouMsgHelper.getInstance().setBeidouPrivacyAgree();
        BeidouMsgHelper.getInstance().syncPrivacyInfo();
    }

    private void setShouldDeleteThread(boolean shouldDeleteThread) {
        this.shouldDeleteThread = shouldDeleteThread;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones read back in onCreateDialog, or the restored choices fall
        // back to false.
        bundle.putBoolean("beidou_location", locationEnabled);
        bundle.putBoolean("beidou_address", contactsEnabled);
        LogUtils.debug(TAG, "onSaveInstanceState: ");
    }
}
