/*
 * Turns an H5 activity task request into a native screen launch, and supplies the authentication
 * data used by the H5 side. handleH5ActivityTask logs an analytics event and then, for task ids 1
 * to 5, hands a launch helper to ThreadExecutor and returns a status code at once, before that
 * launch runs. The launch helpers read mContext to open the capture editor, a main-page tab, the
 * publish page or the single chat settings page; some of them record the task id in preferences
 * and finish the calling activity. queryCaasExtrasData reads the token and domain from
 * device-protected preferences and falls back to a content provider when either value is empty.
 */
package com.huawei.himsg.official;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConfig;
import com.huawei.capture.CaptureConstant;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.hiuikit.anim.AnimationUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.utils.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * H5跳到原生工具类
 *
 */
public class HandleActivityTaskHelper {
    /**
     * 视频大小限制
     */
    public static final long STORY_VIDEO_MAX_SIZE_ALLOWED = 500;
    private static final String EXTRA_COM_TOKEN = "com_token";
    private static final String EXTRA_COM_TOKEN_EXPIRY = "com_token_expiry";
    private static final String EXTRA_HW_URL = "hw_url";
    /**
     * caas sp文件名
     */
    private static final String SP_NAME_CAAS_PREFERENCE = "caas_preference";
    /**
     * sdk sp文件名
     */
    private static final String SP_NAME_SDK_PREFERENCE = "sdk_preference";
    /**
     * 通信token在sp中的键
     */
    private static final String SP_NAME_COM_TOKEN = "communication_token";
    private static final String TAG = "handleH5ActivityTask";

    /**
     * 进入编辑activity
     */
    private static final String EDITOR_ACTIVITY = "com.huawei.story.mediaedit.ui.StoryEditorActivity";
    /**
     * 发布页面
     */
    private static final String PUBLISH_ACTIVITY = "com.huawei.moments.publish.ui.PublishActivity";

    private static final String SINGLE_CHAT_SETTING_ACTIVITY = "com.huawei.message.setting.single.SingleChatSettingActivity";
    /**
     * 单聊设置页面 消息来源
     */
    private static final String FROM = "from";
    private static final String OFFICIAL_ACCOUNT_DATA = "official_account_data";

    /**
     * 公众号id，用来获取数据库存的数据
     */
    private static final String OFFICIAL_ACCOUNT_ID = "official_account_id";

    /**
     * Built on the first getInstance call; later calls return it unchanged and keep the first
     * context, even when a different one is passed.
     */
    private static volatile HandleActivityTaskHelper sInstance;
    /**
     * Every launch helper is wrapped in Optional.ofNullable(mContext), so with a null context a
     * task is still accepted and a code returned, but nothing opens.
     */
    private Context mContext;

    public HandleActivityTaskHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns the decrypted token only when the stored value is non-empty and HwCaasEngine has an
     * instance; otherwise it returns an empty string, which makes queryCaasExtrasData try the
     * content provider.
     */
    private static String accessComToken(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "context invalid");
            return "";
        }
        SharedPreferences spPreference = getSharedPreferences(context.getApplicationContext(), SP_NAME_SDK_PREFERENCE,
                1);
        String encTokenResult = "";
        if (!TextUtils.isEmpty(spPreference.getString(SP_NAME_COM_TOKEN, ""))
                && HwCaasEngine.getInstance() != null) {
            encTokenResult = CaasSecurityManager.decrypt(spPreference.getString(SP_NAME_COM_TOKEN, ""));
        }
        return encTokenResult;
    }

    /**
     * Reads the stored URL from the caas preference file in device-protected storage; the result
     * is empty when the key is absent or the context is null.
     */
    private static String accessDomainName(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "context invalid");
            return "";
        }
        SharedPreferences spPreference = getSharedPreferences(context.getApplicationContext(), SP_NAME_CAAS_PREFERENCE,
                1);
        return spPreference.getString(EXTRA_HW_URL, "");
    }

    public static synchronized HandleActivityTaskHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HandleActivityTaskHelper(context);
        }
        return sInstance;
    }

    /**
     * Any mode other than 1 uses the given context's normal storage, and in both cases the file is
     * opened with MODE_PRIVATE.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        Context storageContext;
        // mode为1时使用设备加密存储
        if (mode == 1) {
            storageContext = context.createDeviceProtectedStorageContext();
        } else {
            storageContext = context;
        }
        return storageContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Sets up the video branch of the capture screen: at most one video, a total and per-item size
     * limit of STORY_VIDEO_MAX_SIZE_ALLOWED (500), a duration limit of 60 * 1000 = 60000, no
     * capture inside the picker, and results forwarded.
     */
    private static CaptureConfig getVideoCaptureConfig() {
        SelectionConfig videoOptions = new SelectionConfig();
        videoOptions.setLimitNumber(1);
        videoOptions.setNormalPhotoSizeLimit(10);
        videoOptions.setLimitSize(STORY_VIDEO_MAX_SIZE_ALLOWED);
        videoOptions.setSingleLimitSize(STORY_VIDEO_MAX_SIZE_ALLOWED);
        videoOptions.setLimitType(SelectionConfig.LimitType.ONE_VIDEO);
        videoOptions.setLimitDuration(60 * 1000);
        videoOptions.setSupportCapture(false);
        videoOptions.setForwardResult(true);

        CaptureConfig captureConfig = new CaptureConfig();
        captureConfig.setShowCameraCaptureText(true);
        captureConfig.setNeedPreview(false);
        captureConfig.setSupportRotation(true);
        captureConfig.setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER);
        captureConfig.setSelectionConfig(videoOptions);
        return captureConfig;
    }

    /**
     * 获取token和domainName
     *
     * @param context 上下文
     * @return caassdk认证信息
     */
    public static AuthenticationInfoEntity queryCaasExtrasData(Context context) {
        // A null context, or a null application context, yields an entity with every field unset
        // rather than an exception.
        Context applicationContext = context == null ? null : context.getApplicationContext();
        if (applicationContext == null) {
            LogUtils.error(TAG, "context is null");
            return new AuthenticationInfoEntity();
        }
        ContentResolver resolver = applicationContext.getContentResolver();
        String token = "";
        String domainName = "";
        AuthenticationInfoEntity accountEntity = new AuthenticationInfoEntity();

        token = accessComToken(context);
        domainName = accessDomainName(context);
        accountEntity.setComToken(token);
        accountEntity.setDomainName(domainName);
        LogUtils.info(TAG, "accessComToken from sp : " + LogUtils.toLogSafeString(token) + " ," +
                "accessDomainName from sp: " + LogUtils.toLogSafeString(domainName));

        // The provider fallback runs when either preference value is empty; for example, a stored
        // token with an empty domain still queries the provider.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(domainName)) {
            try (Cursor cursor = resolver.query(LoginUtils.URI_CAAS_EXTRAS, null, null, null, null)) {
                // Only the first row is read; a null or empty cursor leaves the preference values
                // in place.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String token2 = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(EXTRA_COM_TOKEN), "");
                    String domainName2 = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(EXTRA_HW_URL), "");
                    String tokenExpiry = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(EXTRA_COM_TOKEN_EXPIRY), "");
                    // The expiry is taken from the row even when the token and domain below are
                    // rejected.
                    accountEntity.setComTokenExpiry(tokenExpiry);
                    // Token and domain are replaced together or not at all, so the entity never
                    // mixes a provider token with a preference domain.
                    if (!TextUtils.isEmpty(token2) && !TextUtils.isEmpty(domainName2)) {
                        accountEntity.setComToken(token2);
                        accountEntity.setDomainName(domainName2);
                    }

                    LogUtils.info(TAG, "accessComToken from voip : " + LogUtils.toLogSafeString(token2) + " ," +
                            "accessDomainName from voip : " + LogUtils.toLogSafeString(domainName2));
                }
            } catch (SQLiteException | IllegalArgumentException | IllegalStateException e) {
                LogUtils.error(TAG, "query HiCall enable state fail.");
            }
        }
        return accountEntity;
    }

    /**
     * 开启摄像图
     */
    private void startCaptureActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // When memory is short, only a toast is shown and no capture screen opens.
        if (CommonUtils.isMemoryAvailable()) {
            // Sets up the picture branch: one image only, with size limits of 10 and the same
            // duration value as the video branch.
            SelectionConfig pictureOptions = new SelectionConfig();
            pictureOptions.setLimitNumber(1);
            pictureOptions.setLimitType(SelectionConfig.LimitType.IMAGE_ONLY);
            pictureOptions.setNormalPhotoSizeLimit(10);
            pictureOptions.setLimitSize(10);
            pictureOptions.setSingleLimitSize(10);
            pictureOptions.setLimitDuration(60 * 1000);
            pictureOptions.setSupportCapture(false);
            pictureOptions.setForwardResult(true);
            // Opens capture in picture-only mode with the video config attached, passing
            // EDITOR_ACTIVITY and the sweep_task tag to start.
            Capture.create(activity)
                    .setShowCameraCaptureText(true)
                    .setNeedPreview(false)
                    .setSupportRotation(true)
                    .setVideoCaptureConfig(getVideoCaptureConfig())
                    .setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE)
                    .setSelectionConfig(pictureOptions)
                    .start(EDITOR_ACTIVITY, "sweep_task");
            AnimationUtils.slideCameraFromRightToLeft(activity);
        } else {
            HiToast.makeHiText(activity, activity.getString(R.string.st_create_story_insufficient_memory),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到联系人tab
     */
    private void startContactActivity(Activity activity) {
        // Opens the main page at tab index 3 marked as sweep task 2, caches 2 with setInTaskId,
        // and then finishes the caller, so activity must be non-null here.
        Optional.ofNullable(mContext).ifPresent(ctx -> {
            Intent intent = MainPageUtils.getMainActivityIntent(ctx, 3);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_sweep_task", true);

            // 任务id
            bundle.putInt("task_id", 2);
            intent.putExtras(bundle);
            ActivityHelper.startActivityWithoutAnim(ctx, intent);
            // 联系人tab缓存任务id 以防页面没来及开启，做个缓存
            HiSharedPreferencesUtils.setInTaskId(ctx, 2);
            activity.finish();
        });
    }

    /**
     * Runs from ThreadExecutor for id 1 and posts the capture launch to the activity's UI thread,
     * where startCaptureActivity opens the camera.
     */
    private void startEditorActivity(Activity activity) {

        Optional.ofNullable(mContext)
                .ifPresent((context) -> activity.runOnUiThread(() -> startCaptureActivity(activity)));

    }

    /**
     * officialAccountId is the msgFrom value given to handleH5ActivityTask; when no account row
     * matches, nothing opens.
     */
    private void startMeetimeHelper(Activity activity, String officialAccountId) {
        Optional.ofNullable(mContext)
                .ifPresent(ctx -> {
                    Optional<OfficialAccountData> officialAccountData = OfficialAccountDbManager
                            .queryOfficialAccountById(officialAccountId);
                    officialAccountData.ifPresent(account -> {
                        Intent intent = new Intent();
                        intent.setClassName(ctx.getPackageName(), SINGLE_CHAT_SETTING_ACTIVITY);
                        Bundle bundle = new Bundle();
                        bundle.putString(FROM, "from_sweep_task");
                        bundle.putInt("task_id", 5);
                        bundle.putString(OFFICIAL_ACCOUNT_ID, officialAccountId);
                        // The bundle carries both the id and the queried account record, together
                        // with task id 5 and the sweep flag.
                        bundle.putParcelable(OFFICIAL_ACCOUNT_DATA, account);
                        bundle.putBoolean("is_sweep_task", true);

                        intent.putExtras(bundle);
                        ActivityHelper.startActivity(activity, intent);
                    });
                });
    }

    /**
     * 跳转到发布页面
     */
    private void startPublishActivity(Activity activity) {
        Optional.ofNullable(mContext).ifPresent(ctx -> {
            Intent intent = new Intent();
            // CLEAR_TOP closes any screens above an existing publish page in the task; unlike the
            // tab tasks, the calling activity is not finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClassName(ctx.getPackageName(), PUBLISH_ACTIVITY);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_sweep_task", true);
            // 任务id
            bundle.putInt("task_id", 4);
            intent.putExtras(bundle);
            ActivityHelper.startActivity(activity, intent);
        });
    }

    /**
     * Shared by ids 2 and 3: opens the main page on tabIndex, stores taskId with setTaskId and
     * finishes the caller; for example, id 3 opens the MESSAGE tab and stores 3.
     */
    private void startToExecuteTask(Activity activity, int taskId, int tabIndex) {
        Optional.ofNullable(mContext).ifPresent(ctx -> {
            // 跳转到对应tab
            ActivityHelper.startActivityWithoutAnim(ctx, MainPageUtils.getMainActivityIntent(ctx, tabIndex));
            LogUtils.info(TAG, "startToExecuteTask taskId is: " + taskId);
            HiSharedPreferencesUtils.setTaskId(ctx, taskId);
            activity.finish();
        });
    }

    /**
     * Returns 0 for an empty activityId, a null activity or an unknown id; 1 when id 1 or 4 is
     * switched off in AppConfig; and 2 once a launch is queued. A 2 does not mean the screen
     * opened, because the launch runs later on ThreadExecutor.
     */
    public int handleH5ActivityTask(Activity activity, String activityId, int id, String msgFrom) {
        if (TextUtils.isEmpty(activityId) || activity == null) {
            return 0;
        }

        // 埋点上报
        LinkedHashMap<String, String> entries = new LinkedHashMap<>();
        // The event records the raw id, so unknown ids are reported too; an empty activityId or a
        // null activity returns before any event is sent.
        entries.put("SWEEP_TASK_ID", String.valueOf(id));
        HaHelper.onEvent("1043", entries);

        // 发布故事 编辑页面
        if (id == 1) {
            // Id 1 checks the status story flag, while id 4 below checks a separate story flag.
            if (AppConfig.getInstance().isSupportStatusStoryFeature()) {
                LogUtils.info(TAG, "handleH5ActivityTask startEditorActivity");
                ThreadExecutor.getInstance().execute(() -> startEditorActivity(activity));
                return 2;
            }
            return 1;
        } else if (id == 2) { // 控制原生后跳转联系人界面
            // 原生成功处理
            LogUtils.info(TAG, "handleH5ActivityTask start to call task");
            // 缓存任务id
            ThreadExecutor.getInstance().execute(() -> startToExecuteTask(activity, 2,
                    IAppContract.TabsType.CONTACT.getIndex()));
            return 2;
        } else if (id == 3) { // 控制原生后跳转消息界面
            // 原生成功处理
            LogUtils.info(TAG, "handleH5ActivityTask start to send message task");
            // 缓存任务id
            ThreadExecutor.getInstance().execute(() -> startToExecuteTask(activity, 3,
                    IAppContract.TabsType.MESSAGE.getIndex()));
            return 2;
        } else if (id == 4) { // 发布故事 发布页面
            if (AppConfig.getInstance().isSupportStoryFeature()) {
                LogUtils.info(TAG, "handleH5ActivityTask start to publish story or discovery task");
                ThreadExecutor.getInstance().execute(() -> startPublishActivity(activity));
                return 2;
            }
            return 1;
        } else if (id == 5) {
            LogUtils.info(TAG, "handleH5ActivityTask start meetimeHelper task");
            ThreadExecutor.getInstance().execute(() -> startMeetimeHelper(activity, msgFrom));
            return 2;
        } else {
            LogUtils.warn(TAG, "not handle taskId id : " + id);
        }
        return 0;
    }
}
