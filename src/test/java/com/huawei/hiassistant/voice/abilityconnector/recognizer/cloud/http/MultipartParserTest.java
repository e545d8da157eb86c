/*
 * Serves a real multipart HTTP answer from a loopback socket and feeds it through the HMS network
 * client into MultipartParser. The listener records only the JSON objects handed to onParseData.
 * The body puts a binary part before a JSON part, and the test checks that the JSON part is still
 * parsed and is the only one reported.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A multipart answer from the server is split into its parts, and every JSON part reaches the
 * listener, whatever parts come before it.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipartParserTest {
    /**
     * Shared by the body delimiters and the Content-Type header; the two must match for the parts
     * to be found.
     */
    private static final String BOUNDARY = "voice-part-boundary";

    @Test
    public void jsonPartAfterANonJsonPartReachesTheListener() throws Exception {
        // Two parts: octet-stream, then JSON. The final delimiter ends in "--" to close the
        // multipart body.
        String body = "--" + BOUNDARY + "\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n"
            + "audio-bytes-of-the-answer\r\n"
            + "--" + BOUNDARY + "\r\n"
            + "Content-Type: application/json\r\n\r\n"
            + "{\"directive\":\"speak\"}\r\n"
            + "--" + BOUNDARY + "--\r\n";
        List<JSONObject> parsed = new ArrayList<>();
        // Completion and failure are ignored; only the JSON passed to onParseData is recorded.
        MultipartParser parser = new MultipartParser(new MultipartParser.MultipartParserListener() {
            @Override
            public void onParseCompleted(String event) {
            }

            @Override
            public void onParseData(Map<String, String> headers, JSONObject json, String event) {
                parsed.add(json);
            }

            @Override
            public void onParseFailed(HttpResponse response, String event) {
            }
        });

        // Port 0 takes any free port, the backlog is 1 and only loopback is bound, since exactly
        // one client connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server thread answers a single request and then closes the socket.
            Thread serving = new Thread(() -> answerOnce(server, body));
            serving.start();
            HttpClient client = new HttpClient.Builder().build();
            Submit<ResponseBody> submit = client.newSubmit(client.newRequest()
                .url("http://127.0.0.1:" + server.getLocalPort() + "/events").build());
            HttpResponse response = new HttpResponse();
            response.setResponseBodyResponse(submit.execute());
            // Parsing runs on the test thread over the executed response, so the listener has been
            // called by the time the assertions run.
            parser.parseResponse(response, "speechRecognize");
            // Waits at most five seconds for the server thread to finish.
            serving.join(5000);
        }

        // One entry only: the octet-stream part must not reach onParseData.
        assertEquals(1, parsed.size());
        assertEquals("speak", parsed.get(0).optString("directive"));
    }

    /**
     * Reads request header lines up to the blank line and ignores the rest, because a GET sends no
     * body.
     */
    private static void answerOnce(ServerSocket server, String body) {
        try (Socket socket = server.accept()) {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line = reader.readLine();
            while (line != null && !line.isEmpty()) {
                line = reader.readLine();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            // Content-Length is the UTF-8 byte count, and Connection: close lets the client stop
            // reading at the end of the body.
            out.write(("HTTP/1.1 200 OK\r\n"
                + "Content-Type: multipart/mixed; boundary=" + BOUNDARY + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // Wrapped because a Runnable cannot throw checked exceptions; it ends only the serving
            // thread.
            throw new IllegalStateException(e);
        }
    }
}
