/*
 * Bridges Java messages and tag-value bundles to a native messaging library through JNI, and
 * routes incoming native messages to registered Java listeners. initial must run first: it takes
 * library settings from an optional UspSysInterface, loads the base library and passes the shared
 * log configuration to native init. Outbound, sendMessage hands a UspMessage either to the
 * interface or to driveMsg, which builds a native message by walking the message's fields with a
 * UspBundle.GetRunner and then sends it. Inbound, onRecvMsg either re-dispatches the raw native
 * handle or converts it into a UspMessage and looks up a listener in mCallBackPool. The callback
 * pool, the interface, the library settings and the log configuration are static state shared by
 * every caller.
 */
package com.huawei.usp;

import java.util.HashMap;

public class UspSys {
    /**
     * 成功
     */
    public static final int JUSP_OK = 0;

    /**
     * 失败
     */
    public static final int JUSP_ERR = 1;

    /**
     * Direction codes used as the type argument of sendMessage and the method argument of
     * driveMsg. SEND builds and sends a native message, RECV delivers a UspMessage to a registered
     * callback, and DRIVE passes a raw native handle to dispatchMsg.
     */
    public static final int JUSP_DIR_SEND_MESSAGE = 100;
    public static final int JUSP_DIR_RECV_MESSAGE = 101;
    public static final int JUSP_DIR_DRIVE_MESSAGE = 102;

    /* ghost app instance flags */
    private static final int JEN_GHOST_FLAG_MAIN_DRIVE = 0;
    /**
     * Together with the main-drive flag above, these are the msgType values onRecvMsg accepts: 0
     * re-dispatches the raw handle, 1 converts it and delivers it to a Java callback, and anything
     * else yields JUSP_ERR.
     */
    private static final int JEN_GHOST_FLAG_UPPER_RUN = 1;
    private static final int JEN_GHOST_FLAG_BUTT = 0xff;

    /*
     * ************************************************************************
     * tag value types in jen ghost
     * ************************************************************************
     */
    private static final int JEN_TVAL_TYPE_NULL = 0x0;
    /**
     * Type codes read from para[0] by tvalGetPara; they choose which tvalGet accessor reads an
     * item in convertJniBundle and convertJniMessage. NULL, BUTT and any unknown code reach the
     * default branch, where the item is logged and skipped.
     */
    private static final int JEN_TVAL_TYPE_UINT = 0x1;
    private static final int JEN_TVAL_TYPE_STR = 0x2;
    private static final int JEN_TVAL_TYPE_BSTR = 0x3;
    private static final int JEN_TVAL_TYPE_HANDLE = 0x4;
    private static final int JEN_TVAL_TYPE_BUNDLE = 0x5;
    private static final int JEN_TVAL_TYPE_ULLONG = 0x6;
    private static final int JEN_TVAL_TYPE_BUTT = 0xff;

    /**
     * UspTls.initial compares the result of getOsPlatform against the literals 1 and 2, which
     * equal J_UGP_WINDOWS and J_UGP_ANDROID here.
     */
    public static final int J_UGP_WINDOWS = 1;
    public static final int J_UGP_ANDROID = 2;
    public static final int J_UGP_IOS = 3;
    public static final int J_UGP_LINUX = 4;
    public static final int J_UGP_VXWORKS = 5;
    public static final int J_UGP_WINPHONE = 6;
    public static final int J_UGP_LITEOS = 7;

    public static native int getInitialInstanceId();

    public static native int setLocalIp(String localIp);

    /**
     * Takes a native message handle produced by createMsg after its fields have been added.
     */
    private static native int sendMsg(long engine);

    /**
     * Returns a native message handle; callers treat 0 (equal to JUSP_OK) as a failed allocation.
     */
    private static native long createMsg(int instId, int srcPid, int dstPid, int srcResId, int dstResId, int msg);

    private static native long createBundle();

    /**
     * The bundleAdd natives receive the GetRunner's operationId and valueType as key and
     * defaultKey, and tValue is a native bundle handle from createBundle.
     */
    private static native int bundleAddUint(long tValue, int key, int defaultKey, int data);

    private static native int bundleAddByteArray(long tValue, int key, int defaultKey, byte[] bytes);

    private static native int bundleAddString(long tValue, int key, int defaultKey, String string);

    private static native int bundleAddHandle(long tValue, int key, int defaultKey, long data);

    private static native int bundleAddBundle(long tValue, int key, int defaultKey, long sourceBundle);

    private static native int bundleAddUllong(long tValue, int key, int defaultKey, long value);

    private static native int msgAddUint(long msgHandle, int key, int defaultKey, int data);

    private static native int msgAddByteArray(long msgHandle, int key, int defaultKey, byte[] bytes);

    private static native int msgAddString(long msgHandle, int key, int defaultKey, String string);

    private static native int msgAddHandle(long msgHandle, int key, int defaultKey, long data);

    private static native int msgAddBundle(long msgHandle, int key, int defaultKey, long sourceBundle);

    private static native int msgAddUllong(long msgHandle, int key, int defaultKey, long value);

    /**
     * Fills hdr with the header integers that convertJniMessage passes to the UspMessage
     * constructor, and sets firstTval[0] to the first tag-value item, or 0 when the message
     * carries none.
     */
    private static native int msgGetHdr(long msgHandle, int[] hdr, long[] firstTval);

    private static native int bundleGetStart(long sourceBundle, long[] firstTval);

    /**
     * Fills para with the type code, key and defaultKey, in that order, and sets valueItem[0] to
     * the next item's handle, which is 0 at the end of the chain.
     */
    private static native int tvalGetPara(long tValue, int[] para, long[] valueItem);

    private static native String tvalGetString(long tValue);

    private static native byte[] tvalGetByteArray(long tValue);

    private static native int tvalGetUint(long tValue);

    private static native long tvalGetHandle(long tValue);

    private static native long tvalGetBundle(long tValue);

    private static native long tvalGetUllong(long tValue);

    private static native int destroy();

    private static native int setAppKeepAliveTimeLen(int timeLen);

    private static native int appKeepAlive();

    private static native int dispatchMsg(long msg);

    private static native int init(String path, String fileName, UspLogCfg logCfg);

    public static native String getUsdkLibs();

    public static native int getOsPlatform();

    /**
     * Two-level listener map. registerCallBack uses srcPid as the outer key and msgClass as the
     * inner key. driveCjniMessage looks up the outer map with instanceSolutionGet of the message's
     * instance id, and the inner map with the message's srcPid.
     */
    private static HashMap<Integer, HashMap<Integer, UspSysCb>> mCallBackPool = new HashMap<>();

    private static final int logCacheSize = 1024;
    /**
     * Shared log settings handed to native init inside initial. setLogConfig overwrites its fields
     * in place, so values set before initial are the ones init receives.
     */
    private static UspLogCfg logCfg = new UspLogCfg(JUSP_OK, JUSP_OK, logCacheSize);

    public static native int instanceAlloc();

    public static native void instanceFree(int instId);

    public static native int instanceSolutionGet(int instId);

    public static native int instanceSolutionSet(int instId, int solutionId);

    public static native int stateNotify(int event);

    public static native int stateChange(int eventSource, int eventTarget);

    /**
     * Set by every initial call, including to null; when it is non-null, sendMessage delegates to
     * it instead of driveMsg.
     */
    private static UspSysInterface mSysInterface = null;

    /**
     * Library directory and ignore list, both read from the interface in initial. A call to
     * initial with a null interface leaves any earlier values in place.
     */
    private static String mLibPath = null;
    private static String mLibIgnore = null;

    /**
     * Skips a library whose marker appears in the ignore string: for libName "uspbase" the check
     * looks for "L_uspbase.". With a non-empty mLibPath it loads the absolute file
     * "<path>/libuspbase.so"; otherwise it uses the normal library search by name.
     */
    public static void loadLibrary(String libName) {
        if (mLibIgnore != null && mLibIgnore.contains("L_" + libName + ".")) {
            UspLog.i("USP", " lib" + libName + " is in ignore");
            return;
        }
        try {
            if ((mLibPath != null) && (!"".equals(mLibPath))) {
                System.load(mLibPath + "/lib" + libName + ".so");
                return;
            }
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError ex1) {
            try {
                System.loadLibrary(libName);
            } catch (UnsatisfiedLinkError ex2) {
                UspLog.i("USP", "load exception " + libName + ": " + ex2);
                UspLog.flush();
                throw ex2;
            }
        }
    }

    /**
     * Order matters: the interface is stored and queried before uspbase loads, so its third-party
     * libraries, path and ignore list apply to that load. Any non-zero code from native init is
     * logged and collapsed to JUSP_ERR. A link error from loadLibrary propagates uncaught.
     */
    public static int initial(String path, String fileName, UspSysInterface sysInterface) {
        UspSys.mSysInterface = sysInterface;
        if (sysInterface != null) {
            UspSys.mSysInterface.loadThirdLibrary();
            mLibPath = UspSys.mSysInterface.getLibPath();
            mLibIgnore = UspSys.mSysInterface.getLibIgnore();
        }
        loadLibrary("uspbase");

        int iRet = init(path, fileName, logCfg);

        if (iRet != JUSP_OK) {
            UspLog.e("USP", "usp system load err iRet:" + iRet);
            return JUSP_ERR;
        } else {
            return JUSP_OK;
        }
    }

    /**
     * Reuses the existing inner map for srcPid or creates one. Registering the same msgClass and
     * srcPid pair again replaces the earlier listener. Always returns JUSP_OK.
     */
    public static int registerCallBack(int msgClass, int srcPid, UspSysCb listener) {
        HashMap<Integer, UspSysCb> inCb = mCallBackPool.get(srcPid);
        if (null == inCb) {
            inCb = new HashMap<>();
        }
        inCb.put(msgClass, listener);
        mCallBackPool.put(srcPid, inCb);

        return JUSP_OK;
    }

    /**
     * Removes the outer entry once its last listener goes, so later lookups for that srcPid return
     * null. Always returns JUSP_OK, even when nothing was registered.
     */
    public static int unregisterCallBack(int msgClass, int srcPid) {
        HashMap<Integer, UspSysCb> inCb = mCallBackPool.get(srcPid);
        if (null != inCb) {
            inCb.remove(msgClass);
            if (inCb.size() == 0) {
                mCallBackPool.remove(srcPid);
            } else {
                mCallBackPool.put(srcPid, inCb);
            }
        }
        return JUSP_OK;
    }

    /**
     * Single routing point for both directions: an installed UspSysInterface receives every type,
     * otherwise driveMsg handles it in-process.
     */
    private static int sendMessage(int type, Object object) {
        if (null != UspSys.mSysInterface) {
            return UspSys.mSysInterface.sendMessage(type, object);
        } else {
            return driveMsg(type, object);
        }
    }

    /**
     * Without an interface this reaches driveMsg's SEND case and so driveJavaMessage.
     */
    public static int sendMessage(UspMessage message) {
        return sendMessage(UspSys.JUSP_DIR_SEND_MESSAGE, message);
    }

    public static int deactivate() {
        return destroy();
    }


    public static int keepAlive() {
        return appKeepAlive();
    }

    public static int setKeepAliveTimeLen(int timeLen) {
        return setAppKeepAliveTimeLen(timeLen);
    }

    /**
     * The object must match the method: SEND and RECV cast it to UspMessage, and DRIVE unboxes it
     * from a Long. A mismatched object, such as a boxed Integer for DRIVE, throws
     * ClassCastException. Unknown methods return JUSP_ERR.
     */
    public static int driveMsg(int method, Object object) {
        switch (method) {
            case JUSP_DIR_SEND_MESSAGE: {
                UspMessage jenmessage = (UspMessage) object;
                return driveJavaMessage(jenmessage);
            }
            case JUSP_DIR_DRIVE_MESSAGE: {
                long value = (long) object;
                return dispatchMsg(value);
            }
            case JUSP_DIR_RECV_MESSAGE: {
                UspMessage jenmessage = (UspMessage) object;
                return driveCjniMessage(jenmessage);
            }
            default: {
                return JUSP_ERR;
            }
        }
    }

    public static long toJniBundle(UspBundle jenbundle) {
        return convertJavaBundle(jenbundle);
    }

    /**
     * Creates an empty native bundle and returns 0 at once if creation fails. The handle is passed
     * to loopGetter as an Object (a boxed Long), and each runner method casts it back before
     * adding a field. A nested UspBundle is converted recursively first, and its doBundle reports
     * JUSP_ERR if that inner creation returns 0. The outer handle is returned whatever the
     * individual puts return.
     */
    private static long convertJavaBundle(UspBundle jenbundle) {
        long bundle = JUSP_OK;

        bundle = createBundle();
        if (JUSP_OK == bundle) {
            return bundle;
        }

        UspBundle.GetRunner cb = new UspBundle.GetRunner() {
            @Override
            public int doUint(Object bundle, int operationId, int valueType, int value) {
                return putUint((long) bundle, operationId, valueType, value);
            }

            @Override
            public int doHandle(Object bundle, int operationId, int valueType, long value) {
                return putHandle((long) bundle, operationId, valueType, value);
            }

            @Override
            public int doByteArray(Object bundle, int operationId, int valueType, byte[] value) {
                return putByteArray((long) bundle, operationId, valueType, value);
            }

            @Override
            public int doUllong(Object bundle, int operationId, int valueType, long value) {
                return putUllong((long) bundle, operationId, valueType, value);
            }

            @Override
            public int doString(Object bundle, int operationId, int valueType, String value) {
                return putString((long) bundle, operationId, valueType, value);
            }

            @Override
            public int doBundle(Object bundle, int operationId, int valueType, UspBundle value) {
                long bdValue = toJniBundle(value);
                return JUSP_OK == bdValue ? JUSP_ERR : putBundle((long) bundle, operationId, valueType, bdValue);
            }
        };

        jenbundle.loopGetter(bundle, cb);

        return bundle;
    }

    /**
     * Returns null only when bundleGetStart fails, and an empty UspBundle when there is no first
     * item. Otherwise it walks the native item chain, reusing para and valueItem on each pass. For
     * a chain A(uint) → B(string): the first pass reads A and sets valueItem[0] to B, the second
     * reads B and sets it to 0, and the loop stops. A tvalGetPara failure ends the walk but keeps
     * the items already added.
     */
    private static UspBundle convertJniBundle(long bundle) {
        long[] valueItem = new long[1];
        int[] para = new int[3];
        UspBundle jenBundle = null;
        long iValueItem = 0;
        int type = JUSP_OK;
        long tmpJniBundle = JUSP_OK;
        UspBundle tmpJenBundle = null;

        if (JUSP_OK != bundleGetStart(bundle, valueItem)) {
            return jenBundle;
        }

        jenBundle = new UspBundle();
        iValueItem = valueItem[0];
        if (JUSP_OK == iValueItem) {
            return jenBundle;
        }

        do {
            if (JUSP_OK != tvalGetPara(iValueItem, para, valueItem)) {
                break;
            }

            try {
                type = para[0];
                switch (type) {
                    case JEN_TVAL_TYPE_UINT: {
                        jenBundle.addUint(para[1], para[2], tvalGetUint(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_STR: {
                        jenBundle.addString(para[1], para[2], tvalGetString(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_BSTR: {
                        jenBundle.addByteArray(para[1], para[2], tvalGetByteArray(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_HANDLE: {
                        jenBundle.addHandle(para[1], para[2], tvalGetHandle(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_BUNDLE: {
                        // Nested native bundles convert by recursion; if the inner start fails,
                        // the null result means the entry is dropped without a log.
                        tmpJniBundle = tvalGetBundle(iValueItem);
                        //convert bundle and put
                        tmpJenBundle = convertJniBundle(tmpJniBundle);
                        if (null != tmpJenBundle) {
                            jenBundle.addBundle(para[1], para[2], tmpJenBundle);
                        }
                        break;
                    }
                    case JEN_TVAL_TYPE_ULLONG: {
                        jenBundle.addUllong(para[1], para[2], tvalGetUllong(iValueItem));
                        break;
                    }
                    default:
                        UspLog.d("USP", "not support " + "bundle type " + type);
                        break;
                }
            } catch (IllegalArgumentException ex) {
                // Only the failing item is lost; the walk goes on to the next item.
                UspLog.e("USP", "convertJniBundle exception");
            }

            /* the next param */
            iValueItem = valueItem[0];
            // A zero next-handle marks the end of the chain.
            if (JUSP_OK == iValueItem) {
                break;
            }
        } while (true);

        return jenBundle;
    }

    /**
     * Copies the six header getters into createMsg and returns JUSP_ERR if it yields 0. Each field
     * is then added through msgPut, with nested bundles first converted into native bundles by
     * toJniBundle. The result is sendMsg's return code.
     */
    private static int driveJavaMessage(UspMessage message) {
        long jniMsg;
        int iRet = JUSP_OK;

        jniMsg = createMsg(message.getInstId(), message.getSrcPid(), message.getDstPid(), message.getSrcResId(),
            message.getDstResId(), message.getMsg());

        if (JUSP_OK == jniMsg) {
            return JUSP_ERR;
        }

        UspBundle.GetRunner cb = new UspBundle.GetRunner() {
            @Override
            public int doUint(Object msg, int operationId, int valueType, int value) {
                return msgPutUint((long) msg, operationId, valueType, value);
            }

            @Override
            public int doHandle(Object msg, int operationId, int valueType, long value) {
                return msgPutHandle((long) msg, operationId, valueType, value);
            }

            @Override
            public int doByteArray(Object msg, int operationId, int valueType, byte[] value) {
                return msgPutByteArray((long) msg, operationId, valueType, value);
            }

            @Override
            public int doUllong(Object msg, int operationId, int valueType, long value) {
                return msgPutUllong((long) msg, operationId, valueType, value);
            }

            @Override
            public int doString(Object msg, int operationId, int valueType, String value) {
                return msgPutString((long) msg, operationId, valueType, value);
            }

            @Override
            public int doBundle(Object msg, int operationId, int valueType, UspBundle value) {
                long bdValue = toJniBundle(value);
                return JUSP_OK == bdValue ? JUSP_ERR : msgPutBundle((long) msg, operationId, valueType, bdValue);
            }
        };
        message.loopGetter(jniMsg, cb);

        iRet = sendMsg(jniMsg);

        return iRet;
    }

    /**
     * Returns JUSP_ERR when either map level has no entry. Otherwise it returns whatever the
     * listener's onRecvMsg returns.
     */
    private static int driveCjniMessage(UspMessage message) {
        int ret = JUSP_OK;

        HashMap<Integer, UspSysCb> cb = mCallBackPool.get(instanceSolutionGet(message.getInstId()));
        if (cb == null) {
            return JUSP_ERR;
        } else {
            UspSysCb usb = cb.get(message.getSrcPid());
            if (usb == null) {
                return JUSP_ERR;
            }

            ret = usb.onRecvMsg(message);
        }

        return ret;

    }

    /**
     * Catches every Throwable, including link and cast errors, so nothing propagates out of this
     * method. Any such failure is logged and returned as JUSP_ERR.
     */
    public static int onRecvMsg(int msgType, long msg) {
        int ret = JUSP_OK;

        try {
            switch (msgType) {
                case JEN_GHOST_FLAG_MAIN_DRIVE: {
                    // The handle is boxed as a Long here, which is what driveMsg's DRIVE case
                    // unboxes.
                    ret = UspSys.sendMessage(UspSys.JUSP_DIR_DRIVE_MESSAGE, msg);
                    break;
                }
                case JEN_GHOST_FLAG_UPPER_RUN: {
                    // A null result means the native header could not be read, so no callback is
                    // attempted.
                    UspMessage jenmessage = convertJniMessage(msg);
                    if (null == jenmessage) {
                        ret = JUSP_ERR;
                        break;
                    }
                    ret = UspSys.sendMessage(UspSys.JUSP_DIR_RECV_MESSAGE, jenmessage);
                    break;
                }
                default:
                    ret = JUSP_ERR;
                    break;
            }
        } catch (Throwable error) {
            ret = JUSP_ERR;
            UspLog.e("USP", "onRecvMsg Throwable " + error);
        }

        return ret;

    }

    /**
     * Public wrappers over the bundleAdd natives; tValue must be a native bundle handle, as
     * created in convertJavaBundle.
     */
    public static int putUint(long tValue, int key, int defaultKey, int data) {
        return bundleAddUint(tValue, key, defaultKey, data);
    }

    public static int putByteArray(long tValue, int key, int defaultKey, byte[] bytes) {
        return bundleAddByteArray(tValue, key, defaultKey, bytes);
    }

    public static int putString(long tValue, int key, int defaultKey, String string) {
        return bundleAddString(tValue, key, defaultKey, string);
    }

    public static int putHandle(long tValue, int key, int defaultKey, long data) {
        return bundleAddHandle(tValue, key, defaultKey, data);
    }

    public static int putBundle(long tValue, int key, int defaultKey, long sourceBundle) {
        return bundleAddBundle(tValue, key, defaultKey, sourceBundle);
    }

    public static int putUllong(long tValue, int key, int defaultKey, long value) {
        return bundleAddUllong(tValue, key, defaultKey, value);
    }

    /**
     * Same wrappers for native message handles; these receive the fields in driveJavaMessage.
     */
    public static int msgPutUint(long msgHandle, int key, int defaultKey, int data) {
        return msgAddUint(msgHandle, key, defaultKey, data);
    }

    public static int msgPutByteArray(long msgHandle, int key, int defaultKey, byte[] bytes) {
        return msgAddByteArray(msgHandle, key, defaultKey, bytes);
    }

    public static int msgPutString(long msgHandle, int key, int defaultKey, String string) {
        return msgAddString(msgHandle, key, defaultKey, string);
    }

    public static int msgPutHandle(long msgHandle, int key, int defaultKey, long data) {
        return msgAddHandle(msgHandle, key, defaultKey, data);
    }

    public static int msgPutBundle(long msgHandle, int key, int defaultKey, long sourceBundle) {
        return msgAddBundle(msgHandle, key, defaultKey, sourceBundle);
    }

    public static int msgPutUllong(long msgHandle, int key, int defaultKey, long value) {
        return msgAddUllong(msgHandle, key, defaultKey, value);
    }

    /**
     * Copies three fields into the shared logCfg instead of replacing the object, so the instance
     * passed to init stays the same. A null config is logged and rejected with JUSP_ERR.
     */
    public static int setLogConfig(UspLogCfg config) {
        if (null == config) {
            UspLog.e("USP", "setLogConfig logConfig is null");
            return JUSP_ERR;
        }
        logCfg.fileCnt = config.fileCnt;
        logCfg.fileSize = config.fileSize;
        logCfg.cacheSize = config.cacheSize;

        return JUSP_OK;
    }

    /**
     * Returns null only when msgGetHdr fails. Otherwise it builds the message from hdr[0] to
     * hdr[5] and fills it with the same item walk as convertJniBundle. A message with no items
     * comes back with only its header.
     */
    private static UspMessage convertJniMessage(long msg) {
        long[] valueItem = new long[1];
        int[] hdr = new int[7];
        int[] para = new int[3];
        long iValueItem = 0;
        int type = JUSP_OK;
        long tmpJniBundle = 0;
        UspBundle tmpJenBundle = null;

        if (JUSP_OK != msgGetHdr(msg, hdr, valueItem)) {
            return null;
        }

        UspMessage msgTmp = new UspMessage(hdr[0], hdr[1], hdr[2], hdr[3], hdr[4], hdr[5]);

        iValueItem = valueItem[0];
        if (JUSP_OK == iValueItem) {
            return msgTmp;
        }

        do {
            if (JUSP_OK != tvalGetPara(iValueItem, para, valueItem)) {
                break;
            }
            try {
                type = para[0];
                switch (type) {
                    case JEN_TVAL_TYPE_UINT: {
                        msgTmp.addUint(para[1], para[2], tvalGetUint(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_STR: {
                        msgTmp.addString(para[1], para[2], tvalGetString(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_BSTR: {
                        msgTmp.addByteArray(para[1], para[2], tvalGetByteArray(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_HANDLE: {
                        msgTmp.addHandle(para[1], para[2], tvalGetHandle(iValueItem));
                        break;
                    }
                    case JEN_TVAL_TYPE_BUNDLE: {
                        tmpJniBundle = tvalGetBundle(iValueItem);
                        //convert bundle and put
                        tmpJenBundle = convertJniBundle(tmpJniBundle);
                        if (null != tmpJenBundle) {
                            msgTmp.addBundle(para[1], para[2], tmpJenBundle);
                        }
                        break;
                    }
                    case JEN_TVAL_TYPE_ULLONG: {
                        msgTmp.addUllong(para[1], para[2], tvalGetUllong(iValueItem));
                        break;
                    }
                    default:
                        UspLog.d("USP", "not support " + "type " + type);
                        break;
                }
            } catch (IllegalArgumentException ex) {
                UspLog.e("USP", "convertJniMessage exception");
            }
            /* the next param */
            iValueItem = valueItem[0];
            // A zero next-handle ends the walk, just as in convertJniBundle.
            if (JUSP_OK == iValueItem) {
                break;
            }

        } while (true);

        return msgTmp;
    }
}
