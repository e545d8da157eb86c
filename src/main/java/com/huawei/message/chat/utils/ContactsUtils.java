/*
 * Defines a Scenario enum for how a contact was added, manually by the user or automatically by
 * the system, with int codes 1 and 2 read through getAddMode.
 */
package com.huawei.message.chat.utils;

/**
 * 联系人相关通用工具方法
 *
 */
public class ContactsUtils {
    private static final String TAG = "ContactsUtils";

    private ContactsUtils() {
    }

    public enum Scenario {
        /**
         * 手动添加
         */
        MANUALLY_ADDED_BY_USERS(1),

        /**
         * 自动添加
         */
        AUTOMATIC_ADD_SYSTEM(2);

        private final int addMode;

        Scenario(int addMode) {
            this.addMode = addMode;
        }

        public int getAddMode() {
            return addMode;
        }
    }
}
