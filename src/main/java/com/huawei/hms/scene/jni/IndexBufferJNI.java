package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.res.IndexBuffer;

/**
 * Native bindings for an index buffer. The handle and its Java wrapper are passed together on
 * every call.
 */
public class IndexBufferJNI {
     /**
      * batchSize and format describe the index data. The format value comes back from getFormat.
      */
     public static native long setUp(long pNativeIndexBuffer, IndexBuffer buffer,
                                     long batchSize, int format);
     public static native int getFormat(long pNativeIndexBuffer, IndexBuffer buffer);
     public static native long getIndexBuffer(long pNativeIndexBuffer, IndexBuffer buffer);
     public static native void submit(long pNativeIndexBuffer, IndexBuffer  buffer);
     public static native long getIdxHandle(long pNativeIndexBuffer, IndexBuffer  buffer);
}
