/*
 * Shows a one-time consent dialog for satellite messaging, built as an AlertDialog inside a
 * DialogFragment. showDialog attaches an AgreeCallBack and shows the fragment under TAG unless a
 * fragment with that tag is already attached. onCreateDialog reads the account id from shared
 * preferences, inflates the layout and passes it to initDialogView, which binds views, starts a
 * background avatar lookup, builds the two agreement links and wires the buttons. The open button
 * runs the enable, sync, reward and thread-pinning steps, notifies the callback and clears the
 * first-show flag, while the ban button only notifies and dismisses; the context and accountId
 * fields set in onCreateDialog are read by those later steps.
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
import com.huawei.hiuikit.utils.TextSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.message.setting.officialaccount.event.UpdateSettingEvent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.smc2.SmcFrameworkSettings;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 卫星短信首次指引弹窗
 */
public class GuideNoNewSmcDialog extends BaseDialogFragment {
    /**
     * Serves both as the log tag and as the fragment tag that showDialog uses to detect an already
     * shown dialog.
     */
    public static final String TAG = "f";
    public TextView titleText;
    public TextView titleText2;
    public LinearLayout titleLayout;
    public TextView clickText;
    public HwButton openButton;
    public HwButton banButton;
    public Context context;
    public ImageView phoneImage;
    public TextView firstClaimText;
    /**
     * Optional listener; both button handlers check it for null before calling it.
     */
    public AgreeCallBack agreeCallBack;
    /**
     * Read from shared preferences in onCreateDialog and may be null or empty, which makes
     * loadAccountDataAsync skip the thread insertion.
     */
    public String accountId;

    /**
     * 创建对话框实例
     *
     * @return DialogFragment
     */
    public static DialogFragment newInstance() {
        return new GuideNoNewSmcDialog();
    }

    /**
     * Returns silently when either argument is null or a fragment tagged TAG is already attached;
     * a dialogFragment of any other type is ignored without logging.
     */
    public static void showDialog(AgreeCallBack agreeCallBack, FragmentManager manager, DialogFragment dialogFragment) {
        if (manager == null || agreeCallBack == null) {
            LogUtils.info(TAG, "manager is null");
            return;
        }

        if (manager.findFragmentByTag(TAG) != null) {
            LogUtils.info(TAG, "This fragment has Dialog");
            return;
        }
        if (dialogFragment instanceof GuideNoNewSmcDialog) {
            GuideNoNewSmcDialog dialog = (GuideNoNewSmcDialog) dialogFragment;
            dialog.setAgreeCallBack(agreeCallBack);
            dialog.show(manager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateDialog");
        // With no valid activity the base dialog is returned and initDialogView never runs, so
        // views, context and accountId stay unset and no listeners exist.
        if (!ActivityHelper.isValidContext(getActivity())) {
            return super.onCreateDialog(savedInstanceState);
        }
        context = getContext();
        accountId = SharedPreferencesUtils.getString(context, "beidou_account_id");
        // getIdentifier resolves the theme by its full resource name and returns 0 when it is not
        // found, in which case the builder falls back to the default alert theme.
        int themeResId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog dialog = new AlertDialog.Builder(context, themeResId).create();
        View rootView = dialog.getLayoutInflater().inflate(R.layout.guide_dialog_no_new_smc_layout, null);
        dialog.setView(rootView);
        // Outside taps do not close the dialog, so the user answers through one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        initDialogView(rootView);
        return dialog;
    }

    /**
     * 初始定义的控件
     *
     * @param rootView rootView
     */
    public final void initDialogView(View rootView) {
        titleLayout = rootView.findViewById(R.id.guide_dialog_title_layout);
        titleText = rootView.findViewById(R.id.guide_dialog_title);
        titleText2 = rootView.findViewById(R.id.guide_dialog_title2);
        // Posted so line counts are read after the views are laid out; before layout getLineCount
        // returns 0 and both titles would look single-line.
        titleText.post(this::adjustTitleOrientation);
        openButton = rootView.findViewById(R.id.enter_dialog_button_open);
        banButton = rootView.findViewById(R.id.enter_dialog_button_ban);
        phoneImage = rootView.findViewById(R.id.guide_image_phone);

        // Starts before the click text is bound; the avatar arrives later on the UI thread, or
        // never if the account is not found.
        queryOfficialAccountAsync();
        clickText = rootView.findViewById(R.id.guide_dialog_click_text);

        setupClickableText();
        bindButtonListeners();

        // Text is only resized above a font scale of 2.0; at normal scales firstClaimText stays
        // null.
        if (DensityUtils.getFontSizeScale() > 2.0F) {
            adjustTextSizesForLargeFont(rootView);
        }
    }

    public final void adjustTextSizesForLargeFont(View rootView) {
        firstClaimText = rootView.findViewById(R.id.guide_first_claim_provide);
        TextSizeUtils.refreshTextSizeLevelTwo(titleText, 16);
        TextSizeUtils.refreshTextSizeLevelTwo(titleText2, 12);
        TextSizeUtils.refreshTextSizeLevelTwo(firstClaimText, 12);
        TextSizeUtils.refreshTextSizeLevelTwo(clickText, 10);
        if (openButton != null) {
            float size = 16.0F;
            openButton.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, UiUtils.getMultiplyValue(size,
                    2.0F));
        }
        if (banButton != null) {
            float size = 16.0F;
            banButton.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, UiUtils.getMultiplyValue(size,
                    2.0F));
        }
    }

    /**
     * Moves the database lookup off the main thread; the result is handed back in
     * queryOfficialAccount.
     */
    public final void queryOfficialAccountAsync() {
        ThreadExecutor.getInstance().execute(() -> queryOfficialAccount());
    }

    public final void queryOfficialAccount() {
        Optional<OfficialAccountData> account =
                OfficialAccountDbManager.queryOfficialAccountById(accountId);
        account.ifPresent(data -> {
            // runOnUiThread needs an Activity, so with any other context the avatar is never
            // shown.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> showAvatar(data));
            }
        });
    }

    public final void showAvatar(OfficialAccountData data) {
        loadAvatar(data.getUrl());
    }

    /**
     * 根据url设置头像
     *
     * @param url url
     */
    public final void loadAvatar(String url) {
        // Disk caches all variants, shows the default member avatar on error, and applies
        // center-crop before the rounded-corner transform so the corners are cut from the already
        // cropped image.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar);
        GlideTransformItem bigItem = new GlideTransformItem();
        bigItem.setContext(context);
        bigItem.setTransformType(1001);
        bigItem.setRadius(90);
        GlideCornerTransform transformations = new GlideCornerTransform(bigItem);
        transformations.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), transformations);
        // Checked at load time because this runs after an async query, when the activity may
        // already be finishing; Glide rejects loads for destroyed activities.
        if (ActivityHelper.isValidContext(context)) {
            Glide.with(context).load(url).apply(options)
                    .placeholder(com.huawei.message.R.drawable.ic_hu_default_member_avatar)
                    .into(phoneImage);
        }
    }

    /**
     * 标题展示上下，或者左右居中
     */
    public final void adjustTitleOrientation() {
        int lineCount1 = titleText.getLineCount();
        int lineCount2 = titleText2.getLineCount();
        LogUtils.info(TAG, "initDialogView lineCount1 = " + lineCount1);
        LogUtils.info(TAG, "initDialogView lineCount2 = " + lineCount2);
        // Both titles on one line each, for example counts 1 and 1, lay out side by side; a wrap
        // in either title, such as counts 2 and 1, stacks them vertically.
        if (lineCount1 <= 1 && lineCount2 <= 1) {
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            titleLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    public final void bindButtonListeners() {
        // Repeated taps routed to onDuplicateClick do nothing, so the agree steps below run once
        // per normal click.
        openButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                /**
                 * 处理列表显示逻辑
                 * 保存号码云隐私开关
                 * 设置北斗隐私数据到个人中心
                 * 启动分发奖励
                 */
                LogUtils.debug(TAG, "dialog onclick open: ");
                // Order: thread insertion on a worker thread, local enable and report, sync of the
                // switch and privacy info, reward config request, callback, dismiss, then clearing
                // the first-show flag.
                loadAccountDataAsync();
                enableSmcAndReport();
                syncPrivacyInfo2();
                RewardInfoManager.getInstance().requestRewardConfigInfo(1);
                if (agreeCallBack != null) {
                    agreeCallBack.onAgreed();
                }
                // The first-show flag is cleared only on this agree path; the ban path leaves it
                // unchanged.
                dismiss();
                // 弹窗处理完成后置为false
                SmcFrameworkSettings.putValue("show_no_new_smc_first_syn_dialog", Boolean.FALSE);
            }
        });

        banButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                // Declining only informs the callback and dismisses; no preference, database or
                // sync step runs.
                if (agreeCallBack != null) {
                    agreeCallBack.noAgreed();
                }
                dismiss();
                LogUtils.info(TAG, "ActivityHelper.finishActivity: " + context.getPackageName());
            }
        });
    }

    private void loadAccountDataAsync() {
        // An empty or null account id skips creating and pinning the satellite thread entirely.
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "The AccountId is null");
        } else {
            ThreadExecutor.getInstance().execute(() -> insertSatelliteThread());
        }
    }

    private void enableSmcAndReport() {
        // Enable flag and privacy info are written to shared preferences before the report so the
        // switch check below reads the updated state.
        SmcSpHelperApi.create().setEnableToSp();
        // 将卫星短信隐私信息保存到共享参数中
        BeidouMsgHelper.getInstance().savePrivacyInfoToSp(true);
        LinkedHashMap<String, String> reportParams = new LinkedHashMap<>();
        // isSupportSmcSend is added only when the switch is on; otherwise the event is reported
        // with an empty map.
        if (SmcHelperApi.create().isSmcSwitchEnabled()) {
            reportParams.put("isSupportSmcSend", "1");
        }
        OfficialAccountDbManager.updateOfficialAccountEnableStatus(
                accountId, 0, 0);
        // Subscribers receive the account id with a true flag after the database status update
        // above.
        EventBus.getDefault().post(new UpdateSettingEvent(accountId, true));
        HaHelper.onEvent("1705", reportParams);
    }

    private void syncPrivacyInfo2() {
        // 同步卫星短信开关
        SmcSyncManager syncManager = SmcSyncManager.getInstance();
        // Uses accountId as set in onCreateDialog, which may be null or empty here since this path
        // does not check it.
        syncManager.syncSmcEnable(accountId);
        // 同步北斗隐私信息
        BeidouMsgHelper.getInstance().syncPrivacyInfo();
    }


    /**
     * Runs on the executor thread; the thread id is fetched or created even when the switch is
     * off, but pinning only happens when the switch is on and the user has not cancelled pinning.
     */
    public final void insertSatelliteThread() {
        Optional<OfficialAccountData> accountData = AccountDataCache.getInstance()
                .getAccountDataById(accountId);
        // Stays empty when the cache has no entry for accountId, and the empty value is still
        // passed on to thread creation.
        String beidouComId = "";
        if (accountData.isPresent()) {
            beidouComId = accountData.get().getComId();
        }
        LogUtils.info(TAG, "beidouComId value is not empty:" + accountData.isPresent());
        long threadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(), beidouComId, "",
                accountId, 40);
        if (!SmcHelperApi.create().isSmcSwitchEnabled()) {
            LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList no support");
            return;
        }
        if (SharedPreferencesUtilsHelper.getCancelPinnedTopStatus(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "insertSatelliteThreadIntoThreadList user cancel");
            return;
        }
        ThreadProcessUtils.processDefaultPinnedTopThreadItem(threadId);
    }

    public final void setAgreeCallBack(AgreeCallBack agreeCallBack) {
        this.agreeCallBack = agreeCallBack;
    }

    /**
     * 定制文字中的点击区域
     */
    private void setupClickableText() {
        // For a template such as "See %s and %s" with labels "Terms" and "Privacy", ruleInfo
        // becomes "See Terms and Privacy", giving spans [4, 9) and [14, 21); indexOf takes the
        // first occurrence of each label.
        String defaultTemplate = context.getString(R.string.smc_usage_details_service_second_no_latest);
        String BEIDOU_MSG_USER = context.getString(R.string.smc_beidou_message_user);
        String BEIDOU_MSG_PRIVACY = context.getString(R.string.smc_beidou_message_privacy);
        String ruleInfo = String.format(Locale.ENGLISH, defaultTemplate, BEIDOU_MSG_USER, BEIDOU_MSG_PRIVACY);
        int oneStartPosition = ruleInfo.indexOf(BEIDOU_MSG_USER);
        int twoStartPosition = ruleInfo.indexOf(BEIDOU_MSG_PRIVACY);
        // Links are added only when both labels are found past the start; a label missing or at
        // index 0 leaves clickText with its layout text.
        if (oneStartPosition > 0 && twoStartPosition > 0) {
            SpannableString span = new SpannableString(ruleInfo);
            setUserProtocolLink(oneStartPosition, BEIDOU_MSG_USER, span);
            setPrivacyLink(twoStartPosition, BEIDOU_MSG_PRIVACY, span);
            // 设置用户协议和隐私协议链接文本
            clickText.setText(span);
            // LinkMovementMethod is what lets the clickable spans receive taps, and the
            // transparent highlight hides the pressed background on the link text.
            clickText.setHighlightColor(Color.TRANSPARENT);
            clickText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            LogUtils.info(TAG, "The click text length is -1 or 0");
        }
    }

    private void setPrivacyLink(int startPosition, String content, SpannableString span) {
        NoDuplicateSpannableClick buttonSpan2 = new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on two DuplicateClick: ");
            }

            @Override
            public void onNormalClick(View v) {
                // Only a tap delivered from a TextView opens the service and privacy page.
                if (v instanceof TextView) {
                    LogUtils.debug(TAG, "set two BeiDouMessage Privacy: ");
                    LoginUtils.startPrivacyActivity(context, "android.huawei.action.HI_CALL_SMC_SERVICE_AND_PRIVACY",
                            false, false);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link text takes the checkbox accent color and drops the default underline drawn
                // by the parent span.
                ds.setColor(context.getResources().getColor(R.color.meetime_checkbox_bg));
                ds.setUnderlineText(false);
            }
        };
        // Exclusive bounds keep text inserted at either edge out of the clickable range.
        span.setSpan(buttonSpan2, startPosition, startPosition + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same construction as setPrivacyLink, but the tap opens the user agreement action.
     */
    private void setUserProtocolLink(int startPosition, String content, SpannableString span) {
        NoDuplicateSpannableClick buttonSpan1 = new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
                LogUtils.debug(TAG, "on one DuplicateClick: ");
            }

            @Override
            public void onNormalClick(View v) {
                if (v instanceof TextView) {
                    LogUtils.debug(TAG, "set one BeiDouMessage click: ");
                    LoginUtils.startPrivacyActivity(context, "android.huawei.action.HI_CALL_SMC_USER_PROTOCOL",
                            false, false);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.meetime_checkbox_bg));
                ds.setUnderlineText(false);
            }
        };
        span.setSpan(buttonSpan1, startPosition, startPosition + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
