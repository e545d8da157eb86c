/*
 * Runs web bridge handlers directly with the Robolectric application and a JSON request naming a
 * content id and slot id, collecting what each passes to its result callback. With no ad service,
 * the download and reserve handlers answer ERROR_INVALID_DATA, while resume answers SUCCESS with
 * "-1". The status listener handler neither answers nor registers. Among the event handlers, close
 * sends nothing, while show start, play pause and play end each answer SUCCESS. The lists are read
 * right after execute returns, so each answer is expected before that.
 */
package com.huawei.hms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.hms.ads.jsb.AppStatusListenerManager;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A web page's ad requests go through the bridge handlers, which look up the ad content the
 * request names. No ad service runs here, so no ad is found and each handler takes its own
 * "no ad" path.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeRequestTest {
    /**
     * One request serves every handler; c-1 is the content id later looked up in the status
     * listener manager.
     */
    private static final String REQUEST = "{\"contentId\":\"c-1\",\"slotId\":\"s-1\"}";

    @Test
    public void downloadRequestsWithoutAnAdAnswerInvalidData() {
        List<String> answers = new ArrayList<>();
        // Each answer is flattened to name|code|data, so the method name, code and payload are
        // checked in one string; a null payload prints as null.
        new StartDownloadHandler().execute(RuntimeEnvironment.getApplication(), REQUEST,
            (name, result) -> answers.add(name + "|" + result.getCode() + "|" + result.getData()));
        new ReserveAppHandler().execute(RuntimeEnvironment.getApplication(), REQUEST,
            (name, result) -> answers.add(name + "|" + result.getCode() + "|" + result.getData()));

        assertEquals("pps.download.start|" + JsbResultCode.ERROR_INVALID_DATA + "|null", answers.get(0));
        assertEquals("pps.download.reserveapp|" + JsbResultCode.ERROR_INVALID_DATA + "|null", answers.get(1));
    }

    @Test
    public void resumeWithoutAnAdStillAnswersSuccessWithNoResult() {
        List<CallResult<String>> answers = new ArrayList<>();
        new ResumeDownloadHandler().execute(RuntimeEnvironment.getApplication(), REQUEST,
            (name, result) -> answers.add(result));

        // Exactly one answer: resume still replies even though it found no ad.
        assertEquals(1, answers.size());
        assertEquals(JsbResultCode.SUCCESS, answers.get(0).getCode());
        assertEquals("-1", answers.get(0).getData());
    }

    @Test
    public void statusListenerRequestWithoutAnAdRegistersNothingAndSendsNoAnswer() {
        List<String> answers = new ArrayList<>();
        new JsbRegisterAppStatusHandler().execute(RuntimeEnvironment.getApplication(), REQUEST,
            (name, result) -> answers.add(name));

        assertEquals(0, answers.size());
        // isRegistered for c-1 shows that no listener was added for the requested content.
        assertFalse(AppStatusListenerManager.getInstance(RuntimeEnvironment.getApplication()).isRegistered("c-1"));
    }

    @Test
    public void eventReportsWithoutAnAdAnswerAsEachHandlerDoes() throws Exception {
        String report = "{\"contentId\":\"c-1\",\"showTime\":1200,\"playTime\":800}";
        List<String> answers = new ArrayList<>();
        RemoteCallResultCallback<String> callback = (name, result) -> answers.add(name + "|" + result.getCode());

        new ReportCloseEventHandler().execute(RuntimeEnvironment.getApplication(), report, callback);
        // Close answers nothing, which is checked before the other handlers add their answers to
        // the same list.
        assertEquals(0, answers.size());

        new ReportShowStartEventHandler().execute(RuntimeEnvironment.getApplication(), report, callback);
        new ReportPlayPauseEventHandler().execute(RuntimeEnvironment.getApplication(), report, callback);
        // Play end is given text that is not JSON and still answers SUCCESS.
        new ReportPlayEndEventHandler().execute(RuntimeEnvironment.getApplication(), "not json", callback);

        assertEquals(Arrays.asList("pps.event.showstart|" + JsbResultCode.SUCCESS,
            "pps.event.playpause|" + JsbResultCode.SUCCESS, "pps.event.playend|" + JsbResultCode.SUCCESS), answers);
    }
}
