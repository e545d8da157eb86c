/*
 * Checks the network checker's signal judgement and two of its calculators. Each signal test sets
 * up the checker through init with a start intent, then swaps in a fixed RSRP provider before each
 * query. The step and threshold tests call the calculator and the thresholds object directly and
 * need no init.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoNetworkCheckProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network check judges the signal against the thresholds of its start request, and backs off
 * its heartbeats by doubling steps; its own settings are clamped.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    /**
     * Ignores both status and heartbeat updates, because these tests read the checker's answers
     * directly.
     */
    private static final NetworkCheckInterface.NetworkCheckCallbackInterface NO_CALLBACK =
        new NetworkCheckInterface.NetworkCheckCallbackInterface() {
            @Override
            public void onUpdateNetworkStatus(NetworkCheckResultBean bean) {
            }

            @Override
            public void onUpdateHeartbeatCost(NetworkCheckResultBean bean) {
            }
        };

    /**
     * JUnit builds a fresh checker for each test method, and destroy runs on it afterwards.
     */
    private final NetworkChecker checker = new NetworkChecker();

    @After
    public void tearDown() {
        checker.destroy();
    }

    /**
     * Registration is global, so each call replaces the provider. The checker reads the newly
     * registered value on its next query.
     */
    private static void reportRsrp(int rsrp) {
        ModuleInstanceFactory.Commander.registerNetworkCheckProvider(new PseudoNetworkCheckProvider() {
            @Override
            public int getRsrp() {
                return rsrp;
            }
        });
    }

    @Test
    public void cellSignalCountsOnlyAboveTheDemarcationOfTheRequest() {
        // Turns the signal check on with a demarcation of -100.
        checker.init("https://heartbeat.example", new Intent()
            .putExtra("checkSignalStrength", true)
            .putExtra("demarcationCellRsrp", -100), NO_CALLBACK);

        reportRsrp(-99);
        assertTrue(checker.isSignalStrengthAvailable());
        reportRsrp(-100);
        // -99 counts and -100 does not, so the signal must be strictly above the demarcation.
        assertFalse(checker.isSignalStrengthAvailable());
    }

    @Test
    public void withoutSignalCheckTheSignalAlwaysCounts() {
        // With no extras the signal check is off, so even a very weak signal such as -140 still
        // counts.
        checker.init("https://heartbeat.example", new Intent(), NO_CALLBACK);

        reportRsrp(-140);
        assertTrue(checker.isSignalStrengthAvailable());
    }

    @Test
    public void heartbeatStepsDoubleUpToTheCap() {
        // The steps follow two to the power of the argument: 0 gives 1, 3 gives 8, 5 gives 32.
        // From 6 on, the result stays at 64, as 20 shows.
        assertEquals(1, NetworkCheckStepCalculator.computeStep(0));
        assertEquals(8, NetworkCheckStepCalculator.computeStep(3));
        assertEquals(32, NetworkCheckStepCalculator.computeStep(5));
        assertEquals(64, NetworkCheckStepCalculator.computeStep(6));
        assertEquals(64, NetworkCheckStepCalculator.computeStep(20));
    }

    @Test
    public void sampleAndRetryCountsAreClamped() {
        // Out-of-range settings come back at the limits. A sample count of 2 reads as 4 and 100
        // reads as 60; a retry count of 0 reads as 2 and 9 reads as 8.
        NetworkCheckThresholds thresholds = new NetworkCheckThresholds();
        thresholds.setSampleCount(2);
        thresholds.setRetryCount(0);
        assertEquals(4, thresholds.getSampleCount());
        assertEquals(2, thresholds.getRetryCount());
        thresholds.setSampleCount(100);
        thresholds.setRetryCount(9);
        assertEquals(60, thresholds.getSampleCount());
        assertEquals(8, thresholds.getRetryCount());
    }
}
