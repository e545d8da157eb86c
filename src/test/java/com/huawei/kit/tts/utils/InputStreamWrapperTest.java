/*
 * Feeds InputStreamWrapper a canned OkHttp multipart response that holds a JSON metadata part and
 * an audio part. The wrapper downloads it in the background, and the test then reads the buffered
 * audio back and compares it byte for byte. A reflective proxy implements IHwTtsCallbackInner and
 * reacts only to onFinish, which releases a latch. Reading starts only after that latch opens, so
 * the whole download is already held by the wrapper.
 */
package com.huawei.kit.tts.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The cloud audio download buffered for the mp3 decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class InputStreamWrapperTest {
    /**
     * The same string goes into the Content-Type header and into the body's delimiters, so the
     * parts can only be found while the two match.
     */
    private static final String BOUNDARY = "audio-boundary";

    @Test
    public void downloadedAudioIsReadBackUnchanged() throws Exception {
        // Three 1024-byte reads and a short one, each chunk with its own byte value.
        byte[] audio = new byte[3500];
        // i / 1024 + 1 gives 1 for bytes 0 to 1023, 2 up to 2047, 3 up to 3071 and 4 for the last
        // 428, so any chunk that is lost, doubled or reordered changes the result.
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i / 1024 + 1);
        }
        CountDownLatch finished = new CountDownLatch(1);
        // A dynamic proxy implements the callback interface without writing out each method; only
        // onFinish has an effect.
        IHwTtsCallbackInner callback = (IHwTtsCallbackInner) Proxy.newProxyInstance(
            IHwTtsCallbackInner.class.getClassLoader(), new Class<?>[] {IHwTtsCallbackInner.class},
            (proxy, method, args) -> {
                if ("onFinish".equals(method.getName())) {
                    finished.countDown();
                }
                return null;
            });
        InputStreamWrapper wrapper = new InputStreamWrapper(response(audio), callback, "batch", null,
            new Handler(Looper.getMainLooper()));

        wrapper.asynchronousDownLoadAs();
        // Waits at most 10 seconds for onFinish; a false result means the download never reported
        // its end.
        assertTrue(finished.await(10, TimeUnit.SECONDS));

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int length;
        // read returns -1 once the buffered audio is used up and can return fewer than 1024 bytes,
        // so only length bytes are copied each time.
        while ((length = wrapper.read(buff)) != -1) {
            played.write(buff, 0, length);
        }
        assertArrayEquals(audio, played.toByteArray());
    }

    private static Response response(byte[] audio) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The metadata part carries errorCode 0, and the audio part's headers end with a blank
        // line, after which the raw bytes begin.
        body.write(("--" + BOUNDARY + "\r\n"
            + "Content-Disposition: form-data; name=\"metadata\"\r\n\r\n"
            + "{\"errorCode\":0}\r\n"
            + "--" + BOUNDARY + "\r\n"
            + "Content-Disposition: form-data; name=\"audio\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(audio);
        // The CRLF before the closing boundary belongs to the delimiter, so the audio part should
        // parse to exactly the 3500 bytes written.
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        String contentType = "multipart/form-data; boundary=" + BOUNDARY;
        return new Response.Builder()
            .request(new Request.Builder().url("http://localhost/tts").build())
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .header("Content-Type", contentType)
            .body(ResponseBody.create(MediaType.get(contentType), body.toByteArray()))
            .build();
    }
}
