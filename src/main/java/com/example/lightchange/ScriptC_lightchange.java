/*
 * Binds a RenderScript script named "lightchange" to Java: it loads the script's 32-bit and 64-bit
 * bitcode, exposes three script globals (an int and two doubles), and launches one per-element
 * kernel. Each setter writes the value into the script and also keeps a local copy that the
 * matching getter returns. forEach_lightchange checks that both allocations hold U8 elements and
 * have the same shape, and throws RSRuntimeException before launching if either check fails.
 */
package com.example.lightchange;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_lightchange extends ScriptC {
    private static final String __rs_resource_name = "lightchange";

    // Exported variables.
    private static final int mExportVarIdx_framesize = 0;
    /**
     * Local copy read by get_framesize; it is never read back from the script, so it stays 0 until
     * set_framesize is called.
     */
    private int mExportVar_framesize;
    /**
     * Synchronized so that the script write and the cached copy are updated together when several
     * threads set the value.
     */
    public synchronized void set_framesize(int v) {
        setVar(mExportVarIdx_framesize, v);
        mExportVar_framesize = v;
    }

    public int get_framesize() {
        return mExportVar_framesize;
    }

    /**
     * Returns a handle to global index 0 for APIs that take a Script.FieldID instead of a direct
     * setter call.
     */
    public Script.FieldID getFieldID_framesize() {
        return createFieldID(mExportVarIdx_framesize, null);
    }

    private static final int mExportVarIdx_mBv = 1;
    /**
     * Same pattern as framesize: index 1 in the script, with the value cached here for get_mBv.
     */
    private double mExportVar_mBv;
    public synchronized void set_mBv(double v) {
        setVar(mExportVarIdx_mBv, v);
        mExportVar_mBv = v;
    }

    public double get_mBv() {
        return mExportVar_mBv;
    }

    public Script.FieldID getFieldID_mBv() {
        return createFieldID(mExportVarIdx_mBv, null);
    }

    private static final int mExportVarIdx_mdelta = 2;
    /**
     * Index 2 in the script; get_mdelta returns only what was last passed to set_mdelta.
     */
    private double mExportVar_mdelta;
    public synchronized void set_mdelta(double v) {
        setVar(mExportVarIdx_mdelta, v);
        mExportVar_mdelta = v;
    }

    public double get_mdelta() {
        return mExportVar_mdelta;
    }

    public Script.FieldID getFieldID_mdelta() {
        return createFieldID(mExportVarIdx_mdelta, null);
    }

    // Constructor
    public  ScriptC_lightchange(RenderScript rs) {
        // Both bitcode variants are supplied so the runtime can load the one that matches the
        // device ABI.
        super(rs, __rs_resource_name, lightchangeBitCode.getBitCode32(), lightchangeBitCode.getBitCode64());
        __I32 = Element.I32(rs);
        __F64 = Element.F64(rs);
        // __U8 is the element that forEach_lightchange compares both allocations against.
        __U8 = Element.U8(rs);
    }

    // Methods.
    private final static int mExportForEachIdx_lightchange = 1;
    public Script.KernelID getKernelID_lightchange() {
        return createKernelID(mExportForEachIdx_lightchange, 43, null, null);
    }

    public void forEach_lightchange(Allocation ain, Allocation aout) {
        // Passing null launch options runs the kernel over the whole allocation.
        forEach_lightchange(ain, aout, null);
    }

    public void forEach_lightchange(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        // Shapes must match exactly; for example, a 640x480 input with a 320x240 output throws
        // here, even though both pass the U8 check.
        if (!((tIn.getCount() == tOut.getCount()) &&
                (tIn.getX() == tOut.getX()) &&
                (tIn.getY() == tOut.getY()) &&
                (tIn.getZ() == tOut.getZ()) &&
                (tIn.hasFaces() == tOut.hasFaces()) &&
                (tIn.hasMipmaps() == tOut.hasMipmaps()))) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_lightchange, ain, aout, null, sc);
    }

    private FieldPacker __rs_fp_I32;
    private FieldPacker __rs_fp_F64;
    private Element __I32;
    private Element __F64;
    private Element __U8;
}
