/*
 * Shows a guide dialog that asks the user to turn on satellite messaging, with a contacts
 * checkbox, a location checkbox and a sentence whose two embedded links open the user protocol and
 * the service and privacy pages. The static isFirstDialog flag, set from outside before the dialog
 * is built, picks between two layouts and two sets of button actions. Pressing open creates and
 * pins the satellite thread, writes the chosen access values to shared preferences, pushes the
 * enabled state to the server through SmcGuideSynMessage, tells the caller through its
 * PermissionCallBack and closes. Pressing ban closes and either finishes the host activity or
 * records a privacy refusal.
 */
package com.huawei.meetime.hismc.message.guide;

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
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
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
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.utils.SmcFrameworkSharedPreferencesUtils;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.message.setting.officialaccount.event.UpdateSettingEvent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 卫星消息同步dialog
 */
public class SmcFirstSynDialog extends BaseDialogFragment {
    private static final String TAG = SmcFirstSynDialog.class.getSimpleName();
    /**
     * Bundle keys under which the two checkbox states survive recreation of the fragment.
     */
    private static final String LOCATION = "beidou_location";
    private static final String ADDRESS = "beidou_address";
    private static final String CLASS_NAME_HICALL_PRIVACY_ABOUT_ACTIVITY =
            "com.huawei.meetime.privacy.PrivacyUpdateActivity";
    private static final int ENABLE = 0;
    private static final int BIND_STATUS = 0;
    /**
     * 圆角度数.
     */
    private static final int RADIUS_DEGREE = 90;
    /**
     * Start checked; each checkbox listener overwrites its field, and onCreateDialog restores both
     * from the saved bundle before the checkboxes are set.
     */
    private boolean hasLocation = true;
    private boolean isAddress = true;
    private HwButton opneButton;
    private HwButton banButton;
    private ImageView imagetitle;
    private CheckBox locationCheckBox;
    private CheckBox addressCheckBox;
    private TextView userdetails;
    private TextView addressNotice;
    // 卫星消息首次弹框
    private static boolean isFirstDialog;
    private String mAccountId;
    private Context mContext;
    /**
     * Set only by showDialog and not stored in the bundle, so a dialog rebuilt by the framework
     * has no callback and isSmcSend is back to false.
     */
    private PermissionCallBack mPermissionCallBack;
    private boolean isSmcSend;

    public SmcFirstSynDialog() {
    }

    /**
     * 显示对话框.
     *
     * @param manager 管理器
     * @param smcSend 是否是从卫星消息发送按钮调用
     * @param callBack 授权回调
     * @return 对话框
     */
    public static DialogFragment showDialog(final FragmentManager manager, boolean smcSend,
            PermissionCallBack callBack) {
        // When manager is null or a fragment with this tag is already present, this new instance
        // is returned without being shown and without its callback.
        SmcFirstSynDialog dialogFragment = new SmcFirstSynDialog();
        if (manager == null) {
            LogUtils.debug(TAG, "This fragment has Dialog");
            return dialogFragment;
        }
        Object tag = manager.findFragmentByTag(TAG);
        if (tag != null) {
            LogUtils.debug(TAG, "This fragment has Dialog");
            return dialogFragment;
        }
        // Both values are set before show so they are in place when onCreateDialog and the click
        // handlers run.
        dialogFragment.setCallBack(callBack);
        dialogFragment.setSmcSend(smcSend);
        dialogFragment.show(manager, TAG);
        return dialogFragment;
    }

    private void setCallBack(PermissionCallBack callBack) {
        mPermissionCallBack = callBack;
    }

    private void setSmcSend(boolean smcSend) {
        isSmcSend = smcSend;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateDialog");
        // With no usable activity the base class dialog is returned and initDialogView is skipped,
        // so the view fields stay null.
        if (!ActivityHelper.isValidContext(getActivity())) {
            return super.onCreateDialog(savedInstanceState);
        }
        mContext = getContext();
        // May be empty; the thread insert and the server sync then do nothing, though the
        // preference writes still run.
        mAccountId = SharedPreferencesUtils.getString(mContext, "beidou_account_id");
        // If no theme has this name, getIdentifier returns 0 and the builder uses the context's
        // default alert dialog theme.
        int theme =
                getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext, theme).create();
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.guide_dialog_layout, null);
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        // Restored before initDialogView so the checkboxes show the saved values instead of the
        // true defaults.
        if (savedInstanceState != null) {
            hasLocation = savedInstanceState.getBoolean(LOCATION);
            isAddress = savedInstanceState.getBoolean(ADDRESS);
            LogUtils.debug(TAG, "Tis GUI update");
        }
        initDialogView(dialogView);
        return dialog;
    }


    private void initDialogView(View guideDialogView) {
        opneButton = guideDialogView.findViewById(R.id.enter_dialog_button_open);
        banButton = guideDialogView.findViewById(R.id.enter_dialog_button_ban);
        imagetitle = guideDialogView.findViewById(R.id.guide_image_phone);
        LinearLayout obtainAddressBookLayout = guideDialogView.findViewById(R.id.obtain_address_book_layout);
        if (!isFirstDialog) {
            obtainAddressBookLayout.setVisibility(View.GONE);
        }
        bindPhoto();
        addressCheckBox = guideDialogView.findViewById(R.id.smc_gudie_address);
        addressCheckBox.setChecked(isAddress);
        addressNotice = guideDialogView.findViewById(R.id.obtain_address_book_notice);
        locationCheckBox = guideDialogView.findViewById(R.id.smc_guide_location);
        locationCheckBox.setChecked(hasLocation);
        userdetails = guideDialogView.findViewById(R.id.guide_dialog_click_text);
        // 1：不支持卫星消息功能 或 2：首次 弹出的就不显示地址了
        if (!SmcHelperApi.create().isSmcSwitchEnabled() || isFirstDialog) {
            LinearLayout location = guideDialogView.findViewById(R.id.guide_obtaining_the_location);
            location.setVisibility(View.GONE);
            addressCheckBox.setVisibility(View.GONE);
            // 根据是否支持卫星消息功能 确定textView的文案
            addressNotice.setText(R.string.smc_beidou_receive_contact_access);
            userdetails.setVisibility(View.GONE);
        }
        setText();
        setDialogListeners();
    }

    // 使用已关注公众号头像作为 卫星消息 默认头像
    private void bindPhoto() {
        // The database query runs on a worker thread; if no account matches the id nothing
        // changes, and the image is set only when the context is an Activity, since runOnUiThread
        // is needed to touch the view.
        ThreadExecutor.getInstance().execute(() -> OfficialAccountDbManager.queryOfficialAccountById(mAccountId)
                .ifPresent(officialAccount -> {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        // 子线程不能操作UI，所以放在主线程中
                        activity.runOnUiThread(() -> setOfficialAccountAvatar(officialAccount.getUrl()));
                    }
                }));
    }

    private void setOfficialAccountAvatar(String officialAccountUrl) {
        RequestOptions options = new RequestOptions();
        // A failed load shows the default member avatar; ALL caches both the source and the
        // transformed image.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar);

        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(RADIUS_DEGREE);
        GlideCornerTransform transformation = new GlideCornerTransform(glideTransformItem);
        // 四个角都做圆角
        transformation.setRoundCorner(true, true, true, true);
        // The image is centre-cropped first and the rounded-corner transform is applied to the
        // cropped result.
        options.transform(new CenterCrop(), transformation);

        // 检查上下文是否有效
        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext)
                    .load(officialAccountUrl)
                    .apply(options)
                    .placeholder(com.huawei.message.R.drawable.ic_hu_default_member_avatar)
                    .into(imagetitle);
        }
    }

    private void setDialogListeners() {
        // Repeat taps go to onDuplicateClick, which is empty, so only the normal click acts.
        opneButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                LogUtils.debug(TAG, "dialog onclick open: ");
                // The thread insert and the server sync both run on background executors and may
                // finish after the dialog has closed.
                insertSatelliteThreadIntoThreadList();
                setSmcGuideSpValues();
                // 同步enable配置
                synSmcGuideEnable();

                // The first variant never shows the privacy links, so it does not record a privacy
                // agreement.
                if (!isFirstDialog) {
                    setPrivacy();
                }

                // 从云端拉取奖励配置信息
                RewardInfoManager.getInstance().requestRewardConfigInfo(1);
                // 通知调用方已授权
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onGranted();
                }
                dismiss();
            }

            @Override
            protected void onDuplicateClick() {
            }
        });

        banButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                // Dismiss runs first in both branches, so the show-again preference is set to
                // false even when the user declines.
                dismiss();
                // The first variant closes the host screen and stores the disabled state; the
                // other only records the privacy refusal and leaves the activity open.
                if (isFirstDialog) {
                    finishSmcActivity();
                    SmcSpHelperApi.create().setDisableToSp();
                } else {
                    BeidouMsgHelper.getInstance().setBeidouPrivacyDisAgree();
                }
                LogUtils.info(TAG, "ActivityHelper.finishActivity: " + mContext.getPackageName());
            }

            @Override
            protected void onDuplicateClick() {
            }
        });
        // The fields track the checkboxes so setSmcGuideSpValues and onSaveInstanceState see the
        // latest choice.
        addressCheckBox.setOnCheckedChangeListener((button, isChecked) -> isAddress = isChecked);

        locationCheckBox.setOnCheckedChangeListener((button, isChecked) -> hasLocation = isChecked);
    }

    private void finishSmcActivity() {
        MsgThreadExecutor.getInstance().execute(() -> {
            // The satellite thread is deleted only when the dialog came from the send button; if
            // the account is not cached, comId stays empty and the delete is called with that.
            if (isSmcSend) {
                String comId = "";
                Optional<OfficialAccountData> officialAccountDataOptional =
                        AccountDataCache.getInstance().getAccountDataById(mAccountId);
                if (officialAccountDataOptional.isPresent()) {
                    comId = officialAccountDataOptional.get().getComId();
                }
                // 用户不同意时删除卫星消息会话
                MessageDbHelper.deleteSmcThread(mAccountId, comId, 40);
            }
            ActivityHelper.finishActivity(mContext);
            // 返回消息主页
            if (SmcIntroductionActivity.getIsIsBackToMainMenu() && mContext instanceof Activity) {
                ActivityStartUtils.backToMessageMain((Activity) mContext);
            }
        });
    }

    /**
     * 把卫星消息插入到thread表中, if not exist.
     *
     * 支持卫星消息且用户未取消置顶时，将卫星线程置顶
     */
    private void insertSatelliteThreadIntoThreadList() {
        if (TextUtils.isEmpty(mAccountId)) {
            LogUtils.info(TAG, "The AccountId is null");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            Optional<OfficialAccountData> officialAccountDataOptional =
                    AccountDataCache.getInstance().getAccountDataById(mAccountId);
            String beidouComId = "";
            if (officialAccountDataOptional.isPresent()) {
                beidouComId = officialAccountDataOptional.get().getComId();
            }
            LogUtils.info(TAG, "beidouComId value is not empty:" + officialAccountDataOptional.isPresent());
            // Reuses the thread for this account if one exists, otherwise creates it, and returns
            // its id for pinning.
            long threadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(),
                    beidouComId, "", mAccountId, 40);
            if (SmcHelperApi.create().isSmcSwitchEnabled()) {
                boolean cancelPinnedTopStatus =
                        SharedPreferencesUtilsHelper.getCancelPinnedTopStatus(AppHolder.getInstance().getContext());
                // A pin the user removed earlier is respected and the thread is left unpinned.
                if (cancelPinnedTopStatus) {
                    LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList user cancel");
                    return;
                }
                ThreadProcessUtils.processDefaultPinnedTopThreadItem(threadId);
            } else {
                LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList no support");
            }
        });
    }

    private void setPrivacy() {
        BeidouMsgHelper.getInstance().savePrivacyInfoToSp(true);
        BeidouMsgHelper.getInstance().setBeidouPrivacyAgree();
        BeidouMsgHelper.getInstance().syncPrivacyInfo();
    }

    private void synSmcGuideEnable() {
        SmcGuideSynMessage.getInstance().synSmcEnable(mAccountId);
    }

    /**
     * Example with the switch enabled, first dialog, contacts unchecked and location left true:
     * contacts access is stored as false, location access is not stored, and the report holds
     * isSupportSmcSend 1, contacts 0, geolocation 1. With the switch disabled, contacts access is
     * forced to true and no geolocation key is sent.
     */
    private void setSmcGuideSpValues() {
        SmcSpHelperApi.create().setEnableToSp();
        LinkedHashMap<String, String> hiAnalyticsMap = new LinkedHashMap<>();
        if (isFirstDialog) {
            // 首次使用设置地址同步的值
            SmcSpHelperApi.create().setContactsAccess(isAddress);
        }
        if (SmcHelperApi.create().isSmcSwitchEnabled()) {
            if (!isFirstDialog) {
                SmcSpHelperApi.create().setLocationAccess(hasLocation);
            }
            hiAnalyticsMap.put("isSupportSmcSend", "1");
            hiAnalyticsMap.put("isAgreeToGrantContactsPermissions", isAddress ? "1" : "0");
            hiAnalyticsMap.put("isAgreeToGrantGeolocationPermissions", hasLocation ? "1" : "0");
        } else {
            SmcSpHelperApi.create().setContactsAccess(true);
            hiAnalyticsMap.put("isSupportSmcSend", "0");
            hiAnalyticsMap.put("isAgreeToGrantContactsPermissions", "1");
        }
        OfficialAccountDbManager.updateOfficialAccountEnableStatus(mAccountId, ENABLE, BIND_STATUS);
        // 事件总线通知界面刷新
        EventBus.getDefault().post(new UpdateSettingEvent(mAccountId, true));
        HaHelper.onEvent("1705", hiAnalyticsMap);
    }

    private void setText() {
        String beidouMsg = mContext.getString(R.string.smc_usage_details_service_second_new);
        String user = mContext.getString(R.string.smc_beidou_message_user);
        String privacy = mContext.getString(R.string.smc_beidou_message_privacy);
        String msg = String.format(Locale.ENGLISH, beidouMsg, user, privacy);
        // 用户协议文字的位置
        int position = msg.indexOf(user);
        // 隐私声明文字的位置
        int privacyIndex = msg.indexOf(privacy);
        // indexOf gives the first match or -1; a link starting at index 0 also counts as missing.
        // For example, "Read %1$s and %2$s" formatted with "Terms" and "Privacy" gives "Read Terms
        // and Privacy", with spans starting at 5 and 15.
        if (position > 0 && privacyIndex > 0) {
            SpannableString ss = new SpannableString(msg);
            setBeiDouMessageUser(position, user, ss);
            setBeiDouMessagePrivacy(privacyIndex, privacy, ss);
            userdetails.setText(ss);
            // 去除点击后文字高亮
            userdetails.setHighlightColor(Color.TRANSPARENT);
            // 设置可点击
            userdetails.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The sentence then keeps the text from the layout and nothing in it is clickable.
            LogUtils.info(TAG, "The click text length is -1 or 0");
        }
    }

    private void setBeiDouMessageUser(int position, String user, SpannableString ss) {
        // Opens the user protocol page only when the click comes from a TextView; the draw state
        // gives the link the checkbox colour with no underline.
        ClickableSpan clickSpan = new NoDuplicateSpannableClick() {
            @Override
            public void onNormalClick(View view) {
                if (view instanceof TextView) {
                    LogUtils.debug(TAG, "set one BeiDouMessage click: ");
                    LoginUtils.startPrivacyActivity(mContext,
                            "android.huawei.action.HI_CALL_SMC_USER_PROTOCOL",
                            false, false);
                }
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on one DuplicateClick: ");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(mContext.getResources().getColor(R.color.meetime_checkbox_bg));
                textPaint.setUnderlineText(false);
            }
        };
        // The span covers exactly the link text; EXCLUSIVE_EXCLUSIVE keeps it from growing when
        // text is inserted at either edge.
        ss.setSpan(clickSpan, position, position + user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setBeiDouMessagePrivacy(int privacyIndex, String privacy, SpannableString ss) {
        ClickableSpan clickSpanTwo = new NoDuplicateSpannableClick() {
            @Override
            public void onNormalClick(View view) {
                if (view instanceof TextView) {
                    LogUtils.debug(TAG, "set two BeiDouMessage Privacy: ");
                    LoginUtils.startPrivacyActivity(mContext,
                            "android.huawei.action.HI_CALL_SMC_SERVICE_AND_PRIVACY",
                            false, false);
                }
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on two DuplicateClick: ");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(mContext.getResources().getColor(R.color.meetime_checkbox_bg));
                textPaint.setUnderlineText(false);
            }
        };
        ss.setSpan(clickSpanTwo, privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the checkbox states are saved; the callback, isSmcSend and the static flag are not
        // part of the bundle.
        outState.putBoolean(LOCATION, hasLocation);
        outState.putBoolean(ADDRESS, isAddress);
        LogUtils.debug(TAG, "onSaveInstanceState: ");
    }

    @Override
    public void dismiss() {
        LogUtils.debug(TAG, "dismiss: ");
        // 关闭后不再显示该对话框
        SmcFrameworkSharedPreferencesUtils.put("show_smc_first_syn_dialog", false);
        super.dismiss();
    }

    /**
     * Changing the flag affects the next dialog built, not one already showing.
     */
    public static boolean isFirstDialog() {
        return isFirstDialog;
    }

    public static void setFirstDialog(boolean firstDialog) {
        isFirstDialog = firstDialog;
    }
}
