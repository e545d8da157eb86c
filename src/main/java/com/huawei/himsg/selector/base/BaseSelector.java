package com.huawei.himsg.selector.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.selector.bean.SelectConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseSelector defines common functions of selectors
 */
public abstract class BaseSelector {
    private static final String TAG = "BaseSelector";

    /**
     * {@link SelectConfig} bundle, include everything how the selector should handler
     */
    public static final String BASE_SELECT_CONFIG = "base select config";

    /**
     * Selected keys bundle, include keys of the targets which selected by user
     */
    public static final String BASE_SELECT_KEYS = "base select selected keys";

    /**
     * string list bundle, include keys of the targets that should be preselected
     */
    public static final String PRESELECT_LIST = "base select preselect list";

    /**
     * extra data that have defined by each implement of BaseSelector
     */
    public static final String BASE_SELECT_EXTRA = "base select extra data";

    /**
     * activity that select action is started from, use {@link WeakReference} solve memory leak
     */
    private final WeakReference<Activity> mActivity;

    /**
     * Held weakly, like the activity, so a pending selector does not keep the fragment alive; it
     * may be null.
     */
    private final WeakReference<Fragment> mFragment;
    /**
     * List of keys representing the items that are selected at first
     */
    protected List<String> mPreselectList;

    /**
     * Selector config, define how the selector should handle
     */
    @NonNull
    protected SelectConfig mConfig;

    /** Constructor function
     *
     * @param callerActivity activity that starts the selector
     * @param callerFragment fragment that starts the selector, may be null
     */
    public BaseSelector(Activity callerActivity, Fragment callerFragment) {
        mActivity = new WeakReference<>(callerActivity);
        mFragment = new WeakReference<>(callerFragment);
        mConfig = new SelectConfig();
        mPreselectList = new ArrayList<>();
    }

    /**
     * get target activity of current selector which should be started next follows executing.start method
     *
     * @return target activity
     */
    public abstract Class<?> getTargetActivity();

    /**
     * Fill passed bundle with configuration & other intent contents
     *
     * @param bundle bundle that send to selector interface
     */
    public void loadBundle(@NonNull Bundle bundle) {
        // The config travels as JSON, so any config change must be made before this runs; start
        // and startForResult set the invoke mode first for that reason.
        bundle.putString(BaseSelector.BASE_SELECT_CONFIG, JsonUtils.toJson(mConfig));
        if (mPreselectList != null) {
            // A copy is stored so later changes to the caller's list do not alter the bundle.
            bundle.putStringArrayList(BaseSelector.PRESELECT_LIST, new ArrayList<>(mPreselectList));
        }
    }

    /**
     * Indicate if the item should be sorted in alpha order
     *
     * @param isAlphaSorted whether set alpha sorted
     * @return current Selector instance
     */
    public BaseSelector setAlphaSorted(boolean isAlphaSorted) {
        this.mConfig.setAlphaSorted(isAlphaSorted);
        return this;
    }

    /**
     * Allow set preselect items
     *
     * @param enablePreselect whether enable preselect
     * @return current Selector instance
     */
    public BaseSelector setEnablePreselect(boolean enablePreselect) {
        this.mConfig.setEnablePreselect(enablePreselect);
        return this;
    }

    /**
     * Set whether from share
     *
     * @param fromShare from share flag
     * @return current BaseSelector instance
     */
    public BaseSelector setFromShare(boolean fromShare) {
        this.mConfig.setFromShare(fromShare);
        return this;
    }

    /**
     * Specify the maximum number of items the user can select
     *
     * @param number number of items the user can select
     * @return current Selector instance
     */
    public BaseSelector setLimitNumber(int number) {
        // Zero or negative limits are rejected and logged, leaving the previous limit in place.
        if (number > 0) {
            this.mConfig.setLimitNumber(number);
        } else {
            LogUtils.error(TAG, "limitNumber is not valid");
        }
        return this;
    }

    /**
     * Allow multiple selection
     *
     * @param isMultiSelect is multiple selection allowed
     * @return current Selector instance
     */
    public BaseSelector setMultiSelect(boolean isMultiSelect) {
        this.mConfig.setMultiSelect(isMultiSelect);
        return this;
    }

    /**
     * Set keys of preselected items
     *
     * @param preselectList List of keys representing the items that are selected at first
     * @return current Selector instance
     */
    public BaseSelector setPreselectList(@NonNull List<String> preselectList) {
        this.mPreselectList = preselectList;
        return this;
    }

    /**
     * Specify whether the progress bar should show
     *
     * @param isShowProgressBar whether show progress bar
     * @return current Selector instance
     */
    public BaseSelector setShowProgressBar(boolean isShowProgressBar) {
        this.mConfig.setShowProgressBar(isShowProgressBar);
        return this;
    }

    /**
     * Specify that the toolbar should show search view
     *
     * @param isSupportSearch whether support search
     * @return current Selector instance
     */
    public BaseSelector setSupportSearch(boolean isSupportSearch) {
        this.mConfig.setSupportSearch(isSupportSearch);
        return this;
    }

    /**
     * Set the title name displayed on the selector toolbar
     *
     * @param toolBarName title of the toolbar
     * @return current Selector instance
     */
    public BaseSelector setToolBarTitle(@NonNull String toolBarName) {
        // An empty title is ignored and the config keeps its current title.
        if (!TextUtils.isEmpty(toolBarName)) {
            this.mConfig.setTitle(toolBarName);
        }
        return this;
    }

    /**
     * start next activity as set mode automatically
     *
     * @param nextActivity the result will return to nextActivity
     * @param extraString extra params by user defined
     */
    public void start(@NonNull Class<?> nextActivity, String extraString) {
        // THROUGH mode records the next activity and the extra string in the config, so the
        // selector can forward its result onward instead of returning it.
        mConfig.setInvokeMode(SelectConfig.InvokeMode.THROUGH);
        mConfig.setNextActivityName(nextActivity.getName());
        mConfig.setExtraString(extraString);
        Activity activity = mActivity.get();
        // The config is already updated even if the activity has been collected and nothing
        // starts.
        if (activity == null) {
            LogUtils.error(TAG, "start, empty invoker activity");
            return;
        }
        Intent intent = new Intent(activity, getTargetActivity());
        Bundle bundle = new Bundle();
        loadBundle(bundle);
        intent.putExtras(bundle);
        // The isMms flag of the caller's intent is passed on only when it equals 1.
        if (IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
            intent.putExtra("isMms", 1);
        }
        ActivityHelper.startActivity(activity, intent);
    }

    /**
     * start the target activity for result, from the fragment if it is still alive, else from the activity
     *
     * @param requestCode request code
     */
    public void startForResult(int requestCode) {
        mConfig.setInvokeMode(SelectConfig.InvokeMode.LOOP);
        Activity activity = mActivity.get();
        if (activity == null) {
            LogUtils.error(TAG, "startForResult, empty invoker activity");
            return;
        }
        Intent intent = new Intent(activity, getTargetActivity());
        Bundle bundle = new Bundle();
        loadBundle(bundle);
        intent.putExtras(bundle);
        Fragment fragment = mFragment.get();
        if (IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
            intent.putExtra("isMms", 1);
        }
        // A live fragment receives the result; if it has been collected, the activity starts the
        // request instead.
        if (fragment != null) {
            ActivityHelper.startActivityForResult(fragment, intent, requestCode);
        } else {
            ActivityHelper.startActivityForResult(activity, intent, requestCode);
        }
    }
}
