/*
 * Has no layout of its own; it routes one of two intent flows, then finishes or leaves a dialog on
 * screen. onCreate quits at once when the satellite service is occupied or mutually exclusive. A
 * "from_bediou_reply" intent goes to showReplyDialog, which may first ask for consent and then
 * calls startReplyChat; that method checks the reply time and count limits before opening
 * SmcMessageChatActivity. Any other intent must carry "smc_resend_data" JSON, which feeds a resend
 * dialog and a send. onStop pauses search and unregisters the location service, and onDestroy
 * dismisses a consent dialog that is still attached.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.pluginresources.LanguageInstallHelper;

import im.smc.SmcCommonUtils;
import im.smc.SmcResendManager;

import app.smc2.SmcFrameworkSettings;

import app.smc.dialog.SmcResendMsgDialog;

public class SmcResendMsgActivity extends BaseActivity {
    public static final String TAG = SmcResendMsgActivity.class.getSimpleName();

    /**
     * Holds the consent dialog so that onDestroy can dismiss it; it stays null when that path is
     * not taken.
     */
    public DialogFragment noNewSmcDialog;

    /**
     * Static accessor used for logging by the anonymous Runnable in onCreate.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * 开启北斗回复短信的页面
     *
     * @param replyMembers 待回复短信的位置数据 JSON
     * @param replyStatus 回复状态，1 表示已超过回复时限
     * @param smcSentDate 北斗短信发送时间
     */
    public final void startReplyChat(String replyMembers, int replyStatus, long smcSentDate) {
        // If the JSON does not parse, the result is null, both limit checks are skipped and the
        // chat opens anyway.
        SmcMapLocationData mapLocationData = JsonUtils.fromJson(replyMembers, SmcMapLocationData.class);
        if (mapLocationData != null) {
            // Looks up the stored message by its global id for the current account; if none is
            // found, the reply count falls back to 0.
            int msgNo = MessageDbManager.getInstance().queryBeidouMessageByGlobalMsgId(
                            mapLocationData.getGlobalMsgId(), AccountUtils.getAccountId(AppHolder.getInstance().getContext()))
                    .map(MessageItem::getReplyMsgNo).orElseGet(() -> {
                        LogUtils.error(TAG, "get message by global msg id fail.");
                        return 0;
                    });
            // The time limit is checked before the count limit, so an expired reply shows only the
            // period toast.
            if (replyStatus == 1) {
                // 超过回复时限
                LogUtils.info(TAG, "The reply time is exceeded.");
                SmcHelperApi.create().getReplyPeriodToast();
                return;
            } else if (msgNo >= SmcHelperApi.create().getReplyNum() - 1) {
                // 回复短信次数达到上限
                LogUtils.info(TAG, "The number of replies reaches the upper limit.");
                SmcHelperApi.create().getReplyNumToast();
                return;
            }
        }
        // The launch uses the application context rather than this activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added below, as Android requires when starting an activity
        // from a non-activity context.
        Context context = AppHolder.getInstance().getContext();
        try {
            // A ClassNotFoundException is only logged, so callers still go on to finish this
            // activity.
            Class<?> clazz = Class.forName(SmcMessageChatActivity.class.getName());
            Intent intent = new Intent(context, clazz);
            intent.putExtra("thread_type", 90);
            // The raw reply JSON and the sent date are passed through unchanged to the chat
            // screen.
            intent.putExtra("replyMembers", replyMembers);
            intent.putExtra("replyMsg", true);
            intent.putExtra("smcSentDate", smcSentDate);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityHelper.startActivity(AppHolder.getInstance().getContext(), intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "Class not found.");
        }
    }

    public final void showReplyDialog(Intent intent) {
        // A missing extra becomes "", so absent and empty payloads are treated alike and finish the
        // activity.
        String replyMembers = IntentHelper.getStringExtra(intent, "replyMembers").orElse("");
        if (TextUtils.isEmpty(replyMembers)) {
            LogUtils.info(TAG, "showReplyDialog smcMapLocationDataJson is invalid");
            ActivityHelper.finishActivity(this);
            return;
        }
        // The "reply_button" extra is passed to startReplyChat as replyStatus, so a value of 1
        // takes the time-exceeded path.
        int replyButton = IntentHelper.getIntExtra(intent, "reply_button", 0);
        long smcSentDate = IntentHelper.getLongExtra(intent, "smcSentDate", 0);
        // 首次进入且北斗短信总开关关闭时，先弹出提示框
        boolean isFirstSynDialog = SmcFrameworkSettings.getBoolean("show_no_new_smc_first_syn_dialog", true);
        boolean isCanNewSmcMsg = SmcHelperApi.create().isSmcSwitchEnabled();
        LogUtils.info(TAG, "showReplyDialog isFirst = " + isFirstSynDialog + " isCanNewSmcMsg = " + isCanNewSmcMsg);
        if (isFirstSynDialog && !isCanNewSmcMsg) {
            noNewSmcDialog = SmcHelperApi.create().getNoNewSmcDialog();
            // Both callbacks finish the activity, so it stays open only while the consent dialog
            // is up, and only agreement goes on to the reply chat.
            AgreeCallBack agreeCallBack = new AgreeCallBack() {
                @Override
                public void onAgreed() {
                    startReplyChat(replyMembers, replyButton, smcSentDate);
                    ActivityHelper.finishActivity(SmcResendMsgActivity.this);
                }

                @Override
                public void noAgreed() {
                    ActivityHelper.finishActivity(SmcResendMsgActivity.this);
                }
            };
            SmcHelperApi.create().showNoNewSmcDialog(agreeCallBack, getSupportFragmentManager(), noNewSmcDialog);
        } else {
            // Without the consent step, the chat starts at once and the activity finishes in the
            // same call.
            startReplyChat(replyMembers, replyButton, smcSentDate);
            ActivityHelper.finishActivity(this);
        }
    }

    @Override
    public int getSupportScreenOrientation() {
        return AppUtils.isSmcPadProduct() ? 0 : 1;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        // Hides any action bar and asks for a window without a title, since this activity only
        // hosts dialogs.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.error(TAG, "intent is null");
            finish();
            return;
        }
        // Read here but used only after the mutex check below.
        boolean isNeedReply = IntentHelper.getBooleanExtra(intent, "from_bediou_reply", false);

        // 卫星业务互斥时页面直接退出
        if (SmcHelperApi.create().isOccupied() || SmcCommonUtils.checkSatelliteModeMutex()) {
            finish();
            return;
        }
        if (isNeedReply) {
            showReplyDialog(intent);
            return;
        }
        // A missing extra becomes "", and any null parse result finishes the activity with nothing
        // shown.
        String smcMapLocationDataJson = IntentHelper.getStringExtra(intent, "smc_resend_data").orElse("");
        SmcMapLocationData mapLocationData = JsonUtils.fromJson(smcMapLocationDataJson, SmcMapLocationData.class);
        if (mapLocationData == null) {
            LogUtils.info(TAG, "smcMapLocationData is invalid");
            finish();
            return;
        }
        // The resend dialog, immersive mode and the send all run inside this Runnable, which is
        // handed to decideToShowFoldTips along with this activity and true; inside it, the dialog
        // is shown before sending starts.
        SmcHelperApi.create().decideToShowFoldTips(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(SmcResendMsgActivity.getTag(), "resend message with dialog reminder.");
                SmcResendMsgDialog.showResendDialog(getSupportFragmentManager(), mapLocationData, SmcResendMsgActivity.this);
                LoginUtils.setImmersive(SmcResendMsgActivity.this);
                SmcResendManager.getInstance().sendSmc(SmcResendMsgActivity.this);
            }
        }, this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isAdded guard skips a dialog that never got attached; dismissAllowingStateLoss is
        // used because the activity state may already be saved by this point.
        if (noNewSmcDialog != null && noNewSmcDialog.isAdded()) {
            noNewSmcDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        // Runs on every stop, including the one after the activity finishes once the chat has
        // launched.
        SmcSendUtils.getInstance().pauseOrResumeSearch();
        SmcHelperApi.create().unregisterLocationService();
    }
}
