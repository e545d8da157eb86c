/*
 * Stand-in for Fresco's native memory chunk pool (com.facebook.fresco:imagepipeline-native and
 * memory-type-native), whose chunks live in Fresco's native library, which the JVM here cannot load.
 * Fresco's PoolFactory finds this class by name for the native chunk type (the type an image pipeline
 * config asks for by default); its chunks are Fresco's own Java buffer chunks (memory-type-java).
 */

package com.facebook.imagepipeline.memory;

import com.facebook.common.memory.MemoryTrimmableRegistry;

public class NativeMemoryChunkPool extends BufferMemoryChunkPool {
    public NativeMemoryChunkPool(MemoryTrimmableRegistry registry, PoolParams params, PoolStatsTracker tracker) {
        super(registry, params, tracker);
    }
}
