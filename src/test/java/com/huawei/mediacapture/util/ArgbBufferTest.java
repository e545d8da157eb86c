/*
 * Checks that a buffer obtained at 640x480 and recycled after init has switched to 480x640 is not
 * handed out again. The next obtain yields a buffer with the new width and height, even though
 * both sizes hold the same pixel count.
 */
package com.huawei.mediacapture.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pool of preview frame buffers.
 */
@RunWith(RobolectricTestRunner.class)
public class ArgbBufferTest {
    @Test
    public void bufferOfTheSwappedResolutionIsNotPooled() {
        ArgbBuffer.init(640, 480);
        ArgbBuffer old = ArgbBuffer.obtain();
        ArgbBuffer.init(480, 640);
        old.recycle();

        ArgbBuffer buffer = ArgbBuffer.obtain();
        assertEquals(480, buffer.getmWidth());
        assertEquals(640, buffer.getmHeight());
    }
}
