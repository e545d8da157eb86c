/*
 * Runs the in-call screen on a foldable's outer display. onCreate registers the activity with the
 * fold-state presenter, the in-call state listeners and the incoming-call dispatcher, and
 * onDestroy removes all three. Incoming-call and state callbacks, plus onResume, go through
 * refreshUi. refreshUi reads the shared CallList and picks the answer UI, the active-call UI or a
 * fallback, and passes the arc animation listener to the fragment in charge. onCreate may end
 * calls and finish, and onStop may auto-answer a ringing call after the phone is unfolded.
 * mIncomingCall remembers the last ringing call so its answer animation plays once it turns
 * active.
 */
package com.huawei.hicallmanager.foldscreen;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.services.telecom.common.PhonePerformanceRadar;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.AvatarUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarConstants;
import com.huawei.user.utils.PhotoForceEntity;

import java.util.Optional;

/**
 * Receives in-call state changes and incoming-call events; both are answered by re-reading the
 * CallList singleton rather than by using the callback arguments.
 */
public class InCallOuterScreenActivity extends FragmentActivity implements
        InCallListenerDispatcher.InCallStateListener, InCallListenerDispatcher.IncomingCallListener {
    private static final String TAG = "InCallOuterScreenActivity";

    /**
     * Wake-up tag passed to SystemUtils.wakeupScreen from every refresh path.
     */
    private static final String TAG_FOR_WAKEUP = "InCallOuterScreenActivity:wakeup";

    private FoldOuterScreenAnswerFragment mAnswerFragment;

    private FoldOuterScreenCallButtonFragment mCallButtonFragment;

    /**
     * Active call last passed to refreshActiveUi.
     */
    private Call mActiveCall;

    /**
     * Ringing call recorded by refreshIncomingUi. It is compared by reference (==) with the active
     * call to detect an answer, and cleared once that call turns active.
     */
    private Call mIncomingCall;

    private HwTextView mSlideToAnswer;

    private ImageView mOuterScreenAvatar;

    private ArcAnimationView mArcAnimationView;

    /**
     * Returns true only when it asked the call button presenter to end a call. That needs a call
     * of some kind, a call button fragment whose showMoreIndicator is false, and the speaker off.
     * Example: only an incoming call on a collapse phone, so it is declined and the method returns
     * false.
     */
    private boolean autoHangUp() {
        boolean isCall = (CallList.getInstance().getActiveCall() != null
                || CallList.getInstance().getOutgoingCall() != null
                || CallList.getInstance().getIncomingCall() != null);
        boolean isShowMore = (mCallButtonFragment != null && !mCallButtonFragment.showMoreIndicator());
        Log.info(TAG, "isSpeakerInUse" + AudioModeProvider.isSpeakerInUse());
        Log.info(TAG, "isIsCollapsePhone" + FoldScreenUtil.isIsCollapsePhone());
        Log.info(TAG, "isCall" + isCall);
        Log.info(TAG, "isShowMore" + isShowMore);
        if (isCall && isShowMore && !AudioModeProvider.isSpeakerInUse()) {
            // A ringing call is declined only on a collapse phone and only when the answer
            // presenter exists.
            if (CallList.getInstance().getIncomingCall() != null && mAnswerFragment.getPresenter() != null
                && FoldScreenUtil.isIsCollapsePhone()) {
                mAnswerFragment.getPresenter().onDecline(this);
            }
            // An outgoing call is ended only on a collapse phone, while an active call is ended on
            // any device.
            boolean outGoingCallNeedHangUp = CallList.getInstance().getOutgoingCall() != null
                    && FoldScreenUtil.isIsCollapsePhone();
            boolean isActiveCall = CallList.getInstance().getActiveCall() != null;
            if (isActiveCall || outGoingCallNeedHangUp) {
                PhonePerformanceRadar
                        .reportPerformanceRadar("JLID_PHONE_INCALLUI_CLOSE_START", "JLID_PHONE_INCALLUI_CLOSE_START");
                if (mCallButtonFragment.getPresenter() != null) {
                    mCallButtonFragment.getPresenter().endCallClicked();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The unfold tip applies only to an active video call, and only when autoHangUp did not just
     * end a call.
     */
    private boolean isOpenPhoneTipsDialog(boolean autoHungUp) {
        return CallList.getInstance().getActiveCall() != null && CallUtils.isCurrentVideoCall() && !autoHungUp;
    }

    /**
     * message is a string resource id. The dialog is skipped while the activity is finishing, and
     * its text is set after show().
     */
    private void showPhoneTipsAnimation(int message) {
        FoldOpenPhoneTipsDialog tipsDialog = new FoldOpenPhoneTipsDialog(this, R.style.FoldOuterAudioDialog);
        if (!isFinishing()) {
            tipsDialog.show();
            tipsDialog.setTipsText(getResources().getString(message));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugin language resources are refreshed before the framework handles the new
        // configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.info(TAG, "onCreate()... this = " + this);
        super.onCreate(savedInstanceState);
        // Registered first; onDestroy unregisters it.
        FoldScreenPresenter.getInstance().registerFoldStateListener(this);
        CallUtils.reportPointForInCallUILaunch(1);

        final Window window = getWindow();
        // These flags let the window appear over the lock screen, cover the status bar and extend
        // past the screen decor.
        int layoutParam = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        window.addFlags(layoutParam);

        WindowManager.LayoutParams params = window.getAttributes();
        WindowManagerApi.create().configInCallActivity(params, false);
        setShowWhenLocked(true);
        // Android requires requestWindowFeature before setContentView, so these two calls must
        // keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.incall_outer_screen);

        mOuterScreenAvatar = findViewById(R.id.outer_screen_avatar);
        // Draws the avatar above its sibling views; the arc view below uses it as its center
        // image.
        mOuterScreenAvatar.bringToFront();
        mSlideToAnswer = findViewById(R.id.slide_to_answer);

        mArcAnimationView = findViewById(R.id.outer_screen_arc_animation_view);
        mArcAnimationView.setCenterImage(mOuterScreenAvatar);

        final FragmentManager fm = getSupportFragmentManager();
        // Fragments come from the inflated layout. If a lookup fails the instanceof check leaves
        // the field null, which later code checks before use.
        final Fragment answerFragment = fm.findFragmentById(R.id.outer_screen_glowpad);
        if (answerFragment instanceof FoldOuterScreenAnswerFragment) {
            mAnswerFragment = (FoldOuterScreenAnswerFragment) answerFragment;
        }
        final Fragment callButtonFragment = fm.findFragmentById(R.id.outer_screen_glowpad_end);
        if (callButtonFragment instanceof FoldOuterScreenCallButtonFragment) {
            mCallButtonFragment = (FoldOuterScreenCallButtonFragment) callButtonFragment;

        }
        // Listeners are added only after the fragments are resolved, because the callbacks lead
        // into refreshUi, which uses them.
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        // 视频外呼时禁用静音按钮
        if (mCallButtonFragment != null && CallUtils.isOutGoingVideoCall()) {
            mCallButtonFragment.enableMute(false);
        }
        // 开合包通话是否结束
        boolean autoHungUp = autoHangUp();
        // Finishes only if a hang-up was requested and no live call is left.
        // BadParcelableException is caught and logged. onCreate keeps running after finish().
        if (autoHungUp && !CallList.getInstance().hasAnyLiveCall()) {
            try {
                finish();
            } catch (BadParcelableException e) {
                Log.error(TAG, "finish activity caught the BadParcelableException ");
            }
        }
        // 开合屏幕提示弹框
        if (isOpenPhoneTipsDialog(autoHungUp)) {
            showPhoneTipsAnimation(R.string.fold_outer_screen_open_phone_video_call);
        }
        Log.info(TAG, "onCreate(): exit");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.info(TAG, "onDestroy()... this = " + this);
        // Removes each of the three registrations made in onCreate.
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        FoldScreenPresenter.getInstance().unregisterFoldListener(this);
        Log.info(TAG, "onDestroy() end... this = " + this);
    }

    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState,
                               InCallPresenter.InCallState newState, Call call) {
        // The old and new states and the call argument are ignored; the UI is rebuilt from the
        // current CallList.
        CallList callList = CallList.getInstance();
        refreshUi(callList);
        SystemUtils.wakeupScreen(this, TAG_FOR_WAKEUP);
    }

    @Override
    public void onPause() {
        Log.info(TAG, "onPause()...");
        if (mAnswerFragment != null) {
            // Hides the answer UI while paused; refreshUi in onResume shows it again if a call is
            // still ringing.
            mAnswerFragment.onShowAnswerUi(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.info(TAG, "onResume()...");
        super.onResume();
        // Clears the quick-exit flag each time the screen returns to the foreground.
        InCallPresenter.getInstance().setQuickExitFlag(false);
        CallUtils.reportPointForInCallUILaunch(2);
        // Finishes when there are no calls and no redial is shown. The rest of onResume still runs
        // afterwards.
        if (InCallPresenter.InCallState.NO_CALLS.equals(InCallPresenter.getInstance().getInCallState())
                && !InCallPresenter.getInstance().isShowRedial()) {
            try {
                finish();
            } catch (BadParcelableException e) {
                Log.error(TAG, "finish activity caught the BadParcelableException ");
            }
        }
        // Pauses the video stream for an active video call while unfolded. onStop sends the
        // matching resume event under the same condition.
        if (CallList.getInstance().getActiveCall() != null && !FoldScreenUtil.isFoldedState()
                && CallUtils.isCurrentVideoCall()) {
            TelecomAdapter.getInstance()
                    .sendCallEvent(CallList.getInstance().getActiveCall().getId(), "caas_pause_video_stream", null);
        }
        CallList callList = CallList.getInstance();
        refreshUi(callList);
        // On a double-display fold device that is unfolded, FoldScreenPresenter starts its
        // activity and this outer-screen activity finishes.
        if (FoldScreenUtil.isDoubleDisplayFoldDevice() && !FoldScreenUtil.isFoldedState()) {
            FoldScreenPresenter.getInstance().startActivity(this);
            finish();
        }
        Log.info(TAG, "onResume()... end");
    }

    @Override
    public void onStart() {
        Log.info(TAG, "onStart()...");
        super.onStart();
        // Sets the enter and exit animations for this activity's transition.
        overridePendingTransition(R.anim.open_incallui_incoming_enter, R.anim.open_incallui_incoming_exit);
        Log.info(TAG, "onStart()... end");
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState,
                              InCallPresenter.InCallState newState, CallList callList) {
        if (callList == null) {
            Log.error(TAG, "onStateChange, call list is null");
            return;
        }

        // The live-call check comes before the same-state check, so losing the last live call
        // always finishes the screen.
        if (!callList.hasLiveCall()) {
            Log.info(TAG, "onStateChange, no live call");
            finish();
            return;
        }
        // A null oldState never counts as a repeat, so the UI always refreshes in that case.
        if (oldState != null && oldState.equals(newState)) {
            Log.debug(TAG, "do not deal with same state: " + newState);
            return;
        }
        refreshUi(callList);
    }

    @Override
    public void onStop() {
        Log.info(TAG, "onStop()...");
        super.onStop();
        if (CallList.getInstance().getActiveCall() != null && !FoldScreenUtil.isFoldedState()
                && CallUtils.isCurrentVideoCall()) {
            TelecomAdapter.getInstance()
                    .sendCallEvent(CallList.getInstance().getActiveCall().getId(), "caas_resume_video_stream", null);
        }
        // The avatar is cleared before autoAnswer runs, so unfolding while a call rings can answer
        // it when the outer screen stops.
        clearPhotoView();
        autoAnswer();
    }

    private void refreshUi(CallList callList) {
        Call incomingCall = callList.getIncomingCall();
        Call activeCall = callList.getActiveCall();
        // The swipe tip shows only for a non-video incoming call; otherwise it becomes INVISIBLE.
        setSlideAnswerTipText((incomingCall != null) && !CallUtils.isVideoCall(incomingCall));

        // A ringing call wins over an active one: with both present, the answer UI is shown.
        if (incomingCall != null) {
            refreshIncomingUi(incomingCall);
        } else if (activeCall != null) {
            // Example: the call ringing on the outer screen is answered, CallList then reports the
            // same object as active, and answered is true.
            boolean answered = mIncomingCall == activeCall;
            refreshActiveUi(activeCall, answered);
        } else {
            if (mAnswerFragment != null) {
                mAnswerFragment.setArcChangeListener(null);
                mAnswerFragment.onShowAnswerUi(false);
            }
            // Covers a live call that is neither incoming nor active. The call buttons get the arc
            // listener and audio buttons, and the screen is woken.
            if (CallList.getInstance().hasLiveCall()) {
                mCallButtonFragment.setArcChangeListener(mArcAnimationView.getArcChangeListener(), true);
                mCallButtonFragment.updateAudioButtons(true);
                SystemUtils.wakeupScreen(this, TAG_FOR_WAKEUP);
            }
        }
    }

    private void refreshIncomingUi(Call call) {
        // Remembered so refreshUi can later detect that this call was answered.
        mIncomingCall = call;
        if (mAnswerFragment != null) {
            mAnswerFragment.onShowAnswerUi(true);
            mAnswerFragment.getPresenter().onUiShowing(true);
            mAnswerFragment.setArcChangeListener(mArcAnimationView.getArcChangeListener());
        }
        SystemUtils.wakeupScreen(this, TAG_FOR_WAKEUP);
    }

    private void refreshActiveUi(Call call, boolean isAnsweredEvent) {
        Log.info(TAG, "mActiveCall=" + mActiveCall);
        mActiveCall = call;
        // The answer UI is always hidden in the active-call state.
        boolean isAnswerUi = false;
        if (mAnswerFragment != null) {
            mAnswerFragment.setArcChangeListener(null);
            mAnswerFragment.onShowAnswerUi(isAnswerUi);
        }

        ArcAnimationView.ArcChangeListener arcChangeListener = mArcAnimationView.getArcChangeListener();
        if (mCallButtonFragment != null) {
            // The second argument is true when the active call was not the remembered ringing
            // call. It must be computed before mIncomingCall is cleared below.
            mCallButtonFragment.setArcChangeListener(arcChangeListener, (mIncomingCall != mActiveCall));
            mCallButtonFragment.updateAudioButtons(true);
        }
        // When folded, the speaker is turned on for the active call.
        if (mCallButtonFragment != null && FoldScreenUtil.isFoldedState()) {
            mCallButtonFragment.openSpeaker();
        }
        // Clearing this makes a later refresh of the same active call compute answered as false,
        // so the answer animation is not replayed.
        if (mIncomingCall == call) {
            mIncomingCall = null;
        }
        // The answer animation needs both fragments and a listener. It passes whether the call was
        // answered by video, then moves the arc center to (0, 0, 0).
        if (isAnsweredEvent && mCallButtonFragment != null && mAnswerFragment != null && arcChangeListener != null) {
            arcChangeListener.onAnswer(mCallButtonFragment.getButtonAnimator(), mAnswerFragment.isAnswerByVideo());
            arcChangeListener.centerMoveTo(0, 0, 0);
        }
        SystemUtils.wakeupScreen(this, TAG_FOR_WAKEUP);
    }

    public void setPrimaryImage(Drawable drawable) {
        // For a multi-party VoIP call the inviter's avatar is loaded first. The code below still
        // runs and can replace it when a drawable is given.
        Call call = CallList.getInstance().getFirstCall();
        if (CallUtils.isMultiPartyCaasVoip(call)) {
            setMultiPartyCallAvatar(call);
        }

        if (mOuterScreenAvatar == null) {
            return;
        }
        if (drawable != null) {
            boolean isFraudClassify = NumberMarkUtil.isFraudClassify(call.getNumberMarkInfo());
            // Unknown numbers, and fraud-marked numbers not on this device, get a stock icon
            // instead of the supplied drawable. Example: an unknown, non-fraud, non-international
            // number shows avatar_unknown_call.
            if (CallUtils.isUnknownNumberCall(call) || (isFraudClassify && !CallUtils.isMyDevice(call))) {
                boolean isInternationalCall = CallUtils.isInternationalToCn(call.getNumber());
                int iconId = R.drawable.avatar_unknown_call;
                // A fraud mark or an international-to-CN number switches the icon to the alert
                // avatar.
                if (isFraudClassify || isInternationalCall) {
                    iconId = R.drawable.avatar_alert_call;
                }
                drawable = AvatarUtils.getDrawableByResId(this, iconId);
            }
            // The chosen drawable is shown as a rounded-corner bitmap and the view is made
            // visible.
            BitmapDrawable bitmap = new BitmapDrawable(CallUtils.createRoundedCornerBitmap(drawable));
            mOuterScreenAvatar.setImageDrawable(bitmap);
            mOuterScreenAvatar.setVisibility(View.VISIBLE);
        } else {
            // A null drawable shows the default member avatar; visibility is left unchanged here.
            mOuterScreenAvatar.setImageDrawable(
                    AppCompatResources.getDrawable(this, R.drawable.ic_hu_default_member_avatar));
        }
    }

    public void clearPhotoView() {
        if (mOuterScreenAvatar != null) {
            mOuterScreenAvatar.setImageDrawable(null);
        }
    }

    private void setMultiPartyCallAvatar(Call call) {
        // Returns quietly if no multi-party call or party list is found. Only the first inviter in
        // list order is shown.
        MultiPartyCall mulitPartyCall = MultiPartyCallManager.getInstance().findMultiPartyCallByUiCall(call);
        if (mulitPartyCall == null || mulitPartyCall.getCallPartyList() == null) {
            return;
        }
        for (CallParty party : mulitPartyCall.getCallPartyList()) {
            if (party.isInviter()) {
                CallPartyUtils.loadCircleAccountAvatar(mOuterScreenAvatar, party);
                break;
            }
        }
    }

    public void loadPhotoForStranger(String number) {
        // Nothing is loaded without an avatar view or for a null or empty number.
        if (mOuterScreenAvatar==null || TextUtils.isEmpty(number)) {
            return;
        }
        // A forced account-photo query for the number, with an empty second field and the
        // outer-screen in-call scenario. The result goes straight into the avatar view.
        PhotoForceEntity photoForceEntity = new PhotoForceEntity(number, "",
                AvatarConstants.ScenarioEnum.QUERY_CONTACTS_FOR_IN_CALL_OUTER.value());
        AvatarLoader avatarLoader = AvatarLoader.getInstance(this);
        avatarLoader.loadAccountPhotoForce(mOuterScreenAvatar, null, null,
                photoForceEntity, TAG);
    }

    public void setSlideAnswerTipText(boolean answerSlideTipsVisibility) {
        // Optional skips the update when the tip view was not found. INVISIBLE keeps the tip's
        // layout space.
        Optional.ofNullable(mSlideToAnswer).ifPresent(tips -> {
            tips.setVisibility(answerSlideTipsVisibility ? View.VISIBLE : View.INVISIBLE);
            tips.setText(getResources().getString(R.string.fold_outer_screen_swipe_to_answer));
        });
    }

    /**
     * 展开屏幕后自动接听
     */
    public void autoAnswer() {
        // Auto-answer needs a ringing call, no active call and no current video call.
        Call call = CallList.getInstance().getIncomingCall();
        Call activeCall = CallList.getInstance().getActiveCall();
        Log.info(TAG, "isCurrentVideoCall=" + CallUtils.isCurrentVideoCall());
        boolean isCanAutoAnswer = call != null && activeCall == null && !CallUtils.isCurrentVideoCall();
        // The ringing call must also not be muted.
        boolean isBackAlarmOpen = call != null && !call.isIncomingMute();
        Log.info(TAG, "mIsCanAutoAnswer=" + isBackAlarmOpen);
        // Runs only while unfolded and only when the auto-answer-after-unfold setting is on.
        if (!FoldScreenUtil.isFoldedState() && FoldScreenUtil.isAutoAnswerAfterUnfold(this)) {
            if (mAnswerFragment != null && isCanAutoAnswer && isBackAlarmOpen) {
                // After answering through the answer fragment, it reports statistics event 8058
                // and the multi-party answer event.
                mAnswerFragment.onAnswer(0,this);
                StatisticalHelper.onEvent("8058");
                StatisticalMultiPartyCall.reportAnswerInComingCall(true, true);
                // Event 8061 is added only when the cover version check passes for the answer
                // fragment.
                if (CoverConstants.isValidCoverVer(this, mAnswerFragment)) {
                    StatisticalHelper.onEvent("8061");
                }
            }
        }
    }
}
