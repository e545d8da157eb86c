package com.huawei.himsg.strangers.model;

/**
 * Data structure for strangers recommendation
 */
public class ContactRecommendConfigEntity {
    /**
     * Contacts recommendation config
     */
    private ContactsRCMConfig contactsRCMConfig;

    /**
     * Get the contacts recommendation config
     *
     * @return contacts recommendation config
     */
    public ContactsRCMConfig getContactRCMConfig() {
        return contactsRCMConfig;
    }

    /**
     * Set the contacts recommendation config
     *
     * @param value contacts recommendation config
     */
    public void setContactRCMConfig(ContactsRCMConfig value) {
        this.contactsRCMConfig = value;
    }

    @Override
    public String toString() {
        return "ContactRecommendConfigEntity{" + "contactRCMConfig=" + contactsRCMConfig + '}';
    }

    /**
     * Plain holder for the recommendation settings. Every field defaults to 0 when it is not set.
     * The switches are ints, not booleans, and this class gives no meaning to their values.
     */
    public static class ContactsRCMConfig {
        /**
         * Number to be recommended
         */
        private int showNum;

        /**
         * Cooling period
         */
        private int daysIgnoreAllReRCM;

        /**
         * Allow or not by contacts
         */
        private int switchContactsRCM;

        /**
         * Allow or not by Story
         */
        private int switchStoryPostsRCM;

        /**
         * Cooling period
         *
         * @return days
         */
        public int getDaysIgnoreAllReRCM() {
            return daysIgnoreAllReRCM;
        }

        /**
         * Number to be recommended
         *
         * @return number
         */
        public int getShowNum() {
            return showNum;
        }

        /**
         * Allow or not by contacts
         *
         * @return switch value
         */
        public int getSwitchContactsRCM() {
            return switchContactsRCM;
        }

        /**
         * Allow or not by Story
         *
         * @return switch value
         */
        public int getSwitchStoryPostsRCM() {
            return switchStoryPostsRCM;
        }

        /**
         * Cooling period
         *
         * @param days days
         */
        public void setDaysIgnoreAllReRCM(int days) {
            this.daysIgnoreAllReRCM = days;
        }

        /**
         * Number to be recommended
         *
         * @param num number
         */
        public void setShowNum(int num) {
            this.showNum = num;
        }

        /**
         * Allow or not by contacts
         *
         * @param value switch value
         */
        public void setSwitchContactsRCM(int value) {
            this.switchContactsRCM = value;
        }

        /**
         * Allow or not by Story
         *
         * @param para switch value
         */
        public void setSwitchStoryPostsRCM(int para) {
            this.switchStoryPostsRCM = para;
        }

        @Override
        public String toString() {
            return "ContactRecommendConfigEntity{" + "showNum=" + showNum + ", daysIgnoreAllReRCM=" + daysIgnoreAllReRCM + ", switchStoryPostsRCM=" + switchStoryPostsRCM + ", switchContactsRCM=" + switchContactsRCM + '}';
        }
    }
}
