/*
 * Builds each API call with a fresh ImClientImpl on the Robolectric application and calls its
 * onResponse directly. Each call gets a header, a reply body and a TaskCompletionSource, and the
 * test then inspects the task or the callback's list. No request is sent to a service, so these
 * tests cover only how a reply is interpreted.
 */
package com.huawei.hms.support.api.imclient.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.common.ImOptions;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.api.imclient.module.response.IMTransferFileResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * IM client calls complete their task, or hand an event to their callback, from the service's
 * reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ImClientTaskCallTest {
    private static ResponseErrorCode ok() {
        // Zero for both codes, no reason text and the same "t1" the calls are built with; every
        // test uses this as its success header.
        return new ResponseErrorCode(0, 0, null, "t1");
    }

    private static ImClientImpl client() {
        return new ImClientImpl(RuntimeEnvironment.getApplication(), new ImOptions());
    }

    @Test
    public void transferSuccessWithAnEmptyReplyCompletesTheTask() {
        IMTransferFileApiCall call = new IMTransferFileApiCall("im.transferFile", "{}", "t1", client());
        TaskCompletionSource<IMTransferFileResp> source = new TaskCompletionSource<>();

        // An empty body under a success header still completes the task successfully, so the
        // transfer call must not fail when it has nothing to parse.
        call.onResponse(null, ok(), "", source);

        assertTrue(source.getTask().isSuccessful());
    }

    @Test
    public void messageWithANullSenderIdIsStillDelivered() {
        List<MessageInfo> received = new ArrayList<>();
        // received::add serves as the message callback, so each MessageInfo the call delivers
        // lands in the list.
        IMSetMessageCallbackApiCall call = new IMSetMessageCallbackApiCall("im.setMessageCallback", "{}",
            received::add, "t1", client());

        // fromId is JSON null and toId is the text "7"; the message is still delivered, with msgId
        // m1 and toId as the long 7.
        call.onResponse(null, ok(), "{\"msgId\":\"m1\",\"fromId\":null,\"toId\":\"7\"}",
            new TaskCompletionSource<>());

        assertEquals(1, received.size());
        assertEquals("m1", received.get(0).getMsgId());
        assertEquals(7L, received.get(0).getToId());
    }

    @Test
    public void covListReplyIsJudgedByItsCodeAndAFailureKeepsItsResolution() throws Exception {
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
            PendingIntent.FLAG_IMMUTABLE);
        ResponseErrorCode success = ok();
        // Unlike ok(), both codes are nonzero, and the header carries a reason text.
        ResponseErrorCode failure = new ResponseErrorCode(1, 2001, "resolve", "t1");
        // The same PendingIntent is put on both headers by reflection through the declared field
        // "parcelable", so only the codes differ between the two replies.
        Field parcelable = ResponseErrorCode.class.getDeclaredField("parcelable");
        parcelable.setAccessible(true);
        parcelable.set(success, resolution);
        parcelable.set(failure, resolution);
        IMGetCovSFromSerApiCall call = new IMGetCovSFromSerApiCall("im.getCovListFromSer", "{}", "t1", client());
        TaskCompletionSource<IMVoidEntity> succeeded = new TaskCompletionSource<>();
        TaskCompletionSource<IMVoidEntity> failed = new TaskCompletionSource<>();

        call.onResponse(null, success, "", succeeded);
        call.onResponse(null, failure, "", failed);

        assertTrue(succeeded.getTask().isSuccessful());
        // The success header carrying a PendingIntent still succeeds, while the failure becomes a
        // ResolvableApiException rather than a plain exception.
        assertTrue(failed.getTask().getException() instanceof ResolvableApiException);
    }
}
