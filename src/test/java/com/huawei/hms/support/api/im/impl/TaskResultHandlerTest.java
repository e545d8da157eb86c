package com.huawei.hms.support.api.im.impl;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A task's outcome reaches the caller of awaitResult: its result as JSON text, or a failure as an
 * IMException.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskResultHandlerTest {
    @Test(expected = IMException.class)
    public void taskThatFailsWithAPlainErrorThrows() throws IMException {
        TaskCompletionSource<IMVoidEntity> source = new TaskCompletionSource<>();
        source.setException(new IllegalStateException("remote error"));

        new TaskResultHandler().awaitResult("sendMessage", source.getTask());
    }
}
