/*
 * Holds a history of received red packets: a summary of counts, total amount and currency, plus a
 * list of entries that each wrap one packet's details. upDataType rewrites each entry's type in
 * place from a name to a numeric code string, going through the static readType and writeType
 * accessors.
 */
package com.huawei.redpacket.bean;

import java.util.List;

public class RedPktAcceptRecodeHistoryBean {
    private RedPacketsInfoBean redPacketsInfo;

    public RedPacketsInfoBean getRedPacketsInfo() {
        return redPacketsInfo;
    }

    public void setRedPacketsInfo(RedPacketsInfoBean redPacketsInfo) {
        this.redPacketsInfo = redPacketsInfo;
    }

    /**
     * Maps "Personal" to "1", "GroupHands" to "2", "GroupCommon" to "3" and any other name to
     * "-1". It requires redPacketsInfo, its list, each entry's info and each type to be non-null,
     * since a switch on a null String throws NullPointerException.
     */
    public void upDataType() {
        for (int i = 0; i < redPacketsInfo.getRedPacketList().size(); i++) {
            String type = RedPacketsInfoBean.RedPacketListBean.RedPacketInfoBean.
                readType(redPacketsInfo.getRedPacketList().get(i).getRedPacketInfo());
            // Not idempotent: on a second call the codes "1", "2" and "3" match no case, so every
            // entry becomes "-1".
            switch (type) {
                case "Personal":
                    type = "1";
                    break;
                case "GroupHands":
                    type = "2";
                    break;
                case "GroupCommon":
                    type = "3";
                    break;
                default:
                    type = "-1";
                    break;
            }
            // Writes back into the same info object the list holds, so every holder of that list
            // sees the new code.
            RedPacketsInfoBean.RedPacketListBean.RedPacketInfoBean.
                writeType(redPacketsInfo.getRedPacketList().get(i).getRedPacketInfo(), type);
        }
    }

    /**
     * Summary of the history; totalAmount and totalNum are stored as received and are never
     * recomputed from redPacketList.
     */
    public static class RedPacketsInfoBean {
        private int bestLuckTimes;

        private String currency;

        private List<RedPacketListBean> redPacketList;

        private int totalAmount;

        private int totalNum;

        public int getBestLuckTimes() {
            return bestLuckTimes;
        }

        public String getCurrency() {
            return currency;
        }

        public List<RedPacketListBean> getRedPacketList() {
            return redPacketList;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setBestLuckTimes(int bestLuckTimes) {
            this.bestLuckTimes = bestLuckTimes;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setRedPacketList(List<RedPacketListBean> redPacketList) {
            this.redPacketList = redPacketList;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        /**
         * One list element that only wraps the nested info object.
         */
        public static class RedPacketListBean {
            private RedPacketInfoBean redPacketInfo;

            public RedPacketInfoBean getRedPacketInfo() {
                return redPacketInfo;
            }

            public void setRedPacketInfo(RedPacketInfoBean redPacketInfo) {
                this.redPacketInfo = redPacketInfo;
            }

            /**
             * Details of one received packet; type holds the name before upDataType runs and the
             * code string after it.
             */
            public static class RedPacketInfoBean {
                private String accountId;
                private int amount;
                private String currency;
                private String payload;
                private long receivedTime;
                private String redPacketId;
                private String subRedPacketId;
                private String type;

                public String getAccountId() {
                    return accountId;
                }

                public int getAmount() {
                    return amount;
                }

                public String getCurrency() {
                    return currency;
                }

                public String getPayload() {
                    return payload;
                }

                public long getReceivedTime() {
                    return receivedTime;
                }

                public String getRedPacketId() {
                    return redPacketId;
                }

                public String getSubRedPacketId() {
                    return subRedPacketId;
                }

                public String getType() {
                    return type;
                }

                public void setAccountId(String accountId) {
                    this.accountId = accountId;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                public void setCurrency(String currency) {
                    this.currency = currency;
                }

                public void setPayload(String payload) {
                    this.payload = payload;
                }

                public void setReceivedTime(long receivedTime) {
                    this.receivedTime = receivedTime;
                }

                public void setRedPacketId(String redPacketId) {
                    this.redPacketId = redPacketId;
                }

                public void setSubRedPacketId(String subRedPacketId) {
                    this.subRedPacketId = subRedPacketId;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * Reads the private type field directly; a null bean throws NullPointerException.
                 */
                public static String readType(RedPacketInfoBean bean) {
                    return bean.type;
                }

                /**
                 * Replaces type without any check, so any string, including null, is accepted.
                 */
                public static void writeType(RedPacketInfoBean bean, String data) {
                    bean.type = data;
                }
            }
        }
    }
}
