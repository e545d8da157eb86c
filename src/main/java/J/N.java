/*
 * Declares static native methods with no Java bodies, so every call crosses JNI into native code
 * that must already be loaded in the process, or the JVM throws UnsatisfiedLinkError on the first
 * call. The class holds no fields and no state, and nothing here imposes an order of calls.
 * Arguments are primitives, strings, arrays and plain Object references. Many methods share the
 * leading pair (long, Object), and the long-returning methods hand a 64-bit value back to Java.
 */
package J;

/**
 * JNI native method bridge class
 */
public class N {
    /**
     * Static natives bind by name unless the native side registers them itself. The JVM builds the
     * symbol from package, class and method, escaping '$' as _00024, so this one resolves to
     * Java_J_N_M_00024oMD214. Renaming the package, the class or any method here breaks that link
     * at the first call.
     */
    public static native long M$oMD214(String text, long handle, int number, int number2, int number3, int number4);

    /**
     * Java long maps to a 64-bit jlong on every platform. Object arrives as an untyped jobject, so
     * the native side gets no compile-time check of what is passed.
     */
    public static native void M0s8NeYn(long handle, Object target, int number, String text);

    public static native long M135Cu0D(long handle);

    public static native void M1cMYXGO(String text);

    public static native int M1gJHszj(String text, int number);

    public static native int M4mrObfZ(String text);

    public static native void M4znfYdB(long handle, Object target, boolean flag);

    public static native boolean M51RPBJe(long handle, Object target, String text);

    public static native void M5K_ewhl(String text);

    /**
     * Java byte is signed, so byteValue reaches native code as a jbyte from -128 to 127. The
     * byte[] arrives as a jbyteArray reference that native code must read through JNI array calls,
     * and Java lets the caller pass null here.
     */
    public static native long M5_IQXaH(int number, int number2, boolean flag, boolean flag2, byte byteValue, byte[] data);

    public static native void M6Dz0nZ5(long handle, Object target);

    public static native void M6H_IiaF(int number, String text);

    public static native void M6sIJDgy(long handle, Object target, boolean flag, boolean flag2, boolean flag3);

    public static native String M6xubM8G();

    /**
     * JNI lets native code return null for an array result, so callers must handle a null as well
     * as any length the native side allocates.
     */
    public static native byte[] M7CZ_Klr();

    public static native void M7UXCmoq(String text, long handle, int number, long value);

    public static native void M9XfPu17(String text, String text2);

    public static native long MA4X1aZa(Object target, long handle, long value);

    /**
     * With name-based linking the JVM does not check the argument list against the native
     * function. Reordering or retyping any of these twelve parameters without changing the native
     * side makes it read the wrong values.
     */
    public static native long MB3ntV7V(String text, String text2, boolean flag, String text3, boolean flag2, boolean flag3,
            boolean flag4, String text4, long handle, boolean flag5, boolean flag6, int number);

    public static native void MBT1i5cd(long handle, Object target, long value, int number);

    public static native void MCIk73GZ(long handle, Object target);

    public static native void MCImhGql();

    public static native void MDkrKi31(String[] texts);

    public static native void MDpuHJTB(long handle, Object target, long value);

    public static native void MERCiIV8(long handle);

    public static native void MFFzPOVw();

    public static native boolean MFTJCvBh();

    public static native void MFpRjSMv(long handle, Object target);

    public static native void MGLIR7Sc(long handle, Object target);

    public static native void MGVAvp19();

    public static native void MGnQU$47(long handle, Object target, long value, String text);

    public static native boolean MGqzwlIM(String text, String text2);

    public static native long MH0bOwlk(Object target);

    public static native void MHeJVJv1(long handle, Object target, boolean flag);

    public static native void MHopMqLX(String text, long handle);

    public static native void MHz6Fn06();

    /**
     * The array is built on the native side. Both an empty array and null are possible JNI
     * results.
     */
    public static native String[] MHzche6O();

    public static native long MILRV9Ch(String text, long handle, int number, int number2, int number3, int number4);

    public static native void MJRUHS0T(long handle, long value);

    public static native void MJcct7gJ(long handle, long value);

    public static native void MJl0LdjQ(long handle);

    public static native void MKFm_qQ7(long handle, Object target);

    public static native long ML0T8q1U();

    public static native void ML40H8ed(String text, String text2);

    public static native void MLJecZJ9(String text);

    /**
     * The Throwable is passed as an ordinary object reference. Passing it does not throw it in
     * Java, so what happens to it is decided natively.
     */
    public static native void MLlibBXh(boolean flag, Throwable error);

    public static native void MMW1G0N1(long handle);

    public static native void MOgCa3d$();

    public static native int MOiBJ1qS();

    public static native void MPquHBNa(String[] texts);

    public static native void MRN$Vid3(String text);

    public static native void MROCxiBo();

    public static native void MRlw2LEn(String text, long handle, int number, long value);

    public static native void MS2l1kNx(long handle, Object target, boolean flag);

    public static native void MTDsfZGe(String text, long handle);

    public static native void MTILOhAQ(int number, boolean flag, boolean flag2, byte byteValue, byte[] data, Object target,
            long handle, String text);

    public static native void MTULt02u(long handle, Object target, String text, boolean flag, int number);

    public static native void MUoYiNbY(String text, String text2);

    public static native void MYwg$x8E(long handle);

    public static native String MZJ2lrZY(String text);

    public static native void MZJzyjAa(int number);

    public static native String MZWMOP4I(String text, String text2);

    /**
     * An underscore in a method name is escaped as _1 in the JNI symbol, so this one binds to
     * Java_J_N_M_1Gv8TwM.
     */
    public static native void M_Gv8TwM(String text, long handle, long value);

    public static native void M_y76mct(String text);

    public static native void MabZ5m6r(long handle, Object target);

    public static native void MbPIImnU(long handle, Object target, int number, long value);

    public static native int McDUim_I(long handle, Object target, String text, int number, String text2, String[] texts,
            boolean flag);

    public static native String MdC43qwX(String text);

    public static native boolean MdFi6sVQ(long handle);

    public static native boolean Md_rPmgC(long handle, Object target, Object other, int number, int number2);

    public static native void MeBvNXm5(long handle, Object target);

    public static native boolean MfCxA8r3(long handle, Object target, Object other, int number, int number2);

    public static native void MffNhCLU(String text, long handle);

    public static native void MgIIMpT9(long handle, Object target, Object other);

    public static native boolean MgwJQAH1(long handle, Object target, String text, boolean flag);

    public static native void Mhp54Oqs(long handle, Object target);

    public static native void MiAkQ_SU(int number);

    public static native void MiJIMrTb(long handle, Object target, long value);

    public static native long Mk1ai9mx(String text, long handle, int number);

    public static native long MklbOJun();

    public static native void MlFM5bdC(String text);

    public static native void MmS4zlEt(String text);

    public static native boolean Mmqqda9c(String text);

    public static native void MmyrhqXB(String text, long handle, int number, long value);

    public static native long MnDEFloP(Object target);

    public static native int MnO2u2DQ(int number);

    public static native void MnPUhNKP(long handle, Object target, boolean flag);

    public static native boolean MorcXgQd(String text, String text2);

    public static native String MpCt7siL(String text);

    /**
     * A long[] reaches native code as a jlongArray reference, and its length is known only through
     * JNI.
     */
    public static native void MpF$179U(long handle, Object target, long[] values);

    public static native void MpWH3VIr(long handle, Object target, int number, boolean flag);

    public static native void MpnFLFF2(long handle, Object target, boolean flag);

    public static native long MqTDYvZd(Object target, long handle, boolean flag, boolean flag2, boolean flag3, int number,
            boolean flag4, int number2);

    public static native void MrKsqeCD(String text, long handle, long value);

    public static native void MrWG2uUW(String text, long handle, int number, long value);

    public static native boolean MsCvypjU(String text);

    public static native boolean MsOKBrZ5(String text, byte[] data);

    public static native void Mt26m31j(long handle, Object target, int number);

    public static native long MtKTTHie(String text, long handle, boolean flag);

    public static native long MuOIsMvf(Object target, long handle, String text, int number, boolean flag, boolean flag2,
            boolean flag3, boolean flag4, int number2, boolean flag5, int number3, int number4);

    /**
     * A byte[][] arrives as an array of array references. Each inner chunk has to be fetched
     * separately, and any chunk may be null.
     */
    public static native void Muq3ic6p(long handle, String text, byte[][] chunks, boolean flag, long value);

    public static native boolean MvHusd1J(long handle, Object target, String text, String text2);

    public static native String MvO$oy3r(int number);

    public static native void Mw73xTww(String text, String text2);

    public static native boolean MwJCBTMQ(long handle, Object target, Object[] objects, int[] numbers, int[] numbers2,
            boolean flag);

    public static native void MyRIv1Ij(long handle, String text, int number, int number2);

    public static native long MymnNC4_(Object target, long handle, long value);

    /**
     * Strings arrive as jstring references, and native code must convert them before use. A null
     * String here is passed through as a null reference.
     */
    public static native void MyoFZt$2(long handle, Object target, String text, int number, String text2, String[] texts);
}
