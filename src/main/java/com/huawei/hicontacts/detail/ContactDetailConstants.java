package com.huawei.hicontacts.detail;

/**
 * Constants for the contact detail
 * E.g.contactdetailaboutfragment,contactdetailphotofragment
 * Constants for the contact detail for activity
 * Eg.:contactdetailactivity
 */
public final class ContactDetailConstants {
    /**
     This class not support for instace, structure function is private
     */
    private ContactDetailConstants() {

    }

    /**
     * Default thumbnail photo size.
     */
    public static final int DEFAULT_THUMB_PHOTO_SIZE = 96;

    /**
     * Default display photo size.
     */
    public static final int DEFAULT_DISPLAY_PHOTO_SIZE = 960;

    /**
     * Contact has been marked as starred
     */
    public static final int STARRED_DEFAULT = 1;

    /**
     * Contact has been marked as not starred
     */
    public static final int STARRED_UN_DEFAULT = 0;

    /**
     * Returns column 's value -1 description
     */
    public static final long CURSOR_LONG_DEFAULT = -1l;

    /**
     * the flag of different type of profile, 1 is me; 0 is contact
     */
    public static final int IS_USER_PROFILE_DEFAULT = 1;

    /**
     * the flag of different type of profile, 0 is contact
     */
    public static final int IS_USER_PROFILE_UN_DEFAULT = 0;

    /**
     * Returns of the column index -1 description
     */
    public static final int CURSOR_COLUMN_INDEX_INVALID = -1;

    /**
     * Constant for a contact not being the super primary.
     */
    public static final int IS_SUPER_PRIMARY_UN_DEFAULT = 0;

    /**
     * resource id value.
     */
    public static final int DIRECTORY_TYPE_RESOURCE_ID_INVALID = -1;

    /**
     * Special constants used in this class
     */
    public static final class Constants {
        /**
         * Capacity_of_constant:10
         */
        static final int CAPACITY_DEFAULT = 10;

        /**
         * This class not support for instace, structure function is private
         */
        private Constants() {

        }
    }
}
