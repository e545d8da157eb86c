/*
 * Carries the values that describe one call for logging: number, country code, start time, type,
 * ring time, duration, features, name, participants, group id and name, member list and a
 * completion listener. The private constructor means instances come only from the nested Builder.
 * The Builder's setters write straight into one instance and return the builder for chaining, and
 * the getters read those fields back unchanged.
 */
package com.huawei.hicallmanager.calllog.data;

import com.huawei.hicallmanager.calllog.CallLogManager;
import com.huawei.hicallmanager.multipartycall.data.CallParty;

import java.util.List;

public class CallLogArgs {
    private String mCallerNumber;
    private String mCountryIso;
    private long mCallStartTime;
    private int mCallType;
    private int mCallRingTime;
    /**
     * Holds exactly what setDuration was given. Nothing here converts or checks the unit, so
     * callers must pass seconds.
     */
    private int mCallDurationInSec;
    private int mCallFeatures;
    private String mName;
    private String mParticipants;
    private int mMeetimeCallType;
    private CallLogManager.LogCallCompletedListener mCallLogCompleteListener;
    private String mGlobalGroupId;
    private String mGlobalGroupName;
    private List<CallParty> mCallMembers;

    /**
     * Private, so Builder is the only way to create an instance. Fields not set through it keep
     * Java defaults: null for strings, lists and the listener, and zero for the numbers.
     */
    private CallLogArgs() {
    }

    public String getCallerNumber() {
        return this.mCallerNumber;
    }

    public String getCountryIso() {
        return this.mCountryIso;
    }

    public long getCallStartTime() {
        return this.mCallStartTime;
    }

    public int getCallType() {
        return this.mCallType;
    }

    public int getCallRingTime() {
        return this.mCallRingTime;
    }

    public int getCallDurationInSec() {
        return this.mCallDurationInSec;
    }

    public int getCallFeatures() {
        return this.mCallFeatures;
    }

    public String getName() {
        return this.mName;
    }

    public String getParticipants() {
        return this.mParticipants;
    }

    public int getMeetimeCallType() {
        return this.mMeetimeCallType;
    }

    public CallLogManager.LogCallCompletedListener getCallLogCompleteListener() {
        return this.mCallLogCompleteListener;
    }

    public String getGlobalGroupId() {
        return this.mGlobalGroupId;
    }

    public String getGlobalGroupName() {
        return this.mGlobalGroupName;
    }

    /**
     * Returns the list reference passed to setCallMembers, not a copy, so later changes made to
     * that list elsewhere show up here.
     */
    public List<CallParty> getCallMembers() {
        return this.mCallMembers;
    }

    public static class Builder {
        /**
         * Created once per builder. Every setter writes into this same object and build returns
         * it, so setter calls made after build still change the object already returned, and
         * calling build twice yields the same instance.
         */
        private CallLogArgs mInstance = new CallLogArgs();

        public Builder setCallMembers(List<CallParty> callMembers) {
            // Stores the caller's list by reference without copying it.
            this.mInstance.mCallMembers = callMembers;
            return this;
        }

        public Builder setCallType(int callType) {
            this.mInstance.mCallType = callType;
            return this;
        }

        public Builder setCountryIsoCode(String countryIsoCode) {
            this.mInstance.mCountryIso = countryIsoCode;
            return this;
        }

        public Builder setDuration(int duration) {
            this.mInstance.mCallDurationInSec = duration;
            return this;
        }

        public Builder setFeatures(int features) {
            this.mInstance.mCallFeatures = features;
            return this;
        }

        public Builder setGlobalGroupId(String globalGroupId) {
            this.mInstance.mGlobalGroupId = globalGroupId;
            return this;
        }

        public Builder setGlobalGroupName(String globalGroupName) {
            this.mInstance.mGlobalGroupName = globalGroupName;
            return this;
        }

        public Builder setLogCompleteListener(CallLogManager.LogCallCompletedListener listener) {
            this.mInstance.mCallLogCompleteListener = listener;
            return this;
        }

        public Builder setMeetimeCallType(int meetimeCallType) {
            this.mInstance.mMeetimeCallType = meetimeCallType;
            return this;
        }

        public Builder setName(String name) {
            this.mInstance.mName = name;
            return this;
        }

        public Builder setNumber(String number) {
            this.mInstance.mCallerNumber = number;
            return this;
        }

        public Builder setParticipants(String participants) {
            this.mInstance.mParticipants = participants;
            return this;
        }

        public Builder setRingTime(int ringTime) {
            this.mInstance.mCallRingTime = ringTime;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.mInstance.mCallStartTime = startTime;
            return this;
        }

        /**
         * No validation happens: values never set are simply left at their defaults.
         */
        public CallLogArgs build() {
            return this.mInstance;
        }
    }
}
