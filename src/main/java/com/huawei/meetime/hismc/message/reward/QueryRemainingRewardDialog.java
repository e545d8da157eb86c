/*
 * Shows a non-cancelable dialog that finds out how many reward items remain and displays the
 * count. Building the dialog inflates the layout and keeps the progress bar and text view. With no
 * network it shows the cached count at once; otherwise it starts an asynchronous query plus a
 * 3-second timeout on a main-looper handler. The query callback and the timeout both post to that
 * handler, which replaces the progress bar with the text. Success shows the count from the
 * callback, while error and timeout fall back to the cached count. The shared isTimeOut flag
 * decides which analytics event the confirm button reports.
 */
package com.huawei.meetime.hismc.message.reward;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.message.R;

/**
 * The view fields are owned by the fragment from builder creation until onDestroy; handler
 * messages that arrive after onDestroy find them null and do nothing.
 */
public class QueryRemainingRewardDialog extends BaseDialogFragment {
    private static final String TAG = "QueryRemainingRewardDialog";
    /**
     * Milliseconds to wait for the query callback before the cached count is shown in its place.
     */
    private static final int DELAY_TIME = 3000;
    private static final int MSG_WHAT_DELAY = 1;
    private static final int MSG_WHAT_QUERY_ERROR = 2;
    private static final int MSG_WHAT_QUERY_SUCCESS = 3;
    /**
     * Set only by the timeout message and reset when a dialog is created; the confirm button reads
     * it to choose which event to report.
     */
    private boolean isTimeOut = false;
    private TextView textView;
    private View progressBar;

    /**
     * Shows the remaining reward query dialog; does nothing when the manager is null.
     *
     * @param fragmentManager manager used to show the dialog
     */
    public static void showDialogFragment(FragmentManager fragmentManager) {
        LogUtils.info(TAG, "showDialogFragment");
        if (fragmentManager == null) {
            LogUtils.warn(TAG, "manager is null");
            return;
        }
        new QueryRemainingRewardDialog().show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateDialog");
        // When the hosting activity is no longer active, the fragment dismisses itself and returns
        // the superclass dialog so the framework still gets a Dialog.
        if (!ActivityHelper.isActivityActive(getActivity())) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        Builder builder = createAlertDialogBuilder();
        if (builder == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog dialog = builder.create();
        // Reset after the builder has started the query; the timeout message runs on the main
        // looper, so it cannot run before this method returns on the same thread.
        isTimeOut = false;
        return dialog;
    }

    private Builder createAlertDialogBuilder() {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "createAlertDialogBuilder context is null");
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            LogUtils.error(TAG, "createAlertDialogBuilder getResources return null");
            return null;
        }
        // Looks the dialog theme up by name at runtime; if no such resource exists the id is 0 and
        // the builder uses the context's default alert theme.
        int style = resources.getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        Builder builder = new Builder(context, style);
        View view = View.inflate(context, R.layout.smc_query_remaining_reward_dialog_layout, null);

        progressBar = view.findViewById(R.id.smc_query_remaining_reward_dialog_progress_bar);
        textView = view.findViewById(R.id.smc_query_remaining_reward_dialog_text);
        // The view fields must be assigned before either branch, because both update paths return
        // early when they are null.
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            updateViewForNoNetwork();
        } else {
            handleQuery();
        }

        builder.setTitle(R.string.im_smc_quota_query_title_zhongce)
                .setPositiveButton(getColoredString(R.string.dialog_button_known, R.color.meetime_green), (dialog, which) -> {
                    dismiss();
                    if (handler.hasMessages(MSG_WHAT_DELAY)) {
                        handler.removeMessages(MSG_WHAT_DELAY);
                    }
                    if (isTimeOut || !NetworkStatusManager.getInstance().isNetworkAvailable()) {
                        HaHelper.onEvent("1910");
                    } else {
                        HaHelper.onEvent("1909");
                    }
                })
                .setView(view)
                .setCancelable(false);
        return builder;
    }

    private void handleQuery(){
        // The callback only posts messages, so all view changes happen in the handler on the main
        // looper.
        RewardInfoManager.getInstance().requestRewardConfigInfoWithCallback(4, new RewardInfoManager.RemainingNumberRespCallback() {
            @Override
            public void onResult(boolean isSuccess, int remainingNumber) {
                LogUtils.error(TAG, "onResult isSuccess:" + isSuccess + " remainingNumber:" + remainingNumber);
                // Cancels the timeout so that a result arriving within 3 seconds is not followed
                // by the fallback text.
                if (handler.hasMessages(MSG_WHAT_DELAY)) {
                    handler.removeMessages(MSG_WHAT_DELAY);
                }
                if (isSuccess) {
                    Message message = Message.obtain();
                    // The count travels in arg1; for example 5 remaining gives arg1 = 5, which the
                    // handler passes to updateView.
                    message.arg1 = remainingNumber;
                    message.what = MSG_WHAT_QUERY_SUCCESS;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(MSG_WHAT_QUERY_ERROR);
                }
            }
        });
        // Posted after the request; if no callback removes it within 3000 ms, the handler sets
        // isTimeOut and shows the cached count.
        handler.sendEmptyMessageDelayed(MSG_WHAT_DELAY, DELAY_TIME);
    }

    private void updateViewForNoNetwork() {
        if (textView == null || progressBar == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "updateViewForNoNetwork context is null");
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            LogUtils.error(TAG, "updateViewForNoNetwork getResources return null");
            return;
        }

        // Uses the locally cached count, since this path has no fresh query result.
        int remainingNumber = RewardInfoManager.getInstance().getRemainingNumber();
        // getQuantityString selects the plural form by the count and also formats the count into
        // it; for example 1 picks the singular wording with 1 inserted.
        textView.setText(resources.getQuantityString(R.plurals.im_message_smc_remaining_quantity_weak_network,
                remainingNumber, remainingNumber));
        // Hides the progress bar and stretches the text to fill the parent so the result takes
        // over the indicator's space.
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a count from a successful query; it differs from updateViewForNoNetwork only in the
     * plural resource and in where the count comes from.
     */
    private void updateView(int remainingNumber) {
        if (textView == null || progressBar == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "updateView context is null");
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            LogUtils.error(TAG, "updateView getResources return null");
            return;
        }
        textView.setText(resources.getQuantityString(R.plurals.im_message_smc_remaining_quantity,
                remainingNumber, remainingNumber));

        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles query results and the timeout in one place on the UI thread. A success message is
     * handled whatever isTimeOut holds, so a result that comes after the timeout still replaces
     * the fallback text.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                LogUtils.error(TAG, "handleMessage msg is null");
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_QUERY_SUCCESS:
                    updateView(msg.arg1);
                    break;
                case MSG_WHAT_DELAY:
                    isTimeOut = true;
                    // falls through: a timeout is shown like a failed query
                case MSG_WHAT_QUERY_ERROR:
                    updateViewForNoNetwork();
                    break;
                default:
                    LogUtils.error(TAG, "handleMessage msg what is " + msg.what);
                    break;
            }
        }
    };

    /**
     * Wraps a string resource in a foreground colour span over its full length. It falls back to
     * the application context when the fragment has no context, so the button label can still be
     * built.
     */
    private SpannableString getColoredString(int id, int colorId) {
        Context context = getContext();
        if (context == null) {
            context = AppHolder.getInstance().getContext();
        }
        SpannableString spannableString = new SpannableString(context.getString(id));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getColor(colorId));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the views makes any late handler message hit the null guard in updateView or
        // updateViewForNoNetwork instead of touching a destroyed layout.
        textView = null;
        progressBar = null;
    }
}
