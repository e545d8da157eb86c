/*
 * After a rejected or locally ended incoming call from a number classified as crank, fraud,
 * promote sales or house agent, offers to turn on harassment interception.
 * canShowCallEndInterceptDialog gates the offer on the call, on interception state read from the
 * service behind callHsm and on a per-SIM count of guides, which addGuideTime increments.
 * showDialog builds the prompt with a link to an explanatory dialog; confirming switches
 * interception on through the same service, optionally enables network number marking, shows a
 * toast and notifies the listener. When CallUtils.isHwPhone is false callHsm returns null, so
 * every service-based check reads as off and enabling sends nothing.
 */
package com.huawei.hicallmanager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.SpUtils;
import com.huawei.meetime.vendor.api.os.SystemManagerApi;
import com.huawei.meetime.vendor.api.telephony.DisconnectCauseApi;

public class CallEndInterceptDialog {

    private static final int INTERCEPTIONTIMES = 50;

    private static final String INTERCEPT_NAME = "intercept";
    private static final int MAX_GUIDETIME = 2;
    private static final String PKG_NAME = "com.huawei.hicallmanager";

    private static final String TAG = "CallEndInterceptDialog";

    /**
     * Main prompt; a plain AlertDialog dismiss keeps it so the explanatory dialog can show it
     * again, and it is cleared by dismiss(Activity) or before showDialog builds a new one.
     */
    private AlertDialog mCallEndInterceptDialog;

    private Context mContext;

    private AlertDialog mIInterceptDialog;

    private OnInterceptDialogEnablePressedListener mOnEnablePressedListener;

    /**
     * Slot from the last showDialog call, used when the user confirms.
     */
    private int mSlotId = 0;

    public CallEndInterceptDialog(Context context) {
        this.mContext = context;
    }

    public static void addGuideTime(Context context, int subId) {
        if (context == null)
            return;
        // Runs on the shared executor against the prefs file intercept in device-protected
        // storage, writing the stored value plus one; dual-card mode counts per slot under sim1 or
        // sim2 and ignores other ids, otherwise the single key sim is used.
        ThreadExecutor.getInstance().execute(() -> {
            Context contextProtect = context.createDeviceProtectedStorageContext();
            SharedPreferences sharedPreferencesProtect = contextProtect
                    .getSharedPreferences("intercept", 0);
            if (isMultiIntercept()) {
                if (subId == 0) {
                    sharedPreferencesProtect.edit().putInt("sim1",
                            sharedPreferencesProtect.getInt("sim1", 0) + 1).apply();
                } else if (subId == 1) {
                    sharedPreferencesProtect.edit().putInt("sim2",
                            sharedPreferencesProtect.getInt("sim2", 0) + 1).apply();
                } else {
                    Log.debug("CallEndInterceptDialog", " addGuideTime, other subId ");
                }
            } else {
                sharedPreferencesProtect.edit().putInt("sim", sharedPreferencesProtect.getInt("sim", 0) + 1).apply();
            }
        });
    }

    /**
     * The package name is added to the bundle passed in, so that bundle is modified; without
     * isHwPhone the service is never contacted.
     */
    private static Bundle callHsm(String type, Bundle bundleData) {
        if (CallUtils.isHwPhone()) {
            bundleData.putString("pkgName", "com.huawei.hicallmanager");
            return SystemManagerApi.create().callHsmService(type, bundleData);
        }
        return null;
    }

    public static boolean canShowCallEndInterceptDialog(Context context, Call call) {
        boolean blnRet = false;
        // Requires an incoming call, a qualifying mark, interception never set and off for slot 0,
        // and an end reason equal to the incoming-rejected or local reason; only slot 0 is
        // consulted whichever SIM took the call.
        if (context == null || call == null || !call.isIncoming())
            return false;
        if (!isInterceptionMark(call))
            return false;
        if (hasOpeanedHarrsament())
            return false;
        if (isInterceptOn(0))
            return false;
        String authorized = call.getDisconnectCause().getReason();
        String incoming = DisconnectCauseApi.create().getIncomingRejected();
        String local = DisconnectCauseApi.create().getLocal();
        if (!incoming.equals(authorized) && !local.equals(authorized))
            return false;
        // Shown while fewer than two guides are counted for slot 0: a count of 1 passes, 2 does
        // not.
        if (getGuideTime(context, 0) < 2)
            blnRet = true;
        return blnRet;
    }

    private void enableCloudMark(Context context) {
        if (context == null)
            return;
        // Writes the network-mark option to the system setting only when network marking is not
        // already in use.
        if (!NumberMarkUtil.isUseNetworkMark(context)) {
            String settingNumberMark = NumberMarkUtil.HW_NUMBERMARK_OPTION_KEY;
            String option = NumberMarkUtil.HW_NUMBERMARK_OPTION_USENETWORKS;
            Settings.System.putString(context.getContentResolver(), settingNumberMark, option);
        }
    }

    private void enableIntercept(int subId) {
        Bundle bundleData = new Bundle();
        // Dual-card mode sets intell_switch_card1 or intell_switch_card2 by slot, otherwise
        // intell_switch; an unknown slot still sends HarassSetIntell, only without a switch key.
        if (isMultiIntercept()) {
            if (subId == 0) {
                Log.debug("CallEndInterceptDialog", "enable intell_switch_card1");
                bundleData.putInt("intell_switch_card1", 1);
            } else if (subId == 1) {
                Log.debug("CallEndInterceptDialog", "enable intell_switch_card2");
                bundleData.putInt("intell_switch_card2", 1);
            } else {
                Log.debug("CallEndInterceptDialog", " enableIntercept, other slotId ");
            }
        } else {
            Log.debug("CallEndInterceptDialog", "enable intell_switch");
            bundleData.putInt("intell_switch", 1);
        }
        callHsm("HarassSetIntell", bundleData);
    }

    /**
     * Integer.MAX_VALUE for a null context or unknown slot makes the count check fail, so the
     * prompt is not offered; the keys mirror addGuideTime.
     */
    private static int getGuideTime(Context context, int subId) {
        if (context == null)
            return 2147483647;
        if (isMultiIntercept()) {
            if (subId == 0)
                return SpUtils.getInt(context, "sim1", 0, "intercept");
            if (subId == 1)
                return SpUtils.getInt(context, "sim2", 0, "intercept");
            Log.debug("CallEndInterceptDialog", " getGuideTime, other subId ");
            return 2147483647;
        }
        return SpUtils.getInt(context, "sim", 0, "intercept");
    }

    public static boolean hasOpeanedHarrsament() {
        // Reports the service's has_been_set flag, or false when the service gives no result.
        Bundle resultBundle = callHsm("HarassGetIntellState", new Bundle());
        boolean resultHasBeenSet = false;
        if (resultBundle != null) {
            resultHasBeenSet = BundleHelper.getBoolean(resultBundle, "has_been_set", false);
            Log.debug("CallEndInterceptDialog", "hasOpeanedHarrsament = " + resultHasBeenSet);
        }
        return resultHasBeenSet;
    }

    public static boolean isInterceptOn(int subId) {
        // Dual-card mode reads intell_switch from card1_state or card2_state for slot 0 or 1;
        // otherwise card_state is read and the slot is ignored. Only a value of 1 counts as on,
        // and a missing card bundle, unknown slot or missing result all give false.
        Bundle resultBundle = callHsm("HarassGetIntellState", new Bundle());
        if (resultBundle != null) {
            if (BundleHelper.getBoolean(resultBundle, "intell_dualcardset", false)) {
                if (subId == 0 && BundleHelper.getBundle(resultBundle, "card1_state").orElse(null) != null)
                    return (BundleHelper.getInt(BundleHelper.getBundle(resultBundle, "card1_state").orElse(null), "intell_switch", 0) == 1);
                if (subId == 1 && BundleHelper.getBundle(resultBundle, "card2_state").orElse(null) != null)
                    return (BundleHelper.getInt(BundleHelper.getBundle(resultBundle, "card2_state").orElse(null), "intell_switch", 0) == 1);
                Log.debug("CallEndInterceptDialog", " isInterceptOn, other subId ");
            } else if (BundleHelper.getBundle(resultBundle, "card_state").orElse(null) != null &&
                    BundleHelper.getInt(BundleHelper.getBundle(resultBundle, "card_state").orElse(null), "intell_switch", 0) == 1) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInterceptionMark(Call call) {
        boolean blnRet = false;
        // A call without mark info never qualifies; any of the four classifications below does.
        if (call == null || call.getNumberMarkInfo() == null)
            return false;
        String markInfo = call.getNumberMarkInfo().getClassify();
        if ("crank".equals(markInfo) || "fraud".equals(markInfo))
            blnRet = true;
        if ("promote sales".equals(markInfo) || "house agent".equals(markInfo))
            blnRet = true;
        return blnRet;
    }

    private static boolean isMultiIntercept() {
        // Each call queries the service again; false when it gives nothing.
        Bundle resultBundle = callHsm("HarassGetIntellState", new Bundle());
        if (resultBundle == null)
            return false;
        return BundleHelper.getBoolean(resultBundle, "intell_dualcardset", false);
    }

    private void setClickListener(Activity activity, AlertDialog.Builder builder, TextView tvIntercept,boolean isOnLine) {
        // The link closes the prompt with the AlertDialog's own dismiss, keeping the field, then
        // opens a dialog whose title, message and button text come from the service state; its
        // button or a cancel shows the same prompt again. Without a result it has no text or
        // button but can still be cancelled back.
        tvIntercept.setOnClickListener(view -> {
            mCallEndInterceptDialog.dismiss();
            mIInterceptDialog = new AlertDialog.Builder(mContext).create();
            Bundle resultBundle = callHsm("HarassGetIntellState", new Bundle());
            if (resultBundle != null) {
                mIInterceptDialog.setTitle(resultBundle.getString("ensure_dialog_title"));
                mIInterceptDialog.setMessage(resultBundle.getString("ensure_dialog_cotnent"));
                mIInterceptDialog.setButton(resultBundle.getString("ensure_dialog_btn"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mIInterceptDialog.dismiss();
                        mCallEndInterceptDialog.show();
                    }
                });
            }
            mIInterceptDialog.setOnCancelListener(dialog -> {
                mIInterceptDialog.dismiss();
                mCallEndInterceptDialog.show();
            });
            mIInterceptDialog.show();
        });
        // After logging event 8041, both dialogs are torn down first, then interception is enabled
        // for the stored slot, network marking only for the online variant, and the toast and
        // listener follow.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            StatisticalHelper.onEvent("8041");
            dismiss(activity);
            enableIntercept(mSlotId);
            if(isOnLine)
                enableCloudMark(mContext);
            showToast(mSlotId,isOnLine);
            if (mOnEnablePressedListener != null)
                mOnEnablePressedListener.onEnablePressed();
        });
    }

    private void showToast(int slotId,boolean isOnLine){
        String content;
        // An unknown slot in dual-card mode still shows a toast, with empty text.
        if (isMultiIntercept()) {
            if (slotId == 0) {
                content = isOnLine ? mContext.getResources().getString(R.string.intercept_toast_intercept_and_online_sim1)
                        : mContext.getResources().getString(R.string.intercept_toast_intercept_sim1);
            } else if (slotId == 1) {
                content = isOnLine ? mContext.getResources().getString(R.string.intercept_toast_intercept_and_online_sim2)
                        : mContext.getResources().getString(R.string.intercept_toast_intercept_sim2);
            } else {
                content = "";
                Log.debug("CallEndInterceptDialog", " showToast other slotId ");
            }
        } else {
            content = isOnLine ? mContext.getResources().getString(R.string.intercept_toast_intercept_and_online)
                    : mContext.getResources().getString(R.string.intercept_toast_intercept);
        }
        Toast.makeText(mContext,content,Toast.LENGTH_SHORT).show();
    }


    /**
     * Each dialog is nulled after dismissal, so repeat calls do nothing more; the dialog utilities
     * and presenter are told only when an activity is given.
     */
    public void dismiss(Activity activity) {
        if (mCallEndInterceptDialog != null) {
            mCallEndInterceptDialog.dismiss();
            mCallEndInterceptDialog = null;
        }
        if (mIInterceptDialog != null) {
            mIInterceptDialog.dismiss();
            mIInterceptDialog = null;
        }
        if (activity != null) {
            HiCallDialogUtils.destroyCallEndInterceptDialog();
            InCallPresenter.getInstance().onDismissDialog();
        }
    }

    public void setOnInterceptDialogEnablePressedListener(OnInterceptDialogEnablePressedListener listener) {
        this.mOnEnablePressedListener = listener;
    }

    public void showDialog(Activity activity, boolean isOnline, int slotId) {
        if (activity == null)
            return;
        mSlotId = slotId;
        Log.debug("CallEndInterceptDialog", "show CallEndInterceptDialog");
        // Replaces any prompt already built, so at most one is referenced.
        if (mCallEndInterceptDialog != null) {
            mCallEndInterceptDialog.dismiss();
            mCallEndInterceptDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.incoming_call_intercept_title));
        builder.setMessage(isOnline
                ? mContext.getResources().getString(R.string.intercept_and_online_content, new Object[] { Integer.valueOf(50) })
                : mContext.getResources().getString(R.string.intercept_content, new Object[] { Integer.valueOf(50) }));
        LayoutInflater inflater = activity.getLayoutInflater();
        View overview = inflater.inflate(R.layout.callintercept_dialog, null);
        // The prompt is built and shown only when the inflated root is a LinearLayout; otherwise
        // nothing appears and the field stays null.
        if (overview instanceof LinearLayout) {
            LinearLayout customLayout = (LinearLayout)overview;
            builder.setView(customLayout);
            TextView tvIntercept = (TextView) customLayout.findViewById(R.id.intercept_more);
            setClickListener(activity, builder, tvIntercept,isOnline);
            // Cancel logs event 8042 and tears down through dismiss(activity), as does any cancel
            // of the prompt.
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                StatisticalHelper.onEvent("8042");
                dismiss(activity);
            });
            builder.setOnCancelListener(dialog -> dismiss(activity));
            mCallEndInterceptDialog = builder.create();
            CaasUtils.setDialogCaasTheme(mCallEndInterceptDialog);
            mCallEndInterceptDialog.show();
        }
    }

    /**
     * Fired after the user confirms and interception has been requested.
     */
    public interface OnInterceptDialogEnablePressedListener {
        void onEnablePressed();
    }
}
