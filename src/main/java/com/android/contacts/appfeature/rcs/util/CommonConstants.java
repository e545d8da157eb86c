/*
 * Shared constants for the RCS contacts feature: request and action codes, filter types, a SIM
 * slot index, a URI scheme, and the FileProvider authority that startPictureView uses.
 */
package com.android.contacts.appfeature.rcs.util;

public class CommonConstants {
    public static final int ACTION_PICK_CONTACT = 60;
    public static final String CONTACTS_PKG_NAME = "com.android.contacts.appfeature.rcs";
    public static final int FILTER_TYPE_MAIL = -4;
    public static final int FILTER_TYPE_RCS_CONTACTS_FOR_MESSAGE = -50;
    public static final int FIRST_SIM_SLOT = 0;
    public static final String SCHEME_SMSTO = "smsto";
    /**
     * These pseudo MIME types are package-private, so only classes in this util package can read
     * them.
     */
    static final String PSEUDO_MIME_TYPE_IM = "RCS_IM";
    static final String PSEUDO_MIME_TYPE_FT = "RCS_FT";

    public static final String FILE_PROVIDER_AUTHORITY = "com.android.contacts.files";
    public static final int HAP_PICK_RCS_FOR_MESSAGE = 300;
}
