package com.huawei.himsg.coordination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Files dragged out of a chat that are not on the device yet are downloaded as one batch; the
 * downloading dialog closes when every file of the batch has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDownloadManagerTest {
    private final DragDownloadManager mManager = DragDownloadManager.getInstance();

    @After
    public void tearDown() {
        mManager.clear();
        mManager.reset();
    }

    @Test
    public void aRetriedFileDoesNotFinishTheBatchEarly() {
        List<Integer> finished = new ArrayList<>();
        mManager.reset();
        mManager.setDownloadStateChangeListener(new DragDownloadManager.DownloadStateChangeListener() {
            @Override
            public void onDownloadProgressChange(int current) {
            }

            @Override
            public void onDownloadFinish(int failCount) {
                finished.add(failCount);
            }
        });
        mManager.startDownload(Arrays.asList("a", "b"));
        mManager.finishDownload("a", false, null);
        // The failed file is downloaded again and now succeeds; the other one is still on its way.
        mManager.finishDownload("a", true, "/data/a");
        assertTrue(finished.isEmpty());

        mManager.finishDownload("b", true, "/data/b");
        assertEquals(Collections.singletonList(0), finished);
    }
}
