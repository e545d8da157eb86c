/*
 * Java bridge to the native "usphishare" module. initial() and deactivate() log a debug line and
 * then load the library and run init, or run destroy. objAlloc creates a native object for a
 * client, a process, a call session and a video conference id, and objFree releases it. Callbacks
 * are registered and removed through UspSys under JPID_HISHARE and an object id. The constants are
 * IE codes and message codes for share and sketch sessions, plus notification codes.
 */
package com.huawei.usp;

public class UspHiShare
{
	private static native int init();

	/**
	 * setCallback and unsetCallback both use this one id, which is what lets unregisterCallBack
	 * find the entry that registerCallBack added.
	 */
	public static final int JPID_HISHARE = 161;

	/**
	 * IE codes run without gaps from 0x00 to 0x1b, one per constant in this block.
	 */
	public static final int JEN_UHISHARE_IE_SHARE_SOURCE = 0x00000000;
	public static final int JEN_UHISHARE_IE_SHARE_MODE = 0x00000001;
	public static final int JEN_UHISHARE_IE_SUPPORT_ACTIONS = 0x00000002;
	public static final int JEN_UHISHARE_IE_REJECT_CODE =0x00000003;
	public static final int JEN_UHISHARE_IE_PIXEL_WIDTH = 0x00000004;//屏幕宽(像素)
	public static final int JEN_UHISHARE_IE_PIXEL_HEIGHT = 0x00000005;//屏幕高(像素)

	public static final int JEN_UHISHARE_IE_ACTION_TYPE = 0x00000006;
	public static final int JEN_UHISHARE_IE_ACTION_ID = 0x00000007;
	public static final int JEN_UHISHARE_IE_ACTION_DATA = 0x00000008;
	public static final int JEN_UHISHARE_IE_COORD_POINTS = 0x00000009;
	public static final int JEN_UHISHARE_IE_LINE_WIDTH = 0x0000000a;
	public static final int JEN_UHISHARE_IE_LINE_COLOR = 0x0000000b;
	public static final int JEN_UHISHARE_IE_RMTDEVCOMID = 0x0000000c; //远端devcomid
	public static final int JEN_UHISHARE_IE_CALL_SESSIONID = 0x0000000d;
	public static final int JEN_UHISHARE_IE_ERRCODE = 0x0000000e;//错误码
	public static final int JEN_UHISHARE_IE_ERRDESC = 0x0000000f;//错误描述
	public static final int JEN_UHISHARE_IE_SERVICEID = 0x00000010;
	public static final int JEN_UHISHARE_IE_CALL_OBJID = 0x00000011;//呼叫对象索引
	public static final int JEN_UHISHARE_IE_LOCDEVCOMID = 0x00000012; //本地devcomid
	/**
	 * Sketch rejections carry their own code and description IEs, kept apart from the share reject
	 * code at 0x03.
	 */
	public static final int JEN_UHISHARE_IE_SKETCH_REJET_CODE =0x00000013;
	public static final int JEN_UHISHARE_IE_SKETCH_REJET_DESC =0x00000014;
	public static final int JEN_UHISHARE_IE_CUSTOM_ACTION =0x00000015;
	public static final int JEN_UHISHARE_IE_OPERATION_CODE =0x00000016;
	public static final int JEN_UHISHARE_IE_ENQUEUE_TIME =0x00000017;
	public static final int JEN_UHISHARE_IE_SENT_TIME =0x00000018;
	public static final int JEN_UHISHARE_IE_RECV_ACK_TIME =0x00000019;
	public static final int JEN_UHISHARE_IE_TRACE_ID =0x0000001a;
	public static final int JEN_UHISHARE_IE_SHARE_DIRECTION =0x0000001b;

	/**
	 * Share messages take 0x510–0x514 and sketch messages take 0x530–0x535. The notifications
	 * below use 0xf510–0xf512, so unlike the IE codes the three groups never share a value.
	 */
	public static final int JEN_UHISHARE_MSG_SHARE_OPEN = 0x00000510;
	public static final int JEN_UHISHARE_MSG_SHARE_CANCEL = 0x00000511;
	public static final int JEN_UHISHARE_MSG_SHARE_CLOSE = 0x00000512;
	public static final int JEN_UHISHARE_MSG_SHARE_ACCEPT = 0x00000513;
	public static final int JEN_UHISHARE_MSG_SHARE_REJECT = 0x00000514;


	public static final int JEN_UHISHARE_MSG_SKETCH_OPEN = 0x00000530;
	public static final int JEN_UHISHARE_MSG_SKETCH_CLOSE = 0x00000531;
	public static final int JEN_UHISHARE_MSG_SKETCH_ACTION = 0x00000532;
	public static final int JEN_UHISHARE_MSG_SKETCH_REQUEST = 0x00000533;
	public static final int JEN_UHISHARE_MSG_SKETCH_ACCEPT = 0x00000534;
	public static final int JEN_UHISHARE_MSG_SKETCH_REJECT = 0x00000535;

	public static final int JEN_UHISHARE_NTY_ERR = 0x0000f510;
	public static final int JEN_UHISHARE_NTY_STATS = 0x0000f511;
	public static final int JEN_UHISHARE_NTY_RECV_CREATE = 0x0000f512;

	public static native void objFree(int obj_id);
	public static native int objAlloc(int client_id,
                                       int proc_id, int call_session, String video_conf_id);

	public static int initial()
	{
		// The log line comes before loadLibrary, so it is written even when loading the library
		// throws.
		com.huawei.usp.UspLog.d("UspHiShare", "initial UspHiShare.");
		UspSys.loadLibrary("usphishare");
		return init();
	}

	private static native int destroy();
	public static int deactivate()
	{
		com.huawei.usp.UspLog.d("UspHiShare", "destroy UspHiShare.");
		// Logs first, then returns the native destroy status unchanged.
		return destroy();
	}

	public static int setCallback(int obj_id, UspSysCb callback)
	{
		// Registration key is the pair (161, obj_id); unsetCallback must pass the same obj_id.
		return UspSys.registerCallBack(JPID_HISHARE,
					obj_id,
					callback);
	}

	public static int unsetCallback(int obj_id)
	{
		return UspSys.unregisterCallBack(JPID_HISHARE, obj_id);
	}
};
