/*
 * Puts a processor into the manager's private static currentProcessor by reflection. It then holds
 * the manager's private LOCK while a second thread calls destroy. This thread ends the round with
 * its own destroy before releasing the lock, and the test fails if the waiting thread threw.
 */
package com.huawei.hiassistant.platform.base.multipintentions;

import static org.junit.Assert.assertNull;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The multi-intent round is ended by destroy while another thread may end it too.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiIntentionManagerTest {
    @Test
    public void destroyWaitingForARoundThatEndsMeanwhileDoesNotThrow() throws Exception {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        Field processor = MultiIntentionManager.class.getDeclaredField("currentProcessor");
        processor.setAccessible(true);
        processor.set(null, ScriptProcessorFactory.getProcessor(new Session(), 2));
        Field lock = MultiIntentionManager.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread destroyer = new Thread(MultiIntentionManager::destroy);
        // The handler captures any throw from the second thread, which join alone would not
        // report.
        destroyer.setUncaughtExceptionHandler((thread, throwable) -> failure.set(throwable));
        synchronized (lock.get(null)) {
            destroyer.start();
            // Polling until BLOCKED ensures the other thread waits on LOCK before the round ends
            // here; isAlive stops the loop if that thread finished without blocking.
            while (destroyer.getState() != Thread.State.BLOCKED && destroyer.isAlive()) {
                Thread.sleep(10);
            }
            // The round ends on this thread while destroy waits for the lock.
            MultiIntentionManager.destroy();
        }
        destroyer.join();

        assertNull(failure.get());
    }
}
