/*
 * Checks a group list call made through GroupManagerImpl without the remote service, which fails
 * with status 1. It then drives GetUserGroupListApiCall.onResponse by hand with one shared
 * TaskCompletionSource. A page without newVersion leaves the task open and holds its groups. The
 * page with newVersion completes the task with all groups gathered, while a page carrying an error
 * code fails it with that code.
 */
package com.huawei.hms.support.api.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.common.ImOptions;
import com.huawei.hms.support.api.groupmanager.manager.GroupManagerImpl;
import com.huawei.hms.support.api.groupmanager.module.response.GroupInfoList;
import com.huawei.hms.support.api.groupmanager.task.GetUserGroupListApiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IM group calls go through the HMS client connection; their pages are gathered until the last
 * one, and a failure ends the call at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {
    /**
     * A response code that the page handling treats as success, built with t1, the same id the
     * calls below are given.
     */
    private static ResponseErrorCode ok() {
        return new ResponseErrorCode(0, 0, null, "t1");
    }

    @Test
    public void groupListWithoutHmsCoreFailsWithServiceMissing() {
        Task<GroupInfoList> task = new GroupManagerImpl(RuntimeEnvironment.getApplication(), new ImOptions(), "kidwatch")
            .getGroupList("1", "device-1", 0, 50);

        assertFalse(task.isSuccessful());
        // Status 1 is the service-missing answer the client gives when the remote service cannot
        // be reached.
        assertEquals(1, ((ApiException) task.getException()).getStatusCode());
    }

    @Test
    public void pagesAreGatheredUntilTheOneWithANewVersion() {
        GetUserGroupListApiCall call = new GetUserGroupListApiCall("im.getGroupList", "{}", "t1",
            RuntimeEnvironment.getApplication());
        TaskCompletionSource<GroupInfoList> source = new TaskCompletionSource<>();

        // Two groups and no newVersion: the task must stay incomplete, waiting for more pages.
        call.onResponse(null, ok(), "{\"groupList\":[{\"createTime\":\"1\"},{\"createTime\":\"2\"}]}", source);
        assertFalse(source.getTask().isComplete());
        // One more group, this time with newVersion v7, completes the task with 2 + 1 = 3 groups.
        call.onResponse(null, ok(), "{\"newVersion\":\"v7\",\"groupList\":[{\"createTime\":\"3\"}]}", source);

        assertTrue(source.getTask().isSuccessful());
        assertEquals("v7", source.getTask().getResult().getNewVersion());
        assertEquals(3, source.getTask().getResult().getGroupList().size());
    }

    @Test
    public void aFailedPageEndsTheCallWithItsCode() {
        GetUserGroupListApiCall call = new GetUserGroupListApiCall("im.getGroupList", "{}", "t1",
            RuntimeEnvironment.getApplication());
        TaskCompletionSource<GroupInfoList> source = new TaskCompletionSource<>();

        call.onResponse(null, ok(), "{\"groupList\":[{\"createTime\":\"1\"}]}", source);
        // This page's error code 2001 fails the task and reaches the ApiException, even though an
        // earlier page was already gathered.
        call.onResponse(null, new ResponseErrorCode(1, 2001, "busy", "t1"), null, source);

        assertEquals(2001, ((ApiException) source.getTask().getException()).getStatusCode());
    }
}
