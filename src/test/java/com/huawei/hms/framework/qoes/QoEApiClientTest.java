package com.huawei.hms.framework.qoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hmf.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A QoE request goes through the HMS client connection; without HMS Core on the device the call
 * answers "service missing", which reaches the caller's callback and leaves the task open.
 */
@RunWith(RobolectricTestRunner.class)
public class QoEApiClientTest {
    @Test
    public void submitRequestReportsTheConnectionFailureToTheCallback() {
        QoEApiClient client = new QoEApiClient(RuntimeEnvironment.getApplication(), new QoEApiOptions());
        List<String> results = new ArrayList<>();
        Task<QoEResult> task = client.submitRequest("qoes.getNQoEMetrics",
            new NQoERequestBean("com.huawei.meetime", "trace-1"), (code, data) -> results.add(code + "|" + data));

        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("1|call api failed. status code: 1 error code: 1"));
        assertFalse(task.isComplete());
    }

    @Test(expected = NullPointerException.class)
    public void submitRequestRefusesANullRequest() {
        new QoEApiClient(RuntimeEnvironment.getApplication(), new QoEApiOptions())
            .submitRequest("qoes.getNQoEMetrics", null, null);
    }
}
