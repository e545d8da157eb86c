/*
 * Java bridge to the native "usphirich" module. initial() loads the shared library and runs native
 * init, and deactivate() runs native destroy. objAlloc and objFree handle native objects that are
 * named by int ids. setCallback and unsetCallback register or remove a UspSysCb with UspSys, keyed
 * by the fixed number 154 and an object id. The integer constants are config (CFG),
 * information-element (IE) and message (MSG) codes for the native side.
 */
package com.huawei.usp;

public class UspHiRich {
    private static native int init();

    /**
     * CFG, IE and MSG codes each restart at 0, so the same number appears in all three groups; a
     * value only has meaning together with its group.
     */
    public static final int JEN_UHIRICH_CFG_SERVERADDR =
        0x00000000;
    public static final int JEN_UHIRICH_CFG_SERVERPORT =
        0x00000001;
    public static final int JEN_UHIRICH_CFG_CONTACTPORT =
        0x00000002;
    public static final int JEN_UHIRICH_CFG_HTTPTYPE =
        0x00000003;
    public static final int JEN_UHIRICH_CFG_CIMPORT =
        0x00000004;
    public static final int JEN_UHIRICH_IE_STATCODE =
        0x00000000;
    public static final int JEN_UHIRICH_IE_RSPCODE =
        0x00000001;
    public static final int JEN_UHIRICH_IE_BODY =
        0x00000002;
    public static final int JEN_UHIRICH_IE_ACCESS_TOKEN =
        0x00000003;
    public static final int JEN_UHIRICH_IE_RSPDESC =
        0x00000004;
    public static final int JEN_UHIRICH_IE_COM_TOKEN =
        0x00000005;
    /**
     * Numbering does not follow declaration order: the add-contact request is 1, while the
     * query-contact request declared below it is 0.
     */
    public static final int JEN_UHIRICH_MSG_ADD_CONTACT_REQ =
        0x00000001;
    public static final int JEN_UHIRICH_MSG_QUERY_CONTACT_REQ =
        0x00000000;
    public static final int JEN_UHIRICH_MSG_DELETE_CONTACT_REQ =
        0x00000002;
    public static final int JEN_UHIRICH_MSG_MODIFY_CONTACT_REQ =
        0x00000003;
    public static final int JEN_UHIRICH_MSG_QUERY_CALLLOG_REQ =
        0x00000004;
    public static final int JEN_UHIRICH_MSG_ADD_CALLLOG_REQ =
        0x00000005;
    public static final int JEN_UHIRICH_MSG_DELETE_CALLLOG_REQ =
        0x00000006;
    public static final int JEN_UHIRICH_MSG_QUERY_CALLPACK_REQ =
        0x00000007;
    public static final int JEN_UHIRICH_MSG_MODIFY_CALLPACK_REQ =
        0x00000008;
    public static final int JEN_UHIRICH_MSG_QUERY_SHARE_ACCOUNT_REQ =
        0x00000009;
    public static final int JEN_UHIRICH_MSG_ADD_SHARE_ACCOUNT_REQ =
        0x0000000a;
    public static final int JEN_UHIRICH_MSG_DELETE_SHARE_ACCOUNT_REQ =
        0x0000000b;
    public static final int JEN_UHIRICH_MSG_REQUEST_SHARE_SMS_REQ =
        0x0000000c;
    public static final int JEN_UHIRICH_MSG_MODIFTY_VISUAL_REQ =
        0x0000000d;
    public static final int JEN_UHIRICH_MSG_QUERY_VISUAL_REQ =
        0x0000000e;
    public static final int JEN_UHIRICH_MSG_MODIFY_CALLLOG_REQ =
        0x0000000f;
    public static final int JEN_UHIRICH_MSG_ADD_PRIVATE_CONTACT_REQ =
        0x00000010;
    public static final int JEN_UHIRICH_MSG_MODIFY_PRIVATE_CONTACT_REQ =
        0x00000011;
    public static final int JEN_UHIRICH_MSG_DELETE_PRIVATE_CONTACT_REQ =
        0x00000012;
    public static final int JEN_UHIRICH_MSG_TRIGGER_ABILITY_QUERY_REQ =
        0x00000013;
    public static final int JEN_UHIRICH_MSG_CLEARCONTACTS_REQ =
        0x00000014;
    public static native void objFree(int obj_id);
    public static native int objAlloc(int client_id,
                                       int proc_id);

    /**
     * The library must load before init() runs, because a JNI native method links only once its
     * library is loaded; otherwise the call throws UnsatisfiedLinkError. Nothing guards against
     * repeats, so every call loads the library and runs init again.
     */
    public static int initial(){
        UspSys.loadLibrary("usphirich");
        return init();
    }

    private static native int destroy();
    public static int deactivate()
    {
        // The native destroy status is returned unchanged.
        return destroy();
    }

    public static int setCallback(int obj_id, UspSysCb callback)
    {
        // Registration is keyed by the literal 154 and obj_id. unsetCallback uses the same pair,
        // so it must get the same obj_id to remove this callback.
        return UspSys.registerCallBack(154,
					obj_id,
					callback);
    }

    public static int unsetCallback(int obj_id)
    {
        return UspSys.unregisterCallBack(154, obj_id);
    }
}
