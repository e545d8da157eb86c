/*
 * Carries one group notification event: its event type, group id, the sending and the originating
 * account and comId, a timestamp, a call traceId and progress string, and the participants
 * involved. The nested ParticipantListBean and its DeviceInfosBean implement Parcelable so
 * participant lists can be put into a Parcel, for example inside an Intent or Bundle, and rebuilt
 * on the other side. Each bean's constructor from a Parcel must read fields in exactly the order
 * its writeToParcel writes them.
 */
package com.huawei.meetime.platformapi.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：群提示类
 */

public class GroupTip {
    private String eventType;
    private String groupId;

    private String fromAccountId;
    private String fromComId;

    private String sourceAccountId;
    private String sourceComId;

    private long timestamp;
    /**
     * Null until setParticipantList is called; the getter returns the stored list itself.
     */
    private List<ParticipantListBean> participantList;
    private String traceId;
    private String callProgress;

    public String getCallProgress() {
        return callProgress;
    }

    public String getEventType() {
        return eventType;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public String getFromComId() {
        return fromComId;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<ParticipantListBean> getParticipantList() {
        return participantList;
    }

    public String getSourceAccountId() {
        return sourceAccountId;
    }

    public String getSourceComId() {
        return sourceComId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setCallProgress(String callProgress) {
        this.callProgress = callProgress;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setFromAccountId(String fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    public void setFromComId(String fromComId) {
        this.fromComId = fromComId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setParticipantList(List<ParticipantListBean> participantList) {
        this.participantList = participantList;
    }

    public void setSourceAccountId(String sourceAccountId) {
        this.sourceAccountId = sourceAccountId;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public static class ParticipantListBean implements Parcelable {
        /**
         * Used by the Android framework to rebuild beans from a Parcel; createFromParcel hands the
         * parcel to the Parcel constructor, and newArray allocates an empty array of the requested
         * size.
         */
        public static final Creator<ParticipantListBean> CREATOR = new Creator<ParticipantListBean>() {
            @Override
            public ParticipantListBean createFromParcel(Parcel in) {
                return new ParticipantListBean(in);
            }

            @Override
            public ParticipantListBean[] newArray(int size) {
                return new ParticipantListBean[size];
            }
        };

        private String accountId;
        /**
         * Initialized to an empty list because the Parcel constructor reads entries into this
         * existing list and needs a non-null target.
         */
        private List<DeviceInfosBean> deviceInfos = new ArrayList<>();

        /**
         * Delegates to the Parcel constructor with null, which returns at once, leaving accountId
         * null and deviceInfos empty.
         */
        public ParticipantListBean() {
            this(null);
        }

        /**
         * Reads accountId first and the device list second, matching the write order in
         * writeToParcel; swapping either side would misread the parcel.
         */
        public ParticipantListBean(Parcel in) {
            if (in == null) {
                return;
            }
            accountId = in.readString();
            // Parcel.readList appends the read entries to deviceInfos, and DeviceInfosBean's class
            // loader is passed so the Parcelable entries can be found and rebuilt through its
            // CREATOR.
            in.readList(deviceInfos,DeviceInfosBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            // Returns 0 because neither bean puts file descriptors into the parcel.
            return 0;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public List<DeviceInfosBean> getDeviceInfos() {
            return deviceInfos;
        }

        public void setDeviceInfos(List<DeviceInfosBean> deviceInfos) {
            this.deviceInfos = deviceInfos;
        }

        /**
         * Does nothing when dest is null; otherwise writes accountId, then the list, each entry
         * written through Parcel.writeList as a Parcelable value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (dest == null) {
                return;
            }
            dest.writeString(accountId);
            dest.writeList(deviceInfos);
        }

        /**
         * One device of a participant, holding its comId and type as strings.
         */
        public static class DeviceInfosBean implements Parcelable {
            public static final Creator<DeviceInfosBean> CREATOR = new Creator<DeviceInfosBean>() {
                @Override
                public DeviceInfosBean createFromParcel(Parcel in) {
                    return new DeviceInfosBean(in);
                }

                @Override
                public DeviceInfosBean[] newArray(int size) {
                    return new DeviceInfosBean[size];
                }
            };

            private String deviceComId;

            private String deviceType;

            /**
             * Same pattern as the outer bean: passing null to the Parcel constructor leaves both
             * fields null.
             */
            public DeviceInfosBean() {
                this(null);
            }

            public DeviceInfosBean(Parcel in) {
                if (in == null) {
                    return;
                }
                // deviceComId is read before deviceType, matching the order in writeToParcel
                // below.
                deviceComId = in.readString();
                deviceType = in.readString();
            }


            @Override
            public int describeContents() {
                return 0;
            }

            public String getDeviceComId() {
                return deviceComId;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceComId(String deviceComId) {
                this.deviceComId = deviceComId;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            /**
             * Writes deviceComId then deviceType; any added field must be appended here and read
             * in the same position in the Parcel constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(deviceComId);
                dest.writeString(deviceType);
            }
        }
    }
}
