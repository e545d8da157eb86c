/*
 * Checks connectivity through NetworkUtil and, when offline, tells the user either with a short
 * toast or with an alert dialog. Both methods return the connectivity result unchanged; the
 * message is only a side effect.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.himsg.R;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.hiuikit.widget.HiToast;

public final class NetworkStatusUtil {
    /**
     * 检查网络连接状态
     *
     * @param context 用于检查的Context对象，不可为空
     * @return 网络是否连通
     */
    public static boolean checkNetworkStatus(@NonNull Context context) {
        boolean hasConnectivity = NetworkUtil.checkConnectivityStatus(context);
        if (!hasConnectivity) {
            // The toast shows on any context, since it needs no activity.
            HiToast.makeHiText(context, context.getString(R.string.hi_network_disconnected), Toast.LENGTH_SHORT)
                    .show();
        }
        return hasConnectivity;
    }

    /**
     * 检查网络连接状态(带提示)<br>
     * 当网络不通时，弹窗提示
     *
     * @param context 用于检查的Context对象，不可为空
     * @return 网络是否连通
     */
    public static boolean checkNetworkStatusWithConfirm(@NonNull Context context) {
        boolean hasConnectivity = NetworkUtil.checkConnectivityStatus(context);
        if (!hasConnectivity) {
            // A non-activity context or an inactive activity gets no dialog. The false returned
            // here matches hasConnectivity, which is already false.
            if (!(context instanceof FragmentActivity)) {
                return false;
            }
            final FragmentActivity activity = (FragmentActivity) context;
            if (!ActivityHelper.isActivityActive(activity)) {
                return false;
            }
            // Both callbacks are empty, so the dialog only informs and dismissing it has no
            // further effect.
            GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                }
            };
            // Entries are read by position: the second holds the disconnected message and the
            // third the acknowledge-button text, while the first and fourth are left null.
            GeneralAlertDialogFragment.showDialog(new String[] {
                    null,
                    context.getString(R.string.hi_network_disconnected),
                    context.getString(R.string.msg_dialog_button_known),
                    null
            }, activity.getSupportFragmentManager(), listener);
        }
        return hasConnectivity;
    }
}
