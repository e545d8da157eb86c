/*
 * Models a history of sent packets. The outer object holds a RedPacketsInfoBean, which carries a
 * currency, totals and a list of entries, and each entry wraps one RedPacketInfoBean. Once these
 * are filled, upDataType rewrites every entry's type in place from a name to a numeric string. It
 * must therefore run after the list is populated and before any code that expects numeric types
 * reads them.
 */
package com.huawei.redpacket.bean;

import java.util.List;

/**
 * 发送历史记录
 */
public class RedPktSendRecodeHistoryBean {
    private RedPacketsInfoBean redPacketsInfo;

    public RedPacketsInfoBean getRedPacketsInfo() {
        return redPacketsInfo;
    }

    public void setRedPacketsInfo(RedPacketsInfoBean redPacketsInfo) {
        this.redPacketsInfo = redPacketsInfo;
    }

    /**
     * Walks the list by index, reads each type through the static getTypeOf, maps it and writes it
     * back with setTypeOf. For example, "GroupHands" becomes "2", while an unknown name such as
     * "Other" falls to the default and becomes "-1". redPacketsInfo, its list and every entry's
     * info must be non-null. Each type must also be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    public void upDataType() {
        for (int i = 0; i < redPacketsInfo.getRedPacketList().size(); i++) {
            String type = RedPacketsInfoBean.RedPacketListBean.RedPacketInfoBean.getTypeOf(redPacketsInfo.getRedPacketList().get(i).getRedPacketInfo());
            // Starts at "-1", so any name not listed below, including one with different letter
            // case, ends up as "-1".
            String correctType = "-1";
            switch (type) {
                case "Personal":
                    correctType = "1";
                    break;
                case "GroupHands":
                    correctType = "2";
                    break;
                case "GroupCommon":
                    correctType = "3";
                    break;
                default:
                    break;
            }
            // Run this only once per object. A second pass sees "1", "2" or "3", which match no
            // case, and overwrites every type with "-1".
            RedPacketsInfoBean.RedPacketListBean.RedPacketInfoBean.setTypeOf(redPacketsInfo.getRedPacketList().get(i).getRedPacketInfo(), correctType);
        }
    }


    /**
     * The totals are stored as given and are not recomputed from redPacketList, so they can
     * disagree with the list.
     */
    public static class RedPacketsInfoBean {
        private String currency;
        private List<RedPacketListBean> redPacketList;
        private int totalAmount;
        private int totalNum;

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

        public static class RedPacketListBean {
            private RedPacketInfoBean redPacketInfo;

            public RedPacketInfoBean getRedPacketInfo() {
                return redPacketInfo;
            }

            public void setRedPacketInfo(RedPacketInfoBean redPacketInfo) {
                this.redPacketInfo = redPacketInfo;
            }

            public static class RedPacketInfoBean {
                private int acceptedNum;
                private int amount;
                private String currency;
                private String redPacketId;
                private int redPacketNum;
                private long sendTime;
                /**
                 * Status and type are strings. Type holds a name before upDataType runs and a
                 * numeric string after it.
                 */
                private String status;
                private String type;

                /**
                 * Static access to the private type field of the given bean. It returns the same
                 * value as bean.getType() and throws NullPointerException when bean is null.
                 */
                public static String getTypeOf(RedPacketInfoBean bean) {
                    return bean.type;
                }

                public static void setTypeOf(RedPacketInfoBean bean, String type) {
                    bean.type = type;
                }

                public int getAcceptedNum() {
                    return acceptedNum;
                }

                public int getAmount() {
                    return amount;
                }

                public String getCurrency() {
                    return currency;
                }

                public String getRedPacketId() {
                    return redPacketId;
                }

                public int getRedPacketNum() {
                    return redPacketNum;
                }

                public long getSendTime() {
                    return sendTime;
                }

                public String getStatus() {
                    return status;
                }

                public String getType() {
                    return type;
                }

                public void setAcceptedNum(int acceptedNum) {
                    this.acceptedNum = acceptedNum;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                public void setCurrency(String currency) {
                    this.currency = currency;
                }

                public void setRedPacketId(String redPacketId) {
                    this.redPacketId = redPacketId;
                }

                public void setRedPacketNum(int redPacketNum) {
                    this.redPacketNum = redPacketNum;
                }

                public void setSendTime(long sendTime) {
                    this.sendTime = sendTime;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
