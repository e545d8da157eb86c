/*
 * Java binding for the native usphimts module, with the same pattern as the other modules plus an
 * encoder. initial loads usphimts and then runs native init, and setCallback registers a UspSysCb
 * with UspSys under JPID_HIMTS and a message id. For encoding, createEncoder(key, cb) stores cb in
 * the static sDataCallback before it calls the native createEncoder. encode then passes input
 * bytes to native code, which returns output through the static onDataCallback to that stored
 * listener.
 */
package com.huawei.usp;

public class UspHiMts {
	
	/**
	 * There is a single listener for the whole process. Each two-argument createEncoder call
	 * replaces it, and the one-argument overload leaves it unchanged.
	 */
	private static IEncodeDataCallback sDataCallback;
	
    public static final int JPID_HIMTS = 0x000000a2;
    public static final int JEN_UHIMTS_MSG_UPLOADFILE_REQ = 0x00000000;
    public static final int JEN_UHIMTS_MSG_NOTIFYFILE_REQ = 0x00000001;
    public static final int JEN_UHIMTS_MSG_DOWNLOADFILE_REQ = 0x00000002;
    public static final int JEN_UHIMTS_MSG_FORWARDFILE_REQ = 0x00000003;
    public static final int JEN_UHIMTS_MSG_DELETEFILE_REQ = 0x00000004;
    public static final int JEN_UHIMTS_MSG_CHECKFILE_REQ = 0x00000005;
    public static final int JEN_UHIMTS_MSG_MEDIALOGNOTIFY_REQ = 0x00000006;
	
    public static final int JEN_UHIMTS_IE_STATCODE = 0x00000000;
    public static final int JEN_UHIMTS_IE_RSPCODE = 0x00000001;
    public static final int JEN_UHIMTS_IE_RSPDESC = 0x00000002;
    public static final int JEN_UHIMTS_IE_BODY = 0x00000003;
    public static final int JEN_UHIMTS_IE_ACCESS_TOKEN = 0x00000004;
    public static final int JEN_UHIMTS_IE_COM_TOKEN = 0x00000005;
    /**
     * SCENARIO (6) is the only IE here beyond 0 to 5, which match the UspHiMsn IE values.
     */
    public static final int JEN_UHIMTS_IE_SCENARIO = 0x00000006;

    public static final int JEN_UHIMTS_CFG_SERVERADDR = 0x00000000;
    public static final int JEN_UHIMTS_CFG_SERVERPORT = 0x00000001;
    public static final int JEN_UHIMTS_CFG_HTTPTYPE = 0x00000002;
    public static final int JEN_UHIMTS_CFG_PROFILE = 0x00000003;
    
    public static int initial() {
    	int ret;
    	UspSys.loadLibrary("usphimts");
    	ret = init();
    	return ret;
    }
    
    public static int deactivate(){
    	return destroy();
    }

    public static int setCallback(int msgid, UspSysCb callback) {
    	return UspSys.registerCallBack(JPID_HIMTS, msgid, callback);
    }   
	
    public static int unsetCallback(int msgid) {
    	return UspSys.unregisterCallBack(JPID_HIMTS, msgid);
    }
    
    public static native int    objAlloc(int ie_id, int ie_length);
    
    public static native void   objFree(int obj_id);
    
    public static native int createEncoder(String key);

	public static native int encode(byte[] in);

	public static native void deleteEncode();

	public static int createEncoder(String key, IEncodeDataCallback cb) {
		// The listener is stored before the native call, so any output delivered while the encoder
		// is being created already has a listener to reach.
		sDataCallback = cb;
		return createEncoder(key);
	}
    
    // Called from native code with encoded output.
    public static void onDataCallback(byte[] out, int size) {
		// Output is dropped if native code delivers data before any listener was set
		// through the two-argument createEncoder.
		IEncodeDataCallback cb = sDataCallback;
		// The field is read once into a local, so the null check and the call use the same
		// listener even if sDataCallback is reassigned in between.
		if (cb != null) {
			cb.onDataCallback(out, size);
		}
	}
        
    private static native int    init(); 
    
    private static native int destroy();
    
    public interface IEncodeDataCallback {
		void onDataCallback(byte[] out, int length);
	}
}
