package com.huawei.hicallmanager.multipartycall;

import android.graphics.drawable.Drawable;
import android.view.Surface;

/**
 * MultyPartyCall class
 */
class MultiPartyCall {
    private static final String TAG = "MultiPartyCall";

    private MultiPartyDisplayView mMultiPartyDisplayView;

    private String mCallId;

    private String mCallName;

    private Drawable mContactPhoto;

    /**
     * Compared against plain numbers: 3 means video and 2 means vice; new calls made by the
     * fragment get 1.
     */
    private int mCallType;
    private Surface mSurfaceView;

    /**
     * region
     * 0: queue region 1: dynamic region
     */
    private int mRegion;

    /**
     * Adapter position of this call in the dynamic list; used when its item is removed.
     */
    private int mPosition;

    public MultiPartyCall() {
    }

    /**
     * constructor
     *
     * @param callId call id
     * @param callName call name
     * @param callType call type
     * @param region queue or dynamic region
     */
    public MultiPartyCall(String callId, String callName, int callType, int region) {
        mCallId = callId;
        mCallName = callName;
        mCallType = callType;
        mRegion = region;
    }

    public int getRegion() {
        return mRegion;
    }

    public void setRegion(int region) {
        mRegion = region;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getCallName() {
        return mCallName;
    }

    public void setCallId(String callId) {
        mCallId = callId;
    }

    public String getCallId() {
        return mCallId;
    }

    public int getCallType() {
        return mCallType;
    }

    /**
     * get contact photo
     *
     * @return the drawable contact photo
     */
    public Drawable getContactPhoto() {
        return mContactPhoto;
    }

    public void setContactPhoto(Drawable photo) {
        mContactPhoto = photo;
    }

    /**
     * setMultiPartyDisplayView
     *
     * @param view the view
     */
    public void setMultiPartyDisplayView(MultiPartyDisplayView view) {
        mMultiPartyDisplayView = view;
    }

    /**
     * getMultiPartyDisplayView
     *
     * @return MultiPartyDisplayView the view
     */
    public MultiPartyDisplayView getMultiPartyDisplayView() {
        return mMultiPartyDisplayView;
    }

    /**
     * isDynamicRegion
     *
     * @return ture if dynamic region
     */
    public boolean isDynamicRegion() {
        // Any region other than 1, not only 0, counts as the queue region.
        return mRegion == 1;
    }

    /**
     * isVideoCall
     *
     * @return true if is video call
     */
    public boolean isVideoCall() {
        return mCallType == 3;
    }

    public boolean isViceCall() {
        return mCallType == 2;
    }

    /**
     * setSurfaceView
     *
     * @param surfaceView the surfaceView
     */
    public void setSurfaceView(Surface surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    public Surface getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public String toString() {
        // Leaves out call type, photo and views, so two calls with equal output may still differ.
        return "{callId=" + mCallId + ", callName=" + mCallName
            + ", region=" + mRegion + "}";
    }
}
