/*
 * Starts HiCall services and screens that live in the com.huawei.hwvoipservice package, and reads
 * the HiCall status for the current user. Each start method follows the same order: it rejects a
 * null intent or caller with an error log, sets one explicit component in that package on the
 * caller's own intent, and hands the intent to CaasServiceHelper or CaasActivityHelper. Binding
 * instead addresses the service by package and action. Service starts, binding and the status
 * queries use the context kept at construction, while activity launches use the context or
 * fragment passed to each call.
 */
package com.huawei.meetime.api.adapter.g1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.api.helper.CaasActivityHelper;
import com.huawei.meetime.api.helper.CaasHelper;
import com.huawei.meetime.api.helper.CaasServiceHelper;

/**
 * 启动hwvoipservice中HiCall相关的Service与Activity
 * */
public class VoipServiceProxy {
    /**
     * Log tag for every message here, and also the tag argument handed to
     * CaasServiceHelper.startService.
     */
    private static final String TAG = "VoipServiceProxy";

    /**
     * Context given to the constructor, stored as passed. It is used for the status queries,
     * service binding and service starts, but not for activity launches, which take their own
     * context.
     */
    private Context mContext;

    public VoipServiceProxy(Context context) {
        mContext = context;
    }

    /**
     * 查询对应智通用户是否开通了HiCall
     *
     * @return true开通/false未开通
     */
    public boolean isCaasEnable() {
        // The answer comes entirely from CaasHelper.getHiCallEnableState reading the G1 HiCall
        // status URI held in CaasG1Helper.Database.
        return CaasHelper.getHiCallEnableState(mContext,
            CaasG1Helper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * 查询对应智通用户是否登录HiCall账号
     *
     * @return true登录/false未登录
     */
    public boolean isCaasLogin() {
        return CaasHelper.getHiCallEnableState(mContext,
            CaasG1Helper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * 绑定HiCall的Service
     *
     * @param conn 对应的ServiceConnection回调
     * @return 是否成功发起绑定
     */
    public boolean bindHiCallService(ServiceConnection conn) {
        // A null connection returns false before any intent is built, so false means either this
        // case or a bind that could not be started.
        if (conn == null) {
            Log.e(TAG, "bindHiCallService fail, connection is null.");
            return false;
        }

        // Binding targets the remote interface by package plus action rather than by class name,
        // so the bound service is whichever component in com.huawei.hwvoipservice answers the
        // IHwVoipManager action.
        Intent intent = new Intent();
        intent.setPackage("com.huawei.hwvoipservice");
        intent.setAction("com.huawei.hwvoipservice.IHwVoipManager");
        // The helper's boolean is returned unchanged, and the binding is requested through the
        // stored context.
        return CaasServiceHelper.bindService(mContext, intent, conn);
    }

    /**
     * @param intent 启动HiCallManagerService
     */
    public void startCallManagerService(Intent intent) {
        // A null intent is logged and ignored, so nothing is started and the caller gets no signal
        // back.
        if (intent == null) {
            Log.e(TAG, "startCallManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startCallManagerService");
        // setComponent replaces any component already on the caller's intent, while the action and
        // extras pass through unchanged to the manager service.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.HiCallManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * @param intent 启动HiCallDeviceManagerService
     */
    public void startDeviceManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startDeviceManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startDeviceManagerService");
        // Same pattern as startCallManagerService, aimed at the device manager service in the
        // contacts.devicemanager subpackage.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.contacts.devicemanager.HiCallDeviceManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * 自动注册HiCall逻辑
     *
     * @param intent 启动AutoRegisterJobIntentService
     */
    public void startAutoRegisterService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startAutoRegisterService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startAutoRegisterService");
        // Targets the auto-register job intent service; as with the other service starts, the
        // caller supplies the extras and only the component is set here.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.login.AutoRegisterJobIntentService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * 绑定手机号逻辑
     *
     * @param content 上下文
     * @param intent 启动HiCallBootBindPhoneNumberActivity
     */
    public void startBindPhoneNumberActivity(Context content, Intent intent) {
        // Both the launching context and the intent are required; unlike the service methods, the
        // activity is started from this caller-supplied context, not the stored one.
        if (content == null || intent == null) {
            Log.e(TAG, "startBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.login.HiCallBootBindPhoneNumberActivity"));
        // The toast_id and toast_duration extras are read back from the caller's own intent and
        // default to -1 when absent. For example, an intent that carries a toast_id but no
        // toast_duration sends that id with a duration of -1. The string is the failure message
        // passed along to CaasActivityHelper.
        CaasActivityHelper.startActivity(content, intent, "startBindPhoneNumberActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 自动绑定手机号逻辑
     *
     * @param context 上下文
     * @param intent 启动HiCallAutoBindPhoneNumberActivity
     */
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startAutoBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startAutoBindPhoneNumberActivity");
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.login.HiCallAutoBindPhoneNumberActivity"));
        // Same toast extra handling as startBindPhoneNumberActivity, with -1 for any missing
        // value.
        CaasActivityHelper.startActivity(context, intent, "startAutoBindPhoneNumberActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 进入显示隐私协议界面
     *
     * @param context 上下文
     * @param intent 启动PrivacyAboutActivity
     */
    public void startPrivacyActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPrivacyActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPrivacyActivity");
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.privacy.PrivacyAboutActivity"));
        CaasActivityHelper.startActivity(context, intent, "startPrivacyActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 检查隐私协议状态
     *
     * @param fragment 发起请求的Fragment
     * @param intent 启动VoipCheckPrivacyActivity
     */
    public void startCheckPrivacyActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        // Fragment overload: the fragment, not a context, is passed on, so the helper can start
        // the activity for a result from that fragment.
        if (fragment == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.privacy.VoipCheckPrivacyActivity"));
        // requestCode is passed through untouched; the caller matches it when the result comes
        // back.
        CaasActivityHelper.startActivityForResult(fragment, intent, requestCode, "startCheckPrivacyActivityForResult failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 检查隐私协议状态
     *
     * @param context 上下文
     * @param intent 启动VoipCheckPrivacyActivity
     */
    public void startCheckPrivacyActivityForResult(Context context, Intent intent, int requestCode) {
        // Context overload of the same launch, with the same target VoipCheckPrivacyActivity.
        if (context == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.privacy.VoipCheckPrivacyActivity"));
        // Besides the request code, the same -1 defaults apply to the two toast extras.
        CaasActivityHelper.startActivityForResult(context, intent, requestCode, "startCheckPrivacyActivityForResult failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 进入HiCall开通界面
     *
     * @param context 上下文
     * @param intent 启动EnableHiCallActivity
     */
    public void startCaasEnableActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivity");
        // This launch and both startCaasEnableActivityForResult overloads target
        // EnableHiCallActivity. They differ only in whether a result is requested and from what.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivity(context, intent, "startCaasEnableActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 进入HiCall开通界面
     *
     * @param context 上下文
     * @param intent 启动EnableHiCallActivity
     */
    public void startCaasEnableActivityForResult(Context context, Intent intent, int requestCode) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.login.EnableHiCallActivity"));
        // This overload of CaasActivityHelper.startActivityForResult takes no failure message,
        // only the request code and the two toast extras.
        CaasActivityHelper.startActivityForResult(context, intent, requestCode,
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 进入HiCall开通界面
     *
     * @param fragment 发起请求的Fragment
     * @param intent 启动EnableHiCallActivity
     */
    public void startCaasEnableActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivityForResult(fragment, intent, requestCode, "startCheckPrivacyActivityForResult failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 进入HiCall设置界面
     *
     * @param context 上下文
     * @param intent 启动HiCallAccountSettingsActivity
     */
    public void startCaasSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasSettingActivity");
        // Account settings screen in the login subpackage.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.login.HiCallAccountSettingsActivity"));
        CaasActivityHelper.startActivity(context, intent, "startCaasSettingActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 进入头像设置界面
     *
     * @param context 上下文
     * @param intent 启动PhotoSettingActivity
     */
    public void startPhotoSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPhotoSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPhotoSettingActivity");
        // Photo setting screen in the contacts subpackage.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.contacts.PhotoSettingActivity"));
        CaasActivityHelper.startActivity(context, intent, "startPhotoSettingActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 打开呼叫提醒界面
     *
     * @param context 上下文
     * @param intent 启动CallReminderActivity
     */
    public void startCallReminderActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCallReminderActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCallReminderActivity");
        // Call reminder screen in contacts.callreminder.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hwvoipservice.contacts.callreminder.CallReminderActivity"));
        CaasActivityHelper.startActivity(context, intent, "startCallReminderActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }

    /**
     * 打开留言板留言界面
     *
     * @param context 上下文
     * @param intent 启动ComposeMessageActivity
     */
    public void startBoardMessageActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startBoardMessageActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startBoardMessageActivity");
        // Unlike every other target here, the message board component's class sits under
        // com.huawei.hiim.ui, while it is still resolved inside the com.huawei.hwvoipservice
        // package.
        intent.setComponent(new ComponentName("com.huawei.hwvoipservice",
            "com.huawei.hiim.ui.ComposeMessageActivity"));
        CaasActivityHelper.startActivity(context, intent, "startBoardMessageActivity failed",
            intent.getIntExtra("toast_id", -1),
            intent.getIntExtra("toast_duration", -1));
    }
}
