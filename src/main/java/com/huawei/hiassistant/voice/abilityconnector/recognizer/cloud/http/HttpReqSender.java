/*
 * Builds a chain of request tasks for each kind of cloud call and passes it to the HttpReqManager,
 * together with a bundle of request parameters, a callback and a tag from HttpConfig. Each method
 * adds tasks to a RequestTaskChainBuilder and calls buildChain. Plain HTTP calls go through
 * execute, while the WebSocket connect, event and audio calls go through executeSerial. The tags
 * let cancelRequest address requests that were started here.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AbsRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AccessTokenRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.GetEventsRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PostMultipartRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PostStringRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PrepareRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.RegisterRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.RequestTaskChainBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.WssAudioDataRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.WssConnectRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.WssEventRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssRspCallBack;

import java.util.Optional;

/**
 * http request
 */
public class HttpReqSender {
    private static final String TAG = "HttpReqSender";

    /**
     * Obtained once in the constructor from HttpReqManager.getInstance(), and used for every
     * execute, executeSerial and cancel call of this sender.
     */
    private HttpReqManager httpReqManager;

    /**
     * constructor
     */
    public HttpReqSender() {
        httpReqManager = HttpReqManager.getInstance();
    }

    /**
     * cancel request
     *
     * @param tag tag
     * @param <T> object
     */
    public <T> void cancelRequest(T tag) {
        // Pass the same tag that was given to execute or executeSerial, for example
        // HttpConfig.HTTP_AUDIO_EVENT_TAG for multipart audio posts.
        httpReqManager.cancelTag(tag);
    }

    /**
     * prepare request
     *
     * @param httpRspCallBack callback
     * @param bundle          request params
     */
    public void doGetPreparedAsync(HttpRspCallback httpRspCallBack, Bundle bundle) {
        // This static call runs on the caller's thread before the chain is built and queued.
        PrepareRequestTask.startPrepare();
        AbsRequestTask prepareTaskChain = new RequestTaskChainBuilder()
                .addTask(new PrepareRequestTask())
                .buildChain();
        httpReqManager.execute(prepareTaskChain, httpRspCallBack, bundle, HttpConfig.HTTP_PREPARE_TAG);
    }

    /**
     * post request
     *
     * @param streamRequestBodyProvider base
     * @param httpRspCallBack           callback
     * @param bundle                    params
     */
    public void doPostEventMultipartAsync(StreamRequestBodyProvider streamRequestBodyProvider, HttpRspCallback httpRspCallBack, Bundle bundle) {
        // The chain holds three tasks: prepare, then access token, then the multipart post. The
        // tag is always the audio tag, whatever the bundle's event.
        AbsRequestTask audioTaskChain = new RequestTaskChainBuilder()
                .addTask(new PrepareRequestTask())
                .addTask(new AccessTokenRequestTask())
                .addTask(new PostMultipartRequestTask(streamRequestBodyProvider))
                .buildChain();
        httpReqManager.execute(audioTaskChain, httpRspCallBack, bundle, HttpConfig.HTTP_AUDIO_EVENT_TAG);
    }

    /**
     * post request
     *
     * @param httpRspCallBack callback
     * @param bundle          params
     */
    public void doPostEventStringAsync(HttpRspCallback httpRspCallBack, Bundle bundle) {
        // The chain has an access-token task ahead of the string post, but no prepare task, unlike
        // doPostEventMultipartAsync.
        AbsRequestTask voiceCloudEventTaskChain = new RequestTaskChainBuilder()
                .addTask(new AccessTokenRequestTask())
                .addTask(new PostStringRequestTask())
                .buildChain();
        // The bundle must not be null here. A missing "requestEvent" gives null, which
        // getEventsTag maps to the text tag.
        String postEvent = bundle.getString("requestEvent");
        httpReqManager.execute(
                voiceCloudEventTaskChain, httpRspCallBack, bundle, HttpConfig.getEventsTag(postEvent));
    }

    /**
     * register request
     *
     * @param httpRspCallBack callback
     * @param bundle          params
     */
    public void doRegAsync(HttpRspCallback httpRspCallBack, Bundle bundle) {
        // Registration runs a single task with no access-token step. This matches HttpConfig
        // leaving out the token header for token events.
        AbsRequestTask regTaskChain = new RequestTaskChainBuilder()
                .addTask(new RegisterRequestTask())
                .buildChain();
        // getLoginTag gives eventAccessToken its own tag. Every other event, including a missing
        // one, gets the generateToken tag.
        String postEvent = bundle.getString("requestEvent");
        httpReqManager.execute(
                regTaskChain, httpRspCallBack, bundle, HttpConfig.getLoginTag(postEvent));
    }

    /**
     * get request
     *
     * @param httpRspCallBack callback
     * @param bundle          params
     */
    public void doGetCmdAsync(HttpRspCallback httpRspCallBack, Bundle bundle) {
        AbsRequestTask getCmdTaskChain = new RequestTaskChainBuilder()
                .addTask(new AccessTokenRequestTask())
                .addTask(new GetEventsRequestTask())
                .buildChain();
        // Always tagged HTTP_GET_TAG ("downchannel"), so it can be cancelled separately from event
        // posts.
        httpReqManager.execute(getCmdTaskChain, httpRspCallBack, bundle, HttpConfig.HTTP_GET_TAG);
    }

    /**
     * websocket connect
     *
     * @param wssRspCallBack callback
     * @param bundle         params
     * @param needReconnect  reconnect
     */
    public void doWssConnectEventAsync(WssRspCallBack wssRspCallBack, Bundle bundle,
                                       boolean needReconnect) {
        // The tag is computed once and used both by WssConnectRequestTask and by executeSerial, so
        // the connection and the queued chain carry the same tag.
        String postEvent = bundle.getString("requestEvent");
        String tag = HttpConfig.getEventsTag(postEvent);
        // The chain runs three tasks in the order added: access token, then WebSocket connect,
        // then the first event.
        AbsRequestTask voiceCloudEventTaskChain = new RequestTaskChainBuilder()
                .addTask(new AccessTokenRequestTask())
                .addTask(new WssConnectRequestTask(tag, wssRspCallBack, needReconnect))
                .addTask(new WssEventRequestTask())
                .buildChain();
        // A null wssRspCallBack passes a null HttpRspCallback to the manager, not an exception.
        HttpRspCallback callback = Optional.ofNullable(wssRspCallBack)
                .map(it -> it.getHttpRspCallback())
                .orElse(null);
        httpReqManager.executeSerial(voiceCloudEventTaskChain, callback, bundle, tag);
    }

    /**
     * audio request
     *
     * @param streamRequestBodyProvider base
     * @param httpRspCallBack           callback
     * @param bundle                    params
     */
    public void doWssAudioAsync(StreamRequestBodyProvider streamRequestBodyProvider, HttpRspCallback httpRspCallBack, Bundle bundle) {
        // The chain has only the audio data task, with no access-token or connect task, unlike
        // doWssConnectEventAsync. The audio tag is fixed.
        AbsRequestTask audioTaskChain = new RequestTaskChainBuilder()
                .addTask(new WssAudioDataRequestTask(streamRequestBodyProvider))
                .buildChain();
        httpReqManager.executeSerial(audioTaskChain, httpRspCallBack, bundle,
                HttpConfig.HTTP_AUDIO_EVENT_TAG);
    }

    /**
     * send event
     *
     * @param httpRspCallBack callback
     * @param bundle          params
     */
    public void doWssEventAsync(HttpRspCallback httpRspCallBack, Bundle bundle) {
        // Like doWssAudioAsync, the chain has a single task with no token or connect step. The tag
        // follows the bundle's requestEvent through getEventsTag.
        AbsRequestTask voiceCloudEventTaskChain = new RequestTaskChainBuilder()
                .addTask(new WssEventRequestTask())
                .buildChain();
        String postEvent = bundle.getString("requestEvent");
        httpReqManager.executeSerial(voiceCloudEventTaskChain, httpRspCallBack, bundle,
                HttpConfig.getEventsTag(postEvent));
    }
}
