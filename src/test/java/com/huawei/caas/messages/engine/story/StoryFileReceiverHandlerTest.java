/*
 * Drives StoryFileReceiverHandler directly through handleMessage, on a context whose connectivity
 * manager reports no active network. Each request is a StoryFileReceiverParams holding a download
 * id, the files and a callback. The callback writes every outcome into results, so one assertion
 * on results checks both how the request ended and that it was reported only once. A user download
 * is ended by the per-file fail and success messages sent after it. file() gives each file a
 * publish id equal to the request's download id.
 */
package com.huawei.caas.messages.engine.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A story's files are fetched by the receiver handler, which tells the asker once per request how
 * the request ended.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryFileReceiverHandlerTest {
    /**
     * Used both as the request's download id and as every file's publish id.
     */
    private static final int DOWNLOAD_ID = 7;

    /**
     * Filled by the callback with "success" or "failure <code>". JUnit makes a new test instance
     * for each test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private StoryFileReceiverHandler handler;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // No Wi-Fi: a query leaves videos for later.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
        // Created after the network state is set, and once per test.
        handler = new StoryFileReceiverHandler(context);
    }

    @Test
    public void aQueryWhoseOnlyVideoWaitsForWifiStillEnds() {
        // The test's name treats file type 2 as the video left waiting for Wi-Fi.
        StoryFileEntity video = file(2);

        handler.handleMessage(handler.obtainMessage(StoryFileReceiverHandler.STORY_FILE_DOWNLOAD_BY_QUERY,
            params(video)));

        // Exactly one "success": the query still ends although its only file was left for later.
        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void aUserDownloadWithOneFailedFileEndsAsFailed() {
        StoryFileEntity first = file(1);
        StoryFileEntity last = file(1);
        handler.handleMessage(handler.obtainMessage(StoryFileReceiverHandler.STORY_FILE_DOWNLOAD_BY_USER,
            params(first, last)));

        // The status code is set on the entity itself, and the failure callback is expected to
        // report it.
        first.setSendStatusCode(404);
        handler.handleMessage(handler.obtainMessage(StoryFileReceiverHandler.STORY_FILE_DOWDLOAD_FAIL, first));
        last.setSendStatusCode(200);
        // The last file succeeds, yet the request ends once, as a failure with the 404 from the
        // first file.
        handler.handleMessage(handler.obtainMessage(StoryFileReceiverHandler.STORY_FILE_DOWDLOAD_SUCCESS, last));

        assertEquals(Arrays.asList("failure 404"), results);
    }

    private static StoryFileEntity file(int type) {
        StoryFileEntity file = new StoryFileEntity();
        file.setFileType(type);
        file.setPublishId(DOWNLOAD_ID);
        return file;
    }

    private StoryFileReceiverHandler.StoryFileReceiverParams params(StoryFileEntity... files) {
        StoryFileReceiverHandler.StoryFileReceiverParams params =
            new StoryFileReceiverHandler.StoryFileReceiverParams();
        params.setDownloadId(DOWNLOAD_ID);
        // Arrays.asList gives a fixed-size list, so copying it into an ArrayList gives the handler
        // a list it can change.
        params.setDownloadFileList(new ArrayList<>(Arrays.asList(files)));
        params.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
            @Override
            public void onRequestSuccess(int statusCode) {
                results.add("success");
            }

            @Override
            public void onRequestFailure(int statusCode) {
                results.add("failure " + statusCode);
            }
        });
        return params;
    }
}
