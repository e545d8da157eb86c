/*
 * Java binding for the native usphircssend module. It is a static-only holder: initial logs, loads
 * the library and runs native init, and deactivate runs native destroy. setCallback and
 * unsetCallback pass JPID_HIRCSSEND with a message id to UspSys. The constants form separate
 * groups, message ids, IE ids, config ids and status values, and their numbers overlap across
 * groups. A caller must therefore pair each value with the group it belongs to.
 */
package com.huawei.usp;

/**
 * <p>
 * Title: UspHiRcsSend
 * </p>
 * <p>
 * Description: 消息封装模块
 * </p>
 */
public class UspHiRcsSend {

	/**
	 * Module id sent to UspSys with each msgid.
	 */
	public static final int JPID_HIRCSSEND = 0x000000A6;

	/**
	 * A second module-level value (0x52), distinct from JPID_HIRCSSEND (0xA6). Only the JPID value
	 * reaches the callback methods.
	 */
	public static final int JUCFG_HIRCSSEND = 0x00000052;

	/**
	 * The message ids here are 0, 1, 8, 9, 0x0b, 0x0c and 0x0d, plus MSG_ERR (0x0e), which is
	 * declared further down among the IE ids.
	 */
	public static final int JEN_UHIRCSSEND_MSG_MSGSEND = 0x00000000;

	public static final int JEN_UHIRCSSEND_MSG_MSGSENDACK = 0x00000001;

	public static final int JEN_UHIRCSSEND_MSG_MSGSTATUSSEND = 0x00000008;

	public static final int JEN_UHIRCSSEND_MSG_MSGSTAUSSENDACK = 0x00000009;

	public static final int JEN_UHIRCSSEND_MSG_MSGREADSEND = 0x0000000b;

	public static final int JEN_UHIRCSSEND_MSG_MSGREADSENDACK = 0x0000000c;

	public static final int JEN_UHIRCSSEND_MSG_STATUS = 0x0000000d;

	/**
	 * IE ids start at 1, not 0, and run up to 0x1d. The missing 0x08 is MSGCONTENT, declared
	 * further down next to the file IEs.
	 */
	public static final int JEN_UHIRCSSEND_IE_MSG_ID = 0x00000001;

	public static final int JEN_UHIRCSSEND_IE_DBMSGID = 0x00000002;

	public static final int JEN_UHIRCSSEND_IE_FROMCOMID = 0x00000003;

	public static final int JEN_UHIRCSSEND_IE_TOCOMID = 0x00000004;

	public static final int JEN_UHIRCSSEND_IE_GROUPID = 0x00000005;

	public static final int JEN_UHIRCSSEND_IE_REFERID = 0x00000006;

	public static final int JEN_UHIRCSSEND_IE_CONTENTTYPE = 0x00000007;

	public static final int JEN_UHIRCSSEND_IE_RESPONSECODE = 0x00000009;

	public static final int JEN_UHIRCSSEND_IE_GLOBALMSGID = 0x0000000a;

	public static final int JEN_UHIRCSSEND_IE_STATUS = 0x0000000b;

	public static final int JEN_UHIRCSSEND_IE_MSGSEQ = 0x0000000c;

	public static final int JEN_UHIRCSSEND_IE_CALLERPHONENUMBER = 0x0000000d;

	public static final int JEN_UHIRCSSEND_IE_CALLEEPHONENUMBER = 0x0000000e;

	public static final int JEN_UHIRCSSEND_IE_TODEVTYPE = 0x0000000f;

	public static final int JEN_UHIRCSSEND_IE_MSG_OPT_TYPE = 0x00000010;

	public static final int JEN_UHIRCSSEND_IE_MSG_SERVICE_TYPE = 0x00000011;

	public static final int JEN_UHIRCSSEND_IE_ATPARTIDLIST = 0x00000012;

	public static final int JEN_UHIRCSSEND_IE_ATPARTNUMBERLIST = 0x00000013;

	public static final int JEN_UHIRCSSEND_IE_FWD_MSGTIME = 0x00000014;

	public static final int JEN_UHIRCSSEND_IE_FWD_MSGBUNDLE = 0x00000015;

	public static final int JEN_UHIRCSSEND_IE_CALLERACCOUNTID = 0x00000016;

	public static final int JEN_UHIRCSSEND_IE_CALLERACCOUNTNUM = 0x00000017;

	public static final int JEN_UHIRCSSEND_IE_BATCHCALLEELISTID = 0x00000018;

	public static final int JEN_UHIRCSSEND_IE_MEDIA_MSGBUNDLE = 0x00000019;

	public static final int JEN_UHIRCSSEND_IE_MSGTIME = 0x0000001a;

	public static final int JEN_UHIRCSSEND_IE_BATCHCALLEELISTNUM = 0x0000001b;

	public static final int JEN_UHIRCSSEND_IE_CALLEEACCOUNTID = 0x0000001c;

	public static final int JEN_UHIRCSSEND_IE_CALLEEACCOUNTNUM = 0x0000001d;

	/**
	 * This is a message id even though it sits among the IE ids; it continues the message sequence
	 * after MSG_STATUS (0x0d).
	 */
	public static final int JEN_UHIRCSSEND_MSG_ERR = 0x0000000e;
	
	/**
	 * Config ids run from 0 to 4 and reuse the numbers of the message and IE ids.
	 */
	public static final int JEN_UHIRCSSEND_CFG_RETRY_MAX_COUNT = 0x00000000;

	public static final int JEN_UHIRCSSEND_CFG_RETRY_INTERVAL = 0x00000001;

	public static final int JEN_UHIRCSSEND_CFG_FILE_FRAGMENT_SIZE = 0x00000002;

	public static final int JEN_UHIRCSSEND_CFG_MSG_DELIVERY_ENABLE = 0x00000003;

	public static final int JEN_UHIRCSSEND_CFG_MSG_DISPLAY_ENABLE = 0x00000004;

	public static final int JEN_UHIRCSSEND_IE_MSGCONTENT = 0x00000008;

	/**
	 * File and media IEs take the separate range 0x64 to 0x73. These are the same values
	 * UspHiRcsSync uses for its file IEs of the same names.
	 */
	public static final int JEN_UHIRCSSEND_IE_FILEPATH = 0x00000064;

	public static final int JEN_UHIRCSSEND_IE_FILEURL = 0x00000065;

	public static final int JEN_UHIRCSSEND_IE_FILENAME = 0x00000066;

	public static final int JEN_UHIRCSSEND_IE_FILESIZE = 0x00000067;

	public static final int JEN_UHIRCSSEND_IE_FILEDURATION = 0x00000068;

	public static final int JEN_UHIRCSSEND_IE_FILESOUNDWAVE = 0x00000069;

	public static final int JEN_UHIRCSSEND_IE_FILENOTE = 0x0000006a;

	public static final int JEN_UHIRCSSEND_IE_FILEWIDTH = 0x0000006b;

	public static final int JEN_UHIRCSSEND_IE_FILEHEIGHT = 0x0000006c;

	public static final int JEN_UHIRCSSEND_IE_THUMBURL = 0x0000006d;

	public static final int JEN_UHIRCSSEND_IE_THUMBWIDTH = 0x0000006e;

	public static final int JEN_UHIRCSSEND_IE_THUMBHEIGHT = 0x0000006f;

	public static final int JEN_UHIRCSSEND_IE_LONGITUDE = 0x00000070;

	public static final int JEN_UHIRCSSEND_IE_LATITUDE = 0x00000071;

	public static final int JEN_UHIRCSSEND_IE_FILEAESKEY = 0x00000072;

	public static final int JEN_UHIRCSSEND_IE_SUBFILEINDEX = 0x00000073;

	/**
	 * Status values are SENT (0), SENDFAILED (0x40) and INVALID (-1). INVALID lies outside the
	 * non-negative values the other two use.
	 */
	public static final int JEN_UHIRCSSEND_STATUS_INVALID = -1;

	public static final int JEN_UHIRCSSEND_STATUS_SENT = 0x00000000;

	public static final int JEN_UHIRCSSEND_STATUS_SENDFAILED = 0x00000040;

	/**
	 * The private constructor means the class is used only through its static members.
	 */
	private UspHiRcsSend() {
	}

	/**
	 * Logs first, then loads usphircssend, then runs init, because the native init needs the
	 * library linked. The native result is returned as is.
	 */
	public static int initial() {
		UspLog.d("UspHiRcsSend", "initial UspHiRcsSend.");
		UspSys.loadLibrary("usphircssend");
		return init();
	}

	public static int deactivate() {
		return destroy();
	}

	/**
	 * The registration is keyed by the pair JPID_HIRCSSEND and msgid, where msgid is one of the
	 * message ids above.
	 */
	public static int setCallback(int msgid, UspSysCb callback) {
		return UspSys.registerCallBack(JPID_HIRCSSEND, msgid, callback);
	}

	public static int unsetCallback(int msgid) {
		return UspSys.unregisterCallBack(JPID_HIRCSSEND, msgid);
	}

	public static native int objAlloc(int ie_id, int ie_length);

	public static native void objFree(int obj_id);

	private static native int init();

	private static native int destroy();
}
