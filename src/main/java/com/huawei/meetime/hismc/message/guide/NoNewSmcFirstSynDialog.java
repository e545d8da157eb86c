/*
 * Shows a first-sync consent dialog for the satellite messaging service when there is no new
 * message. showNoNewSmcDialog attaches the caller's AgreeCallBack and shows the fragment under TAG
 * unless that tag is already present; onCreateDialog reads the stored account id, inflates the
 * layout and wires the views. The avatar, the conversation thread and the stored enable state are
 * all keyed by that account id. Agreeing stores enable and privacy values, syncs them, creates and
 * may pin the thread in the background, reports an analytics event and calls onAgreed; declining
 * only calls noAgreed. Both buttons then dismiss the dialog.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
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
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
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
 * 无新消息时弹出的首次同步弹窗
 */
public class NoNewSmcFirstSynDialog extends BaseDialogFragment {
    /**
     * Also serves as the fragment tag, so the lookup in showNoNewSmcDialog finds a copy already
     * added.
     */
    private static final String TAG = "NoNewSmcFirstSynDialog";
    /**
     * This value and BIND_STATUS, both 0, are passed to updateOfficialAccountEnableStatus when the
     * user agrees.
     */
    private static final int ENABLE = 0;
    private static final int BIND_STATUS = 0;
    private static final int RADIUS_DEGREE = 90;

    private Context mContext;
    private AgreeCallBack mAgreeCallBack;
    private HwButton mAgreeButton;
    private HwButton mCancelButton;
    private ImageView mImageTitle;
    private TextView mUserDetails;
    private String mAccountId;

    /**
     * The returned instance has no callback; showNoNewSmcDialog sets it, so an instance shown any
     * other way has a null mAgreeCallBack and its buttons only dismiss it.
     */
    public static DialogFragment getNoNewSmcDialog() {
        return new NoNewSmcFirstSynDialog();
    }

    /**
     * 显示弹窗
     *
     * @param callBack 回调接口
     * @param manager  管理器
     * @param dialog   DialogFragment
     */
    public static void showNoNewSmcDialog(AgreeCallBack callBack, FragmentManager manager, DialogFragment dialog) {
        // Nothing is shown unless both a manager and a callback are given.
        if (manager == null || callBack == null) {
            LogUtils.info(TAG, "manager is null");
            return;
        }

        // Prevents stacking a second dialog while one with this tag is already in the manager.
        if (manager.findFragmentByTag(TAG) != null) {
            LogUtils.info(TAG, "This fragment has Dialog");
            return;
        }
        // Any other DialogFragment type is ignored without a log.
        if (dialog instanceof NoNewSmcFirstSynDialog) {
            NoNewSmcFirstSynDialog noNewSmcFirstSynDialog = (NoNewSmcFirstSynDialog) dialog;
            noNewSmcFirstSynDialog.setAgreeCallBack(callBack);
            noNewSmcFirstSynDialog.show(manager, TAG);
        }
    }

    private void setAgreeCallBack(AgreeCallBack callBack) {
        mAgreeCallBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateDialog");
        // With no valid activity the base dialog is returned and no views or listeners are set up,
        // so the view fields stay null.
        if (!ActivityHelper.isValidContext(getActivity())) {
            return super.onCreateDialog(savedInstanceState);
        }
        mContext = getContext();
        // May be empty; the avatar query, thread insertion and enable update all use it, and
        // thread insertion is skipped when it is empty.
        mAccountId = SharedPreferencesUtils.getString(mContext, "beidou_account_id");
        // Looks up the alert theme by name; getIdentifier returns 0 when no such resource exists.
        int theme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, theme).create();
        View view = alertDialog.getLayoutInflater().inflate(R.layout.guide_dialog_no_new_smc_layout, null);
        alertDialog.setView(view);
        // Only the buttons close the dialog (back and outside taps do nothing), so the agree or
        // decline callback always fires when the user leaves it.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        initDialogView(view);
        return alertDialog;
    }

    private void initDialogView(View rootView) {
        mAgreeButton = rootView.findViewById(R.id.enter_dialog_button_open);
        mCancelButton = rootView.findViewById(R.id.enter_dialog_button_ban);

        // Assigned before bindPhoto because the background query's UI-thread step loads the avatar
        // into this view.
        mImageTitle = rootView.findViewById(R.id.guide_image_phone);
        bindPhoto();

        // Assigned before setText, which writes the linked text into it.
        mUserDetails = rootView.findViewById(R.id.guide_dialog_click_text);
        setText();

        setDialogListeners();
    }

    private void bindPhoto() {
        // Queries the database off the main thread; when no account matches, nothing is loaded and
        // the view keeps its layout image. The result is applied only when the context is an
        // Activity, since runOnUiThread is used to touch the view.
        ThreadExecutor.getInstance().execute(() -> OfficialAccountDbManager
                .queryOfficialAccountById(mAccountId).ifPresent(data -> {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).runOnUiThread(() -> {
                            setOfficialAccountAvatar(data.getUrl());
                        });
                    }
                }));
    }

    private void setOfficialAccountAvatar(String url) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar);
        GlideTransformItem circleItem = new GlideTransformItem();
        circleItem.setContext(mContext);
        // Type 1001 and a radius of 90 are handed to GlideCornerTransform; CenterCrop runs first,
        // so the rounding applies to the cropped image.
        circleItem.setTransformType(1001);
        circleItem.setRadius(RADIUS_DEGREE);
        GlideCornerTransform roundImage = new GlideCornerTransform(circleItem);
        roundImage.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), roundImage);
        // The query result can arrive after the activity has gone, so loading is skipped for an
        // invalid context.
        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .placeholder(com.huawei.message.R.drawable.ic_hu_default_member_avatar)
                    .into(mImageTitle);
        }
    }

    private void setDialogListeners() {
        // NoDuplicateClickListener drops repeat taps, so the agree steps run once per normal
        // click.
        mAgreeButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View v) {
                LogUtils.debug(TAG, "dialog onclick open: ");
                // The insertion runs on a background thread and can finish after the callback and
                // dismiss below.
                insertSatelliteThreadIntoThreadList();
                setSmcGuideSpValues();
                synSmcGuideEnable();
                RewardInfoManager.getInstance().requestRewardConfigInfo(1);
                if (mAgreeCallBack != null) {
                    mAgreeCallBack.onAgreed();
                }
                dismiss();
                SmcFrameworkSharedPreferencesUtils.put(
                        "show_no_new_smc_first_syn_dialog", false);
            }

            @Override
            protected void onDuplicateClick() {
            }
        });

        mCancelButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View v) {
                // Declining stores nothing; it only notifies the caller and closes the dialog.
                if (mAgreeCallBack != null) {
                    mAgreeCallBack.noAgreed();
                }
                dismiss();
                LogUtils.info(TAG, "ActivityHelper.finishActivity: " + mContext.getPackageName());
            }

            @Override
            protected void onDuplicateClick() {
            }
        });
    }

    private void insertSatelliteThreadIntoThreadList() {
        if (!TextUtils.isEmpty(mAccountId)) {
            ThreadExecutor.getInstance().execute(() -> {
                // Stays empty when the account is not in the cache, and the thread is then created
                // with an empty com id.
                String beidouComId = "";
                Optional<OfficialAccountData> accountDataOptional =
                        AccountDataCache.getInstance().getAccountDataById(mAccountId);
                if (accountDataOptional.isPresent()) {
                    beidouComId = accountDataOptional.get().getComId();
                }
                LogUtils.info(TAG, "beidouComId value is not empty:" + accountDataOptional.isPresent());

                // The thread is fetched or created before the switch and cancel checks, so it
                // exists even when pinning is skipped below.
                long threadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(),
                        beidouComId, "", mAccountId,
                        40);
                if (!SmcHelperApi.create().isSmcSwitchEnabled()) {
                    LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList no support");
                    return;
                }
                // When the stored cancel-pinned status is true, the thread is left unpinned.
                if (SharedPreferencesUtilsHelper.getCancelPinnedTopStatus
                        (AppHolder.getInstance().getContext())) {
                    LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList user cancel");
                    return;
                }
                ThreadProcessUtils.processDefaultPinnedTopThreadItem(threadId);
            });
        } else {
            LogUtils.info(TAG, "The AccountId is null");
        }
    }

    private void synSmcGuideEnable() {
        SmcGuideSynMessage.getInstance().synSmcEnable(mAccountId);
        BeidouMsgHelper.getInstance().syncPrivacyInfo();
    }

    private void setSmcGuideSpValues() {
        SmcSpHelperApi.create().setEnableToSp();
        BeidouMsgHelper.getInstance().savePrivacyInfoToSp(true);
        // The map gets isSupportSmcSend=1 only when the satellite switch is on; otherwise event
        // 1705 is reported with an empty map.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (SmcHelperApi.create().isSmcSwitchEnabled()) {
            map.put("isSupportSmcSend", "1");
        }
        OfficialAccountDbManager.updateOfficialAccountEnableStatus(mAccountId, ENABLE, BIND_STATUS);
        // Posted after the database update so subscribers receive the enabled state for this
        // account.
        EventBus.getDefault().post(new UpdateSettingEvent(mAccountId, true));
        HaHelper.onEvent("1705", map);
    }

    private void setText() {
        String noNewSatelliteFirstSynUserDetails = mContext.getString(
                R.string.smc_usage_details_service_second_no_new);
        String smcBeidouMessageUser = mContext.getString(R.string.smc_beidou_message_user);
        String smcBeidouMessagePrivacy = mContext.getString(R.string.smc_beidou_message_privacy);
        // The format string takes the user-agreement and privacy titles as its two arguments;
        // Locale.ENGLISH keeps the formatting independent of the device locale.
        String hintText = String.format(Locale.ENGLISH, noNewSatelliteFirstSynUserDetails,
                smcBeidouMessageUser,
                smcBeidouMessagePrivacy);

        // indexOf gives the first occurrence of each title in the formatted text.
        int userLen = hintText.indexOf(smcBeidouMessageUser);
        int privacyLen = hintText.indexOf(smcBeidouMessagePrivacy);
        // Both titles must be found at an index above 0; a title at the very start (0) or absent
        // (-1) leaves the view with its layout text and no links.
        if (userLen > 0 && privacyLen > 0) {
            SpannableString spannableString = new SpannableString(hintText);
            setBeiDouMessageUser(userLen, smcBeidouMessageUser, spannableString);
            setBeiDouMessagePrivacy(privacyLen, smcBeidouMessagePrivacy, spannableString);
            mUserDetails.setText(spannableString);
            // A transparent highlight hides the tap background, and LinkMovementMethod is needed
            // for the clickable spans to receive taps.
            mUserDetails.setHighlightColor(Color.TRANSPARENT);
            mUserDetails.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            LogUtils.info(TAG, "The click text length is -1 or 0");
        }
    }

    /**
     * Makes the user-agreement title a tappable span that opens the user protocol page; the
     * privacy span below is built the same way with a different action.
     */
    private void setBeiDouMessageUser(int oneSpan, String smcBeidouMessageUser,
            SpannableString spannableString) {
        // The span covers oneSpan up to oneSpan plus the title length with exclusive ends, so text
        // inserted at either edge does not join the link.
        spannableString.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onNormalClick(View widget) {
                if (widget instanceof TextView) {
                    LogUtils.debug(TAG, "set one BeiDouMessage click: ");
                    LoginUtils.startPrivacyActivity(mContext,
                            "android.huawei.action.HI_CALL_SMC_USER_PROTOCOL", false,
                            false);
                }
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on one DuplicateClick: ");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link with the checkbox colour and removes the underline that super
                // applies.
                ds.setColor(mContext.getResources().getColor(R.color.meetime_checkbox_bg));
                ds.setUnderlineText(false);
            }
        }, oneSpan, oneSpan + smcBeidouMessageUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setBeiDouMessagePrivacy(int twoSpan, String smcBeidouMessagePrivacy,
            SpannableString spannableString) {
        spannableString.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onNormalClick(View widget) {
                if (widget instanceof TextView) {
                    LogUtils.debug(TAG, "set two BeiDouMessage Privacy: ");
                    LoginUtils.startPrivacyActivity(mContext,
                            "android.huawei.action.HI_CALL_SMC_SERVICE_AND_PRIVACY", false,
                            false);
                }
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on two DuplicateClick: ");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.meetime_checkbox_bg));
                ds.setUnderlineText(false);
            }
        }, twoSpan, twoSpan + smcBeidouMessagePrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
