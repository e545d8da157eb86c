/*
 * Builds partial-refresh frames by hand and checks them both end to end and at the decoder. Two
 * tests register a recording RefreshProcessor on the shared RefreshFrameProcessor singleton and
 * bind a new DMSDPAdapter to RefreshDataListener under id 7. They then send a base time and a
 * frame, and wait on a latch for assemble. The other tests call the static decodeFrame directly.
 * The processor and the listener are singletons, so each end-to-end test unregisters in finally,
 * and the long-stream test resets the base time to zero so that later tests start clean.
 */
package com.huawei.dmsdpsdk.partialrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.partialrefresh.decoder.RefreshFrameDecoder;
import com.huawei.dmsdpsdk.partialrefresh.listener.RefreshDataListener;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshFrame;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Partial-refresh frames: a frame that a device sends through the adapter (34-byte header, then
 * per rect a 20-byte header and JPEG data) is decoded into rects and bitmaps and reaches the
 * processor that draws it; malformed frames are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PartialRefreshTest {
    /**
     * Width and height written into every frame header and also returned as the processor's video
     * size, so the decoder checks rects against a 64x64 video.
     */
    private static final int VIDEO_SIZE = 64;

    /**
     * Code type written as the frame's second byte; decodeFrameRejectsMalformedFrames shows that 0
     * is refused, so the tests use 1 for every decodable rect.
     */
    private static final int JPEG = 1;

    private static byte[] jpeg(int size) {
        // A solid red bitmap compressed at quality 90 gives real image bytes whose length is not
        // known in advance, which is why frame writes image.length rather than a constant.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** One frame; payloadDelta changes the declared payload length, rectRight the rect's right edge. */
    private static byte[] frame(int codeType, long baseTime, int rectRight, int payloadDelta) throws IOException {
        // The default image is 16x16, matching the rect from 0,0 with a bottom of 16, so a
        // rectRight of 16 gives an image that exactly fills its rect.
        return frame(codeType, baseTime, rectRight, payloadDelta, jpeg(16));
    }

    private static byte[] frame(int codeType, long baseTime, int rectRight, int payloadDelta, byte[] image)
            throws IOException {
        // DataOutputStream writes big-endian: 1 + 1 + 4 + 4 + 8 + 8 + 4 + 4 makes the 34 header
        // bytes, then five ints (20 bytes) and the image follow; with a 600-byte image and
        // payloadDelta 0 the declared payload is 620, exactly the bytes after the header.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeByte(codeType);
        out.writeInt(VIDEO_SIZE);
        out.writeInt(VIDEO_SIZE);
        out.writeLong(baseTime);
        out.writeLong(baseTime + 40);
        out.writeInt(1);
        // The declared payload covers the 20-byte rect header plus the image; a nonzero
        // payloadDelta makes it disagree with the bytes actually written, which decodeFrame is
        // expected to refuse.
        out.writeInt(20 + image.length + payloadDelta);
        out.writeInt(0);
        out.writeInt(0);
        // The right edge is the only rect edge the tests vary; VIDEO_SIZE + 1 (65) pushes the rect
        // past the 64-wide video.
        out.writeInt(rectRight);
        out.writeInt(16);
        out.writeInt(image.length);
        out.write(image);
        return bytes.toByteArray();
    }

    @Test
    public void frameSentThroughTheAdapterIsDrawnByTheProcessor() throws Exception {
        CountDownLatch assembled = new CountDownLatch(1);
        // A one-element array lets the anonymous processor hand the rect back to the test method,
        // since only effectively final locals can be captured.
        Rect[] drawn = new Rect[1];
        RefreshFrameProcessor.getInstance().setRefreshProcessor(new RefreshProcessor() {
            @Override
            public void clear() {
            }

            @Override
            public void assemble(Bitmap bitmap, Rect rect) {
                drawn[0] = rect;
                assembled.countDown();
            }

            @Override
            public void invalidateRect(Rect rect) {
            }

            @Override
            public int getWindowWidth() {
                // The window is twice the video size, yet the test still expects assemble to
                // receive the rect in video coordinates, 0,0 to 16,16.
                return VIDEO_SIZE * 2;
            }

            @Override
            public int getWindowHeight() {
                return VIDEO_SIZE * 2;
            }

            @Override
            public int getVideoWidth() {
                return VIDEO_SIZE;
            }

            @Override
            public int getVideoHeight() {
                return VIDEO_SIZE;
            }
        });
        DMSDPAdapter adapter = new DMSDPAdapter();
        // Every deliverData call below uses the same id 7 that the adapter is registered under
        // here.
        RefreshDataListener.getInstance().setDmsdpAdapter(adapter, 7);
        // The test expects deliverData to return true only while the listener is registered; after
        // onServiceChange(205) and releaseDmsdpAdapter it returns false.
        RefreshDataListener.getInstance().onServiceChange(204);
        try {
            // The device first sends the base time (in the frame's time units), then a frame.
            RefreshFrame probe = new RefreshFrame(1, JPEG, VIDEO_SIZE, VIDEO_SIZE);
            probe.setBaseTime(5000L);
            // The base time travels as 8 big-endian bytes with data type 38, while frames use type
            // 37; the value sent is whatever getBaseTime returns after setBaseTime(5000).
            assertTrue(adapter.deliverData(7, null, 38, ByteBuffer.allocate(8).putLong(probe.getBaseTime()).array()));
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            assertTrue(adapter.deliverData(7, null, 37, frame(JPEG, 5000L, 16, 0)));

            // assemble may run on another thread, so the test waits up to 5 s; a false return
            // fails the test instead of hanging it.
            assertTrue(assembled.await(5, TimeUnit.SECONDS));
            assertEquals(new Rect(0, 0, 16, 16), drawn[0]);
        } finally {
            // Runs even when an assertion fails, so the singleton listener does not keep this
            // adapter into later tests.
            RefreshDataListener.getInstance().onServiceChange(205);
            RefreshDataListener.getInstance().releaseDmsdpAdapter();
        }
        // Unregistered: the adapter no longer hands data on.
        assertTrue(!adapter.deliverData(7, null, 37, new byte[1]));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images decoded as on a device
    public void frameWithAnUndecodableImageDoesNotStopTheFramesAfterIt() throws Exception {
        CountDownLatch drawn = new CountDownLatch(1);
        RefreshFrameProcessor.getInstance().setRefreshProcessor(new RefreshProcessor() {
            @Override
            public void clear() {
            }

            @Override
            public void assemble(Bitmap bitmap, Rect rect) {
                // Only a non-null bitmap counts, so the undecodable rect cannot release the latch;
                // the test passes only if the later valid frame is drawn.
                if (bitmap != null) {
                    drawn.countDown();
                }
            }

            @Override
            public void invalidateRect(Rect rect) {
            }

            @Override
            public int getWindowWidth() {
                return VIDEO_SIZE;
            }

            @Override
            public int getWindowHeight() {
                return VIDEO_SIZE;
            }

            @Override
            public int getVideoWidth() {
                return VIDEO_SIZE;
            }

            @Override
            public int getVideoHeight() {
                return VIDEO_SIZE;
            }
        });
        DMSDPAdapter adapter = new DMSDPAdapter();
        RefreshDataListener.getInstance().setDmsdpAdapter(adapter, 7);
        RefreshDataListener.getInstance().onServiceChange(204);
        try {
            // A rect whose image bytes are not a picture; it waits for its base time.
            assertTrue(adapter.deliverData(7, null, 37, frame(JPEG, 5000L, 16, 0, new byte[100])));
            RefreshFrame probe = new RefreshFrame(1, JPEG, VIDEO_SIZE, VIDEO_SIZE);
            probe.setBaseTime(5000L);
            assertTrue(adapter.deliverData(7, null, 38, ByteBuffer.allocate(8).putLong(probe.getBaseTime()).array()));
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            assertTrue(adapter.deliverData(7, null, 37, frame(JPEG, 5000L, 16, 0)));
            // Passing shows that the bad rect, queued before the base time arrived, did not block
            // processing of the good frame after it.
            assertTrue(drawn.await(5, TimeUnit.SECONDS));
        } finally {
            RefreshDataListener.getInstance().onServiceChange(205);
            RefreshDataListener.getInstance().releaseDmsdpAdapter();
        }
    }

    @Test
    public void decodeFrameRejectsMalformedFrames() throws Exception {
        // Null input yields null rather than an exception.
        assertNull(RefreshFrameDecoder.decodeFrame(null));
        // Only JPEG rects can be decoded.
        assertNull(RefreshFrameDecoder.decodeFrame(frame(0, 5000L, 16, 0)));
        // The declared payload must be the frame length less the 34-byte header.
        assertNull(RefreshFrameDecoder.decodeFrame(frame(JPEG, 5000L, 16, 1)));
        // A rect outside the video is refused.
        assertNull(RefreshFrameDecoder.decodeFrame(frame(JPEG, 5000L, VIDEO_SIZE + 1, 0)));
        // A header cut short.
        assertNull(RefreshFrameDecoder.decodeFrame(new byte[10]));
    }

    @Test
    public void frameAfterThirteenHoursOfStreamTimeIsAccepted() throws Exception {
        // 50,000,000,000 in the frame's time units is 4,500,000,000 ticks of 90 kHz: past 32 bits.
        long baseTime = 50_000_000_000L;
        // The same frame goes to two decoders, and each reads the current base time from its own
        // processor singleton, so both singletons are set before decoding.
        com.hihonor.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor honor =
            com.hihonor.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor.getInstance();
        honor.setCurrentbaseTime(baseTime);
        RefreshFrameProcessor.getInstance().setCurrentbaseTime(baseTime);
        try {
            assertNotNull("hihonor frame", com.hihonor.dmsdpsdk.partialrefresh.decoder.RefreshFrameDecoder
                .decodeFrame(frame(JPEG, baseTime, 16, 0)));
            assertNotNull("huawei frame", RefreshFrameDecoder.decodeFrame(frame(JPEG, baseTime, 16, 0)));
        } finally {
            // Resetting both singletons to 0 keeps the large base time out of other tests that
            // share them.
            honor.setCurrentbaseTime(0);
            RefreshFrameProcessor.getInstance().setCurrentbaseTime(0);
        }
    }
}
