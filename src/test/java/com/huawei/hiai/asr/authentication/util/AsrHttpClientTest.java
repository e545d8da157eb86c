package com.huawei.hiai.asr.authentication.util;

import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A client whose secure connection could not be set up answers a post with no response, and a
 * shorter connect timeout leaves it without a client.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrHttpClientTest {
    @Test
    public void postWithoutBuiltClientReturnsNoResponse() throws Exception {
        AsrHttpClient client = AsrHttpClient.getInstance(null);
        assertNull(client.getOkHttpClient());

        assertNull(client.post("https://auth.example.com/auth/v3/generateToken", "{}", new HashMap<>(), "auth"));
    }

    @Test
    public void shorterConnectTimeoutWithoutBuiltClientKeepsNoClient() {
        AsrHttpClient client = AsrHttpClient.getInstance(null);

        client.setConnectTimeoutSeconds(4);

        assertNull(client.getOkHttpClient());
    }
}
