/*
 * Java binding for the native usphircsmts module, following the same pattern as UspHiRcsMsn.
 * initial loads the library and then runs native init, and deactivate runs native destroy. The
 * callback methods send JPID_HIRCSMTS with each message id to UspSys.
 */
package com.huawei.usp;

/**
 * <p>
 * Title: UspHiRcsMts
 * </p>
 * <p>
 * Description: RCS 文件传输协议
 * </p>
 */
public class UspHiRcsMts {
	
	public static final int JPID_HIRCSMTS = 0x000000AA;
	
	/**
	 * A second module-level value (0x56), distinct from JPID_HIRCSMTS (0xAA). The callback methods
	 * use only the JPID value.
	 */
	public static final int JUCFG_HIRCSMTS = 0x00000056;
	
	/**
	 * There are five message ids, 0 to 4. The same numbers recur in other modules, and setCallback
	 * sends JPID_HIRCSMTS along with each one.
	 */
	public static final int JEN_UHIRCSMTS_MSG_RCSUPLOADFILE_REQ= 0x00000000;
	public static final int JEN_UHIRCSMTS_MSG_RCSNOTIFYFILE_REQ= 0x00000001;
	public static final int JEN_UHIRCSMTS_MSG_RCSDOWNLOADFILE_REQ= 0x00000002;
	public static final int JEN_UHIRCSMTS_MSG_RCSFORWARDFILE_REQ= 0x00000003;
	public static final int JEN_UHIRCSMTS_MSG_RCSDELETEFILE_REQ= 0x00000004;

	public static final int JEN_UHIRCSMTS_IE_STATCODE = 0x00000000;
	public static final int JEN_UHIRCSMTS_IE_RSPCODE = 0x00000001;
	public static final int JEN_UHIRCSMTS_IE_RSPDESC = 0x00000002;
	public static final int JEN_UHIRCSMTS_IE_BODY = 0x00000003;
	public static final int JEN_UHIRCSMTS_IE_ACCESS_TOKEN = 0x00000004;
	public static final int JEN_UHIRCSMTS_IE_COM_TOKEN = 0x00000005;
	
	public static final int JEN_UHIRCSMTS_CFG_SERVERADDR = 0x00000000;
	public static final int JEN_UHIRCSMTS_CFG_SERVERPORT = 0x00000001;
	public static final int JEN_UHIRCSMTS_CFG_HTTPTYPE = 0x00000002;
	public static final int JEN_UHIRCSMTS_CFG_PROFILE = 0x00000003;
	
	/**
	 * The library must be loaded before the native init can run.
	 */
	public static int initial() {
		int ret;
		UspSys.loadLibrary("usphircsmts");
		ret = init();
		return ret;
	}

	public static int deactivate() {
		return destroy();
	}
	
	public static int setCallback(int msgid, UspSysCb callback) {
		return UspSys.registerCallBack(JPID_HIRCSMTS, msgid, callback);
	}

	public static int unsetCallback(int msgid) {
		return UspSys.unregisterCallBack(JPID_HIRCSMTS, msgid);
	}

	public static native int objAlloc(int ie_id, int ie_length);

	public static native void objFree(int obj_id);
	
	private static native int init();

	private static native int destroy();
}
