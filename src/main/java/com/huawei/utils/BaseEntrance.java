/*
 * Launches a subclass's target activity with a bundle that carries the subclass config as JSON
 * under CONFIG and any set media list. Each launch method first sets the config's invoke mode:
 * LOOP for result or plain launches, AIM for fire-and-forget, THROUGH when a follow-on activity is
 * named. It then builds the intent and starts it from the weakly held fragment or activity.
 * setMedia and setBundle must be called before a launch to take effect. A launch quietly does
 * nothing once the activity has been collected.
 */
package com.huawei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseEntrance {

    private static final String TAG = BaseEntrance.class.getSimpleName();
    public static final String IS_FROM_CONTACTS = "is_form_contacts";
    public static final String EXTRA = "extra data";
    public static final String ADD_EMOTIONS = "add emotions";

    private static final int REQUEST_CODE_EMOTICONS_IMAGE_SELECTION = 2001;
    private static final int REQUEST_CODE_LOCATE = 104;
    private static final int CROP_IMAGE_REQUEST = 4;

    /**
     * Weak, so holding an entrance does not keep the activity alive. Every launch checks get() for
     * null.
     */
    private final WeakReference<Activity> mActivity;

    private final WeakReference<Fragment> mFragment;

    /**
     * May be null. It is passed as is to CommonUtils.putMediaParcelable.
     */
    private List<MediaEntity> mMedias;

    private Bundle mBundle;

    public BaseEntrance(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Every launch method changes this config's invoke mode, and sometimes its next activity name.
     * If a subclass returns the same instance each time, an earlier call's values stay on it.
     */
    public abstract BaseConfig getConfig();

    /**
     * Needs no activity, so it works even after the activity reference has been cleared.
     */
    public Bundle getConfigBundle() {
        BaseConfig config = getConfig();
        config.setInvokeMode(BaseConfig.InvokeMode.LOOP);

        Bundle bundle = new Bundle();
        bundle.putString(BaseConfig.CONFIG, JsonUtils.toJson(config));

        CommonUtils.putMediaParcelable(bundle, mMedias, BaseConfig.MEDIAS);
        return bundle;
    }

    /**
     * Returns null when the activity is gone. Callers must check for this before starting.
     */
    public Intent getConfigIntent() {
        final BaseConfig config = getConfig();
        config.setInvokeMode(BaseConfig.InvokeMode.LOOP);

        Activity activity = mActivity.get();
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(activity, getTargetActivity());
        Bundle bundle = new Bundle();
        bundle.putString(BaseConfig.CONFIG, JsonUtils.toJson(config));
        CommonUtils.putMediaParcelable(bundle, mMedias, BaseConfig.MEDIAS);
        intent.putExtras(bundle);
        return intent;
    }

    public abstract Class<?> getTargetActivity();

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setMedia(List<MediaEntity> medias) {
        mMedias = medias;
    }

    public void start() {
        final BaseConfig config = getConfig();
        // AIM: the target activity goes on without sending a result back.
        config.setInvokeMode(BaseConfig.InvokeMode.AIM);

        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, getTargetActivity());

        Bundle bundle = new Bundle();
        bundle.putString(BaseConfig.CONFIG, JsonUtils.toJson(config));
        CommonUtils.putMediaParcelable(bundle, mMedias, BaseConfig.MEDIAS);
        intent.putExtras(bundle);

        ActivityHelper.startActivity(activity, intent);
    }

    public void start(Class<?> className, String extra) {
        if (className == null) {
            LogUtils.error(TAG, "start: className invalid");
            return;
        }
        // Uses the class's full name. The package is filled in by the next overload.
        start(className.getName(), extra);
    }

    public void start(String className, String extra) {
        Context context = AppHolder.getInstance().getContext();
        if (TextUtils.isEmpty(className) || context == null) {
            LogUtils.error(TAG, "start: className invalid");
            return;
        }
        // The package name comes from the app-wide context, not from the held activity.
        start(className, context.getPackageName(), extra);
    }

    public void start(String className, String packageName, String extra) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "start: className or packageName invalid");
            return;
        }

        final BaseConfig config = getConfig();
        // THROUGH, with the next activity's class and package written into the config before it is
        // serialized.
        config.setInvokeMode(BaseConfig.InvokeMode.THROUGH);
        config.setNextActivityName(className, packageName);

        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, getTargetActivity());
        Bundle bundle = new Bundle();
        bundle.putString(BaseConfig.CONFIG, JsonUtils.toJson(config));
        CommonUtils.putMediaParcelable(bundle, mMedias, BaseConfig.MEDIAS);
        // A sweep_task extra is not passed through. It is swapped for the story image type, and
        // the is_sweep_task and task_id flags are added.
        if (TextUtils.equals(extra, "sweep_task")) {
            LogUtils.info(TAG, "startCaptureActivity with sweep task");

            // 给用户展示的文件类型应该是媒体文件类型
            bundle.putString(EXTRA, StoryTypes.STORY_IMAGE.getStoryType());
            bundle.putBoolean("is_sweep_task", true);
            bundle.putInt("task_id", 1);
        } else {
            bundle.putString(EXTRA, extra);
        }
        intent.putExtras(bundle);
        // The isMms marker is copied from the calling activity's own intent only when it equals 1.
        // Any other value, or a missing one, is dropped.
        int intExtra = IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0);
        if (intExtra == 1) {
            intent.putExtra("isMms", 1);
        }
        ActivityHelper.startActivity(activity, intent);
    }

    public void startForResult(int requestCode) {
        final BaseConfig config = getConfig();
        config.setInvokeMode(BaseConfig.InvokeMode.LOOP);

        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, getTargetActivity());
        // For a crop request the target is brought to the top and not stacked again.
        if (requestCode == CROP_IMAGE_REQUEST) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseConfig.CONFIG, JsonUtils.toJson(config));
        // Emoticon selection tells the target through the ADD_EMOTIONS flag.
        if (requestCode == REQUEST_CODE_EMOTICONS_IMAGE_SELECTION) {
            bundle.putBoolean(ADD_EMOTIONS, true);
        }
        CommonUtils.putMediaParcelable(bundle, mMedias, BaseConfig.MEDIAS);
        intent.putExtras(bundle);

        Fragment fragment = mFragment.get();
        // Locate requests use the no-animation start and return early, so the normal start below
        // is skipped.
        if (requestCode == REQUEST_CODE_LOCATE) {
            if (fragment != null) {
                ActivityHelper.startActivityForResultWithoutAnim(fragment, intent, requestCode);
            } else {
                ActivityHelper.startActivityForResultWithoutAnim(activity, intent, requestCode);
            }
            return;
        }
        // A live fragment is used first so that the result is delivered to the fragment and not
        // the activity.
        if (fragment != null) {
            ActivityHelper.startActivityForResult(fragment, intent, requestCode);
        } else {
            ActivityHelper.startActivityForResult(activity, intent, requestCode);
        }
    }

    public void startForResult(String className, String packageName, int requestCode) {
        final BaseConfig config = getConfig();
        config.setInvokeMode(BaseConfig.InvokeMode.LOOP);

        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // className is used as the intent action here, not as a component. Together with the
        // package this makes an implicit intent.
        Intent intent = new Intent(className);
        intent.setPackage(packageName);

        if (config instanceof SelectionConfig) {
            SelectionConfig selectionConfig = ((SelectionConfig) config);
            if (selectionConfig.isSupportEdit()) {
                SelectionConfig.MediaEditSource source = selectionConfig.getMediaEditSource();
                SelectionConfig.LimitType limitType = selectionConfig.getLimitType();
                if (source == SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT
                    && limitType == SelectionConfig.LimitType.IMAGE_ONLY) {
                    intent.setType("vnd.android.cursor.dir/image");
                } else {
                    intent.setType("*/*");
                }
            }
            if (selectionConfig.getMediaEditSource() == SelectionConfig.MediaEditSource.MOMENT_EDIT
                && selectionConfig.getLimitType() == SelectionConfig.LimitType.IMAGE_ONLY) {
                intent.setType("image/*");
            }
            if (selectionConfig.getMediaEditSource()
                    == SelectionConfig.MediaEditSource.VIDEO_RINGTONE_EDIT
                && selectionConfig.getLimitType() == SelectionConfig.LimitType.ONE_VIDEO) {
                intent.setType("video/*");
            }
            if (selectionConfig.isSupportStoryEdit()) {
                final SelectionConfig.LimitType limitType = selectionConfig.getLimitType();
                if (limitType == SelectionConfig.LimitType.IMAGE_ONLY) {
                    intent.setType("image/*");
                } else if (limitType == SelectionConfig.LimitType.ONE_VIDEO) {
                    intent.setType("video/*");
                } else {
                    intent.setType("*/*");
                }
                // This is set on the config before it is serialized below, so the target receives
                // it.
                selectionConfig.setNextActivityName(
                    "com.huawei.story.mediaedit.ui.StoryEditorActivity",
                    "com.huawei.meetime");
            }
        }

        Bundle bundle = new Bundle();
        // The caller's bundle is copied first, so the config and media keys written after it win
        // on any clash.
        if (mBundle != null) {
            bundle.putAll(mBundle);
        }
        // The config goes under "selection config" here, not under CONFIG as in the other
        // launches.
        bundle.putString("selection config", JsonUtils.toJson(config));
        CommonUtils.putMediaParcelable(bundle, mMedias, BaseConfig.MEDIAS);
        intent.putExtras(bundle);

        Fragment fragment = mFragment.get();
        if (fragment != null) {
            ActivityHelper.startActivityForResult(fragment, intent, requestCode);
        } else {
            ActivityHelper.startActivityForResult(activity, intent, requestCode);
        }
    }

    public void startForResult(String className, String packageName, String extra, int requestCode,
                               boolean isFromContacts) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "start: className or packageName invalid");
            return;
        }

        final BaseConfig config = getConfig();
        config.setInvokeMode(BaseConfig.InvokeMode.THROUGH);
        config.setNextActivityName(className, packageName);

        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseConfig.CONFIG, JsonUtils.toJson(config));
        CommonUtils.putMediaParcelable(bundle, mMedias, BaseConfig.MEDIAS);

        if (TextUtils.equals(extra, "sweep_task")) {
            LogUtils.info(TAG, "startMediaSelectActivity with sweep task");

            // 给用户展示的文件类型应该是媒体文件类型
            bundle.putString(EXTRA, StoryTypes.STORY_IMAGE.getStoryType());
            bundle.putBoolean("is_sweep_task", true);
            bundle.putInt("task_id", 1);
        } else {
            bundle.putString(EXTRA, extra);
        }
        bundle.putBoolean(IS_FROM_CONTACTS, isFromContacts);

        // The explicit target activity is used. className and packageName only travel inside the
        // config as the next activity.
        Intent intent = new Intent(activity, getTargetActivity());
        intent.putExtras(bundle);

        Fragment fragment = mFragment.get();
        if (fragment != null) {
            ActivityHelper.startActivityForResult(fragment, intent, requestCode);
        } else {
            ActivityHelper.startActivityForResult(activity, intent, requestCode);
        }
    }
}
