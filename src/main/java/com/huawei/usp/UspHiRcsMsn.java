/*
 * Java binding for the native usphircsmsn module. initial loads the library and then runs native
 * init, and deactivate runs native destroy. setCallback and unsetCallback pass JPID_HIRCSMSN and a
 * message id to UspSys to add or remove a UspSysCb. The constants give ten message ids, numbered 0
 * through 9 with no gaps, plus the IE and config ids used with them.
 */
package com.huawei.usp;

/**
 * <p>
 * Title: UspHiRcsMsn
 * </p>
 * <p>
 * Description: RCS 群组管理协议
 * </p>
 */
public class UspHiRcsMsn {

	public static final int JPID_HIRCSMSN = 0x000000AB;
	
	/**
	 * A second module-level value, distinct from JPID_HIRCSMSN (0xAB). The callback methods here
	 * pass only the JPID value to UspSys, so the two must not be swapped.
	 */
	public static final int JUCFG_HIRCSMSN = 0x00000057;
	
	public static final int JEN_UHIRCSMSN_MSG_CREATERCSGROUP_REQ= 0x00000000;
	public static final int JEN_UHIRCSMSN_MSG_DISMISSRCSGROUP_REQ= 0x00000001;
	public static final int JEN_UHIRCSMSN_MSG_TRANSFERRCSGROUP_REQ= 0x00000002;
	public static final int JEN_UHIRCSMSN_MSG_INVITEJOINRCSGROUP_REQ= 0x00000003;
	public static final int JEN_UHIRCSMSN_MSG_AGREEJOINRCSGROUP_REQ= 0x00000004;
	public static final int JEN_UHIRCSMSN_MSG_QUITRCSGROUP_REQ= 0x00000005;
	public static final int JEN_UHIRCSMSN_MSG_DELRCSGROUPMEMBER_REQ= 0x00000006;
	public static final int JEN_UHIRCSMSN_MSG_UPDATERCSGROUPINFO_REQ= 0x00000007;
	public static final int JEN_UHIRCSMSN_MSG_GETRCSGROUPINFO_REQ= 0x00000008;
	public static final int JEN_UHIRCSMSN_MSG_GETUSERRCSGROUPINFO_REQ= 0x00000009;
	
	/**
	 * IE ids 0 to 5 share their numbers with config ids 0 to 3, so a value is only meaningful
	 * within its own group.
	 */
	public static final int JEN_UHIRCSMSN_IE_STATCODE = 0x00000000;
	public static final int JEN_UHIRCSMSN_IE_RSPCODE = 0x00000001;
	public static final int JEN_UHIRCSMSN_IE_RSPDESC = 0x00000002;
	public static final int JEN_UHIRCSMSN_IE_BODY = 0x00000003;
	public static final int JEN_UHIRCSMSN_IE_ACCESS_TOKEN = 0x00000004;
	public static final int JEN_UHIRCSMSN_IE_COM_TOKEN = 0x00000005;

	public static final int JEN_UHIRCSMSN_CFG_SERVERADDR = 0x00000000;
	public static final int JEN_UHIRCSMSN_CFG_SERVERPORT = 0x00000001;
	public static final int JEN_UHIRCSMSN_CFG_HTTPTYPE = 0x00000002;
	public static final int JEN_UHIRCSMSN_CFG_PROFILE = 0x00000003;

	/**
	 * init is native and needs usphircsmsn linked before it runs, so loadLibrary is called first.
	 * Whatever init returns is handed back unchanged.
	 */
	public static int initial() {
		int ret;
		UspSys.loadLibrary("usphircsmsn");
		ret = init();
		return ret;
	}

	public static int deactivate() {
		return destroy();
	}
	
	public static int setCallback(int msgid, UspSysCb callback) {
		return UspSys.registerCallBack(JPID_HIRCSMSN, msgid, callback);
	}

	public static int unsetCallback(int msgid) {
		return UspSys.unregisterCallBack(JPID_HIRCSMSN, msgid);
	}

	public static native int objAlloc(int ie_id, int ie_length);

	public static native void objFree(int obj_id);

	private static native int init();

	private static native int destroy();
}
