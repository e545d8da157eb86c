/*
 * Drives the call-card view on the outer screen of a foldable device for the primary call, as the
 * UI half of a CallCardPresenter. The presenter pushes name, number, number-mark, call-state and
 * elapsed-time updates into the CallCardUi callbacks, and this fragment writes them into the views
 * it finds in onViewCreated; many callbacks have empty bodies and leave the card unchanged. Each
 * call-state label starts a repeating delayed message on UiHandler that flips a ViewAnimator
 * between the number and state lines every 1.5 seconds. The handler also takes device-list
 * results, records a number-to-account mapping and forwards the account to the hosting
 * InCallOuterScreenActivity to load a photo.
 */
package com.huawei.hicallmanager.foldscreen;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.DisconnectCause;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.BaseFragment;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallCardPresenter;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.DialingPoint;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.utils.InCallDateUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.MarqueeTextView;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The view fields stay null until onViewCreated runs, so most callbacks null-check them and
 * silently do nothing if the presenter calls in before the view exists.
 */
public class FoldOuterScreenCallCardFragment extends
        BaseFragment<CallCardPresenter, CallCardPresenter.CallCardUi>
        implements CallCardPresenter.CallCardUi {
    private static final String TAG = FoldOuterScreenCallCardFragment.class.getSimpleName();

    /**
     * setNumberMarkLabel accepts a markInfos array only when it has exactly this many entries; the
     * index constants below give each entry's slot.
     */
    private static final int NUMBER_MARKS_LENGTH = 3;

    private static final int NUMBER_MARKS_ALL_MSG_INDEX = 0;

    private static final int NUMBER_MARKS_MARK_NAME_MSG_INDEX = 1;

    private static final int NUMBER_MARKS_MARK_STATE_MSG_INDEX = 2;

    // message for result of getting device list
    private static final int MSG_RESULT_GET_DEVICE_LIST = 6002;

    // message for query timeout
    private static final int MESSAGE_QUERY_TIME_OUT = 1001;

    /**
     * Delay in milliseconds between two flips of the remark-info carousel, and before the first
     * flip after a new state label.
     */
    private static final long CONTACT_REMARK_INFO_TIME_INTERVAL = 1500L;

    /**
     * Handler message code for one carousel flip; each handled flip posts the next one, so at most
     * one should be queued at a time.
     */
    private static final int CONTACT_REMARK_INFO_SWITCH = 10001;

    private static final String EMPTY_STRING = "";

    /**
     * Read once when the class loads; when the property is true, setPrimaryPhoneNumber keeps the
     * number hidden even in the branch that would show it.
     */
    private static final boolean HIDE_CNAP_NUMBER_INCALLUI = SystemPropertiesApi.create()
            .getBoolean("ro.config.hide_cnap_number", false);

    /**
     * Checked before each carousel flip; nothing in this class sets it to false, so rotation
     * continues while the other conditions hold.
     */
    private boolean mAutoSwitchCarousel = true;

    /**
     * Records which way the last flip went, so the handler alternates showNext and showPrevious
     * instead of always advancing.
     */
    private boolean isShowNextView = false;

    private TextView mPhoneNumber;

    private FrameLayout mDialingContainer;

    private TextView mElapsedTime;

    private MarqueeTextView mPrimaryName;

    private TextView mCallState;

    private TextView mCallStateLabel;

    /**
     * Created in onViewCreated only when the layout has a dialingContainer; it also supplies
     * mCallStateLabel, so both stay null without that container.
     */
    private DialingPoint mDialingPoint = null;

    private ViewAnimator mContactRemarkInfoLayout;

    /**
     * Set by setNumberMarkLabel when a mark name is present and read by setPhoneNumberText, so a
     * multiparty CaaS VoIP incoming call keeps its number text while a mark name is shown.
     */
    private boolean mIsShowIncomingMarkName = false;

    /**
     * Map<phone_number, account_id>.
     */
    private final Map<String, String> mPhoneNumberAccountIdMap = new HashMap<>();

    /**
     * The handler holds the fragment only weakly, so a queued delayed message does not keep a
     * destroyed fragment alive; onDestroy also clears its queue.
     */
    private final UiHandler mHandler = new UiHandler(this);

    public FoldOuterScreenCallCardFragment() {

    }

    @NonNull
    @Override
    public CallCardPresenter createPresenter() {
        return new CallCardPresenter();
    }

    @Override
    public CallCardPresenter.CallCardUi getUi() {
        return this;
    }

    @Override
    public void refreshCallCardUi() {

    }

    @Override
    public void startOpenCameraAnimation() {

    }

    @Override
    public void setCallCardInfoVisible(boolean visible) {

    }

    @Override
    public void setSupportMultiFingerOperation(boolean supported) {

    }

    @Override
    public void updateQosDebugState(boolean showed, Bundle callInfo,
                                    boolean isVoip, boolean isVideocall) {

    }

    @Override
    public void fillConnectedCallList(ArrayList<Call> callList) {

    }

    @Override
    public void showVideoCallPartyList(boolean show) {

    }

    @Override
    public void showAudioCallPartyList(boolean show) {

    }

    @Override
    public void updateVideoRingtoneView(boolean isShown, String videoPath, boolean isLooping) {

    }

    @Override
    public void sendAccessibilityAnnouncement() {

    }

    /**
     * Empty or null names clear the name view; otherwise the presenter decides the shown text from
     * the primary call, and an empty Optional leaves the current text in place.
     */
    @Override
    public void setPrimaryName(String name, boolean nameIsNumber) {
        if (mPrimaryName == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            setPrimaryNameText(EMPTY_STRING);
        } else {
            Call call = getPresenter().getPrimaryCall();
            getPresenter().showPhoneName(name, nameIsNumber, call)
                    .ifPresent(this::setPrimaryNameText);
        }
    }

    @Override
    public void setPrimaryPhoneNumber(String phoneNumber, boolean isShowDial, String number) {
        // Outgoing primary calls skip this method entirely, so the number line keeps whatever it
        // held before.
        Call call = getPresenter().getPrimaryCall();
        if (CallUtils.isOutGoingCall(call)) {
            return;
        }
        if (mPhoneNumber == null) {
            return;
        }
        // Set the number
        if (TextUtils.isEmpty(phoneNumber)) {
            setPhoneNumberVisibility(false);
        } else {
            boolean isUnknownNumber = CallUtils.isUnknownNumberCall(call);
            boolean isMarkInfoClassifyExists = (call != null) ?
                    NumberMarkUtil.isMarkInfoClassifyExists(call.getNumberMarkInfo()) : false;
            // The number is hidden when the caller asks for dial display, the number is known and
            // no mark classification exists; in every other case the text is written and shown
            // unless the system property says to hide it.
            if (isShowDial && !isUnknownNumber && !isMarkInfoClassifyExists) {
                setPhoneNumberVisibility(false);
            } else {
                setPhoneNumberText(phoneNumber);
                setPhoneNumberVisibility(!HIDE_CNAP_NUMBER_INCALLUI);
            }
            // The presenter gets the number view itself so it can add CaaS-specific number
            // information after the text above is set.
            ContactInfoCache.ContactCacheEntry contactCache =
                    getPresenter().getPrimaryContactInfo();
            getPresenter().setCaasPhoneNumberInfo(call, contactCache, mPhoneNumber);
        }
    }

    @Override
    public void updateFraudAlert(boolean showFraudAlert) {

    }

    @Override
    public void setPrimary(String number, String name, boolean nameIsNumber, String location) {
        Log.debug(TAG, "Setting primary call");
        // A blank or whitespace-only number skips this step; otherwise an empty name view is
        // filled first with a display name built from the number, and setPrimaryName below may
        // replace it.
        if (number != null && !EMPTY_STRING.equals(number.trim())) {
            if (mPrimaryName != null && EMPTY_STRING
                    .equals(mPrimaryName.getText().toString().trim())) {
                setPrimaryNameText(CallUtils.getDisplayPrimaryName(getActivity(),
                        getPresenter().getPrimaryCall(), number));
            }
        }
        // The nameIsNumber and location arguments are handed on as the isShowDial and number
        // parameters of setPrimaryPhoneNumber.
        setPrimaryPhoneNumber(number, nameIsNumber, location);
        // When showing phone numbers is disabled and the name is itself a number, the name is
        // masked by NumberMarkUtil before display.
        if (NumberMarkUtil.getIsPhoneNumberShowDisabled() && nameIsNumber) {
            setPrimaryName(NumberMarkUtil.getMdmHidePhoneNumber(name, false), nameIsNumber);
        } else {
            setPrimaryName(name, nameIsNumber);
        }
    }

    @Override
    public void setElapsedTimeVisibility(int visibility) {
        if (mElapsedTime != null) {
            mElapsedTime.setVisibility(visibility);
        }
    }

    @Override
    public void setElapsedTimeLayoutVisibility(int visibility) {

    }

    /**
     * Returns without change for a null array, a length other than three, or an empty first entry,
     * so for example a two-entry array leaves name and number as they were.
     */
    @Override
    public void setNumberMarkLabel(String[] markInfos, boolean isNumberMark,
                                   String phoneNumber, String address) {
        if (mPhoneNumber == null) {
            return;
        }
        if (markInfos == null) {
            return;
        }
        if (markInfos.length != NUMBER_MARKS_LENGTH) {
            return;
        }
        String allMsg = markInfos[NUMBER_MARKS_ALL_MSG_INDEX];
        if (TextUtils.isEmpty(allMsg)) {
            return;
        }
        ContactInfoCache.ContactCacheEntry contactCache = getPresenter().getPrimaryContactInfo();
        // When the contact is the user's own device, the name text is never overwritten by mark
        // text, although the name view is still made visible.
        boolean myDevice = contactCache != null && contactCache.isMyDevice;
        Call call = getPresenter().getPrimaryCall();
        // With a number mark and a number, the full mark message becomes the name and the number
        // line is shown; otherwise the mark-name entry is used, and only when it is non-empty.
        if (isNumberMark && !TextUtils.isEmpty(phoneNumber)) {
            if (!myDevice) {
                getPresenter().showPhoneName(allMsg, false, call)
                        .ifPresent(this::setPrimaryNameText);
            }
            mPrimaryName.setVisibility(View.VISIBLE);
            setPhoneNumberText(phoneNumber);
            setPhoneNumberVisibility(true);
        } else {
            String markName = markInfos[NUMBER_MARKS_MARK_NAME_MSG_INDEX];
            mIsShowIncomingMarkName = !TextUtils.isEmpty(markName);
            if (mIsShowIncomingMarkName) {
                if (!myDevice) {
                    getPresenter().showPhoneName(
                            markName, false, call).ifPresent(this::setPrimaryNameText);
                }
                mPrimaryName.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                setPhoneNumberVisibility(true);
                setPhoneNumberText(phoneNumber);
            }
        }

        // Only with a primary call does the presenter add CaaS number information, matching
        // setPrimaryPhoneNumber.
        if (call != null) {
            getPresenter().setCaasPhoneNumberInfo(call, contactCache, mPhoneNumber);
        }
    }

    @Override
    public void init() {
        // The presenter is started with the first call in the global CallList, which may differ
        // from the call later treated as primary.
        Call call = CallList.getInstance().getFirstCall();
        getPresenter().init(getActivity(), call);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null inflater yields a null view, so onViewCreated is not reached and the view fields
        // stay null.
        return Optional.ofNullable(inflater)
                .map(v -> v.inflate(R.layout.fold_outer_screen_primary_call_info,
                        container, false)).orElse(null);
    }

    @Override
    public void setCallState(int state, int videoState, int sessionModificationState,
                             DisconnectCause disconnectCause, boolean isGatewayCall) {
        // The presenter turns the raw state into the label text; the fragment only compares and
        // displays it.
        CharSequence label = getPresenter().getCallStateLabelFromState(
                state, videoState, sessionModificationState, disconnectCause, isGatewayCall);
        Log.verbose(TAG, "videoState" + videoState);
        Log.verbose(TAG, "setCallState " + label);
        // An unchanged label returns early, so the dialing animation is not restarted and the
        // carousel timer is not reset on repeated state pushes.
        if (mCallStateLabel != null && TextUtils.equals(label, mCallStateLabel.getText())) {
            return;
        }
        pointAnimation(label);
        processCallStateLabel(state, videoState, label);
        // For states 2, 6 and 7 the elapsed-time text is cleared before the presenter decides
        // elapsed-time visibility from that text.
        if (state == 2 || state == 6 || state == 7) {
            ViewUtils.setViewText(mElapsedTime, EMPTY_STRING);
        }
        if (mElapsedTime != null) {
            getPresenter().setElapsedTimeVisibility(state, mElapsedTime.getText().toString(), 1);
        }
        // Outgoing calls and state 3 hide the remark carousel; the dialing container shows for
        // outgoing calls, is gone for state 3 and invisible for all other states.
        if (CallUtils.isOutGoingCall(state) || (state == 3)) {
            setContactRemarkInfoLayoutVisibility(false);
            mDialingContainer.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        } else {
            mDialingContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The presenter decides from the label whether the dialing dots animate; any other label stops
     * them.
     */
    private void pointAnimation(CharSequence label) {
        if (mDialingPoint != null) {
            if (getPresenter().callStateLabelMatchString(label)) {
                mDialingPoint.startAnimation();
            } else {
                mDialingPoint.dismiss();
            }
        }
    }

    /**
     * An empty label clears both label views and hides the dialing label; a non-empty label is
     * written and the carousel restarted.
     */
    private void processCallStateLabel(int state, int videoState, CharSequence label) {
        if (TextUtils.isEmpty(label)) {
            if (mCallStateLabel != null) {
                mCallStateLabel.setText(EMPTY_STRING);
                mCallState.setText(EMPTY_STRING);
            }
            ViewUtils.setViewGone(mCallStateLabel);
        } else {
            // In state 4 the elapsed time is cleared, and the label and carousel are updated only
            // for a primary CaaS call.
            if (state == 4) {
                ViewUtils.setViewText(mElapsedTime, EMPTY_STRING);
                if (mCallStateLabel != null) {
                    if (getPresenter().isPrimaryCaasCall()) {
                        mCallStateLabel.setText(label);
                        mCallState.setText(label);
                        // Pending flips are removed before posting a new one, so restarting never
                        // leaves two flip chains running at once.
                        mHandler.removeMessages(CONTACT_REMARK_INFO_SWITCH);
                        mHandler.sendEmptyMessageDelayed(CONTACT_REMARK_INFO_SWITCH,
                                CONTACT_REMARK_INFO_TIME_INTERVAL);
                        setContactRemarkInfoLayoutVisibility(true);
                    }
                }
            } else {
                if (mCallStateLabel != null) {
                    mCallStateLabel.setText(label);
                    mCallState.setText(label);
                    mHandler.removeMessages(CONTACT_REMARK_INFO_SWITCH);
                    mHandler.sendEmptyMessageDelayed(CONTACT_REMARK_INFO_SWITCH,
                            CONTACT_REMARK_INFO_TIME_INTERVAL);
                    // The carousel stays hidden while the label equals the in-call title and shows
                    // for any other label.
                    setContactRemarkInfoLayoutVisibility(
                            !label.equals(
                                    getActivity().getString(R.string.card_title_in_call))
                    );
                }
            }
            if (state == 5) {
                ViewUtils.setViewText(mElapsedTime, EMPTY_STRING);
            }
        }
    }

    @Override
    public void setPhoneNumberVisibility(boolean visible) {
        if (mPhoneNumber != null && !visible) {
            mPhoneNumber.setText(EMPTY_STRING);
        }
    }

    private void setPrimaryNameText(CharSequence text) {
        Call call = getPresenter().getPrimaryCall();
        // A multiparty CaaS VoIP primary call not in state 4 always shows the multiparty title
        // instead of the given text.
        Optional.ofNullable(mPrimaryName).ifPresent(kidneyItem -> kidneyItem.setText(
                CallUtils.isMultiPartyCaasVoip(call) && call.getState() != 4 ? getResources()
                        .getString(R.string.hicall_multiparty_call) : text));
    }

    /**
     * Runs on the thread of the Looper current when the fragment is constructed, and touches the
     * fragment's fields directly.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<FoldOuterScreenCallCardFragment> mRef;

        public UiHandler(FoldOuterScreenCallCardFragment fragment) {
            mRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            FoldOuterScreenCallCardFragment fragment = mRef.get();
            if (fragment == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (msg.what) {
                // With an empty number line and a call that is absent or not in state 3, the
                // carousel stops: this branch posts no next flip.
                case CONTACT_REMARK_INFO_SWITCH:
                    Call call = fragment.getPresenter().getPrimaryCall();
                    if (fragment.mPhoneNumber != null && TextUtils.isEmpty(
                            fragment.mPhoneNumber.getText())
                            && (call == null || call.getState() != 3)) {
                        if (fragment.mContactRemarkInfoLayout.getDisplayedChild() !=
                                R.id.callState) {
                            fragment.mContactRemarkInfoLayout.setDisplayedChild(R.id.callState);
                        }
                    } else {
                        // Each flip reposts itself after the interval, so the chain continues
                        // until a stop condition, removeMessages or onDestroy ends it.
                        if (fragment.mAutoSwitchCarousel) {
                            if (fragment.isShowNextView) {
                                fragment.mContactRemarkInfoLayout.showPrevious();
                                fragment.isShowNextView = false;
                            } else {
                                fragment.mContactRemarkInfoLayout.showNext();
                                fragment.isShowNextView = true;
                            }
                            fragment.mHandler.sendEmptyMessageDelayed(
                                    CONTACT_REMARK_INFO_SWITCH, CONTACT_REMARK_INFO_TIME_INTERVAL);
                        }
                    }
                    break;
                case MSG_RESULT_GET_DEVICE_LIST:
                    // A device-list result cancels the pending query-timeout message before
                    // anything else.
                    removeMessages(MESSAGE_QUERY_TIME_OUT);
                    List<?> deviceList =
                            BundleHelper.getParcelableArrayList(msg.getData(), "device_list");
                    // A missing or empty list ends handling without touching the map or photo.
                    if (deviceList == null || deviceList.size() == 0) {
                        return;
                    }
                    // Only the first device entry is used.
                    Iterator<?> iterator = deviceList.iterator();
                    // Entries must be Bundles; missing keys fall back to empty strings, so an
                    // entry without a number stores its account under the empty key.
                    if (iterator.hasNext()) {
                        Bundle deviceInfo = (Bundle) iterator.next();
                        String accountId = BundleHelper.getString(deviceInfo, "account_id", "");
                        String number = BundleHelper.getString(deviceInfo, "number_key", "");
                        fragment.mPhoneNumberAccountIdMap.put(number, accountId);
                        fragment.loadPhotoForStranger(accountId);
                    }
                    break;
                default:
                    Log.error(TAG, "known message for handler");
            }
        }
    }

    /**
     * Photo loading is delegated to the host activity and skipped when the fragment is hosted
     * elsewhere or detached.
     */
    private void loadPhotoForStranger(String accountId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof InCallOuterScreenActivity) {
            ((InCallOuterScreenActivity) activity).loadPhotoForStranger(accountId);
        }
    }

    @Override
    public void setPhoneNumberTextDirection(int direction) {

    }

    @Override
    public void setVisible(boolean show) {
        // Hiding uses INVISIBLE, so the card keeps its space in the parent layout.
        View view = getView();
        if (view == null) {
            Log.error(TAG, "getView() == null");
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPhoneNumberText(String text) {
        if (mPhoneNumber != null) {
            // Unlike setPrimaryNameText, this checks the incoming call rather than the primary
            // call, blanking the number for a multiparty CaaS VoIP incoming call unless a mark
            // name is shown.
            Call call = CallList.getInstance().getIncomingCall();
            mPhoneNumber.setText(
                    CallUtils.isMultiPartyCaasVoip(call)
                            && !mIsShowIncomingMarkName ? EMPTY_STRING : text);
        }
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void setPrimaryCallElapsedTime(boolean showElapsedTime, String elapsedTimeText) {
        // An empty text leaves both visibility and text unchanged, even when the caller asks to
        // hide.
        if (mElapsedTime != null && !TextUtils.isEmpty(elapsedTimeText)) {
            if (showElapsedTime) {
                if (mElapsedTime.getVisibility() != View.VISIBLE) {
                    mElapsedTime.setVisibility(View.VISIBLE);
                }
                mElapsedTime.setText(elapsedTimeText);
            } else {
                mElapsedTime.setVisibility(View.GONE);
            }
        }
    }

    private void setContactRemarkInfoLayoutVisibility(boolean visible) {
        // Visibility is GONE rather than INVISIBLE, so the remark area gives up its space.
        Optional.ofNullable(mContactRemarkInfoLayout)
                .ifPresent(r -> r.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onDestroy() {
        // Clears every queued flip and device message before teardown so no delayed flip runs
        // against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialing animation is paused and resumed with the fragment lifecycle.
        if (mDialingPoint != null) {
            mDialingPoint.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDialingPoint != null) {
            mDialingPoint.resume();
        }
    }

    @Override
    public void setPrimaryImage(Drawable image) {
        // The primary image belongs to the host activity, so it is forwarded only when that
        // activity is InCallOuterScreenActivity.
        if (getActivity() instanceof InCallOuterScreenActivity) {
            ((InCallOuterScreenActivity) getActivity()).setPrimaryImage(image);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhoneNumber = view.findViewById(R.id.phoneNumber);
        mContactRemarkInfoLayout = view.findViewById(R.id.contact_remark_info_layout);
        // The layout must contain contact_remark_info_layout; its in and out animations play on
        // every carousel flip.
        mContactRemarkInfoLayout.setInAnimation(AnimationUtils
                .loadAnimation(getActivity(), R.anim.outer_screen_remark_info_in));
        mContactRemarkInfoLayout.setOutAnimation(AnimationUtils
                .loadAnimation(getActivity(), R.anim.outer_screen_remark_info_out));
        mPrimaryName = view.findViewById(R.id.name);
        mElapsedTime = view.findViewById(R.id.elapsedTime);
        mDialingContainer = view.findViewById(R.id.dialingContainer);
        // mCallStateLabel comes from the DialingPoint while mCallState is a separate view, and
        // state updates write the same label into both.
        if (mDialingContainer != null) {
            mDialingPoint = new DialingPoint(getActivity(), mDialingContainer);
            mCallStateLabel = mDialingPoint.getStateLable();
        }
        mCallState = view.findViewById(R.id.callState);
    }

    @Override
    public void setPrimaryCallElapsedTimeAndType(boolean showElapsedTime,
                                                 String elapsedTimeText, String callTypeLabel) {
        // When shown, the view gets the call-type label instead of elapsedTimeText.
        if (mElapsedTime == null) {
            return;
        }
        if (showElapsedTime) {
            if (mElapsedTime.getVisibility() != View.VISIBLE) {
                mElapsedTime.setVisibility(View.VISIBLE);
            }
            mElapsedTime.setText(callTypeLabel);
        } else {
            mElapsedTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPrimaryCallElapsedTimeLong(boolean showElapsedTime, long elapsedTimedate) {
        // Only the accessibility description is updated, formatted from the duration; the visible
        // text and visibility are untouched, and nothing happens when showElapsedTime is false.
        if (showElapsedTime) {
            View view = mElapsedTime;
            if (view != null) {
                view.setContentDescription(InCallDateUtils.formatDuration(elapsedTimedate));
            }
        }
    }

    @Override
    public void removeCaasCallQuality() {

    }

    @Override
    public void showDoNotDisturbAlertingToast() {

    }

    @Override
    public void stopPlayVideoRingtone() {

    }

    @Override
    public void updateVoipAudioQosLowState(boolean changed, boolean qosSendSuggest) {

    }

    @Override
    public void updateVoipVideoQosLowState(boolean changed, boolean qosSendSuggest) {

    }
}
