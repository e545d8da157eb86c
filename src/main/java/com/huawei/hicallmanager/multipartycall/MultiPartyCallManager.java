package com.huawei.hicallmanager.multipartycall;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * MultyPartyCallManager Class
 */
public class MultiPartyCallManager {
    private static MultiPartyCallManager sMultiPartyCallManager;

    private ArrayList<MultiPartyCall> mMultiPartyCallList;

    MultiPartyCallManager() {
        mMultiPartyCallList = new ArrayList<>();
    }

    /**
     * getInstance
     *
     * @return the multiPartyCallManager
     */
    public static MultiPartyCallManager getInstance() {
        if (sMultiPartyCallManager == null) {
            sMultiPartyCallManager = new MultiPartyCallManager();
        }
        return sMultiPartyCallManager;
    }

    /**
     * clearList
     */
    public void clearList() {
        mMultiPartyCallList.clear();
    }

    /**
     * The live list, not a copy; callers that change it change the manager's state.
     */
    public ArrayList<MultiPartyCall> getMultiCallList() {
        return mMultiPartyCallList;
    }

    /**
     * get multi party call object
     *
     * @param callId Call Id
     * @return multi party call
     */
    public MultiPartyCall getMultiCall(String callId) {
        int size = mMultiPartyCallList.size();
        for (int i = 0; i < size; i++) {
            MultiPartyCall multiCall = mMultiPartyCallList.get(i);
            // Returns the first match; a call with a null id would throw here.
            if (multiCall.getCallId().equals(callId)) {
                return multiCall;
            }
        }
        return null;
    }

    /**
     * addCall
     *
     * @param call multi party call
     */
    public void addCall(MultiPartyCall call) {
        mMultiPartyCallList.add(call);
    }

    /**
     * removeCall
     *
     * @param callId call id
     */
    public void removeCall(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        // Removes every call with this id, not only the first.
        mMultiPartyCallList.removeIf(x -> x.getCallId().equals(callId));
    }

    /**
     * hasVideoCall check has video call
     *
     * @return true if has video call, false else
     */
    public boolean hasVideoCall() {
        // True as soon as one call has type 3; false for an empty list.
        for (int i = 0; i < mMultiPartyCallList.size(); i++) {
            if (mMultiPartyCallList.get(i).isVideoCall()) {
                return true;
            }
        }
        return false;
    }
}
