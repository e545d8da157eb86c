/*
 * Holds one routed message: six ints fixed at construction (instance, source and destination pid,
 * source and destination resource id, message id) and a UspBundle payload of tagged values.
 * Callers build it, fill the payload with the add methods, then call send(), which hands the
 * object to UspSys.sendMessage. Every payload add, get and count call is forwarded to the
 * message's own bundle with its arguments unchanged.
 */
package com.huawei.usp;

public class UspMessage {

    // source pid defaults to 200
    public UspMessage(int chan, int targetPid, int targetResId, int prcId, int msgId) {
        // Arguments are stored by position: targetPid becomes the destination pid, targetResId the
        // source resource id and prcId the destination resource id; for example (1, 5, 7, 9, 3)
        // gives instance 1, source pid 200, destination pid 5, resource ids 7 and 9, and message
        // 3.
        mInstId = chan;
        mSrcPid = 200;
        mDstPid = targetPid;
        mSrcResId = targetResId;
        mDstResId = prcId;
        mMsg = msgId;
    }

    /**
     * Use this form when the source pid must differ from the fixed default.
     */
    public UspMessage(int chan, int srcPid, int dstPid, int srcResId, int dstResId, int msgId) {
        mInstId = chan;
        mSrcPid = srcPid;
        mDstPid = dstPid;
        mSrcResId = srcResId;
        mDstResId = dstResId;
        mMsg = msgId;
    }

    /**
     * No method here changes the routing fields after the constructor sets them.
     */
    private int mInstId;
    private int mSrcPid;
    private int mDstPid;
    private int mSrcResId;
    private int mDstResId;
    private int mMsg;
    /**
     * Each message gets a fresh bundle and no method replaces it, so two messages never start out
     * with a shared payload through this field.
     */
    private UspBundle mBundle = new UspBundle();

    public boolean containsTag(int tag) {
        return mBundle.containsTag(tag);
    }

    public int getDstPid() {
        return mDstPid;
    }

    public int getDstResId() {
        return mDstResId;
    }

    public int getInstId() {
        return mInstId;
    }

    public int getMsg() {
        return mMsg;
    }

    public int getSrcPid() {
        return mSrcPid;
    }

    public int getSrcResId() {
        return mSrcResId;
    }

    public int addUint(int tag, int value) {
        return mBundle.addUint(tag, value);
    }

    public int addUllong(int tag, long value) {
        return mBundle.addUllong(tag, value);
    }

    public int addHandle(int tag, long hndl) {
        return mBundle.addHandle(tag, hndl);
    }

    public int addBundle(int tag, UspBundle bundle) {
        return mBundle.addBundle(tag, bundle);
    }

    public int addString(int tag, String string) {
        return mBundle.addString(tag, string);
    }

    public int addByteArray(int tag, byte[] bytes) {
        return mBundle.addByteArray(tag, bytes);
    }

    /**
     * The default is forwarded to the bundle, which decides when it is returned instead of a
     * stored value.
     */
    public int getUint(int tag, int defaultValue) {
        return mBundle.getUint(tag, defaultValue);
    }

    public long getUllong(int tag, long defaultValue) {
        return mBundle.getUllong(tag, defaultValue);
    }

    public long getHandle(int tag) {
        return mBundle.getHandle(tag);
    }

    public UspBundle getBundle(int tag) {
        return mBundle.getBundle(tag);
    }

    public String getString(int tag) {
        return mBundle.getString(tag);
    }

    public byte[] getByteArray(int tag) {
        return mBundle.getByteArray(tag);
    }

    public int getTagCount(int tag) {
        return mBundle.getTagCount(tag);
    }

    /**
     * Indexed overloads forward tag and index as given; any range check on the index happens in
     * the bundle.
     */
    public int addUint(int tag, int index, int value) {
        return mBundle.addUint(tag, index, value);
    }

    public int addUllong(int tag, int index, long value) {
        return mBundle.addUllong(tag, index, value);
    }

    public int addHandle(int tag, int index, long hndl) {
        return mBundle.addHandle(tag, index, hndl);
    }

    public int addBundle(int tag, int index, UspBundle bundle) {
        return mBundle.addBundle(tag, index, bundle);
    }

    public int addString(int tag, int index, String string) {
        return mBundle.addString(tag, index, string);
    }

    public int addByteArray(int tag, int index, byte[] bytes) {
        return mBundle.addByteArray(tag, index, bytes);
    }

    public int getUint(int tag, int index, int defaultValue) {
        return mBundle.getUint(tag, index, defaultValue);
    }

    public long getUllong(int tag, int index, long defaultValue) {
        return mBundle.getUllong(tag, index, defaultValue);
    }

    public long getHandle(int tag, int index) {
        return mBundle.getHandle(tag, index);
    }

    public UspBundle getBundle(int tag, int index) {
        return mBundle.getBundle(tag, index);
    }

    public String getString(int tag, int index) {
        return mBundle.getString(tag, index);
    }

    public byte[] getByteArray(int tag, int index) {
        return mBundle.getByteArray(tag, index);
    }

    /**
     * Iteration over the payload is done by the bundle, with cb and runner handed through
     * untouched.
     */
    public int loopGetter(Object cb, UspBundle.GetRunner runner) {
        return mBundle.loopGetter(cb, runner);
    }

    public int send() {
        // Passes this object itself rather than a copy made here, so payload must be added before
        // the call.
        return UspSys.sendMessage(this);
    }
}
