/*
 * Drives the RCS pre-call menu item and the video call icon on a call log detail screen.
 * handleCustomizationsOnCreate registers a content observer on the RCS switch setting, a login
 * status broadcast receiver and a capability callback with RcsMsgUtils, and
 * handleCustomizationsOnDestroy undoes all three. Capability events reach IfMsgplusCallLogImpl,
 * which reposts them to mRcseEventHandler, so updateCapability runs on that handler's thread.
 * There it either updates the video icon, when the VILTE server is enabled, or the pre-call item.
 * The shared fields mNumber, mPhoneNumber and isNoNamePhonenumber decide which number incoming
 * capabilities are matched against and which request path login() takes.
 */
package com.android.contacts.appfeature.rcs.calllog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.callback.calllog.IRcsCallLogDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsMsgCb;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.huawei.hicontacts.log.HwLog;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;
import com.android.contacts.appfeature.rcs.util.report.RcsUsageReport;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

public class RcsCallLogDetailFragment implements IRcsCallLogDetailFragment {
    /**
     * Value of the "new_status" broadcast extra that means logged in; LoginStatusReceiver treats
     * every other value, including a missing extra (0), as logged out.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final String TAG = "RcsCallLogDetailFragment";
    /**
     * One id serves three roles: the key the callback is registered under with RcsMsgUtils, the
     * filter inside IfMsgplusCallLogImpl, and the Message.what the handler switches on.
     */
    private static final int EVENT_CAPABILITIES_RECEPTION = 1508;

    /**
     * Set only by setRcsCallView and null until then, so every later use checks it first.
     */
    private MenuItem precallItem = null;
    private LoginStatusReceiver statusReceiver = null;
    private RcsMsgUtils mRcsMsgUtils;
    private ContentObserver mRcsSwitchContentObserver = null;
    private IRcsCallLogDetailFragmentCallBack mFragment;
    private Context mHostContext = null;
    private ImageView mImageView; // would be the  image view of RCS video call
    private boolean mIsEnabled = false;// the Rcs video call icon state
    private boolean mLoginStatus = false; // rcs login status

    /**
     * True sends requests and matches capabilities against mNumber (no-name path); false uses
     * mPhoneNumber (pre-call path).
     */
    private boolean isNoNamePhonenumber = true;// whether the number has no contact name
    private String mNumber = ""; // phone number
    private String mPhoneNumber = "";// phone number
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing this object; constructing on a thread without a Looper throws.
     */
    private Handler mRcseEventHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (HwLog.HWDBG) {
                HwLog.d(TAG, " handleMessage " + msg.what);
            }
            switch (what) {
                case EVENT_CAPABILITIES_RECEPTION:
                    HwLog.i(TAG, "update view");
                    /* update enhanced UI */
                    updateCapability(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created once per object and never recreated; after releaseCallLogDetail its handler is null,
     * so a later onCreate on the same object registers a callback that drops every event.
     */
    private IfMsgplusCallLogImpl mRcsCallback = new IfMsgplusCallLogImpl(
            EVENT_CAPABILITIES_RECEPTION, mRcseEventHandler);

    @Override
    public void handleCustomizationsOnCreate(IRcsCallLogDetailFragmentCallBack fragment) {
        // Returns before anything is registered; mHostContext then stays null, so destroy only
        // releases the callback.
        if (!RcsFeatureManager.isRcsFeatureEnable() || fragment == null) {
            return;
        }
        mFragment = fragment;
        mHostContext = mFragment.getContext();
        mRcsSwitchContentObserver = new RcsSwitchContentObserver(this);
        // notifyForDescendants is true, so changes under this setting URI also fire; the
        // observer's own Handler posts onChange to the creating thread.
        mHostContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("huawei_rcs_switcher"), true,
                mRcsSwitchContentObserver);
        registerRCSReceiver(mHostContext);
        // Fetched once and not cleared on destroy, so a later create reuses the same instance.
        if (mRcsMsgUtils == null) {
            mRcsMsgUtils = RcsMsgUtils.getInstance(mHostContext.getApplicationContext());
        }
        if (mRcsMsgUtils != null) {
            mRcsMsgUtils.setRcsCallBack(EVENT_CAPABILITIES_RECEPTION,
                    mRcsCallback);
            mRcsMsgUtils.checkRcsServiceBind();
            // Snapshot of the login state at create; from then on LoginStatusReceiver keeps
            // mLoginStatus current.
            mLoginStatus = mRcsMsgUtils.getLoginState();
            HwLog.i(TAG, "onCreate status = " + mLoginStatus);
        }
    }

    @Override
    public void handleCustomizationsOnDestroy(Context context) {
        // Both the observer and the receiver exist only if create passed its checks, which is also
        // when mHostContext was set.
        if (mHostContext != null) {
            if (mRcsSwitchContentObserver != null) {
                mHostContext.getContentResolver().unregisterContentObserver(mRcsSwitchContentObserver);
                mRcsSwitchContentObserver = null;
            }
            // Rcs unregister
            if (statusReceiver != null) {
                mHostContext.unregisterReceiver(statusReceiver);
                statusReceiver = null;
            }
        }
        // Drops queued capability messages and detaches the handler so no updateCapability runs
        // after destroy.
        mRcsCallback.releaseCallLogDetail();
        if (mRcsMsgUtils != null) {
            mRcsMsgUtils.removeRcsCallBack(EVENT_CAPABILITIES_RECEPTION,
                    mRcsCallback);
        }
        // With mHostContext null, the non-VILTE branch of sendRcsQuestCapability returns early
        // afterwards.
        mHostContext = null;
    }

    @Override
    public void setRcsCallView(MenuItem precallItem, String phoneNumber, boolean isPhoneNumber) {
        this.precallItem = precallItem;
        this.precallItem.setVisible(false);
        if (mLoginStatus) {
            this.precallItem.setVisible(false);
        } else {
            this.precallItem.setVisible(true);
            this.precallItem.setEnabled(false);
        }
        mPhoneNumber = phoneNumber;
        isNoNamePhonenumber = isPhoneNumber;
    }

    @Override
    public void sendPreCallCap(String str) {
        boolean invalid = (str == null || mRcsMsgUtils == null);
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            if (!invalid && !RcsFeatureManager.isBBVersion()
                    && !RcsFeatureManager.isCallPlusDisabled()
                    && RcsFeatureManager.isRcsSettingSwitchOn()) {
                if (!RcsFeatureManager.isMeetimeRcsVersion() || !RcsFeatureManager.isCassService()) {
                    // The normalized number replaces mPhoneNumber so showPrecallView later matches
                    // the reply against it.
                    mPhoneNumber = PhoneNumberUtils.normalizeNumber(str);
                    HwLog.i(TAG, "requestCapabilitiesInCsCall in sendPreCallCap");
                    mRcsMsgUtils.requestCapabilitiesInCsCall(mPhoneNumber);
                }
            }
        }
    }

    @Override
    public void sendRcsQuestCapability(String phoneNumber) {
        if (phoneNumber != null) {
            mNumber = PhoneNumberUtils.normalizeNumber(phoneNumber);
        }
        if (RcsFeatureManager.isRcsFeatureEnable() && phoneNumber != null) {
            if (RcsFeatureManager.isVilteServerEnable()) {
                sendRcsRequestCapability(mNumber);
            } else {
                if (RcsFeatureManager.isBBVersion()
                        || RcsFeatureManager.isCallPlusDisabled()
                        || !RcsFeatureManager.isRcsSettingSwitchOn()) {
                    return;
                }
                if (RcsFeatureManager.isMeetimeRcsVersion() && RcsFeatureManager.isCassService()) {
                    return;
                }
                if (mHostContext == null) {
                    HwLog.i(TAG, false, "mHostContext is null in sendRcsQuestCapability");
                    return;
                }
                RcsMsgUtils rcsMsgUtils = RcsMsgUtils
                        .getInstance(RcsApplication.getApplication());
                if (rcsMsgUtils != null) {
                    HwLog.i(TAG, "requestCapabilitiesInCsCall in sendRcsQuestCapability");
                    rcsMsgUtils.requestCapabilitiesInCsCall(mNumber);
                }
            }
        }
    }

    @Override
    public void setIsNoNameContact(boolean isNoNamePhonenumber) {
        this.isNoNamePhonenumber = isNoNamePhonenumber;
    }

    @Override
    public void setNoNameContactNumber(String phoneNumber) {
        // Null or empty input keeps the previous mNumber.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        mNumber = PhoneNumberUtils.normalizeNumber(phoneNumber);
    }

    @Override
    public void initVideoCallButton(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        mImageView = imageView;
        if (RcsUceUtils.isFetchUceCabalityRequired(mHostContext)) {
            updateVideoCallIconState(mIsEnabled);
        }
    }

    @Override
    public void rcsCallMenuItemClick(Activity activity, CharSequence chars, String number, int markVideoIcon) {
        if (activity == null) {
            return;
        }
        RcsUsageReport.report(1221);
        RcsUtilMethods.startPreCallActivity(activity, chars, number, markVideoIcon);
    }

    @Override
    public void rcsCallButtonClick(Activity activity, String dialNumber) {
        if (activity == null) {
            return;
        }
        RcsUsageReport.report(1220);
        RcsUtilMethods.startPreCallActivity(activity, dialNumber);
    }

    /**
     * Runs on a successful login broadcast: it rebinds the service, then re-requests the
     * capability along whichever number path isNoNamePhonenumber selects.
     */
    private void login() {
        if (mRcsMsgUtils != null) {
            mRcsMsgUtils.checkRcsServiceBind();
        }
        if (isNoNamePhonenumber) {
            sendRcsQuestCapability(mNumber);
        } else {
            sendPreCallCap(mPhoneNumber);
        }
        if (HwLog.HWDBG) {
            HwLog.d(TAG, "login status changed,sendRcsQuestCapability");
        }
    }

    /**
     * Reuses an existing receiver. Only senders holding "com.huawei.rcs.RCS_BROADCASTER" can
     * deliver, and the null scheduler runs onReceive on the main thread.
     */
    private void registerRCSReceiver(Context context) {
        if (statusReceiver == null) {
            statusReceiver = new LoginStatusReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.rcs.loginstatus");
        if (context == null) {
            return;
        }
        HwLog.i(TAG, "register");
        context.registerReceiver(statusReceiver, filter,
                "com.huawei.rcs.RCS_BROADCASTER", null);
    }

    /**
     * @description: update capability after receiving the RCS capability event
     */
    private void updateCapability(Message msg) {
        boolean invalid = (msg == null || mFragment == null);
        if (!RcsFeatureManager.isRcsFeatureEnable() || invalid) {
            return;
        }
        // msg.obj is cast directly, so the callback must post a Bundle here.
        Bundle bundle = (Bundle) msg.obj;
        RcsCapabilities.setClassLoader(bundle);
        String number = RcsCapabilities.getPhoneNumber(bundle);
        RcsCapabilities rcsCapabilities = RcsCapabilities.getCapabilities(bundle);
        if (rcsCapabilities != null) {
            HwLog.i(TAG, "issupportHTTP: " + rcsCapabilities.istFtViaHttpSupported()
                    + " isPreCallSupported: " + rcsCapabilities.isPreCallSupported()
                    + " isOnLine: " + rcsCapabilities.isOnLine());
        }
        if (number.isEmpty() || rcsCapabilities == null) {
            return;
        }
        // The VILTE path ignores isNoNamePhonenumber and updates only the video icon, and only
        // when compareUri matches the reply's number with mNumber.
        if (RcsFeatureManager.isVilteServerEnable()) {
            if (mRcsMsgUtils != null && mRcsMsgUtils.compareUri(number, mNumber)) {
                boolean videoCallSupported = rcsCapabilities.isVideoCallSupported();
                HwLog.i(TAG, "RcsCallLogFragmentHelper uce callback update ui, enabled? " + videoCallSupported);
                updateVideoCallIconState(videoCallSupported);
            }
        } else if (isNoNamePhonenumber) {
            showPreCallNoNameView(number, rcsCapabilities, false, mNumber);
        } else {
            showPrecallView(number, rcsCapabilities, false, mPhoneNumber);
        }
    }

    /**
     * The caller always passes false, so the result depends only on the compareUri match.
     * Supported and online gives state 1 with the item enabled; supported and offline gives 0 with
     * the item visible but disabled; unsupported gives -1 with the item hidden.
     */
    private void showPreCallNoNameView(String number, RcsCapabilities rcsCapabilities,
            boolean isCapabilityObtained, String mountPhoneNumber) {
        if (mRcsMsgUtils != null && mRcsMsgUtils.compareUri(number, mountPhoneNumber)) {
            isCapabilityObtained = true;
        }
        if (HwLog.HWDBG) {
            HwLog.d(TAG, " start updateCapability ");
        }
        if (isCapabilityObtained) {
            if (rcsCapabilities.isPreCallSupported() && rcsCapabilities.isOnLine()) {
                mFragment.setRcsCallActionState(1);
                if (precallItem != null) {
                    precallItem.setVisible(true);
                    precallItem.setEnabled(true);
                }
            } else if (rcsCapabilities.isPreCallSupported() && !rcsCapabilities.isOnLine()) {
                mFragment.setRcsCallActionState(0);
                if (precallItem != null) {
                    precallItem.setVisible(true);
                    precallItem.setEnabled(false);
                }
            } else if (!rcsCapabilities.isPreCallSupported()) {
                mFragment.setRcsCallActionState(-1);
                if (precallItem != null) {
                    precallItem.setVisible(false);
                }
            } else {
                HwLog.w(TAG, "invalid Capability");
            }
            // The list refreshes only when the number matched, so replies for other numbers cause
            // no redraw.
            mFragment.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same capability-to-visibility mapping as the no-name view, but only to the menu
     * item: no action state and no list refresh. Both matching and applying require precallItem.
     */
    private void showPrecallView(String number, RcsCapabilities rcsCapabilities,
            boolean isCapabilityObtained, String mountPhoneNumber) {
        if ((precallItem != null && mRcsMsgUtils != null)
                && mRcsMsgUtils.compareUri(number, mountPhoneNumber)) {
            isCapabilityObtained = true;
        }
        if (HwLog.HWDBG) {
            HwLog.d(TAG, " start updateCapability ");
        }
        if (isCapabilityObtained && precallItem != null) {
            if (rcsCapabilities.isPreCallSupported() && rcsCapabilities.isOnLine()) {
                precallItem.setVisible(true);
                precallItem.setEnabled(true);
            } else if (rcsCapabilities.isPreCallSupported() && !rcsCapabilities.isOnLine()) {
                precallItem.setVisible(true);
                precallItem.setEnabled(false);
            } else if (!rcsCapabilities.isPreCallSupported()) {
                precallItem.setVisible(false);
            } else {
                HwLog.w(TAG, "invalid capability ");
            }
        }
    }

    /**
     * Switch on resets the state to 0 (not 1) until a fresh capability arrives; switch off sets
     * -1, the value used for unsupported capability.
     */
    private void refreshUiWhenRcsSwitchChange() {
        if (!RcsFeatureManager.isRcsFeatureEnable() || mFragment == null) {
            return;
        }
        if (RcsFeatureManager.isRcsSettingSwitchOn()) {
            mFragment.setRcsCallActionState(0);
        } else {
            mFragment.setRcsCallActionState(-1);
        }
        mFragment.notifyDataSetChanged();
    }

    /**
     * Resets the icon to disabled first so a stale result isn't shown while waiting. mFragment is
     * dereferenced without a check, so create must have succeeded. When getAutoDismiss is true,
     * the cached capability is applied at once; otherwise a request is sent and its reply comes
     * back through updateCapability's VILTE branch.
     */
    private void sendRcsRequestCapability(String phoneNumber) {
        if (!RcsUceUtils.isFetchUceCabalityRequired(mHostContext)) {
            /** feature switch */
            HwLog.i(TAG, "sendVtlteRequestCapability viLte is off");
            return;
        }

        if (phoneNumber != null) {
            mNumber = PhoneNumberUtils.normalizeNumber(phoneNumber);
        }

        // reset the capability to default state
        updateVideoCallIconState(false);

        boolean needUpdatedResult = mFragment.getAutoDismiss();
        if (phoneNumber == null || mRcsMsgUtils == null) {
            return;
        }
        if (needUpdatedResult) {
            // use the locally known capability
            HwLog.i(TAG, "CapabilityService.getCapabilities");
            RcsCapabilities localCapabilities = mRcsMsgUtils
                    .getContactCapabilities(phoneNumber);
            if (localCapabilities != null) {
                updateVideoCallIconState(localCapabilities.isVideoCallSupported());
            }
        } else {
            HwLog.i(TAG, "CapabilityService.sendRequestContactCapabilities");
            // always send new capabilities request via UCE/VTLTE
            mRcsMsgUtils.sendRequestContactCapabilities(phoneNumber);
        }
    }

    /**
     * icon state changed
     *
     * @param isEnabled whether to enable dial page Video Call Icon
     */
    private void updateVideoCallIconState(boolean isEnabled) {
        // save state
        mIsEnabled = isEnabled;
        // State is saved even without a view so initVideoCallButton can apply it later.
        HwLog.i(TAG, "updateVideoCallIconState set video call icon, enabled? " + isEnabled
                + ", has view? " + (mImageView != null));
        if (mImageView != null) {
            RcsUceUtils.updateVideoCallUceIconResource(mImageView.getContext(), mImageView,
                    isEnabled, false);
        }
    }

    /**
     * Inner, non-static class, so it writes the outer mLoginStatus and reads the outer fields.
     * Success triggers login(); any other status sets action state 0, invalidates the list and
     * shows the item disabled.
     */
    public class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newStatus = 0;
            Bundle bundleVer = intent.getExtras();
            if (bundleVer != null) {
                newStatus = bundleVer.getInt("new_status");
            }
            mLoginStatus = newStatus == RcsCallLogDetailFragment.LOGIN_SUCCESS;
            HwLog.i(TAG, "newStatus = " + newStatus);

            if (mNumber != null && RcsCallLogDetailFragment.LOGIN_SUCCESS == newStatus) {
                login();
            }
            // modify the rcs call logo when logining status changed.
            if (mNumber != null && mFragment != null
                    && RcsCallLogDetailFragment.LOGIN_SUCCESS != newStatus) {
                mFragment.setRcsCallActionState(0);
                // getCallLogList() is dereferenced without a check, so the host must return a list
                // here.
                mFragment.getCallLogList().invalidateViews();
            }
            // Sits after the mFragment use above, which has its own null guard; it only stops the
            // menu item update.
            if (mFragment == null) {
                HwLog.d(TAG, "mFragment = null");
                return;
            }
            if (mNumber != null && RcsCallLogDetailFragment.LOGIN_SUCCESS != newStatus
                    && precallItem != null) {
                precallItem.setVisible(true);
                precallItem.setEnabled(false);
            }
        }
    }

    /**
     * Static nested class, so it holds the handler but not the outer object. It forwards only
     * events matching mEventId, as a Message whose obj is the bundle.
     */
    private static class IfMsgplusCallLogImpl extends RcsMsgCb {
        private Handler mHandler = null;
        private int mEventId = 0;

        IfMsgplusCallLogImpl(int eventId, Handler handler) {
            mHandler = handler;
            mEventId = eventId;
        }

        public void handleEvent(int eventID, Bundle bundle) {
            HwLog.i(TAG, "handleEvent");
            if (eventID == mEventId && mHandler != null) {
                Message msg = mHandler.obtainMessage(eventID);
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        }

        void releaseCallLogDetail() {
            if (mHandler != null) {
                //Release handle to avoid memory leak
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    /**
     * @description: Receiver Rcs switch state change message.
     */
    public static class RcsSwitchContentObserver extends ContentObserver {
        private static final String TAG = "RcsSwitchContentObserver";
        private RcsCallLogDetailFragment rcsCallLogDetailFragment;

        RcsSwitchContentObserver(RcsCallLogDetailFragment rcsCallLogDetailFragment) {
            // The observer's Handler is bound to the Looper of the creating thread, which is the
            // one running handleCustomizationsOnCreate.
            super(new Handler());
            this.rcsCallLogDetailFragment = rcsCallLogDetailFragment;
        }

        /**
         * Every change to the setting, self-made or not, triggers a refresh.
         */
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog.i(TAG, "Rcs switch state changes.");
            rcsCallLogDetailFragment.refreshUiWhenRcsSwitchChange();
        }
    }
}
