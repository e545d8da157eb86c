/*
 * Java binding for the native usphimsn module, with no state of its own. initial loads the library
 * and then runs native init, and deactivate runs native destroy. setCallback and unsetCallback add
 * or remove a UspSysCb through UspSys, sending the module id JPID_HIMSN with the caller's message
 * id. The int constants name the message, IE and config ids that callers pass into these calls and
 * into the native objAlloc.
 */
package com.huawei.usp;

public class UspHiMsn {
	
    /**
     * Module id that setCallback and unsetCallback pass to UspSys with each msgid.
     */
    public static final int JPID_HIMSN = 0x000000a3;
    /**
     * Message ids are not contiguous: no constant here has the value 0x0c or any value from 0x10
     * to 0x19, so these ids cannot be used as array indices without a mapping.
     */
    public static final int JEN_UHIMSN_MSG_CREATEGROUP_REQ = 0x00000000;
    public static final int JEN_UHIMSN_MSG_DISMISSGROUP_REQ = 0x00000001;
    public static final int JEN_UHIMSN_MSG_TRANSFERGROUP_REQ = 0x00000002;
    public static final int JEN_UHIMSN_MSG_INVITEJOINGROUP_REQ = 0x00000003;
    public static final int JEN_UHIMSN_MSG_APPLYJOINGROUP_REQ = 0x00000004;
    public static final int JEN_UHIMSN_MSG_AGREEJOINGROUP_REQ = 0x00000005;
    public static final int JEN_UHIMSN_MSG_QUITGROUP_REQ = 0x00000006;
    public static final int JEN_UHIMSN_MSG_DELGROUPMEMBER_REQ = 0x00000007;
    public static final int JEN_UHIMSN_MSG_UPDATEGROUPINFO_REQ = 0x00000008;
    public static final int JEN_UHIMSN_MSG_SEARCHGROUP_REQ = 0x00000009;
    public static final int JEN_UHIMSN_MSG_GETGROUPINFO_REQ = 0x0000000a;
    public static final int JEN_UHIMSN_MSG_GETUSERGROUPINFO_REQ = 0x0000000b;
    public static final int JEN_UHIMSN_MSG_APPLYPHONENUMBER_REQ = 0x0000000d;
    public static final int JEN_UHIMSN_MSG_ANSWERPHONENUMBER_REQ = 0x0000000e;
    public static final int JEN_UHIMSN_MSG_APPLYQRCODE_REQ = 0x0000000f;
    public static final int JEN_UHIMSN_MSG_INVITEECONTINUETOJOIN_REQ = 0x0000001a;
    public static final int JEN_UHIMSN_MSG_GROUPMEMBERNOTIFY_REQ = 0x0000001b;
	
    /**
     * The IE ids and config ids below each restart at zero, so a bare value such as 0 only has
     * meaning once you know which group it belongs to.
     */
    public static final int JEN_UHIMSN_IE_STATCODE = 0x00000000;
    public static final int JEN_UHIMSN_IE_RSPCODE = 0x00000001;
    public static final int JEN_UHIMSN_IE_RSPDESC = 0x00000002;
    public static final int JEN_UHIMSN_IE_BODY = 0x00000003;
    public static final int JEN_UHIMSN_IE_ACCESS_TOKEN = 0x00000004;
    public static final int JEN_UHIMSN_IE_COM_TOKEN = 0x00000005;

    public static final int JEN_UHIMSN_CFG_SERVERADDR = 0x00000000;
    public static final int JEN_UHIMSN_CFG_SERVERPORT = 0x00000001;
    public static final int JEN_UHIMSN_CFG_HTTPTYPE = 0x00000002;
    public static final int JEN_UHIMSN_CFG_PROFILE = 0x00000003;
    
    /**
     * init is native and the JVM throws UnsatisfiedLinkError if it is called before its library is
     * linked, so the load must come first. The native return code is passed back unchanged.
     */
    public static int initial() {
    	int ret;
    	UspSys.loadLibrary("usphimsn");
    	ret = init();
    	return ret;
    }
    
    public static int deactivate(){
    	return destroy();
    }

    public static int setCallback(int msgid, UspSysCb callback) {
    	return UspSys.registerCallBack(JPID_HIMSN, msgid, callback);
    }   
	
    public static int unsetCallback(int msgid) {
    	return UspSys.unregisterCallBack(JPID_HIMSN, msgid);
    }
    
    public static native int    objAlloc(int ie_id, int ie_length);
    
    public static native void   objFree(int obj_id);
        
    private static native int    init();  
    
    private static native int destroy();
}
