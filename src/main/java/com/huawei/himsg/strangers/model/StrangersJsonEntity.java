package com.huawei.himsg.strangers.model;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Data structure for strangers recommendation
 */
public class StrangersJsonEntity {
    /**
     * eventType parameter.
     */
    private String eventType;

    /**
     * MsgDetail parameter.
     */
    private MsgDetail msgDetail;

    /**
     * get EventType value to judge what is the type of notification
     *
     * @return eventType.
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * get msgDetail value, or an empty one if not set.
     *
     * @return msgDetails.
     */
    public MsgDetail getMsgDetails() {
        if (msgDetail == null) {
            return new MsgDetail();
        }
        return msgDetail;
    }

    /**
     * set EventType value
     *
     * @param value : notification type.
     */
    public void setEventType(String value) {
        this.eventType = value;
    }

    /**
     * set msgDetail value.
     *
     * @param value : MsgDetail data.
     */
    public void setMsgDetails(MsgDetail value) {
        this.msgDetail = value;
    }

    @Override
    public String toString() {
        return "StrangersJsonEntity{" + "eventType='" + eventType + '\'' + ", msgDetail=" + msgDetail + '}';
    }

    /**
     * Details added for the notification
     */
    public static class MsgDetail {
        /**
         * Account information,such as account id.
         */
        private List<AccountDetails> accountInfos;

        /**
         * Creation time.
         */
        private long createTime;

        /**
         * get accountID details list value.
         *
         * @return account information list.
         */
        public List<AccountDetails> getAccountInfos() {
            // May be null when nothing was set; callers must check before iterating.
            return accountInfos;
        }

        /**
         * get contact time value.
         *
         * @return created time of contact.
         */
        public long getCreateTime() {
            return createTime;
        }

        /**
         * set account information.
         *
         * @param value : accountInfos.
         */
        public void setAccountInfos(List<AccountDetails> value) {
            this.accountInfos = value;
        }

        /**
         * set created time for the contact.
         *
         * @param time : created time.
         */
        public void setCreateTime(long time) {
            this.createTime = time;
        }

        @Override
        public String toString() {
            return "MsgDetail{" + "accountInfos=" + accountInfos + ", createTime=" + createTime + '}';
        }
    }

    /**
     * account details or information.
     */
    public static class AccountDetails {
        /**
         * account id.
         */
        private String accountId;

        /**
         * accout name of contact.
         */
        private String nickName;

        private JsonObject profilePhotoRsp;

        /**
         * get AccountId value.
         *
         * @return account id.
         */
        public String getAccountId() {
            return accountId;
        }

        /**
         * get nick name of contact.
         *
         * @return nick name.
         */
        public String getNickName() {
            return nickName;
        }

        /**
         * get profile photo response.
         *
         * @return profile photo object
         */
        public JsonObject getProfilePhotoRsp() {
            // Returns the stored JsonObject itself, not a copy.
            return profilePhotoRsp;
        }

        /**
         * set account id.
         *
         * @param id : accounId
         */
        public void setAccountId(String id) {
            this.accountId = id;
        }

        /**
         * set nick name of contact.
         *
         * @param name : name of contact.
         */
        public void setNickName(String name) {
            this.nickName = name;
        }

        /**
         * set profile photo response.
         *
         * @param response : profile photo response.
         */
        public void setProfilePhotoRsp(JsonObject response) {
            this.profilePhotoRsp = response;
        }

        @Override
        public String toString() {
            return "AccountDetails{" + "accountId='" + accountId + '\'' + ", nickName='" + nickName + '\'' + ", profilePhotoRsp=" + profilePhotoRsp + '}';
        }
    }
}
