/*
 * Drives the multi-party video call screen through one shared presenter instance. It listens to
 * in-call events, and when the first call in the list is a multi-party VoIP call it shows the
 * screen, builds one MultiPartyCall per participant in MultiPartyCallManager and asks the UI to
 * create a surface view for each. Surfaces reported back through onSurfaceCreated are attached to
 * the matching participant by id. Once the call reaches INCALL, the primary call's surface is
 * handed to MultiPartyCallServiceClient as the local video. The service is bound after the
 * participants are built, and unbound, with surfaces and participants cleared, when a multi-party
 * call disconnects.
 */
package com.huawei.hicallmanager.multipartycall;

import static com.huawei.hicallmanager.InCallPresenter.InCallState.INCALL;
import static com.huawei.hicallmanager.InCallPresenter.InCallState.INCOMING;
import static com.huawei.hicallmanager.InCallPresenter.InCallState.OUTGOING;
import static com.huawei.hicallmanager.InCallPresenter.InCallState.PENDING_OUTGOING;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallPresenter.CallStateListener;
import com.huawei.hicallmanager.InCallPresenter.DisconnectCallListener;
import com.huawei.hicallmanager.InCallPresenter.InCallOrientationListener;
import com.huawei.hicallmanager.InCallPresenter.InCallState;
import com.huawei.hicallmanager.InCallPresenter.InCallStateListener;
import com.huawei.hicallmanager.InCallPresenter.IncomingCallListener;
import com.huawei.hicallmanager.InCallPresenter.ReceiveMsgFromCaasListener;
import com.huawei.hicallmanager.Presenter;
import com.huawei.hicallmanager.Ui;
import com.huawei.hicallmanager.multipartycall.MultiPartySurfaceView.ICaasSurfaceViewPresenter;

import java.util.ArrayList;

public class MultiPartyCallPresenter extends Presenter<MultiPartyCallPresenter.MultiPartyCallUi>
        implements InCallStateListener, DisconnectCallListener,
        IncomingCallListener, CallStateListener, InCallOrientationListener,
        ICaasSurfaceViewPresenter, ReceiveMsgFromCaasListener {
    private static final String TAG = "MultiPartyCallPresenter";

    private static MultiPartyCallPresenter sMultiPartyCallPresenter;

    /**
     * Ids of calls whose surfaces are on screen; addSurfaceView resets it to hold only the primary
     * call's id.
     */
    private ArrayList<String> mCallIdList = new ArrayList<>();

    private static int CONTACTS_MEM_TWO = 2;

    /**
     * True once showMultiPartyUi has been called for the current multi-party call;
     * onCallDisconnect resets it so the next call shows the screen again.
     */
    private boolean mIsShowFragment;

    /**
     * The call whose surface is treated as local video; it is reassigned only on INCOMING,
     * OUTGOING or INCALL transitions.
     */
    private Call mPrimaryCall;

    public interface MultiPartyCallUi extends Ui {
        void showMultiPartyUi();

        void destroySurfaceView();

        void addContactsSurfaceView();

        void updateSurfaceView(String callId, int callState);
    }

    private MultiPartyCallPresenter() {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls cannot create two presenters with
     * separate listener registrations.
     */
    public static synchronized MultiPartyCallPresenter getInstance() {
        if (sMultiPartyCallPresenter == null) {
            sMultiPartyCallPresenter = new MultiPartyCallPresenter();
        }
        return sMultiPartyCallPresenter;
    }

    @Override
    public void onUiReady(MultiPartyCallUi ui) {
        Log.d(TAG, "onUiReady: ");
        super.onUiReady(ui);
        // These five registrations must match the five removals in onUiUnready, or the presenter
        // keeps receiving events after its UI is gone.
        InCallPresenter.getInstance().addListener(this);
        InCallPresenter.getInstance().addIncomingCallListener(this);
        InCallPresenter.getInstance().addOrientationListener(this);
        InCallPresenter.getInstance().addDisconnectCallListener(this);
        InCallPresenter.getInstance().addReceiveMsgFromCaasListener(this);
    }

    @Override
    public void onUiDestroy(MultiPartyCallUi ui) {
        Log.d(TAG, "onUiDestroy: ");
        super.onUiDestroy(ui);
    }

    @Override
    public void onUiUnready(MultiPartyCallUi ui) {
        super.onUiUnready(ui);
        Log.d(TAG, "onUiUnready: ");
        InCallPresenter.getInstance().removeListener(this);
        InCallPresenter.getInstance().removeIncomingCallListener(this);
        InCallPresenter.getInstance().removeOrientationListener(this);
        InCallPresenter.getInstance().removeDisconnectCallListener(this);
        InCallPresenter.getInstance().removeReceiveMsgFromCaasListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onFinishInCallUI() {
        super.onFinishInCallUI();
    }

    @Override
    public void onDeviceOrientationChanged(int orientation, boolean isFlatMode) {

    }

    @Override
    public void onStateChange(InCallState oldState, InCallState newState, CallList callList) {
        if (callList != null && callList.getFirstCall() != null
                && callList.getFirstCall().isMultiPartyCaasVoip()) {
            // Repeated states and PENDING_OUTGOING are ignored, so surfaces are rebuilt only on a
            // real move into INCOMING or OUTGOING.
            if (newState != oldState && newState != PENDING_OUTGOING) {
                if (!mIsShowFragment) {
                    getUi().showMultiPartyUi();
                    mIsShowFragment = !mIsShowFragment;
                }
                Log.d(TAG, "onStateChange: oldState = " + oldState
                        + " newState = " + newState + " call = " + callList);
                Call incomingCall = callList.getIncomingCall();
                Call outGoingCall = callList.getOutgoingCall();
                Call activeCall = callList.getActiveCall();
                if (newState == INCOMING) {
                    mPrimaryCall = incomingCall;
                    addSurfaceView();
                } else if (newState == OUTGOING) {
                    mPrimaryCall = outGoingCall;
                    addSurfaceView();
                } else if (newState == INCALL) {
                    // Other states, such as a move to an idle state, leave mPrimaryCall as it was.
                    mPrimaryCall = activeCall;
                    if (mPrimaryCall != null) {
                        // On INCALL the participants built earlier are kept, and only the primary
                        // call's existing surface is sent to the service.
                        setPreviousSurface(mPrimaryCall.getId());
                    }
                }
                Log.d(TAG, "mPrimaryCall = " + mPrimaryCall);
            } else {
                Log.d(TAG, "newState = " + newState);
            }
        }
    }

    @Override
    public void onIncomingCall(InCallState oldState, InCallState newState, Call call) {
        Log.d(TAG, "onIncomingCall: oldState = " + oldState + " newState = " + newState);
        Log.d(TAG, "onIncomingCall: call = " + call);
        if (!call.isMultiPartyCaasVoip()) {
            return;
        }
    }

    @Override
    public void onCallDisconnect(Call call) {
        Log.d(TAG, "onCallDisconnect: call = " + call);
        if (!call.isMultiPartyCaasVoip()) {
            return;
        }
        if (getUi() != null) {
            getUi().destroySurfaceView();
        }
        // Reset so a later multi-party call shows the screen again in onStateChange.
        mIsShowFragment = false;
        MultiPartyCallManager.getInstance().clearList();
        MultiPartyCallServiceClient.getInstance().unBindMultiPartyCallService();
    }

    @Override
    public void onCallStateChanged(int oldState, int newState, Call call) {
        Log.d(TAG, "onCallStateChanged: call = " + call);
    }

    @Override
    public void doOnClick(String surfaceId) {

    }

    @Override
    public boolean doOnTouch(View view, MotionEvent motionEvent, String surfaceId) {
        return false;
    }

    @Override
    public void onSurfaceCreated(String surfaceId, Surface surface, int color) {
        Log.d(TAG, "onSurfaceCreated: surfaceId = " + surfaceId
                + " mPrimaryCall = " + mPrimaryCall);
        // The surfaceId is the call id the adapter passed to the surface view's init, so this
        // finds the participant that owns the surface; an unknown id is only logged.
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiCall(surfaceId);
        if (multiPartyCall != null) {
            multiPartyCall.setSurfaceView(surface);
        }
        Log.d(TAG, "onSurfaceCreated: multiparty call = " + multiPartyCall);
    }

    @Override
    public void onSurfaceChanged(String surfaceId, int width, int height, int color) {
        Log.d(TAG, "onSurfaceChanged: ");
    }

    @Override
    public void onSurfaceDestroyed(String callId) {

    }

    /**
     * Does nothing without a primary call or a UI. Otherwise it clears every earlier participant
     * and surface before rebuilding, so repeated INCOMING/OUTGOING transitions do not duplicate
     * entries.
     */
    private void addSurfaceView() {
        if (mPrimaryCall == null) {
            return;
        }
        if (getUi() != null) {
            mCallIdList.clear();
            MultiPartyCallManager.getInstance().clearList();
            getUi().destroySurfaceView();
            mCallIdList.add(mPrimaryCall.getId());
            Log.d(TAG, "addSurfaceView callId = " + mPrimaryCall.getId());
            int i = 0;
            // Each entry is an "id,name" pair; for example "0,mine" splits into ["0", "mine"],
            // which gives a participant with id "0" and name "mine".
            for (String s : getMultiPartyMem()) {
                String[] contacts = s.split(",");
                // A malformed entry stops the whole build: participants added so far stay in the
                // manager, but no views are added and the service is not bound.
                if (contacts.length != CONTACTS_MEM_TWO) {
                    Log.e(TAG, "contacts.length != 2");
                    return;
                }
                MultiPartyCall multiParty = new MultiPartyCall(contacts[0], contacts[1], 0, 0);
                // Only the first entry is bound to the real primary call id and placed in region
                // 1; later entries keep the id from their string.
                if (i == 0) {
                    multiParty.setCallId(mPrimaryCall.getId());
                    multiParty.setRegion(1);
                    i++;
                }
                MultiPartyCallManager.getInstance().addCall(multiParty);
            }
            getUi().addContactsSurfaceView();
            //发起或接听时bindMultiPartyCallService
            MultiPartyCallServiceClient.getInstance().bindMultiPartyCallService();
        }
    }

    /**
     * Returns a fresh list of three "id,name" entries on each call; the first entry is always
     * taken as the primary call's participant.
     */
    private ArrayList<String> getMultiPartyMem() {
        ArrayList<String> multiPartyMem = new ArrayList<>();
        multiPartyMem.add("0" + "," + "mine");
        multiPartyMem.add("TelecomCall_" + 1 + "," + "contacts" + "_" + 1);
        multiPartyMem.add("2" + "," + "contacts" + "_" + 2);
        return multiPartyMem;
    }

    @Override
    public void receiveMsgFromCass(String action, Bundle extras) {

    }

    /**
     * Called on the main thread from the service client's Handler; the state is already converted
     * from the service's state codes.
     */
    public void updateCallState(String callId, int newState) {
        if (getUi() != null) {
            getUi().updateSurfaceView(callId, newState);
        }
    }

    /**
     * Returns quietly if no participant has this id, for example if onSurfaceCreated has not yet
     * attached a surface. setLocalVideo also ignores a null surface or an unbound service.
     */
    private void setPreviousSurface(String newPrimaryCallId) {
        if (mPrimaryCall == null || MultiPartyCallManager.getInstance()
                .getMultiCall(newPrimaryCallId) == null) {
            return;
        }
        Log.d(TAG, "setPreviousSurface: callId = " + newPrimaryCallId);
        Surface surface = MultiPartyCallManager.getInstance()
                .getMultiCall(newPrimaryCallId).getSurfaceView();
        MultiPartyCallServiceClient.getInstance().setLocalVideo(surface);
    }
}
