/*
 * Java bridge to the native "usphiuser" module. Its config, IE and message codes are passed to the
 * native side. initial() loads the library and then runs native init, and deactivate() runs native
 * destroy and returns its status. objAlloc and objFree handle native objects named by int ids.
 * setCallback and unsetCallback add or remove a UspSysCb in UspSys under JPID_HIUSER and an object
 * id.
 */
package com.huawei.usp;

public class UspHiUser {
    private static native int init();

    /**
     * Used by both setCallback and unsetCallback, so a callback is removed only under the same id
     * it was added with.
     */
    public static final int JPID_HIUSER = 167;

    public static final int JEN_UHIUSER_CFG_SERVERADDR =
        0x00000000;
    public static final int JEN_UHIUSER_CFG_SERVERPORT =
        0x00000001;
    public static final int JEN_UHIUSER_CFG_HTTPTYPE =
        0x00000002;
    public static final int JEN_UHIUSER_CFG_PROFILE =
        0x00000003;
    /**
     * IE numbering matches UspHiStory (STATCODE 0, RSPCODE 1, RSPDESC 2, BODY 3, ACCESS_TOKEN 4,
     * COM_TOKEN 5) but not UspHiRich, where BODY is 2.
     */
    public static final int JEN_UHIUSER_IE_STATCODE =
        0x00000000;
    public static final int JEN_UHIUSER_IE_RSPCODE =
        0x00000001;
    public static final int JEN_UHIUSER_IE_RSPDESC =
        0x00000002;
    public static final int JEN_UHIUSER_IE_BODY =
        0x00000003;
    public static final int JEN_UHIUSER_IE_ACCESS_TOKEN =
        0x00000004;
    public static final int JEN_UHIUSER_IE_COM_TOKEN =
        0x00000005;
    /**
     * Message codes run from 0x00 to 0x19, and 0x17 has no constant: EXPRESSBINDPHONE is 0x16 and
     * EXPRESSBLOCK is 0x18.
     */
    public static final int JEN_UHIUSER_MSG_LOCALUSERINFOQUERY_REQ =
        0x00000000;
    public static final int JEN_UHIUSER_MSG_CONTACTSUSERINFOQUERY_REQ =
        0x00000001;
    public static final int JEN_UHIUSER_MSG_USERINFONOTIFY_REQ =
        0x00000002;
    public static final int JEN_UHIUSER_MSG_USERIMAGEUPDATE_REQ =
        0x00000003;
    public static final int JEN_UHIUSER_MSG_APPLYPHONENUMBER_REQ =
        0x00000004;
    public static final int JEN_UHIUSER_MSG_ANSWERPHONENUMBER_REQ =
        0x00000005;
    public static final int JEN_UHIUSER_MSG_CUSTOMEMOTICONADD_REQ =
        0x00000006;
    public static final int JEN_UHIUSER_MSG_CUSTOMEMOTICONQUERY_REQ =
        0x00000007;
    public static final int JEN_UHIUSER_MSG_CUSTOMEMOTICONDELETE_REQ =
        0x00000008;
    public static final int JEN_UHIUSER_MSG_GETEXISTPHONENUMBER_REQ =
        0x00000009;
    public static final int JEN_UHIUSER_MSG_REPORTVIOLATIONS_REQ =
        0x0000000a;
    public static final int JEN_UHIUSER_MSG_UPLOADFILE_REQ =
        0x0000000b;
    public static final int JEN_UHIUSER_MSG_FILEMERGENOTIFY_REQ =
        0x0000000c;
    public static final int JEN_UHIUSER_MSG_OFFICIALACCOUNTINFOQUERY_REQ =
        0x0000000d;
    public static final int JEN_UHIUSER_MSG_OFFICIALACCOUNTMENUQUERY_REQ =
        0x0000000e;
    public static final int JEN_UHIUSER_MSG_QUERYOFFICIALACCOUNTS_REQ =
        0x0000000f;
    public static final int JEN_UHIUSER_MSG_QUERYDEVICEACCOUNTMENU_REQ =
        0x00000010;
    public static final int JEN_UHIUSER_MSG_QUERYOFFICIALACCOUNTNOTIFY_REQ =
        0x00000011;
    public static final int JEN_UHIUSER_MSG_OFFICIALACCOUNTFOLLOW_REQ =
        0x00000012;
    public static final int JEN_UHIUSER_MSG_OFFICIALACCOUNTBIND_REQ =
        0x00000013;
    public static final int JEN_UHIUSER_MSG_OFFICIALACCOUNTQUERYBINDSTATUS_REQ =
        0x00000014;
    public static final int JEN_UHIUSER_MSG_OFFICIALACCOUNTSEARCH_REQ =
        0x00000015;

    public static final int JEN_UHIUSER_MSG_EXPRESSBINDPHONE_REQ =
        0x00000016;
    public static final int JEN_UHIUSER_MSG_EXPRESSBLOCK_REQ =
        0x00000018;
    public static final int JEN_UHIUSER_MSG_QUERY_BIND_PHONE_REQ =
        0x00000019;
    public static native void objFree(int obj_id);
    public static native int objAlloc(int client_id,
                                       int proc_id);

    public static int initial(){
        // The library must load before init(), since JNI natives link only once their library is
        // loaded. Nothing guards against repeats, so each call loads the library and runs init
        // again.
        UspSys.loadLibrary("usphiuser");
        return init();
    }

    private static native int destroy();
    public static int deactivate()
    {
        return destroy();
    }

    public static int setCallback(int obj_id, UspSysCb callback)
    {
        // Registration key is (167, obj_id); unsetCallback removes it only with the same obj_id.
        return UspSys.registerCallBack(JPID_HIUSER,
					obj_id,
					callback);
    }

    public static int unsetCallback(int obj_id)
    {
        return UspSys.unregisterCallBack(JPID_HIUSER, obj_id);
    }
}
