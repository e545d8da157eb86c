package com.huawei.meetime.login.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;

import java.util.Optional;

/**
 * Comm Setting Base Fragment
 */
public class CommSettingBaseFragment extends Fragment {
    private static final String TAG = "CommSettingBaseFragment";

    protected TimeoutableProgressDialog mProgressDialog = null;

    /**
     * Volatile because the listener writes it on the UI thread while subclasses may read it from
     * other threads.
     */
    protected volatile boolean mIsNetworkAvailable;

    private NetworkStatusManager mNetworkStatusManager;

    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
        new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAble) {
            // Without an attached activity the change is dropped and the flag keeps its last
            // value.
            Optional.ofNullable(getActivity()).ifPresent((activity) -> {
                activity.runOnUiThread(() -> {
                        if (isAble && !mIsNetworkAvailable) {
                            mIsNetworkAvailable = true;
                        } else if (!isAble && mIsNetworkAvailable) {
                            mIsNetworkAvailable = false;
                        } else {
                            LogUtils.info(TAG, "onAvailableChange else branch");
                        }
                    });
                });
        }

        @Override
        public void onNetworkTypeChange(int networkType) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the current status because the listener reports only later changes.
        mIsNetworkAvailable = NetworkUtil.checkConnectivityStatus(getActivity());
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
    }

    @Override
    public void onDestroy() {
        // Guarded because onDestroy may run without onCreate having set the manager.
        Optional.ofNullable(mNetworkStatusManager).ifPresent((mgr) -> {
            mgr.removeNetworkStatusListener(mNetworkListener);
        });
        super.onDestroy();
    }

    /**
     * Runs the specified action on the UI thread.
     * If the current thread is the UI thread, then the action is executed immediately.
     * If the current thread is not the UI thread, the action is posted to the event queue of the UI thread.
     *
     * @param action the action to run on the UI thread
     */
    public void runOnUiThread(final Runnable action) {
        Optional.ofNullable(getActivity()).ifPresent((activity) -> {
            activity.runOnUiThread(action);
        });
    }

    /**
     * show Progress
     *
     * @param msg msg
     * @return TimeoutableProgressDialog
     */
    public TimeoutableProgressDialog showProgress(String msg) {
        Context ctx = getActivity();
        // With no activity, the previous dialog, possibly null, is returned and nothing is shown.
        if (ctx == null) {
            return mProgressDialog;
        }
        // Reuses a dialog that is already showing rather than stacking a second one; its message
        // is not changed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return mProgressDialog;
        }
        mProgressDialog = new TimeoutableProgressDialog(ctx, ctx.getString(R.string.hicall_sync_timeout));
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * Show Toast
     * @param content the show content
     * @param toastType the toast type
     */
    public void showToastInUiThread(String content, int toastType) {
        Optional.ofNullable(getActivity()).ifPresent((act) -> {
            act.runOnUiThread(() -> {
                HiToast.makeHiText(act, content, toastType).show();
            });
        });
    }

    /**
     * Show  Toast
     * @param strId string id
     */
    public void toast(@StringRes int strId) {
        Optional.ofNullable(getActivity()).ifPresent((act) -> {
            // Runs on the calling thread, unlike showToastInUiThread, so callers must already be
            // on the UI thread.
            HiToast.makeHiText(act, strId, 0).show();
        });
    }
}
