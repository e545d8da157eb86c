package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

import static org.junit.Assert.assertFalse;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The wake-up words go out through the stream body of the upload request, and that body ends once
 * the words are sent or cannot be sent, so the request that writes it finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupWordsUploaderTest {
    @Test
    public void bodyOfWordsThatAreNotAJsonArrayEnds() throws Exception {
        StreamRequestBody body = new StreamRequestBody();
        WakeupWordsUploader.upload(body, "not a json array", null);

        // The upload request writes the body the way the network client does.
        Thread writer = new Thread(() -> {
            try {
                body.writeTo(new ByteArrayOutputStream());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        writer.setDaemon(true);
        writer.start();
        writer.join(5000);

        assertFalse(writer.isAlive());
    }
}
