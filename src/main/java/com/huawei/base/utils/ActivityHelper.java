/*
 * Starts and finishes activities with a chosen window transition, and tests whether activities,
 * fragments and contexts are still alive. Start methods bail out on a null context or intent, or
 * on a host that fails the liveness checks, then start the activity and call
 * overridePendingTransition right away so it applies to that transition. Transitions use the
 * module's anim pairs, (0, 0) to suppress animation, or no override to keep the system default.
 * Caught start failures are logged, and the Runnable variants then run their Runnable on the
 * calling thread.
 */
package com.huawei.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.R;
import com.huawei.meetime.JumpEntranceActivity;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 页面的业务处理类
 */
public class ActivityHelper {
    /**
     * Intent extra key under which gotoDetailsPage passes the details page type, taken from its
     * requestCode.
     */
    public static final String DETAILS_PAGE_TYPE = "h5_details_type";
    /**
     * Intent extra key under which gotoDetailsPage passes the details page data string.
     */
    public static final String DETAILS_PAGE_DATA_STR = "h5_details_data";
    private static final String TAG = "ActivityHelper";
    private static final int EXIT_TIME = 2000;
    private static long sExitTime;

    /**
     * 启动页面。调用该方法，默认有启动动画
     *
     * @param context 上下文对象
     * @param intent  intent对象
     */
    public static void startActivity(Context context, Intent intent) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            LogUtils.error(TAG, "invalid context or intent, return");
            return;
        }
        // The null argument selects the Runnable overload, which defaults hasAnim to true, so a
        // failed start is only logged.
        startActivity(context, intent, null);
    }

    /**
     * 启动页面，带有是否有动画的效果。可以根据传参决定启动动画的效果
     *
     * @param context 上下文对象
     * @param intent intent对象
     * @param hasAnim 是否有启动动画的效果
     */
    public static void startActivity(Context context, Intent intent, boolean hasAnim) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            LogUtils.error(TAG, "invalid context or intent, return");
            return;
        }
        // Delegates with no fallback Runnable; hasAnim only matters when the context is an
        // Activity.
        startActivity(context, intent, null, hasAnim);
    }

    /**
     * 启动页面，并使用结束页面的动画
     *
     * @param context 上下文对象
     * @param intent intent对象
     */
    public static void startActivityForBack(Context context, Intent intent) {
        // Returns silently on null input, without logging.
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            return;
        }
        try {
            context.startActivity(intent);
            // Uses the same anim pair as finishActivityAnimation; overridePendingTransition needs
            // an Activity, so other contexts get the system default.
            if (context instanceof Activity) {
                finishActivityAnimation((Activity) context);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityForBack failed " + e.getLocalizedMessage());
        }
    }

    /**
     * 启动页面，调用startActivityForResult。可以通过回调接口覆写onActivityResult拿到回调结果
     *
     * @param activity    Activity上下文对象
     * @param intent      intent对象
     * @param requestCode 发起请求码
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // A null or destroyed activity is ignored silently, with no log and no fallback.
        if (!isActivityAlive(activity) || Objects.isNull(intent)) {
            return;
        }

        startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * 启动页面，调用startActivityForResult。可以通过回调接口覆写onActivityResult拿到回调结果
     *
     * @param fragment    fragment上下文对象
     * @param intent      intent对象
     * @param requestCode 发起请求码
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        // isFragmentAlive also guarantees that getActivity() was non-null at this point, which the
        // animation step relies on.
        if (!isFragmentAlive(fragment) || Objects.isNull(intent)) {
            return;
        }
        startActivityForResult(fragment, intent, requestCode, null);
    }

    /**
     * runnable作为异常回调
     */
    public static void startActivity(Context context, Intent intent, Runnable runnable) {
        // Defaults to the animated start; the Runnable serves only as a failure fallback.
        startActivity(context, intent, runnable, true);
    }

    /**
     * runnable作为异常回调
     */
    public static void startActivity(Context context, Intent intent, Runnable runnable, boolean hasAnim) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            LogUtils.error(TAG, "invalid context or intent, return");
            return;
        }
        try {
            // The start is issued before the animation because overridePendingTransition only
            // affects a transition already requested.
            context.startActivity(intent);
            // Non-Activity contexts, such as an application context, cannot override transitions,
            // so hasAnim is ignored for them.
            if (context instanceof Activity) {
                if (hasAnim) {
                    startActivityAnimation((Activity) context);
                }
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivity failed " + e.getLocalizedMessage());
            // The fallback runs synchronously on the calling thread, and only when the start
            // threw; the early return above skips it.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * runnable作为异常回调
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Runnable runnable) {
        if (!isActivityAlive(activity) || Objects.isNull(intent)) {
            return;
        }

        try {
            // An Activity is always passed here, so the start animation always plays after a
            // successful start.
            activity.startActivityForResult(intent, requestCode);
            startActivityAnimation(activity);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityForResult failed " + e.getLocalizedMessage());
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * runnable作为异常回调
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode, Runnable runnable) {
        if (!isFragmentAlive(fragment) || Objects.isNull(intent)) {
            return;
        }

        try {
            fragment.startActivityForResult(intent, requestCode);
            // Animates the host activity, which isFragmentAlive has just confirmed exists and is
            // not destroyed.
            startActivityAnimation(fragment.getActivity());
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityForResult failed " + e.getLocalizedMessage());
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * 是否是生命周期存活的Activity
     * @param activity activity
     * @return 是否存活
     */
    public static boolean isActivityAlive(Activity activity) {
        // Only destruction counts: an activity that is finishing but not yet destroyed still
        // returns true, while isActivityActive also excludes finishing.
        if (activity == null) {
            return false;
        }
        return !activity.isDestroyed();
    }

    /**
     * 启动页面，调用startActivityForResult，无启动动画。可以通过回调接口覆写onActivityResult拿到回调结果
     *
     * @param fragment    fragment上下文对象
     * @param intent      intent对象
     * @param requestCode 发起请求码
     */
    public static void startActivityForResultNotAnimate(Fragment fragment, Intent intent, int requestCode) {
        if (!isFragmentAlive(fragment) || Objects.isNull(intent)) {
            return;
        }
        startActivityForResultNotAnimate(fragment, intent, requestCode, null);
    }

    /**
     * fragment无动画的启动activity
     */
    public static void startActivityForResultNotAnimate(Fragment fragment, Intent intent, int requestCode,
        Runnable runnable) {
        if (!isFragmentAlive(fragment) || Objects.isNull(intent)) {
            return;
        }

        try {
            // No override follows, so the system default transition plays rather than none;
            // startActivityForResultWithoutAnimation suppresses it instead.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityForResult failed " + e.getLocalizedMessage());
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Starts for a result with the transition suppressed by (0, 0); failures are only logged, with
     * no fallback.
     */
    public static void startActivityForResultWithoutAnim(Activity activity, Intent intent, int requestCode) {
        if (!isActivityAlive(activity) || Objects.isNull(intent)) {
            return;
        }

        try {
            activity.startActivityForResult(intent, requestCode);
            // (0, 0) removes both the enter and the exit animation for this transition.
            activity.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityForResultWithoutAnim failed " + e.getLocalizedMessage());
        }
    }

    /**
     * Fragment counterpart of the method above; the host activity is re-read after the start and
     * null-checked because getActivity() returns null once the fragment is detached.
     */
    public static void startActivityForResultWithoutAnim(Fragment fragment, Intent intent, int requestCode) {
        if (!isFragmentAlive(fragment) || Objects.isNull(intent)) {
            return;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
            if (fragment.getActivity() != null) {
                fragment.getActivity().overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "Activity NotFound" + e.getLocalizedMessage());
        }
    }

    /**
     * 是否是生命周期存活的Fragment
     * @param fragment fragment
     * @return 是否存活
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        // False for a null fragment, a fragment without a host activity, one not added, or one
        // whose activity is destroyed; a finishing activity still passes.
        return Optional.ofNullable(fragment)
            .map(Fragment::getActivity)
            .map(activity -> fragment.isAdded() && isActivityAlive(activity)).orElse(false);
    }

    /**
     * 启动页面
     *
     * @param context 上下文对象
     * @param intent  intent对象
     */
    public static void startActivityNotAnimate(Context context, Intent intent) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            return;
        }

        // startActivityAnimation: no animate
        try {
            // Unlike startActivityWithoutAnim, no overridePendingTransition follows, so the system
            // default transition still plays.
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityNotAnimate failed " + e.getLocalizedMessage());
        }
    }

    /**
     * 结束Activity
     *
     * @param activity Activity上下文对象
     */
    public static void finishActivityNotAnimate(Activity activity) {
        // Finishes without overriding the transition, so the system default close animation plays;
        // a null or destroyed activity is left alone.
        if (!isActivityAlive(activity)) {
            return;
        }
        activity.finish();
    }

    /**
     * 结束页面
     *
     * @param context 上下文对象
     */
    public static void finishActivity(Context context) {
        // Only Activity contexts are finished; any other context is ignored.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            finishActivity(activity);
            finishActivityAnimation(activity);
        }
    }

    /**
     * 结束页面的动画
     */
    public static void finishActivityAnimation(Activity activity) {
        // After finish() the activity is finishing but not yet destroyed, so this check still lets
        // the close animation through.
        if (!isActivityAlive(activity)) {
            return;
        }
        activity.overridePendingTransition(R.anim.activity_finish_close_enter, R.anim.activity_finish_close_exit);
    }

    /**
     * 结束页面
     *
     * @param activity 上下文对象
     */
    public static void finishActivity(Activity activity) {
        // finish() is requested before the override so that the close animation applies to this
        // finish.
        Optional.ofNullable(activity).ifPresent(Activity::finish);
        if (activity != null) {
            finishActivityAnimation(activity);
        }
    }

    /**
     * 无动画结束页面
     *
     * @param activity 上下文对象
     */
    public static void finishActivityWithoutAnim(Activity activity) {
        // (0, 0) suppresses the close animation, unlike finishActivityNotAnimate, which keeps the
        // system default.
        Optional.ofNullable(activity).ifPresent(Activity::finish);
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Starts with the transition suppressed by (0, 0) when the context is an Activity, while other
     * contexts get the system default; failures are only logged.
     */
    public static void startActivityWithoutAnim(Context context, Intent intent) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            return;
        }
        try {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityWithoutAnim failed " + e.getLocalizedMessage());
        }
    }

    /**
     * activity启动的动画
     */
    public static void startActivityAnimation(Activity activity) {
        // Used by the animated start paths above; skipped for a null or destroyed activity.
        if (!isActivityAlive(activity)) {
            return;
        }
        activity.overridePendingTransition(R.anim.activity_start_open_enter, R.anim.activity_start_open_exit);
    }

    /**
     * 重新启动页面的动画
     */
    public static void startRelaunchAnimation(Activity activity) {
        // Called by startActivityForRelaunch after the start, with a separate anim pair from the
        // normal start.
        if (!isActivityAlive(activity)) {
            return;
        }
        activity.overridePendingTransition(R.anim.activity_back_start_enter, R.anim.activity_back_start_exit);
    }

    /**
     * 判断页面是否P3模式
     *
     * @param context context
     */
    public static boolean isP3Mode(Context context) {
        // False when the context, resources or configuration is null; otherwise reflects whether
        // the screen supports a wide color gamut.
        return Optional.ofNullable(context)
            .map(Context::getResources)
            .map(Resources::getConfiguration)
            .map(Configuration::isScreenWideColorGamut)
            .orElse(false);
    }


    /**
     * 无启动动画地启动页面
     *
     * @param context 上下文对象
     * @param intent  intent对象
     */
    public static void startActivityWithoutAnimation(Context context, Intent intent) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            return;
        }

        // startActivityAnimation: no animate
        startActivityWithoutAnim(context, intent, null);
    }

    /**
     * 启动页面，并使用重新启动的动画
     *
     * @param context 上下文对象
     * @param intent intent对象
     */
    public static void startActivityForRelaunch(Context context, Intent intent) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            return;
        }
        try {
            context.startActivity(intent);
            // Plays the relaunch anim pair instead of the start pair; non-Activity contexts keep
            // the system default.
            if (context instanceof Activity) {
                startRelaunchAnimation((Activity) context);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivity For Relaunch failed " + e.getLocalizedMessage());
        }
    }

    /**
     * runnable作为异常回调
     */
    public static void startActivityWithoutAnim(Context context, Intent intent, Runnable runnable) {
        if (Objects.isNull(context) || Objects.isNull(intent)) {
            return;
        }
        try {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivity failed " + e.getLocalizedMessage());
            // startActivityWithoutAnimation passes null here, so for that caller failures are only
            // logged.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Fragment start for a result with the transition suppressed; both ActivityNotFoundException
     * and SecurityException are logged.
     */
    public static void startActivityForResultWithoutAnimation(Fragment fragment, Intent intent, int requestCode) {
        if (!isFragmentAlive(fragment) || Objects.isNull(intent)) {
            return;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
            // The instanceof test doubles as a null check on the host activity.
            if (fragment.getActivity() instanceof Activity) {
                fragment.getActivity().overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "startActivityForResult failed " + e.getLocalizedMessage());
        }
    }

    /**
     * 安全获取Activity
     * @return null值屏蔽了
     */
    public static Optional<SoftReference<Activity>> getActivity(@Nullable Context context) {
        // isContextActive accepts wrappers around an Activity, but the instanceof test keeps only
        // a context that is itself an Activity, so a ContextThemeWrapper around a live Activity
        // yields empty.
        if (isContextActive(context) && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityActive(activity)) {
                // The SoftReference does not keep the activity strongly reachable for holders of
                // the result.
                return Optional.of(new SoftReference<>(activity));
            }
        }
        return Optional.empty();
    }

    /**
     * runOnUiThread
     */
    public static void runOnUiThread(Activity activity, Runnable run) {
        // The Runnable is dropped silently when the activity is null, destroyed or finishing.
        if (!isActivityActive(activity)) {
            return;
        }
        activity.runOnUiThread(run);
    }

    /**
     * 是否是生命周期存活并且未结束的Fragment
     * @param fragment fragment
     * @return 是否激活
     */
    public static boolean isFragmentActive(Fragment fragment) {
        // Like isFragmentAlive, but also rejects a finishing host activity.
        return Optional.ofNullable(fragment)
            .map(Fragment::getActivity)
            .map(activity -> fragment.isAdded() && isActivityActive(activity)).orElse(false);
    }

    /**
     * 是否是生命周期存活并且未结束的Activity
     * @param activity activity
     * @return 是否激活
     */
    public static boolean isActivityActive(Activity activity) {
        return isActivityAlive(activity) && !activity.isFinishing();
    }

    /**
     * 判断context是否是有效的
     *
     * @param context context
     * @return 判断结果
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isDestroyed() && !((Activity) context).isFinishing();
        }
        // Only one wrapper level is unwrapped; a base that is neither null nor an Activity, such
        // as an Application's base, makes the context valid.
        if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isDestroyed() && !((Activity) context).isFinishing();
        }
        // Example: an Application context returns true here, while isContextActive returns false
        // for it.
        return true;
    }

    /**
     * 判断页面是P3模式则添加P3色彩模式
     *
     * @param context        context
     * @param requestOptions requestOptions
     */
    public static void isP3Mode(Context context, RequestOptions requestOptions) {
        // Mutates the given options so Glide decodes into the Display P3 color space; nothing
        // changes on a screen without wide color gamut or with null options.
        if (isP3Mode(context) && requestOptions != null) {
            requestOptions.set(Downsampler.PREFERRED_COLOR_SPACE, PreferredColorSpace.DISPLAY_P3);
        }
    }

    /**
     * 是否是生命周期存活的Context
     * @param context context
     * @return 是否存活
     */
    public static boolean isContextActive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return isActivityActive((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Recurses through every wrapper layer until an Activity is found; a chain ending in
            // any other context returns false.
            return isContextActive(((ContextWrapper) context).getBaseContext());
        }
        return false;
    }

    /**
     * 获取组件名称
     *
     * @param context context
     * @return String of Component Name
     */
    public static Optional<String> getComponentName(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return Optional.empty();
        }
        // Only the first app task is examined, and its top activity gives the result.
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        if (appTaskList == null || appTaskList.size() == 0) {
            return Optional.empty();
        }
        if (appTaskList.get(0).getTaskInfo() == null) {
            return Optional.empty();
        }
        ComponentName componentName = appTaskList.get(0).getTaskInfo().topActivity;
        if (componentName == null) {
            return Optional.empty();
        }
        // ComponentName.toString() yields the ComponentInfo{package/class} form, not the
        // package/class form of flattenToString().
        return Optional.ofNullable(componentName.toString());
    }

    /**
     * 通过JumpEntranceActivity打开详情页
     *
     * @param requestCode 详情页类型
     * @param uri         详情页数据
     */
    public static void gotoDetailsPage(int requestCode, String uri) {
        try {
            // Loads the activity class by the name held in JumpEntranceActivity.TAG; if loading
            // fails, the error is logged and nothing starts.
            Class jumpEntranceActivity = Class.forName(JumpEntranceActivity.TAG);
            Intent intent = new Intent(AppHolder.getInstance().getContext(), jumpEntranceActivity);
            // CLEAR_TOP with SINGLE_TOP reuses an entrance activity already in the task and
            // delivers the intent to it instead of creating another; NEW_TASK allows the start
            // from a context that is not an Activity.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // requestCode travels as the page type extra and is not used for
            // startActivityForResult.
            intent.putExtra(DETAILS_PAGE_TYPE, requestCode);
            intent.putExtra(DETAILS_PAGE_DATA_STR, uri);
            // Goes through startActivity, so a null context from AppHolder is logged and ignored.
            startActivity(AppHolder.getInstance().getContext(), intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "gotoImagePreviewDialog Class not found.");
        }
    }

    /**
     * 向页面的intent写入布尔值
     * @param activity 页面
     * @param key intent key
     * @param value intent value
     */
    @NonNull
    public static void setBooleanToActivity(Activity activity, String key, boolean value) {
        if (activity == null) {
            return;
        }
        // Writes into the activity's current Intent object, so later getIntent() calls on the same
        // activity see the value; a null activity or intent is ignored.
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.putExtra(key, value);
        }
    }

}
