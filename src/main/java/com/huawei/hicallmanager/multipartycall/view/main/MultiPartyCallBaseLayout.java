/*
 * Abstract FrameLayout base for the multi-party call screens that turns call events into narrower
 * callbacks for subclasses. It builds child views through initViews once inflation finishes and
 * runs setUp when the call connects. Party state changes are mapped by numeric state to alerting,
 * active or disconnected callbacks, and camera changes are mapped to on or off callbacks.
 * Subclasses must also supply the half-fold callbacks and the share-state callbacks, since this
 * class implements neither.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.data.CallParty;

import java.util.List;

public abstract class MultiPartyCallBaseLayout extends FrameLayout implements
                                                MultiPartyCallStateChangedListener,
                                                HalfFoldListener{

    private static final String TAG = "MultiPartyCallBaseLayout";

    protected Context mContext;

    public MultiPartyCallBaseLayout(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public MultiPartyCallBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MultiPartyCallBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public MultiPartyCallBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public abstract void initViews();

    public abstract void setUp();

    /**
     * initViews runs after the XML children exist, so subclasses can look them up there; views
     * built purely in code never get this call.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onMultiPartyCallConnected() {
        setUp();
    }

    @Override
    public abstract void onNewCallPartiesAdded(List<CallParty> callPartyList);

    public abstract void onCallPartyDisconnected(CallParty callParty);

    public abstract void onCallPartyActive(CallParty callParty);

    public abstract void onCallPartyAlerting(CallParty callParty);

    /**
     * Empty by default; subclasses override it only if they react to video subscription.
     */
    @Override
    public void onVideoSubscribed(CallParty callParty) {

    }

    @Override
    public abstract void onAllCallPartyInfoUpdated();

    public abstract void onCallPartyCameraOn(CallParty callParty);

    public abstract void onCallPartyCameraOff(CallParty callParty);

    public abstract void onRemoteVideoStart(CallParty party);

    /**
     * No-op hook for back presses; subclasses override it to handle them.
     */
    public void onBackPressed() {

    }

    /**
     * oldState is not used, and only the new state chooses the callback. States 2 or 3 go to
     * onCallPartyAlerting, 5 goes to onCallPartyActive, 7 or 8 go to onCallPartyDisconnected, and
     * any other value is only logged.
     */
    private void refreshUiByState(CallParty callParty, int oldState, int state) {
        switch (state) {
            case 2:
            case 3:
                onCallPartyAlerting(callParty);
                break;
            case 5:
                onCallPartyActive(callParty);
                break;
            case 7:
            case 8:
                onCallPartyDisconnected(callParty);
                break;
            default:
                Log.debug(TAG, "refreshUiByState: state = " + state);
        }
    }

    @Override
    public void onCallPartyCameraStateChanged(CallParty callParty, boolean isVideoOn) {
        if(isVideoOn){
            onCallPartyCameraOn(callParty);
        } else {
            onCallPartyCameraOff(callParty);
        }
    }

    public abstract void onCallPartyInfoUpdated(CallParty callParty);

    public abstract void onRemoteVideoStatusUpdated(String videoStatus, int changedType,
                                                    String attachInfo, String contactName);

    /**
     * Thermal level changes are ignored unless a subclass overrides this.
     */
    @Override
    public void onThermalChanged(int level) {

    }

    @Override
    public void onCallPartyStateChanged(CallParty callParty, int oldState, int newState) {
        refreshUiByState(callParty, oldState, newState);
    }
}
