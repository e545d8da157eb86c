/*
 * Holds the result of a multi-party call lookup: a reason code, the initiating comId, the call's
 * traceId and a list of participants, each with a status, a type and the devices they take part
 * from, where each device carries its comId, type and phone numbers. ParallelBean is a separate,
 * smaller holder returned by GroupDbHelperApi.getParallelBean, which pairs an int status, source
 * comId and traceId with participants of type GroupTip.ParticipantListBean. None of the classes
 * validates or copies what is passed in; they only store and return references.
 */
package com.huawei.meetime.platformapi.message.model;

import java.util.ArrayList;
import java.util.List;

public class GroupMultiPartyCallMember {

    private long reasonCode;
    private String sourceComId;
    /**
     * Starts as null, unlike ParallelBean's list, so readers must check for null before iterating
     * unless setParticipantList was called.
     */
    private List<ParticipantListBean> participantList;
    private String traceId;

    public long getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(long reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getSourceComId() {
        return sourceComId;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public List<ParticipantListBean> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<ParticipantListBean> participantList) {
        this.participantList = participantList;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * One participant of the call; mpStatus and participantType are kept as strings, not parsed
     * into enums or numbers.
     */
    public static class ParticipantListBean {
        private String accountId;
        private String mpStatus;
        private String participantType;
        private List<ParallelDevice> parallelDeviceList;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getMpStatus() {
            return mpStatus;
        }

        public void setMpStatus(String mpStatus) {
            this.mpStatus = mpStatus;
        }

        public String getParticipantType() {
            return participantType;
        }

        public void setParticipantType(String participantType) {
            this.participantType = participantType;
        }

        public List<ParallelDevice> getParallelDeviceList() {
            return parallelDeviceList;
        }

        public void setParallelDeviceList(List<ParallelDevice> parallelDeviceList) {
            this.parallelDeviceList = parallelDeviceList;
        }

        /**
         * One device of a participant; a device may list several phone numbers, and the list is
         * null until set.
         */
        public static class ParallelDevice {
            private String deviceComId;
            private String deviceType;
            private List<String> phoneNumberList;

            public String getDeviceComId() {
                return deviceComId;
            }

            public void setDeviceComId(String deviceComId) {
                this.deviceComId = deviceComId;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public List<String> getPhoneNumberList() {
                return phoneNumberList;
            }

            public void setPhoneNumberList(List<String> phoneNumberList) {
                this.phoneNumberList = phoneNumberList;
            }
        }
    }

    /**
     * Its participant list reuses GroupTip.ParticipantListBean, whose entries are Parcelable and
     * carry device comIds and types but no phone numbers, unlike
     * ParticipantListBean.ParallelDevice above.
     */
    public static class ParallelBean {
        /**
         * Starts as an empty ArrayList so getParticipantList returns a usable list before any
         * setter call, though setParticipantList can replace it with null.
         */
        private List<GroupTip.ParticipantListBean> participantList = new ArrayList<>();
        private int status;
        /**
         * sourceComId, 发起comid
         */
        private String sourceComId;
        /**
         * 多方通话traceId
         */
        private String traceId;

        public int getStatus() {
            return status;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public String getSourceComId() {
            return sourceComId;
        }

        public void setSourceComId(String sourceComId) {
            this.sourceComId = sourceComId;
        }

        public void setParticipantList(List<GroupTip.ParticipantListBean> participantList) {
            this.participantList = participantList;
        }

        public List<GroupTip.ParticipantListBean> getParticipantList() {
            return participantList;
        }
    }
}
