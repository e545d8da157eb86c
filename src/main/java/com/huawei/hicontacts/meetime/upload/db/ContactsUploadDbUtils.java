/*
 * Column names shared by the upload tables, used to build projections, where clauses and
 * ContentValues so that they match the CREATE TABLE statements in ContactUploadHelper.
 */
package com.huawei.hicontacts.meetime.upload.db;

public class ContactsUploadDbUtils {
    public static final String ID = "_id";

    public static final String CONTACT_ID = "contact_id";

    public static final String NICK_NAME = "nick_name";

    public static final String PHONE_NUMBER = "phone_number";

    public static final String ACCOUNT_ID = "hw_account_id";

    public static final String TRUNK_NUMBER = "trunk_number";

    public static final String CHECKSUM = "checksum";

    public static final String ABSTRACT = "abstract";


}
