/*
 * Java binding for the native usphircssync module, and like UspHiRcsSend it cannot be
 * instantiated. initial logs, loads the library and runs native init, and deactivate logs and then
 * runs native destroy. The callback methods pass JPID_HIRCSSYNC with a message id to UspSys. The
 * constants define config ids, message ids, IE ids and the values carried in the SYNCSTATE IE.
 * Their numbers often overlap with each other and with UspHiRcsSend's, so each value belongs only
 * to its own group and module.
 */
package com.huawei.usp;

/**
 * <p>
 * Title: UspHiRcsSync
 * </p>
 * <p>
 * Description: 消息同步模块
 * </p>
 */
public class UspHiRcsSync {

	/**
	 * Module id sent to UspSys with every callback registration.
	 */
	public static final int JPID_HIRCSSYNC = 0x000000A5;

	/**
	 * A second module-level value (0x51), distinct from JPID_HIRCSSYNC (0xA5).
	 */
	public static final int JUCFG_HIRCSSYNC = 0x00000051;

	/**
	 * Config ids are 0, 2, 3 and 4 here. The missing 1 is RETRY_INTERVAL, declared near the end of
	 * the class.
	 */
	public static final int JEN_UHIRCSSYNC_CFG_RETRY_MAX_COUNT = 0x00000000;
	
	public static final int JEN_UHIRCSSYNC_CFG_CLIENT_MSG_SEQ = 0x00000002;
	
	public static final int JEN_UHIRCSSYNC_CFG_STORAGE_ROOT_DIR = 0x00000003;
	
	public static final int JEN_UHIRCSSYNC_CFG_SERVICE_TYPE = 0x00000004;


	/**
	 * Message ids run from 1 to 5, and no message uses 0.
	 */
	public static final int JEN_UHIRCSSYNC_MSG_NTY_ERR = 0x00000001;

	public static final int JEN_UHIRCSSYNC_MSG_NTY_MSGRECV = 0x00000002;

	public static final int JEN_UHIRCSSYNC_MSG_NTY_SKIPMSG = 0x00000005;

	public static final int JEN_UHIRCSSYNC_MSG_INIT_MSGSYNC = 0x00000003;

	public static final int JEN_UHIRCSSYNC_MSG_STOP_ALL_MSGSYNC = 0x00000004;

	/**
	 * Several IE names match UspHiRcsSend's but have different values. For example, GLOBALMSGID is
	 * 7 here and 0x0a there, and MSGSEQ is 8 here and 0x0c there. IE ids below 0x64 therefore
	 * cannot be copied between the two modules.
	 */
	public static final int JEN_UHIRCSSYNC_IE_TOCOMID = 0x00000004;

	public static final int JEN_UHIRCSSYNC_IE_FROMCOMID = 0x00000003;

	public static final int JEN_UHIRCSSYNC_IE_ERRCODE = 0x00000001;

	public static final int JEN_UHIRCSSYNC_IE_ERRDESC = 0x00000002;

	public static final int JEN_UHIRCSSYNC_IE_CONTENTTYPE = 0x00000005;

	public static final int JEN_UHIRCSSYNC_IE_MSGCONTENT = 0x00000006;

	public static final int JEN_UHIRCSSYNC_IE_GLOBALMSGID = 0x00000007;
	
	/**
	 * The file and media IEs from 0x64 to 0x73 use the same values as in UspHiRcsSend.
	 */
	public static final int JEN_UHIRCSSYNC_IE_FILEPATH = 0x00000064;
	
	public static final int JEN_UHIRCSSYNC_IE_FILEURL = 0x00000065;
	
	public static final int JEN_UHIRCSSYNC_IE_FILENAME = 0x00000066;
	
	public static final int JEN_UHIRCSSYNC_IE_MSGTIME = 0x00000009;

	public static final int JEN_UHIRCSSYNC_IE_CALLERPHONENUMBER = 0x0000000a;

	public static final int JEN_UHIRCSSYNC_IE_CALLEEPHONENUMBER = 0x0000000b;

	public static final int JEN_UHIRCSSYNC_IE_SYNCSTATE = 0x0000000c;

	public static final int JEN_UHIRCSSYNC_IE_MSGOPT = 0x0000000d;
	
	public static final int JEN_UHIRCSSYNC_IE_SERVICETYPE = 0x0000000e;
	
	public static final int JEN_UHIRCSSYNC_IE_MSGSEQ = 0x00000008;

	public static final int JEN_UHIRCSSYNC_IE_MSGDELIVERYENABLE = 0x0000000f;

	public static final int JEN_UHIRCSSYNC_IE_MSGDISPLAYENABLE = 0x00000010;

	public static final int JEN_UHIRCSSYNC_IE_ATPARTIDLIST = 0x00000011;

	public static final int JEN_UHIRCSSYNC_IE_ATPARTNUMBERLIST = 0x00000012;

	/**
	 * ATPARTINDEX and the two bundle-count IEs (0x16, 0x1a) have no counterpart in UspHiRcsSend.
	 */
	public static final int JEN_UHIRCSSYNC_IE_ATPARTINDEX = 0x00000013;

	public static final int JEN_UHIRCSSYNC_IE_FWD_MSGBUNDLE = 0x00000015;

	public static final int JEN_UHIRCSSYNC_IE_FWD_MSGBUNDLE_COUNT = 0x00000016;

	public static final int JEN_UHIRCSSYNC_IE_GROUPID = 0x00000014;

	public static final int JEN_UHIRCSSYNC_IE_CALLERACCOUNTID = 0x00000017;

	public static final int JEN_UHIRCSSYNC_IE_CALLERACCOUNTNUM = 0x00000018;

	public static final int JEN_UHIRCSSYNC_IE_MEDIA_MSGBUNDLE = 0x00000019;

	public static final int JEN_UHIRCSSYNC_IE_MEDIA_MSGBUNDLE_COUNT = 0x0000001a;

	public static final int JEN_UHIRCSSYNC_IE_CALLEEACCOUNTID = 0x0000001b;

	public static final int JEN_UHIRCSSYNC_IE_CALLEEACCOUNTNUM = 0x0000001c;
	
	public static final int JEN_UHIRCSSYNC_IE_FILESIZE = 0x00000067;
	
	public static final int JEN_UHIRCSSYNC_IE_FILEDURATION = 0x00000068;
	
	public static final int JEN_UHIRCSSYNC_IE_FILESOUNDWAVE = 0x00000069;
	
	public static final int JEN_UHIRCSSYNC_IE_FILENOTE = 0x0000006a;
	
	public static final int JEN_UHIRCSSYNC_IE_FILEWIDTH = 0x0000006b;
	
	public static final int JEN_UHIRCSSYNC_IE_FILEHEIGHT = 0x0000006c;
	
	public static final int JEN_UHIRCSSYNC_IE_THUMBURL = 0x0000006d;
	
	public static final int JEN_UHIRCSSYNC_IE_THUMBWIDTH = 0x0000006e;
	
	public static final int JEN_UHIRCSSYNC_IE_THUMBHEIGHT = 0x0000006f;
	
	public static final int JEN_UHIRCSSYNC_IE_LONGITUDE = 0x00000070;
	
	public static final int JEN_UHIRCSSYNC_IE_LATITUDE = 0x00000071;
	
	public static final int JEN_UHIRCSSYNC_IE_FILEAESKEY = 0x00000072;

	public static final int JEN_UHIRCSSYNC_IE_SUBFILEINDEX = 0x00000073;
	

	/**
	 * These are the values carried in IE SYNCSTATE (0x0c): 0 normal, 1 missed, 2 duplicated, 3
	 * decode error.
	 */
	public static final int JEN_UHIRCSSYNC_SYNCSTATE_NORMAL = 0x00000000;

	public static final int JEN_UHIRCSSYNC_SYNCSTATE_MISSED = 0x00000001;

	public static final int JEN_UHIRCSSYNC_SYNCSTATE_DUPLICATED = 0x00000002;

	public static final int JEN_UHIRCSSYNC_SYNCSTATE_DECODEERR = 0x00000003;
	
	
	/**
	 * This config id fills the gap at 1 left in the config ids above.
	 */
	public static final int JEN_UHIRCSSYNC_CFG_RETRY_INTERVAL = 0x00000001;

	
	/**
	 * The empty private constructor means the class is used only through its static members.
	 */
	private UspHiRcsSync() {
		
		
	}

	public static int initial() {
		UspLog.d("UspHiRcsSync", "initial UspHiRcsSync.");
		UspSys.loadLibrary("usphircssync");
		return init();
	}

	/**
	 * The log line is written before destroy, so it appears even if the native call does not
	 * return normally.
	 */
	public static int deactivate() {
		UspLog.d("UspHiRcsSync", "destroy UspHiRcsSync.");
		return destroy();
	}

	public static int setCallback(int msgid, UspSysCb callback) {
		return UspSys.registerCallBack(JPID_HIRCSSYNC, msgid, callback);
	}

	public static int unsetCallback(int msgid) {
		return UspSys.unregisterCallBack(JPID_HIRCSSYNC, msgid);
	}

	public static native int objAlloc(int ie_id, int ie_length);

	public static native void objFree(int obj_id);

	private static native int init();

	private static native int destroy();
}
