package com.huawei.hicallmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hicallmanager.utils.InCallDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The in-call screen's duration: CallTimer ticks on the main thread once an interval from its
 * start, and the call card reads the time out as hours, minutes and seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class CallTimerTest {
    @Test
    public void ticksEachIntervalUntilCancelledAndDurationIsSpoken() {
        AtomicInteger ticks = new AtomicInteger();
        CallTimer timer = new CallTimer(ticks::incrementAndGet);
        timer.start(1000L);
        // The first update runs at once.
        assertEquals(1, ticks.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, ticks.get());
        // A restart replaces the pending tick: one tick a second, not two.
        timer.start(1000L);
        assertEquals(5, ticks.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(7, ticks.get());
        // A zero interval leaves the running timer alone; cancel stops it.
        timer.start(0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(8, ticks.get());
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(8, ticks.get());

        assertEquals("1 hour, 2 minutes, 5 seconds", InCallDateUtils.formatDuration(3_725_999L));
        assertEquals("0 seconds", InCallDateUtils.formatDuration(400L));
    }
}
