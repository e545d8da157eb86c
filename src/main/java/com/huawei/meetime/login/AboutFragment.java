package com.huawei.meetime.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.activity.RemoveHiCallDeviceDialog;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.util.event.DeleteCurrentDeviceEvent;

import java.lang.ref.WeakReference;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * the fragment of about in login.
 */
public class AboutFragment extends Fragment {
    private static final String TAG = "AboutFragment";
    private static final String COPYRIGHT_YEAR = "2024";
    /**
     * Equals String.indexOf's result when a link text does not occur in the privacy sentence.
     */
    private static final int INVALID_POSITION = -1;
    private static final int MAX_CLICK_TIMES = 6;
    /**
     * Message code for the remove-device response; arg1 carries the service's response code.
     */
    private static final int MSG_RESULT_REMOVE_DEVICE = 102035;
    private static final String KEY_REMOTE_RESULT = "key_remote_result";
    private static final String KEY_REMOTE_RESULT_MESSAGE = "key_remote_result_message";
    /**
     * Zero-width space appended after the privacy sentence, so one invisible character follows the
     * last link.
     */
    private static final String PLACEHOLDER = "\u200b";

    private Context mContext;
    private TextView copyright;

    /**
     * Set by removeCurrentDevice and read by handleRemoveDeviceResult. It stays null if no dialog
     * could be shown, and a result that arrives then is ignored.
     */
    private TimeoutableProgressDialog mRemoveDeviceProgressDialog;
    private AboutHandler mAboutHandler = new AboutHandler(this);

    /**
     * about fragment handler.
     */
    public static class AboutHandler extends Handler {
        /**
         * Weak reference, so a pending message does not keep a destroyed fragment alive.
         */
        private WeakReference<AboutFragment> weakReference;

        private AboutHandler(AboutFragment aboutFragment) {
            // Bound to the main looper, so handleMessage runs on the UI thread even though the
            // response arrives on a binder thread.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(aboutFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AboutFragment fragment = weakReference.get();
            // Results that arrive after the fragment was destroyed or detached are only logged.
            if (fragment == null || !fragment.isAdded()) {
                LogUtils.info(TAG, "handleMessage fragment is invalid");
                return;
            }
            LogUtils.info(TAG, "handleMessage what: " + msg.what);
            int what = msg.what;
            if (what == MSG_RESULT_REMOVE_DEVICE) {
                fragment.handleRemoveDeviceResult(msg.arg1);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as context for the dialogs, the network check and the spans;
        // it is null if the fragment is not attached.
        mContext = getActivity();
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            inflater.inflate(R.menu.hi_menu_about, menu);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hicall_about_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps an open progress dialog from outliving its window when the
        // fragment is destroyed mid-request.
        if (mRemoveDeviceProgressDialog != null) {
            mRemoveDeviceProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar home button closes the whole activity, not just this fragment.
        if (id == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        } else if (id == R.id.unbind_this_device) {
            showRemoveDeviceDialog();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private String getAppVersion(Context context) {
        // Returns an empty string for a missing context or an unknown package, so the version line
        // still formats.
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "getAppVersion: PackageManager name not found");
            return "";
        }
        return "";
    }

    private void showRemoveDeviceDialog() {
        // Without connectivity, the no-network dialog replaces the confirmation dialog, and no
        // removal is attempted.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
            return;
        }
        RemoveHiCallDeviceDialog.showDialog(this);
    }

    public void removeCurrentDevice() {
        String message = getString(R.string.hicall_removing_device);
        Optional<TimeoutableProgressDialog> dialog = showTimeoutDialog(message);
        // The request is sent even when no dialog was shown, but its result is then dropped by
        // handleRemoveDeviceResult.
        mRemoveDeviceProgressDialog = dialog.orElse(null);
        removeDevice();
    }

    private Optional<TimeoutableProgressDialog> showTimeoutDialog(String dialogMsg) {
        if (mContext == null) {
            return Optional.empty();
        }
        TimeoutableProgressDialog dialog = new TimeoutableProgressDialog(mContext,
            mContext.getString(R.string.hicall_sync_timeout));
        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        dialog.setMessage(dialogMsg);
        dialog.setCancelable(false);
        dialog.show();
        return Optional.ofNullable(dialog);
    }

    private void handleRemoveDeviceResult(int result) {
        // Answers that arrive after the dialog has timed out are discarded, so a late success
        // neither deletes data nor closes the screen.
        if (mRemoveDeviceProgressDialog == null || mRemoveDeviceProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "handleRemoveDeviceResult: time out");
            return;
        }
        // The dialog is dismissed before the activity check, so it closes even if the activity is
        // finishing.
        mRemoveDeviceProgressDialog.dismiss();
        BaseCodeConstants.logLogin(TAG, result, "deleteDeviceInfo");
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.info(TAG, "handleRemoveDeviceResult activity is invalid");
            return;
        }
        // Zero means the service deleted the device; any other code is only reported with a toast.
        if (result == 0) {
            // Listeners are notified before local data is wiped on the worker thread.
            EventBus.getDefault().post(new DeleteCurrentDeviceEvent(TAG));
            // Deleting data and clearing the profile run off the main thread; finishing the
            // activity must go back to the UI thread.
            ThreadExecutor.getInstance().execute(() -> {
                LoginUtils.deleteDataForDeviceDeleted(mContext, true);
                CaasUtil.clearUserProfile();
                activity.runOnUiThread(() -> {
                    // RESULT_OK tells the caller that the device was unbound.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                });
            });
        } else {
            CodeConstants.DeviceDelete.INSTANCE.toastPrompt(result, TAG, "handleRemoveDeviceResult");
        }
    }

    private void removeDevice() {
        LogUtils.info(TAG, "removeDevice");
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        // With no service, nothing reaches the handler, so the progress dialog stays shown until
        // something else closes it.
        if (registerService == null) {
            LogUtils.warn(TAG, "removeDevice fail for remote service is null");
            return;
        }
        try {
            // The device id and the local device type together select the record to delete.
            registerService.deleteDeviceInfo(TelephonyUtil.getDeviceId(), VendorUtils.LOCAL_DEVICE_TYPE,
                new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int responseCode, String errorMsg, Bundle args)
                        throws RemoteException {
                        // Runs on a binder thread; the response code is handed to the main-looper
                        // handler instead of touching views here.
                        Message msg = mAboutHandler.obtainMessage(MSG_RESULT_REMOVE_DEVICE);
                        msg.arg1 = responseCode;
                        mAboutHandler.sendMessage(msg);
                    }
                }
            );
        } catch (RemoteException exception) {
            LogUtils.warn(TAG, "removeDevice fail for remote exception");
        }
    }

    private void initView(View view) {
        TextView appVersion = view.findViewById(R.id.app_version);
        // The version name, or an empty string, fills the placeholder of the version label.
        appVersion.setText(getString(R.string.hicall_about_version, getAppVersion(getActivity())));
        copyright = view.findViewById(R.id.copyright);
        copyright.setText(getString(R.string.hicall_about_copyright, COPYRIGHT_YEAR));
        TextView privacyText = view.findViewById(R.id.privacy_text);
        setProtocolSpan(privacyText);
    }

    private void setProtocolSpan(TextView textView) {
        Activity activity = getActivity();
        // Spans capture the activity for their click handlers, so no text is set when the activity
        // is finishing or the fragment is not added.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            LogUtils.error(TAG, "set protocal span activity is finishing, return.");
            return;
        }

        // Builds the full sentence with both link names substituted, and then searches it for each
        // name to place the spans.
        String privacyText =
            getString(R.string.hicall_privacy_and_protocol, getString(R.string.hicall_user_protocol),
                getString(R.string.hicall_service_and_privacy));
        // 末尾追加零宽占位字符
        SpannableString spannableText = new SpannableString(privacyText + PLACEHOLDER);
        // indexOf marks the first occurrence only. For example, if the sentence were "Agree to A
        // and B" and the link text "B", the span would cover 15 to 16.
        int servicePrivacyIndex = privacyText.indexOf(getString(R.string.hicall_service_and_privacy));
        if (servicePrivacyIndex != INVALID_POSITION) {
            // Opens the privacy activity with the same action and flags as the user-protocol link
            // below.
            NoUnderLineSpan serviceSpan = new NoUnderLineSpan(mContext) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startHiCallPrivacyActivity(activity, "android.huawei.action.HI_CALL_USER_PROTOCOL",
                        false, true);
                }
            };
            spannableText.setSpan(serviceSpan, servicePrivacyIndex,
                servicePrivacyIndex + getString(R.string.hicall_service_and_privacy).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The medium typeface covers exactly the same range as the click span, so only the
            // link text looks bold.
            spannableText.setSpan(new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                servicePrivacyIndex, servicePrivacyIndex + getString(R.string.hicall_service_and_privacy).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Searched in the text without the zero-width space; the extra character comes after every
        // index, so the offsets still hold.
        int userProtocolIndex = privacyText.indexOf(getString(R.string.hicall_user_protocol));
        if (userProtocolIndex != INVALID_POSITION) {
            NoUnderLineSpan userSpan = new NoUnderLineSpan(mContext) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startHiCallPrivacyActivity(activity, "android.huawei.action.HI_CALL_USER_PROTOCOL",
                        false, true);
                }
            };
            spannableText.setSpan(userSpan, userProtocolIndex,
                userProtocolIndex + getString(R.string.hicall_user_protocol).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                userProtocolIndex, userProtocolIndex + getString(R.string.hicall_user_protocol).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableText);
        // Without a link movement method, a TextView delivers no taps to its ClickableSpans.
        textView.setMovementMethod(CustomizeLinkMovementMethod.getInstance(mContext));
    }
}
