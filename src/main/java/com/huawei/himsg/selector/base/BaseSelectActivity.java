/*
 * Abstract base activity for selection screens. onCreate builds a bottom-sheet container, reads a
 * JSON SelectConfig and an unfolded flag from the intent extras, and only then calls the
 * subclass's loadFragment. When a selection completes, the keys are either forwarded to the next
 * activity named in the config (THROUGH) or returned as the activity result (LOOP); each non-null
 * call to onSelectCompleted ends by finishing. It also provides a timed progress dialog and hides
 * the keyboard on touch-down.
 */
package com.huawei.himsg.selector.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择数据的基础页面
 */
public abstract class BaseSelectActivity extends BaseActivity
        implements BaseSelectCompleteListener, ShareBottomInterface {
    /**
     * 日志打印 TAG
     */
    private static final String TAG = "BaseSelectActivity";

    /**
     * Sixty seconds, passed to the progress dialog as its timeout.
     */
    private static final long DIALOG_TIMEOUT = 60 * 1000L;

    /**
     * 消息传递用 Bundle
     */
    protected Bundle mBundle;

    /**
     * 数据选择的配置文件
     */
    protected SelectConfig mConfig = new SelectConfig();

    /**
     * 是否是展开
     */
    private boolean isUnfolded;

    /**
     * 进度条弹窗
     */
    private TimeoutableProgressDialog mProgressDialog;

    /**
     * activity生命周期
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.setActivityRingDisplayMode(this);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        // The bottom-sheet helper must exist before the layout is set through it; subclasses reach
        // it through shareBaseHelper.
        shareBaseHelper = new MeetimeBottomSheetHelper(this, this);
        shareBaseHelper.setContentView(R.layout.msg_base_select_activity);
        // 使用Bundle作为message传递的容器
        mBundle = IntentHelper.getExtras(getIntent()).orElse(new Bundle());
        // 提取Bundle中的配置
        extractFromBundle();

        // Runs after extractFromBundle, so subclasses building fragments already see mConfig.
        loadFragment();
    }

    @Override
    public boolean settingBackIconShow() {
        return false;
    }

    @Override
    public String fragmentTitle() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super so a showing dialog does not outlive the activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void removeFragmentTitle() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A null event is logged and reported as not handled, without being dispatched.
        if (null == event) {
            LogUtils.error(TAG, "BaseSelectActivity dispatchTouchEvent event is null!");
            return false;
        }
        // Only touch-down hides the keyboard; the event is still dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ChatUtils.hideKeyboard(getCurrentFocus(), event, this);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 添加额外的需要的传递的参数
     * @param bundle
     */
    public void addExtraData(@NonNull Bundle bundle) {

    }

    /**
     * 从Bundle数据容器中加载配置文件
     */
    public void extractFromBundle() {
        // If the key is missing or empty, the default SelectConfig created with the field is kept.
        String configStr = BundleHelper.getString(mBundle, "base select config", "");
        if (!TextUtils.isEmpty(configStr)) {
            mConfig = JsonUtils.fromJson(configStr, SelectConfig.class);
        }
        // Defaults to false; LOOP mode sends it back to the caller unchanged.
        isUnfolded = BundleHelper.getBoolean(mBundle, "group member select is unfolded", false);
    }

    /**
     * 拿数据完成时触发，根据不同的逻辑执行方式跳转
     * @param keyList
     */
    @Override
    public void onSelectCompleted(List<String> keyList) {
        // A null list returns without finishing, while an empty list goes on and finishes.
        if (null == keyList) {
            return;
        }
        SelectConfig.InvokeMode mode = mConfig.getInvokeMode();
        switch (mode) {
            case THROUGH:
                try {
                    Bundle bundle = new Bundle();

                    // The keys are copied into a new ArrayList because putStringArrayList takes an
                    // ArrayList.
                    bundle.putStringArrayList("base select selected keys",
                            new ArrayList<>(keyList));
                    bundle.putString("base select extra data", mConfig.getExtraString());
                    addExtraData(bundle);

                    // The next screen is resolved by class name; an unknown name is only logged,
                    // and the activity still finishes below.
                    Intent intent = new Intent(this, Class.forName(mConfig.getNextActivityName()));
                    intent.putExtras(bundle);
                    ActivityHelper.startActivity(this, intent);
                } catch (ClassNotFoundException e) {
                    LogUtils.error(TAG, "next activity not exist.");
                }
                break;
            case LOOP:
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("base select selected keys", new ArrayList<>(keyList));
                bundle.putBoolean("group member select is unfolded", isUnfolded);
                bundle.putString("base select extra data", mConfig.getExtraString());
                addExtraData(bundle);
                // LOOP returns the keys, the unfolded flag and the extra string to the caller
                // through setResult instead of starting a screen.
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                break;
            default:
                LogUtils.error(TAG, "not support");
                break;
        }
        // Runs for every mode, including unsupported ones.
        ActivityHelper.finishActivity(this);
    }

    /**
     * 加载页面Fragment
     */
    public abstract void loadFragment();

    /**
     * 展示进度条
     * @param message
     * @param title
     */
    public void showProgressDialog(String message, String title) {
        // The dialog cannot be dismissed by the user and closes after DIALOG_TIMEOUT.
        mProgressDialog = new TimeoutableProgressDialog(this, title, DIALOG_TIMEOUT);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * 移除进度条
     */
    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden, so onDestroy can call
        // it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created in onCreate and hosts the activity layout.
     */
    protected MeetimeBottomSheetHelper shareBaseHelper;
}
