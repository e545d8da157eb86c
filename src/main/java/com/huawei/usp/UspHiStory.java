/*
 * Java bridge to the native "usphiStory" module. Its config, IE and message codes are passed to
 * the native side. initial() loads the library and then runs native init, and deactivate() runs
 * native destroy. objAlloc and objFree handle native objects named by int ids. setCallback and
 * unsetCallback add or remove a UspSysCb in UspSys under JPID_HISTORY and an object id.
 */
package com.huawei.usp;

public class UspHiStory {
    private static native int init();

    /**
     * Shared key for callback registration and removal below.
     */
    public static final int JPID_HISTORY = 164;

    public static final int JEN_UHISTORY_CFG_SERVERADDR =
        0x00000000;
    public static final int JEN_UHISTORY_CFG_SERVERPORT =
        0x00000001;
    public static final int JEN_UHISTORY_CFG_HTTPTYPE =
        0x00000002;
    public static final int JEN_UHISTORY_CFG_PROFILE =
        0x00000003;
    /**
     * IE numbering differs from UspHiRich: here RSPDESC is 2 and BODY is 3, while there BODY is 2
     * and RSPDESC is 4. IE constants from one class cannot stand in for the other.
     */
    public static final int JEN_UHISTORY_IE_STATCODE =
        0x00000000;
    public static final int JEN_UHISTORY_IE_RSPCODE =
        0x00000001;
    public static final int JEN_UHISTORY_IE_RSPDESC =
        0x00000002;
    public static final int JEN_UHISTORY_IE_BODY =
        0x00000003;
    public static final int JEN_UHISTORY_IE_ACCESS_TOKEN =
        0x00000004;
    public static final int JEN_UHISTORY_IE_COM_TOKEN =
        0x00000005;

    /**
     * Message codes run without gaps from 0x00 to 0x13, twenty requests in all.
     */
    public static final int JEN_UHISTORY_MSG_UPLOADSTORYFILE_REQ =
        0x00000000;
    public static final int JEN_UHISTORY_MSG_PUBLISHSTORY_REQ =
        0x00000001;
    public static final int JEN_UHISTORY_MSG_DELETESTORY_REQ =
        0x00000002;
    public static final int JEN_UHISTORY_MSG_GETUSERSTORY_REQ =
        0x00000003;
    public static final int JEN_UHISTORY_MSG_GETGROUPSTORY_REQ =
        0x00000004;
    public static final int JEN_UHISTORY_MSG_GETPUBLICSTORY_REQ =
        0x00000005;
    public static final int JEN_UHISTORY_MSG_PUBLISHCOMMENT_REQ =
        0x00000006;
    public static final int JEN_UHISTORY_MSG_DELETECOMMMENT_REQ =
        0x00000007;
    public static final int JEN_UHISTORY_MSG_GETGROUPCOMMENT_REQ =
        0x00000008;
    public static final int JEN_UHISTORY_MSG_GETPUBLICCOMMMENT_REQ =
        0x00000009;
    public static final int JEN_UHISTORY_MSG_UPDATEGROUPIMAGE_REQ =
        0x0000000a;
    public static final int JEN_UHISTORY_MSG_QUERYGROUPIMAGE_REQ =
        0x0000000b;
    public static final int JEN_UHISTORY_MSG_NOTIFYGROUPIMAGE_REQ =
        0x0000000c;
    public static final int JEN_UHISTORY_MSG_DOWNLOADSTORYFILE_REQ =
        0x0000000d;
    public static final int JEN_UHISTORY_MSG_REPORTPUBLISHNUMBEROFVIEWS_REQ =
        0x0000000e;
    public static final int JEN_UHISTORY_MSG_GETNEWSTORYSUSERLIST_REQ =
        0x0000000f;
    public static final int JEN_UHISTORY_MSG_GETSTORYVARIABLEINFO_REQ =
        0x00000010;
    public static final int JEN_UHISTORY_MSG_GETGROUPSTORYCOUNT_REQ =
        0x00000011;
    public static final int JEN_UHISTORY_MSG_QUERYACCOUNTHASSTORY_REQ =
        0x00000012;
    public static final int JEN_UHISTORY_MSG_VIEWSTORYBYACCOUNTID_REQ =
        0x00000013;
    public static native void objFree(int obj_id);
    public static native int objAlloc(int client_id,
                                       int proc_id);

    public static int initial() {
        // The library name has a capital S. On case-sensitive file systems it must match the built
        // library's file name exactly.
        UspSys.loadLibrary("usphiStory");
        return init();
    }

    private static native int destroy();
    public static int deactivate() {
        return destroy();
    }

    public static int setCallback(int obj_id, UspSysCb callback) {
        // Keyed by (164, obj_id); unsetCallback needs the same obj_id.
        return UspSys.registerCallBack(JPID_HISTORY,
                    obj_id,
                    callback);
    }

    public static int unsetCallback(int obj_id) {
        return UspSys.unregisterCallBack(JPID_HISTORY, obj_id);
    }
};
