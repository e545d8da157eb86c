/*
 * Base fragment for settings screens that tracks whether the network is available in
 * mIsNetworkAvailable. onCreate sets the initial value from a connectivity check and registers a
 * listener with the shared NetworkStatusManager. onDestroy removes that listener. Availability
 * updates are applied on the activity's UI thread. It also offers helpers that run a task or show
 * a toast through the host activity, and they do nothing while no activity is attached.
 */
package com.huawei.message.setting.officialaccount.view;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.hiuikit.widget.HiToast;

import java.util.Optional;

/**
 * 设置页面基类，监听网络状态
 *
 */
public class CommSettingBaseFragment extends Fragment {
    private static final String TAG = "CommSettingBaseFragment";

    /**
     * Volatile because the field is set on the UI thread and subclasses may read it from other
     * threads.
     */
    protected volatile boolean mIsNetworkAvailable;

    private NetworkStatusManager mNetworkStatusManager;
    private final NetworkStatusManager.NetworkStatusListener mNetworkStatusListener =
            new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean isAvailable) {
                    // The update is dropped if the fragment has no activity. In effect, the field
                    // is set to isAvailable, and the else branch only logs when the value was
                    // already equal.
                    Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                        if (isAvailable && !mIsNetworkAvailable) {
                            mIsNetworkAvailable = true;
                        } else if (!isAvailable && mIsNetworkAvailable) {
                            mIsNetworkAvailable = false;
                        } else {
                            LogUtils.info(TAG, "enter onAvailableChange else branch");
                        }
                    }));
                }

                @Override
                public void onNetworkTypeChange(int type) {
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the flag before the listener is registered, because the listener reports only
        // later changes.
        mIsNetworkAvailable = NetworkUtil.checkConnectivityStatus(getActivity());
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mNetworkStatusManager.addNetworkStatusListener(mNetworkStatusListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters so the shared manager stops calling back into this destroyed fragment.
        Optional.ofNullable(mNetworkStatusManager)
                .ifPresent(ftr -> ftr.removeNetworkStatusListener(mNetworkStatusListener));
        super.onDestroy();
    }

    /**
     * 运行在UI线程的simentic sugar
     *
     * @param runnable 运行的task
     */
    public void runOnUiThread(Runnable runnable) {
        // The runnable is silently dropped when no activity is attached.
        Optional.ofNullable(getActivity()).ifPresent(ftr -> ftr.runOnUiThread(runnable));
    }

    /**
     * 运行Toast在主线程
     *
     * @param toastMesssage 信息体
     * @param duration      时长
     */
    public void showToastInUiThread(String toastMesssage, int duration) {
        // Posts the toast through the activity so it can be called from any thread.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            HiToast.makeHiText(activity, toastMesssage, duration).show();
        }));
    }

    /**
     * toast显示
     *
     * @param text text
     */
    public void toast(@StringRes int text) {
        // Unlike showToastInUiThread, this shows the toast on the calling thread without posting,
        // so callers must already be on the UI thread.
        Optional.ofNullable(getActivity()).ifPresent(ftr -> HiToast.makeHiText(ftr, text, Toast.LENGTH_SHORT).show());
    }
}
