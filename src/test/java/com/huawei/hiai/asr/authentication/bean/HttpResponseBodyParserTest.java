/*
 * Builds an OkHttp response by hand whose multipart body has a plain-text part before the JSON
 * part. It runs that response through the parser singleton and checks that the returned string is
 * the JSON part, by reading its accessToken. No network is used; the request URL only fills the
 * builder's required field.
 */
package com.huawei.hiai.asr.authentication.bean;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The multipart answer of the authentication server becomes the JSON text the token request
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseBodyParserTest {
    /**
     * The boundary named here must match the delimiter lines in the body below, or no part could
     * be split out.
     */
    private static final String CONTENT_TYPE = "multipart/form-data; boundary=part-boundary";

    @Test
    public void jsonPartAfterANonJsonPartIsStillRead() throws Exception {
        // Each part is a delimiter line, then its own header block ended by a blank line (CRLF
        // CRLF), then its content; the closing delimiter carries two trailing dashes.
        String body = "--part-boundary\r\n"
            + "Content-Type: text/plain\r\n\r\n"
            + "session notes\r\n"
            + "--part-boundary\r\n"
            + "Content-Type: application/json\r\n\r\n"
            + "{\"errorCode\":0,\"errorMsg\":\"ok\",\"expireTime\":3600,\"accessToken\":\"token-1\"}\r\n"
            + "--part-boundary--\r\n";
        // The same content type, with its boundary, is given both as a response header and as the
        // body's media type.
        Response response = new Response.Builder()
            .request(new Request.Builder().url("https://auth.example.com/auth/v3/generateToken").build())
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .header("content-type", CONTENT_TYPE)
            .body(ResponseBody.create(MediaType.parse(CONTENT_TYPE), body))
            .build();

        String json = HttpResponseBodyParser.getInstance().parseResponse(response);

        // Reading the token through JSONObject also proves that the returned text parses as one
        // JSON object.
        assertEquals("token-1", new JSONObject(json).getString("accessToken"));
    }
}
