package com.huawei.caas.messages.engine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.aidl.user.model.SdkDownloadUserResourceFileReq;
import com.huawei.caas.messages.common.IRequestCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The user engine's resource download (emoticon, story and template resources): HwUserManager
 * asks the user service, whose answer is the server's JSON; the engine reads it as one resource
 * or, for the card play resources (type 3), as a list, and hands the resources on without
 * downloading when the caller asked only for their description. The user service is the other
 * side of the binder: here it answers with what the server would send.
 */
@RunWith(RobolectricTestRunner.class)
public class UserResourceDownloadTest {
    private static final UserService SERVICE = new UserService();

    @Before
    public void startEngine() {
        // The engine starts once a process; later calls keep the first service.
        assertEquals(0, HwUserManager.init(RuntimeEnvironment.getApplication(), SERVICE));
    }

    @Test
    public void cardPlayResourcesArriveAsList() throws Exception {
        SERVICE.answer = "{\"code\":\"0\",\"data\":[{\"version\":3,\"resourceInfo\":{\"method\":\"GET\","
            + "\"url\":\"https://res.example/a\",\"originalName\":\"card_a.zip\"}},{\"version\":3,"
            + "\"thumbnailInfo\":{\"method\":\"GET\",\"url\":\"https://res.example/b\"}}]}";
        Result result = download(cardPlayRequest("card_a.zip", "card_b.zip"));

        assertEquals(Arrays.asList("card_a.zip", "card_b.zip"), SERVICE.lastRequest.getFileNameList());
        assertNull(result.failure);
        assertEquals(2, result.resources.size());
        DownloadUserResourceFileResp first = result.resources.get(0);
        assertEquals(3, first.getVersion());
        assertEquals("card_a.zip", first.getResourceInfo().getOriginalName());
        assertEquals("https://res.example/b", result.resources.get(1).getThumbnailInfo().getUrl());
        assertFalse(first.isFinished());
    }

    @Test
    public void unusableNamesAndEmptyAnswersFail() throws Exception {
        // A name that would leave the resource folder is refused before the service is asked.
        SERVICE.lastRequest = null;
        assertEquals(1, HwUserManager.downloadUserResourceFile(cardPlayRequest("../card.zip"), new Result()));
        assertNull(SERVICE.lastRequest);

        SERVICE.answer = "{\"code\":\"0\",\"data\":[]}";
        Result result = download(cardPlayRequest("card_a.zip"));
        assertNull(result.resources);
        assertEquals("response is empty", result.failure);
    }

    private static Result download(DownloadUserResourceFileReq request) throws InterruptedException {
        Result result = new Result();
        assertEquals(0, HwUserManager.downloadUserResourceFile(request, result));
        assertTrue(result.done.await(5, TimeUnit.SECONDS));
        return result;
    }

    private static DownloadUserResourceFileReq cardPlayRequest(String... fileNames) {
        DownloadUserResourceFileReq request = new DownloadUserResourceFileReq();
        request.setDownloadType(3);
        request.setResourceType("cardplay");
        request.setDeviceType(2);
        request.setCountryCode("CN");
        request.setDeviceModel("phone");
        request.setFileNameList(Arrays.asList(fileNames));
        request.setNeedDownload(false);
        return request;
    }

    /**
     * What the engine hands the caller.
     */
    private static final class Result implements IRequestCallback<List<DownloadUserResourceFileResp>> {
        private final CountDownLatch done = new CountDownLatch(1);

        private volatile List<DownloadUserResourceFileResp> resources;

        private volatile String failure;

        @Override
        public void onRequestSuccess(int requestId, List<DownloadUserResourceFileResp> result) {
            resources = result;
            done.countDown();
        }

        @Override
        public void onRequestFailure(int requestId, String msg) {
            failure = msg;
            done.countDown();
        }
    }

    /**
     * The user service: answers a download request with the server's JSON.
     */
    private static final class UserService extends ICaasMsgUserService.Default {
        private volatile String answer;

        private volatile SdkDownloadUserResourceFileReq lastRequest;

        @Override
        public void downloadUserResourceFile(SdkDownloadUserResourceFileReq request, ISdkRequestCallback callback)
            throws RemoteException {
            lastRequest = request;
            Bundle bundle = new Bundle();
            bundle.putString("RESULT", answer);
            callback.onRequestSuccess(200, bundle);
        }
    }
}
