/*
 * Exposes eighteen native int debug-mode constants, one static getter each, with no values stored
 * in Java.
 */
package com.huawei.hms.scene.jni;

public class DebugModeJNI {
    /**
     * Each getter crosses into native code on every call; nothing here caches the result.
     */
    public static native int getDRAWAABB();

    public static native int getDRAWWIREFRAME();

    public static native int getDRAWFEATURESTEXT();

    public static native int getDRAWCONTACTPOINTS();

    public static native int getNOHELPTEXT();

    public static native int getDRAWTEXT();

    public static native int getPROFILETIMINGS();

    public static native int getENABLESATCOMPARSION();

    public static native int getDISABLEBULLETLCP();

    public static native int getENABLECCD();

    public static native int getDRAWCONSTRAINTS();

    public static native int getDRAWCONSTRAINTLIMITS();

    public static native int getFASTWIREFRAME();

    public static native int getDRAWNORMALS();

    public static native int getDRAWFRAMES();

    public static native int getNODEBUG();

    public static native int getNODEACTIVATION();

    public static native int getMAXDEBUGDRAWMODE();
}
