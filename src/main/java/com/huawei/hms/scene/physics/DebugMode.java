/*
 * Holds the integer debug modes for the physics system. Each value is read once from the native
 * layer through DebugModeJNI when the class is initialized. These values are passed as the int
 * argument of PhysicsSystem.setDebugMode.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.DebugModeJNI;

public final class DebugMode {
    /** Constant definitions for DebugMode */
    public final static int DBG_NO_DEBUG = DebugModeJNI.getNODEBUG();

    /**
     * Every constant here comes from a native call, so the static initializer depends on
     * DebugModeJNI. If any of these calls throws, the class fails to initialize and none of the
     * constants can be used.
     */
    public final static int DBG_DRAW_WIREFRAME = DebugModeJNI.getDRAWWIREFRAME();

    public final static int DBG_DRAW_AABB = DebugModeJNI.getDRAWAABB();

    public final static int DBG_DRAW_FEATURES_TEXT = DebugModeJNI.getDRAWFEATURESTEXT();

    public final static int DBG_DRAW_CONTACT_POINTS = DebugModeJNI.getDRAWCONTACTPOINTS();

    public final static int DBG_NO_DEACTIVATION = DebugModeJNI.getNODEACTIVATION();

    public final static int DBG_NO_HELP_TEXT = DebugModeJNI.getNOHELPTEXT();

    public final static int DBG_DRAW_TEXT = DebugModeJNI.getDRAWTEXT();

    public final static int DBG_PROFILE_TIMINGS = DebugModeJNI.getPROFILETIMINGS();

    public final static int DBG_ENABLE_SATCOMPARSION = DebugModeJNI.getENABLESATCOMPARSION();

    public final static int DBG_DISABLE_BULLETLCP = DebugModeJNI.getDISABLEBULLETLCP();

    public final static int DBG_ENABLE_CCD = DebugModeJNI.getENABLECCD();

    public final static int DBG_DRAW_CONSTRAINTS = DebugModeJNI.getDRAWCONSTRAINTS();

    public final static int DBG_DRAW_CONSTRAINT_LIMITS = DebugModeJNI.getDRAWCONSTRAINTLIMITS();

    public final static int DBG_FAST_WIREFRAME = DebugModeJNI.getFASTWIREFRAME();

    public final static int DBG_DRAW_NORMALS = DebugModeJNI.getDRAWNORMALS();

    public final static int DBG_DRAW_FRAMES = DebugModeJNI.getDRAWFRAMES();

    public final static int DBG_MAX_DEBUG_DRAW_MODE = DebugModeJNI.getMAXDEBUGDRAWMODE();

}
