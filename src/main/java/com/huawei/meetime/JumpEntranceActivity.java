/*
 * Acts as a pass-through activity reached through component aliases, deep links and widget
 * intents: onCreate reads the launching intent, picks one destination, starts it and in most paths
 * finishes itself. The checks run in a fixed order: H5 detail pages, then guidance or permission
 * routing, message-feature support, the ChatActivity alias, satellite (SMC) chat requests, a
 * permission request, and finally routeByIntentType, which dispatches on the flags that
 * parseIntentExtras stored in fields. Most destinations reuse the incoming Intent and only rewrite
 * its class name, so the original extras travel on. Satellite-chat decisions in
 * startSmcChatActivity run on a ThreadExecutor thread, and its failure toast goes back through
 * runOnUiThread. EventBus registration in onCreate is paired with unregistration in onDestroy, and
 * the TargetActivityTypes enum maps alias class names to real activity class names.
 */
package com.huawei.meetime;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.chat.ui.share.BottomAllCloseEvent;
import com.huawei.message.setting.single.SingleChatSettingActivity;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.drag.entrance.BaseDragPreview;
import com.huawei.preview.drag.entrance.MessageDragPreview;
import com.huawei.utils.CommonUtils;

import im.smc.SmcCommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smc2.SmcEncryptor;

/**
 * Activity Alias中转Activity
 *
 */
public class JumpEntranceActivity extends BaseActivity {
    /**
     * Log tag used by every LogUtils call in this class.
     */
    public static final String TAG = JumpEntranceActivity.class.getSimpleName();
    /**
     * Empty when the extra is missing, which makes isFromXButton false; startSmcChatPicker clears
     * it back to empty before launching its picker.
     */
    public String operationSource; // 打开卫星入口。 值为setting or longPress

    /**
     * Read from "fa_form_jump_to_message_chat"; when true, routeByIntentType sends the intent to
     * jumpToMessageChat ahead of every other branch.
     */
    public boolean isJumpToMessageChat;
    /**
     * Read from "fa_form_pick_hi_message_chat"; this is the second-priority branch of
     * routeByIntentType and leads to forwardFaShare, which writes it back under the same key.
     */
    public boolean isPickHiMessageChat;
    /**
     * -1 when the extra is absent; jumpToMessageChat and forwardFaShare copy it onto the outgoing
     * intent under "message_form_id".
     */
    public long messageFormId;
    /**
     * -1 when absent; only forwardFaShare passes it on.
     */
    public int messageCurrentClickIndex;

    // 跳转链路来源, 值为PinchChat表示捏屏跳转
    public String fromSource;

    /**
     * Cached result of isFromFaScenarioOne. Together with isFromFaScenarioSmc it decides guidance
     * routing in needsPermissionRouting and the toast-and-close path when messaging is
     * unsupported.
     */
    public boolean isFromFaSmc;

    /**
     * Cached result of isFromFaScenarioTwo; besides the checks shared with isFromFaSmc, it alone
     * gates the analytics report in reportEventAsync.
     */
    public boolean isFromFaScenarioSmc;

    /**
     * Cached result of isFromSettingsScenario. It is passed inverted to goToMainChatTab, selects
     * CLEAR_TASK instead of CLEAR_TOP in launchSmcChat, and is forwarded as
     * "settings_form_jump_to_message_chat".
     */
    public boolean isFromSettingsSmc;

    // 标记是否来自meetime
    public boolean isFromMeetime = false;

    /**
     * Set by hasH5Details from "h5_details_type"; any positive value puts onCreate into
     * detail-page mode. showH5Details handles 1 and 2 and only logs a warning for any other value.
     */
    public int h5DetailsType;

    /**
     * Image path used when h5DetailsType is 2; empty when the extra is missing, which
     * showPreviewImage answers with a "file not exist" toast.
     */
    public String h5DetailsData;

    // 智能体跳转链路来源的参数名
    private static final String KEY_FROM_FA_SCENARIO = "from_fa_scenario";

    /**
     * Extra name, and also the deep-link query parameter name, checked by isFromSettingsScenario
     * against INT_FROM_SETTINGS.
     */
    private static final String KEY_FROM_SETTINGS = "from_settings";

    // 智能体一期的值
    private static final int INT_FROM_FA_SCENARIO = 1;

    // 智能体二期的值
    private static final int INT_FROM_FA_SCENARIO_2 = 2;

    // 入口是个人设置的值
    private static final int INT_FROM_SETTINGS = 1;

    /**
     * Must run before any code reads these fields; onCreate calls it only after the H5 check, so
     * the detail-page path depends on h5DetailsType and h5DetailsData alone. Each string read
     * falls back to "" through orElse, so the string fields are never null after this call.
     */
    public final void parseIntentExtras() {
        operationSource = IntentHelper.getStringExtra(getIntent(), "operationSource").orElse("");
        isJumpToMessageChat = IntentHelper.getBooleanExtra(getIntent(), "fa_form_jump_to_message_chat", false);
        isFromMeetime = IntentHelper.getBooleanExtra(getIntent(), "is_from_meetime", false);
        isPickHiMessageChat = IntentHelper.getBooleanExtra(getIntent(), "fa_form_pick_hi_message_chat", false);
        messageFormId = IntentHelper.getLongExtra(getIntent(), "message_form_id", -1L);
        messageCurrentClickIndex = IntentHelper.getIntExtra(getIntent(), "message_current_click_index", -1);
        fromSource = IntentHelper.getStringExtra(getIntent(), "From").orElse("");
        // The three scenario checks read the intent once here, and later code uses the cached
        // booleans.
        isFromFaSmc = isFromFaScenarioOne();
        isFromFaScenarioSmc = isFromFaScenarioTwo();
        isFromSettingsSmc = isFromSettingsScenario();
    }

    /**
     * Returns the satellite thread cached by ThreadPresenter when there is one. Otherwise it looks
     * up or creates the database thread for the account and builds an in-memory ThreadItem
     * describing it. Because of the getOrCreateThreadId call, merely checking availability can
     * create a thread row.
     */
    public final ThreadItem resolveSatelliteThread(OfficialAccountData data) {
        Optional<ThreadItem> satelliteThreadOpt = ThreadPresenter.getInstance().getSatelliteThreadOpt();
        if (satelliteThreadOpt.isPresent()) {
            return satelliteThreadOpt.get();
        }
        // The type 40 passed here is the same value set on the ThreadItem below, so the item
        // describes the thread that was just looked up or created.
        long threadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(),
                data.getComId(), "", data.getOfficialAccountId(),
                40);
        ThreadItem threadItem = new ThreadItem();
        threadItem.setId(threadId);
        // The account's com id is used as the recipient, matching the thread created above.
        threadItem.setRecipientIds(data.getComId());
        threadItem.setAccountId(data.getOfficialAccountId());
        threadItem.setContactName(data.getOfficialAccountName());
        threadItem.setAccountType(data.getOfficialAccountType());
        threadItem.setAccountIdentity(data.getOfficialAccountIentity());
        threadItem.setType(40);
        return threadItem;
    }

    /**
     * 来自于智能体一期入口
     *
     * @return true，来源智能体
     */
    public final boolean isFromFaScenarioOne() {
        // Example: extra from_fa_scenario=1 gives true, while 2 or a missing extra (read as -1)
        // gives false. Unlike the two checks below, this one never consults deep-link data.
        return IntentHelper.getIntExtra(getIntent(), KEY_FROM_FA_SCENARIO, -1) == INT_FROM_FA_SCENARIO;
    }

    /**
     * 来自于智能体二期入口
     *
     * @return true，来源智能体
     */
    public final boolean isFromFaScenarioTwo() {
        // With no intent, neither the extra nor the data URI can be read, so the answer is false.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        int scenario = IntentHelper.getIntExtra(getIntent(), KEY_FROM_FA_SCENARIO, -1);
        // The URI query parameter is used only when the extra is absent and the action is VIEW.
        // Example: a VIEW intent whose data carries from_fa_scenario=2 and no extra returns true.
        // An extra of 1 returns false without the data being looked at.
        if (scenario == -1 && TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            return TextUtils.equals(IntentHelper.getDataParameter(intent, KEY_FROM_FA_SCENARIO),
                String.valueOf(INT_FROM_FA_SCENARIO_2));
        }
        return scenario == INT_FROM_FA_SCENARIO_2;
    }

    /**
     * 来自于个人设置入口
     *
     * @return true，来源个人设置
     */
    public final boolean isFromSettingsScenario() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        int scenario = IntentHelper.getIntExtra(getIntent(), KEY_FROM_SETTINGS, -1);
        // Same fallback as isFromFaScenarioTwo, but under from_settings and compared with "1". A
        // VIEW intent carrying from_settings=1 only in its data URI therefore counts as a settings
        // entry.
        if (scenario == -1 && TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            return TextUtils.equals(IntentHelper.getDataParameter(intent, KEY_FROM_SETTINGS),
                String.valueOf(INT_FROM_SETTINGS));
        }
        return scenario == INT_FROM_SETTINGS;
    }

    /**
     * Both values mark an XButton launch. This keeps such launches out of isSmcChatRequested and
     * lets needsPermissionRouting send them to the main chat tab when guidance or contacts
     * permission is pending.
     */
    public final boolean isFromXButton() {
        return "setting".equals(operationSource)
            || "longPress".equals(operationSource);
    }

    @Override
    public int getSupportScreenOrientation() {
        // On tablets the fixed value 2 replaces whatever orientation BaseActivity would report.
        if (DisplayShareUtils.isTablet()) {
            return 2;
        }
        return super.getSupportScreenOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed through LanguageInstallHelper before the base class handles the
        // change, so that handling already sees the updated resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The H5 check comes before EventBus registration and parseIntentExtras. The detail-page
        // path therefore never registers with EventBus, which is why onDestroy checks isRegistered
        // before unregistering.
        if (hasH5Details()) {
            showH5Details();
            finish();
            return;
        }
        registerEventBusIfNeeded();
        parseIntentExtras();
        reportEventAsync();

        // Agent or XButton launches that still need guidance or contacts permission skip every
        // later check and land on the main chat tab.
        if (needsPermissionRouting()) {
            LogUtils.info(TAG, "on create. goToMainChatTab mIsFromSettingsSmc: " + isFromSettingsSmc);
            MainPageUtils.goToMainChatTab(getBaseContext(), AppConfig.getInstance().isSupportMessageFeature(), !isFromSettingsSmc);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        LogUtils.info(TAG, "on create. isFromMeetime:" + isFromMeetime);
        // A true result ends onCreate here, without this activity finishing itself.
        if (GuidanceActivity.startGuidanceActivityForJump(this)) {
            return;
        }

        // Without the message feature, the two agent entries get a short toast and this activity
        // closes; every other entry opens MainMenuActivity.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            LogUtils.info(TAG, "don't support message");
            if (isFromFaSmc || isFromFaScenarioSmc) {
                HiToast.makeHiText(this, R.string.smc_fa_toast, android.widget.Toast.LENGTH_SHORT).show();
                ActivityHelper.finishActivityNotAnimate(this);
            } else {
                openMainMenu();
            }
            return;
        }

        // The ChatActivity alias is handled before the SMC check. That check only matches the
        // SmcChatActivity alias, so these two alias routes do not overlap.
        if (redirectIfMessageChat()) {
            return;
        }

        // When isAllSwitchOn is false, onCreate returns here without starting another screen.
        if (isSmcChatRequested()) {
            LogUtils.info(TAG, "go to smc chat");
            if (SmcEncryptor.getInstance().isAllSwitchOn()) {
                // Runs on an executor thread because startSmcChatActivity reads the account cache
                // and may create a database thread through resolveSatelliteThread.
                ThreadExecutor.getInstance().execute(this::startSmcChatActivity);
            }
            return;
        }

        // A false result from the permission request closes this activity, and routeByIntentType
        // is not reached.
        if (!MeetimePermissionManager.requestAllPermissionForResult(this, true, null)) {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        routeByIntentType();
    }

    /**
     * 判断是否直接跳转主界面聊天页。
     * 1. 来自智能体且需要显示引导页时返回true。
     * 2. 来自XButton且需要显示引导页或联系人权限未授权时返回true。
     */
    public final boolean needsPermissionRouting() {
        // Example: an agent launch with guidance pending returns true whatever the permissions
        // are. An XButton launch returns true only when guidance is pending or contacts permission
        // is missing. Any other launch returns false.
        boolean isStartGuidance = CaasUtil.isStartGuidance(this);
        LogUtils.info(TAG, "on create. isStartGuidance " + isStartGuidance + " mIsFromFaSmc = " + isFromFaSmc);
        if ((isFromFaSmc || isFromFaScenarioSmc) && isStartGuidance) {
            LogUtils.info(TAG, "on create. mIsFromFaSmc");
            return true;
        }
        boolean isHaveContactsPermissions = PermissionManager.getInstance(this).checkRelationPermission(
            PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        LogUtils.info(TAG, "on create. isFromXButton " + isFromXButton()
            + " isHaveContactsPermissions = " + isHaveContactsPermissions);
        if (isStartGuidance || !isHaveContactsPermissions) {
            if (isFromXButton()) {
                LogUtils.info(TAG, "on create. isFromXButton");
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 按入口来源分发跳转。
     */
    public final void routeByIntentType() {
        // The first matching branch wins. An intent that carries fa_form_jump_to_message_chat and
        // also From=PinchChat goes to the message chat, not the chat picker.
        if (isJumpToMessageChat) {
            jumpToMessageChat();
        } else if (isPickHiMessageChat) {
            forwardFaShare();
        } else if ("PinchChat".equals(fromSource)) {
            openChatPicker();
        } else if ("setting".equals(operationSource)) {
            // The "smc_send_page_save_data" flag is set to true before the picker path;
            // startSmcMessageChat sets it to false on its success path.
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "smc_send_page_save_data", true);
            startSmcChatPicker();
        } else if ("longPress".equals(operationSource)) {
            startSmcMessageChat();
        } else if (SharedPreferencesUtils.getKickoutCurDevice(this) == 0) {
            forwardToShareTarget();
        } else {
            GuidanceActivity.startGuidanceActivityForJump(this);
        }
    }

    /**
     * 判断是否跳转消息聊天。
     * 组件别名为 ChatActivity 时，改为显式 setClassName 跳 com.huawei.message.chat.ui.MessageChatActivity。
     *
     * @return true 表示已处理并将跳转
     */
    public final boolean redirectIfMessageChat() {
        // Launches through the ChatActivity alias keep their extras. Only the component is
        // switched to the real class before this activity finishes; any other component returns
        // false and leaves the intent untouched.
        LogUtils.info(TAG, "isJudgeMessageChat");
        Intent intent = getIntent();
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        String componentName = intent.getComponent().getClassName();
        boolean isMessageChat = TextUtils.equals(componentName, TargetActivityTypes.MESSAGE_CHAT.getAlias());
        if (isMessageChat) {
            intent.setClassName(getPackageName(), TargetActivityTypes.MESSAGE_CHAT.getClassName());
            LocationFeatureInstallUtils.startActivity(this, intent);
            ActivityHelper.finishActivityNotAnimate(this);
        }
        return isMessageChat;
    }

    /**
     * Besides answering, this stores h5DetailsType and h5DetailsData, so it must run before
     * showH5Details. Example: type 2 with a path stores both fields and returns true, while type 0
     * or a missing extra returns false.
     */
    public final boolean hasH5Details() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        h5DetailsType = IntentHelper.getIntExtra(intent, "h5_details_type", 0);
        if (h5DetailsType > 0) {
            h5DetailsData = IntentHelper.getStringExtra(intent, "h5_details_data").orElse("");
            return true;
        }
        return false;
    }

    public final void showH5Details() {
        // Type 2 opens the image preview and type 1 opens the privacy guidance screen. onCreate
        // finishes this activity right after either one.
        if (h5DetailsType == 2) {
            showPreviewImage();
        } else if (h5DetailsType == 1) {
            LoginUtils.startPrivacyActivity(this, "android.huawei.action.HI_CALL_USER_GUIDANCE", false, false);
        } else {
            LogUtils.warn(TAG, "showDetailsPageType Not Supported");
        }
    }

    /**
     * Returns silently if either the application context or the preview helper is missing. It
     * shows a toast when the path is empty or FileUtils rejects it as an image, and otherwise
     * opens a one-photo preview in save-only mode.
     */
    public final void showPreviewImage() {
        Context context = AppHolder.getInstance().getContext();
        BaseDragPreview dragPreview = MessageDragPreview.create(this);
        if (context == null || dragPreview == null) {
            return;
        }
        if (TextUtils.isEmpty(h5DetailsData) || !FileUtils.isValidImg(h5DetailsData)) {
            HiToast.makeHiText(context, context.getResources().getString(R.string.msg_file_not_exist),
                android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        List<MediaEntity> pathList = new ArrayList<>();
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        mediaEntity.setPath(h5DetailsData);
        pathList.add(mediaEntity);
        Map<String, Action> actions = new LinkedHashMap<>();
        // The save action is added only for a valid local path; otherwise the actions map stays
        // empty.
        if (CommonUtils.isValidLocalPath(mediaEntity.getPath())) {
            actions.put("", new SaveAction());
        }
        dragPreview.setPhotos(pathList)
            .setSaveActionOnly(true)
            .setDialogAction(actions)
            .setControlled(true)
            .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
            .startForResult(104);
    }

    /**
     * Opens the main menu explicitly with no transition animation, then finishes this activity.
     */
    public final void openMainMenu() {
        Intent toMainMenu = new Intent(this, MainMenuActivity.class);
        ActivityHelper.startActivityNotAnimate(this, toMainMenu);
        finish();
    }

    /**
     * 跳转消息会话页。
     */
    public final void jumpToMessageChat() {
        // The incoming intent is reused with its package pinned. setFlags replaces any existing
        // flags with NEW_TASK|CLEAR_TASK, so the chat starts in a fresh task.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        intent.setPackage("com.huawei.meetime");
        intent.setClassName(this, "com.huawei.message.chat.ui.MessageChatActivity");
        // The chat screen receives isJumpToMessageChat under the "fa_form_pick_hi_message_chat"
        // key, not under the key it was read from.
        intent.putExtra("fa_form_pick_hi_message_chat", isJumpToMessageChat);
        intent.putExtra("message_form_id", messageFormId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LocationFeatureInstallUtils.startActivity(this, intent);
        ActivityHelper.finishActivityWithoutAnim(this);
    }

    /**
     * 打开新建会话页（捏屏 PinchChat）。
     */
    public final void openChatPicker() {
        // The component check comes first, then three fixed extras are merged into the reused
        // intent. The extra keys must match exactly what ChatPickActivity reads.
        Intent intent = getIntent();
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putBoolean("pick_mode", false);
        extra.putInt("content_type", 0);
        extra.putBoolean("diaplay_multiselect_radio_box", true);
        intent.setClassName(this, "com.huawei.message.chat.ui.picker.ChatPickActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(extra);
        ActivityHelper.startActivity(this, intent);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * 转发分享到目标页（FROM_SHARE）。
     */
    public final void forwardToShareTarget() {
        // The alias this activity was launched under picks the target. Example: the
        // ShareToChatActivity alias resolves to ShareToChatBottomActivity. An unknown alias only
        // finishes this activity.
        Intent intent = getIntent();
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        intent.putExtra("FROM_SHARE", true);
        Optional<TargetActivityTypes> targetActivityType = TargetActivityTypes
                .getTargetActivity(intent.getComponent().getClassName());
        if (targetActivityType.isPresent()) {
            intent.setClassName(getPackageName(), targetActivityType.get().getClassName());
            LogUtils.info(TAG, "isFromMeetime:" + isFromMeetime);
            // addFlags keeps the incoming flags. The new-task flags are added only for launches
            // from outside meetime, so in-app shares stay in the current task.
            if (!isFromMeetime) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            LocationFeatureInstallUtils.startActivity(this, intent);
        } else {
            ActivityHelper.finishActivity(this);
        }
    }

    /**
     * 跳转智能体分享到聊天页。
     */
    public final void forwardFaShare() {
        // Like jumpToMessageChat, this replaces the flags, but it also forwards the clicked index
        // alongside the form id.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        intent.setPackage("com.huawei.meetime");
        intent.setClassName(this, "com.huawei.message.chat.ui.share.ShareToChatFromFaActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fa_form_pick_hi_message_chat", isPickHiMessageChat);
        intent.putExtra("message_form_id", messageFormId);
        intent.putExtra("message_current_click_index", messageCurrentClickIndex);
        LocationFeatureInstallUtils.startActivity(this, intent);
        ActivityHelper.finishActivityWithoutAnim(this);
    }

    /**
     * Runs on an executor thread. With no satellite account cached, the failure toast is posted to
     * the UI thread. Otherwise, enable status 0 or a local use status of 1 opens the chat, and any
     * other combination opens the account settings. Example: enable status 1 with the preference
     * missing (-1) goes to launchSmcSetting.
     */
    public final void startSmcChatActivity() {
        LogUtils.info(TAG, "startSmcChatActivity");
        Optional<OfficialAccountData> officialAccountDataOpt = AccountDataCache.getInstance().getSatelliteAccountData();
        if (!officialAccountDataOpt.isPresent()) {
            LogUtils.error(TAG, "not supported satellite feature");
            runOnUiThread(this::showFailToastAndFinish);
            return;
        }
        String officialAccountId = officialAccountDataOpt.get().getOfficialAccountId();
        int localUseStatus = SharedPreferencesUtils.getInt(this, "beidou_local_use_status", -1);
        LogUtils.info(TAG, "startSmcChatActivity localUseStatus" + localUseStatus);
        if (officialAccountDataOpt.get().getEnableStatus() == 0 || localUseStatus == 1) {
            ThreadItem threadItem = resolveSatelliteThread(officialAccountDataOpt.get());
            // When this check returns true, the activity finishes without opening the chat.
            if (ActivityStartUtils.isLoadingBeiDouFirstAuthorizationActivity(this, threadItem, true)) {
                ActivityHelper.finishActivityNotAnimate(this);
                return;
            }
            launchSmcChat(threadItem);
            return;
        }
        launchSmcSetting(officialAccountId);
    }

    /**
     * The incoming intent is reused so its extras reach the chat; a new Intent is built only when
     * there is none. A missing recipient id becomes "" and a missing type becomes 0. A
     * ClassNotFoundException is only logged, and this activity stays open.
     */
    public final void launchSmcChat(ThreadItem threadItem) {
        try {
            Intent chatIntent = this.getIntent();
            if (chatIntent == null) {
                chatIntent = new Intent();
            }
            chatIntent.setClass(this, Class.forName(TargetActivityTypes.SMC_CHAT.getClassName()));
            // Settings launches clear the whole task, while other launches only clear activities
            // above an existing chat instance.
            if (isFromSettingsSmc) {
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            chatIntent.putExtra("thread_id", threadItem.getId());
            chatIntent.putExtra("extra_device_com_id", threadItem.getRecipientId() == null ? "" : threadItem.getRecipientId());
            chatIntent.putExtra("account_type", threadItem.getAccountType());
            chatIntent.putExtra("official_account_identity", threadItem.getAccountIdentity());
            chatIntent.putExtra("account_id", threadItem.getAccountId());
            chatIntent.putExtra("recipient_name", threadItem.getContactName());
            chatIntent.putExtra("thread_type", threadItem.getType() == null ? 0 : threadItem.getType().intValue());
            chatIntent.putExtra("is_back_to_mainMenu", true);
            chatIntent.putExtra("settings_form_jump_to_message_chat", isFromSettingsSmc);
            LogUtils.info(TAG, "build intent to smc chat");
            LocationFeatureInstallUtils.startActivity(this, chatIntent);
            ActivityHelper.finishActivityNotAnimate(this);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "can not go to smc chat because no activity. ");
        }
    }

    /**
     * Builds a new intent rather than reusing the incoming one, so only the account id and the
     * "from" marker reach SingleChatSettingActivity.
     */
    public final void launchSmcSetting(String officialAccountId) {
        Intent settingIntent = new Intent(getBaseContext(), SingleChatSettingActivity.class);
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingIntent.putExtra("from", "from_service_account_chat");
        settingIntent.putExtra("official_account_id", officialAccountId);
        LogUtils.info(TAG, "build intent to smc setting");
        ActivityHelper.startActivity(this, settingIntent);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /** 融合搜索事件上报 */
    public final void reportFusionSearchEvent() {
        // Stays -1 when there is no cached satellite account or no matching database row, so the
        // report still carries a value.
        int enableStatus = -1;
        Optional<OfficialAccountData> officialAccountDataOpt = AccountDataCache.getInstance().getSatelliteAccountData();
        if (officialAccountDataOpt != null && officialAccountDataOpt.isPresent()) {
            OfficialAccountData account = OfficialAccountDbManager
                .queryOfficialAccountByIdFromDb(officialAccountDataOpt.get().getOfficialAccountId()).orElse(null);
            if (account != null) {
                enableStatus = account.getEnableStatus();
            }
        }

        // Every value is turned into a string. The map keeps insertion order, so the logged JSON
        // lists the keys in this order.
        Map<String, String> additionalData = new LinkedHashMap<>();
        additionalData.put("isSupportMessageFeature", String.valueOf(AppConfig.getInstance().isSupportMessageFeature()));
        additionalData.put("isStartGuidancePage", String.valueOf(CaasUtil.isStartGuidance(this)));
        additionalData.put("isSupportSmcSend", String.valueOf(SmcHelperApi.create().isSmcSwitchEnabled()));
        additionalData.put("smcEnableStatus", String.valueOf(enableStatus));

        LogUtils.info(TAG, "fusionsearch reportEvent " + JsonUtils.toJson(additionalData));
        HaHelper.onEventWithAccountInfo("9105", additionalData);
    }

    /**
     * smc执行失败，弹框关闭页面，并进入MainMenu
     */
    public final void showFailToastAndFinish() {
        // Posted to the UI thread by startSmcChatActivity. The close is followed by openMainMenu,
        // which starts the main menu and calls finish again.
        HiToast.makeHiText(JumpEntranceActivity.this,
                R.string.smc_fa_toast_fail,
                android.widget.Toast.LENGTH_SHORT).show();
        ActivityHelper.finishActivityNotAnimate(this);
        openMainMenu();
    }

    /**
     * Only a local use status of 1 opens the picker, as a result-returning launch of the reused
     * intent; any other value falls back to startSmcChatActivity on the executor. operationSource
     * is cleared before the launch.
     */
    public final void startSmcChatPicker() {
        Intent oldIntent = getIntent();
        if (oldIntent == null || oldIntent.getComponent() == null) {
            return;
        }
        int localUseStatus = SharedPreferencesUtils.getInt(this, "beidou_local_use_status", -1);
        LogUtils.info(TAG, "startSmcChatPickActivity localUseStatus" + localUseStatus);
        if (localUseStatus == 1) {
            LogUtils.info(TAG, "XButton launch PickerActivity");
            ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::handlePickerResult);
            operationSource = "";
            ActivityHelper.startActivityAnimation(this);
            oldIntent.setClassName(this, "com.huawei.meetime.hismc.message.selector.SmcChatPickActivity");
            pickerLauncher.launch(oldIntent);
        } else {
            ThreadExecutor.getInstance().execute(this::startSmcChatActivity);
        }
    }

    /**
     * The picker's data is passed back under result code 104 whatever result code the picker
     * itself returned, and then this activity closes.
     */
    public final void handlePickerResult(ActivityResult result) {
        setResult(104, result.getData());
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * Opens the SMC message chat directly only when the local use status is 1 and canCreateSmcChat
     * passes. In that case "members" is forwarded, or "" when missing. Otherwise the decision
     * moves to startSmcChatActivity on the executor.
     */
    public final void startSmcMessageChat() {
        Intent oldIntent = getIntent();
        if (oldIntent == null || oldIntent.getComponent() == null) {
            return;
        }
        int localUseStatus = SharedPreferencesUtils.getInt(this, "beidou_local_use_status", -1);
        LogUtils.info(TAG, "startSmcMessageChatActivity localUseStatus" + localUseStatus);
        if (localUseStatus == 1 && canCreateSmcChat()) {
            Context context = AppHolder.getInstance().getContext();
            String members = IntentHelper.getStringExtra(getIntent(), "members").orElse("");
            oldIntent.setClassName(context, "com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity");
            oldIntent.putExtra("thread_type", 90);
            oldIntent.putExtra("members", members);
            LogUtils.info(TAG, "XButton start SmcMessageActivity");
            ActivityHelper.startActivity(this, oldIntent);
            SharedPreferencesUtils.put(context, "smc_send_page_save_data", false);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        ThreadExecutor.getInstance().execute(this::startSmcChatActivity);
    }

    /**
     * Checks run in order and the first failure returns false: satellite availability, occupied
     * state or satellite mode switch, pending or required apply, then both contacts and location
     * access.
     */
    public final boolean canCreateSmcChat() {
        if (!isSatelliteChatAvailable()) {
            LogUtils.info(TAG, "isSupportCreateSmc is not jump smc");
            return false;
        }
        boolean isOccupied = SmcHelperApi.create().isOccupied();
        if (isOccupied || SmcHelperApi.create().isTurnOnSatelliteModeSwitch()) {
            return false;
        }
        if (SmcCommonUtils.needsApply() || SmcCommonUtils.isApplyPending()) {
            LogUtils.info(TAG, "isSupportCreateSmc is not apply crowd test");
            return false;
        }
        boolean contactPermission = SmcSpHelperApi.create().hasContactsAccess();
        boolean locationPermission = SmcSpHelperApi.create().hasLocationAccess();
        return contactPermission && locationPermission;
    }

    /**
     * XButton launches always return false. Three triggers count: the value "1" from the extra
     * (or, for a VIEW intent whose extra is empty, from the data URI), the StartSmcChat action, or
     * the SmcChatActivity alias. Example: a VIEW intent with to_smc_message_chat=1 in its URI
     * returns true.
     */
    public final boolean isSmcChatRequested() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        if (isFromXButton()) {
            LogUtils.info(TAG, "Intercept SmcChatActivity when jump from XButton");
            return false;
        }
        String smcParameterValue = IntentHelper.getStringExtra(intent, "to_smc_message_chat").orElse("");
        if (TextUtils.isEmpty(smcParameterValue) && TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            smcParameterValue = IntentHelper.getDataParameter(intent, "to_smc_message_chat");
        }
        boolean hasSmcParameter = TextUtils.equals(smcParameterValue, "1");
        boolean hasSmcDeepLinkAction = TextUtils.equals(intent.getAction(), "com.huawei.intent.meetime.StartSmcChat");
        boolean fromSmc = intent.getComponent() != null
                && TextUtils.equals(intent.getComponent().getClassName(), TargetActivityTypes.SMC_CHAT.getAlias());
        return hasSmcParameter || hasSmcDeepLinkAction || fromSmc;
    }

    /**
     * Uses the same enable-status or local-status condition as startSmcChatActivity, and also
     * requires that the first-authorization check does not report true. Through
     * resolveSatelliteThread it may create a database thread when none is cached.
     */
    public final boolean isSatelliteChatAvailable() {
        Optional<OfficialAccountData> officialAccountDataOpt = AccountDataCache.getInstance().getSatelliteAccountData();
        if (!officialAccountDataOpt.isPresent()) {
            return false;
        }
        int localUseStatus = SharedPreferencesUtils.getInt(this, "beidou_local_use_status", -1);
        return (officialAccountDataOpt.get().getEnableStatus() == 0 || localUseStatus == 1) && !ActivityStartUtils
                .isLoadingBeiDouFirstAuthorizationActivity(this, resolveSatelliteThread(officialAccountDataOpt.get()), true);
    }

    /**
     * Reports only for phase-two agent launches with privacy status granted, and the report runs
     * on the executor because it queries the database.
     */
    public final void reportEventAsync() {
        if (isFromFaScenarioSmc && SharedPreferencesUtils.getPrivacyStatus()) {
            ThreadExecutor.getInstance().execute(this::reportFusionSearchEvent);
        }
    }

    /**
     * Besides registering, this sets notch-screen use and the open transition. The isRegistered
     * guard stops a second registration of the same subscriber.
     */
    public final void registerEventBusIfNeeded() {
        UiUtils.setActivityUseNotchScreen(this, true);
        overridePendingTransition(R.anim.activity_translucent_open, 0);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    /**
     * Delivered on the main thread; this activity closes and plays the close animation instead of
     * the default one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomAllClose(BottomAllCloseEvent event) {
        LogUtils.info(TAG, "onBottomAllClose");
        ActivityHelper.finishActivityNotAnimate(this);
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, because the H5 detail path leaves onCreate before
        // registration happens.
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 组件跳转枚举
     */
    public enum TargetActivityTypes {
        /**
         * 发送到对话
         */
        SHARE_TO_MESSAGE("com.huawei.message.ShareToChatActivity",
            "com.huawei.message.chat.ui.share.ShareToChatBottomActivity"),

        /**
         * 分享到发现
         */
        SHARE_TO_DISCOVERY("com.huawei.moments.ShareToDiscoveryActivity",
            "com.huawei.moments.publish.ui.ShareToDiscoveryActivity"),

        /**
         * 消息聊天
         */
        MESSAGE_CHAT("com.huawei.meetime.ChatActivity", "com.huawei.message.chat.ui.MessageChatActivity"),

        /**
         * SMC聊天
         */
        SMC_CHAT("com.huawei.meetime.SmcChatActivity", "com.huawei.message.chat.ui.MessageChatActivity");

        /**
         * Class name of the component alias as it appears in the launching intent's component;
         * getTargetActivity and the alias checks compare against it.
         */
        private String alias;

        /**
         * Real activity class the alias stands in for. MESSAGE_CHAT and SMC_CHAT share the same
         * class and differ only by alias.
         */
        private String className;

        TargetActivityTypes(String alias, String className) {
            this.alias = alias;
            this.className = className;
        }

        public String getAlias() {
            return alias;
        }

        public String getClassName() {
            return className;
        }

        /**
         * 通过别名获取Activity全限定类名
         *
         * @param alias 别名
         * @return Optional<TargetActivityTypes>
         */
        public static Optional<TargetActivityTypes> getTargetActivity(String alias) {
            // Empty or null input gives an empty result; otherwise the first constant whose alias
            // equals the input exactly. Example: "com.huawei.moments.ShareToDiscoveryActivity"
            // gives SHARE_TO_DISCOVERY.
            if (TextUtils.isEmpty(alias)) {
                return Optional.empty();
            }
            return Arrays.stream(TargetActivityTypes.values()).filter(x -> alias.equals(x.getAlias())).findFirst();
        }
    }
}
